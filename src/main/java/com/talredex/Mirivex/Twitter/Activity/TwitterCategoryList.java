/*
 * Shows the Twitter accounts for one module by downloading two feeds in a single
 * DownloadOrRetrieveTask: an account list parsed by accountFeedParser and a merged tweet feed
 * parsed by tweetParser. onResume reuses both parsers' data when both are non-empty, and otherwise
 * calls retreiveFeed. The task reports back through onFeedRetrevied, which builds the list from
 * the account parser's feed. Tapping a row opens TwitterFeedList with that account's feed URL and
 * name. The two parser fields are the state shared between the download, the adapter and the click
 * handler.
 */
package com.talredex.Mirivex.Twitter.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.DownloadTaskItem;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Twitter.Model.TwitterAccount;
import com.talredex.Mirivex.Twitter.Parser.TweetParser;
import com.talredex.Mirivex.Twitter.Parser.TwitterAccountFeedParser;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to show List of Twitter Account Feeds.
 */
public class TwitterCategoryList extends BaseRetrieveListActivity {

	/**
	 * Module id from the "ModuleID" extra, 8 when the extra is absent; it feeds both the "mid"
	 * query parameter and the names of the two download items.
	 */
	private int callingFromModule;
	private TweetParser tweetParser = new TweetParser();
	private TwitterAccountFeedParser accountFeedParser = new TwitterAccountFeedParser();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setText(getResources().getString(R.string.twitteraccountheading));
		callingFromModule = getIntent().getIntExtra("ModuleID", 8);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// All four checks must pass to skip the download, so an empty account list or an empty
		// tweet list alone triggers a full refetch; passing 200 reuses the success path with data
		// already in memory.
		if (accountFeedParser.getFeed() != null && tweetParser.getParsedData() != null && tweetParser.getParsedData().size() != 0 && accountFeedParser.getFeed().size() != 0) {
			onFeedRetrevied(200);
		} else {
			retreiveFeed();
		}
	}

	protected void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		// The empty-string concatenation turns the int into text, so module 8 sends mid=8.
		BasicNameValuePair param = new BasicNameValuePair("mid", callingFromModule + "");
		ArrayList<NameValuePair> paramNameValuePair = new ArrayList<NameValuePair>();
		paramNameValuePair.add(param);

		// Both URLs are built from the same parameter list, so both requests carry the same mid.
		String feedURL = Utils.buildFeedUrl(this, R.string.twitterFeed, paramNameValuePair);
		String mergeFeedURL = Utils.buildFeedUrl(this, R.string.twitterMergeFeed, paramNameValuePair);

		// The item names differ only by prefix, e.g. twitter_8 and twittermerge_8 for module 8.
		DownloadTaskItem accountDownloadTaskItem = new DownloadTaskItem(this, "twitter_" + callingFromModule, null, feedURL, accountFeedParser, true);
		DownloadTaskItem feedTaskItem = new DownloadTaskItem(this, "twittermerge_" + callingFromModule, null, mergeFeedURL, tweetParser, true);
		ArrayList<DownloadTaskItem> downloadTaskItemList = new ArrayList<DownloadTaskItem>();
		downloadTaskItemList.add(accountDownloadTaskItem);
		downloadTaskItemList.add(feedTaskItem);
		// downloadTask is the inherited field that onDestroy cancels, so it must point at the task
		// started last.
		downloadTask = new DownloadOrRetrieveTask(downloadTaskItemList, this);
		downloadTask.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}

	}

	protected void setList() {
		// The adapter wraps the account parser's list itself, so row positions match list indexes,
		// which onListItemClick depends on.
		CategoryAdpater adapter = new CategoryAdpater(this, R.layout.common_normal_row, accountFeedParser.getFeed());
		listView.setAdapter(adapter);
		progressBar.setVisibility(View.INVISIBLE);
		listView.setVisibility(View.VISIBLE);
		listView.requestFocus();
		setListPositon();
	}

	@Override
	public void onFeedRetrevied(int statusCode) {

		// A 200 status with an empty tweet list shows dialog 0 and leaves the list hidden; any
		// other status shows dialog 1.
		if (statusCode == 200) {
			if (tweetParser.getParsedData().size() == 0) {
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

	@Override
	protected void onListItemClick(ListView listView, View v, int position, long id) {
		Intent intent = new Intent(TwitterCategoryList.this, TwitterFeedList.class);
		// Position indexes the account list directly; the three lookups read the same account.
		intent.putExtra("URL", accountFeedParser.getFeed().get(position).getFeedURL());
		intent.putExtra("account", accountFeedParser.getFeed().get(position).getAccount());
		startActivity(intent);
		ApplicationController.sendTrackerEvent("Twitter", "Twitter Account selected", accountFeedParser.getFeed().get(position).getAccount(), 0);
	}

	/**
	 * Row adapter that writes each account's name into the common_normal_row layout.
	 */
	private class CategoryAdpater extends ArrayAdapter<TwitterAccount> {
		private int textViewResourceId;

		public CategoryAdpater(Context context, int textViewResourceId, List<TwitterAccount> objects) {
			super(context, textViewResourceId, objects);
			this.textViewResourceId = textViewResourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflates a new row only when the list has no recycled view to reuse.
				view = inflater.inflate(textViewResourceId, null);
			}
			TextView textView = (TextView) view.findViewById(R.id.common_normalrow_Entry);
			TwitterAccount feedcategory = getItem(position);
			textView.setText(feedcategory.getAccount());
			// The row is passed through the activity's context.getCustomRow, and whatever view it
			// returns is used in place of the inflated one.
			view = context.getCustomRow(context, view);
			return view;
		}

	}
}
