package com.talredex.Mirivex.District.Activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.District.Model.DistrictCategory;
import com.talredex.Mirivex.District.Model.School;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class to read and save district schools in cache
 *
 */
public class SchoolDataReader {
	/** The Constant TAG. */
	static String TAG = "SchoolDataReader";

	/** The saved schools. */
	private static List<School> schools;

	/** The saved school ids. */
	private static List<String> schoolIds;

	/** The saved schools map. */
	private static HashMap<Integer, School> schoolMap;

	/**
	 * The school lists below are static, so every new reader reloads them for all callers.
	 */
	Context context;

	/**
	 * Constructor
	 * @param context
	 */
	public SchoolDataReader(Context context) {
		this.context = context;
		loadSavedSchools();
		// This reloads schoolIds with the same active = 1 query, replacing the list that
		// loadSavedSchools() built.
		loadSavedSchoolIds();
	}

	/**
	 * Gets the school list.
	 * @return the school list
	 */
	public List<School> getSchoolList() {
		return schools;
	}

	/**
	 * Gets the school ids.
	 * @return the school ids
	 */
	public List<String> getSchoolIds() {
		return schoolIds;
	}

	/**
	 * Gets the schools map.
	 * @return the schools map
	 */
	public static Map<Integer, School> getSchoolsMap() {
		return schoolMap;
	}

	/**
	 * Load saved schools.
	 */
	public void loadSavedSchools() {		
		// Only school_campus rows with active = 1 are loaded. If the query throws, the lists stay
		// empty or partly filled.
		schoolMap = new HashMap<Integer, School>();
		
		 schoolIds = new ArrayList<String>();


		 schools = new ArrayList<School>();
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase mSQL = null;
		try {
			mSQL = databaseHelper.getWritableDatabase();
			Cursor cursor = mSQL.query("school_campus", new String[] {
					"_id", "schoolId", "displayName", "shortName", "active" },
					" active=?", new String[] { "1"}, null, null, null);

			cursor.moveToFirst();

			if (cursor.getCount() != 0) {

				while (!cursor.isAfterLast()) {
					School model = new School();

					model.setSchooldID(cursor.getInt(cursor
							.getColumnIndex("schoolId")));
					// School ID 0 takes the district display name from resources instead of the
					// stored name.
					model.setDisplayName(model.getSchoolID() == 0 ? context.getResources()
							.getString(R.string.district_display_name) : cursor.getString(cursor.getColumnIndex("displayName")));
					model.setshortName(cursor.getString(cursor
							.getColumnIndex("shortName")));
					model.setActive(cursor.getInt(cursor
							.getColumnIndex("active")));
					schools.add(model);
					schoolIds.add(""
							+ cursor.getInt(cursor.getColumnIndex("schoolId")));
					schoolMap.put(model.getSchoolID(), model);
					
					cursor.moveToNext();
				}
			}
			cursor.close();
			mSQL.close();

		} catch (Exception e) {

			if (mSQL != null) {
				mSQL.close();
			}

		}

	}

	/**
	 * Load saved schools ids.
	 * @return the list
	 */
	public static List<String> loadSavedSchoolIds() {
		

		schoolIds = new ArrayList<String>();
		DatabaseHelper databaseHelper = new DatabaseHelper(
				ApplicationController.getContext());
		SQLiteDatabase mSQL = null;
		try {
			mSQL = databaseHelper.getWritableDatabase();
			Cursor cursor = mSQL.query("school_campus", new String[] {
					"_id", "schoolId", "displayName", "shortName", "active" },
					" active=?", new String[] { "1" }, null, null, null);

			cursor.moveToFirst();

			if (cursor.getCount() != 0) {

				while (!cursor.isAfterLast()) {

					int model = (cursor.getInt(cursor
							.getColumnIndex("schoolId")));					
					

					
					schoolIds.add("" + model);
					cursor.moveToNext();
				}
			}
			cursor.close();
			mSQL.close();
		} catch (Exception e) {

			if (mSQL != null) {
				mSQL.close();
			}

		}

		return schoolIds;
	}
	
	/**
	 * Gets the parms for from json feed.
	 * 
	 * @param context
	 *            the context
	 * @param mid
	 *            the mid
	 * @return the parms for from json feed
	 */
	public static BasicNameValuePair getSchoolFeedParms(Context context, String mid) {
		// When schools are not saved, the feed is asked for schools=0.
		if(ApplicationController.isSchoolsSaved){
			List<String> schools = getSavedCategories(context, mid);
			SchoolDataReader reader = new SchoolDataReader(context);
			// checking and updating in cache if a school is not 
			// present with default school ID.
			if (schools == null || reader.getSchoolList().size() != schools.size()) {
				ArrayList<String> schoolIds = new ArrayList<String>();
				for (School school : reader.getSchoolList()) {
					SchoolDataReader.cacheCategoryList(context,
							mid, "999", "" + school.getSchoolID(), school.getDisplayName(), "1");
					schoolIds.add("" + school.getSchoolID());
				}
			}
			// Rows with InActive "1" are the selected schools, so IDs 3 and 7 give schools=3,7. No
			// such rows yields null.
			List<String> ids = readCategoryfromCache(context, mid, "999","1");
			if (!ids.isEmpty()) {
				return new BasicNameValuePair("schools", TextUtils.join(",", ids));

			}
			return null;
		}
		return new BasicNameValuePair("schools", "0");
		
	}
	
	
	/**
	 *
	 * @param context the context
	 * @param mID the module ID
	 * @return comma separated IDs of the active categories, or null
	 */
	public static String getActiveCategorisId(Context context, String mID) {
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase mSQL = null;
		try {
			mSQL = databaseHelper.getWritableDatabase();
			
			// Only rows with InActive "0" are included. The trailing comma is cut, so catids 4 and
			// 9 give "4,9". Null is returned when there are no rows or on error.
			String selection = " mid=? and InActive=?";
			Cursor cursor = mSQL.query("district_categories", null, selection,
					new String[] { mID, "0" }, null, null, null);

			if (cursor.getCount() > 0) {
				String value = "";
				while (cursor.moveToNext()) {
					value += cursor.getString(cursor.getColumnIndex("catid")) + ","; 
				}
				cursor.close();
				mSQL.close();
				return value.substring(0, value.length() - 1);
				
			}
			cursor.close();
			mSQL.close();

		} catch (Exception e) {
			if (mSQL != null) {
				mSQL.close();
			}
		}
		return null;
	}
	
	public static String getAllCategorisId(Context context, String mID) {
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase mSQL = null;
		try {
			mSQL = databaseHelper.getWritableDatabase();
			// Like getActiveCategorisId, but covers every row of the module with a non-null catid.
			Cursor cursor = mSQL.query("district_categories", null, " mid=? and catid not null",
					new String[] { mID }, null, null, null);

			if (cursor.getCount() > 0) {
				String value = "";
				while (cursor.moveToNext()) {
					value += cursor.getString(cursor.getColumnIndex("catid")) + ","; 
				}
				cursor.close();
				mSQL.close();
				return value.substring(0, value.length() - 1);
				
			}
			cursor.close();
			mSQL.close();

		} catch (Exception e) {
			if (mSQL != null) {
				mSQL.close();
			}
		}
		return null;
	}
	
	/**
	 * Returns null rather than an empty list when there are no rows or the query fails.
	 */
	public static List<String> getSavedCategories(Context context, String mid){
		List<String> categories = new ArrayList<String>();
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase mSQL = null;
		try {
			mSQL = databaseHelper.getWritableDatabase();
			String selection = " mid=? and sid=?";

			Cursor cursor = mSQL.query("district_categories", null, selection,
					new String[] { mid , "999"}, null, null, null);

			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					categories.add(cursor.getString(cursor.getColumnIndex("catid")));
				}
				cursor.close();
				mSQL.close();
				return categories;
				
			}
			cursor.close();
			mSQL.close();

		} catch (Exception e) {
			if (mSQL != null) {
				mSQL.close();
			}
		}
		return null;
	}
	
	/**
	 * Saves the given categoryID and catname in the district categories table.
	 * @param context
	 * @param mid
	 * @param sid
	 * @param catid
	 * @param catname
	 */
	public static void cacheCategoryList(Context context, String mid, String sid, String catid, String catname) {
		// The short form stores the row with InActive "0".
		cacheCategoryList(context, mid, sid, catid, catname, "0");
	}
	public static void cacheCategoryList(Context context, String mid, String sid,
			String catid, String catname, String InActive) {
		SQLiteDatabase mSQL = new DatabaseHelper(context).getWritableDatabase();
		
		catname = catname == null ? "" : catname; //store an empty string instead of null
		ContentValues values = new ContentValues();

		values.put("mid", mid);
		values.put("sid", sid);
		values.put("InActive", InActive);
		values.put("catid", catid);
		values.put("catname", catname);

		// With CONFLICT_REPLACE, a row that clashes with an existing one replaces it instead of
		// failing.
		Long result = mSQL.insertWithOnConflict("district_categories", null,
				values, SQLiteDatabase.CONFLICT_REPLACE);
		Log.w(TAG, "Insert result: " + result);
		
		mSQL.close();
	}
	
	
	/**
	 * Marks schools by sid as inactive, or removes all entries of the module when sid is null
	 * 
	 * @param context
	 *            the context
	 * @param sid
	 *            the sid
	 * @param mid
	 *            the mid
	 */
	public static void clearDB(Context context, String sid, String mid) {
		SQLiteDatabase db; 
		try{
		DatabaseHelper mOpenHelper = new DatabaseHelper(context);
		
		 db = mOpenHelper.getWritableDatabase();
		// A non-null sid only marks that school's rows InActive = 1. A null sid deletes every row
		// of the module. Errors are logged and swallowed.
		if (sid != null) {
			String whereClause = " mid=? and sid=?";
			String[] whereArgs = { mid, sid };
			
			ContentValues values = new ContentValues();
			values.put("mid", mid);
			values.put("sid", sid); 
			values.put("InActive", "1");
			db.update("district_categories", values, whereClause, whereArgs);
		} else {
			String whereClause = " mid=?";
			String[] whereArgs = { mid };
			db.delete("district_categories", whereClause, whereArgs);
		}
		db.close();
		}catch (Exception e) {
			Log.e(TAG, "Exception at clearDB");
		}
	}
	
	
	/**
	 * Gets the categories from db.
	 * @param context the context
	 * @return the categories
	 */
	public static List<DistrictCategory> getDistrictCategory(Context context){		
		// Null is returned rather than an empty list when no category is active or the query
		// fails.
		List<DistrictCategory> categories = null;
		DatabaseHelper mOpenHelper = new DatabaseHelper(context);
		try {
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			
			Cursor cursor = db
					.query("categories", null, " active=?",
							new String[] { "1" }, null, null, null);
			
			cursor.moveToFirst();
			if (cursor.getCount() != 0) {
		
				categories = new ArrayList<DistrictCategory>();
				while (!cursor.isAfterLast()) {
					DistrictCategory model = new DistrictCategory();
					
					model.setCatId(cursor.getInt(cursor
							.getColumnIndex("categoryId")));
					model.setCatName(cursor.getString(cursor
							.getColumnIndex("categoryName")));
					model.setActive(cursor.getInt(cursor
							.getColumnIndex("active")));
					
					categories.add(model);
					cursor.moveToNext();
				}
				
			}
			cursor.close();
			db.close();
			
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		
		return categories;
		
	}
	
	/**
	 * Read category IDs from the district categories table.
	 * @param context
	 * @param mid
	 * @param sid
	 * @param inactive
	 * @return the list
	 */
	public static List<String> readCategoryfromCache(Context context, String mid, String sid, String inactive)
	{
		List<String> categories = new ArrayList<String>();
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase mSQL = null;
		try {
			mSQL = databaseHelper.getWritableDatabase();
			/*Where to read the selected categories
			 * if null - read all categories
			 * value - read especific cat for the user selection
			 */
			Cursor cursor;
			String[] columns =  { "_id", "mid", "sid", "InActive", "catid" };
			// A null mid reads every row, whatever sid and inactive are. Results are ordered by
			// sid, and an error yields an empty list.
			if((mid != null) && (sid == null)) {
				String selection = " mid=? and InActive=?";
				cursor = mSQL.query("district_categories", columns, selection,
					new String[] { mid, inactive}, null, null, "sid");
			} else if((mid!=null) && (sid != null)) {
				String selection = " mid=? and sid=? and InActive=?";
				cursor = mSQL.query("district_categories", columns, selection,
							new String[] { mid , sid, inactive }, null, null, "sid");
				
			} else {
				cursor = mSQL.query("district_categories", columns, null, null, null, null, "sid");				
			}
			cursor.moveToFirst();

			if (cursor.getCount() != 0) {
				while (!cursor.isAfterLast()) {
					String catid = (cursor.getString(cursor.getColumnIndex("catid")));						
					categories.add(catid);
					cursor.moveToNext();
				}
			}
			cursor.close();
			mSQL.close();
		} catch (Exception e) {

			if (mSQL != null) {
				mSQL.close();
			}

		}

		return categories;
	}
	/**
	 * Clear events db
	 * @param mID the module ID whose events are deleted
	 */
	public void clearEventsDB( String mID) {
		try {
			SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();

			String whereClause = "mid = ?";
			String[] whereArgs = { mID };
			db.delete("event", whereClause, whereArgs);
			db.close();
			
			Log.d(TAG, "DB cleared");
		} catch (Exception e) {
			Log.e(TAG, "Exception at clearDB");
		}
	}
	
}
