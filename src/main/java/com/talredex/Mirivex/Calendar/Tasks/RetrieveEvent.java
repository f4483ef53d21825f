/*
 * Loads calendar events for one module, reading a paged or one-day slice from the local SQLite
 * tables and going to the calendar feed when that slice is empty, too short, or stale. The
 * asynchronous entry points pass the built feed URL and a fresh CalendarFeedParser to
 * DownloadOrRetrieveTask, which later calls back into onFeedRetrevied on this object. That
 * callback caches metadata, categories and events, then reports through the
 * CalendarFeedRetreivedListener saved by the most recent request. Because the parser, listener and
 * search flag live in fields, starting a new request before the callback arrives replaces them.
 * Feed metadata is kept in the "u360prefs" preferences under keys prefixed by "event_" plus the
 * module id, and a non-null category id switches reads to the event_category table.
 */
package com.talredex.Mirivex.Calendar.Tasks;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Calendar.CalendarFeedRetreivedListener;
import com.talredex.Mirivex.Calendar.Model.CalendarEvent;
import com.talredex.Mirivex.Calendar.Model.Category;
import com.talredex.Mirivex.Calendar.Model.EventMetadata;
import com.talredex.Mirivex.Calendar.Parser.CalendarFeedParser;
import com.talredex.Mirivex.District.Activity.SchoolDataReader;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.DatabaseHelper;
import com.talredex.Mirivex.Utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import timber.log.Timber;

public class RetrieveEvent implements OnFeedRetreivedListener {

    public static int INITIAL_FETCH = 1;
    public static int PROGRESSIVE_FETCH = 2;
    public static int MONTH_FETCH = 3;
    public static int HARD_REQUEST = 4;
    /**
     * Number of events per page, used both as the server's pageSize argument and to compute the
     * cursor offset for paged reads, so page 3 starts at row 50.
     */
    public static int PAGE_SIZE = 25;
    private static final String TAG = "RetrieveEvent";
    private final Context context;
    private final DatabaseHelper dbHelper;
    private final String moduleID;
    private final String dbTablePrefsID;
    /**
     * Running sum of rows read from the database by the paged async and blocking reads; rows that
     * arrive from the server are not added here.
     */
    private int totalEventsFetchedSoFar;
    private int currentPageCount;
    /**
     * Formats every date sent to the server and every eventdate compared in SQL; yyyy-MM-dd
     * strings sort in date order, so the string comparisons in the queries follow calendar order.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    SimpleDateFormat timezoneDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    SimpleDateFormat timezoneTimeFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
    private CalendarFeedRetreivedListener listener;
    private CalendarFeedParser parser;
    private DownloadOrRetrieveTask downloadTask;
    private EventMetadata metadata;
    private int mode;
    /**
     * Set only by searchEvents, so that onFeedRetrevied hands search results on without caching
     * them; the callback resets it before doing anything else.
     */
    private boolean isQueryMode = false;
    //Category Args
    private final String categoryId;
    private ArrayList<Category> categories = new ArrayList<>();
    private boolean isCategoryMode = false;
    /**
     * Page number most recently read in category mode; a repeated request for the same page skips
     * the database read, so its count stays 0 and the server is asked instead.
     */
    private int lastRetreivedPageCount = -1;


    /**
     * Builds the preferences prefix from the module id before any read uses it. When a category id
     * is given, adjustCategoryTable runs here, so it reads the event table once per instance,
     * before the first fetch.
     */
    public RetrieveEvent(Context context, String moduleIDStr, String categoryId) {
        this.context = context;
        this.moduleID = moduleIDStr;
        this.dbTablePrefsID = "event_" + moduleIDStr;
        dbHelper = new DatabaseHelper(context);
        totalEventsFetchedSoFar = 0;
        currentPageCount = 1;
        this.categoryId = categoryId;
        if (categoryId != null) {
            isCategoryMode = true;
            adjustCategoryTable();
        }
    }

    /**
     * Reads page pageCount of cached events from date onward. A zero count sends the request to
     * the server: an empty page, a repeated category page, or a stale cache on page 1. Otherwise
     * the cached rows and cached categories go straight to the listener. Example: with 30 cached
     * rows from date, page 2 returns 5 rows and is answered locally.
     */
    public void retreiveEventsAsync(Date date, int pageCount, CalendarFeedRetreivedListener listener) {
        int count;
        int inDBcount = 0;
        ArrayList<CalendarEvent> events = new ArrayList<CalendarEvent>();

        if (isCategoryMode) {
            if (lastRetreivedPageCount != pageCount) {
                inDBcount = retreiveEventsFromDB(date, pageCount, events);
                lastRetreivedPageCount = pageCount;
            }
        } else {
            inDBcount = retreiveEventsFromDB(date, pageCount, events);
        }

        count = inDBcount;
        totalEventsFetchedSoFar += count;
        this.listener = listener;
        // A null result, when the stored dates fail to parse, skips the staleness check, so the
        // cached rows are used as they are.
        this.metadata = parseMetaDataFromPreferences();
        if (metadata != null) {
            // Staleness is only checked on page 1, so later pages keep reading the cache that page
            // 1 validated rather than clearing it partway through paging.
            if (isUpdateRequired(metadata.getLastInternalUpdatedTime()) && pageCount == 1) {
                clearDB();
                count = 0;
            }
        }

        if (count == 0) {
            parser = new CalendarFeedParser();
            fetchFromServer(date, pageCount);
        } else {
            metadata = parseMetaDataFromPreferences();
            categories = new ArrayList<Category>();
            int categoryCount = retreiveCategoriesFromDB(categories);
            Timber.d("category count " + categoryCount);
            // A short category page steps the recorded page number back by one. Example: page 3
            // returning 10 rows records 2 as the current page.
            if (count < PAGE_SIZE && isCategoryMode) {
                pageCount -= 1;
            }
            setData(count, events, categories, listener);
        }
        // Recorded even when the request went to the server, since onFeedRetrevied does not update
        // the page count.
        this.currentPageCount = pageCount;
    }

    /**
     * Reads one day's cached events, with start and end both set to date, and fetches the
     * single-day feed when fewer than requestedCount rows are cached. Example: requestedCount 5
     * with 3 cached rows triggers a fetch, and 0 cached rows always fetches because of the first
     * test.
     */
    public void retreiveEventsAsync(Date date, CalendarFeedRetreivedListener listener, int requestedCount) {
        ArrayList<CalendarEvent> events = new ArrayList<CalendarEvent>();
        int count = retreiveEventsFromDB(date, date, events);
        this.listener = listener;
        Timber.d("Requesting date " + date + " " + count);
        if (count == 0 || count < requestedCount) {
            parser = new CalendarFeedParser();
            fetchFromServer(date);
        } else {
            metadata = parseMetaDataFromPreferences();
            categories = new ArrayList<Category>();
            retreiveCategoriesFromDB(categories);
            setData(count, events, categories, listener);
        }
    }

    /**
     * Sends keyword as a search parameter with no date or paging arguments. isQueryMode makes
     * onFeedRetrevied skip every metadata, category and event write, so search results only reach
     * the listener.
     */
    public void searchEvents(String keyword, CalendarFeedRetreivedListener listener) {
        this.listener = listener;
        parser = new CalendarFeedParser();
        isQueryMode = true;
        fetchFromServer("search", keyword);
    }

    /**
     * This call is blocking. When the DB page is empty it performs the HTTP request on the
     * calling thread, which Android rejects on the main thread. It returns true when at least one
     * event was added from either source.
     */
    public boolean retreiveEvents(Date date, int pageCount, List<CalendarEvent> events) {
        boolean isSucess = false;
        int inDBcount = 0;
        if (isCategoryMode) {
            if (lastRetreivedPageCount != pageCount) {
                inDBcount = retreiveEventsFromDB(date, pageCount, events);
                lastRetreivedPageCount = pageCount;
            }
        } else {
            inDBcount = retreiveEventsFromDB(date, pageCount, events);
        }

        totalEventsFetchedSoFar += inDBcount;
        this.currentPageCount = pageCount;
        int count = inDBcount;

        if (count == 0) {
            parser = new CalendarFeedParser();
            fetchFromServerSync(date, pageCount);
            // By this point the blocking fetch has finished parsing, so the parser's list holds
            // this page's events; when the fetch adds nothing, count stays 0 and false is
            // returned.
            List<CalendarEvent> list = parser.getData();
            for (CalendarEvent e : list) {
                events.add(e);
            }
            metadata = parser.getMetaData();
            count = events.size();
        }

        if (count > 0)
            isSucess = true;
        return isSucess;
    }

    /**
     * Asks for one page of events from date onward, tagged with the device's default time zone ID.
     * District apps with district events send the argument from addDistrictNVPairs in place of
     * this instance's categoryId, so the two filters are never sent together.
     */
    private void fetchFromServer(Date date, int pageCount) {

        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
        nameValuePair.add(new BasicNameValuePair("mid", moduleID + ""));
        nameValuePair.add(new BasicNameValuePair("dateStart", sdf.format(date)));
        nameValuePair.add(new BasicNameValuePair("pageNumber", pageCount + ""));
        nameValuePair.add(new BasicNameValuePair("pageSize", PAGE_SIZE + ""));
        nameValuePair.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
        if (ApplicationController.isDistrictApp && ApplicationController.isEventDistrict) {
            NameValuePair schoolArg = addDistrictNVPairs();
            if (schoolArg != null)
                nameValuePair.add(schoolArg);
        } else {
            if (categoryId != null)
                nameValuePair.add(new BasicNameValuePair("categoryId", categoryId));
        }

        // The result arrives later in onFeedRetrevied because this object is passed as the
        // listener; the caller must set parser first, since the task fills that same instance.
        downloadTask = new DownloadOrRetrieveTask(context, "EVENTS_" + moduleID, null,
                Utils.buildFeedUrl(context, R.string.calendarFeed,
                        nameValuePair), parser, true, this);
        downloadTask.execute();
    }

    /**
     * searchKey becomes the parameter name, so searchEvents produces a search argument carrying
     * the keyword alongside the module id and time zone.
     */
    private void fetchFromServer(String searchKey, String keyword) {
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
        nameValuePair.add(new BasicNameValuePair("mid", moduleID + ""));
        nameValuePair.add(new BasicNameValuePair(searchKey, keyword + ""));
        nameValuePair.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
        if (ApplicationController.isDistrictApp && ApplicationController.isEventDistrict) {
            NameValuePair schoolArg = addDistrictNVPairs();
            if (schoolArg != null)
                nameValuePair.add(schoolArg);
        } else {
            if (categoryId != null)
                nameValuePair.add(new BasicNameValuePair("categoryId", categoryId));
        }

        downloadTask = new DownloadOrRetrieveTask(context, "EVENTS_" + moduleID, null,
                Utils.buildFeedUrl(context, R.string.calendarFeed,
                        nameValuePair), parser, true, this);
        downloadTask.execute();
    }

    /**
     * Requests a single day by sending the same formatted date as dateStart and dateEnd with no
     * paging, matching the one-day range read used by the caller.
     */
    private void fetchFromServer(Date date) {
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
        nameValuePair.add(new BasicNameValuePair("mid", moduleID + ""));
        nameValuePair.add(new BasicNameValuePair("dateStart", sdf.format(date)));
        nameValuePair.add(new BasicNameValuePair("dateEnd", sdf.format(date)));
        nameValuePair.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
        if (ApplicationController.isDistrictApp && ApplicationController.isEventDistrict) {
            NameValuePair schoolArg = addDistrictNVPairs();
            if (schoolArg != null)
                nameValuePair.add(schoolArg);
        } else {
            if (categoryId != null)
                nameValuePair.add(new BasicNameValuePair("categoryId", categoryId));
        }
        downloadTask = new DownloadOrRetrieveTask(context, "EVENTS_" + moduleID, null,
                Utils.buildFeedUrl(context, R.string.calendarFeed,
                        nameValuePair), parser, true, this);
        downloadTask.execute();
    }

    /**
     * Fetches and parses one page on the calling thread into the parser field, using the same
     * arguments as the paged async fetch. Any exception is printed and swallowed, so the caller
     * sees failure only through what the parser holds afterwards.
     */
    private void fetchFromServerSync(Date date, int pageCount) {
        HttpURLConnection httpConnection = null;
        try {
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("mid", moduleID + ""));
            nameValuePair.add(new BasicNameValuePair("dateStart", sdf.format(date)));
            nameValuePair.add(new BasicNameValuePair("pageNumber", pageCount + ""));
            nameValuePair.add(new BasicNameValuePair("pageSize", PAGE_SIZE + ""));
            nameValuePair.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));

            if (ApplicationController.isDistrictApp && ApplicationController.isEventDistrict) {
                NameValuePair schoolArg = addDistrictNVPairs();
                if (schoolArg != null)
                    nameValuePair.add(schoolArg);
            } else {
                if (categoryId != null)
                    nameValuePair.add(new BasicNameValuePair("categoryId", categoryId));
            }

            downloadTask = new DownloadOrRetrieveTask(context, "EVENTS", null,
                    Utils.buildFeedUrl(context, R.string.calendarFeed,
                            nameValuePair), parser, true, this);

            String url = Utils.buildFeedUrl(context, R.string.calendarFeed,
                    nameValuePair);
            URL feedUrl = new URL(url);
            httpConnection = (HttpURLConnection) feedUrl.openConnection();
            Timber.d("EVENTS PARSING FIRED" + url);
            InputStream is = httpConnection.getInputStream();

            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // Never resolve external entities from the downloaded feed
            xr.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            xr.setContentHandler(parser);
            // The whole response is copied into memory in 16 KB chunks until read returns no
            // bytes, then parsed from that copy; the finally block disconnects on success and on
            // failure.
            byte[] buffer = new byte[16384];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while (true) {
                int readCount = is.read(buffer);
                if (readCount <= 0) {
                    break;
                }
                baos.write(buffer, 0, readCount);
            }
            is.close();
            InputStream is1 = new ByteArrayInputStream(baos.toByteArray());
            xr.parse(new InputSource(is1));
            Timber.d("EVENTS PARSING COMPLETE");
            // Category and metadata caching is skipped in category mode, so a filtered response
            // does not overwrite the module-wide metadata kept under the shared preferences
            // prefix.
            if (categoryId == null) {
                Utils.writeToCache(ApplicationController.cacheDir, parser.getCategories(), "event_categories");
                metadata = parser.getMetaData();
                writeMetaDataToPreferences(parser.getMetaData());
            }
            writeEventsToDB(parser.getData());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }
    }


    /**
     * Loads this module's categories, ordered by categoryId, into the given list and returns the
     * cursor's row count. Any exception returns 0, though rows already added stay in the list.
     */
    public int retreiveCategoriesFromDB(List<Category> categories) {

        int recordCount = 0;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            Cursor cursor = null;

            String[] columns = new String[]{"_id", "categoryId", "count", "categoryName", "mid"};
            String[] args = new String[]{moduleID};
            cursor = db.query("event_categories", columns, "mid = ? ",
                    args, null, null, "categoryId");

            int count = cursor.getCount();
            cursor.moveToFirst();
            if (cursor.getCount() != 0) {
                while (cursor.isAfterLast() == false) {
                    Category category = new Category();
                    category.setName(cursor.getString(cursor
                            .getColumnIndex("categoryName")));
                    category.setId(cursor.getString(cursor
                            .getColumnIndex("categoryId")));
                    category.setCount(cursor.getInt(cursor
                            .getColumnIndex("count")));
                    categories.add(category);
                    cursor.moveToNext();
                }
            }
            cursor.close();
            db.close();
            recordCount = count;
        } catch (Exception e) {
            if (db != null) {
                db.close();
            }
        }

        return recordCount;
    }

    /**
     * Inclusive date-range read; because both bounds are yyyy-MM-dd strings, passing the same day
     * twice gives just that day's events. It returns the cursor's full row count, unlike the paged
     * read, which counts only the rows it converted.
     */
    public int retreiveEventsFromDB(Date startDate, Date endDate, List<CalendarEvent> events) {
        int recordCount = 0;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            Cursor cursor = null;
            String[] columns = new String[]{"_id", "title", "link", "description", "pubdate", "eventdate", "eventtime", "eventutctime", "location", "eventtimeoverride", "categoryId", "guid", "mid"};
            if (categoryId == null) {
                String[] args = new String[]{sdf.format(startDate), sdf.format(endDate), moduleID};
                cursor = db.query("event", columns, "eventdate >= ? AND eventdate <= ? AND mid = ? ", args, null, null, "eventdate");
            } else {
                String[] args = new String[]{sdf.format(startDate), sdf.format(endDate), moduleID, categoryId};
                cursor = db.query("event_category", columns, "eventdate >= ? AND eventdate <= ? AND mid = ? AND categoryId = ?", args, null, null, "eventdate");
            }
            int count = cursor.getCount();
            cursor.moveToFirst();
            if (cursor.getCount() != 0) {
                while (cursor.isAfterLast() == false) {
                    CalendarEvent event = new CalendarEvent();
                    event.setTitle(cursor.getString(cursor
                            .getColumnIndex("title")));
                    event.setDescription(cursor.getString(cursor
                            .getColumnIndex("description")));
                    event.setDate(sdf.parse(cursor.getString(cursor
                            .getColumnIndex("eventdate"))));
                    event.setEventTime(cursor.getString(cursor
                            .getColumnIndex("eventtime")));
                    event.setUTCTime(cursor.getString(cursor
                            .getColumnIndex("eventutctime")));
                    event.setUrl(cursor.getString(cursor.getColumnIndex("link")));
                    event.setLocation(cursor.getString(cursor
                            .getColumnIndex("location")));
                    event.setEventTimeOverride(cursor.getString(cursor
                            .getColumnIndex("eventtimeoverride")));
                    event.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
                    events.add(event);
                    cursor.moveToNext();
                }

            }
            cursor.close();
            db.close();
            recordCount = count;
        } catch (Exception e) {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e1) {
                }
            }
        }
        return recordCount;
    }

    /**
     * Pages through events on or after requestedDate by moving the cursor to (pageCount - 1) *
     * PAGE_SIZE and converting at most PAGE_SIZE rows. Example: page 2 starts at row 25, so 30
     * matching rows yield 5. Past the end, the cursor sits after the last row and nothing is read.
     * A pageCount below 1 leaves the cursor before the first row, so the first read fails and 0 is
     * returned.
     */
    public int retreiveEventsFromDB(Date requestedDate, int pageCount, List<CalendarEvent> events) {
        int readCount = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = null;
            String[] columns = new String[]{"_id", "title", "link", "description", "pubdate", "eventdate", "eventtime", "eventutctime", "location", "eventtimeoverride", "categoryId", "guid", "mid"};
            if (categoryId == null) {
                String[] args = new String[]{sdf.format(requestedDate), moduleID};
                cursor = db.query("event", columns, "eventdate >= ? AND mid = ?", args, null, null, "eventdate");
            } else {
                String[] args = new String[]{sdf.format(requestedDate), moduleID, categoryId};
                cursor = db.query("event_category", columns, "eventdate >= ? AND mid = ? AND categoryId = ?", args, null, null, "eventdate");
            }
            cursor.moveToPosition((pageCount - 1) * PAGE_SIZE);
            if (cursor.getCount() != 0) {
                while (cursor.isAfterLast() == false) {
                    try {
                        CalendarEvent event = new CalendarEvent();
                        event.setTitle(cursor.getString(cursor
                                .getColumnIndex("title")));
                        event.setDescription(cursor.getString(cursor
                                .getColumnIndex("description")));
                        event.setDate(sdf.parse(cursor.getString(cursor
                                .getColumnIndex("eventdate"))));
                        event.setEventTime(cursor.getString(cursor
                                .getColumnIndex("eventtime")));
                        event.setUTCTime(cursor.getString(cursor
                                .getColumnIndex("eventutctime")));
                        event.setUrl(cursor.getString(cursor.getColumnIndex("link")));
                        event.setLocation(cursor.getString(cursor
                                .getColumnIndex("location")));
                        event.setEventTimeOverride(cursor.getString(cursor
                                .getColumnIndex("eventtimeoverride")));
                        event.setCategoryId(cursor.getString(cursor.getColumnIndex("categoryId")));
                        event.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
                        events.add(event);
                        readCount++;
                    } catch (Exception e) {
                        Log.e(TAG, "Read From DB", e);
                        db.close();
                        break;
                    }
                    // Checked before moveToNext so the cursor stops inside the page; the next page
                    // is read by a fresh query at its own offset.
                    if (readCount == PAGE_SIZE) {
                        break;
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
            db.close();

            Timber.d("Read DB Completed" + pageCount + " " + readCount);
        } catch (Exception e) {
            return 0;
        }
        return readCount;
    }

    /**
     * Reads every row of this module tagged with categoryId from the event table, ordered by date
     * and including pubdate, and passes them to writeEventsToDB when any were found. Opening and
     * querying are not inside a try here, so their exceptions reach the constructor's caller.
     */
    private void adjustCategoryTable() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        String[] columns = new String[]{"_id", "title", "link", "description", "pubdate", "eventdate", "eventtime", "eventutctime", "location", "eventtimeoverride", "categoryId", "guid", "mid"};

        List<CalendarEvent> events = new ArrayList<CalendarEvent>();
        String[] args = new String[]{moduleID, categoryId};
        cursor = db.query("event", columns, "mid = ? AND categoryId = ?", args, null, null, "eventdate");
        cursor.moveToFirst();
        if (cursor.getCount() != 0) {
            while (cursor.isAfterLast() == false) {
                try {
                    CalendarEvent event = new CalendarEvent();
                    event.setTitle(cursor.getString(cursor
                            .getColumnIndex("title")));
                    event.setDescription(cursor.getString(cursor
                            .getColumnIndex("description")));
                    event.setDate(sdf.parse(cursor.getString(cursor
                            .getColumnIndex("eventdate"))));
                    event.setPubDate(sdf.parse(cursor.getString(cursor.getColumnIndex("pubdate"))));
                    event.setEventTime(cursor.getString(cursor
                            .getColumnIndex("eventtime")));
                    event.setUTCTime(cursor.getString(cursor
                            .getColumnIndex("eventutctime")));
                    event.setUrl(cursor.getString(cursor
                            .getColumnIndex("link")));
                    event.setLocation(cursor.getString(cursor
                            .getColumnIndex("location")));
                    event.setEventTimeOverride(cursor.getString(cursor
                            .getColumnIndex("eventtimeoverride")));
                    event.setCategoryId(cursor.getString(cursor.getColumnIndex("categoryId")));
                    event.setGuid(cursor.getString(cursor
                            .getColumnIndex("guid")));
                    events.add(event);
                } catch (Exception e) {
                    Log.e(TAG, "Read From DB", e);
                    db.close();

                    break;
                }
                cursor.moveToNext();
            }
        }

        cursor.close();
        db.close();
        Timber.d("Category Table Readjusted" + events.size());
        if (!events.isEmpty()) {
            writeEventsToDB(events);
        }
    }

    /**
     * Deletes this module's rows from the event and event_category tables, leaving categories and
     * preferences in place. The paged async read calls it when page 1 finds the cache stale.
     */
    public void clearDB() {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete("event", "mid = ?", new String[]{moduleID});
            db.delete("event_category", "mid = ?", new String[]{moduleID});
            db.close();
            Timber.d("DB cleared");
        } catch (Exception e) {
            Log.e(TAG, "Exception at clearDB");
        }
    }

    /**
     * Called by DownloadOrRetrieveTask when the download finishes. The search flag is copied and
     * reset first, so it applies to one response only. Status 200 with events caches metadata,
     * categories and events unless the response came from a search, then passes the parsed events
     * and categories on. Status 200 with no events calls onFeedEmpty, and any other status or an
     * exception calls onError("No Internet").
     */
    @Override
    public void onFeedRetrevied(int statusCode) {

        boolean queryMode = isQueryMode;
        isQueryMode = false;
        if (statusCode == 200) {
            try {
                if (parser.getData().size() > 0) {
                    if (!queryMode) {
                        this.metadata = parser.getMetaData();
                        if (!isCategoryMode) {
                            // Category rows are not written for district event apps, whose
                            // requests carry the school or active-category argument from
                            // addDistrictNVPairs rather than the module-wide filter.
                            if (!(ApplicationController.isDistrictApp && ApplicationController.isEventDistrict)) {
                                writeCategoriesToDB(parser.getCategories());
                            }
                            writeMetaDataToPreferences(parser.getMetaData());
                        }
                        writeEventsToDB(parser.getData());
                    }
                    setData(mode, parser.getData(), parser.getCategories(), listener);
                } else {
                    listener.onFeedEmpty();
                }
            } catch (Exception e) {
                e.printStackTrace();
                listener.onError("No Internet");
            }
        } else {
            listener.onError("No Internet");
        }
    }

    /**
     * Inserts each category with this module's id; CONFLICT_IGNORE keeps the stored row whenever
     * an insert would break a table constraint, so existing names and counts are not replaced.
     */
    private void writeCategoriesToDB(List<Category> categories) {
        Timber.d("Writing to DB " + categories.size());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        for (Category category : categories) {
            ContentValues values = new ContentValues();
            values.put("categoryId", category.getId());
            values.put("categoryName", category.getName());
            values.put("mid", moduleID);
            values.put("count", category.getCount());
            db.insertWithOnConflict("event_categories", null,
                    values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    private void writeEventsToDB(List<CalendarEvent> events) {
        try {
            Timber.d("Writing" + events.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener is called only when the metadata field is non-null; with null metadata the
     * caller receives no callback at all.
     */
    private void setData(int mode, List<CalendarEvent> events, ArrayList<Category> categories, CalendarFeedRetreivedListener listener) {
        if (this.metadata != null) {
            listener.onDataRetreived(metadata, events, categories);
        }
    }

    public EventMetadata getEventMetadata() {
        return metadata;
    }

    public int getTotalEventsFetched() {
        return totalEventsFetchedSoFar;
    }

    public int getCurrentPageCount() {
        return currentPageCount;
    }


    /**
     * Reads the stored start and end dates for this module, appends them to retreivedDate, and
     * reports whether the stored range encloses both requested dates. When a third list is given,
     * startsBefore and endsAfter are appended to it. Both comparisons are strict, so a request
     * starting exactly on the stored start date is not contained.
     */
    protected boolean isPreferencesContainEvents(ArrayList<Date> requestedDate,
                                                 ArrayList<Date> retreivedDate,
                                                 ArrayList<Boolean> requestedDateInsideRetreivedDate) throws ParseException {
        boolean isContains = false;
        boolean startsBefore = false;
        boolean endsAfter = false;
        SharedPreferences prefs = this.context.getSharedPreferences(
                "u360prefs", Context.MODE_PRIVATE);
        String start;
        String end;
        start = prefs.getString(dbTablePrefsID + "_StartDate",
                "none");

        end = prefs.getString(dbTablePrefsID + "_EndDate",
                "none");

        Log.e(TAG, "StartDate " + start + " " + requestedDate.get(0));
        Log.e(TAG, "endDate " + end + " " + requestedDate.get(1));

        if (retreivedDate != null) {
            retreivedDate.add(sdf.parse(start));
            retreivedDate.add(sdf.parse(end));
        }

        startsBefore = retreivedDate.get(0).before(requestedDate.get(0));

        endsAfter = retreivedDate.get(1).after(requestedDate.get(1));

        if (requestedDateInsideRetreivedDate != null) {
            requestedDateInsideRetreivedDate.add(startsBefore);
            requestedDateInsideRetreivedDate.add(endsAfter);
        }

        if (startsBefore && endsAfter) {
            isContains = true;
        }

        return isContains;
    }

    /**
     * Rebuilds metadata from the module's preference keys. Missing keys give a record count of -1,
     * show time false and a last update of 0, so isUpdateRequired measures the whole current clock
     * value against its threshold. A ParseException on either date returns null.
     */
    private EventMetadata parseMetaDataFromPreferences() {
        SharedPreferences prefs = this.context.getSharedPreferences(
                "u360prefs", Context.MODE_PRIVATE);
        EventMetadata metadata = new EventMetadata();
        metadata.setRecordCount(prefs.getInt(dbTablePrefsID + "_RECORDCOUNT", -1));
        metadata.setShowTime(prefs.getBoolean(dbTablePrefsID + "_SHOWTIME", false));
        metadata.setLastInternalUpdatedTime(prefs.getLong(dbTablePrefsID + "_LASTUPDATEDTIME", 0));
        try {
            metadata.setMaxDate(sdf.parse(prefs.getString(dbTablePrefsID + "_MAXDATE", "0000-00-00")));
            metadata.setMinDate(sdf.parse(prefs.getString(dbTablePrefsID + "_MINDATE", "0000-00-00")));
        } catch (ParseException e) {
            return null;
        }
        return metadata;
    }

    /**
     * Stores the feed's record count, show-time flag and date range, but takes the last update
     * time from the local clock, so staleness counts from when this device cached the data; commit
     * writes synchronously.
     */
    private void writeMetaDataToPreferences(EventMetadata metadata) {
        SharedPreferences.Editor editor = this.context.getSharedPreferences("u360prefs", Context.MODE_PRIVATE).edit();
        editor.putInt(dbTablePrefsID + "_RECORDCOUNT", metadata.getRecordCount());
        editor.putBoolean(dbTablePrefsID + "_SHOWTIME", metadata.isShowTime());
        editor.putLong(dbTablePrefsID + "_LASTUPDATEDTIME", System.currentTimeMillis());
        editor.putString(dbTablePrefsID + "_MAXDATE", sdf.format(metadata.getMaxDate()));
        editor.putString(dbTablePrefsID + "_MINDATE", sdf.format(metadata.getMinDate()));
        editor.commit();
    }

    /**
     * Returns true when the cache is older than the threshold for the current connection, with
     * separate Wi-Fi and mobile thresholds from Utils. A stored time more than one threshold in
     * the future also forces an update, which catches a clock set back. Example: with threshold T,
     * a last update 2T ago returns true, and one T/2 ahead returns false. Any status other than
     * the two handled cases returns false.
     */
    private boolean isUpdateRequired(long lastUpdatedTime) {
        boolean forceUpdate = false;
        long currentTime = System.currentTimeMillis();
        switch (Utils.getConnectionStatus(context)) {
            case Utils.CONNECTION_WIFI:
                if ((currentTime - lastUpdatedTime) > Utils.WIFI_ELAPSED_TIME) {
                    forceUpdate = true;
                    return forceUpdate;
                }
                if ((lastUpdatedTime - currentTime) > Utils.WIFI_ELAPSED_TIME) {
                    Timber.d("Erroneous System Clock, Force update");
                    forceUpdate = true;
                } else {
                    forceUpdate = false;
                    return forceUpdate;
                }
                break;

            case Utils.CONNECTION_RADIO:
                if ((currentTime - lastUpdatedTime) > Utils.RADIO_ELAPSED_TIME) {
                    forceUpdate = true;
                    return forceUpdate;
                }
                if ((lastUpdatedTime - currentTime) > Utils.RADIO_ELAPSED_TIME) {
                    Timber.d("Erroneous System Clock, Force update");
                    forceUpdate = true;
                } else {
                    forceUpdate = false;
                    return forceUpdate;
                }
                break;
        }
        return forceUpdate;
    }

    /**
     * Picks one filter argument for district event requests: schools=0 when no school ids are
     * stored, otherwise this module's active category when one is set, otherwise the school ids
     * joined by commas. Example: ids 4 and 9 with no active category give schools=4,9.
     */
    public NameValuePair addDistrictNVPairs() {
        SchoolDataReader schoolDataReader = new SchoolDataReader(context);
        List<String> schoolIds = schoolDataReader.getSchoolIds();
        String activeCategoryId = SchoolDataReader.getActiveCategorisId(context, moduleID);
        if (schoolIds == null || schoolIds.isEmpty()) {
            return new BasicNameValuePair("schools", "0");
        } else {
            if (!TextUtils.isEmpty(activeCategoryId)) {
                return new BasicNameValuePair("categoryId", activeCategoryId);
            } else {
                return new BasicNameValuePair("schools", TextUtils.join(",", schoolIds));
            }
        }
    }
}
