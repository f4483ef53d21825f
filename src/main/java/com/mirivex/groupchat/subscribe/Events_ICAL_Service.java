package com.mirivex.groupchat.subscribe;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;

import com.mirivex.groupchat.utilities.CalendarUtils;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Syncs the campus calendar's iCalendar feed for the selected categories into the device
 * calendar of the chosen Google account. Like ICAL_Service, the previous feed is kept in the cache
 * directory so the events it inserted can be removed before the new ones are added.
 */
public class Events_ICAL_Service extends IntentService {

    private final String TAG = getClass().getSimpleName();

    public Events_ICAL_Service() {
        super("Events_ICAL_Service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String categories = intent.getStringExtra("selectedCategories");
        String accountName = intent.getStringExtra("calenderEmailAddress");
        if (TextUtils.isEmpty(categories)) {
            Log.i(TAG, "No categories selected.");
            return;
        }

        try {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("cid", categories));
            params.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
            String feed = Utils.buildFeedUrl(this, R.string.icscategoryevents, params);
            Log.i(TAG, "Sync iCAL Feed: " + feed);

            String baseName = "event_ical_" + getString(R.string.instanceName);
            File oldFile = new File(getCacheDir(), baseName + "_old.ics");
            File newFile = new File(getCacheDir(), baseName + "_new.ics");
            if (!downloadFile(feed, newFile)) {
                return;
            }

            long calendarId = getCalendarId(accountName);
            // Events of the previous run are removed first, then the new feed is inserted and
            // kept as the previous run for next time.
            if (oldFile.exists()) {
                syncEvents(readFile(oldFile), calendarId, true);
                oldFile.delete();
            }
            syncEvents(readFile(newFile), calendarId, false);
            newFile.renameTo(oldFile);
        } catch (Exception e) {
            Log.e(TAG, "Error: " + e.getMessage());
        }
        Log.i(TAG, "iCAL sync finished.");
    }

    /**
     * The calendar owned by the chosen account, or the default device calendar when the account
     * has none.
     */
    private long getCalendarId(String accountName) {
        if (!TextUtils.isEmpty(accountName)) {
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                        new String[]{CalendarContract.Calendars._ID},
                        CalendarContract.Calendars.ACCOUNT_NAME + " = ?",
                        new String[]{accountName}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            } catch (Exception e) {
                Log.w(TAG, "Calendar lookup failed: " + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return CalendarUtils.getCalendarId(this);
    }

    private boolean downloadFile(String fileUrl, File target) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(fileUrl).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "No file to download. Server replied HTTP code: " + connection.getResponseCode());
                return false;
            }
            try (InputStream inputStream = connection.getInputStream();
                 FileOutputStream outputStream = new FileOutputStream(target)) {
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Download failed: " + e.getMessage());
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private String readFile(File file) throws Exception {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        }
        return sb.toString();
    }

    private void syncEvents(String iCalData, long calendarId, boolean cleanup) {
        if (TextUtils.isEmpty(iCalData)) {
            return;
        }
        ICalendar.Component calendar;
        try {
            calendar = ICalendar.parseCalendar(iCalData);
        } catch (ICalendar.FormatException e) {
            Log.d(TAG, "Could not parse iCalendar.", e);
            return;
        }
        if (calendar.getComponents() == null) {
            return;
        }
        ContentResolver resolver = getContentResolver();
        for (ICalendar.Component component : calendar.getComponents()) {
            if (!"VEVENT".equals(component.getName())) {
                continue;
            }
            long start = parseDate(getValue(component, "DTSTART"));
            long end = parseDate(getValue(component, "DTEND"));
            if (start <= 0) {
                continue;
            }
            if (end <= 0) {
                end = start;
            }
            String title = getValue(component, "SUMMARY");
            String description = getValue(component, "DESCRIPTION");
            String location = getValue(component, "LOCATION");
            try {
                if (cleanup) {
                    // Events that already ended stay in the calendar.
                    if (end < System.currentTimeMillis()) {
                        continue;
                    }
                    resolver.delete(CalendarContract.Events.CONTENT_URI,
                            CalendarContract.Events.CALENDAR_ID + "=? AND " + CalendarContract.Events.DTSTART + "=? AND "
                                    + CalendarContract.Events.TITLE + "=?",
                            new String[]{String.valueOf(calendarId), String.valueOf(start), title});
                } else if (!isEventInCalendar(calendarId, title, start)) {
                    ContentValues values = new ContentValues();
                    values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
                    values.put(CalendarContract.Events.DTSTART, start);
                    values.put(CalendarContract.Events.DTEND, end);
                    values.put(CalendarContract.Events.TITLE, title);
                    values.put(CalendarContract.Events.DESCRIPTION, description);
                    values.put(CalendarContract.Events.EVENT_LOCATION, location);
                    values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                    CalendarUtils.addEventToCalendar(this, values);
                }
            } catch (Exception e) {
                Log.w(TAG, "Calendar update failed: " + e.getMessage());
            }
        }
    }

    private boolean isEventInCalendar(long calendarId, String title, long start) {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                    new String[]{CalendarContract.Events._ID},
                    CalendarContract.Events.CALENDAR_ID + " = ? AND " + CalendarContract.Events.TITLE + " = ? AND "
                            + CalendarContract.Events.DTSTART + " = ?",
                    new String[]{String.valueOf(calendarId), title, String.valueOf(start)}, null);
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static String getValue(ICalendar.Component component, String name) {
        List<ICalendar.Property> properties = component.getProperties(name);
        if (properties == null || properties.isEmpty() || properties.get(0).getValue() == null) {
            return "";
        }
        return properties.get(0).getValue();
    }

    /**
     * Reads "yyyyMMdd'T'HHmmss" (local), the same with a trailing Z (UTC), or a bare "yyyyMMdd"
     * date. Returns epoch milliseconds, or -1 when the value cannot be read.
     */
    private static long parseDate(String value) {
        if (TextUtils.isEmpty(value)) {
            return -1;
        }
        try {
            SimpleDateFormat format;
            if (value.endsWith("Z")) {
                format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
            } else if (value.length() == 8) {
                format = new SimpleDateFormat("yyyyMMdd", Locale.US);
            } else {
                format = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
            }
            Date date = format.parse(value);
            return date == null ? -1 : date.getTime();
        } catch (Exception e) {
            return -1;
        }
    }
}
