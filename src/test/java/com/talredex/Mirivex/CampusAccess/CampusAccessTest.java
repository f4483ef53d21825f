package com.talredex.Mirivex.CampusAccess;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.PAGE;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.open;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.openSingle;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.row;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.started;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.submodules;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.CampusAccess.Activity.CampusAccessLanding;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.StubServer;

/** Campus access (59): the learning-system links open their pages; a PDF goes to a PDF viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CampusAccessTest {
    private static final String HANDBOOK = "https://localhost:8443/pages/handbook.pdf";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private File data(String rows) throws Exception {
        File data = folder.newFolder();
        AppHost.write(data, "subModuleConfigFeed/59.xml", submodules(59, rows));
        server = AppHost.startServer(data);
        return data;
    }

    @Test
    public void theLearningSystemLinksOpenTheirPages() throws Exception {
        File data = data(row(1, "PowerSchool", "learn_power", "URL", 1001, PAGE, "") + row(2, "Moodle", "learn_moodle", "URLExt", 1001, PAGE, "")
                + row(3, "Student handbook", "ca_handbook", "URL", 1001, HANDBOOK, ""));
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(59, "Campus Access", 1, 1)));
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        tap(menu, "Campus Access");
        Activity access = AppHost.next(menu, 5000);
        assertEquals(CampusAccessLanding.class, access.getClass());
        shows(access, "Student handbook");

        tap(access, "PowerSchool");
        Activity page = AppHost.next(access, 5000);
        assertEquals(URLWebView.class, page.getClass());
        assertEquals(PAGE, shadowOf((WebView) page.findViewById(R.id.webview_main_webview)).getLastLoadedUrl());
        tap(access, "Moodle");
        assertTrue(started(access).getBooleanExtra("useBrowser", false));

        // (Utils.isUrlFile answers false, so the PDF goes to the page screen, which hands it to a PDF viewer.)
        tap(access, "Student handbook");
        Intent viewer = started(open(started(access)));
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertEquals(HANDBOOK, viewer.getDataString());
    }

    @Test
    public void withSingleCoursesOnALoneLinkOpensDirectly() throws Exception {
        data(row(1, "PowerSchool", "learn_power", "URL", 1001, PAGE, ""));
        Activity access = openSingle(ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), 59, 9999, null, "Campus Access", null, false));
        Intent[] opened = new Intent[1];
        assertTrue(AppHost.idleUntil(() -> (opened[0] = shadowOf(access).getNextStartedActivity()) != null, 8000));
        assertEquals(PAGE, opened[0].getStringExtra("Url"));
        assertTrue(access.isFinishing());
    }

    @Test
    public void anEmptyFeedShowsNoLinks() throws Exception {
        data("");
        Activity access = open(59, "Campus Access");
        assertTrue(AppHost.idleUntil(() -> access.findViewById(R.id.common_baseframe_Progress).getVisibility() == android.view.View.GONE, 8000));
        assertEquals(0, ((android.view.ViewGroup) access.findViewById(R.id.campusaccess_landing_mainlayout)).getChildCount());
    }
}
