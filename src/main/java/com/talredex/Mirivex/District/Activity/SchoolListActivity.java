/*
 * Lists schools in two sections with headers: saved schools under a "my schools" header, then the
 * remaining feed schools under an "add more" header. Each resume fetches the feed or reuses what
 * was already parsed; getListData splits it into the two lists and setList rebuilds the adapter.
 * Tapping a row flips its active flag and inserts it into school_campus. An unsaved school then
 * moves to the saved section, calls the featchCategory hook and shows a confirmation, while a
 * saved row goes to the onListClicked hook. sectionIndex links the header positions to the click
 * handling.
 */
package com.talredex.Mirivex.District.Activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.District.Model.School;
import com.talredex.Mirivex.District.Parser.SchoolFeedParser;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.DatabaseHelper;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Select/Deselect list of Schools by getting District Feed
 *  */

public class SchoolListActivity extends BaseRetrieveListActivity {

	protected boolean isOneschoolpresent = false;
	private List<School> savedSchools;
	private List<School> unSavedSchools;
	/**
	 * List position of the "add more" header, one past the saved rows because the "my schools"
	 * header takes position 0.
	 */
	private int sectionIndex = 0;
	protected SavedSchoolListAdapter adapter;
	/**
	 * Scroll state captured before a click rebuilds the list, then restored in setList.
	 */
	Parcelable state;
	protected SchoolFeedParser schoolFeed = new SchoolFeedParser();
	private int moduleID;
	private static String TAG = "SchoolListActivity";

	/**
	 * Two dip converted to pixels, used as checkbox padding.
	 */
	int UNIT_2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		UNIT_2 = Utils.dipConverter(context, 2);
		// Uses 8 when the intent has no ModuleID extra.
		moduleID = getIntent().getIntExtra("ModuleID", 8);
		String title = getResources().getString(R.string.schools);
		setActivityTitle(title);
	}

	/**
	 * Overridden to check Retrieve the latest District Data by getting new
	 * school feed
	 */
	@Override
	protected void onResume() {
		super.onResume();
		retreiveFeed();
	}

	@Override
	protected void retreiveFeed() {

		progressBar.setVisibility(View.VISIBLE);

		// The download starts only while this instance's parser has no schools. Otherwise the
		// callback is called directly with 200.
		if (schoolFeed.getSchools().isEmpty()) {
			NameValuePair nvp;
			String feedUrl = context.getResources().getString(
					R.string.districtSchoolFeed)
					+ "?";

			List<NameValuePair> args = new ArrayList<NameValuePair>();
			nvp = new BasicNameValuePair("i", context.getResources()
					.getString(R.string.instanceName));
			args.add(nvp);

			feedUrl = Utils.buildFeedUrl(feedUrl, args);
			new DownloadOrRetrieveTask(context, "Schools", null, feedUrl,
					schoolFeed, true, this).execute();
		} else {
			onFeedRetrevied(200);
		}
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		progressBar.setVisibility(View.GONE);
		// The two lists are rebuilt only for status 200 with at least one school; otherwise dialog
		// id 0 is shown.
		if (statusCode == 200) {
			if (!schoolFeed.getSchools().isEmpty()) {
				getListData();
				setList();
			} else {
				showDialog(0);
			}

		} else {
			showDialog(0);

		}
	}

	@Override
	protected void onListItemClick(ListView listview, View v, int position,
			long id) {

		// getView stores each row's School as its tag. Header rows are disabled, so clicks come
		// only from school rows.
		School selectedSchoolItem = (School) v.getTag();

		// A position past the "add more" header means the school comes from the unsaved section.
		if (position > sectionIndex) {
			unSavedSchools.remove(selectedSchoolItem);
		}

		if (selectedSchoolItem.isActive() == 1) {
			selectedSchoolItem.setActive(0);
		} else {
			selectedSchoolItem.setActive(1);
		}

		// The row is inserted with CONFLICT_IGNORE, so if the table rejects it as a conflict, the
		// existing row stays as it was.
		AddNewSchool(selectedSchoolItem);
		if (position > sectionIndex) {
			featchCategory(selectedSchoolItem.getSchoolID());
			// The school is appended to the end of the saved list, unsorted; the next setList
			// moves the header below it.
			savedSchools.add(selectedSchoolItem);
			
			AlertDialog alert = new AlertDialog.Builder(this)
			.setTitle(selectedSchoolItem.getDisplayName())
			.setMessage("Has been added to My Schools.")
			.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					}).create();
			alert.show();
			
		} else {
			onListClicked(position, v);

		}
		// Saves the scroll position before setList replaces the adapter, so the list does not jump
		// back to the top.
		state = listview.onSaveInstanceState();
		setList();
	}

	protected void onListClicked(int position, View v) {
		// To be implemented by Derived classes

	}

	/**
	 * This Method will save the selected item to the database.
	 * 
	 * @param selectedSchoolItem
	 */

	private void AddNewSchool(School selectedSchoolItem) {

		DatabaseHelper dbHelper = new DatabaseHelper(context);

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("schoolId", selectedSchoolItem.getSchoolID());
		values.put("displayName", selectedSchoolItem.getDisplayName());
		values.put("shortName", selectedSchoolItem.getshortName());
		values.put("active", selectedSchoolItem.isActive());
		Long response = db.insertWithOnConflict("school_campus", null, values,
				SQLiteDatabase.CONFLICT_IGNORE);
		Log.i(TAG, "saved school:" + selectedSchoolItem.getDisplayName()
				+ " :" + response);

		Utils.isSchoolConfigured(context);
		db.close();
	}

	/**
	 * Called when a school is added; to be implemented by Derived classes
	 */

	protected void featchCategory(int schoolID) {

	}

	/**
	 * To retrive list data from database and the school feed
	 * */

	protected void getListData() {

		// Saved schools are keyed by id, so a repeated id keeps only the last row read.
		LinkedHashMap<Integer, School> savedSchoolmap = getSavedSchoolsByModule();
		savedSchools = new ArrayList<School>(savedSchoolmap.values());
		LinkedHashMap<Integer, School> unsavedSchoolmap = new LinkedHashMap<Integer, School>();

		// The feed map is copied into a new map, so removing saved ids does not change the map
		// returned by SchoolFeedParser.
		unsavedSchoolmap.putAll(SchoolFeedParser.getSchoolMap());
		for (School school : savedSchools) {
			if (unsavedSchoolmap.containsKey(school.getSchoolID())) {
				unsavedSchoolmap.remove(school.getSchoolID());
			}
		}
		List<School> schoollist = new ArrayList<School>(
				unsavedSchoolmap.values());
		unSavedSchools = schoollist;
		synchronized (unSavedSchools) {
			// Unsaved schools are sorted by display name with case-sensitive compareTo; saved
			// schools keep the order the reader returned.
			Collections.sort(unSavedSchools, new Comparator<School>() {
				@Override
				public int compare(School s1, School s0) {
					return s1.getDisplayName().compareTo(s0.getDisplayName());

				}
			});

		}

	}

	private LinkedHashMap<Integer, School> getSavedSchoolsByModule() {
		LinkedHashMap<Integer, School> schools = new LinkedHashMap<Integer, School>();
		SchoolDataReader dataReader = new SchoolDataReader(context);
		List<School> savedSchools = dataReader.getSchoolList();
		for (School school : savedSchools) {
			schools.put(school.getSchoolID(), school);
		}

		return schools;
	}

	List<School> adapterList;

	@Override
	protected void setList() {
		adapterList = new ArrayList<School>();
		adapterList.addAll(savedSchools);
		adapterList.addAll(unSavedSchools);
		// With 3 saved schools, the headers sit at positions 0 and 4, saved rows at 1–3 and
		// unsaved rows from 5.
		sectionIndex = savedSchools.size() + 1;
		// The adapter reads adapterList and sectionIndex when it is built, so both must be set
		// first.
		adapter = new SavedSchoolListAdapter();
		listView.setAdapter(adapter);
		listView.setVisibility(View.VISIBLE);

		adapter.notifyDataSetChanged();
	    if (state != null) {
			listView.onRestoreInstanceState(state);
		}
		isOneschoolpresent = false;

	}

	public class SavedSchoolListAdapter extends BaseAdapter {
		/**
		 * This takes the outer adapterList at construction, so a later setList needs a new
		 * adapter.
		 */
		protected List<School> schools = adapterList;

		LinkedHashMap<Integer, String> headerInsertionPoints = new LinkedHashMap<Integer, String>();
		public static final int TYPE_SECTION = 0;
		public static final int TYPE_TEXT = 1;

		public SavedSchoolListAdapter() {
			// The two header positions never clash, because sectionIndex is always at least 1.
			headerInsertionPoints.put(0, getResources().getString(
					R.string.district_section_my_schools));
			headerInsertionPoints.put(sectionIndex, getResources().getString(
					R.string.district_section_add_more));
		}

		public int getCount() {
			// Two header rows are added to the school count.
			return schools.size() + headerInsertionPoints.size();
		}

		public Object getItem(int position) {
			// Check if position is an insertion point
			if (headerInsertionPoints != null
					&& headerInsertionPoints.containsKey(position)) {
				return headerInsertionPoints.get(position).toString();
			}
			// Headers before the position are subtracted. At position 6 with headers at 0 and 4,
			// headerCount is 2 and schoolIndex is 4, the second unsaved school.
			int headerCount = 0;

			// Count the headers before this position
			for (int i = 0; i < position; ++i) {
				if (headerInsertionPoints != null
						&& headerInsertionPoints.containsKey(i)) {
					headerCount++;
				}
			}
			int schoolIndex = position - headerCount;

			if (schoolIndex >= schools.size())
				return null;

			return schools.get(schoolIndex);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		public boolean isEnabled(int position) {

			// Header rows return false, so they can't be clicked.
			return headerInsertionPoints == null
					|| !headerInsertionPoints.containsKey(position);
		}

		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 0 is reserved for section header
			if (headerInsertionPoints != null
					&& headerInsertionPoints.containsKey(position)) {
				return TYPE_SECTION;
			} else {
				// Type 1 is reserved for text
				return TYPE_TEXT;
			}
		}

		public long getItemId(int position) {
			// Return position as the ID.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			if (type == TYPE_SECTION) {
				if (convertView == null) {
					/*
					 * Generate/inflate a new view for the section header and
					 * assign it to the convertView variable
					 */
					LayoutInflater inflater = (LayoutInflater) getApplicationContext()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(
							R.layout.directory_common_listheader, null);
				}

				TextView headerText = (TextView) convertView
						.findViewById(R.id.directory_listheader_header);

				if (headerText != null) {
					// For a header position, getItem returns the section title string.
					headerText.setText((String) getItem(position));

					int padding = Utils.dipConverter(context, 3);
					int paddingRight = Utils.dipConverter(context, 5);
					
					headerText.setPadding(0, padding, 0, padding);

					headerText.setTypeface(null, Typeface.BOLD);
					headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
				}

				convertView
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.school_list_divider));

			} else if (type == TYPE_TEXT) {
				if (convertView == null) {
					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.ui_curvedlist_row,
							null);

				}

				School thisItem = (School) getItem(position);
				ImageView image = (ImageView) convertView
						.findViewById(R.id.ui_curvedlist_icon);
				Drawable myImage = context.getResources().getDrawable(
						R.drawable.dis_checkbox);
				if(ApplicationController.isXXHighResolution)	
				{
					myImage = Utils.resizeToXXhdpi(context, myImage);
				}
				// The checkbox background and cleared image are reset on every bind, because a
				// recycled row may still show another school's checkmark.
				image.setBackgroundDrawable(myImage);
				image.setPadding(UNIT_2,
						UNIT_2, UNIT_2,
						UNIT_2);
				image.setImageDrawable(null);
				if (thisItem.isActive() == 1) {
					Drawable checkMarkImage = context.getResources()
							.getDrawable(R.drawable.checkmark);
					if(ApplicationController.isXXHighResolution)	
					{
						checkMarkImage = Utils.resizeToXXhdpi(context, checkMarkImage);
					}
						image.setImageDrawable(checkMarkImage);
				}

				TextView tv = (TextView) convertView
						.findViewById(R.id.ui_curvedlist_title);
				tv.setText(thisItem.getDisplayName());
				tv.setTextColor(Color.BLACK);
				tv.setSingleLine(true);
			    tv.setEllipsize(TextUtils.TruncateAt.END);
				tv.setPadding(Utils.dipConverter(context, 8),0,0, 0); 

				ImageView arrow = (ImageView) convertView
						.findViewById(R.id.ui_curvedlist_arrowimage);
				arrow.setVisibility(View.INVISIBLE);
				// The click handler reads this tag to find the School.
				convertView.setTag(thisItem);

				convertView.setBackgroundDrawable(null);

				// Rows above the "add more" header are saved schools and show a black arrow
				// instead of the checkbox. Unsaved rows show the checkbox with no arrow.
				if (getItemId(position) < sectionIndex) {
					arrow.setColorFilter(context.getResources().getColor(
							R.color.black));
					arrow.setVisibility(View.VISIBLE);
					image.setVisibility(View.GONE);

				} else {
					arrow.setVisibility(View.GONE);
					image.setVisibility(View.VISIBLE);

				}

			}

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are list positions, which shift each time setList rebuilds the list, so they are
			// not stable.
			return false;
		}

	}

}
