package com.talredex.Mirivex.XAthletics;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract.Events;
import android.webkit.WebView;
import android.widget.TextView;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Common.Activity.NewsDetails;
import com.talredex.Mirivex.XAthletics.Activity.Athletics;
import com.talredex.Mirivex.XAthletics.Activity.AthleticsCampusChooser;
import com.talredex.Mirivex.XAthletics.Activity.ScheduleEvent;
import com.talredex.Mirivex.XAthletics.Activity.SportsHeadlines;
import com.talredex.Mirivex.XAthletics.Nuo.Activity.SportsNews;
import com.talredex.Mirivex.fcm.MirivexFirebaseMessagingService;
import com.talredex.Mirivex.fcm.PushTest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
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
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** Athletics (module 2), classic screens: sports and campuses, headlines and a sport's news, a schedule with results and its calendar, a game's push. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ClassicAthleticsTest {
    static final String SPORTS = "<CATEGORY sportid=\"0\"><NAME>Sports Headlines</NAME></CATEGORY>"
            + "<CATEGORY sportid=\"12\"><NAME>Football</NAME></CATEGORY><CATEGORY sportid=\"15\" campusid=\"1\"><NAME>Tennis</NAME></CATEGORY>"
            + "<CATEGORY sportid=\"13\" campusid=\"2\"><NAME>Basketball</NAME><NEWSCOUNT>1</NEWSCOUNT><SCHEDCOUNT>0</SCHEDCOUNT></CATEGORY>";
    static final String NORTH = "<CAMPUS><CAMPUSNAME>North</CAMPUSNAME><CAMPUSID>1</CAMPUSID></CAMPUS>";
    static final String CAMPUSES = "<CAMPUSLIST>" + NORTH + "<CAMPUS><CAMPUSNAME>South</CAMPUSNAME><CAMPUSID>2</CAMPUSID></CAMPUS></CAMPUSLIST>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void inCentralTime() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
        TimeZone.setDefault(zone);
    }

    static String game(String campus, String opponent, String time, String override, String scores, String guid) {
        String[] score = (scores + ",,").split(",", -1);
        return "<GAME><CATEGORY sportid=\"12\">Football</CATEGORY><CAMPUS campusid=\"" + campus + "\">Campus</CAMPUS><OPPONENT>" + opponent
                + "</OPPONENT><TITLE>Eagles vs " + opponent + "</TITLE><LOCATION>" + (campus.equals("1") ? "North" : "South")
                + " Field</LOCATION><EVENTTIME timeoverride=\"" + override + "\">" + time + "</EVENTTIME><HOMESCORE>" + score[0]
                + "</HOMESCORE><OPPONENTSCORE>" + score[1] + "</OPPONENTSCORE><RESULT>" + score[2] + "</RESULT><ISERVGUID>" + guid
                + "</ISERVGUID><DESCRIPTION>League game</DESCRIPTION></GAME>";
    }

    static String story(String title, String sport, String campus) {
        return "<item><title>" + title + "</title><description>" + title + ": the whole story.</description><link></link>"
                + "<pubDate>Sun, 16 Mar 2025 10:00:00 -0500</pubDate><category sportid=\"" + sport + "\">Sport</category>"
                + "<campus campusid=\"" + campus + "\">Campus</campus><shorttext>" + title + " in short</shorttext></item>";
    }

    /** The module in the config, its sports (with the campuses given), Football's games at both campuses and the stories. */
    private File data(String campuses, String sports, String games) throws Exception {
        File data = folder.newFolder();
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(2, "Athletics", 1, 1)));
        sports(data, campuses, sports);
        // a game's entry is the game of that guid among the schedules
        for (String feed : new String[]{"athleticsScheduleFeed.xml", "athleticsEntryFeed.xml"})
            AppHost.write(data, feed, "<SCHEDULE HOMETEAM=\"Eagles\" HOMEIMAGE=\"\">" + games + "</SCHEDULE>");
        AppHost.write(data, "athleticsNewsFeed.xml", "<rss><channel>" + story("North wins", "12", "1")
                + story("South wins", "12", "2") + story("Hoops final", "13", "2") + "</channel></rss>");
        server = AppHost.startServer(data);
        return data;
    }

    /** The sports feed of the module. */
    static void sports(File data, String campuses, String sports) throws Exception {
        AppHost.write(data, "athleticsCategoryFeed/2.xml", "<ATHLETICS>" + campuses
                + "<CATEGORIES SCHEDULEDISABLED=\"0\" NEWSDISABLED=\"0\">" + sports + "</CATEGORIES></ATHLETICS>");
    }

    private File data() throws Exception {
        return data(CAMPUSES, SPORTS, game("1", "Tigers", "Sat, 15 Mar 2025 19:30:00 -0500", "", "21,14,W", "game-1")
                + game("2", "Lions", "Sun, 16 Mar 2025 00:00:00 -0500", "", "", "game-2")
                + game("2", "Bears", "Sat, 22 Mar 2025 15:00:00 -0500", "", "1,2,L", "game-3"));
    }

    /** The launcher, then a tap on the main menu's Athletics: the sports. */
    private static ActivityController<Athletics> athletics() {
        // (past what earlier screens of the test started)
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        tap(menu, "Athletics");
        return Robolectric.buildActivity(Athletics.class, started(menu, Athletics.class)).setup();
    }

    /** What the screen starts next for that class, past other starts (the menu's permission request). */
    public static Intent started(Activity from, Class<?> screen) {
        Intent[] intent = new Intent[1];
        AppHost.idleUntil(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null && intent[0].getComponent() != null
                && screen.getName().equals(intent[0].getComponent().getClassName()), 10000);
        assertNotNull(screen.getSimpleName() + " not started", intent[0]);
        assertEquals(screen.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    /** Taps the text; the screen of that class it opens. */
    public static Activity opens(Activity screen, String text, Class<? extends Activity> next) {
        tap(screen, text);
        return Robolectric.buildActivity(next, started(screen, next)).setup().get();
    }

    static List<String> sports(Activity athletics) {
        return AppHost.texts(athletics.findViewById(R.id.common_baseretreivelistactivity_list));
    }

    static List<String> games(Activity schedule) {
        return AppHost.texts(schedule.findViewById(R.id.xathletics_schedulemain_list));
    }

    /** The device's calendar as a calendar app keeps it: events added, and found by calendar, title, place and start. */
    public static class Calendar extends ContentProvider {
        public final List<ContentValues> events = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            events.add(values);
            return ContentUris.withAppendedId(uri, events.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor found = new MatrixCursor(new String[]{Events.TITLE});
            for (ContentValues e : events)
                if (List.of(args).equals(List.of(e.getAsString(Events.CALENDAR_ID), e.getAsString(Events.TITLE),
                        e.getAsString(Events.EVENT_LOCATION), e.getAsString(Events.DTSTART))))
                    found.addRow(new Object[]{e.get(Events.TITLE)});
            return found;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        /** The events as "title | start (ms) | place | description". */
        public List<String> shown() {
            List<String> shown = new ArrayList<>();
            for (ContentValues e : events)
                shown.add(e.get(Events.TITLE) + " | " + e.get(Events.DTSTART) + " | " + e.get(Events.EVENT_LOCATION) + " | " + e.get(Events.DESCRIPTION));
            return shown;
        }
    }

    /** Taps Subscribe on the schedule and answers the question. */
    private static void subscribe(Activity schedule, int answer) {
        tap(schedule, "Subscribe");
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Add the whole schedule to your calendar?", ((TextView) question.findViewById(android.R.id.message)).getText().toString());
        question.getButton(answer).performClick();
        AppHost.idleUntil(() -> true, 0);
    }

    @Test
    public void theSportsReloadForTheCampusPickedInTheChooserAndASportOpensItsGames() throws Exception {
        data();
        ActivityController<Athletics> athletics = athletics();
        shows(athletics.get(), "Basketball");
        assertEquals(List.of("Sports Headlines", "Football", "Tennis", "Basketball"), sports(athletics.get()));

        tap(athletics.get(), "Campuses");
        Intent choose = started(athletics.get(), AthleticsCampusChooser.class);
        Activity chooser = Robolectric.buildActivity(AthleticsCampusChooser.class, choose).setup().get();
        assertEquals(List.of("North", "South"), sports(chooser));
        tap(chooser, "South");
        assertTrue(chooser.isFinishing());
        // the chooser's answer reaches the sports screen as it comes back (slips #7, #8)
        athletics.pause();
        shadowOf(athletics.get()).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        athletics.resume();
        assertTrue(sports(athletics.get()).toString(), AppHost.idleUntil(() ->
                sports(athletics.get()).equals(List.of("Sports Headlines", "Football", "Basketball")), 8000));

        Activity football = opens(athletics.get(), "Football", ScheduleEvent.class);
        shows(football, "Bears");
        assertEquals("Football", ((TextView) football.findViewById(R.id.common_topbar_title)).getText().toString());
        assertFalse(games(football).contains("Tigers"));
    }

    @Test
    public void theHeadlinesShowEverySportOfTheCampusAndASportShowsItsOwnNews() throws Exception {
        data();
        // South, as the chooser keeps it (slip #9: the headlines read it too)
        RuntimeEnvironment.getApplication().getSharedPreferences("u360prefs", Context.MODE_PRIVATE).edit()
                .putString("athleticsCampusID", "2").commit();
        Activity athletics = athletics().get();
        Activity headlines = opens(athletics, "Sports Headlines", SportsHeadlines.class);
        shows(headlines, "Hoops final");
        assertEquals(List.of("South wins", "South wins in short", "Hoops final", "Hoops final in short"),
                AppHost.texts(headlines.findViewById(R.id.xathletics_newsmain_list)));
        Activity story = opens(headlines, "South wins", NewsDetails.class);
        shows(story, "South wins");
        assertEquals("South wins: the whole story.",
                shadowOf((WebView) story.findViewById(R.id.common_newsdetails_Content)).getLastLoadDataWithBaseURL().data);

        Activity basketball = opens(athletics, "Basketball", SportsNews.class);
        shows(basketball, "Hoops final");
        assertFalse(AppHost.texts(basketball.getWindow().getDecorView()).contains("South wins"));
    }

    @Test
    public void aSportsScheduleShowsTheResultsAndSubscribeAddsEveryGameToTheCalendar() throws Exception {
        data();
        Calendar calendar = Robolectric.setupContentProvider(Calendar.class, "com.android.calendar");
        Activity football = opens(athletics().get(), "Football", ScheduleEvent.class);
        shows(football, "Bears");
        // date, time (none known: TBD), score and result, opponent, place
        assertEquals(List.of("Mar 15", "07:30 PM", "21", "-", "14", "W", "Tigers", "North Field",
                "Mar 16", "TBD", " ", "Lions", "South Field", "Mar 22", "03:00 PM", "1", "-", "2", "L", "Bears", "South Field"), games(football));

        subscribe(football, DialogInterface.BUTTON_POSITIVE);
        assertEquals("All Schedules saved in Calendar!", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Eagles vs Tigers | 1742085000000 | North Field | Opponent: Tigers\nGame: Football",
                "Eagles vs Lions | 1742101200000 | South Field | Opponent: Lions\nGame: Football",
                "Eagles vs Bears | 1742673600000 | South Field | Opponent: Bears\nGame: Football"), calendar.shown());
    }

    @Test
    public void aPushNamingAGameOpensThatGame() throws Exception {
        data();
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        MirivexFirebaseMessagingService service = Robolectric.buildService(MirivexFirebaseMessagingService.class).create().get();
        Intent tapped = PushTest.opened(PushTest.push(service, "title", "Final score", "subtitle", "Eagles lose to the Bears",
                "codesegmentid", "2", "codeidentifier", "athletics_schedule", "itemguid", "game-3", "url", ""));
        Activity game = Robolectric.buildActivity(ScheduleEvent.class, tapped).setup().get();
        shows(game, "Bears");
        assertEquals(List.of("Mar 22", "03:00 PM", "1", "-", "2", "L", "Bears", "South Field"), games(game));
        assertEquals("Final score", ((TextView) game.findViewById(R.id.common_topbar_title)).getText().toString());

        // back from a push: to the main menu, not out of the app
        game.findViewById(R.id.common_topbar_leftarrow).performClick();
        assertTrue(game.isFinishing());
        started(game, menu.getClass());
    }

    // ---- rules

    @Test
    public void leavingTheChooserKeepsTheSportsAndWithOneCampusThereIsNoChooser() throws Exception {
        File data = data();
        ActivityController<Athletics> athletics = athletics();
        tap(athletics.get(), "Campuses");
        Intent choose = started(athletics.get(), AthleticsCampusChooser.class);
        Activity chooser = Robolectric.buildActivity(AthleticsCampusChooser.class, choose).setup().get();
        chooser.findViewById(R.id.common_topbar_leftarrow).performClick();
        assertTrue(chooser.isFinishing());
        shadowOf(athletics.get()).receiveResult(choose, shadowOf(chooser).getResultCode(), null);
        AppHost.idleUntil(() -> false, 500);
        assertEquals(List.of("Sports Headlines", "Football", "Tennis", "Basketball"), sports(athletics.get()));

        // three hours later the sports are read again: now with one campus
        sports(data, "<CAMPUSLIST>" + NORTH + "</CAMPUSLIST>", SPORTS);
        for (File cached : new File(ApplicationController.cacheDir).listFiles())
            cached.setLastModified(System.currentTimeMillis() - 3 * 3600 * 1000);
        Activity single = athletics().get();
        shows(single, "Tennis");
        assertFalse(AppHost.texts(single.getWindow().getDecorView()).contains("Campuses"));
    }

    @Test
    public void theCalendarGetsEachGameOnceWithItsTimeOverride() throws Exception {
        data("", SPORTS, game("1", "Tigers", "Sat, 15 Mar 2025 19:30:00 -0500", "Noon", "", "game-1"));
        Calendar calendar = Robolectric.setupContentProvider(Calendar.class, "com.android.calendar");
        Activity football = opens(athletics().get(), "Football", ScheduleEvent.class);
        shows(football, "Tigers");
        // the override replaces the time shown, and is added to the event's title
        assertTrue(games(football).toString(), games(football).contains("Noon"));
        subscribe(football, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of(), calendar.shown());
        subscribe(football, DialogInterface.BUTTON_POSITIVE);
        subscribe(football, DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("Eagles vs Tigers, Noon | 1742085000000 | North Field | Opponent: Tigers\nGame: Football"), calendar.shown());
    }

    @Test
    public void aGameWhoseTimeIsNotToBeShownIsListedWithoutIt() throws Exception {
        data("", SPORTS, game("1", "Tigers", "DontShow", "", "", "game-1") + game("2", "Bears", "Sat, 22 Mar 2025 15:00:00 -0500", "", "1,2,L", "game-3"));
        Activity football = opens(athletics().get(), "Football", ScheduleEvent.class);
        shows(football, "Bears");
        assertEquals(List.of(" ", " ", "Tigers", "North Field", "Mar 22", "03:00 PM", "1", "-", "2", "L", "Bears", "South Field"), games(football));
        Activity tigers = opens(football, "Tigers", com.talredex.Mirivex.XAthletics.Nuo.Activity.SportsScheduleDetails.class);
        assertEquals(List.of("Eagles vs Tigers", "North Field", "Add to calendar"), AppHost.texts(tigers.findViewById(R.id.common_baseframe_content)));
    }

    @Test
    public void aFailedSportsFeedClosesAfterTheNetworkMessageAndAnEmptyOneSaysSo() throws Exception {
        File data = data("", "", "");
        new File(data, "athleticsCategoryFeed/2.xml").delete();
        Activity failed = athletics().get();
        android.app.Dialog message = AppHost.dialog(failed.getString(R.string.noNetworkErrorMessage), 8000);
        ((androidx.appcompat.app.AlertDialog) message).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.idleUntil(failed::isFinishing, 2000));

        sports(data, "", "");
        Activity none = athletics().get();
        assertTrue(AppHost.idleUntil(() -> "No Items Found".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertEquals(List.of(), sports(none));
    }
}
