package com.talredex.Mirivex.XCampusNews.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.District.Activity.SchoolDataReader;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.NewsFeedParser.Model.NewsItem;
import com.talredex.Mirivex.NewsFeedParser.Parser.NewsFeedParser;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.XMultimedia.Model.MultimediaFeed;

import java.util.ArrayList;

/**
 * Common part of the news screens (module 1): reads "ModuleID", "Title", "isDistrict", "guid" and
 * "SubModuleID", and on resume fills feedParser from the news feed of the module (district apps
 * ask for the ticked categories or the saved schools). News handed over by Multimedia ("news"
 * extra) is shown without a download. Subclasses may replace feedParser in onCreate and show it
 * in setList.
 */
public abstract class BaseNews extends BaseRetrieveListActivity {

	protected NewsFeedParser feedParser = new NewsFeedParser();
	protected boolean isDistrict = false;
	/** Set before the school list opens, so the news are loaded again on return. */
	protected boolean loadAccounts = false;
	protected int callingFromModule;
	protected String guid;
	/** Set on return from an opened article, so the list is shown again without a download. */
	protected boolean fromDetail = false;
	private int subModuleID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callingFromModule = getIntent().getIntExtra("ModuleID", 1);
		subModuleID = getIntent().getIntExtra("SubModuleID", 0);
		isDistrict = getIntent().getBooleanExtra("isDistrict", false);
		guid = getIntent().getStringExtra("guid");

		String title = getIntent().getStringExtra("Title");
		setText(title != null ? title : "News");

		if (ApplicationController.isDistrictApp && isDistrict) {
			forwardButton.setVisibility(View.VISIBLE);
			forwardTextView.setText(getResources().getString(R.string.schools));
			forwardTextView.setVisibility(View.VISIBLE);
		}

		ArrayList<MultimediaFeed.Feed.News> news = getIntent().getParcelableArrayListExtra("news");
		if (news != null) {
			for (MultimediaFeed.Feed.News item : news) {
				NewsItem newsItem = new NewsItem();
				newsItem.setTitle(item.getTitle());
				newsItem.setLink(item.getLink());
				newsItem.setImageURL(item.getThumbUrl());
				newsItem.setShowImage(!TextUtils.isEmpty(item.getThumbUrl()));
				feedParser.getNews().add(newsItem);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (fromDetail && !feedParser.getNews().isEmpty()) {
			fromDetail = false;
			return;
		}
		retreiveFeed();
	}

	@Override
	protected void retreiveFeed() {
		// After a change of schools or categories the news are downloaded again, not read from
		// the module's cache.
		boolean reload = loadAccounts;
		if (loadAccounts) {
			loadAccounts = false;
			feedParser = new NewsFeedParser();
		}
		if (!feedParser.getNews().isEmpty()) {
			onFeedRetrevied(200);
			return;
		}
		progressBar.setVisibility(View.VISIBLE);

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mid", String.valueOf(callingFromModule)));
		if (subModuleID > 0)
			params.add(new BasicNameValuePair("smid", String.valueOf(subModuleID)));
		if (ApplicationController.isDistrictApp && isDistrict) {
			String activeCategories = SchoolDataReader.getActiveCategorisId(context, String.valueOf(callingFromModule));
			if (!TextUtils.isEmpty(activeCategories)) {
				params.add(new BasicNameValuePair("categoryId", activeCategories));
			} else {
				BasicNameValuePair schools = SchoolDataReader.getSchoolFeedParms(context, String.valueOf(callingFromModule));
				if (schools == null) {
					progressBar.setVisibility(View.GONE);
					TextView emptyText = (TextView) findViewById(R.id.empty);
					emptyText.setText(getResources().getString(R.string.empty_text) + " " + getActivityTitle());
					listView.setEmptyView(emptyText);
					listView.setAdapter(null);
					return;
				}
				params.add(schools);
			}
		}
		String url = Utils.buildFeedUrl(this, R.string.newsFeed, params);
		downloadTask = new DownloadOrRetrieveTask(this, "News_" + callingFromModule, null, url, feedParser, reload, this);
		downloadTask.execute();
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		if (statusCode == 200) {
			if (feedParser.getNews().isEmpty()) {
				progressBar.setVisibility(View.GONE);
				showDialog(0);
			} else {
				setList();
			}
		} else {
			progressBar.setVisibility(View.GONE);
			showDialog(1);
		}
	}
}
