/*
 * Lets the user tick district categories inside the framed base layout and saves the full list
 * when Done is pressed. onResume calls retreiveFeed, which downloads through
 * DownloadOrRetrieveTask or reuses the parser's cached list. onFeedRetrevied then marks saved ids
 * active, sorts by name and calls setList, which binds an adapter whose click listener flips each
 * entry's active flag. The forward text view labelled Done triggers updateDatabase and finish,
 * while both back paths open Info with module id 28. context, progressBar, forwardTextView and
 * forwardButton are inherited from BaseFrameActivity.
 */
package com.talredex.Mirivex.District.Activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.District.Model.DistrictCategory;
import com.talredex.Mirivex.District.Parser.DistrictCategoryFeedParser;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.Info.Activity.Info;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.DatabaseHelper;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DistrictCategoryLanding extends BaseFrameActivity implements
		OnFeedRetreivedListener {

	private ListView listView;
	DistrictCategoryFeedParser parser;
	/**
	 * Working list shown and edited by the adapter; replaced by the parser's list once the feed
	 * arrives.
	 */
	List<DistrictCategory> categories;
	/**
	 * Two density-independent pixels converted by Utils.dipConverter, used as checkbox icon
	 * padding.
	 */
	private int UNIT_2;
	private TextView btnDone;
	String title;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentPane(R.layout.district_category_popup);
		// The caller may pass the screen title in the Title extra; without it, the categories
		// string resource is used.
		title = getIntent().getStringExtra("Title");
		if (title == null)
			title = getResources().getString(R.string.categories);
		setActivityTitle(title);

		UNIT_2 = Utils.dipConverter(context, 2);
		categories = new ArrayList<DistrictCategory>();
		parser = new DistrictCategoryFeedParser();

		ImageView headerImage = (ImageView) findViewById(R.id.school_category_main_logo);
		headerImage.setImageDrawable(Utils.getCustomDrawable(context,
				R.drawable.icon));
		headerImage.setAdjustViewBounds(true);
		headerImage.setScaleType(ImageView.ScaleType.FIT_XY);
		// The cast still requires a RelativeLayout parent, even though the logo is sized and then
		// hidden on this screen.
		RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) headerImage
				.getLayoutParams();
		imageParams.width = Utils.dipConverter(context, 100);
		imageParams.height = Utils.dipConverter(context, 100);
		headerImage.setLayoutParams(imageParams);
		headerImage.setVisibility(View.GONE);

		// The inherited forward text view becomes the Done control, and the forward button is
		// hidden so only the text shows.
		forwardTextView.setVisibility(View.VISIBLE);
		forwardTextView.setText("Done");
		forwardTextView.setTypeface(null, Typeface.BOLD);
		forwardButton.setVisibility(View.GONE);

		btnDone = (TextView) findViewById(R.id.school_Category_submit);
		// The submit button is kept invisible rather than removed, because setList keeps updating
		// its label.
		btnDone.setVisibility(View.INVISIBLE);
		listView = (ListView) findViewById(R.id.school_Category_listview);

		Utils.enableFocusToList(context, listView);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on each resume; a filled parser skips the download and only rebuilds the list.
		retreiveFeed();
	}

	private void updateDatabase() {
		Log.d("Writing to DB", " Category: " + categories.size());

		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		// The table is cleared, then every category is written with its active flag. For example,
		// five fetched categories with two ticked give five rows, two of them with active 1.
		db.delete("categories", null, null);
		for (DistrictCategory category : categories) {
			ContentValues values = new ContentValues();
			values.put("categoryId", category.getCatId());
			values.put("categoryName", category.getCatName());
			values.put("active", category.isActive());
			// CONFLICT_IGNORE skips a row that would break a table constraint instead of failing
			// the insert.
			db.insertWithOnConflict("categories", null, values,
					SQLiteDatabase.CONFLICT_IGNORE);
		}
		db.close();
	}

	/*
	 * Download or retrieve the category list
	 */
	protected void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);

		// An empty parser list means no feed has been parsed yet; the task reports back through
		// onFeedRetrevied.
		if (parser.getCategories().isEmpty())
			new DownloadOrRetrieveTask(this, "Categories", null,
					Utils.buildFeedUrl(context, R.string.districtCategory),
					parser, true, this).execute();
		else {
			setList();
		}
	}

	/*
	 * Set adapter to list of categories
	 */
	protected void setList() {

		progressBar.setVisibility(View.GONE);
		// Wraps the current categories list, so the adapter and the click listener work on the
		// same objects.
		final CategoryAdapter adapter = new CategoryAdapter(context,
				R.layout.ui_curvedlist_row, categories);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listview, View view,
					int position, long id) {
				ImageView image = (ImageView) view
						.findViewById(R.id.ui_curvedlist_icon);
				// The clicked row is redrawn in place: the background is reset and the checkmark
				// cleared, then re-added only if the entry becomes active.
				Drawable base = context.getResources().getDrawable(
						R.drawable.dis_checkbox);
				image.setBackgroundDrawable(ApplicationController
						.isXXHighResolution ? Utils.resizeToXXhdpi(context,
						base) : base);
				image.setPadding(UNIT_2, UNIT_2, UNIT_2, UNIT_2);
				// The tag is the object getView stored for this position, so both setActive calls
				// flip one entry: 1 becomes 0, and anything else becomes 1.
				DistrictCategory item = (DistrictCategory) view.getTag();
				image.setImageDrawable(null);
				if (item.isActive() == 1) {
					item.setActive(0);
					categories.get(position).setActive(0);
				} else {
					categories.get(position).setActive(1);
					item.setActive(1);
					base = context.getResources().getDrawable(
							R.drawable.checkmark);
					image.setImageDrawable(ApplicationController
							.isXXHighResolution ? Utils.resizeToXXhdpi(
							context, base) : base);
				}

				// Label recomputed over the whole list: Skip when nothing is active, otherwise
				// Continue.
				btnDone.setText("Skip");
				for (DistrictCategory category : categories) {
					if (category.isActive() == 1) {
						btnDone.setText("Continue");
						break;
					}
				}

			}
		});
		btnDone.setText("Skip");
		for (DistrictCategory category : categories) {
			if (category.isActive() == 1) {
				btnDone.setText("Continue");
				break;
			}
		}

	}

	@Override
	public void onFeedRetrevied(int aDownloadStatus) {
		progressBar.setVisibility(View.GONE);
		// An empty feed result closes the screen instead of showing an empty list.
		if (!parser.getCategories().isEmpty()) {
			categories = parser.getCategories();
			// Saved categories are matched by id, and each match in the fresh list is marked
			// active. Unmatched saved ids are ignored.
			List<DistrictCategory> savedCategories = SchoolDataReader
					.getDistrictCategory(context);
			if (savedCategories != null && !savedCategories.isEmpty()) {
				for (DistrictCategory catselected : savedCategories) {
					for (DistrictCategory catAvailable : categories) {
						if (catselected.getCatId() == catAvailable.getCatId()) {
							catAvailable.setActive(1);
							break;
						}
					}
				}
			}
			/*
			 * Sort categories based on it names alphabetically, using Java's
			 * built-in sort() method
			 */

			synchronized (categories) {
				// compareTo is case-sensitive, so "Zoo" sorts before "art"; a null name would
				// throw.
				Collections.sort(categories, new Comparator<DistrictCategory>() {
					public int compare(DistrictCategory lhs,
							DistrictCategory rhs) {
						return lhs.getCatName().compareTo(rhs.getCatName());
					}
				});
			}

			setList();

		}else {
			finish();
		}
	}
	/**
	 * The base class handles the press first, then every category is saved and the screen closes.
	 */
	@Override
	protected void onForwardButtonPressed(View view) {
		super.onForwardButtonPressed(view);
		updateDatabase();
		finish();
	}
	/**
	 * After the base handling, opens Info with ModuleID 28.
	 */
	@Override
	protected void onBackButtonPressed(View view) {
		super.onBackButtonPressed(view);
		Intent i = new Intent(this, Info.class);
		i.putExtra("ModuleID", 28);
		startActivity(i);
	}

	/**
	 * Hardware back runs the base handling first, then also opens Info with ModuleID 28.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent i = new Intent(this, Info.class);
		i.putExtra("ModuleID", 28);
		startActivity(i);
	}

	/*
	 * Adapter for categories list
	 */

	private class CategoryAdapter extends ArrayAdapter<DistrictCategory> {

		private int resource;

		public CategoryAdapter(Context context, int resource,
				List<DistrictCategory> objects) {
			super(context, resource, objects);
			this.resource = resource;

		}

		@Override
		public int getCount() {
			// Counts the outer categories field, the same list setList passes in.
			return categories.size();
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled, so the icon and checkmark are reset on every call to avoid
			// showing a previous entry's state.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(resource, null);

			}

			ImageView image = (ImageView) convertView
					.findViewById(R.id.ui_curvedlist_icon);
			Drawable base = context.getResources().getDrawable(
					R.drawable.dis_checkbox);
			image.setBackgroundDrawable(ApplicationController
					.isXXHighResolution ? Utils.resizeToXXhdpi(context, base)
					: base);
			image.setPadding(UNIT_2, UNIT_2, UNIT_2, UNIT_2);
			image.setImageDrawable(null);

			if (categories.get(position).isActive() == 1) {
				base = context.getResources().getDrawable(R.drawable.checkmark);
				image.setImageDrawable(ApplicationController
						.isXXHighResolution ? Utils.resizeToXXhdpi(context,
						base) : base);
			}

			TextView title = (TextView) convertView
					.findViewById(R.id.ui_curvedlist_title);
			// The name is shown as plain text, without HTML parsing.
			title.setText(getItem(position).getCatName());
			title.setTextColor(Color.BLACK);
			title.setSingleLine(true);
			title.setPadding(Utils.dipConverter(context, 8), 0, 0, 0);

			ImageView arrow = (ImageView) convertView
					.findViewById(R.id.ui_curvedlist_arrowimage);
			arrow.setVisibility(View.GONE);
			// The tag hands the entry to onItemClick.
			convertView.setTag(getItem(position));

			convertView.setBackgroundDrawable(null);

			return convertView;
		}

	}
}
