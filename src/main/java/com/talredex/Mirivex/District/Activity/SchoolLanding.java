/*
 * Shows the district's schools as a checklist and saves the user's choice as their set of active
 * schools. onCreate reads the saved rows of the school_campus table into `schools`. Each onResume
 * fetches the school feed, or reuses what was already parsed, and setList merges the feed with the
 * saved rows into one sorted, searchable adapter. Taps only flip each School's active flag in
 * memory. Done writes the active schools to the database, prunes district_categories, may start
 * push registration, and opens Info with ModuleID 28.
 */
package com.talredex.Mirivex.District.Activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Config.Parser.ConfigFeedParser;
import com.talredex.Mirivex.District.Model.School;
import com.talredex.Mirivex.District.Parser.SchoolFeedParser;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.Info.Activity.Info;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.DatabaseHelper;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.fcm.MirivexFCMInstanceIDService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * This class is created to show all schools available in a district. User can
 * select the schools he wants to monitor from these list.
 * 
 */
public class SchoolLanding extends BaseFrameActivity implements
		OnFeedRetreivedListener {
	private SchoolFeedParser schoolFeed;
	private ConfigFeedParser configFeedParser;
	/**
	 * True when the launching intent carries showAll; in that mode setList replaces `schools` with
	 * the full merged list.
	 */
	private boolean findAll;
	/**
	 * Saved schools read from school_campus, excluding the district row with schoolId 0.
	 */
	private List<School> schools;
	private ListView listView;
	private EditText searchText;
	private TextView tvAddSchool;
	private TextView tvSavedSchool;
	private DatabaseHelper dbHelper;
	private SchoolListAdapter adapter;
	private String TAG = "SchoolLanding";
	/**
	 * Two dip converted to pixels, used as checkbox padding on tapped rows.
	 */
	private int UNIT_2;
	private boolean isGCMReceiverRegistered=false;

	/**
	 * This method will be called once the SchooolLanding Activity is launched.
	 * Initializes required UI elements.
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		setContentPane(R.layout.district_checklist_main);
		UNIT_2 = Utils.dipConverter(context, 2);
		listView = (ListView) findViewById(R.id.school_landing_listview);
		tvAddSchool = (TextView) findViewById(R.id.school_landing_addschool);
		tvSavedSchool = (TextView) findViewById(R.id.school_landing_savedschool);
		searchText = (EditText) findViewById(R.id.school_landing_searchtext);
		
		// Config parser used to check the push settings once the user is done
		if (configFeedParser == null) {
			// The parser's constructor flag is the inverse of whether the useContact string
			// resource equals "true".
			configFeedParser = new ConfigFeedParser(
					!(getString(R.string.useContact).equals("true")));
		}
		schoolFeed = new SchoolFeedParser();
		setActivityTitle("My Schools");
		// The showAll extra selects full-list mode, which hides both the add-school and
		// saved-school links.
		if (getIntent().getExtras().getBoolean("showAll", false)) {
			findAll = true;
			tvAddSchool.setVisibility(View.GONE);
			tvSavedSchool.setVisibility(View.GONE);
		} else {
			findAll = false;
		}
		// Tapping add-school closes this screen and starts a new one with showAll set, so the full
		// list begins from a fresh activity.
		tvAddSchool.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				Intent intent = new Intent(context, SchoolLanding.class);
				intent.putExtra("showAll", true);
				startActivity(intent);
			}
		});
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Database helper used for saving the user selection.
		dbHelper = new DatabaseHelper(context);

		// Must run before onResume reaches setList, which merges `schools` into the feed map.
		loadSavedSchools();
		listView.setOnItemClickListener(onListItemClick);

		// The forward slot shows bold "Done" text instead of the button; pressing it reaches
		// onForwardButtonPressed.
		forwardButton.setVisibility(View.GONE);
		forwardTextView.setText("Done");
		forwardTextView.setTypeface(null, Typeface.BOLD);
		forwardTextView.setVisibility(View.VISIBLE);
		Utils.enableFocusToList(context,listView);
		
		
	}

	/**
	 * This Method will store user Selected Schools to databse whenever user hit
	 * done button
	 * 
	 * @param isAddDefaultSchool
	 */
	private void updateDatabase(boolean isAddDefaultSchool) {
		int itemSaved = 0;
		// Before the feed has loaded there is no adapter, so nothing is written and no categories
		// are cleaned up.
		if (adapter == null) {
			return;
		}
		Log.d(TAG, "Writing to DB" + schools.size());
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// With true the whole table is emptied first, so only the current selection remains;
		// onForwardButtonPressed always passes true.
		if (isAddDefaultSchool) {
			db.delete("school_campus", null, null);
		}
		// The district-wide row with schoolId "0" is always inserted. With CONFLICT_IGNORE, a row
		// that conflicts is left as it is.
		ContentValues values = new ContentValues();
		values.put("schoolId", "0");
		values.put("displayName", getString(R.string.district_display_name));
		values.put("shortName", getString(R.string.district_display_name));
		values.put("active", "1");
		Long response = db.insertWithOnConflict("school_campus", null, values,
				SQLiteDatabase.CONFLICT_IGNORE);
		Log.i(TAG, "Add default district school :" + response);

		/**
		 * If The user select one of the present school all the corresponding
		 * school information will be saved to database
		 */
		for (School school : adapter.schoolList) {
			if (school.isActive() == 0) {
				continue;
			}
			itemSaved = 1;
			values = new ContentValues();
			values.put("schoolId", school.getSchoolID());
			values.put("displayName", school.getDisplayName());
			values.put("shortName", school.getshortName());

			values.put("active", school.isActive());
			response = db.insertWithOnConflict("school_campus", null, values,
					SQLiteDatabase.CONFLICT_IGNORE);
			Log.i(TAG, "saved school:" + school.getDisplayName() + " :"
					+ response);
		}

		// If no school was active, the in-memory list is cleared and the table is emptied, which
		// also removes the district row inserted above.
		if (itemSaved == 0) {
			schools.clear();
			db.delete("school_campus", null, null);
		}
		// The database is closed here because cleanUpCategories opens its own.
		db.close();
		cleanUpCategories();
		Utils.isSchoolConfigured(context);
	}
	

	/*
	  (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try
		{
			// GCMRegistrar.onDestroy is called only when the flag is set, and any exception it
			// throws is logged and swallowed.
			if(isGCMReceiverRegistered)
			{
				GCMRegistrar.onDestroy(this);
			}
		}
		catch(Exception e)
		{
			Log.d("GCM","Receiver of this context not registered");
		}
		
	}

	/**
	 * This method will delete subscribed categories which are not present in
	 * the selected list of schools by user.
	 */
	private void cleanUpCategories() {
		try {
			// Builds a comma-terminated id list from the active entries of `schools`; active ids 5
			// and 12 give "5,12,".
			String schoolIds = "";
			for (School school : schools) {
				if (school.isActive() == 1) {
					schoolIds += school.getSchoolID() + ",";
				}

			}
			// With no active school, every subscribed category is deleted.
			if (TextUtils.isEmpty(schoolIds)) {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				db.execSQL("DELETE FROM district_categories");
				db.close();

			} else {
				// For ids "5,12," this runs "sid not in(0,5,12,999)", keeping district rows (0),
				// rows of active schools and rows with sid 999.
				String query = "DELETE FROM district_categories WHERE sid not in(0,"
						+ schoolIds + "999)";
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				db.execSQL(query);

				// The trailing comma is trimmed, giving "catid not in(0,5,12)". Among the sid 999
				// rows it keeps only those whose catid is 0 or an active school id.
				query = "DELETE FROM district_categories WHERE sid = 999 AND catid not in(0,"
						+ schoolIds.substring(0, schoolIds.length() - 1) + ")";
				db.execSQL(query);
				db.close();
			}

		} catch (Exception e) {
			Log.e(TAG, "Exception at clearDB");
		}
	}

	/**
	 * This method will load the schools if any available in the database.
	 */

	public void loadSavedSchools() {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {

			db = dbHelper.getWritableDatabase();

			// The district row (schoolId "0") is excluded, and rows are ordered by displayName.
			cursor = db.query("school_campus", new String[] { "_id",
					"schoolId", "displayName", "shortName", "active" },
					"schoolId !=?", new String[] { "0" }, null, null,
					"displayName");
			// The list is replaced on each call, not appended to.
			schools = new ArrayList<School>();
			// The count check keeps an empty result from being read.
			cursor.moveToFirst();
			if (cursor.getCount() != 0) {
				while (!cursor.isAfterLast()) {
					School school = new School();
					school.setSchooldID(cursor.getInt(cursor
							.getColumnIndex("schoolId")));
					school.setDisplayName(cursor.getString(cursor
							.getColumnIndex("displayName")));
					school.setshortName(cursor.getString(cursor
							.getColumnIndex("shortName")));
					school.setActive(cursor.getInt(cursor.getColumnIndex("active")));
					schools.add(school);
					cursor.moveToNext();

				}
			}

			cursor.close();
			db.close();

		} catch (Exception e) {
			// On failure the exception is swallowed and only the database is closed; `schools`
			// keeps whatever was built before the error.
			if (db != null) {
				db.close();
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume. Once the parser holds schools, no new download is made.
		retreiveFeed();
	}

	public void onFeedRetrevied(int statusCode) {
		progressBar.setVisibility(View.GONE);
		// A list is shown only for status 200 with at least one parsed school; otherwise dialog id
		// 0 is shown.
		if (statusCode == 200) {
			if (!schoolFeed.getSchools().isEmpty()) {
				setList();
			} else {
				showDialog(0);
			}
		} else {
			showDialog(0);

		}
	}

	/**
	 * To load the Schools list from District feed
	 */

	protected void retreiveFeed() {

		progressBar.setVisibility(View.VISIBLE);
		// The download starts only while the parser is empty. Otherwise onFeedRetrevied(200) is
		// called directly, so setList reruns with the cached data.
		if (schoolFeed.getSchools().isEmpty()) {
			NameValuePair nvp;
			// The feed URL is the districtSchoolFeed resource plus "?", then Utils.buildFeedUrl
			// adds the parameter "i" set to the instanceName resource.
			String feedUrl = context.getResources().getString(
					R.string.districtSchoolFeed)
					+ "?";

			List<NameValuePair> args = new ArrayList<NameValuePair>();
			nvp = new BasicNameValuePair("i", context.getResources()
					.getString(R.string.instanceName));
			args.add(nvp);

			feedUrl = Utils.buildFeedUrl(feedUrl, args);
			new DownloadOrRetrieveTask(this, "Schools", null, feedUrl,
					schoolFeed, true, this).execute();
		} else {
			onFeedRetrevied(200);
		}
	}

	/**
	 * This method will populate the list content on UI by merging both latest
	 * feed data rom District and saved schools in Database.
	 */

	protected void setList() {

		// Get the schools from schoolFeedSParser
		LinkedHashMap<Integer, School> schoolmap = SchoolFeedParser
				.getSchoolMap();
		for (School school : schools) {
			// Removing and re-putting a saved school puts the saved School object, with its active
			// flag, in place of the feed's entry. Saved schools missing from the feed do not
			// appear.
			if (schoolmap.containsKey(school.getSchoolID())) {
				schoolmap.remove(school.getSchoolID());
				schoolmap.put(school.getSchoolID(), school);
			}
		}
		List<School> schoollist = new ArrayList<School>(schoolmap.values());
		synchronized (schoollist) {
			// Sorts ascending by display name with String.compareTo, which is case-sensitive, so
			// "Zeta" sorts before "alpha".
			Collections.sort(schoollist, new Comparator<School>() {
				@Override
				public int compare(School s1, School s0) {
					return s1.getDisplayName().compareTo(s0.getDisplayName());

				}
			});
		}

		// In full-list mode, `schools` becomes the merged list, so updateDatabase's cleanup sees
		// every school.
		if (findAll) {
			schools = schoollist;
		}

		// The old adapter's watcher is removed first so that repeated setList calls don't stack
		// search listeners on the field.
		if (adapter != null) {
			searchText.removeTextChangedListener(adapter.SearchTextWatcher);
		}
		adapter = new SchoolListAdapter(SchoolLanding.this,
				R.layout.ui_curvedlist_row, schoollist, schools);

		listView.setAdapter(adapter);
		listView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		searchText.addTextChangedListener(adapter.SearchTextWatcher);

	}

	/**
	 * This will marks the user selected schools. Once the user press done other
	 * schools will be un-marked
	 */
	AdapterView.OnItemClickListener onListItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// The tapped row is redrawn directly. The checkbox background is set and its image
			// cleared, then the checkmark is added only when the school becomes active.
			ImageView mark = (ImageView) view
					.findViewById(R.id.ui_curvedlist_icon);
			mark.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.dis_checkbox));
			mark.setPadding(UNIT_2, UNIT_2, UNIT_2,
					UNIT_2);
			mark.setImageDrawable(null);

			School school = (School) parent.getItemAtPosition(position);
			// Only the in-memory flag flips; nothing is saved until Done.
			if (school.isActive() == 1) {
				school.setActive(0);
			} else {
				school.setActive(1);
				mark.setImageDrawable(context.getResources().getDrawable(
						R.drawable.checkmark));
			}

		};
	};

	@Override
	protected void onBackButtonPressed(View v) {
		// Back leaves without calling updateDatabase, so toggles made on this screen are not
		// saved.
		super.onBackButtonPressed(v);
		Intent intent = new Intent(this, Info.class);
		intent.putExtra("ModuleID", 28);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(this, Info.class);
		intent.putExtra("ModuleID", 28);
		startActivity(intent);
	}

	/**
	 * This method will invoke on Done button Press
	 */

	@Override
	protected void onForwardButtonPressed(View v) {
		super.onForwardButtonPressed(v);
		// Saves before reading the config, replacing the whole school_campus table with the
		// current selection.
		updateDatabase(true);

		// Push registration starts only when a cached config exists and has push enabled;
		// isPushCheckDone is reset to false first.
		configFeedParser.setModelData(Utils.readFromCache(
				ApplicationController.cacheDir,
				configFeedParser.getCacheFileName(), configFeedParser.getClass()));
		if(configFeedParser.getParsedData() != null && configFeedParser.getParsedData().isPushEnabled()){
			ApplicationController.isPushCheckDone = false;
	        MirivexFCMInstanceIDService.doPushRegistration();
		}
		Intent intent = new Intent(this, Info.class);
		intent.putExtra("ModuleID", 28);
		startActivity(intent);
		finish();
	}
}
