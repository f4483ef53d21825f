/*
 * Activity that shows one HTML page in a WebView. The page comes either from HTML passed in the
 * launching intent or, when the intent says none is available, from the intent's Url, downloaded
 * by DownloadOrRetrieveTask into StaticPageParser. The download reports back through
 * onFeedRetrevied, which loads the parsed title and text or shows a dialog, and the dialog's retry
 * path downloads again. Tapped links never load here: mail, SMS and phone links go to the system
 * and others open URLWebView. Back steps through the WebView's history before closing the
 * activity.
 */
package com.talredex.Mirivex.WebView.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.WebView.Parser.StaticPageParser;

public class StaticWebView extends BaseFrameActivity implements OnFeedRetreivedListener
{

	/**Webview to be displayed
	 * 
	 */
	protected  WebView wv;

	/**Title of this webview
	 * 
	 */
	protected  String strTitle;

	/**Link of this webview
	 * 
	 */

	private  String strLink;

	private DownloadOrRetrieveTask downloadTask;

	/**Flag to notify that the data is prepopulated
	 * 
	 */
	private boolean isDataSet;

	/**Data of this webview
	 * 
	 */
	private String data;

	/**BaseURL of this webview
	 * 
	 */
	private String baseURL;

	/**
	 * Kept for the activity's life, so its parsed page also serves as a cache when the activity
	 * resumes.
	 */
	private StaticPageParser feedParser=new StaticPageParser();

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentPane(R.layout.webview_common_main);
		strTitle = getIntent().getStringExtra("Title");
		strLink = getIntent().getStringExtra("Url");
		isDataSet = getIntent().getBooleanExtra("isDataAvailable",	false);
		data = getIntent().getStringExtra("data");
		baseURL = getIntent().getStringExtra("BaseURL");

		wv = (WebView) findViewById(R.id.webview_main_webview);
		this.setFocusFlowToBB(wv, R.id.webview_main_webview);
		this.findViewById(R.id.common_topbar_leftarrow).setNextFocusRightId(R.id.webview_main_webview);
		wv.setVerticalScrollbarOverlay(true);
		wv.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}

			// Returning true for every link keeps the WebView from navigating itself; each tap
			// starts another activity instead.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("mailto:") || url.startsWith("sms:")
						|| url.startsWith("tel:")) {
					try {
						Intent i = new Intent(
								android.content.Intent.ACTION_VIEW, Uri
								.parse(url));
						startActivity(i);
					} catch (Exception ex) {
						// Reached when no installed app accepts the intent; the message names
						// calls even for mail and SMS links.
						Toast.makeText(context, "No call Feature in this device!",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent intent = new Intent(StaticWebView.this,
							URLWebView.class);
					intent.putExtra("Link", url);
					intent.putExtra("Title", strTitle);
					startActivityForResult(intent, 0);
				}
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view,final SslErrorHandler handlr, SslError error) 
			{
				progressBar.setVisibility(View.GONE);
				// The connection waits on handlr until a button is pressed: Cancel stops it and
				// closes the activity, while Continue lets the load go on.
				AlertDialog sslAlert = new AlertDialog.Builder(context).create();
				sslAlert.setTitle("Security warning");
				sslAlert.setMessage("The identity of this website can't be verified and we can't confirm a secure connection.");
				sslAlert.setButton("Cancel", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						handlr.cancel();
						finish();
					}
				});
				sslAlert.setButton2("Continue", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						handlr.proceed();
					}
				});
				sslAlert.show();
			}

		});
		titleTextView.setVisibility(View.INVISIBLE);
		if (strTitle != null)
			setActivityTitle(strTitle);
		else
			setActivityTitle("Details");

		wv.getSettings().setJavaScriptEnabled(true);
	}

	private void goBack() {
		if (wv.canGoBack()) {
			wv.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, including the return from URLWebView. A parser that already holds
		// a page is reused through onFeedRetrevied(200) instead of downloading again.
		if (!isDataSet) 
		{
			if(feedParser.getData()==null)
			{
				downloadTask=new DownloadOrRetrieveTask(this, "StaticPage", null, strLink,
						feedParser, false, this);
				downloadTask.execute();
			}
			else
			{
				onFeedRetrevied(200);
			}
		} else {
			titleTextView.setText(strTitle);
			titleTextView.setVisibility(View.VISIBLE);
			// Intent HTML is loaded with the supplied base URL so its relative links resolve;
			// setData passes null instead.
			wv.loadDataWithBaseURL(baseURL, data, "text/html", "utf-8",	null);
			wv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downloadTask != null)
			downloadTask.cancel(true);
		wv.stopLoading();
	}

	@Override
	public void onFeedRetrevied(int statusCode)
	{
		// Status 200 alone does not mean a page arrived: the parser may still hold nothing, which
		// gets its own dialog.
		if(statusCode==200)
		{
			if(feedParser.getData()==null)
			{
				progressBar.setVisibility(View.GONE);
				showDialog(0);
			}
			else
				setData();
		}
		else
			showDialog(1);
	}

	private void setData()
	{
		titleTextView.setText(feedParser.getData().getTitle());
		titleTextView.setVisibility(View.VISIBLE);
		wv.setVisibility(View.VISIBLE);
		wv.loadDataWithBaseURL(null,feedParser.getData().getText(), "text/html", "utf-8",	null);
		
	}

	@Override
	protected void onNoDataDialogOKClicked() 
	{
		// The progress bar was hidden before the empty-page dialog, so it is shown again before
		// the same download onResume starts.
		progressBar.setVisibility(View.VISIBLE);
		downloadTask=new DownloadOrRetrieveTask(this, "StaticPage", null, strLink,
				feedParser, false, this);
		downloadTask.execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Only the press of Back is consumed; its release and all other keys go to the base class.
		if ((event.getAction() == KeyEvent.ACTION_DOWN))
		{
			switch (keyCode) 
			{
			case KeyEvent.KEYCODE_BACK:
				goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onBackButtonPressed(View v) {
		goBack();
	}
}
