/*
 * Shows a checklist of schools, lets the user mark which are active, and saves the active ones to
 * the school_campus table. onCreate reads the showAll flag into findAll, sets up the views and
 * loads saved rows into schools. onResume then fetches the school feed, or reuses data the parser
 * already holds, and onFeedRetrevied calls setList. setList merges the feed with the saved schools
 * into a sorted adapter. Taps flip each School's active flag, and Done writes the choices back
 * through updateDatabase and then opens the category screen or another instance of this popup.
 * Back presses do nothing.
 */
package com.talredex.Mirivex.District.Activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.District.Model.School;
import com.talredex.Mirivex.District.Parser.SchoolFeedParser;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.DatabaseHelper;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class DistrictAddSchoolPopup extends Activity implements
		OnFeedRetreivedListener {
	/**
	 * onCreateDialog ignores the id, so both constants produce the same no-data dialog.
	 */
	public static final int DIALOG_NO_NET = 1;
	public static final int DIALOG_NO_DATA = 0;
	private Context context;
	private TextView tvAddSchool;
	private ListView listView;
	private SchoolListAdapter adapter;
	/**
	 * Saved rows other than the schoolId "0" default; in findAll mode setList replaces it with the
	 * merged list.
	 */
	private List<School> schools;
	private SchoolFeedParser schoolFeed;
	private Button btnDone;
	private TextView tvSavedSchool;
	private EditText searchText;
	private ProgressBar progressBar;
	private ImageView logo;
	private String TAG = "SchoolLanding";
	private DatabaseHelper dbHelper;
	/**
	 * In findAll mode, true while no school in adapter.schools is active; Done uses it to pick the
	 * next screen.
	 */
	private boolean skip = true;
	boolean findAll;
	/**
	 * Two density-independent pixels converted to pixels, used as padding around the check icon.
	 */
	private int UNIT_2;

	/**
	 * 
	 * Called when activity is first created.
	 * 
	 * Sets up the views and loads the saved schools.
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.district_checklist_popup);
		context = this;
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras, because getExtras() returns null when it has
		// none.
		findAll = extras.getBoolean("showAll", false);

		UNIT_2 = Utils.dipConverter(context, 2);
		listView = (ListView) findViewById(R.id.school_landing_listview);
		btnDone = (Button) findViewById(R.id.school_landing_submit);
		tvAddSchool = (TextView) findViewById(R.id.school_landing_addschool);
		tvSavedSchool = (TextView) findViewById(R.id.school_landing_savedschool);
		searchText = (EditText) findViewById(R.id.school_landing_searchtext);
		progressBar = (ProgressBar) findViewById(R.id.district_landing_progressBar);

		logo = (ImageView) findViewById(R.id.school_landing_main_logo);
		logo.setImageBitmap(Utils.highlightImage((BitmapDrawable) getResources().getDrawable(R.drawable.icon), context));
		logo.setAdjustViewBounds(true);
		logo.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logo.getLayoutParams();
		// The logo is fixed at 100 by 100 dp, stretched to fit with FIT_XY.
		params.width = Utils.dipConverter(context, 100);
		params.height = Utils.dipConverter(context, 100);
		logo.setLayoutParams(params);

		btnDone.setVisibility(View.VISIBLE);
		schoolFeed = new SchoolFeedParser();

		// In showAll mode the add-school and saved-school links are hidden.
		if (findAll) {
			tvAddSchool.setVisibility(View.GONE);
			tvSavedSchool.setVisibility(View.GONE);
		}

		tvAddSchool.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes this popup and opens a fresh one that lists all schools.
				finish();
				Intent showSchools = new Intent(context,DistrictAddSchoolPopup.class);
				showSchools.putExtra("showAll", true);
				startActivity(showSchools);
			}
		});

		btnDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passing true empties the table, so only the current selection remains
				// afterwards.
				updateDatabase(true);
				finish();

				// A findAll feed with fewer than 10 schools opens nothing further. Otherwise,
				// findAll with nothing selected and categories present opens the category screen.
				// Any other findAll case reopens the popup with showAll false, and the non-findAll
				// case opens categories only if hasCategory is set.
				if (findAll && schoolFeed!=null && schoolFeed.getSchools().size() < 10) {
					finish();
				} else {
					if (skip && findAll && ApplicationController.hasCategory) {
						startActivity(new Intent(context,DistrictCategoryActivity.class));
					} else if (findAll) {
						Intent showSchools = new Intent(context,DistrictAddSchoolPopup.class);
						showSchools.putExtra("showAll", false);
						startActivity(showSchools);
					} else {
						if (ApplicationController.hasCategory) {
							startActivity(new Intent(context,DistrictCategoryActivity.class));
						} 
					}
				}
			}
		});

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		dbHelper = new DatabaseHelper(context);
		// Must run before setList, which reads schools.
		loadSavedSchools();
		Utils.enableFocusToList(context, listView);
		listView.setOnItemClickListener(onListItemClick);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume; retreiveFeed skips the download once the parser has schools.
		retreiveFeed();
	}

	/**
	 * With hasMultipleActive the table is emptied first. If schools is then empty, it stays empty.
	 * Does nothing until setList has built the adapter.
	 */
	private void updateDatabase(boolean hasMultipleActive) {
		Log.d("Writing to DB", "Writing" + schools.size());
		if (adapter == null) {
			return;
		}
		// Opening the database and closing it happen within this call; the database is closed at
		// the end.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (hasMultipleActive) {
			db.delete("school_campus", null, null);
		}
		// The default row (schoolId "0", district display name, active "1") is written first, then
		// each active school.
		if (schools.size() > 0) {

			ContentValues values = new ContentValues();
			values.put("schoolId", "0");
			values.put("displayName", getString(R.string.district_display_name));
			values.put("shortName", getString(R.string.district_display_name));
			values.put("active", "1"); // Sets State to Active
			// CONFLICT_IGNORE skips a row that would violate a table constraint instead of
			// replacing the stored row.
			Long id = db.insertWithOnConflict("school_campus", null, values,
					SQLiteDatabase.CONFLICT_IGNORE);
			Log.i(TAG, "Add default district school :" + id);

			// Iterates the adapter's list, which carries the flags toggled by taps, not the
			// schools field.
			for (School school : adapter.schoolList) {
				if (school.isActive() == 0) {
					continue;
				}
				values = new ContentValues();
				values.put("schoolId", school.getSchoolID());
				values.put("displayName", school.getDisplayName());
				values.put("shortName", school.getshortName());
				values.put("active", school.isActive()); // Sets State to Active
				Long id1 = db.insertWithOnConflict("school_campus", null,
						values, SQLiteDatabase.CONFLICT_IGNORE);
				Log.i(TAG, "saved school:" + school.getDisplayName() + " :"
						+ id1);

			}

		}

		Utils.isSchoolConfigured(context);
		db.close();
	}

	AdapterView.OnItemClickListener onListItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View parentRow, int pos,
				long id) {
			

			// The icon is reset to the unchecked box first, and the checkmark is added only when
			// the school becomes active.
			ImageView checkIcon = ((ImageView) parentRow
					.findViewById(R.id.ui_curvedlist_icon));
			Drawable uncheckStateDrawable =context.getResources().getDrawable(R.drawable.dis_checkbox);
			checkIcon.setBackgroundDrawable(ApplicationController.isXXHighResolution? 
					Utils.resizeToXXhdpi(context, uncheckStateDrawable):uncheckStateDrawable);
			checkIcon.setPadding(UNIT_2, UNIT_2, UNIT_2, UNIT_2);
			checkIcon.setImageDrawable(null);

			// Relies on the row's tag holding its School, so the toggle changes that shared
			// object.
			School school = (School) parentRow.getTag();
			if (school.isActive() == 1) {
				school.setActive(0);
			} else {
				school.setActive(1);
				Drawable checkStateDrawable = context.getResources().getDrawable(R.drawable.checkmark);
				 checkIcon.setImageDrawable(ApplicationController.isXXHighResolution?
						 Utils.resizeToXXhdpi(context, checkStateDrawable):checkStateDrawable);

			}
			// Recomputes skip after each tap; for example, unchecking the only active school sets
			// it back to true.
			if (findAll) {
				skip = true;
				for (School sl : adapter.schools) {
					if (sl.isActive() == 1) {
						skip = false;
						break;
					}
				}
			}

		}
	};

	private void loadSavedSchools() {
		SQLiteDatabase db = null;
		try {

			db = dbHelper.getWritableDatabase();

			// Leaves out the schoolId "0" default row that updateDatabase writes.
			Cursor cursor = db.query("school_campus", new String[] { "_id",
					"schoolId", "displayName", "shortName", "active" },
					"schoolId !=?", new String[] { "0" }, null, null, null);

			schools = new ArrayList<School>();
			cursor.moveToFirst();
			// An empty table leaves schools as an empty list.
			if (cursor.getCount() != 0) {
				while (cursor.isAfterLast() == false) {
					School school = new School();
					int schId = cursor.getInt(cursor
							.getColumnIndex("schoolId"));
					school.setSchooldID(schId);
					school.setDisplayName(cursor.getString(cursor
							.getColumnIndex("displayName")));
					school.setshortName(cursor.getString(cursor
							.getColumnIndex("shortName")));
					school.setActive(cursor.getInt(cursor
							.getColumnIndex("active")));
					schools.add(school);
					cursor.moveToNext();
				}
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			// Errors are swallowed; schools keeps whatever was assigned before the failure.
			if(db!=null) db.close();
		}

	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		progressBar.setVisibility(View.GONE);

		// Only status 200 with a non-empty parse builds the list; an empty feed or any other
		// status shows the no-data dialog.
		switch (statusCode) {
		case 200:
				if (!schoolFeed.getSchools().isEmpty()) {
						setList();
				} else {
					showDialog(DIALOG_NO_DATA);
				}
			break;
		default:
			showDialog(DIALOG_NO_DATA);
			break;
		}
	}

	/**
	 * The no-data dialog: Retry loads the schools again, Cancel closes the popup.
	 */
	@Override
	protected android.app.Dialog onCreateDialog(int id) {
		// The id is not checked, so every showDialog call gets this Retry/Cancel dialog.
		return new android.app.AlertDialog.Builder(this)
				.setMessage(R.string.noDataMessage)
				.setPositiveButton("Retry", (dialog, which) -> retreiveFeed())
				.setNegativeButton("Cancel", (dialog, which) -> finish())
				.create();
	}

	protected void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);

		// When the parser already holds schools, such as on a later resume, the network is skipped
		// and the callback runs directly with 200.
		if (!schoolFeed.getSchools().isEmpty()) {
			onFeedRetrevied(200);
		} else {  
			// The feed resource URL is followed by "?" and the parameter i set to the instance
			// name; this activity is passed as the listener that receives onFeedRetrevied.
			String strUrl = context.getResources().getString(R.string.districtSchoolFeed)+"?";
			 List<NameValuePair> params = new ArrayList<NameValuePair>();
			 params.add(new BasicNameValuePair("i", context.getResources().getString(R.string.instanceName)));

			new DownloadOrRetrieveTask(context, "Schools", null,
					Utils.buildFeedUrl(strUrl, params), schoolFeed, true,this).execute();
		}
	}

	protected void setList() {

		// A saved school whose ID is in the feed replaces the feed entry, keeping its saved active
		// flag. For example, feed IDs 5 and 7 plus saved ID 7 give feed 5 and saved 7. Saved
		// schools absent from the feed are dropped.
		LinkedHashMap<Integer, School> schoolMap = SchoolFeedParser
				.getSchoolMap();
		for (School school : schools) {
			if (schoolMap.containsKey(school.getSchoolID())) {
				schoolMap.remove(school.getSchoolID());
				schoolMap.put(school.getSchoolID(), school);
			}
		}

		ArrayList<School> mergedSchools = new ArrayList<School>(schoolMap.values());
		synchronized (mergedSchools) {
			// The comparison is case-sensitive String.compareTo, so "Zeta" sorts before "alpha".
			Collections.sort(mergedSchools, new Comparator<School>() {
				@Override
				public int compare(School left, School right) {
					return left.getDisplayName().compareTo(
							right.getDisplayName());
				}
			});
		}
		// In findAll mode schools then holds every listed school, so updateDatabase's size check
		// counts them all.
		if (findAll)
			schools = mergedSchools;

		// The old adapter's watcher is detached so that typing filters only the new adapter.
		if (adapter != null) {
			searchText.removeTextChangedListener(adapter.SearchTextWatcher);
		}
		adapter = new SchoolListAdapter(context,
				R.layout.ui_curvedlist_row, mergedSchools, schools);
		listView.setAdapter(adapter);
		listView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		searchText.addTextChangedListener(adapter.SearchTextWatcher);

		// Sets skip from the merged flags so Done behaves correctly before any tap.
		if (findAll) {
			skip = true;
			for (School sl : adapter.schools) {
				if (sl.isActive() == 1) {
					skip = false;
					break;
				}
			}
		}
	}

	/**
	 * The popup can be left only through Done, the add-school link or the dialog buttons.
	 */
	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen.
	}
	

}
