package com.talredex.Mirivex.Social.Linkedin.Activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Social.Linkedin.Fragments.CompanyFragment;
import com.talredex.Mirivex.Social.Linkedin.Fragments.UIFragment;
import com.talredex.Mirivex.Social.Linkedin.Fragments.WebViewFragment;
import com.talredex.Mirivex.Social.Linkedin.SocialRequests;
import com.talredex.Mirivex.Social.Model.LinkedinItem;
import com.talredex.Mirivex.Social.parser.SocialFeedParser;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;

/**
 * LinkedIn module (58). Downloads the social feed, keeps its LinkedIn block in
 * SocialRequests.linkedindata and shows the JOIN / JOBS / CLASSMATES tabs (UIFragment) above the
 * content_frament container, where the fragments open the chosen LinkedIn page. The top bar's
 * forward text, the company's name, opens the company page (CompanyFragment) there. Back walks the
 * page's history first.
 */
public class LinkedInLanding extends BaseFrameActivity implements OnFeedRetreivedListener {

	private SocialFeedParser parser = new SocialFeedParser();
	private DownloadOrRetrieveTask downloadTask;
	private int moduleID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.linkedin_landing_main);

		String title = getIntent().getStringExtra("Title");
		setActivityTitle(title != null ? title : "LinkedIn");
		moduleID = getIntent().getIntExtra("ModuleID", 58);

		retreiveFeed();
	}

	private void retreiveFeed() {
		setProgressBar(true);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mid", String.valueOf(moduleID)));
		String url = Utils.buildFeedUrl(this, R.string.socialfeed, params);
		downloadTask = new DownloadOrRetrieveTask(this, "Social_" + moduleID, null, url, parser, false, this);
		downloadTask.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downloadTask != null)
			downloadTask.cancel(true);
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		setProgressBar(false);
		if (statusCode == 200) {
			LinkedinItem linkedinItem = parser.getLinkedInData();
			if (linkedinItem == null) {
				showDialog(0);
			} else if (!isFinishing()) {
				SocialRequests.linkedindata = linkedinItem;
				if (linkedinItem.getCompanyLink() != null && !linkedinItem.getCompanyLink().isEmpty()) {
					forwardTextView.setText(linkedinItem.getLinkedInCmpName());
					forwardTextView.setVisibility(View.VISIBLE);
				}
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.linkedin_landing_tabs, new UIFragment()).commitAllowingStateLoss();
			}
		} else {
			showDialog(1);
		}
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frament, new CompanyFragment()).commit();
	}

	@Override
	protected void onNoDataDialogOKClicked() {
		retreiveFeed();
	}

	public void setProgressBar(boolean show) {
		progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frament);
			if (fragment instanceof WebViewFragment && fragment.getView() != null)
				return ((WebViewFragment) fragment).onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onBackButtonPressed(View v) {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frament);
		if (fragment instanceof WebViewFragment && fragment.getView() != null)
			((WebViewFragment) fragment).goBack();
		else
			super.onBackButtonPressed(v);
	}
}
