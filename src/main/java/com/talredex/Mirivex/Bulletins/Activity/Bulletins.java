/*
 * Shows a list of bulletin items fetched from a feed. The list can be narrowed to one category,
 * and each item's read state is kept in private preferences. onCreate either hands off to
 * CustomBulletinsCategory and finishes, or reads the intent extras and calls retreiveFeed.
 * retreiveFeed starts a DownloadOrRetrieveTask with this activity as listener, and onGsonReceived
 * runs AsynLoadDataFromHTML, which installs CustomAdapter over the filtered items. The forward
 * button opens a school or category picker for result, and onActivityResult reloads with any
 * returned "filterBy". The tapped item's read mark and the "bulletins_all_read" summary are
 * updated on item click, and the summary is also recomputed on back.
 */
package com.talredex.Mirivex.Bulletins.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Bulletins.Model.BulletinsData;
import com.talredex.Mirivex.Bulletins.Parser.BulletinFeedParser;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.District.Activity.SchoolCategoryListActivity;
import com.talredex.Mirivex.District.Activity.SchoolDataReader;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Mirivex.NewsFeedParser.Model.NewsItem;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebViewAPI;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class Bulletins extends BaseRetrieveListActivity implements OnGsonRetreivedListener{
	
	/**
	 * Private "BulletinsPrefs" store holding item GUIDs mapped to true once read, plus the
	 * "bulletins_all_read" summary flag.
	 */
	protected SharedPreferences mPrefs;
	private BulletinsData data;
	/**
	 * True only when a non-empty "feedId" extra arrived; retreiveFeed then adds a "feedid"
	 * parameter and, outside district mode, passes it as the task's boolean flag.
	 */
	private boolean filterByFeed;
	private String feedId;
	/**
	 * Items currently backing the list, indexed by position in onListItemClick and scanned by
	 * UpdateAllReadForBadgeCount; null until the first load publishes a list.
	 */
	private ArrayList<NewsItem> newsItems;
	/**
	 * Category to keep, where empty means no filtering; the match ignores case, so "Sports" keeps
	 * items in "sports".
	 */
	private String strFilterBy = "";
	private int callingFromModule;
	private String mID;
	private boolean isDistrict;
	private boolean isInitalCategoryOn;
	private int smid;
	private TextView backgroundTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPrefs = getSharedPreferences("BulletinsPrefs", Context.MODE_PRIVATE);

		// The launching intent must carry extras, because getExtras() returns null without them
		// and this line would throw.
		int moduleId = this.getIntent().getExtras().getInt("ModuleID");
		smid = this.getIntent().getExtras().getInt("SubModuleID");
		isInitalCategoryOn = getIntent().getBooleanExtra("isInitialCategory", false);
		if(isInitalCategoryOn){
			// Both ids are handed to CustomBulletinsCategory and this activity finishes, so
			// nothing below runs and backgroundTextView stays unset.
			Intent intentObj = new Intent(context, CustomBulletinsCategory.class);
			intentObj.putExtra("ModuleID", moduleId);
			intentObj.putExtra("SubModuleID", smid);
			startActivity(intentObj);
			finish();
			return;
		}else {
			backgroundTextView = (TextView) findViewById(R.id.empty);

			String strtitle = this.getIntent().getStringExtra("Title");
			isDistrict=this.getIntent().getExtras().getBoolean("isDistrict", false);

			if(strtitle == null){
				setText(R.string.bulletinsheading);
			}else{
				setText(strtitle);
			}

			// Reads the same "ModuleID" extra as moduleId, but defaults to ActivityPicker.BULLETIN
			// when it is absent; this value is sent as "mid" and used in the cache names.
			callingFromModule =this.getIntent().getIntExtra("ModuleID",ActivityPicker.BULLETIN);
			mID = String.valueOf(12);
			feedId = this.getIntent().getStringExtra("feedId");

			if (!TextUtils.isEmpty(feedId)) {
				filterByFeed = true;
			}


			// In a district app with saved schools, the forward button is labelled Schools from
			// the start, and onForwardButtonPressed opens the school picker.
			if(ApplicationController.isDistrictApp && ApplicationController.isSchoolsSaved)
			{
				forwardButton.setVisibility(View.VISIBLE);
				forwardTextView.setText(getResources().getString(R.string.schools));
				forwardTextView.setVisibility(View.VISIBLE);
			}

			// A caller can open the list already filtered by passing "filterBy"; without it the
			// filter stays empty and all items show.
			if(getIntent().hasExtra("filterBy")){
				strFilterBy = getIntent().getStringExtra("filterBy");
			}

			retreiveFeed();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		UpdateAllReadForBadgeCount();
	}
	@Override
	protected void onBackButtonPressed(View view) {
		super.onBackButtonPressed(view);
		UpdateAllReadForBadgeCount();
	}


	@Override
	protected void retreiveFeed() {
		// Each call resets the screen: progress is shown, the empty message hidden, data cleared
		// and the adapter removed, so a reload after a new filter starts from a blank list.
		progressBar.setVisibility(View.VISIBLE);

		ArrayList<BasicNameValuePair> params = new ArrayList<>();
		if (filterByFeed) {
			params.add(new BasicNameValuePair("feedid", feedId));
		}
		backgroundTextView.setVisibility(View.GONE);
		this.data = null;
		listView.setAdapter(null);

		String feedTag = null;
		int feedUrlResId = R.string.bulletinsFeed;

		BasicNameValuePair schoolFeed;

		BulletinFeedParser mParser = new BulletinFeedParser(this);

		if(ApplicationController.isDistrictApp && isDistrict){
			// School parameters are looked up for the fixed id "12" in mID; a null result shows a
			// prompt and starts no download.
			schoolFeed = SchoolDataReader.getSchoolFeedParms(context, String.valueOf(mID));

			if (schoolFeed==null) {
				listView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				backgroundTextView.setVisibility(View.VISIBLE);
				backgroundTextView.setText("Select a category to see Bulletins");
			}else{
				// The request carries the school pair, "mid", "smid", "format=json", and "feedid"
				// first when filterByFeed is set.
				params.add(schoolFeed);
				params.add(new BasicNameValuePair("mid", "" + callingFromModule));
				params.add(new BasicNameValuePair("smid", "" + smid));
				params.add(new BasicNameValuePair("format", "json"));
				String url = Utils.buildFeedUrl(this, feedUrlResId, params);
				// For module 12 the tag is "bulletins_12". The district cache name is plain
				// "bulletins", while the other branch uses "bulletins12_" and the sub-module id.
				feedTag = "bulletins" + "_" + callingFromModule;
				// Results come back through onGsonReceived because this activity is passed as the
				// listener; this call always passes true for the boolean flag.
				downloadTask = new DownloadOrRetrieveTask
						(this, feedTag, null, "bulletins", url, this.data , BulletinsData.class,mParser,true,this);
				downloadTask.execute();
			}

			// The district path ends here whether or not a download was started.
			return;
		}else{

			if (this.data!=null&&!this.data.getItem().getNewsItems().isEmpty()) {
				onGsonReceived(this.data, 200);
			}else{
				params.add(new BasicNameValuePair("mid", "" + callingFromModule));
				params.add(new BasicNameValuePair("smid", "" + smid));
				params.add(new BasicNameValuePair("format", "json"));
				String url = Utils.buildFeedUrl(this, feedUrlResId, params);
				feedTag = "bulletins" + "_" + callingFromModule;
				downloadTask = new DownloadOrRetrieveTask
						(this, feedTag, null, "bulletins"+callingFromModule+"_"+smid, url, this.data , BulletinsData.class,mParser,filterByFeed,this);
				downloadTask.execute();
			}

		}

	}



	@Override
	protected void onListItemClick(ListView listView, View v, int position,
	                               long id) {
		// The tapped item is marked read under its GUID, and its dot is cleared and tinted at
		// once, so the row changes without rebuilding the adapter.
		mPrefs.edit().putBoolean(newsItems.get(position).getiServGUID(), true).apply();
		ImageView dotImageView = (ImageView) v.findViewById(R.id.bulletins_row_dot);
		dotImageView.setImageDrawable(null);
		dotImageView.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.checklist_empty_radio_color), PorterDuff.Mode.SRC_IN);
		try{
			Intent intent = new Intent();
			// Items without a description open in the web view instead of the detail screen. The
			// first attachment's URL is preferred over the item link. An empty attachment list
			// falls back to the item link.
			if(newsItems.get(position).isDescriptionEmpty()){
				if(!newsItems.get(position).getAttachment().isEmpty() && newsItems.get(position).getAttachment().get(0).getUrl() != null){
					intent.setClass(Bulletins.this, URLWebViewAPI.class);
					intent.putExtra("Url", newsItems.get(position).getAttachment().get(0).getUrl());
				}else{
					intent.setClass(this, URLWebViewAPI.class);
					intent.putExtra("Url", newsItems.get(position).getLink());
				}
			}else{
				intent.setClass(this, BulletinsDetails.class);
				// The whole NewsItem is passed as a Parcelable under "details".
				intent.putExtra("details", (Parcelable) newsItems.get(position));
			}

			startActivity(intent);
			// The event uses the activity title as its label and the item title as its value.
			ApplicationController.sendTrackerEvent("Selected News Item",
					this.getActivityTitle().toString(), newsItems.get(position).getTitle(), 0);
		}catch(IndexOutOfBoundsException e){
			e.printStackTrace();
		}
		// The all-read summary is recomputed right after this item was marked read.
		UpdateAllReadForBadgeCount();
	}

	@Override
	protected void onForwardButtonPressed(View view) {
		// District apps pick a school, fixed to module 12. Otherwise the categories from the
		// loaded feed are offered once data is set.
		if(ApplicationController.isDistrictApp)
		{
			Intent intent = new Intent(Bulletins.this, SchoolCategoryListActivity.class);
			intent.putExtra("ModuleID", 12);
			startActivityForResult(intent, 0);
		}
		else if (data != null)
		{
			Intent intent = new Intent(Bulletins.this, BulletinsCategories.class);
			intent.putStringArrayListExtra("categories", (ArrayList<String>) data.getItem().getCategories());
			startActivityForResult(intent, 0);
		}


	}

	/**
	 * Any result from either picker, including a cancel, triggers a reload. The filter changes
	 * only when the returned intent carries "filterBy", so a cancel reloads with the previous
	 * filter; the parameter data hides the field of the same name.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null && data.hasExtra("filterBy")){
			strFilterBy = data.getStringExtra("filterBy");
		}
		retreiveFeed();
	}

	public void onFeedRetrevied(int resultCode) {

	}

	/**
	 * Applies the same category filter as AsynLoadDataFromHTML, but rewrites each kept item's
	 * description from HTML to plain text in place, on the shared items. The Categories button is
	 * offered only when the list is unfiltered.
	 */
	@Override
	protected void setList() {
		if (strFilterBy.length() > 0) {
			newsItems = new ArrayList<NewsItem>();
			for (NewsItem item : data.getItem().getNewsItems()) {
				if (item.getCategory().equalsIgnoreCase(strFilterBy)) {
					item.setDescription(Html.fromHtml(item.getDescription(), 0).toString());
					newsItems.add(item);
				}
			}
			listView.setAdapter(new CustomAdapter(this, newsItems, R.layout.bulletins_bulletins_row));
			listView.setVisibility(View.VISIBLE);
			listView.requestFocus();
		} else {
			newsItems = new ArrayList<NewsItem>();
			for (NewsItem item : data.getItem().getNewsItems()) {
				item.setDescription(Html.fromHtml(item.getDescription(), 0).toString());
				newsItems.add(item);
			}
			listView.setAdapter(new CustomAdapter(this, newsItems, R.layout.bulletins_bulletins_row));
			listView.setVisibility(View.VISIBLE);
			listView.requestFocus();
			showCategoriesButton();
		}
		progressBar.setVisibility(View.GONE);

		setListPositon();
	}

	private void showCategoriesButton() {
		// The button appears only with two or more categories; with zero or one it stays hidden.
		if (data.getItem().getCategories().size() > 1) {
			forwardButton.setVisibility(View.VISIBLE);
			forwardTextView.setText(getResources().getString(R.string.categories));
			forwardTextView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onGsonReceived(Object modelData, int resultCode) {
		if (resultCode == 200) {
			data = (BulletinsData)modelData;
			if (data!=null&&!data.getItem().getNewsItems().isEmpty()) {
				new AsynLoadDataFromHTML().execute();
			}else{
				progressBar.setVisibility(View.GONE);
				backgroundTextView.setVisibility(View.VISIBLE);
				backgroundTextView.setText(getString(R.string.noBulletinData));
			}
		} else {
			progressBar.setVisibility(View.GONE);
			backgroundTextView.setVisibility(View.VISIBLE);
			backgroundTextView.setText(getString(R.string.noBulletinData));

		}
	}

	/**
	 * Caches a row's four views and is stored as the row tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	private static class ViewHolder {
		TextView label;

		TextView des;
		TextView Date;
		ImageView dot;

		public ViewHolder(View row) {
			this.label = (TextView) row.findViewById(R.id.bulletins_row_title);

			this.des = (TextView) row.findViewById(R.id.bulletins_row_desc);
			this.Date = (TextView) row.findViewById(R.id.bulletins_row_date);
			this.dot = (ImageView) row.findViewById(R.id.bulletins_row_dot);
		}
	}

	/**
	 * Binds each row's title, short description, reformatted publication date and a dot that shows
	 * read state.
	 */
	private class CustomAdapter extends ArrayAdapter<NewsItem> {
		private final int resourceID;

		CustomAdapter(Context context, List<NewsItem> objects,
		              int textViewResourceId) {
			super(context, textViewResourceId, objects);
			this.resourceID = textViewResourceId;

		}

		@Override
		public View getView(final int position, View convertView,
		                    ViewGroup parent) {
			View row = convertView;
			ViewHolder holder = null;
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) this.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(this.resourceID, null);
				holder = new ViewHolder(row);
				// The dot background is tinted once, when the row is first inflated.
				holder.dot.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.checklist_empty_radio_color), PorterDuff.Mode.SRC_IN);
				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}
			row.setSelected(true);

			holder.label.setText(getItem(position).getTitle());

			String str = getItem(position).getShortdescription();
			// The short description is rendered only when present. Otherwise the view is cleared.
			if(str != null && !str.isEmpty() )
				holder.des.setText(Html.fromHtml(str));
			else
				holder.des.setText("");

			String dtStart = getItem(position).getPubDate();
			// The raw publication date is passed through getDateString before display.
			dtStart = getDateString(dtStart);
			holder.Date.setText(dtStart);

			// A read item (GUID stored as true) shows only the tinted background, while an unread
			// one gets the bluecircle image tinted with the same color.
			if (mPrefs.getBoolean(getItem(position).getiServGUID(), false)) {
				holder.dot.setImageDrawable(null);
				holder.dot.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.checklist_empty_radio_color), PorterDuff.Mode.SRC_IN);
			} else {
				holder.dot.setImageResource(R.drawable.bluecircle);
				holder.dot.getDrawable().setColorFilter(ContextCompat.getColor(context, R.color.checklist_empty_radio_color), PorterDuff.Mode.SRC_IN);
			}
			Log.d("ServGUID ", getItem(position).getiServGUID());

			// Each row passes through the activity's getCustomRow before it is returned.
			return context.getCustomRow(context, row);

		}
	}

	/**
	 * Builds the filtered item list off the UI thread into loadedItems. onPostExecute, which runs
	 * on the UI thread, is the only place it becomes newsItems and reaches the list view.
	 */
	class AsynLoadDataFromHTML extends AsyncTask<Void, Void, Void> {
		private ArrayList<NewsItem> loadedItems;

		@Override
		protected Void doInBackground(Void... arg0) {
			if (strFilterBy.length() > 0) {
				loadedItems = new ArrayList<NewsItem>();
				for (NewsItem item : data.getItem().getNewsItems()) {
					if (item.getCategory().equalsIgnoreCase(strFilterBy)) {
						item.setDescription(item.getDescription());
						loadedItems.add(item);
					}
				}
			} else {
				loadedItems = new ArrayList<NewsItem>();
				for (NewsItem item : data.getItem().getNewsItems()) {
					item.setDescription(item.getDescription());
					loadedItems.add(item);
				}
			}
			return null;
		}



		@Override
		protected void onPostExecute(Void result) {
			newsItems = loadedItems;
			listView.setAdapter(new CustomAdapter(Bulletins.this, newsItems,R.layout.bulletins_bulletins_row));

			listView.setVisibility(View.VISIBLE);
			listView.requestFocus();
			// The list is shown here, not by setList, so the Categories button is offered here too;
			// a district app keeps its Schools button, which onForwardButtonPressed serves.
			if (strFilterBy.length() == 0 && !ApplicationController.isDistrictApp) {
				showCategoriesButton();
			}
			progressBar.setVisibility(View.GONE);

			setListPositon();
			super.onPostExecute(result);
		}

	}

	/**
	 * Writes false at the first unread item and stops, or true only when every listed item is
	 * read. For three items with the second unread, it writes false after checking two. A null
	 * list writes nothing, and an empty list writes true.
	 */
	private void UpdateAllReadForBadgeCount(){
		if(newsItems!= null){
			for(NewsItem item : newsItems) {
				if(!mPrefs.getBoolean(item.getiServGUID(), false)){
					mPrefs.edit().putBoolean("bulletins_all_read", false).apply();
					return;
				}
			}
			mPrefs.edit().putBoolean("bulletins_all_read", true).apply();
		}

	}
}
