/*
 * Adds, finds and deletes events in the device calendar provider through a ContentResolver, and
 * builds Google Calendar API Event objects from group events. getCalendarId is shared by the
 * insert, delete and lookup paths: it picks the last calendar row the provider returns and falls
 * back to 1. Display times use the pattern "yyyy-MM-dd HH:mm:ss" and are parsed in the device
 * default zone. The insert and lookup methods catch every exception and return -1 or false, while
 * deleteEvent lets exceptions propagate to the caller.
 */
package com.mirivex.groupchat.utilities;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.calendar.model.EventReminder;
import com.mirivex.groupchat.mvp.data.GroupEvents;
import com.talredex.Mirivex.Calendar.Model.CalendarEvent;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import timber.log.Timber;

public class CalendarUtils {

    /**
     * Parses the start and end display times, inserts a row into the calendar chosen by
     * getCalendarId and returns the new row id. The id is the last segment of the returned URI, so
     * ".../events/42" gives 42. Any exception, such as a parse failure, a null URI or a missing
     * calendar permission, gives -1.
     */
    public static long addEventToCalendar(final Context context, GroupEvents.Event groupEvent)
    {
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date startDate = new Date();
        Date endDate = new Date();

        try {
            startDate = dateTimeFormat.parse(groupEvent.getDisplayEventTime());
            endDate = dateTimeFormat.parse(groupEvent.getDisplayEventEndTime());

            long calId = getCalendarId(context);
            ContentResolver cr = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(CalendarContract.Events.CALENDAR_ID, calId);
            contentValues.put(CalendarContract.Events.DTSTART, startDate.getTime());
            contentValues.put(CalendarContract.Events.DTEND, endDate.getTime());
            contentValues.put(CalendarContract.Events.TITLE, groupEvent.getTitle());
            contentValues.put(CalendarContract.Events.DESCRIPTION, groupEvent.getEventDetails());
            contentValues.put(CalendarContract.Events.EVENT_LOCATION, groupEvent.getLocation());
            // ALL_DAY is set only when the flag string is "1", ignoring case. Otherwise the column
            // is left out of the insert.
            if(groupEvent.getIsAllDay().equalsIgnoreCase("1"))
                contentValues.put(CalendarContract.Events.ALL_DAY, 1);

            // The provider needs a zone for each event, so the event's own zone is used and the
            // device default is the fallback when it is empty.
            if (!TextUtils.isEmpty(groupEvent.getTimeZone())) {
                contentValues.put(CalendarContract.Events.EVENT_TIMEZONE, groupEvent.getTimeZone());
            } else {
                contentValues.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            }
            Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, contentValues);
            long eventId;
            eventId = Long.parseLong(uri.getLastPathSegment());
            return eventId;
        } catch (Exception e) {
            Timber.d(e.getMessage());
            return -1;
        }


    }


    /**
     * Inserts caller-built values as they are, so the caller must supply CALENDAR_ID and the other
     * required columns. It returns the new row id, or -1 on any exception.
     */
    public static long addEventToCalendar(final Context context, ContentValues contentValues)
    {
        try {

            ContentResolver cr = context.getContentResolver();

            Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, contentValues);
            long eventId;
            eventId = Long.parseLong(uri.getLastPathSegment());
            return eventId;
        } catch (Exception e) {
            Timber.d(e.getMessage());
            return -1;
        }


    }

    /**
     * Deletes only the rows whose calendar, start, end, title, description and location all match
     * exactly. Start and end are compared as strings, so they must be the stored millisecond
     * values. It returns the number of rows deleted, which is 0 when nothing matches.
     */
    public static int deleteEvent(final Context context, String startDate, String endDate, String title, String desc, String location)
    {
        ContentResolver cr = context.getContentResolver();
        Uri eventsUri = CalendarContract.Events.CONTENT_URI;
        return cr.delete(eventsUri, CalendarContract.Events.CALENDAR_ID + "=? AND " + CalendarContract.Events.DTSTART + "=? AND "
                        + CalendarContract.Events.DTEND + "=? AND " + CalendarContract.Events.TITLE + "=? AND "
                        + CalendarContract.Events.DESCRIPTION + "=? AND " + CalendarContract.Events.EVENT_LOCATION + "=?"
                , new String[]{String.valueOf(getCalendarId(context)), startDate, endDate, title, desc, location});

    }

    /**
     * startDate is display text in the pattern, or epoch milliseconds as text when isICalendar is
     * true. An all-day lookup matches on calendar, title and ALL_DAY = 1 and ignores the start, so
     * any all-day event with that title counts. Otherwise the DTSTART milliseconds must match
     * exactly. Any exception logs and returns false.
     */
    public static boolean isEventInCalendar(final Context context, boolean isICalendar, String title, String startDate, boolean isAllDay) {
        ContentResolver cr = context.getContentResolver();
        Cursor cur = null;
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date start_Date = new Date();
        try {

            if (!isICalendar) {
                dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                start_Date = dateTimeFormat.parse(startDate);
            } else {
                start_Date.setTime(Long.parseLong(
                        startDate));
            }

            if (isAllDay) {
                cur = cr.query(CalendarContract.Events.CONTENT_URI,
                        new String[]{
                                CalendarContract.Events.CALENDAR_ID,
                                CalendarContract.Events.TITLE,

                        },
                        CalendarContract.Events.CALENDAR_ID + " = ? AND "
                                + CalendarContract.Events.TITLE + " = ? AND "
                                + CalendarContract.Events.ALL_DAY + " = " + 1
                        , new String[]{
                                String.valueOf(getCalendarId(context)), title}, null);
            } else {
                cur = cr.query(CalendarContract.Events.CONTENT_URI,
                        new String[]{
                                CalendarContract.Events.CALENDAR_ID,
                                CalendarContract.Events.TITLE,
                                CalendarContract.Events.DTSTART

                        },
                        CalendarContract.Events.CALENDAR_ID + " = ? AND "
                                + CalendarContract.Events.TITLE + " = ? AND "
                                + CalendarContract.Events.DTSTART + " = ?"
                        , new String[]{
                                String.valueOf(getCalendarId(context)), title, String.valueOf(start_Date.getTime())}, null);
            }
            // The cursor is closed on both the found path and the not-found path before returning.
            if (cur.getCount() > 0) {
                cur.close();
                return true;
            }
            cur.close();
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
        return false;
    }




    /**
     * Queries every calendar with no filter or sort order and takes the _id of the last row in
     * provider order: with ids 1, 3 and 7 it returns 7. It returns 1 when the cursor is null or
     * empty.
     */
    public static long getCalendarId(final Context context) {
        String[] projection = {"_id"};
        String calendarId = "";
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(CalendarContract.Calendars.CONTENT_URI, projection, null, null, null);
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToLast()) {
            calendarId = cursor.getString(cursor.getColumnIndex(projection[0]));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (!TextUtils.isEmpty(calendarId)) {
            return Long.parseLong(calendarId);
        } else {
            return 1;
        }
    }

    /**
     * Labels must match exactly, ignoring case, and an unknown label gives 0. "1 day before" gives
     * 60*24 = 1440, and "5 days before" gives 7200.
     */
    public static int getReminderTime(String label)
    {
        int minutes=0;

        if(label.equalsIgnoreCase("5 minutes before"))
            minutes=5;
        else if(label.equalsIgnoreCase("10 minutes before"))
            minutes=10;
        else if(label.equalsIgnoreCase("15 minutes before"))
            minutes=15;
        else if(label.equalsIgnoreCase("30 minutes before"))
            minutes=30;
        else if(label.equalsIgnoreCase("1 hour before"))
            minutes=60;
        else if(label.equalsIgnoreCase("1 day before"))
            minutes=60*24;
        else if(label.equalsIgnoreCase("2 days before"))
            minutes=60*24*2;
        else if(label.equalsIgnoreCase("5 days before"))
            minutes=60*24*5;
        else if(label.equalsIgnoreCase("10 days before"))
            minutes=60*24*10;
        return minutes;
    }

    @SuppressWarnings("AccessStaticViaInstance")
    public static Event getCalendarData(GroupEvents.Event groupEvent)
    {
        Event event = new Event().setSummary(groupEvent.getTitle())
                .setLocation(groupEvent.getLocation())
                .setDescription(groupEvent.getEventDetails());

        // The display times pass through DateTimeUtils.formatCalendarDateTime before becoming API
        // DateTime values, and both ends are tagged with the device default zone.
        DateTime startDateTime = new DateTime(DateTimeUtils.formatCalendarDateTime(groupEvent.getDisplayEventTime()));
        EventDateTime start = new EventDateTime()
                .setDateTime(startDateTime)
                .setTimeZone(TimeZone.getDefault().getID());
        event.setStart(start);

        DateTime endDateTime = new DateTime(DateTimeUtils.formatCalendarDateTime(groupEvent.getDisplayEventEndTime()));
        EventDateTime end = new EventDateTime()
                .setDateTime(endDateTime)
                .setTimeZone(TimeZone.getDefault().getID());
        event.setEnd(end);


        // A reminder is added only for a non-empty label other than "None" or "At time of event".
        // It then becomes a single popup override with the defaults turned off. With no reminder
        // set, the event keeps the API's default reminders.
        if(!TextUtils.isEmpty(groupEvent.getReminderTimeLabel()) && !groupEvent.getReminderTimeLabel().equalsIgnoreCase("None")
                && !groupEvent.getReminderTimeLabel().equalsIgnoreCase("At time of event"))
        {
            EventReminder[] reminderOverrides = new EventReminder[]{
                    new EventReminder()
                            .setMethod("popup")
                            .setMinutes(getReminderTime(groupEvent.getReminderTimeLabel()))
            };
            Event.Reminders reminders = new Event.Reminders()
                    .setUseDefault(false)
                    .setOverrides(Arrays.asList(reminderOverrides));
            event.setReminders(reminders);
        }
        return event;
    }

    /**
     * Copies only the title into the summary; no times, location or reminders are set.
     */
    public static Event getCalendarData(CalendarEvent calendarEvents)
    {
        Event event = new Event().setSummary(calendarEvents.getTitle());
        return event;
    }
}
