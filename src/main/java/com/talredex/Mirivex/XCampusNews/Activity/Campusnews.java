/*
 * Shows a parsed news feed as a list and routes each item either to an in-app details screen or,
 * when it has little text but a link, to a PDF download, a media player or a web view chosen by
 * the link's file extension. setList takes feedParser from the base class and stores it in the
 * static parser. NewsCategories can reuse that parser. setList can skip the list entirely: a
 * matching guid opens that item and finishes. With showSingleCourses set, a feed of fewer than two
 * items opens its first item directly. The forward button opens the school list in district mode
 * and the category list otherwise. onActivityResult sets fromDetail when returning from request
 * 414, the code used for screens opened by a tap.
 */
package com.talredex.Mirivex.XCampusNews.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseActivity;
import com.talredex.Mirivex.Common.Activity.NewsDetails;
import com.talredex.Mirivex.NewsFeedParser.Model.NewsItem;
import com.talredex.Mirivex.NewsFeedParser.Parser.NewsFeedParser;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import java.util.List;

public class Campusnews extends BaseNews {


	/**
	 * Static, so NewsCategories can read the feed last shown here; it is reassigned on every
	 * setList.
	 */
	public static NewsFeedParser parser;
	private boolean showSingleItem = false;
	/**
	 * Read from the isSkipDetails extra in setList. When true, any item with a link bypasses the
	 * details screen.
	 */
	private boolean hideNewsDetails = false;

	@Override
	protected void onForwardButtonPressed(View v) {
		super.onForwardButtonPressed(v);
		// District navigation needs both the app-wide flag and this instance's isDistrict flag.
		if (ApplicationController.isDistrictApp && isDistrict) {
			loadAccounts=true;
			Intent intent = new Intent(this, NewsSchoolListActivity.class);
			intent.putExtra("ModuleID", callingFromModule);
			startActivityForResult(intent, 0);
		} else {
			startActivityForResult(
					new Intent(Campusnews.this, NewsCategories.class),
					0);
		}

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Log.d(getClass().getSimpleName(),
				" onListItemClick position:" + position);
		// Positions index parser.getNews() directly, the same list the adapter was built on.
		NewsItem newsItem = parser.getNews().get(position);

		String description = newsItem.getDescription();
		String title = newsItem.getTitle();
		String date = newsItem.getPubDate();
		String link = newsItem.getLink();
		String content = newsItem.getContent();
		// && binds tighter than ||. The link route is taken when hideNewsDetails is set and the
		// link is non-empty, or when both description and content are under 5 characters and the
		// link is non-empty. E.g. description "abc", content "" and link ".../a.pdf" leads to the
		// PDF download.
		if (hideNewsDetails && !link.isEmpty() || (description.isEmpty() || description.length() < 5)
				&& (content.isEmpty() || content.length() < 5) && !link.isEmpty()) {
			String extension = Utils.getFileExtension(link);
			// Extensions are compared ignoring case: pdf is downloaded, mp4/mp3/m4a go to an
			// external viewer, and anything else opens the web view.
			if (extension.equalsIgnoreCase("pdf")) {
				Utils.downloadPdf(context, link);
			} else if (extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("m4a")) {
				Intent launchPlayer = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
				startActivity(launchPlayer);
			} else {
				Intent moveToWeb = new Intent(this, URLWebView.class);
				moveToWeb.putExtra("Link", link);
				moveToWeb.putExtra("Callingfrom", "Campusnews");
				moveToWeb.putExtra("Title", title);
				moveToWeb.putExtra("useBrowser", newsItem.isExternal());
				// Request code 414 makes onActivityResult set fromDetail on return.
				startActivityForResult(moveToWeb, 414);
			}
		} else {
			Intent intent = new Intent();
			intent.setClass(Campusnews.this, NewsDetails.class);
			intent.putExtra("Des", description);
			intent.putExtra("Title", title);
			intent.putExtra("PubDate", date);
			intent.putExtra("isHideDate", newsItem.isHideDate());
			intent.putExtra("Link", link);
			intent.putExtra("Content", content);
			intent.putExtra("imageThumbnailUrl", newsItem.getImageURL());
			intent.putExtra("TitleBarName",title);
			intent.putExtra("Callingfrom", "Campusnews");
			startActivityForResult(intent, 414);
		}

		ApplicationController.sendTrackerEvent("News Article Selected",
				(getActivityTitle().toString()), title, 0);
	}

	@Override
	protected void setList() {
		parser = feedParser;
		// A guid shorter than 4 characters is ignored. Otherwise the first item whose GUID matches
		// is opened, and the activity finishes without ever showing the list.
		if (guid != null && guid.length()> 3) {
			List<NewsItem> newsitems = parser.getNews();
			for (NewsItem item : newsitems) {
				if (guid.equalsIgnoreCase(item.getiServGUID())) {
					String description = item.getDescription();
					String title = item.getTitle();
					String date = item.getPubDate();
					String link = item.getLink();
					String content = item.getContent();
					// Without the hideNewsDetails case, this is the inverse of the click test:
					// details open when description or content has at least 5 characters, or when
					// there is no link.
					if ((!description.isEmpty() && description.length() >= 5) ||
							(!content.isEmpty() && content.length() >= 5) ||
							link.isEmpty()) {
						Intent intent = new Intent();
						intent.setClass(Campusnews.this, NewsDetails.class);
						intent.putExtra("Des", description);
						intent.putExtra("Title", title);
						intent.putExtra("PubDate", date);
						intent.putExtra("Link", link);
						intent.putExtra("Content", content);
						intent.putExtra("TitleBarName", title);
						intent.putExtra("imageThumbnailUrl", item.getImageURL());
						intent.putExtra("Callingfrom", "Campusnews");
						startActivity(intent);
					} else {
						String extension = Utils.getFileExtension(link);
						if (extension.equalsIgnoreCase("pdf")) {
							Utils.downloadPdf(context, link);
						} else if (extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("m4a")) {
							Intent launchPlayer = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
							startActivity(launchPlayer);
						} else {
							Intent moveToWeb = new Intent(this, URLWebView.class);
							moveToWeb.putExtra("Link", link);
							moveToWeb.putExtra("Callingfrom", "Campusnews");
							moveToWeb.putExtra("Title", "News");
							// Request code 0 here, unlike the 414 used on tap, so fromDetail is
							// not set by this path.
							startActivityForResult(moveToWeb, 0);
						}
					}
					finish();
					return;

				}
			}

		}
		// The categories button appears only outside district mode and only when the feed has more
		// than one category.
		if (!ApplicationController.isDistrictApp && !isDistrict) {
			if (parser.getCategories().size() > 1) {
				forwardButton.setVisibility(View.VISIBLE);
				forwardTextView.setText(getResources().getString(
						R.string.categories));
				forwardTextView.setVisibility(View.VISIBLE);
			}
		}

		listView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		CustomAdapter adapter = new CustomAdapter(Campusnews.this,
				R.layout.xcampusnews_common_row, parser.getNews());
		listView.setAdapter(adapter);
		// Read before the single-item branch below, because that branch calls onListItemClick,
		// which consults this flag.
		hideNewsDetails = getIntent().getBooleanExtra("isSkipDetails", false);
		showSingleItem = getResources().getBoolean(R.bool.showSingleCourses);
		if(showSingleItem){
			// With one item, a row is built just to pass a view. The activity then finishes
			// without an exit animation and opens the item as if it had been tapped.
			if(listView.getCount() < 2) {
				listView.setVisibility(View.GONE);
				View v = listView.getAdapter().getView(0,null,null);
				finish();
				overridePendingTransition(0, 0);
				onListItemClick(listView,v, 0, 0);
			}else {
				listView.setVisibility(View.VISIBLE);
				Utils.enableFocusToList(this, listView);
				progressBar.setVisibility(View.GONE);
				setListPositon();
			}
		}else {
			listView.setVisibility(View.VISIBLE);
			Utils.enableFocusToList(this, listView);
			progressBar.setVisibility(View.GONE);
			setListPositon();
		}

		// Every branch that reaches here ends with the progress bar hidden.
		progressBar.setVisibility(View.INVISIBLE);

	}

	class CustomAdapter extends ArrayAdapter<NewsItem> {

		int resourceID;
		private final Activity context;

		public CustomAdapter(Context context, int textViewResourceId,
							 List<NewsItem> newsItems) {
			super(context, textViewResourceId, newsItems);
			this.resourceID = textViewResourceId;
			this.context = (Activity) context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = convertView;

			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(resourceID, null);

			}
			ImageView imgNews = (ImageView) row
					.findViewById(R.id.xcampusnews_common_imgNews);
			// Glide shows the app icon while loading, center-crops the image and caches it on
			// disk.
			if (getItem(position).isShowImage()) {
				imgNews.setVisibility(View.VISIBLE);
				Glide.with(context).load(getItem(position).getImageURL()).placeholder(R.drawable.icon).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(imgNews);
			} else
				imgNews.setVisibility(View.GONE);

			TextView text = (TextView) row.findViewById(R.id.xcampusnews_common_label);
			text.setVisibility(View.VISIBLE);
			String title = getItem(position).getTitle();
			// An empty or blank title falls back to text taken from the description by
			// getDesString. Anything past 50 characters is cut and "..." added, so 60 characters
			// become 53.
			if(title == null || title.trim().equals("")){
				title = getDesString(getItem(position).getDescription());
				if(title.length() > 50){
					String startString = title.substring(0, 50);
					title = startString + "...";
				}
			}
			text.setText(title);
			TextView textDate = (TextView) row
					.findViewById(R.id.xcampusnews_common_date);
			// Dates are reformatted by Utils.getNewsTimeZoneDate. An item with a date can still
			// hide it by its isHideDate flag.
			if (!getItem(position).getPubDate().isEmpty()) {
				textDate.setText(Utils
						.getNewsTimeZoneDate(getItem(position).getPubDate()));
				textDate.setVisibility(getItem(position).isHideDate() ? View.INVISIBLE : View.VISIBLE);
			} else
				textDate.setVisibility(View.INVISIBLE);
			ImageView arrow = (ImageView) row
					.findViewById(R.id.xcampusnews_common_arrow);
			arrow.setVisibility(View.VISIBLE);
			return ((BaseActivity) context).getCustomRow(context, row);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// True only when returning from a 414 request. Any other code, such as 0 from the category
		// or school list, resets it to false.
		fromDetail = (requestCode == 414);

	}

}
