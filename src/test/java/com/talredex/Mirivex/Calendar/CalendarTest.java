package com.talredex.Mirivex.Calendar;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static com.talredex.Mirivex.XAthletics.ClassicAthleticsTest.opens;
import static com.talredex.Mirivex.XAthletics.ClassicAthleticsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.talredex.Mirivex.Admissions.Activity.AdmissionsLanding;
import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.Calendar.Activity.Calendar;
import com.talredex.Mirivex.Calendar.Activity.CalendarCategories;
import com.talredex.Mirivex.Calendar.Activity.CalendarDetails;
import com.talredex.Mirivex.Calendar.Activity.TodayEventsListActivity;
import com.talredex.Mirivex.Calendar.Model.CalendarEvent;
import com.talredex.Mirivex.Calendar.Model.Category;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.GlobalShare.ShareTest;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.SubModuleTest;
import com.talredex.Mirivex.WebView.Activity.URLWebView;
import com.talredex.Mirivex.XAthletics.ClassicAthleticsTest;
import com.talredex.Mirivex.orientation.activity.OrientationActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.StubServer;

/** The calendar module (3): today's events, the upcoming ones page by page, search, the month, an event's details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CalendarTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;
    private File data;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** Today (by the real clock) plus the days, at the hour, in the device's zone. */
    static java.util.Calendar day(int days, int hour) {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DATE, days);
        day.set(java.util.Calendar.HOUR_OF_DAY, hour);
        day.set(java.util.Calendar.MINUTE, 0);
        day.set(java.util.Calendar.SECOND, 0);
        day.set(java.util.Calendar.MILLISECOND, 0);
        return day;
    }

    static String format(String pattern, java.util.Calendar day) {
        return new SimpleDateFormat(pattern, Locale.US).format(day.getTime());
    }

    /** An event of the feed, today plus the days at the hour, two hours long; more: ALLDAY, CATEGORYID, ... */
    static String event(int days, int hour, String title, String place, String more) {
        java.util.Calendar end = day(days, hour + 2);
        return "<EVENT><TITLE>" + title + "</TITLE><DESCRIPTION>&lt;p&gt;" + title + ": all welcome&lt;/p&gt;</DESCRIPTION>"
                + "<LINK>https://localhost:8443/pages/event.html</LINK><EVENTDATE>" + format("yyyy-MM-dd'T'HH:mm:ssZ", day(days, hour))
                + "</EVENTDATE><EVENTENDDATE>" + format("yyyy-MM-dd'T'", end) + format("h:mm aa", end).toLowerCase()
                + "</EVENTENDDATE><EVENTLOCATION>" + place + "</EVENTLOCATION><PUBDATE>2025-01-01T09:00:00</PUBDATE><ISERVGUID>"
                + title + "</ISERVGUID>" + more + "</EVENT>";
    }

    static String feed(String events, boolean showTime) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><EVENTS><METADATA><RECORDCOUNT>0</RECORDCOUNT>"
                + "<MINDATE>2025-01-01T00:00:00</MINDATE><MAXDATE>2030-12-31T00:00:00</MAXDATE><SHOWTIME>" + showTime
                + "</SHOWTIME></METADATA><CATEGORIES><CATEGORY><CATEGORYID>1</CATEGORYID><CATEGORYNAME>Sports</CATEGORYNAME>"
                + "<COUNT>1</COUNT></CATEGORY><CATEGORY><CATEGORYID>2</CATEGORYID><CATEGORYNAME>Arts</CATEGORYNAME><COUNT>3</COUNT>"
                + "</CATEGORY></CATEGORIES>" + events + "</EVENTS>";
    }

    static final String EVENTS = event(-1, 10, "Book fair", "Library", "<CATEGORYID>2</CATEGORYID>")
            + event(0, 18, "Home game", "Stadium", "<CATEGORYID>1</CATEGORYID>")
            + event(0, 9, "Morning assembly", "Main Hall", "")
            + event(1, 0, "Field trip", "Museum", "<ALLDAY>1</ALLDAY><CATEGORYID>2</CATEGORYID>")
            + event(2, 14, "Choir practice", "Music room", "<CATEGORYID>2</CATEGORYID>");

    /** The events written for module 3, the config naming the given modules, the stub server; the main menu. */
    private Activity menu(String events, boolean showTime, String modules) throws Exception {
        data = folder.newFolder();
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", modules));
        AppHost.write(data, "calendarFeed/3.xml", feed(events, showTime));
        for (int id : new int[]{79, 1591})
            AppHost.write(data, "subModuleConfigFeed/" + id + ".xml", SubModuleTest.submodules(id,
                    SubModuleTest.row(1, "Our events", id == 79 ? "orientation_events" : "admissions_events", "InCode", 3, "", "3")
                            + SubModuleTest.row(2, "Welcome", "welcome", "URL", 1001, SubModuleTest.PAGE, "")));
        server = AppHost.startServer(data);
        return launch();
    }

    /** The launcher (past what earlier screens of the test started): the main menu. */
    private static Activity launch() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        return AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
    }

    /** The app from its start: the launcher, the config naming module 3, a tap on the main menu. */
    private Activity calendar(String events, boolean showTime) throws Exception {
        return opens(menu(events, showTime, LauncherTest.module(3, "Events", 1, 1)), "Events", Calendar.class);
    }

    private Activity calendar() throws Exception {
        return calendar(EVENTS, true);
    }

    /** The header of the day's events: day name and date. */
    static List<String> header(int days) {
        return List.of(format("EEE", day(days, 0)), format("MMM d yyyy", day(days, 0)));
    }

    /** The texts shown in the list: date headers and the events' time, title and place. */
    static List<String> rows(Activity screen, int list) {
        return AppHost.texts(screen.findViewById(list));
    }

    static List<String> upcoming(Activity calendar) {
        return rows(calendar, R.id.lazyevents_calendarevent_list);
    }

    static List<String> ofDay(Activity calendar) {
        return rows(calendar, R.id.calendar_todayview_list);
    }

    static List<String> list(List<String> header, String... rows) {
        List<String> all = new ArrayList<>(header);
        all.addAll(List.of(rows));
        return all;
    }

    static List<String> plus(List<String> a, List<String> b) {
        List<String> all = new ArrayList<>(a);
        all.addAll(b);
        return all;
    }

    /** The list's rows as it holds them, shown or not: a header as "MMM d", an event by title, the pending row as "...". */
    static List<String> held(Activity calendar) {
        ListAdapter adapter = ((ListView) calendar.findViewById(R.id.lazyevents_calendarevent_list)).getAdapter();
        List<String> held = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            held.add(item instanceof Date ? new SimpleDateFormat("MMM d", Locale.US).format((Date) item)
                    : item instanceof CalendarEvent ? ((CalendarEvent) item).getTitle() : "...");
        }
        return held;
    }

    /** The days of the month grid that are marked as having events. */
    static List<String> marked(Activity calendar) {
        RecyclerView grid = calendar.findViewById(R.id.calendar_month_grid);
        List<String> marked = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            Button cell = grid.getChildAt(i).findViewById(R.id.calendar_btn_cell);
            int background = shadowOf(cell.getBackground()).getCreatedFromResId();
            if (background == R.drawable.cell_bg1 || background == R.drawable.current_day1)
                marked.add(cell.getText().toString());
        }
        return marked;
    }

    /** Taps the cell of the day of this month shown in the grid. */
    static void tapDay(Activity calendar, int dayOfMonth) {
        RecyclerView grid = calendar.findViewById(R.id.calendar_month_grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            Button cell = grid.getChildAt(i).findViewById(R.id.calendar_btn_cell);
            if (cell.getText().toString().equals("" + dayOfMonth) && cell.getCurrentTextColor() == Color.BLACK) {
                cell.performClick();
                return;
            }
        }
        throw new AssertionError("no day " + dayOfMonth);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void search(Activity calendar, String words) {
        ((EditText) calendar.findViewById(R.id.lazyevents_calendarevent_searchText)).setText(words);
        calendar.findViewById(R.id.lazyevents_calendarevent_searchicon).performClick();
    }

    private static Activity details(Activity calendar, String title) {
        shows(calendar, title);
        return opens(calendar, title, CalendarDetails.class);
    }

    static final List<String> TODAY = list(header(0), "9:00 AM", "Morning assembly", "Main Hall", "6:00 PM", "Home game", "Stadium");
    static final List<String> UPCOMING = plus(TODAY, plus(list(header(1), "All Day", "Field trip", "Museum"),
            list(header(2), "2:00 PM", "Choir practice", "Music room")));

    // ---- the jobs

    @Test
    public void theTodayTabListsTodaysEventsAndTheTodayScreenOnlyThat() throws Exception {
        Activity calendar = calendar();
        tap(calendar, "Today");
        shows(calendar, "Home game");
        assertEquals(TODAY, ofDay(calendar));
        assertEquals(format("EEEE, MMM dd yyyy", day(0, 0)), text(calendar, R.id.calendar_todayview_day));

        Intent module = new Intent(calendar.getIntent()).setClass(calendar, TodayEventsListActivity.class);
        Activity today = Robolectric.buildActivity(TodayEventsListActivity.class, module).setup().get();
        shows(today, "Home game");
        assertEquals(TODAY, ofDay(today));
        assertEquals(View.GONE, today.findViewById(R.id.calendar_tab_layout).getVisibility());
    }

    @Test
    public void theUpcomingEventsFromTodayComeUnderTheirDaysAndTheNextPageAtTheEnd() throws Exception {
        StringBuilder events = new StringBuilder(event(-1, 8, "Last week's", "Hall", ""));
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            events.append(event(i / 2, 8 + i % 2 * 4, String.format("Event %02d", i + 1), "Hall", ""));
            if (i % 2 == 0) expected.add(format("MMM d", day(i / 2, 0)));
            expected.add(String.format("Event %02d", i + 1));
        }
        Activity calendar = calendar(events.toString(), true);
        shows(calendar, "Event 01");
        assertEquals(list(header(0), "8:00 AM", "Event 01", "Hall", "12:00 PM", "Event 02", "Hall"), upcoming(calendar).subList(0, 8));
        // the first page: 25 events, and the pending row that asks for more
        assertEquals(plus(expected.subList(0, 38), List.of("...")), held(calendar));

        // down to the last event, so the pending row below it shows: the next page, then (page 3 empty) the end
        ListView list = calendar.findViewById(R.id.lazyevents_calendarevent_list);
        list.setSelection(list.getCount() - 2);
        assertTrue(AppHost.idleUntil(() -> held(calendar).equals(plus(expected, List.of("..."))), 8000));
        list.setSelection(list.getCount() - 2);
        assertTrue(AppHost.idleUntil(() -> held(calendar).equals(expected), 8000));
        shows(calendar, "Event 30");
    }

    @Test
    public void eventsAreSearchedByWordAndClearingTheSearchBringsTheUpcomingBack() throws Exception {
        Activity calendar = calendar();
        shows(calendar, "Choir practice");
        search(calendar, "GAME");
        assertTrue(AppHost.idleUntil(() -> upcoming(calendar).equals(list(header(0), "6:00 PM", "Home game", "Stadium")), 8000));

        // a past event is found too
        search(calendar, "fair");
        assertTrue(AppHost.idleUntil(() -> upcoming(calendar).equals(List.of("10:00 AM", "Book fair", "Library")), 8000));

        tap(calendar, "X");
        assertEquals("", text(calendar, R.id.lazyevents_calendarevent_searchText));
        assertTrue(upcoming(calendar).toString(), AppHost.idleUntil(() -> upcoming(calendar).equals(UPCOMING), 8000));
    }

    @Test
    public void theMonthMarksTheDaysWithEventsAndADayTappedListsItsEvents() throws Exception {
        int today = day(0, 0).get(java.util.Calendar.DAY_OF_MONTH);
        int other = today <= 20 ? 5 : -5;
        Activity calendar = calendar(event(0, 18, "Home game", "Stadium", "") + event(other, 11, "Art show", "Gallery", "")
                + event(other, 20, "Jazz night", "Auditorium", "") + event(40, 10, "Next month's", "Hall", ""), true);
        tap(calendar, "Month");
        shows(calendar, format("MMMM yyyy", day(0, 0)));
        assertTrue(AppHost.idleUntil(() -> marked(calendar).size() == 2, 8000));
        List<String> days = other > 0 ? List.of("" + today, "" + (today + other)) : List.of("" + (today + other), "" + today);
        assertEquals(days, marked(calendar));
        // today's events below
        shows(calendar, "Home game");

        tapDay(calendar, today + other);
        shows(calendar, "Jazz night");
        assertEquals(format("EEEE, MMM dd yyyy", day(other, 0)), text(calendar, R.id.calendar_todayview_day));
        assertEquals(list(header(other), "11:00 AM", "Art show", "Gallery", "8:00 PM", "Jazz night", "Auditorium"), ofDay(calendar));
    }

    @Test
    public void anEventsDetailsShowItAndItIsAddedToThePhonesCalendarOrShared() throws Exception {
        ClassicAthleticsTest.Calendar phone = Robolectric.setupContentProvider(ClassicAthleticsTest.Calendar.class, "com.android.calendar");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        Activity details = details(calendar(), "Home game");
        String date = format("EEEE, MMM dd yyyy", day(0, 0));
        assertEquals(List.of("Home game", date, "06:00 PM", "Ends: " + date + " 8:00 PM", "Stadium", "More info", "Add to calendar"),
                AppHost.texts(details.findViewById(R.id.common_baseframe_content)));
        assertEquals("<p>Home game: all welcome</p>", shadowOf((WebView) details.findViewById(R.id.calendar_details_description))
                .getLastLoadDataWithBaseURL().data);

        tap(details, "Add to calendar");
        assertEquals("Event added to your calendar", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Home game | " + day(0, 18).getTimeInMillis() + " | Stadium | Home game: all welcome"), phone.shown());
        assertEquals(day(0, 20).getTimeInMillis(), (long) phone.events.get(0).getAsLong(android.provider.CalendarContract.Events.DTEND));

        details.findViewById(R.id.common_topbar_sharebutton).performClick();
        Intent mail = ShareTest.chosen(ShareTest.pick(details, "Email"), "Send mail...");
        assertEquals("Home game", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Home game\n\nStadium\n\n" + date + ", 06:00 PM\n\nhttps://localhost:8443/pages/event.html",
                mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void orientationsEventsOpenTheCalendarAndItsCategoriesWithoutThePopUp() throws Exception {
        Activity menu = menu(EVENTS, true, LauncherTest.module(79, "Orientation", 1, 1));
        Activity calendar = opens(opens(menu, "Orientation", OrientationActivity.class), "Our events", Calendar.class);
        shows(calendar, "Choir practice");
        assertEquals(UPCOMING, upcoming(calendar));

        calendar.findViewById(R.id.common_topbar_righttext).performClick();
        Intent categories = started(calendar, CalendarCategories.class);
        assertTrue(categories.getBooleanExtra("isNoPopUp", false));
        assertEquals("Categories", categories.getStringExtra("Title"));
        List<String> names = new ArrayList<>();
        for (Category category : categories.<Category>getParcelableArrayListExtra("categories"))
            names.add(category.getName());
        assertEquals(List.of("Sports", "Arts"), names);
    }

    @Test
    public void admissionsEventsOpenTheFirstEventsDetailsStraightAway() throws Exception {
        Activity menu = menu(EVENTS, true, LauncherTest.module(1591, "Visit us", 1, 1).replace("<BASEMODULEID>0<", "<BASEMODULEID>22<"));
        Activity calendar = opens(opens(menu, "Visit us", AdmissionsLanding.class), "Our events", Calendar.class);
        Activity details = Robolectric.buildActivity(CalendarDetails.class, started(calendar, CalendarDetails.class)).setup().get();
        assertTrue(calendar.isFinishing());
        // under the row's title
        assertEquals(List.of("Our events", format("EEEE, MMM dd yyyy", day(0, 0)), "09:00 AM"),
                AppHost.texts(details.findViewById(R.id.common_baseframe_content)).subList(0, 3));
        assertTrue(AppHost.texts(details.getWindow().getDecorView()).contains("Main Hall"));
    }

    // ---- rules

    @Test
    public void allDayOverrideAndNoTimeShowAsTheFeedSaysAndWithoutShowTimeTheListStillShows() throws Exception {
        String events = event(0, 8, "Sports day", "Field", "<ALLDAY>1</ALLDAY>") + event(0, 10, "Open doors", "Hall", "<EVENTTIMEOVERRIDE>All morning</EVENTTIMEOVERRIDE>")
                + event(0, 12, "Dress down", "School", "<ALLDAY>3</ALLDAY>");
        Activity calendar = calendar(events, true);
        shows(calendar, "Dress down");
        assertEquals(list(header(0), "All Day", "Sports day", "Field", "All morning", "Open doors", "Hall", "Dress down", "School"),
                upcoming(calendar));
        assertTrue(AppHost.texts(details(calendar, "Sports day").getWindow().getDecorView()).contains("All Day"));
        assertTrue(AppHost.texts(details(calendar, "Open doors").getWindow().getDecorView()).contains("All morning"));

        // (slip #11: without SHOWTIME the list was never set)
        AppHost.write(data, "calendarFeed/3.xml", feed(events, false));
        Activity noTimes = opens(launch(), "Events", Calendar.class);
        shows(noTimes, "Dress down");
        assertEquals(list(header(0), "Sports day", "Field", "Open doors", "Hall", "Dress down", "School"), upcoming(noTimes));
    }

    @Test
    public void anEventWhoseEndCantBeReadShowsItsPlaceAsWrittenAndNoEnd() throws Exception {
        Activity calendar = calendar(event(0, 18, "Home game", "Pier 3", "").replaceAll("<EVENTENDDATE>[^<]*", "<EVENTENDDATE>TBD"), true);
        shows(calendar, "Home game");
        assertEquals(list(header(0), "6:00 PM", "Home game", "Pier 3"), upcoming(calendar));
        assertEquals(List.of("Home game", format("EEEE, MMM dd yyyy", day(0, 0)), "06:00 PM", "Pier 3", "More info", "Add to calendar"),
                AppHost.texts(details(calendar, "Home game").findViewById(R.id.common_baseframe_content)));
    }

    @Test
    public void theDayArrowsStepOneDayAndTheMonthArrowsOneMonth() throws Exception {
        java.util.Calendar tenth = day(0, 0);
        tenth.set(java.util.Calendar.DAY_OF_MONTH, 10);
        tenth.add(java.util.Calendar.MONTH, 1);
        int toTenth = (int) Math.round((tenth.getTimeInMillis() - day(0, 0).getTimeInMillis()) / 86400000.0);
        Activity calendar = calendar(EVENTS + event(toTenth, 10, "Later fair", "Hall", ""), true);
        tap(calendar, "Today");
        shows(calendar, "Home game");
        tap(calendar, ">");
        assertTrue(AppHost.idleUntil(() -> ofDay(calendar).equals(list(header(1), "All Day", "Field trip", "Museum")), 8000));
        tap(calendar, "<");
        tap(calendar, "<");
        assertTrue(AppHost.idleUntil(() -> ofDay(calendar).equals(list(header(-1), "10:00 AM", "Book fair", "Library")), 8000));
        assertEquals(format("EEEE, MMM dd yyyy", day(-1, 0)), text(calendar, R.id.calendar_todayview_day));

        tap(calendar, "Month");
        tap(calendar, ">");
        shows(calendar, format("MMMM yyyy", tenth));
        assertTrue(AppHost.idleUntil(() -> marked(calendar).contains("10"), 8000));
        // the month starts on its first day
        assertEquals(format("EEEE, MMM dd yyyy", day(toTenth - 9, 0)), text(calendar, R.id.calendar_todayview_day));
    }

    @Test
    public void aDayWithoutEventsASearchWithoutMatchAndAMissingFeedSaySoAndRetryReadsAgain() throws Exception {
        Activity calendar = calendar();
        tap(calendar, "Today");
        tap(calendar, ">");
        tap(calendar, ">");
        tap(calendar, ">");
        shows(calendar, "No events on this day");
        assertEquals(List.of(), ofDay(calendar));

        tap(calendar, "Upcoming");
        shows(calendar, "Choir practice");
        // The tab's first page and the one that its search box, emptied as the tab comes back, asks for
        // have both answered before the search, so neither lands after its result.
        ThreadPoolExecutor downloads = ReflectionHelpers.getStaticField(DownloadOrRetrieveTask.class, "executor");
        assertTrue(AppHost.idleUntil(() -> downloads.getActiveCount() == 0, 8000));
        shadowOf(Looper.getMainLooper()).idle();
        search(calendar, "chess");
        shows(calendar, "No Data Available");
        assertEquals(List.of(), upcoming(calendar));

        // the feed missing, then back: Retry reads it again. The first calendar is left (Back) first and its
        // downloads in flight answer, so none of them meets the missing feed or shows the same dialog.
        calendar.finish();
        assertTrue(AppHost.idleUntil(() -> downloads.getActiveCount() == 0, 8000));
        new File(data, "calendarFeed/3.xml").delete();
        Activity again = opens(launch(), "Events", Calendar.class);
        AlertDialog retry = (AlertDialog) AppHost.dialog(again.getString(R.string.noDataMessage), 8000);
        AppHost.write(data, "calendarFeed/3.xml", feed(EVENTS, true));
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shows(again, "Choir practice");
        assertEquals(UPCOMING, upcoming(again));
    }

    @Test
    public void anEventIsAddedOnceAfterThePermissionAndItsLinkOpensInTheApp() throws Exception {
        ClassicAthleticsTest.Calendar phone = Robolectric.setupContentProvider(ClassicAthleticsTest.Calendar.class, "com.android.calendar");
        Activity details = details(calendar(), "Field trip");
        tap(details, "Add to calendar");
        assertEquals(List.of(), phone.shown());
        assertEquals(Manifest.permission.WRITE_CALENDAR, shadowOf(details).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        details.onRequestPermissionsResult(shadowOf(details).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_CALENDAR}, new int[]{0});
        tap(details, "Add to calendar");
        assertEquals("This event is already in your calendar", ShadowToast.getTextOfLatestToast());
        assertEquals(1, phone.shown().size());
        assertEquals(1, (int) phone.events.get(0).getAsInteger(android.provider.CalendarContract.Events.ALL_DAY));

        tap(details, "More info");
        assertEquals("https://localhost:8443/pages/event.html", started(details, URLWebView.class).getStringExtra("Link"));
    }
}
