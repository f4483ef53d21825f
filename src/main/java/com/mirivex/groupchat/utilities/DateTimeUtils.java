/*
 * Converts between date-time strings, epoch seconds, Date and Calendar values, and builds the
 * labels a chat screen shows, such as "Just now", "Today", "Yesterday", weekday names and ordinal
 * dates like "21st". Most methods parse with SimpleDateFormat in Locale.US and the device's
 * default zone, compare the event's calendar fields with the current time, and pass the remaining
 * cases to private helpers that parse the string again and choose a weekday or month-day pattern
 * from a day gap. Joda-Time handles the new-event check: it shifts stored times from a fixed
 * offset into the default zone and compares minute gaps. The only shared state is the two static
 * Joda formatters; every SimpleDateFormat is created inside the call that uses it, and most parse
 * failures are swallowed and turned into a fallback value.
 */
package com.mirivex.groupchat.utilities;

import android.text.TextUtils;

import com.mirivex.groupchat.mvp.DataManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.Minutes;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Every member is static, so callers use the class name and nothing is kept between calls except
 * the two immutable Joda formatters.
 */
public class DateTimeUtils {


    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string in the default zone and subtracts it from the current
     * time; a difference of zero or more means the scheduled moment has arrived.
     */
    public static boolean isScheduledMessageSent(String scheduledTime) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date sourceDate = format.parse(scheduledTime);

            Calendar cal = Calendar.getInstance();
            Calendar sDate = Calendar.getInstance();
            sDate.setTime(sourceDate);

            long diffScheduled = cal.getTimeInMillis() - sDate.getTimeInMillis();
            if (diffScheduled >= 0) {

                //Current time has reached the scheduled time
                return true;
            } else if (diffScheduled < 0) {
                //Scheduled time is still in the future
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only when parsing throws, so an unreadable scheduled time is reported as already
        // sent.
        return true;
    }

    /**
     * Uses the long form, so days two to four away show the full weekday name.
     */
    public static String formatMessageDateTime(long timestamp, boolean isTime) {
        return formatMessageDateTime(timestamp, isTime, false);
    }

    /**
     * The timestamp is in epoch seconds. A time earlier today shows "Just now" or a time; an
     * earlier year shows the full date with year; anything else goes to getMessageDate. Example: a
     * message 90 seconds old gives diffMins 1 and returns "Just now", while one from 4:10 PM
     * today, five minutes ago, returns "4:10 PM" when isTime is set and "Today, 4:10 PM"
     * otherwise.
     */
    public static String formatMessageDateTime(long timestamp, boolean isTime, boolean showShortFormat) {
        final Calendar calendar = Calendar.getInstance();
        // Multiplied by 1000 because Calendar works in milliseconds and the caller passes seconds.
        calendar.setTimeInMillis(timestamp * 1000L);
        Date date1 = calendar.getTime();
        // Formatting and parsing back with one pattern gives the same instant, cut to whole
        // seconds; the string is kept because getMessageDate takes its input in this form.
        String eventStartTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)).format(date1);

        Date date = null;
        try {
            date = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)).parse(eventStartTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar eventDate = Calendar.getInstance();
        eventDate.setTime(date);
        Calendar currentDate = Calendar.getInstance();
        Calendar yesterdayDate = Calendar.getInstance();
        yesterdayDate.add(Calendar.DATE, -1);

        DateFormat timeFormat;
        timeFormat = new SimpleDateFormat("h:mm aa", Locale.US);

        // Uses only day-of-year and ignores the year; the absolute value means past and future
        // days give the same gap. Example: an event on day 100 and today on day 103 give 3.
        int diffDays = Math.abs((eventDate.get(Calendar.DAY_OF_YEAR) - currentDate.get(Calendar.DAY_OF_YEAR)));

        if ((eventDate.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR))
                && (eventDate.get(Calendar.MONTH) == currentDate.get(Calendar.MONTH))
                && (eventDate.get(Calendar.DAY_OF_YEAR) == currentDate.get(Calendar.DAY_OF_YEAR))) {
            // A message of the last two minutes (0 to 2 whole minutes before now) shows "Just now".
            long diffMins = (currentDate.getTimeInMillis() - eventDate.getTimeInMillis()) / 60000;
            if (diffMins >= 0 && diffMins <= 2) {
                return "Just now";
            }
            // A time later today gives a negative diffMins and lands here too, so it shows a clock
            // time instead of "Just now".
            return isTime ? timeFormat.format(date) : "Today, " + timeFormat.format(date);
        }

        // Only earlier years get the year in the label; other days of this year and days in later
        // years go to getMessageDate.
        if (eventDate.get(Calendar.YEAR) < currentDate.get(Calendar.YEAR)) {
            return (new SimpleDateFormat("MMM dd, yyyy h:mm aa", Locale.US)).format(date);
        }

        return getMessageDate(eventStartTime, diffDays, showShortFormat);
    }

    /**
     * Shorthand that asks for the full weekday name.
     */
    private static String getMessageDate(String eventStartTime, int diffDays) {
        return getMessageDate(eventStartTime, diffDays, false);
    }

    /**
     * Parses the "yyyy-MM-dd HH:mm:ss" string again and picks a pattern from diffDays: a gap of 1
     * to 4 gives a weekday and time such as "Tuesday, 4:10 PM" (or "Tue, 4:10 PM" in short form),
     * while 0 or 5 and above gives the month, zero-padded day and time.
     */
    private static String getMessageDate(String eventStartTime, int diffDays, boolean showShortFormat) {

        Date eventDateWithStartTime;

        // Returned when anything in the try block throws, since the catch below is empty.
        String start_date = "Unknown";
        try {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Calendar eventCal = Calendar.getInstance();
            eventCal.setTime(dateFormat.parse(eventStartTime));
            eventDateWithStartTime = eventCal.getTime();

            DateFormat dateFormat2String;
            dateFormat2String = showShortFormat ?
                    new SimpleDateFormat("EEE, h:mm aa", Locale.US) :
                    new SimpleDateFormat("EEEE, h:mm aa", Locale.US);

            // Example: diffDays 3 gives the weekday form, diffDays 6 gives the month-day form.
            if (diffDays < 1 || diffDays >= 5) {
                start_date = (new SimpleDateFormat("MMM dd, h:mm aa", Locale.US)).format(eventDateWithStartTime);
            } else {
                start_date = dateFormat2String.format(eventDateWithStartTime);
            }

        } catch (Exception e) {
        }
        return start_date;
    }

    /**
     * Shorthand that asks for the full weekday name.
     */
    public static String formatToYesterdayOrToday(String inputDate) {
        return formatToYesterdayOrToday(inputDate, false);
    }

    /**
     * Input is "yyyy-MM-dd HH:mm"; because DateFormat.parse reads only a leading match, a string
     * that also has seconds parses too, and the seconds are dropped. Null returns an empty string
     * and unparseable text is returned unchanged.
     */
    public static String formatToYesterdayOrToday(String inputDate, boolean showShortFormat) {


        if (inputDate == null) {
            return "";
        }
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        Date date = null;
        try {
            date = format.parse(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date == null) {
            return inputDate;
        }
        Calendar eventDate = Calendar.getInstance();
        eventDate.setTime(date);
        Calendar currentDate = Calendar.getInstance();
        Calendar yesterdayDate = Calendar.getInstance();
        yesterdayDate.add(Calendar.DATE, -1);

        DateFormat timeFormat = new SimpleDateFormat("h:mm aa", Locale.US);
        // Day-of-year gap, ignoring the year, passed on to formatEventDate.
        int diffDays = Math.abs((eventDate.get(Calendar.DAY_OF_YEAR) - currentDate.get(Calendar.DAY_OF_YEAR)));

        if ((eventDate.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR))
                && (eventDate.get(Calendar.MONTH) == currentDate.get(Calendar.MONTH))
                && (eventDate.get(Calendar.DAY_OF_YEAR) == currentDate.get(Calendar.DAY_OF_YEAR))) {
            // Today keeps its time, for example "Today, 4:10 PM".
            return "Today, " + timeFormat.format(date);
        }

        // yesterdayDate is now minus one calendar day, so comparing its own year and day-of-year
        // also works across a year boundary: on the first day of a year, an event on the last day
        // of the previous year still matches here.
        if ((eventDate.get(Calendar.YEAR) == yesterdayDate.get(Calendar.YEAR))
                && (eventDate.get(Calendar.MONTH) == yesterdayDate.get(Calendar.MONTH))
                && (eventDate.get(Calendar.DAY_OF_YEAR) == yesterdayDate.get(Calendar.DAY_OF_YEAR))) {
            return "Yesterday, " + timeFormat.format(date);
        }

        // Earlier years keep the year and time in the label; later years and other days of this
        // year fall through.
        if (eventDate.get(Calendar.YEAR) < currentDate.get(Calendar.YEAR)) {
            return (new SimpleDateFormat("MMM dd, yyyy h:mm aa", Locale.US)).format(date);
        }

        // Passes the original string, not the parsed Date, so formatEventDate parses it again with
        // the same pattern.
        return formatEventDate(inputDate, diffDays, showShortFormat);
    }

    /**
     * Same order of checks as formatToYesterdayOrToday, but the today and yesterday labels carry
     * no time and the remaining cases always use the full weekday name.
     */
    public static String formatToYesterdayOrTodayForDM(String inputDate) {
        if (inputDate == null) {
            return "";
        }
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        Date date = null;
        try {
            date = format.parse(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date == null) {
            return inputDate;
        }

        Calendar eventDate = Calendar.getInstance();
        eventDate.setTime(date);
        Calendar currentDate = Calendar.getInstance();
        Calendar yesterdayDate = Calendar.getInstance();
        yesterdayDate.add(Calendar.DATE, -1);
        int diffDays = Math.abs((eventDate.get(Calendar.DAY_OF_YEAR) - currentDate.get(Calendar.DAY_OF_YEAR)));


        if ((eventDate.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR))
                && (eventDate.get(Calendar.MONTH) == currentDate.get(Calendar.MONTH))
                && (eventDate.get(Calendar.DAY_OF_YEAR) == currentDate.get(Calendar.DAY_OF_YEAR))) {
            return "Today";
        }

        if ((eventDate.get(Calendar.YEAR) == yesterdayDate.get(Calendar.YEAR))
                && (eventDate.get(Calendar.MONTH) == yesterdayDate.get(Calendar.MONTH))
                && (eventDate.get(Calendar.DAY_OF_YEAR) == yesterdayDate.get(Calendar.DAY_OF_YEAR))) {
            return "Yesterday";
        }

        if (eventDate.get(Calendar.YEAR) < currentDate.get(Calendar.YEAR)) {
            // Only this branch keeps a time in the direct-message labels apart from
            // formatEventDate's output.
            return (new SimpleDateFormat("MMM dd, yyyy h:mm aa", Locale.US)).format(date);
        }

        return formatEventDate(inputDate, diffDays);
    }

    /**
     * Shorthand that asks for the full weekday name.
     */
    private static String formatEventDate(String eventDateWithTime, int diffDays) {
        return formatEventDate(eventDateWithTime, diffDays, false);
    }

    /**
     * A gap of 2 to 4 gives a weekday with "at", such as "Tuesday, at 4:10 PM" or "Tue, at 4:10
     * PM"; any other gap gives the month, unpadded day and zero-padded hour. The bound here is "<=
     * 1", so a gap of 1 that was not caught as yesterday, for example tomorrow, takes the
     * month-day form.
     */
    private static String formatEventDate(String eventDateWithTime, int diffDays, boolean showShortFormat) {
        Date eventDateWithStartTime;

        // Returned when parsing or formatting throws, because the catch below does nothing.
        String start_date = "Unknown";
        try {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            Calendar eventCal = Calendar.getInstance();
            eventCal.setTime(dateFormat.parse(eventDateWithTime));
            eventDateWithStartTime = eventCal.getTime();

            DateFormat dateFormat2String;
            dateFormat2String = showShortFormat ?
                    new SimpleDateFormat("EEE, 'at' h:mm aa", Locale.US) :
                    new SimpleDateFormat("EEEE, 'at' h:mm aa", Locale.US);

            if (diffDays <= 1 || diffDays >= 5) {
                start_date = (new SimpleDateFormat("MMM d, hh:mm aa", Locale.US)).format(eventDateWithStartTime);
            } else {
                start_date = dateFormat2String.format(eventDateWithStartTime);
            }
        } catch (Exception e) {
        }
        return start_date;
    }

    /**
     * True only when the "yyyy-MM-dd HH:mm:ss" string parses and falls on the current calendar day
     * in the default zone; an earlier or later day, or a parse failure, gives false.
     */
    public static boolean isJoinedToday(String joinDate) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date date = format.parse(joinDate);

            Calendar eventDate = Calendar.getInstance();
            eventDate.setTime(date);
            Calendar currentDate = Calendar.getInstance();

            return (eventDate.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR))
                    && (eventDate.get(Calendar.MONTH) == currentDate.get(Calendar.MONTH))
                    && (eventDate.get(Calendar.DAY_OF_YEAR) == currentDate.get(Calendar.DAY_OF_YEAR))
                    && ((eventDate.get(Calendar.DAY_OF_YEAR) - currentDate.get(Calendar.DAY_OF_YEAR)) <= 1
                    && (eventDate.get(Calendar.DAY_OF_YEAR) - currentDate.get(Calendar.DAY_OF_YEAR) >= 0));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Utility methods to format the date and time into some standard format
     */

    public static String getDate(String date_in_string) {
        // Parses a leading "yyyy-MM-dd HH:mm" and keeps only the date part; an empty string comes
        // back when any exception occurs.
        String date = "";
        try {
            DateFormat dateObj = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            Date fmt_date = dateObj.parse(date_in_string);
            dateObj = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            date = dateObj.format(fmt_date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String getIsAllDayDate(String date_in_string) {
        // Like getDate, but the input must include seconds to parse; any failure returns an empty
        // string.
        String date = "";
        try {
            DateFormat dateObj = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date fmt_date = dateObj.parse(date_in_string);
            dateObj = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            date = dateObj.format(fmt_date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Parses a leading "yyyy-MM-dd HH:mm" and returns only the time. Example: a time of 16:10
     * gives "16:10" when is24Format is set and "04:10 PM" otherwise; failure returns an empty
     * string.
     */
    public static String getTime(String date_in_string, boolean is24Format) {
        String date = "";
        try {
            DateFormat dateObj = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            Date fmt_date = dateObj.parse(date_in_string);
            if (is24Format) {
                dateObj = new SimpleDateFormat("HH:mm", Locale.US);
            } else {
                dateObj = new SimpleDateFormat("hh:mm a", Locale.US);
            }
            date = dateObj.format(fmt_date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Parsing and formatting use the same 24-hour pattern. On failure the input is returned
     * unchanged.
     */
    public static String formatDateTime(String date_in_string) {
        String date = date_in_string;
        try {
            DateFormat dateObj = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            // SimpleDateFormat is lenient by default, so the round trip normalises the text: an
            // hour of 25 rolls into the next day and any text after the seconds is dropped.
            Date fmt_date = dateObj.parse(date_in_string);
            dateObj = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            date = dateObj.format(fmt_date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Formats with a 12-hour clock and AM/PM marker; any exception, including one from a null
     * date, leaves the empty string.
     */
    public static String formatDateTime(Date date) {
        String formatted = "";
        try {
            DateFormat dateObj = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.US);
            formatted = dateObj.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatted;
    }

    /**
     * Turns a 12-hour string with marker into 24-hour form. Example: a time of "04:10 PM" becomes
     * "16:10"; on failure the input is returned unchanged.
     */
    public static String formatDateTime24Hr(String date_in_string) {
        String date = date_in_string;
        try {
            DateFormat dateObj = new SimpleDateFormat("yyyy-MM-dd hh:mm aaa", Locale.US);
            Date fmt_date = dateObj.parse(date_in_string);
            dateObj = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            date = dateObj.format(fmt_date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Minute-precision formatter for the current time, the group's first event and the event's
     * creation time in isNewEvent; Joda formatters are immutable, so one static instance serves
     * every call.
     */
    private static DateTimeFormatter dateFormat = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm");
    /**
     * Second-precision formatter used only for eventTime in isNewEvent.
     */
    private static DateTimeFormatter dateFormat2 = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * Formats a date string as weekday, month, ordinal day, year and time
     *
     * @param sDate
     * @return String
     */
    public static String formatDay(String sDate) {
        // Defaults to the 12-hour input pattern.
        return formatDay(sDate, false);
    }
    /**
     * Output is always a 12-hour time, whichever input pattern is chosen. If parsing fails the
     * Date keeps its initial value, the moment of the call, so the label then describes the
     * current date and time instead of failing.
     */
    public static String formatDay(String sDate, boolean is24HrFormat) {

        new SimpleDateFormat("yyyy-MM-dd h:mm aa", Locale.US);
        SimpleDateFormat sdf = is24HrFormat ? new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US) :
                new SimpleDateFormat("yyyy-MM-dd h:mm aa", Locale.US);
        Date date = new Date();
        try {
            date = sdf.parse(sDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        sdf = new SimpleDateFormat("d");
        String day = sdf.format(date);

        SimpleDateFormat dateFormat = null;

        // Chooses the ordinal suffix from the day's last digit, with 11, 12 and 13 taking "th".
        // Example: 21 gives "21st", 22 gives "22nd", 11 and 12 give "11th" and "12th".
        if (day.endsWith("1") && !day.endsWith("11"))
            dateFormat = new SimpleDateFormat("EE, MMM, d'st' yyyy h:mm aa", Locale.US);
        else if (day.endsWith("2") && !day.endsWith("12"))
            dateFormat = new SimpleDateFormat("EE, MMM, d'nd' yyyy h:mm aa", Locale.US);
        else if (day.endsWith("3") && !day.endsWith("13"))
            dateFormat = new SimpleDateFormat("EE, MMM, d'rd' yyyy h:mm aa", Locale.US);
        else
            dateFormat = new SimpleDateFormat("EE, MMM, d'th' yyyy h:mm aa", Locale.US);

        day = dateFormat.format(date);

        return day;
    }

    /**
     * Null or empty input returns an empty string and a parse failure returns the input unchanged;
     * otherwise the result is the weekday, month, ordinal day and year with no time.
     */
    public static String formatAllDay(String sDate) {
        if (TextUtils.isEmpty(sDate))
            return "";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        Date date = new Date();
        try {
            date = sdf.parse(sDate);

        } catch (ParseException e) {
            e.printStackTrace();
            return sDate;
        }
        sdf = new SimpleDateFormat("d");
        String day = sdf.format(date);

        SimpleDateFormat dateFormat;
        dateFormat = getAllDayPattern(day);

        day = dateFormat.format(date);

        return day;
    }

    /**
     * Same result as formatDay with 24-hour input, built through getDayPattern; a parse failure
     * likewise falls back to the current date and time.
     */
    public static String format24HrToDay(String sDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        Date date = new Date();
        try {
            date = sdf.parse(sDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        sdf = new SimpleDateFormat("d");
        String day = sdf.format(date);

        SimpleDateFormat dateFormat;
        dateFormat = getDayPattern(day);

        day = dateFormat.format(date);
        return day;
    }

    /**
     * Adds the given hours to now and rounds the minute up to the next multiple of 5. Calendar is
     * lenient by default, so a rounded minute of 60 rolls into the next hour. Example: at 3:57 PM
     * with hour 1 the minute 57 becomes 60, and the label shows 5:00 PM; any exception gives
     * "Unknown".
     */
    public static String getCurrentDayTime(int hour) {
        String currentTime = null;
        SimpleDateFormat dateFormat = null;
        try {
            Date date = new Date();
            Calendar mCal = Calendar.getInstance();
            mCal.setTime(date);
            mCal.add(Calendar.HOUR_OF_DAY, hour);
            mCal.set(Calendar.MINUTE, getMinutes(mCal.get(Calendar.MINUTE)));

            date = mCal.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("d");
            String day = sdf.format(date);

            dateFormat = getDayPattern(day);
            currentTime = dateFormat.format(date);
        } catch (Exception e) {
            currentTime = "Unknown";
        }

        return currentTime;
    }

    /**
     * Returns a new formatter with the weekday, month, ordinal day, year and 12-hour time; the day
     * string is at most two digits, so checking the endings 11, 12 and 13 covers every teen day.
     */
    private static SimpleDateFormat getDayPattern(String day) {
        SimpleDateFormat dateFormat;
        if (day.endsWith("1") && !day.endsWith("11"))
            dateFormat = new SimpleDateFormat("EE, MMM, d'st' yyyy h:mm aa", Locale.US);
        else if (day.endsWith("2") && !day.endsWith("12"))
            dateFormat = new SimpleDateFormat("EE, MMM, d'nd' yyyy h:mm aa", Locale.US);
        else if (day.endsWith("3") && !day.endsWith("13"))
            dateFormat = new SimpleDateFormat("EE, MMM, d'rd' yyyy h:mm aa", Locale.US);
        else
            dateFormat = new SimpleDateFormat("EE, MMM, d'th' yyyy h:mm aa", Locale.US);
        return dateFormat;
    }

    /**
     * Same suffix rule as getDayPattern, but the pattern has no time part, for all-day events.
     */
    private static SimpleDateFormat getAllDayPattern(String day) {
        SimpleDateFormat dateFormat;
        if (day.endsWith("1") && !day.endsWith("11"))
            dateFormat = new SimpleDateFormat("EE, MMM, d'st' yyyy", Locale.US);
        else if (day.endsWith("2") && !day.endsWith("12"))
            dateFormat = new SimpleDateFormat("EE, MMM, d'nd' yyyy", Locale.US);
        else if (day.endsWith("3") && !day.endsWith("13"))
            dateFormat = new SimpleDateFormat("EE, MMM, d'rd' yyyy", Locale.US);
        else
            dateFormat = new SimpleDateFormat("EE, MMM, d'th' yyyy", Locale.US);
        return dateFormat;
    }

    public static Calendar getDateCalendar(String selectedDate) {
        // A null, empty or unparseable input leaves the calendar at the current date and time.
        Calendar dateCal = Calendar.getInstance();
        if (selectedDate != null && !selectedDate.isEmpty()) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date date = null;
            try {
                // A "yyyy-MM-dd" parse gives midnight at the start of that day in the default
                // zone, so the returned calendar's time fields are all zero.
                date = sdf.parse(selectedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (date != null)
                dateCal.setTime(date);
        }
        return dateCal;
    }

    /**
     * Parsing "HH:mm" alone gives a Date on the epoch day, so a successful parse replaces today's
     * date and only the hour and minute carry the input; null, empty or unparseable text leaves
     * the current date and time.
     */
    public static Calendar getTimeCalendar(String selectedTime) {
        Calendar timeCal = Calendar.getInstance();
        if (selectedTime != null && !selectedTime.isEmpty()) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
            Date date = null;
            try {
                date = sdf.parse(selectedTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (date != null)
                timeCal.setTime(date);
        }
        return timeCal;
    }

    /**
     * Same as getTimeCalendar but expects a 12-hour time with marker, such as "04:10 PM".
     */
    public static Calendar getTimeCalendar12Hour(String selectedTime) {
        Calendar timeCal = Calendar.getInstance();

        if (selectedTime != null && !selectedTime.isEmpty()) {
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.US);
            Date date = null;
            try {
                date = sdf.parse(selectedTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (date != null)
                timeCal.setTime(date);
        }
        return timeCal;
    }

    /**
     * isNewEvent
     *
     * @param groupId,eventCreatedTime,eventTime
     * @return boolean
     */
    public static boolean isNewEvent(String groupId, String eventCreatedTime, String eventTime) {
        // The group's first-event time is read from DataManager under the key groupId plus
        // "-first_event"; like eventCreatedTime it must be "yyyy-MM-dd HH:mm:ss" for
        // convertToLocalTimezone to accept it.
        String firstEvent = DataManager.getInstance().getString(groupId + "-first_event");
        boolean isNewEvent = false;
        try {
            // Now, printed at minute precision in the default zone so it parses with dateFormat
            // below.
            String currentTime = getCurrentLocalTime();

            // Both stored times are moved from the fixed offset into the default zone and come
            // back at minute precision; eventTime is not shifted and keeps its seconds.
            String _firstEvent = convertToLocalTimezone(firstEvent);
            eventCreatedTime = convertToLocalTimezone(eventCreatedTime);

            // A formatter with no zone makes DateTime.parse read each string in the default zone,
            // so all four values share one zone.
            DateTime dateNow = DateTime.parse(currentTime, dateFormat);
            DateTime dateFirstEvent = DateTime.parse(_firstEvent, dateFormat);
            DateTime dateEvent = DateTime.parse(eventTime, dateFormat2);
            DateTime dateEventCreatedTime = DateTime.parse(eventCreatedTime, dateFormat);

            // isEventOver is true only when now is strictly after eventTime.
            boolean isOver = isEventOver(dateNow, dateEvent);
            // getDiffMinutes returns signed minutes. An event is new only if it is not over, was
            // created at least 779 minutes after the group's first event, and was created no more
            // than 1499 minutes ago.
            if (!isOver && getDiffMinutes(dateFirstEvent, dateEventCreatedTime) >= 779 && getDiffMinutes(dateEventCreatedTime, dateNow) <= 1499) {
                // Example: first event at 09:00 and this event created at 22:00 the same day gives
                // 780 minutes, passing the 779 test; if now is 22:30 the next day the second gap
                // is 1470 minutes, within 1499, so the event is new.
                isNewEvent = true;
            }
        } catch (Exception e) {
            // Any failure, such as a null from a conversion or a parse error, leaves the result
            // false.
            e.printStackTrace();
        }
        return isNewEvent;
    }


    /**
     * Reads the current wall-clock time in the default zone and prints it as "yyyy-MM-dd HH:mm";
     * null if anything throws.
     */
    private static String getCurrentLocalTime() {
        try {
            LocalDateTime now = new LocalDateTime();
            String currentTime = dateFormat.print(now);
            return currentTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes a "yyyy-MM-dd HH:mm" wall time as if it were at the fixed offset "-06:30" and returns
     * the same instant as wall time in the default zone. Example: with a default zone of UTC,
     * 10:00 becomes 16:30; on failure it returns null.
     */
    private static String convertToTimezone(String strDateTime) {
        try {
            DateTimeZone dateTimeZone = DateTimeZone.getDefault();

            DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm");
            LocalDateTime dateTime = LocalDateTime.parse(strDateTime, format.withZone(dateTimeZone));
            // LocalDateTime.toString gives an ISO string with no offset, which the DateTime
            // constructor below reads as wall time in the zone it is given.
            String result = dateTime.toString();

            DateTimeZone timeZone = DateTimeZone.forID("-06:30");
            DateTime cstTime = new DateTime(result, timeZone);
            format = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm");
            strDateTime = cstTime.withZone(dateTimeZone).toString(format);
            return strDateTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same conversion as convertToTimezone, but the input carries seconds and the offset is
     * "-05:30"; the output drops the seconds. Example: with a default zone of UTC, 10:00:45
     * becomes 15:30; on failure it returns null.
     */
    private static String convertToLocalTimezone(String strDateTime) {
        try {
            DateTimeZone dateTimeZone = DateTimeZone.getDefault();

            DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
            LocalDateTime dateTime = LocalDateTime.parse(strDateTime, format.withZone(dateTimeZone));
            String result = dateTime.toString();

            DateTimeZone timeZone = DateTimeZone.forID("-05:30");
            DateTime cstTime = new DateTime(result, timeZone);
            format = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm");
            strDateTime = cstTime.withZone(dateTimeZone).toString(format);
            return strDateTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Returns the difference in minutes
    private static int getDiffMinutes(DateTime firstEvent, DateTime lastEvent) {
        // Compares local date-time fields, so the zones held by the two DateTimes do not change
        // the count; the result is positive when lastEvent is later and counts whole minutes only.
        Minutes minutes = Minutes.minutesBetween(firstEvent.toLocalDateTime(), lastEvent.toLocalDateTime());
        return minutes.getMinutes();
    }

    /**
     * Strictly after: equal instants count as not over.
     */
    private static boolean isEventOver(DateTime dateTime1, DateTime dateTime2) {
        return dateTime1.isAfter(dateTime2);
    }

    /**
     * True only when the date part of the input is an earlier day than today; today, a later day
     * or a parse failure gives false. Because parse reads only a leading match, a string with a
     * time after the date also works.
     */
    public static boolean isAllDayEventOver(String allDayStartToday) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String todayDate = simpleDateFormat.format(Calendar.getInstance().getTime());

            if(simpleDateFormat.parse(allDayStartToday).compareTo(simpleDateFormat.parse(todayDate)) < 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Absolute difference of the day-of-year fields, ignoring the year fields and the times of
     * day; either argument null gives 0. Example: day 10 and day 3 give 7.
     */
    public static int daysDifferenceInDates(Date fromDate, Date toDate) {
        if (fromDate == null || toDate == null)
            return 0;

        Calendar start = Calendar.getInstance();
        start.setTime(fromDate);
        Calendar end = Calendar.getInstance();
        end.setTime(toDate);
        long days = Math.abs((end.get(Calendar.DAY_OF_YEAR) - start.get(Calendar.DAY_OF_YEAR)));
        return (int) days;
    }

    /**
     * Takes a "yyyy-MM-dd HH:mm" string instead of epoch seconds. Today shows "Just now" for 0 to
     * 2 minutes ago and otherwise a zero-padded time with no "Today" prefix; earlier years show
     * the full date; the rest go to getMessageDate with the full weekday name.
     */
    public static String formatMessageDateTime(String eventStartTime) {

        if (eventStartTime == null) {
            return "";
        }

        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        Date date = null;
        try {
            date = format.parse(eventStartTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date == null) {
            return eventStartTime;
        }

        Calendar eventDate = Calendar.getInstance();
        eventDate.setTime(date);
        Calendar currentDate = Calendar.getInstance();
        Calendar yesterdayDate = Calendar.getInstance();
        yesterdayDate.add(Calendar.DATE, -1);

        DateFormat timeFormat;
        timeFormat = new SimpleDateFormat("hh:mm aa", Locale.US);

        int diffDays = Math.abs((eventDate.get(Calendar.DAY_OF_YEAR) - currentDate.get(Calendar.DAY_OF_YEAR)));

        if ((eventDate.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR))
                && (eventDate.get(Calendar.MONTH) == currentDate.get(Calendar.MONTH))
                && (eventDate.get(Calendar.DAY_OF_YEAR) == currentDate.get(Calendar.DAY_OF_YEAR))) {
            long diffMins = (currentDate.getTimeInMillis() - eventDate.getTimeInMillis()) / 60000;
            if (diffMins >= 0 && diffMins <= 2) {
                return "Just now";
            }
            return timeFormat.format(date);
        }

        if (eventDate.get(Calendar.YEAR) < currentDate.get(Calendar.YEAR)) {
            return (new SimpleDateFormat("MMM dd, yyyy h:mm aa", Locale.US)).format(date);
        }

        return getMessageDate(eventStartTime, diffDays);
    }

    /**
     * Date-only labels for direct messages: "Today", "Yesterday", the full date with time for
     * earlier years, and getDateForDM for everything else. Null returns an empty string and
     * unparseable text is returned unchanged.
     */
    public static String formatDMDate(String eventStartTime) {
        if (eventStartTime == null) {
            return "";
        }

        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        Date date = null;
        try {
            date = format.parse(eventStartTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date == null) {
            return eventStartTime;
        }

        Calendar eventDate = Calendar.getInstance();
        eventDate.setTime(date);
        Calendar currentDate = Calendar.getInstance();
        Calendar yesterdayDate = Calendar.getInstance();
        yesterdayDate.add(Calendar.DATE, -1);
        int diffDays = Math.abs((eventDate.get(Calendar.DAY_OF_YEAR) - currentDate.get(Calendar.DAY_OF_YEAR)));


        if ((eventDate.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR))
                && (eventDate.get(Calendar.MONTH) == currentDate.get(Calendar.MONTH))
                && (eventDate.get(Calendar.DAY_OF_YEAR) == currentDate.get(Calendar.DAY_OF_YEAR))) {
            return "Today";
        }

        if ((eventDate.get(Calendar.YEAR) == yesterdayDate.get(Calendar.YEAR))
                && (eventDate.get(Calendar.MONTH) == yesterdayDate.get(Calendar.MONTH))
                && (eventDate.get(Calendar.DAY_OF_YEAR) == yesterdayDate.get(Calendar.DAY_OF_YEAR))) {
            return "Yesterday";
        }

        if (eventDate.get(Calendar.YEAR) < currentDate.get(Calendar.YEAR)) {
            return (new SimpleDateFormat("MMM dd, yyyy h:mm aa", Locale.US)).format(date);
        }

        return getDateForDM(eventStartTime, diffDays);
    }

    /**
     * A gap of 2 to 4 gives only the full weekday name; any other gap gives the month abbreviation
     * and day. These formatters take no Locale, so names follow the device's default locale,
     * unlike the rest of the class.
     */
    private static String getDateForDM(String eventStartTime, int diffDays) {
        Date eventDateWithStartTime;

        // Returned when parsing throws, since the catch below is empty.
        String start_date = "Unknown";
        try {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Calendar eventCal = Calendar.getInstance();
            eventCal.setTime(dateFormat.parse(eventStartTime));
            eventDateWithStartTime = eventCal.getTime();

            DateFormat dateFormat2String;
            dateFormat2String = new SimpleDateFormat("EEEE");

            if (diffDays <= 1 || diffDays >= 5) {
                start_date = (new SimpleDateFormat("MMM d")).format(eventDateWithStartTime);
            } else {
                start_date = dateFormat2String.format(eventDateWithStartTime);
            }
        } catch (Exception e) {
        }
        return start_date;
    }

    // Rounds the minute up to the next multiple of 5
    public static int getMinutes(int min) {
        // A remainder of 1 to 4 adds the amount needed to reach the next multiple. Example: 7
        // gives 10, 58 gives 60, 10 stays 10. A result of 60 is left to the caller to roll over;
        // negative inputs give a negative remainder, hit the default branch and come back
        // unchanged.
        switch (min % 5) {
            default:
                break;
            case 1:
                min += 4;
                break;
            case 2:
                min += 3;
                break;
            case 3:
                min += 2;
                break;
            case 4:
                min += 1;
                break;
        }

        return min;
    }

    /**
     * Null is turned into an exception on purpose so the catch returns false; otherwise a
     * "yyyy-MM-dd HH:mm:ss" string is parsed in the default locale and zone and compared with now.
     */
    public static boolean isGreaterThanCurrentDate(String dateToValidate) {
        Date date;
        try {
            if(dateToValidate == null) {
                throw new IllegalArgumentException("The given date must not be null");

            }
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateToValidate);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return isGreaterThanCurrentDate(date);
    }

    /**
     * Unlike the String overload, a null date throws IllegalArgumentException to the caller; an
     * instant equal to now gives false.
     */
    public static boolean isGreaterThanCurrentDate(Date selectedDate) {
        if (selectedDate == null) {
            throw new IllegalArgumentException("The selected date must not be null");
        }
        Date currentDate = Calendar.getInstance().getTime();
        if (selectedDate.after(currentDate)) {
            return true;
        }
        return false;
    }

    /**
     * Returns epoch milliseconds, not the epoch seconds taken by formatMessageDateTime and
     * formatTimeOrDate.
     */
    public static long getCurrentTimestamp() {
        long currentTime = 0;
        try {
            Date date = Calendar.getInstance().getTime();
            currentTime = date.getTime();
        } catch (Exception e) {
        }
        return currentTime;
    }

    /**
     * Adds the given hours to now, or goes back for a negative value, and returns only the 12-hour
     * time, such as "6:10 PM"; any exception leaves an empty string.
     */
    public static String getCurrentTime(int hours) {
        String currentTime = "";
        try {
            SimpleDateFormat timeFormat;
            timeFormat = new SimpleDateFormat("h:mm aa", Locale.US);
            Calendar mCal = Calendar.getInstance();
            mCal.add(Calendar.HOUR_OF_DAY, hours);
            currentTime = timeFormat.format(mCal.getTime());
        } catch (Exception e) {
        }
        return currentTime;
    }

    /**
     * Reads a "yyyy-MM-dd HH:mm:ss" string as wall time in the zone named "CST6CDT" and returns
     * the same instant in the default zone, in the same pattern. Example: when the default zone is
     * that zone, the output equals the input. On failure the input is returned unchanged.
     */
    public static String getLocalDateTime(String inputDate) {
        try {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat serverDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            // The zone must be set before parse and switched before format; using one zone for
            // both steps would return the input unchanged.
            serverDateFormatter.setTimeZone(TimeZone.getTimeZone("CST6CDT"));
            cal.setTime(serverDateFormatter.parse(inputDate));
            serverDateFormatter.setTimeZone(TimeZone.getDefault());
            return serverDateFormatter.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return inputDate;
        }
    }

    /**
     * Epoch seconds in, a 12-hour time for today and "MM/dd" for any other day, past or future.
     * Zero returns an empty string.
     */
    public static String formatTimeOrDate(long timestamp) {
        if (timestamp == 0) {
            return "";
        }

        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp * 1000L);
        Date date1 = calendar.getTime();
        String eventStartTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)).format(date1);

        Date date = null;
        try {
            date = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)).parse(eventStartTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar eventDate = Calendar.getInstance();
        eventDate.setTime(date);
        Calendar currentDate = Calendar.getInstance();
        Calendar yesterdayDate = Calendar.getInstance();
        yesterdayDate.add(Calendar.DATE, -1);
        int diffDays = Math.abs((eventDate.get(Calendar.DAY_OF_YEAR) - currentDate.get(Calendar.DAY_OF_YEAR)));

        if ((eventDate.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR))
                && (eventDate.get(Calendar.MONTH) == currentDate.get(Calendar.MONTH))
                && (eventDate.get(Calendar.DAY_OF_YEAR) == currentDate.get(Calendar.DAY_OF_YEAR))) {
            return (new SimpleDateFormat("h:mm aa", Locale.US)).format(date);
        }

        return (new SimpleDateFormat("MM/dd")).format(date);
    }

    /**
     * Rewrites a "yyyy-MM-dd HH:mm:ss" string in ISO form with a "T" separator, followed by the
     * default zone's offset written with the Z pattern letter; on failure the input is returned
     * unchanged.
     */
    public static String formatCalendarDateTime(String inputDate) {
        try {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = dateFormat.parse(inputDate);
            DateFormat dateFormatSend = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
            String dateOutPut = dateFormatSend.format(date);
            return dateOutPut;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputDate;
    }
}
