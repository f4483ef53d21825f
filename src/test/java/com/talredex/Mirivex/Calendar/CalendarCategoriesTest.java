package com.talredex.Mirivex.Calendar;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static com.talredex.Mirivex.XAthletics.ClassicAthleticsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.subscribe.Events_ICAL_Service;
import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Calendar.Activity.Calendar;
import com.talredex.Mirivex.Calendar.Activity.CalendarCategories;
import com.talredex.Mirivex.Calendar.Activity.EventCalanderListActivity;
import com.talredex.Mirivex.Calendar.Activity.EventCategoryActivity;
import com.talredex.Mirivex.District.Activity.SchoolDataReader;
import com.talredex.Mirivex.District.Parser.SchoolFeedParser;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Links.LinksTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.XAthletics.ClassicAthleticsTest;
import com.talredex.Mirivex.XCampusNews.CampusNewsTest;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;

/** The calendar (module 3): its events filtered by category, the phone calendar subscribed to categories, a district's schools and categories. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp", shadows = AppHost.PlayServices.class)
public class CalendarCategoriesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void reset() {
        if (server != null) server.stop();
        TimeZone.setDefault(zone);
        ApplicationController.isDistrictApp = false;
        ApplicationController.isSchoolsSaved = false;
        ApplicationController.isEventDistrict = false;
        new SchoolFeedParser().getSchools().clear();
        SchoolFeedParser.getSchoolMap().clear();
    }

    static String category(int id, String name, String more) {
        return "<CATEGORY><CATEGORYID>" + id + "</CATEGORYID><CATEGORYNAME>" + name + "</CATEGORYNAME>" + more + "</CATEGORY>";
    }

    static String event(String title, int category, String day, String place, String more) {
        return "<EVENT><TITLE>" + title + "</TITLE><DESCRIPTION>" + title + " for all</DESCRIPTION><LINK></LINK><EVENTDATE>2030-05-" + day
                + "T18:00:00-0500</EVENTDATE><EVENTENDDATE>2030-05-" + day + "T20:00:00</EVENTENDDATE><EVENTLOCATION>" + place
                + "</EVENTLOCATION><PUBDATE>2030-04-01T09:00:00</PUBDATE><ISERVGUID>" + title.replace(' ', '-') + "</ISERVGUID><ALLDAY>0</ALLDAY>"
                + "<EVENTTIMEOVERRIDE></EVENTTIMEOVERRIDE><CATEGORYID>" + category + "</CATEGORYID>" + more + "</EVENT>";
    }

    static final String EVENTS = event("Home game", 1, "01", "Stadium", "") + event("Spring concert", 2, "02", "Hall", "")
            + event("Chess club", 3, "03", "Library", "");

    /** The config naming the calendar (with the module's extra elements; a district's in a district app), its events and categories. */
    private File data(String moduleExtra, String events) throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
        File data = folder.newFolder();
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(3, "Events", 1, 1)
                .replace("</MODULE>", moduleExtra + "</MODULE>")).replace("<APPTYPE>0<", moduleExtra.contains("ISDISTRICT") ? "<APPTYPE>1<" : "<APPTYPE>0<"));
        AppHost.write(data, "calendarFeed/3.xml", "<EVENTS><METADATA><RECORDCOUNT>3</RECORDCOUNT><MINDATE>2030-01-01T00:00:00</MINDATE>"
                + "<MAXDATE>2030-12-31T00:00:00</MAXDATE><SHOWTIME>true</SHOWTIME></METADATA><CATEGORIES>" + category(1, "Athletics", "")
                + category(2, "Arts", "") + category(3, "Clubs", "") + "</CATEGORIES>" + events + "</EVENTS>");
        AppHost.write(data, "calendar_initial_category_feed/3.json",
                "{\"categories\":[{\"id\":\"1\",\"name\":\"Athletics\"},{\"id\":\"2\",\"name\":\"Arts\"},{\"id\":\"3\",\"name\":\"Clubs\"}]}");
        server = AppHost.startServer(data);
        return data;
    }

    /** The launcher, then a tap on the main menu's Events: the calendar. */
    private static ActivityController<Calendar> calendar() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        tap(menu, "Events");
        return Robolectric.buildActivity(Calendar.class, started(menu, Calendar.class)).setup();
    }

    static List<String> events(Activity calendar) {
        return AppHost.texts(calendar.findViewById(R.id.lazyevents_calendarevent_list));
    }

    static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.common_topbar_title)).getText().toString();
    }

    /** The calendar's categories button (the top bar's right text): the categories screen it opens. */
    private static ActivityController<CalendarCategories> categories(Activity calendar, Intent[] request) {
        calendar.findViewById(R.id.common_topbar_righttext).performClick();
        request[0] = started(calendar, CalendarCategories.class);
        return Robolectric.buildActivity(CalendarCategories.class, request[0]).setup();
    }

    /** The answer of the finishing screen reaches the calendar as it comes back. */
    private static void back(ActivityController<Calendar> calendar, Intent request, Activity answering) {
        assertTrue(answering.isFinishing());
        calendar.pause();
        shadowOf(calendar.get()).receiveResult(request, shadowOf(answering).getResultCode(), shadowOf(answering).getResultIntent());
        calendar.resume();
    }

    /** The system's answer to the screen's request for the permission (and those asked with it): granted. */
    public static void grant(Activity screen, String permission) {
        String names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
        Intent[] request = new Intent[1];
        assertTrue(permission + " not asked", AppHost.idleUntil(() -> (request[0] = shadowOf(screen).getNextStartedActivity()) != null
                && request[0].hasExtra(names) && List.of(request[0].getStringArrayExtra(names)).contains(permission), 5000));
        String[] asked = request[0].getStringArrayExtra(names);
        shadowOf(screen.getApplication()).grantPermissions(asked);
        shadowOf(screen).receiveResult(request[0], Activity.RESULT_OK, new Intent().putExtra(names, asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[asked.length]));
    }

    /** What the screen starts next with that action, past other starts. */
    public static Intent asked(Activity screen, String action) {
        Intent[] intent = new Intent[1];
        assertTrue(action + " not started", AppHost.idleUntil(() -> (intent[0] = shadowOf(screen).getNextStartedActivity()) != null
                && action.equals(intent[0].getAction()), 5000));
        return intent[0];
    }

    /** The calendar's categories, in subscribe mode with the named ones ticked. */
    private static Activity subscribeTo(String... names) {
        ActivityController<Calendar> calendar = calendar();
        shows(calendar.get(), "Chess club");
        Activity categories = categories(calendar.get(), new Intent[1]).get();
        shows(categories, "Clubs");
        categories.findViewById(R.id.iv_subscribe).performClick();
        for (String name : names)
            tap(categories, name);
        return categories;
    }

    /** The calendar sync that the screen started. */
    private static Intent sync(Activity screen) {
        Intent sync = shadowOf(screen.getApplication()).getNextStartedService();
        while (!sync.getComponent().getClassName().equals(Events_ICAL_Service.class.getName()))
            sync = shadowOf(screen.getApplication()).getNextStartedService();
        return sync;
    }

    @Test
    public void aCategoryPickedFromTheCalendarShowsOnlyItsEvents() throws Exception {
        data("", EVENTS);
        ActivityController<Calendar> calendar = calendar();
        shows(calendar.get(), "Chess club");
        Intent[] request = new Intent[1];
        Activity categories = categories(calendar.get(), request).get();
        shows(categories, "Clubs");
        tap(categories, "Arts");
        back(calendar, request[0], categories);
        List<String> arts = List.of("Thu", "May 2 2030", "6:00 PM", "Spring concert", "Hall");
        AppHost.idleUntil(() -> events(calendar.get()).equals(arts), 8000);
        assertEquals(arts, events(calendar.get()));
        assertEquals("Arts", title(calendar.get()));
    }

    @Test
    public void theCategoriesAskedFirstAreTheFilterOfTheFirstRead() throws Exception {
        data("<ISINITIALCATEGORY>1</ISINITIALCATEGORY>", EVENTS);
        ActivityController<Calendar> calendar = calendar();
        Intent request = started(calendar.get(), CalendarCategories.class);
        Activity categories = Robolectric.buildActivity(CalendarCategories.class, request).setup().get();
        shows(categories, "Clubs");
        shows(calendar.get(), "Chess club");
        // all ticked at first: Arts unticked, then Done
        tap(categories, "Arts");
        tap(categories, "Done");
        back(calendar, request, categories);
        List<String> ticked = List.of("Wed", "May 1 2030", "6:00 PM", "Home game", "Stadium", "Fri", "May 3 2030", "6:00 PM", "Chess club", "Library");
        AppHost.idleUntil(() -> events(calendar.get()).equals(ticked), 8000);
        assertEquals(ticked, events(calendar.get()));
        assertEquals("Events", title(calendar.get()));
    }

    @Test
    public void theTickedCategoriesEventsAreWrittenIntoThePhonesCalendarOfTheChosenAccount() throws Exception {
        data("", EVENTS);
        ClassicAthleticsTest.Calendar phone = Robolectric.setupContentProvider(ClassicAthleticsTest.Calendar.class, "com.android.calendar");
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("ann@example.com", "com.google"));
        Activity categories = subscribeTo("Arts", "Clubs");
        tap(categories, "Subscribe");
        grant(categories, Manifest.permission.WRITE_CALENDAR);
        grant(categories, Manifest.permission.GET_ACCOUNTS);
        Intent chooser = asked(categories, "com.google.android.gms.common.account.CHOOSE_ACCOUNT");
        shadowOf(categories).receiveResult(chooser, Activity.RESULT_OK, new Intent()
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, "ann@example.com").putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google"));
        View question = shadowOf(categories.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Would you like to subscribe to \n \"demo Calendar\"?", ((TextView) question.findViewById(R.id.subscription_text)).getText().toString());
        question.findViewById(R.id.subscribe_ok).performClick();
        View done = shadowOf(categories.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("The Calendar \"demo\" has been added.", ((TextView) done.findViewById(R.id.tv_subscribe_success)).getText().toString());

        Intent sync = sync(categories);
        assertEquals("2,3", sync.getStringExtra("selectedCategories"));
        assertEquals("ann@example.com", sync.getStringExtra("calenderEmailAddress"));
        Events_ICAL_Service service = Robolectric.buildService(Events_ICAL_Service.class, sync).create().startCommand(0, 1).get();
        assertTrue(AppHost.idleUntil(() -> shadowOf(service).isStoppedBySelf(), 8000));
        assertEquals(List.of("Spring concert | 1903993200000 | Hall | Spring concert for all",
                "Chess club | 1904079600000 | Library | Chess club for all"), phone.shown());
    }

    @Test
    public void copyICalPutsTheTickedCategoriesLinkOnTheClipboard() throws Exception {
        data("", EVENTS);
        Activity categories = subscribeTo("Athletics", "Clubs");
        tap(categories, "Copy iCal");
        ClipboardManager clipboard = (ClipboardManager) categories.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals("https://localhost:8443/feeds/v3/icscategoryevents?a=1&i=demo&v=1&cid=1%2C3&tz=America%2FChicago", link);
        try (InputStream in = new URL(link).openStream()) {
            String ics = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(ics, ics.contains("SUMMARY:Home game") && ics.contains("SUMMARY:Chess club") && !ics.contains("Spring concert"));
        }
    }

    @Test
    public void aDistrictCalendarReadsTheEventsOfTheChosenSchoolsTickedCategories() throws Exception {
        File data = data("<ISDISTRICT>1</ISDISTRICT>", event("Science fair", 31, "01", "North Hall", "<SCHOOLID>3</SCHOOLID>")
                + event("Soccer final", 71, "02", "South Field", "<SCHOOLID>7</SCHOOLID>") + event("Choir night", 72, "03", "South Hall", "<SCHOOLID>7</SCHOOLID>"));
        AppHost.write(data, "districtSchoolFeed.xml", "<SCHOOLS><SCHOOL><SCHOOLID>3</SCHOOLID><DISPLAYNAME>North</DISPLAYNAME><SHORTNAME>N</SHORTNAME>"
                + "</SCHOOL><SCHOOL><SCHOOLID>7</SCHOOLID><DISPLAYNAME>South</DISPLAYNAME><SHORTNAME>S</SHORTNAME></SCHOOL></SCHOOLS>");
        AppHost.write(data, "calendarcategoryfeed.xml", "<CATEGORIES>" + category(31, "Science", "<SCHOOLID>3</SCHOOLID>")
                + category(71, "Sports", "<SCHOOLID>7</SCHOOLID>") + category(72, "Music", "<SCHOOLID>7</SCHOOLID>") + "</CATEGORIES>");
        // North, chosen earlier with its category
        LinksTest.saveSchool(3, "North");
        SchoolDataReader.cacheCategoryList(RuntimeEnvironment.getApplication(), "3", "3", "31", "Science");
        ActivityController<Calendar> calendar = calendar();
        shows(calendar.get(), "Science fair");
        assertEquals(List.of("Wed", "May 1 2030", "6:00 PM", "Science fair", "North Hall"), events(calendar.get()));

        // South added to My Schools, its categories with it; Music unticked
        tap(calendar.get(), "Schools");
        assertTrue(calendar.get().isFinishing());
        Activity schools = Robolectric.buildActivity(EventCalanderListActivity.class, started(calendar.get(), EventCalanderListActivity.class)).setup().get();
        shows(schools, "South");
        tap(schools, "South");
        assertTrue(AppHost.idleUntil(() -> SchoolDataReader.readCategoryfromCache(schools, "3", "7", "0").size() == 2, 5000));
        tap(schools, "South");
        Activity ticks = Robolectric.buildActivity(EventCategoryActivity.class, started(schools, EventCategoryActivity.class)).setup().get();
        assertEquals(List.of("Sports (ticked)", "Music (ticked)"), CampusNewsTest.ticked(ticks));
        tap(ticks, "Music");
        ticks.onBackPressed();

        // back from the schools: the calendar again, with the events of the ticked categories
        schools.onBackPressed();
        Activity again = Robolectric.buildActivity(Calendar.class, started(schools, Calendar.class)).setup().get();
        shows(again, "Soccer final");
        assertEquals(List.of("Wed", "May 1 2030", "6:00 PM", "Science fair", "North Hall", "Thu", "May 2 2030", "6:00 PM", "Soccer final", "South Field"),
                events(again));
    }

    @Test
    public void theCategoriesButtonShowsItsPlaceholderWhereItIsAndOpensTheCategories() throws Exception {
        data("", EVENTS);
        ActivityController<Calendar> calendar = calendar();
        shows(calendar.get(), "Chess club");
        View button = calendar.get().findViewById(R.id.common_topbar_righttext);
        assertTrue(button.isShown() && button.getWidth() > 0);
        assertEquals("Categories", ((TextView) button).getHint().toString());
        int art = ((ColorDrawable) button.getBackground()).getColor();
        assertEquals(255, Color.alpha(art));
        assertNotEquals(((ColorDrawable) calendar.get().findViewById(R.id.common_topbar_layout).getBackground()).getColor(), art);
        shows(categories(calendar.get(), new Intent[1]).get(), "Clubs");
    }

    @Test
    public void theICalReadsTheEndTimesAsTheAppDoesAndLeavesOutOnlyAnEventWithAnUnreadableDate() throws Exception {
        data("", event("Home game", 1, "01", "Stadium", "").replace("T20:00:00<", "T8:30 pm<")
                + event("Chess club", 3, "03", "Library", "").replace("T20:00:00<", "Tlate<"));
        Activity categories = subscribeTo("Athletics", "Clubs");
        tap(categories, "Copy iCal");
        String link = ((ClipboardManager) categories.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        try (InputStream in = new URL(link).openStream()) {
            String ics = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(ics, ics.contains("SUMMARY:Home game") && ics.contains("DTEND:20300502T013000Z") && !ics.contains("Chess club"));
        }
    }

    @Test
    public void aDistrictCalendarWithoutTickedCategoriesShowsOnlyTheChosenSchoolsEvents() throws Exception {
        data("<ISDISTRICT>1</ISDISTRICT>", event("Science fair", 31, "01", "North Hall", "<SCHOOLID>3</SCHOOLID>")
                + event("Soccer final", 71, "02", "South Field", "<SCHOOLID>7</SCHOOLID>"));
        LinksTest.saveSchool(3, "North");
        ActivityController<Calendar> calendar = calendar();
        shows(calendar.get(), "Science fair");
        assertEquals(List.of("Wed", "May 1 2030", "6:00 PM", "Science fair", "North Hall"), events(calendar.get()));
    }

    @Test
    public void aDistrictCalendarsMonthMarksOnlyTheDaysOfTheChosenSchoolsEvents() throws Exception {
        int today = CalendarTest.day(0, 12).get(java.util.Calendar.DAY_OF_MONTH), other = today <= 20 ? 5 : -5;
        data("<ISDISTRICT>1</ISDISTRICT>", CalendarTest.event(0, 12, "Science fair", "North Hall", "<SCHOOLID>3</SCHOOLID>")
                + CalendarTest.event(other, 12, "Soccer final", "South Field", "<SCHOOLID>7</SCHOOLID>"));
        LinksTest.saveSchool(3, "North");
        ActivityController<Calendar> calendar = calendar();
        tap(calendar.get(), "Month");
        assertTrue(AppHost.idleUntil(() -> !CalendarTest.marked(calendar.get()).isEmpty(), 8000));
        assertEquals(List.of("" + today), CalendarTest.marked(calendar.get()));
    }

    // ---- rules

    @Test
    public void theCategoriesChosenFirstAreKeptForTheNextStartAndChoosingNoneIsRefused() throws Exception {
        data("<ISINITIALCATEGORY>1</ISINITIALCATEGORY>", EVENTS);
        Activity first = Robolectric.buildActivity(CalendarCategories.class, started(calendar().get(), CalendarCategories.class)).setup().get();
        shows(first, "Clubs");
        assertEquals(List.of("Athletics (ticked)", "Arts (ticked)", "Clubs (ticked)"), ticked(first));
        tap(first, "Arts");
        tap(first, "Done");
        assertTrue(first.isFinishing());

        Activity next = Robolectric.buildActivity(CalendarCategories.class, started(calendar().get(), CalendarCategories.class)).setup().get();
        shows(next, "Clubs");
        assertEquals(List.of("Athletics (ticked)", "Arts", "Clubs (ticked)"), ticked(next));
        tap(next, "Athletics");
        tap(next, "Clubs");
        assertTrue(next.findViewById(R.id.tv_category_done).isEnabled());
        tap(next, "Done");
        assertEquals("Please select any one Category", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(next.isFinishing());
    }

    /** The categories as listed, those ticked marked so. */
    private static List<String> ticked(Activity categories) {
        RecyclerView list = categories.findViewById(R.id.recycler_view_categories);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            int tick = shadowOf(((ImageView) row.findViewById(R.id.common_normalrow_arrow)).getDrawable()).getCreatedFromResId();
            rows.add(((TextView) row.findViewById(R.id.common_normalrow_Entry)).getText() + (tick == R.drawable.checkbox_selected ? " (ticked)" : ""));
        }
        return rows;
    }

    @Test
    public void aPhoneSubscribedBeforeKeepsItsAccountAndIsWarnedBeforeTheEventsAreSyncedAgain() throws Exception {
        data("", EVENTS);
        // as the first subscription left the phone
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR,
                Manifest.permission.GET_ACCOUNTS);
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("ann@example.com", "com.google"));
        DataManager.getInstance().setString("key_account_name", "ann@example.com");
        DataManager.getInstance().setBoolean("key_subscribedemo", true);

        Activity categories = subscribeTo("Arts");
        tap(categories, "Subscribe");
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("An identical Subscribed Calendar account already exist.", ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> true, 0);
        Intent sync = sync(categories);
        assertEquals("2", sync.getStringExtra("selectedCategories"));
        assertEquals("ann@example.com", sync.getStringExtra("calenderEmailAddress"));
        for (Intent started = shadowOf(categories).getNextStartedActivity(); started != null; started = shadowOf(categories).getNextStartedActivity())
            assertNotEquals("com.google.android.gms.common.account.CHOOSE_ACCOUNT", started.getAction());
    }
}
