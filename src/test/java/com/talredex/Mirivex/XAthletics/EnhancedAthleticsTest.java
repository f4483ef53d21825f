package com.talredex.Mirivex.XAthletics;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.open;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.Common.Activity.NewsDetails;
import com.talredex.Mirivex.GlobalShare.ShareTest;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.SubModuleTest;
import com.talredex.Mirivex.XAthletics.Activity.Athletics;
import com.talredex.Mirivex.WebView.Activity.URLWebView;
import com.talredex.Mirivex.XAthletics.Nuo.Activity.AthleticsDirections;
import com.talredex.Mirivex.XAthletics.Nuo.Activity.AthleticsLanding;
import com.talredex.Mirivex.XAthletics.Nuo.Activity.SportsImageGrid;
import com.talredex.Mirivex.XAthletics.Nuo.Activity.SportsNews;
import com.talredex.Mirivex.XAthletics.Nuo.Activity.SportsRoster;
import com.talredex.Mirivex.XAthletics.Nuo.Activity.SportsRosterDetails;
import com.talredex.Mirivex.XAthletics.Nuo.Activity.SportsSchedule;
import com.talredex.Mirivex.XAthletics.Nuo.Activity.SportsScheduleDetails;
import com.talredex.Mirivex.XMultimedia.Activity.Slide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.StubServer;

/** Athletics (module 2), enhanced screens: the landing, a sport's tabs (news, schedule, roster, photos), a game's details, directions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class EnhancedAthleticsTest {
    static final String DIRECTIONS = "http://localhost:8089/directionsFeed?id=";
    static final Uri EVENTS = Uri.parse("content://com.android.calendar/events");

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

    static String sport(String id, String name, int news, int games, int players, int photos) {
        return "<CATEGORY sportid=\"" + id + "\"><NAME>" + name + "</NAME><NEWSCOUNT>" + news + "</NEWSCOUNT><SCHEDCOUNT>" + games
                + "</SCHEDCOUNT><ROSTERCOUNT>" + players + "</ROSTERCOUNT><IMAGECOUNT>" + photos + "</IMAGECOUNT></CATEGORY>";
    }

    static String story(String title, String description) {
        return "<item><title>" + title + "</title><description>" + description + "</description><link>https://localhost:8443/pages/"
                + title.replace(' ', '-') + ".html</link><pubDate>Sun, 16 Mar 2025 10:00:00 -0500</pubDate><shorttext>" + title
                + " in short</shorttext></item>";
    }

    static String game(String opponent, String time, String override, String scores, String description) {
        String[] score = (scores + ",,").split(",", -1);
        return "<GAME><CATEGORY sportid=\"12\">Football</CATEGORY><OPPONENT>" + opponent + "</OPPONENT><TITLE>Eagles vs " + opponent
                + "</TITLE><LOCATION>Home Field, 1 Main St</LOCATION><EVENTTIME timeoverride=\"" + override + "\">" + time
                + "</EVENTTIME><HOMESCORE>" + score[0] + "</HOMESCORE><OPPONENTSCORE>" + score[1] + "</OPPONENTSCORE><RESULT>" + score[2]
                + "</RESULT><DESCRIPTION>" + description + "</DESCRIPTION></GAME>";
    }

    static String player(String name, String description, String points) {
        return "<PARTICIPANT><NAME>" + name + "</NAME><IMAGE>https://localhost:8443/pages/p.png</IMAGE><DESCRIPTION>" + description
                + "</DESCRIPTION><POINTS>" + points + "</POINTS></PARTICIPANT>";
    }

    static String photos(int count) {
        StringBuilder images = new StringBuilder();
        for (int i = 1; i <= count; i++)
            images.append("<IMAGE><TITLE>Photo ").append(i).append("</TITLE><CAPTION></CAPTION><HIGHRESLINK>https://localhost:8443/pages/")
                    .append(i).append(".jpg</HIGHRESLINK><LOWRESLINK>https://localhost:8443/pages/").append(i).append("s.jpg</LOWRESLINK></IMAGE>");
        return "<FEEDS><FEED default=\"1\"><NAME>Photos</NAME><TYPE>Images</TYPE><ID>9</ID>" + images + "</FEED></FEEDS>";
    }

    /** The module in the config, its landing (sports, directions), two sports and their feeds, on the stub server. */
    private File data() throws Exception {
        File data = folder.newFolder();
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(2, "Athletics", 1, 1)));
        AppHost.write(data, "subModuleConfigFeed/2.xml", SubModuleTest.submodules(2,
                SubModuleTest.row(1, "Sports", "athletics_sports", "InCode", 2, "", "")
                        + SubModuleTest.row(2, "Directions", "athletics_directions", "URL", 0, DIRECTIONS + "1", "")));
        AppHost.write(data, "athleticsCategoryFeed/2.xml", "<ATHLETICS><CATEGORIES SCHEDULEDISABLED=\"0\" NEWSDISABLED=\"0\">"
                + sport("12", "Football", 2, 3, 2, 2) + sport("14", "Soccer", 1, 0, 1, 1) + sport("15", "Tennis", 0, 1, 0, 0)
                + "</CATEGORIES></ATHLETICS>");
        AppHost.write(data, "athleticsScheduleFeed/15.xml", "<SCHEDULE HOMETEAM=\"Eagles\" HOMEIMAGE=\"\"></SCHEDULE>");
        AppHost.write(data, "athleticsNewsFeed/12.xml", "<rss><channel>" + story("Eagles win the opener", "The Eagles beat the Tigers 21-14.")
                + story("Tickets", "") + "</channel></rss>");
        AppHost.write(data, "athleticsNewsFeed/14.xml", "<rss><channel>" + story("Soccer tryouts", "Tryouts are on Monday.") + "</channel></rss>");
        AppHost.write(data, "athleticsScheduleFeed/12.xml", "<SCHEDULE HOMETEAM=\"Eagles\" HOMEIMAGE=\"\">"
                + game("Tigers", "Sat, 15 Mar 2025 19:30:00 -0500", "", "21,14,W", "Senior night")
                + game("Lions", "Sat, 22 Mar 2025 00:00:00 -0500", "", "", "")
                + game("Bears", "Sat, 29 Mar 2025 15:00:00 -0500", "Noon to 3", "", "") + "</SCHEDULE>");
        AppHost.write(data, "athleticsRosterFeed/12.xml", "<ROSTER>" + player("Sam Ray", "Senior quarterback",
                "<POINT><KEY>Position</KEY><VALUE>QB</VALUE></POINT><POINT><KEY>Year</KEY><VALUE>Senior</VALUE></POINT>")
                + player("Lee Park", "Junior receiver", "") + "</ROSTER>");
        AppHost.write(data, "athleticsRosterFeed/14.xml", "<ROSTER>" + player("Ana Diaz", "Goalkeeper", "") + "</ROSTER>");
        AppHost.write(data, "athleticsPhotosFeed/12.xml", photos(3));
        AppHost.write(data, "athleticsPhotosFeed/14.xml", photos(1));
        AppHost.write(data, "directionsFeed/1.xml", "<DIRECTIONSLIST><Directions><SCHOOLNAME>Central HS</SCHOOLNAME><SCHOOLADDRESS>"
                + "2 Oak St</SCHOOLADDRESS><LATITUDE>39.78</LATITUDE><LONGITUDE>-89.65</LONGITUDE></Directions></DIRECTIONSLIST>");
        server = AppHost.startServer(data);
        return data;
    }

    /**
     * The launcher's main menu, in a build of the app whose R.string.useEnhanceAthletics is "true" (the
     * menu's resources answer so, as a school's build would), past the menu's own permission request.
     */
    private static Activity menu() {
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        Resources base = menu.getResources();
        ReflectionHelpers.setField(menu, "mResources", new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.useEnhanceAthletics ? "true" : super.getString(id);
            }
        });
        shows(menu, "Athletics");
        while (shadowOf(menu).getNextStartedActivity() != null) ;
        return menu;
    }

    /** The intent the screen starts next that matches, past other starts (permission requests). */
    static Intent started(Activity screen, Predicate<Intent> which) {
        Intent[] found = new Intent[1];
        assertTrue("not started", AppHost.idleUntil(() -> {
            for (Intent i; (i = shadowOf(screen).getNextStartedActivity()) != null; )
                if (which.test(i)) {
                    found[0] = i;
                    return true;
                }
            return false;
        }, 8000));
        return found[0];
    }

    /** Taps the text; the screen of that class it opens. */
    static Activity opens(Activity screen, String text, Class<? extends Activity> type) {
        tap(screen, text);
        return open(started(screen, i -> i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())));
    }

    /** The menu's Athletics: the landing, then its sports list. */
    private static Activity sports() {
        Activity landing = opens(menu(), "Athletics", AthleticsLanding.class);
        return opens(landing, "Sports", Athletics.class);
    }

    @Test
    public void theSportsListOpensASportOnItsNewsWithItsTabs() throws Exception {
        data();
        Activity landing = opens(menu(), "Athletics", AthleticsLanding.class);
        shows(landing, "Directions");
        Activity sports = opens(landing, "Sports", Athletics.class);
        shows(sports, "Tennis");
        assertEquals(List.of("Football", "Soccer", "Tennis"), AppHost.texts(sports.findViewById(R.id.common_baseretreivelistactivity_list)));
        Activity football = opens(sports, "Football", SportsNews.class);
        shows(football, "Tickets");
        assertEquals(List.of("News", "Schedule", "Roster", "Photos"),
                AppHost.texts(football.findViewById(R.id.submoduletopnav_main_topNavLayout)));
        assertEquals(List.of("Eagles win the opener", "Eagles win the opener in short", "Tickets", "Tickets in short"),
                AppHost.texts(football.findViewById(R.id.topnavList)));

        // a story opens its details; one without text, its page
        Activity story = opens(football, "Eagles win the opener", NewsDetails.class);
        assertEquals("The Eagles beat the Tigers 21-14.",
                shadowOf((WebView) story.findViewById(R.id.common_newsdetails_Content)).getLastLoadDataWithBaseURL().data);
        tap(football, "Tickets");
        Intent page = started(football, i -> i.getComponent() != null);
        assertEquals(URLWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("https://localhost:8443/pages/Tickets.html", page.getStringExtra("Link"));
    }

    /** Football's schedule, from its news tab. */
    private static Activity schedule() {
        return opens(opens(sports(), "Football", SportsNews.class), "Schedule", SportsSchedule.class);
    }

    @Test
    public void aSportsScheduleListsItsGamesAndAGameShowsItsDetails() throws Exception {
        data();
        Activity schedule = schedule();
        shows(schedule, "Bears");
        // date, time (TBD at midnight, the override where there is one), scores and result, opponent, place
        assertEquals(List.of("Mar 15", "07:30 PM", "21", " - ", "14", "W", "Tigers", "Home Field, 1 Main St",
                "Mar 22", "TBD", " - ", "Lions", "Home Field, 1 Main St", "Mar 29", "Noon to 3", " - ", "Bears", "Home Field, 1 Main St"),
                AppHost.texts(schedule.findViewById(R.id.topnavList)));

        Activity game = opens(schedule, "Tigers", SportsScheduleDetails.class);
        assertEquals(List.of("Eagles vs Tigers", "Home Field, 1 Main St", "Saturday, Mar 15 2025, 07:30 PM", "Add to calendar", "Senior night"),
                AppHost.texts(game.findViewById(R.id.common_baseframe_content)));
        Activity bears = opens(schedule, "Bears", SportsScheduleDetails.class);
        assertEquals("Saturday, Mar 29 Noon to 3", ((TextView) bears.findViewById(R.id.xathletics_sportsschedule_date)).getText().toString());
    }

    @Test
    public void aGameWhoseTimeIsNotToBeShownIsListedAndOpensWithoutIt() throws Exception {
        AppHost.write(data(), "athleticsScheduleFeed/12.xml", "<SCHEDULE HOMETEAM=\"Eagles\" HOMEIMAGE=\"\">"
                + game("Tigers", "DontShow", "", "", "Senior night") + "</SCHEDULE>");
        Activity schedule = schedule();
        shows(schedule, "Tigers");
        assertEquals(List.of(" ", " - ", "Tigers", "Home Field, 1 Main St"), AppHost.texts(schedule.findViewById(R.id.topnavList)));
        Activity game = opens(schedule, "Tigers", SportsScheduleDetails.class);
        assertEquals(List.of("Eagles vs Tigers", "Home Field, 1 Main St", "Add to calendar", "Senior night"),
                AppHost.texts(game.findViewById(R.id.common_baseframe_content)));
    }

    @Test
    public void aGameWhoseTimeIsInNoKnownFormIsListedAndOpens() throws Exception {
        AppHost.write(data(), "athleticsScheduleFeed/12.xml", "<SCHEDULE HOMETEAM=\"Eagles\" HOMEIMAGE=\"\">"
                + game("Tigers", "TBA", "", "", "Senior night") + "</SCHEDULE>");
        Activity game = opens(schedule(), "Tigers", SportsScheduleDetails.class);
        shows(game, "Eagles vs Tigers");
    }

    @Test
    public void aGameAtAOneDigitHourShowsItsDayAndYear() throws Exception {
        AppHost.write(data(), "athleticsScheduleFeed/12.xml", "<SCHEDULE HOMETEAM=\"Eagles\" HOMEIMAGE=\"\">"
                + game("Tigers", "Sat, 15 Mar 2025 9:30:00 -0500", "", "", "Senior night") + "</SCHEDULE>");
        Activity game = opens(schedule(), "Tigers", SportsScheduleDetails.class);
        assertEquals("Saturday, Mar 15 2025, 09:30 AM", ((TextView) game.findViewById(R.id.xathletics_sportsschedule_date)).getText().toString());
    }

    @Test
    public void aGameIsAddedToTheCalendarOnceThePermissionIsGiven() throws Exception {
        data();
        Activity game = opens(schedule(), "Tigers", SportsScheduleDetails.class);
        tap(game, "Add to calendar");
        String[] asked = shadowOf(game).getLastRequestedPermission().requestedPermissions;
        assertEquals(List.of(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR), List.of(asked));
        assertTrue(shadowOf(game.getContentResolver()).getInsertStatements().isEmpty());

        shadowOf(game.getApplication()).grantPermissions(asked);
        game.onRequestPermissionsResult(101, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowContentResolver.InsertStatement event = shadowOf(game.getContentResolver()).getInsertStatements().get(0);
        assertEquals(EVENTS, event.getUri());
        ContentValues values = event.getContentValues();
        assertEquals(1, values.get("calendar_id"));
        assertEquals("Eagles vs Tigers", values.get("title"));
        assertEquals("Opponent: Tigers\nGame: Football", values.get("description"));
        assertEquals("Home Field, 1 Main St", values.get("eventLocation"));
        assertEquals(1742085000000L, values.get("dtstart"));
        assertEquals(1742085000000L, values.get("dtend"));
        assertEquals("Schedule saved in Calendar!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void subscribingAddsEveryGameAndAGameAlreadyInTheCalendarIsNotAddedAgain() throws Exception {
        data();
        Activity schedule = schedule();
        tap(schedule, "Subscribe");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Add the whole schedule to your calendar?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<ShadowContentResolver.InsertStatement> events = shadowOf(schedule.getContentResolver()).getInsertStatements();
        AppHost.idleUntil(() -> events.size() == 3, 5000);
        assertEquals(List.of("Eagles vs Tigers", "Eagles vs Lions", "Eagles vs Bears, Noon to 3"),
                events.stream().map(e -> e.getContentValues().getAsString("title")).collect(Collectors.toList()));
        assertEquals("All Schedules saved in Calendar!", ShadowToast.getTextOfLatestToast());

        // with the permission given, the game's button asks the calendar for the same event first, and finds it
        shadowOf(schedule.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        Activity game = opens(schedule, "Tigers", SportsScheduleDetails.class);
        List<String> asked = new ArrayList<>();
        shadowOf(game.getContentResolver()).setCursor(EVENTS, new BaseCursor() {
            @Override
            public void setQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
                asked.addAll(List.of(selectionArgs));
            }

            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public void close() {
            }
        });
        tap(game, "Add to calendar");
        assertEquals(List.of("1", "Eagles vs Tigers", "Home Field, 1 Main St", "1742085000000"), asked);
        assertEquals("Schedule Already saved in Calendar!", ShadowToast.getTextOfLatestToast());
        assertEquals(3, events.size());
    }

    @Test
    public void aGameIsShared() throws Exception {
        data();
        Activity game = opens(schedule(), "Tigers", SportsScheduleDetails.class);
        game.findViewById(R.id.common_topbar_sharebutton).performClick();
        Intent mail = ShareTest.chosen(ShareTest.pick(game, "Email"), "Send mail...");
        assertEquals("Tigers", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Eagles vs Tigers\n\nHome Field, 1 Main St\n\nSaturday, Mar 15 2025, 07:30 PM", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aGamesPlaceAndASchoolsDirectionsOpenInTheMapsApp() throws Exception {
        data();
        Activity game = opens(schedule(), "Tigers", SportsScheduleDetails.class);
        tap(game, "Home Field, 1 Main St");
        Intent map = started(game, i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("http://maps.google.co.in/maps?q=Home%20Field%2C%201%20Main%20St", map.getDataString());

        Activity directions = opens(opens(menu(), "Athletics", AthleticsLanding.class), "Directions", AthleticsDirections.class);
        tap(directions, "Central HS");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Open direction using Google map?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("geo:39.78,-89.65?q=Central HS", started(directions, i -> Intent.ACTION_VIEW.equals(i.getAction())).getDataString());
    }

    /** Football's (or another sport's) tab, from its news. */
    private static Activity tab(Activity sports, String sport, String tab, Class<? extends Activity> type) {
        return opens(opens(sports, sport, SportsNews.class), tab, type);
    }

    @Test
    public void theRosterListsThePlayersAndAPlayerShowsDetails() throws Exception {
        data();
        Activity roster = tab(sports(), "Football", "Roster", SportsRoster.class);
        shows(roster, "Lee Park");
        assertEquals(List.of("Sam Ray", "Lee Park"), AppHost.texts(roster.findViewById(R.id.topnavList)));
        Activity sam = opens(roster, "Sam Ray", SportsRosterDetails.class);
        assertEquals(List.of("Sam Ray", "Senior quarterback", "Position", "QB", "Year", "Senior"),
                AppHost.texts(sam.findViewById(R.id.common_baseframe_content)));
    }

    /** The image grid of the screen once it shows that many photos. */
    private static GridView grid(Activity photos, int count) {
        GridView grid = photos.findViewById(R.id.sports_imagegrid);
        assertTrue(AppHost.idleUntil(() -> grid.getChildCount() == count, 8000));
        return grid;
    }

    @Test
    public void theImageGridShowsASportsPhotosAndOneOpensFullScreen() throws Exception {
        data();
        Activity photos = tab(sports(), "Football", "Photos", SportsImageGrid.class);
        GridView grid = grid(photos, 3);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent full = started(photos, i -> i.getComponent() != null);
        assertEquals(Slide.class.getName(), full.getComponent().getClassName());
        assertEquals(List.of("https://localhost:8443/pages/1.jpg", "https://localhost:8443/pages/2.jpg", "https://localhost:8443/pages/3.jpg"),
                full.getStringArrayListExtra("url"));
        Activity slide = open(full);
        assertEquals("2/3", ((TextView) slide.findViewById(R.id.tv_photo_count)).getText().toString());
    }

    @Test
    public void anotherSportsRosterAndPhotosAndAnotherFeedsDirectionsAreNotTheCachedOnes() throws Exception {
        File data = data();
        AppHost.write(data, "subModuleConfigFeed/2.xml", SubModuleTest.submodules(2,
                SubModuleTest.row(1, "Sports", "athletics_sports", "InCode", 2, "", "")
                        + SubModuleTest.row(2, "Directions", "athletics_directions", "URL", 0, DIRECTIONS + "1", "")
                        + SubModuleTest.row(3, "Away games", "athletics_directions", "URL", 0, DIRECTIONS + "2", "")));
        AppHost.write(data, "directionsFeed/2.xml", "<DIRECTIONSLIST><Directions><SCHOOLNAME>West HS</SCHOOLNAME><LATITUDE>40.1</LATITUDE>"
                + "<LONGITUDE>-88.2</LONGITUDE></Directions></DIRECTIONSLIST>");
        Activity sports = sports();
        shows(tab(sports, "Football", "Roster", SportsRoster.class), "Sam Ray");
        shows(tab(sports, "Soccer", "Roster", SportsRoster.class), "Ana Diaz");
        grid(tab(sports, "Football", "Photos", SportsImageGrid.class), 3);
        grid(tab(sports, "Soccer", "Photos", SportsImageGrid.class), 1);

        Activity landing = opens(menu(), "Athletics", AthleticsLanding.class);
        shows(opens(landing, "Directions", AthleticsDirections.class), "Central HS");
        shows(opens(landing, "Away games", AthleticsDirections.class), "West HS");
    }

    @Test
    public void afterAnotherCampusIsChosenASportShowsThatCampusNews() throws Exception {
        File data = data();
        AppHost.write(data, "subModuleConfigFeed/2.xml", SubModuleTest.submodules(2, "<CAMPUSLIST><CAMPUS><CAMPUSNAME>North</CAMPUSNAME>"
                + "<CAMPUSID>1</CAMPUSID></CAMPUS><CAMPUS><CAMPUSNAME>South</CAMPUSNAME><CAMPUSID>2</CAMPUSID></CAMPUS></CAMPUSLIST>"
                + SubModuleTest.row(1, "Sports", "athletics_sports", "InCode", 2, "", "")));
        AppHost.write(data, "athleticsNewsFeed/12_1.xml", "<rss><channel>" + story("North wins", "North beat Central.") + "</channel></rss>");
        AppHost.write(data, "athleticsNewsFeed/12_2.xml", "<rss><channel>" + story("South loses", "South lost to West.") + "</channel></rss>");
        Activity north = campus(opens(menu(), "Athletics", AthleticsLanding.class), "North");
        shows(opens(opens(north, "Sports", Athletics.class), "Football", SportsNews.class), "North wins");
        Activity south = campus(north, "South");
        shows(opens(opens(south, "Sports", Athletics.class), "Football", SportsNews.class), "South loses");
    }

    /** The landing that opens again for the campus picked on its "Campuses". */
    private static Activity campus(Activity landing, String name) {
        tap(landing, "Campuses");
        Activity again = open(ShareTest.pick(landing, name));
        assertEquals(AthleticsLanding.class, again.getClass());
        return again;
    }

    @Test
    public void aSportWithAnEmptyScheduleSaysSo() throws Exception {
        data();
        Activity tennis = opens(sports(), "Tennis", SportsSchedule.class);
        assertTrue(AppHost.idleUntil(() -> "There is no schedule for this sport.".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertEquals(0, ((ListView) tennis.findViewById(R.id.topnavList)).getChildCount());
    }
}
