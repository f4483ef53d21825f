package com.talredex.Mirivex.Twitter;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.open;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.started;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.District.Activity.SchoolDataReader;
import com.talredex.Mirivex.District.Parser.SchoolFeedParser;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Twitter.Activity.TwitterCategoryList;
import com.talredex.Mirivex.Twitter.Activity.TwitterCategoryListActivity;
import com.talredex.Mirivex.Twitter.Activity.TwitterFeedList;
import com.talredex.Mirivex.Twitter.Activity.TwitterMain;
import com.talredex.Mirivex.Twitter.Activity.TwitterSchoolListActivity;
import com.talredex.Mirivex.WebView.Activity.URLWebView;
import com.talredex.Mirivex.XCampusNews.CampusNewsTest;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;

/** Twitter (module 8): the school's tweets, its accounts and one account's tweets, the filter, a tweet on twitter.com. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class TwitterTest {
    static final String PAGES = "https://localhost:8443/pages/";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
        ApplicationController.isDistrictApp = false;
        ApplicationController.isSchoolsSaved = false;
        new SchoolFeedParser().getSchools().clear();
        SchoolFeedParser.getSchoolMap().clear();
    }

    static String status(long id, String text, String name, String screenName) {
        return "<status><created_at>Wed Aug 27 13:08:45 +0000 2025</created_at><id>" + id + "</id><text>" + text + "</text>"
                + "<user><id>42</id><name>" + name + "</name><screen_name>" + screenName + "</screen_name></user></status>";
    }

    static String statuses(String... statuses) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><statuses>" + String.join("", statuses) + "</statuses>";
    }

    static String account(String account, int school, String feed) {
        return "<TWITTER><ACCOUNT>" + account + "</ACCOUNT><CREATEDON>2025-01-01</CREATEDON><SCHOOLID>" + school
                + "</SCHOOLID><FEED>" + PAGES + feed + "</FEED></TWITTER>";
    }

    private File data(String merged) throws Exception {
        File data = folder.newFolder();
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(8, "School Tweets", 1, 1)));
        AppHost.write(data, "twitterMergeFeed/8.xml", merged);
        AppHost.write(data, "twitterFeed/8.xml", "<TWITTERS>" + account("@NorthHigh", 3, "north.xml")
                + account("@SouthHigh", 7, "south.xml") + "</TWITTERS>");
        AppHost.write(data, "pages/north.xml", statuses(status(101, "North choir tonight", "North High", "NorthHigh")));
        AppHost.write(data, "pages/south.xml", statuses(status(201, "South wins the final", "South High", "SouthHigh")));
        server = AppHost.startServer(data);
        return data;
    }

    private File data() throws Exception {
        return data(statuses(status(1160000000000000001L, "Go Eagles! &amp;amp; more", "North High", "NorthHigh"),
                status(1160000000000000002L, "Spring concert on Friday", "South High", "SouthHigh")));
    }

    /** Taps the text on the screen; the screen the tap opens. */
    private static Activity opens(Activity screen, String text) {
        tap(screen, text);
        return AppHost.next(screen, 5000);
    }

    private static List<String> rows(Activity screen) {
        return AppHost.texts(screen.findViewById(R.id.twitter_list));
    }

    @Test
    public void theMenuOpensTheSchoolsTweets() throws Exception {
        data();
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        tap(menu, "School Tweets");
        Activity tweets = AppHost.next(menu, 5000);
        assertEquals(TwitterMain.class, tweets.getClass());
        shows(tweets, "Spring concert on Friday");
        List<String> rows = rows(tweets);
        assertTrue(rows.toString(), rows.containsAll(List.of("North High", "@NorthHigh", "Go Eagles! & more",
                "South High", "@SouthHigh", "Spring concert on Friday")));
    }

    @Test
    public void theAccountsListOpensOneAccountsTweetsFromItsFeed() throws Exception {
        data();
        Activity tweets = open(8, "School Tweets");
        shows(tweets, "Spring concert on Friday");
        tap(tweets, "Twitter");
        Activity accounts = AppHost.next(tweets, 5000);
        assertEquals(TwitterCategoryList.class, accounts.getClass());
        shows(accounts, "@SouthHigh");
        assertEquals(List.of("@NorthHigh", "@SouthHigh"), AppHost.texts(accounts.findViewById(R.id.common_baseretreivelistactivity_list)));

        tap(accounts, "@SouthHigh");
        Activity south = AppHost.next(accounts, 5000);
        assertEquals(TwitterFeedList.class, south.getClass());
        shows(south, "South wins the final");
        assertEquals("@SouthHigh", ((TextView) south.findViewById(R.id.common_topbar_title)).getText().toString());
        // one row: name, screen name, age, text
        List<String> rows = rows(south);
        assertEquals(rows.toString(), 4, rows.size());
        assertTrue(rows.containsAll(List.of("South High", "@SouthHigh", "South wins the final")));
    }

    @Test
    public void theFilterKeepsTheTweetsWithTheTypedTextUntilCleared() throws Exception {
        data();
        Activity tweets = open(8, "School Tweets");
        shows(tweets, "Spring concert on Friday");
        EditText search = tweets.findViewById(R.id.twitter_main_searchText);
        search.setText("CONCERT");
        assertTrue(AppHost.idleUntil(() -> AppHost.find(tweets.getWindow().getDecorView(), "Go Eagles! & more") == null, 5000));
        shows(tweets, "Spring concert on Friday");

        // by name as well; then the close icon clears the filter and the field
        search.setText("north");
        shows(tweets, "Go Eagles! & more");
        assertNull(AppHost.find(tweets.getWindow().getDecorView(), "Spring concert on Friday"));
        tweets.findViewById(R.id.twitter_main_searchicon).performClick();
        shows(tweets, "Spring concert on Friday");
        shows(tweets, "Go Eagles! & more");
        assertEquals("", search.getText().toString());
    }

    @Test
    public void aTweetOpensOnTwitterInTheAppAndTheBirdOpensTwitter() throws Exception {
        data();
        Activity tweets = open(8, "School Tweets");
        // (filtered first: the tapped row's position counts the search header and the shown tweets only)
        shows(tweets, "Spring concert on Friday");
        ((EditText) tweets.findViewById(R.id.twitter_main_searchText)).setText("concert");
        assertTrue(AppHost.idleUntil(() -> AppHost.find(tweets.getWindow().getDecorView(), "Go Eagles! & more") == null, 5000));
        tap(tweets, "Spring concert on Friday");
        Intent status = started(tweets);
        assertEquals(URLWebView.class.getName(), status.getComponent().getClassName());
        assertEquals("https://twitter.com/SouthHigh/status/1160000000000000002", status.getStringExtra("Link"));
        assertEquals("School Tweets", status.getStringExtra("Title"));

        tweets.findViewById(R.id.twittericon).performClick();
        Intent bird = started(tweets);
        assertEquals(Intent.ACTION_VIEW, bird.getAction());
        assertEquals("https://twitter.com/", bird.getDataString());
    }

    @Test
    public void anEmptyMergedFeedSaysThereAreNoTweets() throws Exception {
        data(statuses());
        Activity tweets = open(8, "School Tweets");
        assertNotNull(AppHost.dialog(tweets.getString(R.string.noDataMessage), 8000));
        // the accounts list too, as it reads the merged feed with the accounts
        ShadowDialog.reset();
        Activity accounts = open(new Intent(tweets, TwitterCategoryList.class).putExtra("ModuleID", 8));
        assertNotNull(AppHost.dialog(tweets.getString(R.string.noDataMessage), 8000));
        assertNull(AppHost.find(accounts.getWindow().getDecorView(), "@NorthHigh"));
    }

    @Test
    public void aDistrictAppKeepsTheTickedAccountsOfASchoolAfterBack() throws Exception {
        File data = data();
        AppHost.write(data, "twitterFeed/8.xml", "<TWITTERS>" + account("@NorthHigh", 3, "north.xml")
                + account("@NorthAthletics", 3, "north.xml") + account("@SouthHigh", 7, "south.xml") + "</TWITTERS>");
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(8, "School Tweets", 1, 1)
                .replace("</MODULE>", "<ISDISTRICT>1</ISDISTRICT></MODULE>")).replace("<APPTYPE>0<", "<APPTYPE>1<"));
        AppHost.write(data, "districtSchoolFeed.xml", "<SCHOOLS><SCHOOL><SCHOOLID>3</SCHOOLID><DISPLAYNAME>North High</DISPLAYNAME>"
                + "<SHORTNAME>NH</SHORTNAME></SCHOOL><SCHOOL><SCHOOLID>7</SCHOOLID><DISPLAYNAME>South High</DISPLAYNAME>"
                + "<SHORTNAME>SH</SHORTNAME></SCHOOL></SCHOOLS>");
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        tap(menu, "School Tweets");
        Activity tweets = AppHost.next(menu, 5000);
        shows(tweets, "Spring concert on Friday");

        // Schools: North High added to My Schools brings its accounts, followed
        tap(tweets, "Schools");
        Activity schools = AppHost.next(tweets, 5000);
        assertEquals(TwitterSchoolListActivity.class, schools.getClass());
        tap(schools, "North High");
        assertTrue(AppHost.idleUntil(() -> SchoolDataReader.getAllCategorisId(schools, "8") != null, 8000));
        Activity ticks = opens(schools, "North High");
        assertEquals(TwitterCategoryListActivity.class, ticks.getClass());
        assertEquals(List.of("@NorthHigh (ticked)", "@NorthAthletics (ticked)"), CampusNewsTest.ticked(ticks));

        // @NorthAthletics unticked, then Back: kept for the next visit
        tap(ticks, "@NorthAthletics");
        ticks.onBackPressed();
        assertEquals(List.of("@NorthHigh (ticked)", "@NorthAthletics"), CampusNewsTest.ticked(open(ticks.getIntent())));
    }
}
