package com.mirivex.groupchat.event;

import static com.talredex.Mirivex.Calendar.CalendarCategoriesTest.asked;
import static com.talredex.Mirivex.Calendar.CalendarCategoriesTest.grant;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.CalendarContract.Events;
import android.widget.EditText;

import com.mirivex.groupchat.message.MessagesTest;
import com.mirivex.groupchat.subscribe.ICAL_Service;
import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** The group's calendar: subscribing to it (ICAL_Service), an iCal feed read into it, the schedule shared as a PDF. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ICalTest {
    /** Ann (1) leads Chess Club (7), Bo (2) is a member; the group's events. */
    static String data(String events) {
        return "{\"users\":[{\"UserId\":\"1\",\"FirstName\":\"Ann\",\"LastName\":\"Lee\"},{\"UserId\":\"2\",\"FirstName\":\"Bo\",\"LastName\":\"Lee\"}],"
                + "\"groups\":[{\"GroupId\":\"7\",\"GroupIdentifier\":\"CHESS\",\"Name\":\"Chess Club\",\"Icon\":\"https://localhost:8443/chess.png\"}],"
                + "\"members\":[{\"GroupId\":\"7\",\"UserId\":\"1\",\"RoleLabel\":\"Leader\"},{\"GroupId\":\"7\",\"UserId\":\"2\",\"RoleLabel\":\"Member\"}],"
                + "\"events\":[" + events + "]}";
    }

    static final String EVENTS = "{\"EventId\":\"1\",\"GroupId\":\"7\",\"UserId\":\"1\",\"Title\":\"Spring Open\",\"EventTime\":\"2030-04-12 10:00\","
            + "\"EventEndTime\":\"2030-04-12 16:00\",\"TimeZone\":\"UTC\",\"Location\":\"Library\",\"EventDetails\":\"Bring boards, clocks\"}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void stop() {
        MessagesTest.stop();
    }

    /** The Events tab of Chess Club, from the launcher, as uid. */
    private Activity events(String events, String uid) throws Exception {
        Activity tabs = MessagesTest.openGroup(folder.getRoot(), data(events), uid, "Chess Club").get();
        tap(tabs, "Events");
        return tabs;
    }

    /** Presses the button of the dialog that shows the text. */
    private static void press(String text, String button) {
        Dialog dialog = AppHost.dialog(text, 5000);
        assertNotNull(text, dialog);
        AppHost.find(dialog.getWindow().getDecorView(), button).performClick();
        AppHost.idleUntil(() -> true, 0);
    }

    /** The phone's calendar: rows of ContentValues, a selection "column=? and ..." matched on the values. */
    public static class Calendar extends ContentProvider {
        final List<ContentValues> events = new ArrayList<>();
        int deleted;

        public boolean onCreate() {
            return true;
        }

        public Uri insert(Uri uri, ContentValues values) {
            events.add(values);
            return ContentUris.withAppendedId(uri, events.size());
        }

        List<ContentValues> matching(String selection, String[] args) {
            List<ContentValues> found = new ArrayList<>();
            Matcher column = Pattern.compile("(\\w+)\\s*=\\s*\\?").matcher(selection);
            List<String> columns = new ArrayList<>();
            while (column.find()) columns.add(column.group(1));
            next:
            for (ContentValues e : events) {
                for (int i = 0; i < columns.size(); i++)
                    if (!args[i].equals(e.getAsString(columns.get(i)))) continue next;
                found.add(e);
            }
            return found;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{Events.TITLE});
            for (ContentValues e : matching(selection, args)) cursor.addRow(new Object[]{e.get(Events.TITLE)});
            return cursor;
        }

        public int delete(Uri uri, String selection, String[] args) {
            List<ContentValues> found = matching(selection, args);
            events.removeAll(found);
            deleted += found.size();
            return found.size();
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        public String getType(Uri uri) {
            return null;
        }

        /** The events as "title | start | place | description". */
        List<String> shown() {
            List<String> shown = new ArrayList<>();
            for (ContentValues e : events)
                shown.add(e.get(Events.TITLE) + " | " + Instant.ofEpochMilli(e.getAsLong(Events.DTSTART)) + " | "
                        + e.get(Events.EVENT_LOCATION) + " | " + e.get(Events.DESCRIPTION));
            return shown;
        }
    }

    /** The 6-hourly alarm fired as the system fires it, and the ICAL_Service it starts run to its end. */
    private static void alarm(Activity screen) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Intent started = shadowOf(screen.getApplication()).getNextStartedService();
        while (!started.getComponent().getClassName().equals(ICAL_Service.class.getName()))
            started = shadowOf(screen.getApplication()).getNextStartedService();
        ICAL_Service service = Robolectric.buildService(ICAL_Service.class, started).create().startCommand(0, 1).get();
        assertTrue(AppHost.idleUntil(() -> shadowOf(service).isStoppedBySelf(), 8000));
    }

    /** Subscribe, with the calendar permission given and the question answered, then the service's first run. */
    private static void subscribe(Activity tabs) {
        tap(tabs, "Subscribe");
        press("Copy Link", "Subscribe");
        grant(tabs, Manifest.permission.WRITE_CALENDAR);
        press("Subscribe to the calendar\n \"Chess Club Calendar\"?", "Subscribe");
        assertNotNull(AppHost.dialog("The Calendar \"Chess Club\" has been added", 5000));
        alarm(tabs);
    }

    /** Job 6: Copy Link gives the group's iCal link; Subscribe writes its events into the phone's calendar, and each run replaces them. */
    @Test
    public void subscribingPutsTheGroupsEventsIntoThePhonesCalendar() throws Exception {
        Calendar phone = Robolectric.setupContentProvider(Calendar.class, "com.android.calendar");
        Activity tabs = events(EVENTS, "2");
        tap(tabs, "Subscribe");
        press("Copy Link", "Copy Link");
        String link = ((ClipboardManager) tabs.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.startsWith("http://localhost:8089/groups/v1/calendarical_feed?") && link.contains("gid=7"));
        try (InputStream in = new URL(link).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("SUMMARY:Spring Open"));
        }

        subscribe(tabs);
        assertEquals(List.of("Spring Open | 2030-04-12T10:00:00Z | Library | Bring boards, clocks"), phone.shown());

        // Ann adds an event; the next run takes the previous file's events out and writes the new file's.
        new URL("http://localhost:8089/groups/v1/group_events_create_feed?action=create&uid=1&gid=7&t=Summer+Camp"
                + "&et=2030-07-01+09:00&eet=2030-07-01+17:00&l=Town+Hall&tz=UTC&iad=0").openStream().close();
        alarm(tabs);
        assertEquals(1, phone.deleted);
        assertEquals(List.of("Spring Open | 2030-04-12T10:00:00Z | Library | Bring boards, clocks",
                "Summer Camp | 2030-07-01T09:00:00Z | Town Hall | "), phone.shown());
    }

    /** Subscribe puts an all-day event of two days into the phone's calendar on its days: 00:00 of the first to 00:00 after the last. */
    @Test
    public void anAllDayEventGoesIntoThePhonesCalendarOnItsDays() throws Exception {
        Calendar phone = Robolectric.setupContentProvider(Calendar.class, "com.android.calendar");
        Activity tabs = events("{\"EventId\":\"2\",\"GroupId\":\"7\",\"UserId\":\"1\",\"Title\":\"Club Day\",\"EventTime\":\"2030-05-01\","
                + "\"EventEndTime\":\"2030-05-02\",\"IsAllDay\":\"1\",\"TimeZone\":\"UTC\"}", "2");
        subscribe(tabs);
        ContentValues day = phone.events.get(0);
        List<String> shown = new ArrayList<>(List.of(day.getAsString(Events.TITLE)));
        for (String column : new String[]{Events.DTSTART, Events.DTEND})
            shown.add(LocalDateTime.ofInstant(Instant.ofEpochMilli(day.getAsLong(column)), ZoneId.systemDefault()).toString());
        assertEquals(List.of("Club Day", "2030-05-01T00:00", "2030-05-03T00:00"), shown);
    }

    /** Job 7: a leader adds an iCal feed; its events show in the tab; a link that gives no calendar is refused. */
    @Test
    public void anICalFeedsEventsShowInTheTab() throws Exception {
        AppHost.write(folder.getRoot(), "team.ics", "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VEVENT\r\nUID:a1\r\nDTSTART:20300510T170000Z\r\n"
                + "DTEND:20300510T190000Z\r\nSUMMARY:Club Derby\r\nLOCATION:Town Hall\r\nEND:VEVENT\r\nBEGIN:VEVENT\r\nUID:a2\r\n"
                + "DTSTART;VALUE=DATE:20300601\r\nSUMMARY:Chess Day\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n");
        Activity tabs = events("", "1");
        // from the group's settings (EventiCALActivity): a link that gives no calendar (the app's config)
        tabs.findViewById(R.id.common_topbar_rightarrow).performClick();
        Activity settings = AppHost.next(tabs, 5000);
        tap(settings, "iCal");
        Activity ical = AppHost.next(settings, 5000);
        ((EditText) ical.findViewById(R.id.et_ical_url)).setText("https://127.0.0.1:8443/configFeed.xml");
        tap(ical, "Add iCal");
        assertTrue(AppHost.idleUntil(() -> "This link gives no calendar.".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // from the Events tab: its events show there
        tap(tabs, "+ Add iCal to Calendar");
        String ask = "Enter the iCal link to add its events to this group.";
        ((EditText) AppHost.dialog(ask, 5000).findViewById(R.id.editTextDialogUserInput)).setText("https://127.0.0.1:8443/team.ics");
        press(ask, "Save");
        shows(tabs, "Club Derby");
        shows(tabs, "Chess Day");
    }

    /** An iCal feed's all-day event of two days (DTEND;VALUE=DATE the day after its last) shows on its two days. */
    @Test
    public void anICalFeedsAllDayEventShowsItsDays() throws Exception {
        AppHost.write(folder.getRoot(), "days.ics", "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VEVENT\r\nUID:d1\r\nDTSTART;VALUE=DATE:20300512\r\n"
                + "DTEND;VALUE=DATE:20300514\r\nSUMMARY:Chess Weekend\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n");
        Activity tabs = events("", "1");
        tap(tabs, "+ Add iCal to Calendar");
        String ask = "Enter the iCal link to add its events to this group.";
        ((EditText) AppHost.dialog(ask, 5000).findViewById(R.id.editTextDialogUserInput)).setText("https://127.0.0.1:8443/days.ics");
        press(ask, "Save");
        tap(tabs, "Chess Weekend");
        shows(AppHost.next(tabs, 5000), "Sun, May, 12th 2030 - Mon, May, 13th 2030\nAll day");
    }

    /** Job 8: Share saves the schedule's PDF from the server and hands it to ACTION_SEND. */
    @Test
    public void shareHandsTheSchedulesPdfOn() throws Exception {
        Activity tabs = events(EVENTS, "2");
        tap(tabs, "Share");
        grant(tabs, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent send = asked(tabs, Intent.ACTION_SEND);
        assertEquals("application/pdf", send.getType());
        Uri pdf = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(pdf.toString(), pdf.toString().endsWith("Chess%20Club_7.pdf"));
        String text = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "teamreach/pdf/Chess Club_7.pdf")
                .toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text, text.startsWith("%PDF-1.4") && text.contains("(Chess Club - Events) Tj")
                && text.contains("Spring Open  \\(Library\\)) Tj") && text.endsWith("%%EOF\n"));
    }
}
