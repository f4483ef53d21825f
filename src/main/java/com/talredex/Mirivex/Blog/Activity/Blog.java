package com.talredex.Mirivex.Blog.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Blog.Adapter.BlogAdapter;
import com.talredex.Mirivex.Blog.Model.BlogItem;
import com.talredex.Mirivex.Blog.Parser.BlogFeedParser;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.Common.Activity.NewsDetails;
import com.talredex.Mirivex.District.Activity.SchoolDataReader;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import java.util.ArrayList;

/**
 * Blog posts of a module (blog feed, RSS). A search box filters the posts by title; the forward
 * button opens the categories (BlogCategoryList), or in district apps the school list. Started
 * with the extra "category", only the posts of that category are shown.
 */
public class Blog extends BaseRetrieveListActivity {

	private static final int DEFAULT_MODULE_ID = 30;

	/**
	 * Distinct categories of the last full feed, and for each one the first post of that
	 * category (same order), read by BlogCategoryList.
	 */
	private static ArrayList<String> categoryList = new ArrayList<String>();
	private static ArrayList<BlogItem> categoryItems = new ArrayList<BlogItem>();
	/** The module of that feed: BlogCategoryList restarts Blog with the category only. */
	private static int categoryModuleID = DEFAULT_MODULE_ID;

	private int moduleID;
	private String param;
	private String category;
	private boolean isDistrict;
	private BlogFeedParser parser;
	private BlogAdapter adapter;
	private EditText searchText;

	public static ArrayList<BlogItem> getCategoryItems() {
		return categoryItems;
	}

	public static ArrayList<String> getCategoryList() {
		return categoryList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		category = getIntent().getStringExtra("category");
		moduleID = getIntent().getIntExtra("ModuleID", category != null ? categoryModuleID : DEFAULT_MODULE_ID);
		param = getIntent().getStringExtra("Param");
		isDistrict = getIntent().getBooleanExtra("isDistrict", false);

		String title = getIntent().getStringExtra("Title");
		if (category != null) {
			title = category;
		} else if (title == null) {
			title = getString(R.string.blog_title);
		}
		setActivityTitle(title);

		// The search box scrolls with the posts as the first list row.
		View searchView = getLayoutInflater().inflate(R.layout.blog_blog_search, listView, false);
		searchText = (EditText) searchView.findViewById(R.id.blog_search_text);
		searchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (adapter != null)
					adapter.getFilter().filter(s);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		listView.addHeaderView(searchView, null, false);

		if (ApplicationController.isDistrictApp && isDistrict) {
			forwardButton.setVisibility(View.VISIBLE);
			forwardTextView.setText(getString(R.string.schools));
			forwardTextView.setVisibility(View.VISIBLE);
		}
		retreiveFeed();
	}

	@Override
	protected void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("mid", "" + moduleID));
		if (ApplicationController.isDistrictApp && isDistrict) {
			// Ticked categories win over the school list, as for the district calendar.
			String activeCategories = SchoolDataReader.getActiveCategorisId(context, "" + moduleID);
			if (!TextUtils.isEmpty(activeCategories)) {
				params.add(new BasicNameValuePair("categoryId", activeCategories));
			} else {
				BasicNameValuePair schools = SchoolDataReader.getSchoolFeedParms(context, "" + moduleID);
				if (schools == null) {
					progressBar.setVisibility(View.GONE);
					showEmpty(getString(R.string.empty_text) + " " + getActivityTitle());
					return;
				}
				params.add(schools);
			}
		}
		String url = Utils.buildFeedUrl(this, R.string.blogFeed, params);
		parser = new BlogFeedParser();
		// A district's feed follows the schools and categories just chosen, so it is never read from the cache.
		downloadTask = new DownloadOrRetrieveTask(this, "Blog_" + moduleID, null, url, parser,
				ApplicationController.isDistrictApp && isDistrict, this);
		downloadTask.execute();
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		progressBar.setVisibility(View.GONE);
		if (statusCode == 200) {
			setList();
		} else {
			showDialog(1);
		}
	}

	@Override
	protected void setList() {
		ArrayList<BlogItem> items = new ArrayList<BlogItem>();
		for (BlogItem item : parser.getData()) {
			if (category == null || category.equals(item.getCategory()))
				items.add(item);
		}

		if (category == null) {
			// Keep one post per category, in the parser's category order, for the category list.
			ArrayList<BlogItem> firstItems = new ArrayList<BlogItem>();
			for (String name : parser.getCategories()) {
				for (BlogItem item : parser.getData()) {
					if (name.equals(item.getCategory())) {
						firstItems.add(item);
						break;
					}
				}
			}
			categoryList = new ArrayList<String>(parser.getCategories());
			categoryItems = firstItems;
			categoryModuleID = moduleID;
			if (!(ApplicationController.isDistrictApp && isDistrict) && categoryList.size() > 1) {
				forwardButton.setVisibility(View.VISIBLE);
				forwardTextView.setText(getString(R.string.categories));
				forwardTextView.setVisibility(View.VISIBLE);
			}
		}

		adapter = new BlogAdapter(this, R.layout.blog_blog_row, items);
		adapter.setCategory(category != null);
		listView.setAdapter(adapter);
		if (searchText.getText().length() > 0)
			adapter.getFilter().filter(searchText.getText());
		if (items.isEmpty()) {
			showEmpty(getString(R.string.noresults));
		} else {
			findViewById(R.id.empty).setVisibility(View.GONE);
		}
		listView.setVisibility(View.VISIBLE);
		setListPositon();
	}

	private void showEmpty(String text) {
		TextView empty = (TextView) findViewById(R.id.empty);
		empty.setText(text);
		empty.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The search row is a list header, so the item is read through the list.
		BlogItem item = (BlogItem) l.getItemAtPosition(position);
		if (item == null)
			return;
		String link = item.getLink();
		if (item.getDescription().length() < 5 && item.getContent().length() < 5 && link.length() > 0) {
			String ext = Utils.getFileExtension(link);
			if (ext.equalsIgnoreCase("pdf")) {
				Utils.downloadPdf(context, link);
			} else if (ext.equalsIgnoreCase("mp4") || ext.equalsIgnoreCase("mp3") || ext.equalsIgnoreCase("m4a")) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
			} else {
				Intent web = new Intent(this, URLWebView.class);
				web.putExtra("Link", link);
				web.putExtra("Title", item.getTitle());
				web.putExtra("Callingfrom", "Blog");
				startActivity(web);
			}
		} else {
			Intent intent = new Intent(this, NewsDetails.class);
			intent.putExtra("Des", item.getDescription());
			intent.putExtra("Title", item.getTitle());
			intent.putExtra("PubDate", item.getPubDate());
			intent.putExtra("Link", link);
			intent.putExtra("Content", item.getContent());
			intent.putExtra("imageThumbnailUrl", item.isShowImage() ? item.getImageURL() : "");
			intent.putExtra("TitleBarName", getActivityTitle().toString());
			intent.putExtra("Callingfrom", "Blog");
			startActivity(intent);
		}
		ApplicationController.sendTrackerEvent("Blog Post Selected", getActivityTitle().toString(), item.getTitle(), 0);
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		super.onForwardButtonPressed(v);
		if (ApplicationController.isDistrictApp && isDistrict) {
			Intent intent = new Intent(this, BlogSchoolListActivity.class);
			intent.putExtra("ModuleID", moduleID);
			intent.putExtra("Param", param);
			startActivityForResult(intent, 0);
		} else {
			startActivityForResult(new Intent(this, BlogCategoryList.class), 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Schools or categories may have changed in the district pickers.
		if (ApplicationController.isDistrictApp && isDistrict)
			retreiveFeed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downloadTask != null)
			downloadTask.cancel(true);
	}
}
