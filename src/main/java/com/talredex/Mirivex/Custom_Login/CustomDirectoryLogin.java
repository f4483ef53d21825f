package com.talredex.Mirivex.Custom_Login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Custom_Login.model.LoginModel;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;

/**
 * Sign-in to an external (school) directory or portal inside a web view. The module's login
 * settings (custom login feed, JSON LoginModel: titlename, url, successurl, shorturl,
 * wrongcredential, logoff, autoScrollY) say which page to open, which page means "signed in",
 * which one means "wrong credentials", and how to sign off (the top-right button once signed in).
 */
public class CustomDirectoryLogin extends BaseFrameActivity implements OnGsonRetreivedListener {

	private WebView webView;
	private LoginModel loginModel;
	private boolean signedIn;
	private DownloadOrRetrieveTask downloadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.custom_login_main);
		String title = getIntent().getStringExtra("Title");
		if (title != null)
			setActivityTitle(title);

		webView = (WebView) findViewById(R.id.custom_login_webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		webView.setWebViewClient(new LoginWebViewClient());

		forwardTextView.setText(getString(R.string.customLoginLogoff));
		forwardTextView.setVisibility(View.GONE);

		progressBar.setVisibility(View.VISIBLE);
		int moduleID = getIntent().getIntExtra("ModuleID", 84);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mid", "" + moduleID));
		String url = Utils.buildFeedUrl(this, R.string.customLoginFeed, params);
		downloadTask = new DownloadOrRetrieveTask(this, "CustomLogin_" + moduleID, null, "customlogin_" + moduleID,
				url, null, LoginModel.class, false, this);
		downloadTask.execute();
	}

	@Override
	public void onGsonReceived(Object model, int statusCode) {
		progressBar.setVisibility(View.GONE);
		if (statusCode != 200 || model == null) {
			showDialog(1);
			return;
		}
		loginModel = (LoginModel) model;
		if (TextUtils.isEmpty(loginModel.getUrl()))
			loginModel.setUrl(getIntent().getStringExtra("Url"));
		if (TextUtils.isEmpty(loginModel.getUrl())) {
			showDialog(0);
			return;
		}
		if (!TextUtils.isEmpty(loginModel.getTitlename()))
			setActivityTitle(loginModel.getTitlename());
		webView.loadUrl(loginModel.getUrl());
	}

	/**
	 * Signs off: opens the log-off page, then the sign-in page again.
	 */
	@Override
	protected void onForwardButtonPressed(View v) {
		super.onForwardButtonPressed(v);
		if (loginModel == null)
			return;
		signedIn = false;
		forwardTextView.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(loginModel.getLogoff())) {
			webView.loadUrl(loginModel.getLogoff());
		} else {
			webView.loadUrl(loginModel.getUrl());
		}
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack() && !signedIn) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	private boolean matches(String url, String page) {
		return !TextUtils.isEmpty(page) && url != null && url.startsWith(page);
	}

	private class LoginWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(View.GONE);
			if (loginModel == null)
				return;
			if (matches(url, loginModel.getSuccessurl())
					|| (!TextUtils.isEmpty(loginModel.getShorturl()) && url != null && url.contains(loginModel.getShorturl()))) {
				signedIn = true;
				forwardTextView.setVisibility(View.VISIBLE);
			} else if (matches(url, loginModel.getWrongcredential())) {
				signedIn = false;
				Toast.makeText(CustomDirectoryLogin.this, R.string.customLoginWrong, Toast.LENGTH_SHORT).show();
			} else if (matches(url, loginModel.getLogoff())) {
				view.loadUrl(loginModel.getUrl());
			} else if (matches(url, loginModel.getUrl()) && loginModel.getAutoScrollY() > 0) {
				// brings the sign-in form into view
				view.scrollTo(0, loginModel.getAutoScrollY());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downloadTask != null)
			downloadTask.cancel(true);
	}
}
