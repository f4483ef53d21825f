/*
 * Shows a full-screen list of district categories that the user ticks on or off, then saves the
 * ticked ones. onResume calls retreiveFeed, which either starts a DownloadOrRetrieveTask with this
 * activity as listener or, when the parser already holds categories, goes straight to setList.
 * onFeedRetrevied marks previously saved categories as active, sorts them by name and calls
 * setList. The categories field is shared by the click listener, the adapter and updateDatabase,
 * so a tick changes the same object that is later written. The done button saves the selection,
 * runs push registration and closes the screen, while the back key is ignored.
 */
package com.talredex.Mirivex.District.Activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.District.Model.DistrictCategory;
import com.talredex.Mirivex.District.Parser.DistrictCategoryFeedParser;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.DatabaseHelper;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.fcm.MirivexFCMInstanceIDService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DistrictCategoryActivity extends AppCompatActivity implements
		OnFeedRetreivedListener {
	String TAG = "DistrictCategoryActivity";

	ListView listView;
	DistrictCategoryFeedParser parser;
	/**
	 * Working list shown by the adapter. It is replaced by the parser's list once the feed
	 * arrives, and each entry's active flag (1 ticked, 0 not) is what updateDatabase reads.
	 */
	List<DistrictCategory> categories;
	/**
	 * Two density-independent pixels converted by Utils.dipConverter, used as padding around the
	 * checkbox icon in each row.
	 */
	private int UNIT_2;
	/**
	 * Label switches between Skip and Continue depending on whether any category is ticked.
	 */
	TextView btnDone;
	Context context;

	ProgressBar progressBar;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		UNIT_2 = Utils.dipConverter(this, 2);
		categories = new ArrayList<DistrictCategory>();
		parser = new DistrictCategoryFeedParser();

		setContentView(R.layout.district_category_popup);

		listView = (ListView) findViewById(R.id.school_Category_listview);
		progressBar = (ProgressBar) findViewById(R.id.district_landing_progressBar);

		btnDone = (TextView) findViewById(R.id.school_Category_submit);
		ImageView headerImage = (ImageView) findViewById(R.id.school_category_main_logo);
		// The cast requires the icon resource to be a bitmap drawable; any other drawable type
		// throws ClassCastException before highlightImage runs.
		headerImage.setImageBitmap(Utils.highlightImage(
				(BitmapDrawable) getResources().getDrawable(R.drawable.icon),
				context));
		headerImage.setAdjustViewBounds(true);
		headerImage.setScaleType(ImageView.ScaleType.FIT_XY);
		// The cast assumes the logo's parent is a RelativeLayout. With FIT_XY, the 100 dp square
		// box stretches the image regardless of its aspect ratio.
		RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) headerImage
				.getLayoutParams();
		imageParams.width = Utils.dipConverter(context, 100);
		imageParams.height = Utils.dipConverter(context, 100);
		headerImage.setLayoutParams(imageParams);

		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selection is written before push registration runs and before finish() ends
				// the screen.
				updateDatabase();
				MirivexFCMInstanceIDService.doPushRegistration();
				finish();
			}

		});

		Utils.enableFocusToList(context, listView);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so returning to the screen rebuilds the list from the parser's
		// cached categories instead of downloading again.
		retreiveFeed();
	}

	private void updateDatabase() {
		Log.d("Writing DB", "Writing" + categories.size());

		// Stays true (category prompt shown again) when no category is selected
		boolean showCategory = true;
		// All rows are deleted first so categories unticked since the last save do not survive;
		// only active entries are inserted again.
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		db.delete("categories", null, null);
		for (DistrictCategory category : categories) {
			if (category.isActive() == 0)
				continue;
			showCategory = false;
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
		// showCategory stays true only when nothing is ticked. For example, three categories all
		// at 0 leave the table empty and store true.
		SharedPreferences sp = context.getSharedPreferences(
				"u360prefs", MODE_PRIVATE);
		sp.edit().putBoolean("showCategory",
				showCategory).apply();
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
		// A new adapter is built on each call around the current categories list, so getCount and
		// getView see the same objects the click listener edits.
		CategoryAdapter adapter = new CategoryAdapter(context,
				R.layout.ui_curvedlist_row, categories);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listview, View view,
					int position, long id) {
				ImageView image = (ImageView) view
						.findViewById(R.id.ui_curvedlist_icon);
				// The clicked row is redrawn in place: the checkbox background is reset and the
				// checkmark cleared, then re-added only if the entry becomes active.
				Drawable base = context.getResources().getDrawable(
						R.drawable.dis_checkbox);
				image.setBackgroundDrawable(ApplicationController
						.isXXHighResolution ? Utils.resizeToXXhdpi(context,
						base) : base);
				image.setPadding(UNIT_2, UNIT_2, UNIT_2, UNIT_2);
				// The tag is the object getView stored with getItem(position), so both calls below
				// flip one entry. A value of 1 becomes 0, and anything else becomes 1.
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

				// The label is recomputed over the whole list: Skip when no entry is active,
				// Continue as soon as one active entry is found.
				btnDone.setText("Skip");
				for (DistrictCategory category : categories) {
					if (category.isActive() == 1) {
						btnDone.setText("Continue");
						break;
					}
				}

			}
		});
		// Sets the initial label, so categories restored as active from saved data show Continue
		// straight away.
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
			// active. Saved ids that the feed no longer contains are simply not found.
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

			synchronized (categories) {
				// String.compareTo is case-sensitive, so upper-case names sort first: "Zoo" comes
				// before "art". A null category name would throw here.
				Collections.sort(categories, new Comparator<DistrictCategory>() {
					@Override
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
			// Counts the outer categories field, which is the same list setList passes to the
			// constructor.
			return categories.size();
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled, so every visual property below is set on each call; otherwise a
			// reused row would keep the checkmark of the entry it showed before.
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
			// Names may contain HTML markup or entities, which fromHtml renders. The flag variant
			// is used from Android N onward, and the older overload is used below it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				title.setText(Html.fromHtml(getItem(position).getCatName(),
						Html.FROM_HTML_MODE_LEGACY));
			} else {
				title.setText(Html.fromHtml(getItem(position).getCatName()));
			}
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

	/**
	 * Left empty so the back key cannot leave the screen; the done button is the only way out.
	 */
	@Override
	public void onBackPressed() {

	}
}
