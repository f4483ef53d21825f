package com.talredex.Mirivex.Social.fb;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.District.Parser.SchoolFeedParser;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Links.LinksTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Social.Model.FacebookItem;
import com.talredex.Mirivex.Social.parser.SocialFeedParser;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.StubServer;

/** Facebook (57) of a district app: the school whose page the wall shows; the social feed's cache. */
@RunWith(RobolectricTestRunner.class)
public class FacebookSchoolsTest {
    static final String FEED = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOCIAL>" + page(3, "northhigh") + page(7, "southhigh")
            + "<LINKEDIN><COMPANYNAME>Demo District</COMPANYNAME><JOINLINK>https://localhost:8443/pages/join.html</JOINLINK></LINKEDIN></SOCIAL>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    /** The screens keep their parsers in static fields: none filled by another test. */
    @Before
    @After
    public void reset() {
        if (server != null) server.stop();
        ApplicationController.isDistrictApp = false;
        ApplicationController.isSchoolsSaved = false;
        ReflectionHelpers.setStaticField(FacebookWallActivity.class, "socialFeedParser", new SocialFeedParser());
        ReflectionHelpers.setStaticField(SchoolFeedParser.class, "schools", new ArrayList<>());
        ReflectionHelpers.setStaticField(SchoolFeedParser.class, "schoolMap", new LinkedHashMap<>());
    }

    static String page(int school, String pageId) {
        return "<FACEBOOK><SCHOOLID>" + school + "</SCHOOLID><PAGENAME>" + pageId + "</PAGENAME><PAGEID>" + pageId + "</PAGEID></FACEBOOK>";
    }

    private File data() throws Exception {
        File data = folder.newFolder();
        server = AppHost.startServer(data);
        AppHost.write(data, "socialfeed/57.xml", FEED);
        AppHost.write(data, "districtSchoolFeed.xml", "<SCHOOLS>" + school(3, "North") + school(7, "South") + school(9, "East") + "</SCHOOLS>");
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(57, "Facebook", 1, 1)
                .replace("<FEEDURL>", "<ISDISTRICT>1</ISDISTRICT><FEEDURL>")).replace("<APPTYPE>0<", "<APPTYPE>1<"));
        return data;
    }

    static String school(int id, String name) {
        return "<SCHOOL><SCHOOLID>" + id + "</SCHOOLID><DISPLAYNAME>" + name + "</DISPLAYNAME><SHORTNAME>" + name.charAt(0) + "</SHORTNAME></SCHOOL>";
    }

    /** The wall, from a tap on the main menu. */
    private static Activity wall(Activity menu) {
        tap(menu, "Facebook");
        return AppHost.next(menu, 5000);
    }

    private static String loaded(Activity wall, String page) {
        WebView web = wall.findViewById(R.id.webview_main_webview);
        AppHost.idleUntil(() -> page.equals(shadowOf(web).getLastLoadedUrl()), 8000);
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The wall's "Schools", the saved schools listed, once the picker has its social feed. */
    private static Activity schools(Activity wall) {
        tap(wall, "Schools");
        Activity schools = AppHost.next(wall, 5000);
        assertEquals(FbCategoryList.class, schools.getClass());
        SocialFeedParser feed = ReflectionHelpers.getField(schools, "socialFeedParser");
        assertTrue(AppHost.idleUntil(() -> !feed.getFacebookData().isEmpty(), 8000));
        return schools;
    }

    @Test
    public void theChosenSchoolsPageLoadsAndIsKept() throws Exception {
        data();
        LinksTest.saveSchool(3, "North");
        LinksTest.saveSchool(7, "South");
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        Activity wall = wall(menu);
        assertEquals(FacebookWallActivity.class, wall.getClass());
        assertEquals("http://m.facebook.com/northhigh", loaded(wall, "http://m.facebook.com/northhigh"));

        Activity schools = schools(wall);
        tap(schools, "South");
        assertTrue(schools.isFinishing());
        shadowOf(wall).receiveResult(schools.getIntent(), shadowOf(schools).getResultCode(), shadowOf(schools).getResultIntent());
        assertEquals("http://m.facebook.com/southhigh", loaded(wall, "http://m.facebook.com/southhigh"));

        // Opened again, the wall shows the chosen school's page.
        assertEquals("http://m.facebook.com/southhigh", loaded(wall(menu), "http://m.facebook.com/southhigh"));
    }

    @Test
    public void aSchoolWithoutAPageKeepsThePickerOpen() throws Exception {
        data();
        LinksTest.saveSchool(9, "East");
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        Activity schools = schools(wall(menu));
        tap(schools, "East");
        assertEquals("FB page id not found!", ShadowToast.getTextOfLatestToast());
        assertFalse(schools.isFinishing());
    }

    /** Slip #6: the cache holds the whole feed, so a parser filled from it has the Facebook pages and the LinkedIn item. */
    @Test
    public void theSocialFeedReadBackFromItsCacheKeepsItsFacebookItems() throws Exception {
        data();
        String url = "http://localhost:8089/socialfeed?mid=57";
        assertEquals(200, load(url, new SocialFeedParser()));
        server.stop();
        SocialFeedParser cached = new SocialFeedParser();
        assertEquals(200, load(url, cached));
        List<String> pages = new ArrayList<>();
        for (FacebookItem item : cached.getFacebookData()) pages.add(item.getSchoolId() + " " + item.getPageId());
        assertEquals(List.of("3 northhigh", "7 southhigh"), pages);
        assertEquals("https://localhost:8443/pages/join.html", cached.getLinkedInData().getJoinLink());
    }

    private static int load(String url, SocialFeedParser parser) {
        int[] status = {0};
        new DownloadOrRetrieveTask(RuntimeEnvironment.getApplication(), "facebookdata_57", null, url, parser, false, s -> status[0] = s).execute();
        AppHost.idleUntil(() -> status[0] != 0, 8000);
        return status[0];
    }
}
