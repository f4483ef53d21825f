/*
 * Shows district schools in two sections, those already saved for this module in the
 * district_categories table and the rest of the downloaded feed, and lets the user tick or untick
 * them. onResume calls retreiveFeed, which downloads only while the parser holds no schools.
 * onFeedRetrevied then builds the saved and unsaved lists once and calls setList. A click toggles
 * a school's active flag, inserts it into school_campus and, if it came from the lower section,
 * moves it into savedSchools. The back button rewrites the module's district_categories rows from
 * savedSchools, and the forward button rewrites them with every school unticked.
 */
package com.talredex.Mirivex.District.Activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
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
 * Activity which displays district schools.<br>
 * User can select any number of schools and the selections are saved in 
 * the local database.<br>
 * 
 * This class extends {@code BaseRetrieveListActivity} providing its own 
 * implementations of {@code onListItemClick, setList, retreiveFeed}.
 * 
 *
 */

public class SchoolCategoryListActivity extends BaseRetrieveListActivity {

	private static String TAG = "SchoolCategoryListActivity";
	/**
	 * Schools under this module and defaultSchoolID, plus any the user ticked from the lower
	 * section. It stays null until the first getListData, which is how onFeedRetrevied loads the
	 * lists only once.
	 */
	private List<School> savedSchools;
	/**
	 * Feed schools whose ID is not in savedSchools, sorted by display name.
	 */
	private List<School> unSavedSchools;
	SavedSchoolListAdapter adapter;
	List<School> adapterList;
	/**
	 * Adapter position of the second header, set in setList to savedSchools.size() + 1 because the
	 * first header takes position 0. For example, with 3 saved schools it is 4 and unsaved rows
	 * start at 5.
	 */
	private int sectionIndex = 0;
	/**
	 * The sid value under which this activity writes and reads its rows in district_categories.
	 */
	private String defaultSchoolID = "999";
	private int moduleID;
    /**
     * 2dp converted to pixels, used as checkbox padding in both onListItemClick and the adapter.
     */
    int UNIT_2;
    /**
     * List scroll state captured before setList swaps the adapter, so the list does not jump back
     * to the top.
     */
    Parcelable state;

	/**
	 * Its school list being non-empty is the sign that the feed is already loaded.
	 */
	private SchoolFeedParser schoolFeed = new SchoolFeedParser();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        UNIT_2 = Utils.dipConverter(context, 2);
		moduleID = getIntent().getIntExtra("ModuleID", 16);
		// Shown because onForwardButtonPressed unticks every saved school.
		forwardTextView.setVisibility(View.VISIBLE);
		forwardTextView.setText(getResources().getString(R.string.clear));
		setActivityTitle(getResources().getString(R.string.schools));
		
	}

	@Override
	protected void onResume() {
		super.onResume();				
		// Runs on every resume, but only the first successful load downloads anything.
		retreiveFeed();
	}
	
	@Override
	protected void retreiveFeed() {
		
		progressBar.setVisibility(View.VISIBLE);
		boolean canDownload = true;
		
		// When schools are already parsed, no task is started and onFeedRetrevied(200) is called
		// directly on this thread.
		if (!schoolFeed.getSchools().isEmpty()) {
			canDownload = false;
		}
		if(canDownload){
		String baseUrl = context.getResources().getString(R.string.districtSchoolFeed)
				+ "?";
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs
			.add(new BasicNameValuePair("i", context.getResources().getString(R.string.instanceName)));
		
		// The same parser instance is handed to the task, and onFeedRetrevied later reads its
		// schools.
		new DownloadOrRetrieveTask(context, "Schools", null,
				Utils.buildFeedUrl(baseUrl, nameValuePairs), schoolFeed, true,
				this).execute();
		
		}else{
			onFeedRetrevied(200);
		}
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		progressBar.setVisibility(View.GONE);
		
		// A non-200 status and an empty feed both end in dialog 0.
		if(statusCode == 200){
			if (!schoolFeed.getSchools().isEmpty()) {
				// Later calls reuse the in-memory lists, so selections made during this activity's
				// life survive a resume.
				if (savedSchools == null) {
					getListData();
				}
				setList();
			} else {
				showDialog(0);
			}
		} else{
			showDialog(0);
		}

	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		//get the checkbox of the selected list item and reset its drawables
		  ImageView chk = ((ImageView) v.findViewById(R.id.ui_curvedlist_icon));
		  
		  // The checkbox is cleared right away. The setList call at the end redraws it from the
		  // school's new active value.
		  chk.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dis_checkbox));		  
		  chk.setPadding(UNIT_2, UNIT_2, UNIT_2, UNIT_2);
		  chk.setImageDrawable(null);
		/*
		 * Logic to save the school in local db
		 */
		School selectedSchool = (School) v.getTag();
		// Positions past the second header belong to the unsaved section. Positions 1 to
		// sectionIndex - 1 are saved schools, which stay where they are and only change their
		// flag.
		if (position > sectionIndex) {
			unSavedSchools.remove(selectedSchool);
		} 

		// Flips between 1 and 0; any value other than 1 becomes 1.
		if (selectedSchool.isActive() == 1) {
			selectedSchool.setActive(0);
		} else {			
			selectedSchool.setActive(1);
		} 
		
		AddNewSchool(selectedSchool);
		
		if (position > sectionIndex) {

			// Appended, not sorted, so newly added schools appear at the end of the saved section.
			savedSchools.add(selectedSchool);
			new AlertDialog.Builder(this)
					.setTitle(selectedSchool.getDisplayName())
					.setMessage("Has been added to My Schools.")
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).create().show();
		}
		//save the current state of the list
		state = l.onSaveInstanceState();
		setList();
	}

	/**
	 * Opens a fresh writable database for each call and closes it afterwards.
	 */
	private void AddNewSchool(School model) {
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase mSQL = databaseHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("schoolId", model.getSchoolID());
		values.put("displayName", model.getDisplayName());
		values.put("shortName", model.getshortName());
		values.put("active", model.isActive());		
		// With CONFLICT_IGNORE, an insert that breaks a table constraint leaves the existing row
		// untouched and returns -1, which is what gets logged.
		long rowID = mSQL.insertWithOnConflict("school_campus", null, values, SQLiteDatabase.CONFLICT_IGNORE);
		Log.i(TAG, "saved school:" + model.getDisplayName() + " :" + rowID);
		Utils.isSchoolConfigured(context);
		mSQL.close();
		
		
	}

	/**
	 * Get the saved schools and order the rest of the schools 
	 * from the school feed
	 */
	private void getListData() {

		// Saved schools come from district_categories, keyed by school ID, so the same ID read
		// twice yields one entry.
		LinkedHashMap<Integer, School> map = getSavedSchoolsByModule();
		savedSchools = new ArrayList<School>(map.values());
		
		// Works on a copy so that removing saved IDs leaves the parser's map intact.
		LinkedHashMap<Integer, School> xref = new LinkedHashMap<Integer, School>();
		xref.putAll(SchoolFeedParser.getSchoolMap());
			
		for (School s : savedSchools) {
			// Matching is by school ID only, so a saved school is dropped from the lower section
			// even if its name differs in the feed.
			if (xref.containsKey(s.getSchoolID())) {
				xref.remove(s.getSchoolID());
			}
		}
		ArrayList<School> listSchools = new ArrayList<School>(xref.values());

		unSavedSchools = listSchools;

		synchronized (listSchools) {
			Collections.sort(listSchools, new Comparator<School>() {
                public int compare(School first, School second) {
                    return first.getDisplayName().compareTo(second.getDisplayName());
                }

            });
		}
	}

	@Override
	protected void onForwardButtonPressed(View view) {
		super.onForwardButtonPressed(view);		
		// A null sid makes clearDB delete every row of the module. Each saved school is then
		// re-inserted with InActive "0" and unticked in memory, so it stays in the saved section
		// without a checkmark.
		SchoolDataReader.clearDB(context, null, String.valueOf(moduleID));
		for (School s : savedSchools) {
			SchoolDataReader.cacheCategoryList(
					context,
					"" + moduleID,
					defaultSchoolID,
					"" + s.getSchoolID(),
					s.getDisplayName(),
					"0");
			s.setActive(0);
		
		 }		
		setList();
	}

	@Override
	protected void onBackButtonPressed(View view) {
		super.onBackButtonPressed(view);
		// Persists the current ticks before leaving, using updateCategories.
		updateCategories();

	}

	/**
	 * Gets the saved district schools from saved table
	 * @return LinkedHashMap of saved schools keyed by school ID
	 */
	private LinkedHashMap<Integer, School> getSavedSchoolsByModule() {

		// The catid column becomes the school ID, catname the display name, and the InActive
		// column the active flag. If any step throws, the database is closed and whatever was read
		// so far is returned.
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		LinkedHashMap<Integer, School> map = new LinkedHashMap<Integer, School>();
		SQLiteDatabase mSQL = null;

		try {
			mSQL = databaseHelper.getWritableDatabase();
			
			String selection = " mid=? and sid=?";
			Cursor cursor = mSQL.query("district_categories", null, selection,
					new String[] { "" + moduleID, "" + defaultSchoolID }, null, null, "sid");

			if (cursor.getCount() != 0) {				
				while (cursor.moveToNext()) {
					School model = new School();					
					model.setSchooldID(cursor.getInt(cursor.getColumnIndex("catid")));
					model.setDisplayName(cursor
										.getString(cursor
												.getColumnIndex("catname")));					
					model.setActive(cursor.getInt(cursor
							.getColumnIndex("InActive")));
					map.put(model.getSchoolID(), model);
				}

			}
			cursor.close();
			mSQL.close();
		} catch (Exception e) {			
			if (mSQL != null) {
				mSQL.close();
			}
		}

		return map;
	}

	/**
	 * Updates all the saved schools in local cache based on user selection;
	 * each school is saved with its current active value
	 */
	private void updateCategories() {	

		// Deletes all of the module's rows first, so the table ends up with exactly one row per
		// school in savedSchools.
		SchoolDataReader.clearDB(context, null,  "" + moduleID);
		for (School s : savedSchools) {
				SchoolDataReader.cacheCategoryList(
						context,
						"" + moduleID,
						defaultSchoolID,
						"" + s.getSchoolID(),
						s.getDisplayName(),
						"" + s.isActive());
		}
	}
	
	@Override
	protected void setList() {
			// A new list each time, saved schools first and then unsaved ones, matching the two
			// header positions.
			adapterList = new ArrayList<School>();
			adapterList.addAll(savedSchools);
			adapterList.addAll(unSavedSchools);
		
		// Must be set before the adapter is built, because its constructor reads sectionIndex for
		// the second header.
		sectionIndex = savedSchools.size() + 1;
		
		// A fresh adapter is set on every call, which resets the scroll position unless state is
		// restored below.
		adapter = new SavedSchoolListAdapter(context, R.layout.ui_curvedlist_row, adapterList);
			listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
		//if state of the list was saved earlier then restore it 
		if(state != null){
			listView.onRestoreInstanceState(state);
		}
	}

	/**
	 * This class extends {@code BaseAdapter}
	 *
	 */
	private class SavedSchoolListAdapter extends BaseAdapter{

		/** LinkedHashMap for section */
		LinkedHashMap<Integer, String> headerInsertionPoints = new LinkedHashMap<Integer, String>();
		/** List of schools*/
		List<School> schools;
		/** resource */
		int resource;

		/**
		 * Constructor
		 * @param context{@code Context}
		 * @param resource 
		 * @param objects {@code List<School>} list of schools
		 */
		public SavedSchoolListAdapter(Context context, int resource, List<School> objects) {
			// Keeps a reference to the caller's list rather than a copy.
			schools = objects;
			this.resource = resource;

			// Headers are keyed by adapter position. There are always two of them, so getCount is
			// the school count plus 2.
			headerInsertionPoints.put(0, getResources().getString(R.string.district_section_my_schools));
			headerInsertionPoints.put(sectionIndex, getResources().getString(R.string.district_section_add_more));
		}

		@Override
		public int getViewTypeCount() {
			// Two types, so recycled views are only reused for rows of the same kind.
			return 2;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			int type = getItemViewType(position);
			switch (type) {
			case TYPE_SECTION:
				if (v == null) {
					LayoutInflater vi = (LayoutInflater)getApplicationContext()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.directory_common_listheader, null);
				}
				TextView sectionText = (TextView) v.findViewById(R.id.directory_listheader_header);
								
				if (sectionText != null) {
					sectionText.setText((String)getItem(position));
                    int padding = Utils.dipConverter(context, 3);
                    Utils.dipConverter(context, 5);

					 sectionText.setPadding(0,padding ,0, padding);
					 sectionText.setTypeface(null, Typeface.BOLD);
					 sectionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
				}
				
				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.school_list_divider));
				break;
			case TYPE_TEXT: 
			{
				if (v == null) {
					LayoutInflater vi = (LayoutInflater)context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(resource, null);
				} 
				 
				School school = (School)getItem(position);
				ImageView checkBoxIcon = ((ImageView) v.findViewById(R.id.ui_curvedlist_icon));
				
				// The background and padding are reapplied on every bind because recycled rows may
				// still carry another school's checkmark.
				Drawable checkBoxDrawable = context.getResources().getDrawable(R.drawable.dis_checkbox);
				if (ApplicationController.isXXHighResolution) {
					checkBoxDrawable = Utils.resizeToXXhdpi(context, checkBoxDrawable);
				}
				checkBoxIcon.setBackgroundDrawable(checkBoxDrawable);
				checkBoxIcon.setPadding(UNIT_2, UNIT_2, UNIT_2, UNIT_2);				
				checkBoxIcon.setImageDrawable(null);
				
				// Only an active value of 1 shows the checkmark; other rows keep the image cleared
				// above.
				if(school.isActive() == 1){
					Drawable checkBoxImgDrawable =  context.getResources().getDrawable(R.drawable.checkmark);
					if (ApplicationController.isXXHighResolution) {
						checkBoxImgDrawable = Utils.resizeToXXhdpi(context, checkBoxImgDrawable);
					}	
					checkBoxIcon.setImageDrawable(checkBoxImgDrawable);
				}	
		
				TextView name = ((TextView) v.findViewById(R.id.ui_curvedlist_title));
				name.setText(school.getDisplayName());
				name.setTextColor(Color.BLACK);
				name.setSingleLine(true);
				name.setEllipsize(TextUtils.TruncateAt.END);
				name.setPadding(Utils.dipConverter(context,8),0,0,0);
			
		
				((ImageView) v.findViewById(R.id.ui_curvedlist_arrowimage)).setVisibility(View.INVISIBLE);
				
				// onListItemClick reads this tag to find the clicked school.
				v.setTag(school);
				v.setBackgroundDrawable(null);
			}
			
			default:
				break;
			}    

			return v;
		}

	
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// Header rows are disabled, so clicks on them never reach onListItemClick.
			if (headerInsertionPoints != null && headerInsertionPoints.containsKey(position)){
				return false;
			}
			return true;
		}

		@Override
		public Object getItem(int position) {
			
			// Header positions return the header text. Other positions subtract the headers that
			// come before them. With 2 saved schools the headers sit at 0 and 3, so position 4
			// maps to index 4 - 2 = 2, the first unsaved school.
			if(headerInsertionPoints != null && headerInsertionPoints.containsKey(position)) { 
				return headerInsertionPoints.get(position).toString();
			}
			
			int insertionCount = 0;

			for (int i = 0; i < position; i++) {
				if(headerInsertionPoints != null && headerInsertionPoints.containsKey(i)){
					insertionCount++;
				}
			}

			int index = position - insertionCount;
			
			if( index < schools.size()){
				return schools.get(index);
			}
			// Positions past the end of the list return null.
			return null;
		}
		@Override
		public long getItemId(int position) {
			// The position serves as the ID, which fits hasStableIds returning false.
			return position ;
		}
		@Override
		public int getCount() {
			return schools.size() + headerInsertionPoints.size();
		}
		public static final int TYPE_SECTION = 0;
		public static final int TYPE_TEXT = 1;

		@Override
		public int getItemViewType(final int pos) {
			if(headerInsertionPoints != null && headerInsertionPoints.containsKey(pos)) {
				return TYPE_SECTION;
			}
			return TYPE_TEXT;
		}

	}
}
