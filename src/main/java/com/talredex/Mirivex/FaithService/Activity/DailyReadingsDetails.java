/*
 * Shows one Reading passed in the launching intent under "reading". Its HTML title becomes plain
 * text in the header and a TextView, and its prayer text is rendered as HTML in a WebView. Content
 * is filled on every onResume. Links tapped in the WebView open URLWebView instead of loading in
 * place, and an SSL error cancels the load and shows a warning whose button closes the screen.
 * Back returns RESULT_OK to the caller.
 */
package com.talredex.Mirivex.FaithService.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FaithService.Model.Reading;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

/**
 * Class for Showing Daily Readings Details Screen
 */
public class DailyReadingsDetails extends BaseFrameActivity {

	private Reading reading;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		reading = (Reading) getIntent().getExtras().get("reading");
		// The layout must be set here because setDetails, run later from onResume, looks up its
		// views by id.
		setContentPane(R.layout.faithservice_dailyreadings_details);

		// Setting the Header Title
		setActivityTitle(String.valueOf(Html.fromHtml(reading.getTitle())));
	}

	@Override
	protected void onResume() {
		super.onResume();
		progressBar.setVisibility(View.VISIBLE);
		setDetails();
	}

	private void setDetails() {

		if (reading != null) {
			final TextView title = (TextView) findViewById(R.id.faithservice_readings_title);
			title.setText(Html.fromHtml(reading.getTitle()));
			final String prayer = reading.getPrayerText();

			WebView webDetails = (WebView) findViewById(R.id.faithservice_readings_WebView);
			// The MIME type names utf-8 so that non-ASCII characters in the prayer text decode
			// correctly.
			webDetails.loadData(prayer, "text/html; charset=utf-8", "utf-8");
			webDetails.invalidate();

			webDetails.getSettings().setJavaScriptEnabled(true);

			// Need to fit content to WebView
			webDetails.getSettings().setLoadWithOverviewMode(true);
			webDetails.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(final WebView view,
						String url) {
					// Every URL the page tries to open is handed to URLWebView along with the
					// reading's title. Returning true stops this WebView from loading it itself.
					final Intent intent = new Intent(
							DailyReadingsDetails.this, URLWebView.class);
					intent.putExtra("Title", reading.getTitle());
					intent.putExtra("Link", url);
					startActivityForResult(intent, 0);
					return true;
				}

				@Override
				public void onPageStarted(final WebView view,
						final String url, final Bitmap favicon) {
					progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onPageFinished(final WebView view, final String url) {
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onReceivedSslError(final WebView view,
						final SslErrorHandler handler, final SslError error) {
					progressBar.setVisibility(View.GONE);
					// The load is cancelled before the dialog is shown. The dialog's only button
					// cancels again and finishes the activity, so there is no path to continue
					// past the error.
					handler.cancel();
					final AlertDialog alertDialog = new AlertDialog.Builder(
							context).create();
					alertDialog.setTitle("Security warning");
					alertDialog
							.setMessage("The identity of this website can't be verified and we can't confirm a secure connection.");
					alertDialog.setButton("Cancel",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										final DialogInterface dialog,
										final int which) {
									handler.cancel();
									finish();
								}
							});
					alertDialog.show();
				}

			});
			webDetails.setVisibility(View.VISIBLE);

			// Only with accessibility on does the title get focus enabled and the WebView's focus
			// flow set.
			if (ApplicationController.isAccessibilityEnabled()) {
				Utils.enableFocus(context, findViewById(R.id.faithservice_readings_title));
				setFocusFlowRightToBB(webDetails, R.id.faithservice_readings_WebView);
			}

		}
		// Hidden right after loadData queues the content. The WebView loads asynchronously, so
		// onPageStarted and onPageFinished toggle the bar again.
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onBackButtonPressed(final View view) {
		setResult(RESULT_OK, new Intent());
		finish();
	}

}
