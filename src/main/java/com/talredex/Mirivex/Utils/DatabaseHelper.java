/*
 * Defines the schema of the app's local SQLite database through SQLiteOpenHelper. onCreate()
 * builds seven tables whose names are exposed as public constants for code that queries them.
 * onUpgrade() drops every table and rebuilds it through onCreate(), so any rise in DB_VERSION
 * discards all stored rows instead of migrating them. SQLiteOpenHelper calls these methods itself
 * when the database is first opened and its stored version differs from DB_VERSION.
 */
package com.talredex.Mirivex.Utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "u360mobile.sqlite";
    public static final String TABLE_NEWSITEM = "news_item";
    public static final String TABLE_EVENT = "event";
    public static final String TABLE_EVENT_CATEGORY = "event_category";
    public static final String TABLE_EVENT_CATEGORIES = "event_categories";
    public static final String TABLE_SCHOOL_CAMPUS = "school_campus";
    public static final String TABLE_CATEGORIES = "categories";
    public static final String TABLE_DISTRICT_CATEGORIES = "district_categories";
    /**
     * Raising this number makes existing installs run onUpgrade() and lose their data; lowering it
     * makes SQLiteOpenHelper call onDowngrade(), whose default implementation throws.
     */
    private static final int DB_VERSION = 22;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // guid is UNIQUE, so inserting a second row with the same guid fails or replaces according
        // to the conflict algorithm the caller uses; SQLite lets several rows have a NULL guid.
        String sql = "CREATE TABLE " + TABLE_EVENT
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "title VARCHAR NOT NULL, "
                + "link VARCHAR, "
                + "description VARCHAR, "
                + "pubdate VARCHAR, "
                + "eventdate VARCHAR NOT NULL, "
                + "eventtime VARCHAR NOT NULL, "
                + "eventutctime VARCHAR, "
                + "location VARCHAR, "
                + "eventtimeoverride VARCHAR, "
                + "categoryId VARCHAR, "
                + "guid VARCHAR UNIQUE, "
                + "mid VARCHAR NOT NULL);";

        db.execSQL(sql);

        // Same column set and constraints as the event table, so rows can be copied between the
        // two without mapping columns.
        sql = "CREATE TABLE " + TABLE_EVENT_CATEGORY
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "title VARCHAR NOT NULL, "
                + "link VARCHAR, "
                + "description VARCHAR, "
                + "pubdate VARCHAR, "
                + "eventdate VARCHAR NOT NULL, "
                + "eventtime VARCHAR NOT NULL, "
                + "eventutctime VARCHAR, "
                + "location VARCHAR, "
                + "eventtimeoverride VARCHAR, "
                + "categoryId VARCHAR, "
                + "guid VARCHAR UNIQUE, "
                + "mid VARCHAR NOT NULL);";

        db.execSQL(sql);

        // Holds only a description and a unique guid per news item.
        sql = "CREATE TABLE " + TABLE_NEWSITEM
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "description VARCHAR, "
                + "guid VARCHAR UNIQUE);";

        db.execSQL(sql);


        // categoryId is unique across the whole table, not per mid, so one categoryId can be
        // stored for only one mid.
        sql = "CREATE TABLE " + TABLE_EVENT_CATEGORIES
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "categoryId VARCHAR UNIQUE, "
                + "count INTEGER, "
                + "categoryName VARCHAR NOT NULL, "
                + "mid VARCHAR NOT NULL);";

        db.execSQL(sql);

        // active is a plain INTEGER because SQLite has no boolean column type.
        sql = "CREATE TABLE " + TABLE_CATEGORIES
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "categoryId VARCHAR UNIQUE, "
                + "categoryName VARCHAR NOT NULL, "
                + "active INTEGER);";

        db.execSQL(sql);

        sql = "CREATE TABLE " + TABLE_SCHOOL_CAMPUS
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "schoolId VARCHAR UNIQUE, "
                + "displayName VARCHAR NOT NULL, "
                + "shortName VARCHAR NOT NULL, "
                + "active INTEGER);";

        db.execSQL(sql);
        // The composite UNIQUE lets one catid repeat for different mid and sid pairs; since SQLite
        // treats NULLs as distinct, rows with a NULL mid or sid never conflict.
        sql = "CREATE TABLE " + TABLE_DISTRICT_CATEGORIES
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "mid VARCHAR, "
                + "sid VARCHAR, "
                + "catname VARCHAR, "
                + "catid VARCHAR NOT NULL, "
                + "InActive INTEGER, "
                + "UNIQUE (catid,mid,sid)"
                + ");";

        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No table declares foreign keys, so the drop order does not matter.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENT_CATEGORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEWSITEM);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENT_CATEGORIES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SCHOOL_CAMPUS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DISTRICT_CATEGORIES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORIES);
        onCreate(db);
    }

}
