/*
 * Shows a grid of photos for one sport, inside a top-navigation screen whose other tabs open other
 * athletics sections. The photos come from the athletics photos feed, filtered by sport ID and,
 * when one is set, by the stored campus. onResume calls retreiveFeed, which downloads only while
 * the parser has no images and otherwise reports success directly. onFeedRetrevied then calls
 * setList or shows a toast or dialog. setList fills the gridView that addViewToContainer created,
 * and keeps a parallel list of high-resolution URLs; a tap hands that list and the position to the
 * slide viewer.
 */
package com.talredex.Mirivex.XAthletics.Nuo.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Activity.TopNavActivity;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.XAthletics.AthleticsTopNavActivitiyPicker;
import com.talredex.Mirivex.XMultimedia.Activity.Slide;
import com.talredex.Mirivex.XMultimedia.Model.MultimediaFeed;
import com.talredex.Mirivex.XMultimedia.Parser.MultimediaFeedParser;

import java.util.ArrayList;
import java.util.List;

public class SportsImageGrid  extends TopNavActivity {

	public static final String SPORTS_IMAGES = "SportsImages";
	protected String strGameName;
	protected String strSportID;
	private MultimediaFeedParser parser = new MultimediaFeedParser(true);


	/**
	 * Screen width in pixels, read once in onCreate and used for both the column width and the
	 * square cell size.
	 */
	private int width;
	private GridView gridView;
	private ArrayList<String> highResURLs = new ArrayList<String>();

	private Utils.ImageConfig normalSize = new Utils.ImageConfig() {
		@Override
		public int getWidth() {
			return (int) (100 * ApplicationController.density);
		}

		@Override
		public int getHeight() {
			return (int) (130 * ApplicationController.density);
		}

		@Override
		public boolean isFixAspect() {
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		width = getWindowManager().getDefaultDisplay().getWidth();

		strGameName = getIntent().getStringExtra("GameName");
		strSportID = getIntent().getStringExtra("SportID");

		titleTextView.setText(strGameName);
		setTitle(strGameName);
	}

	@Override
	protected void onResume() {
		super.onResume();
		retreiveFeed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(downloadTask != null){
			downloadTask.cancel(true);
		}
	}

	@Override
	protected void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		// The campus defaults to "none" when unset; "none" or an empty ID leaves the CampusId
		// parameter off.
		String selectedCampusID = getSharedPreferences("u360prefs", MODE_PRIVATE).getString("athleticsCampusID", "none");
		if (parser.getData() == null || parser.getData().getImages().size() == 0) {

			List<NameValuePair> customParams = new ArrayList<NameValuePair>();
			customParams.add(new BasicNameValuePair("s", strSportID));

			if ((!selectedCampusID.equals("none") && !selectedCampusID.isEmpty())) {customParams.add(new BasicNameValuePair("CampusId", selectedCampusID));}
			String feedUrl = Utils.buildFeedUrl(SportsImageGrid.this, R.string.athleticsPhotosFeed, customParams);

			// The cache key names the sport and campus, so each keeps its own photos.
			downloadTask = new DownloadOrRetrieveTask(SportsImageGrid.this, "Athletics_Photos_" + strSportID + "_" + selectedCampusID, null,
					feedUrl, parser, false, this);
			downloadTask.execute();
		} else {
			onFeedRetrevied(200);
		}
	}

	@Override
	protected void setList() {

		// Cleared first, so repeated calls, such as each resume that reuses parsed data, do not
		// append duplicate URLs.
		highResURLs.clear();
		// Built index for index with the adapter's images, so a grid position maps to that photo's
		// high-resolution URL.
		for (int i = 0; i < parser.getData().getImages().size(); i++) {
			highResURLs.add(parser.getData().getImages().get(i).getHighResURL());
		}
		gridView.setVisibility(View.VISIBLE);
		// Three columns with four 10 dp gaps: if dipConverter gives 30 px for 10 dp on a 1080 px
		// screen, 1080 - 120 = 960 and 960 / 3 = 320 px per column.
		int w = (width-(Utils.dipConverter(context, 10) * 4))/3;
		gridView.setColumnWidth(w);
		gridView.setAdapter(new ImageAdapter(SportsImageGrid.this, parser.getData().getImages()));
		progressBar.setVisibility(View.INVISIBLE);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(SportsImageGrid.this,
						((ApplicationController)getApplication()).getCustomClasses("slide", Slide.class));
				intent.putExtra("position", position);
				intent.putExtra("url", highResURLs);
				intent.putExtra("Title", strGameName);	
				intent.putExtra("callFrom", SPORTS_IMAGES);

				// Track the viewed image
				String tag = "Viewed Image";
				String event = getActivityTitle().toString();
				String label = highResURLs.get(position);
				int value = 0;
				ApplicationController.sendTrackerEvent(tag, event, label, value);

				startActivityForResult(intent, 0);
			}
		});

	}

	@Override
	public void onFeedRetrevied(int statusCode) {

		if (statusCode == 200) {
			if (parser.getData().getImages().size() > 0) {
				setList();
			} else {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(SportsImageGrid.this, R.string.athletics_pics_none, Toast.LENGTH_LONG).show();
			}

		} else {
			progressBar.setVisibility(View.GONE);
			showDialog(1);
		}
	}

	@Override
	protected void addViewToContainer(RelativeLayout container) {

		gridView = new GridView(this);
		gridView.setId(R.id.sports_imagegrid);
		gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 	ViewGroup.LayoutParams.FILL_PARENT));
		// AUTO_FIT with STRETCH_COLUMN_WIDTH fits as many columns of the width set in setList as
		// the screen allows, and spreads the spare space into them.
		gridView.setNumColumns(GridView.AUTO_FIT);
		gridView.setVerticalSpacing((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
		gridView.setHorizontalSpacing((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setGravity(Gravity.CENTER);
		
		setFocusFlowToBB(gridView, R.id.sports_imagegrid);
        // Links focus both ways between the grid and the last top-nav tab; the child-count check
        // avoids getChildAt(-1) when there are no tabs.
        if(topNavLayout.getChildCount() != 0){
		     gridView.setNextFocusUpId(topNavLayout.getChildAt(topNavLayout.getChildCount()-1).getId());
		     topNavLayout.getChildAt(topNavLayout.getChildCount()-1).setNextFocusRightId(R.id.sports_imagegrid);
        }
		container.addView(gridView);

	}

	@Override
	protected SubModuleData.SubModule getActiveSubModule() {
		// Returns the first sub-module whose code identifier is "athletics_photos", or null when
		// none matches.
		for (SubModuleData.SubModule subModuleitem : subModuleItems) {
			if (subModuleitem.getCodeIdentifier().equals(getCurrentCodeSegmentIdentifier())) {
				return subModuleitem;
			}
		}
		return null;
	}

	@Override
	protected void onTopNavClicked(View v, SubModuleData.SubModule subModuleItem) {
		// Tapping the current section does nothing. Any other tab starts the activity chosen by
		// AthleticsTopNavActivitiyPicker and finishes this one, so screens do not stack.
		if (!subModuleItem.getCodeIdentifier().equals(getCurrentCodeSegmentIdentifier())) {
			startActivity(AthleticsTopNavActivitiyPicker.pickActivity(this, subModuleItem,
					subModuleItems, strGameName, strSportID));
			finish();
		}
	}

	@Override
	protected void styleActiveColumn(View column, int index, int size) {
		TextView columnTV = (TextView) column.findViewById(R.id.submoduletopnav_row_title);
		// The last-index check comes first, so a single tab (size 1, index 0) gets the "last"
		// background, not the "first" one.
		if(index== (size -1)){
			columnTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.lastbgactive));
		}else if(index==0){
			columnTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.firstbgactive));
		}else{
			columnTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.middlebgactive));
		}
		columnTV.setTextColor(Color.WHITE);

	}

	@Override
	protected void styleInActiveColumn(View column, int index, int size) {
		TextView columnTV = (TextView) column.findViewById(R.id.submoduletopnav_row_title);
		// Same first, middle and last choice as styleActiveColumn, with the inactive drawables;
		// the text stays white in both states.
		if(index== (size -1)){
			columnTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.lastbg));
		}else if(index==0){
			columnTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.firstbg));
		}else{
			columnTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.middlebg));
		}
		columnTV.setTextColor(Color.WHITE);
	}

	@Override
	protected String getCurrentCodeSegmentIdentifier() {
		return "athletics_photos";
	}

	/**
	 * getItem returns the position itself rather than an image, so code that needs the photo
	 * indexes images or highResURLs.
	 */
	private class ImageAdapter extends BaseAdapter {
		private Activity context;
		private List<MultimediaFeed.Feed.Image> images;

		public ImageAdapter(Context c, List<MultimediaFeed.Feed.Image> images) {
			this.images = images;
			this.context = (Activity) c;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {  // if it's not recycled, initialize some attributes
				// New cells are square, w by w, matching the column width from setList; the
				// padding below is in raw pixels, not dp.
				imageView = new ImageView(context);				
				int w = (width-(Utils.dipConverter(context, 10) * 4))/3;
				imageView.setLayoutParams(new AbsListView.LayoutParams(w, w));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setPadding(4, 2, 4, 4);
			} else {
				imageView = (ImageView) convertView;
			}
			// The grid uses the low-resolution URL with normalSize (100 by 130 dp), while the
			// slide viewer gets the high-resolution list.
			String url = images.get(position).getLowResURL();
			imageView.setTag(url);
			Utils.displayImage(url, context, imageView, normalSize);
			return ((BaseActivity) context).getCustomRow(context, imageView);
		}
	}
}
