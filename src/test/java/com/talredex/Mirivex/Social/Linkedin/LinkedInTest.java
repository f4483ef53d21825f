package com.talredex.Mirivex.Social.Linkedin;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Social.Linkedin.Activity.LinkedInLanding;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** The LinkedIn module (58): the JOIN, JOBS and CLASSMATES tabs and the company page, each in the module's web view. */
@RunWith(RobolectricTestRunner.class)
public class LinkedInTest {
    static final String PAGES = "https://localhost:8443/pages/";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void reset() {
        if (server != null) server.stop();
        SocialRequests.linkedindata = null;
    }

    static String linkedIn(String more) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOCIAL><LINKEDIN><GROUPID>55</GROUPID><COMPANYNAME>Demo Campus</COMPANYNAME>"
                + more + "<JOINLINK>" + PAGES + "join.html</JOINLINK><COMPANYLINK>" + PAGES + "company.html</COMPANYLINK><JOBLINK>"
                + PAGES + "jobs.html</JOBLINK><CLASSMATELINK>" + PAGES + "classmates.html</CLASSMATELINK></LINKEDIN></SOCIAL>";
    }

    /** The app from its start with the social feed given: the launcher, the config naming the module, the menu tap. */
    private Activity fromMenu(String feed) throws Exception {
        File data = folder.newFolder();
        server = AppHost.startServer(data);
        AppHost.write(data, "socialfeed/58.xml", feed);
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(58, "LinkedIn", 1, 1)));
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        tap(menu, "LinkedIn");
        return AppHost.next(menu, 5000);
    }

    /** The page the module's web view loads, once it has loaded one other than the one before. */
    private static String loaded(Activity landing, String before) {
        String[] url = new String[1];
        AppHost.idleUntil(() -> {
            WebView web = landing.findViewById(R.id.linkedin_webview);
            url[0] = web == null ? null : shadowOf(web).getLastLoadedUrl();
            return url[0] != null && !url[0].equals(before);
        }, 8000);
        return url[0];
    }

    @Test
    public void theTabsOpenTheirPagesInTheModulesWebView() throws Exception {
        Activity landing = fromMenu(linkedIn("<COMPANYID>77</COMPANYID>"));
        assertEquals(LinkedInLanding.class, landing.getClass());
        shows(landing, "CLASSMATES");
        String join = loaded(landing, null);
        assertEquals(PAGES + "join.html", join);
        tap(landing, "JOBS");
        assertEquals(PAGES + "jobs.html", loaded(landing, join));
        tap(landing, "CLASSMATES");
        assertEquals(PAGES + "classmates.html", loaded(landing, PAGES + "jobs.html"));
    }

    @Test
    public void theCompanyNameOpensTheCompanyPageAndBackLeavesTheModule() throws Exception {
        Activity landing = fromMenu(linkedIn("<COMPANYID>77</COMPANYID>"));
        String join = loaded(landing, null);
        tap(landing, "Demo Campus");
        assertEquals(PAGES + "company.html", loaded(landing, join));

        // The page has no history before it, so Back closes the module.
        landing.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(landing.isFinishing());
    }

    @Test
    public void withoutACompanyIdThereIsNoJobsTab() throws Exception {
        Activity landing = fromMenu(linkedIn(""));
        shows(landing, "CLASSMATES");
        shows(landing, "JOIN");
        assertNull(AppHost.find(landing.getWindow().getDecorView(), "JOBS"));
    }

    @Test
    public void aTabWithoutALinkSaysSo() throws Exception {
        Activity landing = fromMenu(linkedIn("").replace(PAGES + "join.html", ""));
        shows(landing, "JOIN");
        assertTrue(AppHost.idleUntil(() -> "Group details not found".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(landing.findViewById(R.id.linkedin_webview));
    }

    /** Facebook, LinkedIn, then a second Facebook module: each shows its own feed. */
    @Test
    public void afterFacebookEachSocialModuleShowsItsOwnFeed() throws Exception {
        File data = folder.newFolder();
        server = AppHost.startServer(data);
        AppHost.write(data, "socialfeed/57.xml", "<SOCIAL><FACEBOOK><PAGEID>campus</PAGEID></FACEBOOK></SOCIAL>");
        AppHost.write(data, "socialfeed/157.xml", "<SOCIAL><FACEBOOK><PAGEID>alumni</PAGEID></FACEBOOK></SOCIAL>");
        AppHost.write(data, "socialfeed/58.xml", linkedIn("<COMPANYID>77</COMPANYID>"));
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(57, "Facebook", 1, 1)
                + LauncherTest.module(58, "LinkedIn", 1, 2)
                + LauncherTest.module(157, "Alumni", 1, 3).replace("<BASEMODULEID>0<", "<BASEMODULEID>57<")));
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        tap(menu, "Facebook");
        WebView wall = AppHost.next(menu, 5000).findViewById(R.id.webview_main_webview);
        assertTrue(AppHost.idleUntil(() -> "http://m.facebook.com/campus".equals(shadowOf(wall).getLastLoadedUrl()), 8000));
        tap(menu, "LinkedIn");
        shows(AppHost.next(menu, 5000), "JOBS");
        tap(menu, "Alumni");
        WebView alumni = AppHost.next(menu, 5000).findViewById(R.id.webview_main_webview);
        assertTrue(AppHost.idleUntil(() -> "http://m.facebook.com/alumni".equals(shadowOf(alumni).getLastLoadedUrl()), 8000));
    }

    @Test
    public void aFeedWithoutLinkedInShowsTheNoDataDialog() throws Exception {
        Activity landing = fromMenu("<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOCIAL></SOCIAL>");
        assertNotNull(AppHost.dialog(landing.getString(R.string.noDataMessage), 8000));
        assertNull(AppHost.find(landing.getWindow().getDecorView(), "JOIN"));
    }
}
