/*
 * Shows a Facebook mobile page in the web view inherited from URLWebViewAPI, taking the page id
 * from the downloaded social feed. onCreate reads the launch extras and starts retreiveFeed, whose
 * download reports back through onFeedRetrevied; that calls loadURL once Facebook items exist. In
 * a district app with saved schools, a forward button opens FbCategoryList for a result.
 * onActivityResult loads the picked page at once and saves its page id and school id in
 * preferences, which is where loadURL looks first on later loads.
 */
package com.talredex.Mirivex.Social.fb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Social.Model.FacebookItem;
import com.talredex.Mirivex.Social.parser.SocialFeedParser;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebViewAPI;

import java.util.ArrayList;
import java.util.List;

public class FacebookWallActivity extends URLWebViewAPI implements
		OnFeedRetreivedListener {

	private boolean isDistrictApp;

	/**
	 * Static, so every instance of this activity reads and fills the same parser.
	 */
	private static SocialFeedParser socialFeedParser = new SocialFeedParser();
	DownloadOrRetrieveTask downloadTask;
	private int moduleID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getExtras() is dereferenced directly, so the launching intent must carry at least one
		// extra.
		isDistrictApp = getIntent().getExtras().getBoolean("isDistrict", false);
		moduleID=getIntent().getIntExtra("ModuleID", 57);
		setActivityTitle(getIntent().getExtras().getString("Title", "Facebook"));
		shareButton.setVisibility(View.GONE);

		// The schools button appears only when the app is a district app, the intent asked for
		// district mode and schools have been saved.
		if (ApplicationController.isDistrictApp && isDistrictApp && ApplicationController.isSchoolsSaved) {
			isDistrictApp = true;
			forwardButton.setVisibility(View.VISIBLE);
			forwardTextView.setText(getResources().getString(R.string.schools));
			forwardTextView.setVisibility(View.VISIBLE);
		}
		
		retreiveFeed();
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		super.onForwardButtonPressed(v);
		if (isDistrictApp) {
			Intent i = new Intent(context, FbCategoryList.class);
			i.putExtra("ModuleID", moduleID);
			startActivityForResult(i, 0);
		}

	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// a school's Facebook page was picked
		if (resultCode == RESULT_OK) {
			String pageId = data.getStringExtra("page_id");
			strLink = "http://m.facebook.com/" + pageId;
			webview.stopLoading();
			webview.loadUrl(strLink);
			// Saving the page id makes loadURL prefer this page on the next feed result.
			mPrefs.edit().putString("fb_page_id", pageId).commit();
			int schoolID = data.getIntExtra("fb_school_id", 0);
			mPrefs.edit().putInt("fb_school_id", schoolID).commit();
		}
	}

	void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		
		nameValuePairs.add(new BasicNameValuePair("mid",""+moduleID));
		
		String feedUrl = null;
		feedUrl = Utils.buildFeedUrl(context, R.string.socialfeed, nameValuePairs);

		downloadTask = new DownloadOrRetrieveTask(context,
				"facebookdata_"+moduleID, "facebooktems_", feedUrl,
				socialFeedParser,false, this);
		downloadTask.setCacheMode(false);
		downloadTask.execute();
	}

	@Override
	public void onFeedRetrevied(int status) {
		// Any status other than 200 hides the progress bar. A 200 result with no Facebook items
		// leaves the view as it is.
		if (status == 200) {
			if (socialFeedParser.getFacebookData() != null
					&& socialFeedParser.getFacebookData().size() > 0) {
				progressBar.setVisibility(View.GONE);
				loadURL();
			}
		} else {
			progressBar.setVisibility(View.GONE);
		}
	}
	
	private void loadURL(){
		String mUrl = "http://m.facebook.com/";
		// a saved page id wins over the first item's page id
		for(FacebookItem item : socialFeedParser.getFacebookData()){
			// The loop runs only once. A saved page id is appended whatever the feed holds, and
			// without one the first item's page id is used.
			mUrl += ApplicationController.getPrefs().getString("fb_page_id", item.getPageId());			
			break;
		}
		webview.stopLoading();
		webview.loadUrl(mUrl);
	}

}
