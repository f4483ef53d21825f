/*
 * Shows the tweets from the feed URL passed in the intent, under a list header that holds a search
 * field, a search or close button and a Twitter icon. onResume either reuses tweets already parsed
 * or starts a one-item download, whose result reaches onFeedRetrevied and then setList, which
 * builds a new TweetAdapter. The search text filters that adapter and is applied again on resume.
 * The list's scroll state is saved in onPause and restored at the end of setList. Tapping a tweet
 * opens its status page in URLWebView, after the position is shifted to skip the header.
 */
package com.talredex.Mirivex.Twitter.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.DownloadTaskItem;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Twitter.Adapter.TweetAdapter;
import com.talredex.Mirivex.Twitter.Parser.TweetParser;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import java.util.ArrayList;

/**
 * Class to manage the list of tweets.
 */
public class TwitterFeedList extends BaseFrameActivity implements OnFeedRetreivedListener {

	/**
	 * Feed URL from the "URL" extra, which TwitterCategoryList fills with the chosen account's
	 * feed.
	 */
	private String twitterURL;
	private DownloadOrRetrieveTask downloadTask;
	private ListView listView;
	/**
	 * Scroll state saved in onPause or read from the "listViewState" bundle key; setListPositon
	 * applies it after each adapter change.
	 */
	private Parcelable listState;
	private TweetParser tweetParser = new TweetParser();
	private TweetAdapter adapter;
	private EditText searchField;
	private ImageView searchButton, twitterIcon;
	/**
	 * Last non-empty search text, "" when no search is active; onResume applies it to a newly
	 * built adapter.
	 */
	private String searchString = "";
	private int searchBarHeight;
	/**
	 * The global layout listener fires on every layout pass, so this flag limits the header scroll
	 * to the first pass.
	 */
	private boolean isAnimated = false;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.twitter_main_layout);
		title = getIntent().getStringExtra("Title");
		if (title != null)
			setActivityTitle(title);
		else
			setActivityTitle(getIntent().getStringExtra("account"));
		twitterURL = getIntent().getStringExtra("URL");
		listView = (ListView) findViewById(R.id.twitter_list);
		final RelativeLayout headerLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.twitter_list_header, listView, false);
		// The header is not selectable but still takes a list position, which listListener
		// subtracts.
		listView.addHeaderView(headerLayout, null, false);
		headerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				searchBarHeight = headerLayout.getHeight();
				if (!isAnimated) {
					// Scrolls by the header's own height over 1000 ms, so a 120 px search bar
					// starts scrolled out of view.
					listView.smoothScrollBy(searchBarHeight, 1000);
					isAnimated = true;
				}
			}
		});
		Utils.enableFocusToList(this, listView);
		searchField = (EditText) headerLayout.findViewById(R.id.twitter_main_searchText);
		searchButton = (ImageView) headerLayout.findViewById(R.id.twitter_main_searchicon);
		searchField.addTextChangedListener(searchTextWatcher);
		searchButton.setOnClickListener(searchListener);
		twitterIcon = (ImageView) headerLayout.findViewById(R.id.twittericon);
		twitterIcon.setOnClickListener(twitterIconListener);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (tweetParser.getParsedData() != null && tweetParser.getParsedData().size() != 0) {
			onFeedRetrevied(200);
		} else {
			retreiveFeed();
		}
		// setList makes a fresh, unfiltered adapter, so any saved search has to be applied again.
		if (adapter != null && searchString.length() > 0) {
			adapter.getFilter().filter(searchString);
		}
	}

	/** Called when the activity is about to go to background. */
	@Override
	protected void onPause() {
		super.onPause();
		if (listView != null) {
			listState = listView.onSaveInstanceState();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		listState = savedInstanceState.getParcelable("listViewState");
	}

	void setListPositon() {
		if (listView != null && listState != null) {
			listView.onRestoreInstanceState(listState);
		}
	}

	void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		// The item name "twitterfeed" is the same for every account; only the URL differs.
		DownloadTaskItem downloadTaskItem = new DownloadTaskItem(this, "twitterfeed", null, twitterURL, tweetParser, true);
		ArrayList<DownloadTaskItem> downloadTaskItemList = new ArrayList<DownloadTaskItem>();
		downloadTaskItemList.add(downloadTaskItem);
		downloadTask = new DownloadOrRetrieveTask(downloadTaskItemList, this);
		downloadTask.execute();
	}

	/** Method with after parsing the task to provide feedback to user. */
	@Override
	public void onFeedRetrevied(int statusCode) {

		if (statusCode == 200) {
			// Success with a null or empty tweet list shows dialog 0, and a failed status shows
			// dialog 1.
			if (tweetParser.getParsedData() == null || tweetParser.getParsedData().size() == 0) {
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

	void setList() {
		// A new adapter each time drops any earlier filter state.
		adapter = new TweetAdapter(this, R.layout.twitter_tweetadapter_row, tweetParser.getParsedData());
		listView.setAdapter(adapter);
		listView.setVisibility(View.VISIBLE);
		listView.setOnItemClickListener(listListener);
		progressBar.setVisibility(View.INVISIBLE);
		setListPositon();
	}

	private View.OnClickListener twitterIconListener = new View.OnClickListener() {

		public void onClick(View arg0) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("https://twitter.com/"));
			startActivity(intent);
		}
	};
	private TextWatcher searchTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Only non-empty text changes searchString and the filter, so deleting the text by
			// typing keeps the last filter until the close button is used.
			if (s.length() > 0) {
				searchString = s.toString();
				if (adapter != null) {
					adapter.getFilter().filter(s);
				}
				// With a search active, the button shows the close icon and acts as the reset.
				searchButton.setImageResource(R.drawable.close);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	private View.OnClickListener searchListener = new View.OnClickListener() {

		public void onClick(View arg0) {
			if (adapter != null) {
				// Emptying the field fires onTextChanged with length 0, which does nothing, so the
				// filter is cleared explicitly with "".
				searchString = "";
				searchField.setText("");
				adapter.getFilter().filter(searchString);
				searchButton.setImageResource(R.drawable.search);
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			}
		}
	};
	private AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
			// getCount includes the header rows, so the difference from the filtered item count is
			// the number of headers, e.g. 11 - 10 = 1, and a click at position 3 maps to adapter
			// item 2.
			int headerCount = listView.getCount() - adapter.getFilteredItemsCount();
			position = position - headerCount;
			ApplicationController.sendTrackerEvent("Twitter", "Tweet Selected", adapter.getItem(position).getText(), 0);
			String link = "https://twitter.com/" + adapter.getItem(position).getScreenName() + "/status/" + adapter.getItem(position).getStatusId();
			Intent webViewIntent = new Intent(TwitterFeedList.this, URLWebView.class);
			webViewIntent.putExtra("Link", link);
			// Passes on the activity title, which is null when this screen was opened by account
			// name only.
			webViewIntent.putExtra("Title", title);
			startActivity(webViewIntent);
		}
	};

}
