package com.talredex.Mirivex.WebView.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Common.Listeners.BackButtonListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

/**
 * Shows one web page in the app: a module's FEEDURL, a link from a list or a push. The URL comes in
 * the extra "Link", else "Url", else "url"; with "useBrowser" the page opens in the browser instead,
 * and a PDF in a PDF viewer.
 */
public class URLWebView extends BaseFrameActivity
{
	/** Webview showing the page */
	protected WebView webview;

	/** URL of the page */
	protected String strLink;

	/** Set when the page was opened from a push: back then returns to the main screen */
	private String strGUID;

	private int scrollY;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentPane(R.layout.webview_common_main);
		Intent intent = getIntent();
		strLink = intent.getStringExtra("Link");
		if (strLink == null)
			strLink = intent.getStringExtra("Url");
		if (strLink == null)
			strLink = intent.getStringExtra("url");
		strGUID = intent.getStringExtra("guid");
		scrollY = intent.getIntExtra("scrollY", 0);
		String title = intent.getStringExtra("Title");
		setActivityTitle(title != null ? title : "Details");

		// A web view can't show a PDF: like a page for the browser, it goes to the app that shows it.
		boolean isPdf = strLink != null && Utils.getFileExtension(strLink).equalsIgnoreCase("pdf");
		if (strLink != null && (isPdf || intent.getBooleanExtra("useBrowser", false))) {
			openOutside(strLink, isPdf ? "application/pdf" : null);
			finish();
			return;
		}
		String from = intent.getStringExtra("Callingfrom");
		if (from == null)
			from = intent.getStringExtra("calledfrom");
		ApplicationController.sendTrackerEvent("Web page", from != null ? from : "", strLink != null ? strLink : "", 0);

		webview = (WebView) findViewById(R.id.webview_main_webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
				if (scrollY > 0) {
					view.scrollTo(0, scrollY);
					scrollY = 0;
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Mail, SMS and phone links go to the system; every other link stays in this view.
				if (url.startsWith("mailto:") || url.startsWith("sms:") || url.startsWith("tel:")) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception ex) {
						Toast.makeText(context, "No call Feature in this device!", Toast.LENGTH_SHORT).show();
					}
					return true;
				}
				return false;
			}
		});
		// Files the page links to (documents, media) go to the app that shows them.
		webview.setDownloadListener((url, userAgent, disposition, mimeType, length) -> openOutside(url, mimeType));
		if (strLink != null)
			webview.loadUrl(strLink);
	}

	private void openOutside(String url, String mimeType) {
		Intent view = new Intent(Intent.ACTION_VIEW);
		view.setDataAndType(Uri.parse(url), mimeType);
		try {
			startActivity(view);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(context, "No application to open this file", Toast.LENGTH_SHORT).show();
		}
	}

	private void goBack() {
		if (webview != null && webview.canGoBack()) {
			webview.goBack();
		} else if (strGUID != null) {
			new BackButtonListener().finish((ApplicationController) getApplication(), this, strGUID);
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the web history first.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onBackButtonPressed(View v) {
		goBack();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webview != null)
			webview.stopLoading();
	}
}
