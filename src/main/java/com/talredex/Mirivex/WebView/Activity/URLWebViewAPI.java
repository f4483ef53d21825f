package com.talredex.Mirivex.WebView.Activity;

/**
 * The web view that API pages, PDFs and pushes open; screens such as FacebookWallActivity extend it
 * and use its webview and strLink.
 */
public class URLWebViewAPI extends URLWebView
{
}
