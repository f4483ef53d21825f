package com.talredex.Mirivex.Twitter.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talredex.Mirivex.District.Activity.SchoolDataReader;
import com.talredex.Mirivex.District.Activity.SchoolListActivity;
import com.talredex.Mirivex.District.Model.School;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Twitter.Model.TwitterAccount;
import com.talredex.Mirivex.Twitter.Parser.TwitterAccountFeedParser;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;

/**
 * School picker for the Twitter module of a district app. Adding a school downloads its accounts
 * (twitterFeed) and saves them as followed; a saved school opens TwitterCategoryListActivity, where
 * its accounts are ticked or unticked.
 */
public class TwitterSchoolListActivity extends SchoolListActivity {

	private int moduleId;
	private TwitterAccountFeedParser accountParser = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		moduleId = getIntent().getIntExtra("ModuleID", 8);
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		super.onFeedRetrevied(statusCode);
		// After an added school's account feed: each account saved under its school, InActive 0
		// (followed).
		if (statusCode == 200 && accountParser != null) {
			if (accountParser.getFeed() != null)
				for (TwitterAccount account : accountParser.getFeed())
					SchoolDataReader.cacheCategoryList(context, "" + moduleId, account.getSchoolid(), account.getAccount(), "", "0");
			accountParser = null;
		}
	}

	@Override
	protected void featchCategory(int schoolId) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mid", String.valueOf(moduleId)));
		params.add(new BasicNameValuePair("schools", String.valueOf(schoolId)));
		accountParser = new TwitterAccountFeedParser();
		downloadTask = new DownloadOrRetrieveTask(this, "Twitter_Schools_" + moduleId, null,
				Utils.buildFeedUrl(this, R.string.twitterFeed, params), accountParser, false, this);
		downloadTask.execute();
	}

	@Override
	protected void onListClicked(int position, View row) {
		Intent intent = new Intent(context, TwitterCategoryListActivity.class);
		intent.putExtra("Title", getString(R.string.twitteraccountheading));
		intent.putExtra("sid", ((School) row.getTag()).getSchoolID());
		intent.putExtra("ModuleID", moduleId);
		startActivity(intent);
	}
}
