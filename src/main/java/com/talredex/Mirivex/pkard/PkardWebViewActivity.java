package com.talredex.Mirivex.pkard;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.security.KeyChain;
import android.security.KeyChainAliasCallback;
import android.util.Log;
import android.webkit.ClientCertRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talredex.Mirivex.WebView.Activity.URLWebViewAPI;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * Web view for links protected by PKard (smart card) security. It shows the "Link" like
 * URLWebViewAPI does, and answers the server's request for a client certificate with a
 * certificate the user picks from the system key chain, where a smart-card reader puts its
 * certificates.
 */
public class PkardWebViewActivity extends URLWebViewAPI {

	private static final String TAG = "PkardWebViewActivity";

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// With useBrowser the page went to the browser and there is no web view.
		if (webview == null || isFinishing())
			return;

		final WebViewClient pageClient = webview.getWebViewClient();
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				pageClient.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				pageClient.onPageFinished(view, url);
			}

			@SuppressWarnings("deprecation")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return pageClient.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedClientCertRequest(WebView view, final ClientCertRequest request) {
				KeyChain.choosePrivateKeyAlias(PkardWebViewActivity.this, new KeyChainAliasCallback() {
					@Override
					public void alias(final String alias) {
						if (alias == null) {
							request.cancel();
							return;
						}
						// The key chain must not be read on the main thread.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									PrivateKey key = KeyChain.getPrivateKey(PkardWebViewActivity.this, alias);
									X509Certificate[] chain = KeyChain.getCertificateChain(PkardWebViewActivity.this, alias);
									request.proceed(key, chain);
								} catch (Exception e) {
									Log.e(TAG, "client certificate not available: " + e);
									request.cancel();
								}
							}
						}).start();
					}
				}, request.getKeyTypes(), request.getPrincipals(), request.getHost(), request.getPort(), null);
			}
		});
	}
}
