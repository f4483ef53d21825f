package com.talredex.Mirivex.Twitter.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.District.Activity.SchoolDataReader;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;

/**
 * Twitter module (8): the school's combined tweet stream (twitterMergeFeed for the module) shown
 * like one account's feed, with "Accounts" leading to the list of the school's Twitter accounts.
 * District apps ask for the tweets of the saved schools.
 */
public class TwitterMain extends TwitterFeedList {

	private int moduleID;
	private boolean district;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		moduleID = getIntent().getIntExtra("ModuleID", 8);

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mid", String.valueOf(moduleID)));
		district = ApplicationController.isDistrictApp && getIntent().getBooleanExtra("isDistrict", false);
		if (district) {
			BasicNameValuePair schools = SchoolDataReader.getSchoolFeedParms(this, String.valueOf(moduleID));
			if (schools != null)
				params.add(schools);
		}
		// TwitterFeedList shows the feed named by "URL".
		getIntent().putExtra("URL", Utils.buildFeedUrl(this, R.string.twitterMergeFeed, params));
		if (getIntent().getStringExtra("Title") == null)
			getIntent().putExtra("account", "Twitter");

		super.onCreate(savedInstanceState);

		// A district app's schools lead to their accounts to follow.
		forwardTextView.setText(district ? R.string.schools : R.string.twitteraccountheading);
		forwardTextView.setVisibility(View.VISIBLE);
		forwardButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		Intent intent = new Intent(this, district ? TwitterSchoolListActivity.class : TwitterCategoryList.class);
		intent.putExtra("ModuleID", moduleID);
		startActivity(intent);
	}
}
