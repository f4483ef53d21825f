package com.talredex.Mirivex.Alumni;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.PAGE;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.open;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.row;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.started;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.submodules;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.talredex.Mirivex.Alumni.Activity.AlumniLanding;
import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.StubServer;

/** Alumni (20): the menu's rows open their screens; with enough social pages these go in a row of icons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AlumniTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private static String social(int id, String title, String code) {
        return row(id, title, code, "URL", 1001, PAGE, "").replace("<GROUP>list<", "<GROUP>social<");
    }

    private File data(String rows) throws Exception {
        File data = folder.newFolder();
        AppHost.write(data, "subModuleConfigFeed/20.xml", submodules(20, rows));
        server = AppHost.startServer(data);
        return data;
    }

    @Test
    public void eachRowOfTheMenuOpensItsScreen() throws Exception {
        File data = data(row(1, "Alumni links", "alumni_links", "InCode", 16, "", "") + row(2, "Alumni news", "alumni_news", "InCode", 1, "", "")
                + row(3, "Events", "alumni_events", "InCode", 3, "", "") + social(4, "Facebook", "alumni_main_facebook")
                + row(5, "Call us", "directcall", "InCode", 87, "", "") + row(6, "Contact us", "alumni_contact", "InCode", 1008, "", ""));
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(20, "Alumni", 1, 1)));
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        tap(menu, "Alumni");
        Activity alumni = AppHost.next(menu, 5000);
        assertEquals(AlumniLanding.class, alumni.getClass());
        shows(alumni, "Contact us");
        assertEquals(View.GONE, alumni.findViewById(R.id.alumni_landing_main_socialLayout).getVisibility());

        String[][] rows = {{"Alumni links", "Links.Activity.Links"}, {"Alumni news", "XCampusNews.Activity.Campusnews"},
                {"Events", "Calendar.Activity.Calendar"}, {"Facebook", "WebView.Activity.URLWebView"},
                {"Call us", "Call.ActivityDirectCall"}, {"Contact us", "Contact.Activity.ContactFormActivity"}};
        for (int i = 0; i < rows.length; i++) {
            tap(alumni, rows[i][0]);
            Intent intent = started(alumni);
            assertEquals("com.talredex.Mirivex." + rows[i][1], intent.getComponent().getClassName());
            assertEquals(i + 1, intent.getIntExtra("SubModuleID", 0));
            // The call and contact screens are handed the module as text, the others as a number.
            assertEquals(i >= 4 ? "20" : 20, intent.getExtras().get("ModuleID"));
        }
    }

    @Test
    public void threeSocialPagesGoInARowOfIcons() throws Exception {
        data(row(1, "Alumni links", "alumni_links", "InCode", 16, "", "") + row(2, "Alumni news", "alumni_news", "InCode", 1, "", "")
                + row(3, "Events", "alumni_events", "InCode", 3, "", "") + social(4, "Facebook", "alumni_main_facebook")
                + social(5, "Twitter", "alumni_main_twitter") + social(6, "Instagram", "alumini_instagram"));
        Activity alumni = open(20, "Alumni");
        shows(alumni, "Events");
        ViewGroup icons = alumni.findViewById(R.id.alumni_landing_main_socialLayout);
        assertEquals(View.VISIBLE, icons.getVisibility());
        assertNull(AppHost.find(alumni.getWindow().getDecorView(), "Twitter"));
        // icons and separators alternate
        View twitter = icons.getChildAt(2);
        assertEquals("Twitter", twitter.getContentDescription());
        twitter.performClick();
        Intent page = started(alumni);
        assertEquals(PAGE, page.getStringExtra("Url"));
        assertEquals(5, page.getIntExtra("SubModuleID", 0));
    }

    @Test
    public void anEmptyMenuShowsNoRows() throws Exception {
        data("");
        Activity alumni = open(20, "Alumni");
        assertTrue(AppHost.idleUntil(() -> alumni.findViewById(R.id.common_baseframe_Progress).getVisibility() == View.GONE, 8000));
        assertEquals(0, ((ViewGroup) alumni.findViewById(R.id.alumni_landing_listlayout)).getChildCount());
    }
}
