package com.talredex.Mirivex.orientation;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.open;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.row;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.submodules;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.ui.activities.group.GroupWelcome;
import com.talredex.Mirivex.Admissions.Counselor.Activity.FindCounselor;
import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.Bulletins.Activity.Bulletins;
import com.talredex.Mirivex.Calendar.Activity.Calendar;
import com.talredex.Mirivex.Contact.Activity.ContactFormActivity;
import com.talredex.Mirivex.Course.Activity.CourseList;
import com.talredex.Mirivex.Directory.Activity.Directory;
import com.talredex.Mirivex.FAQ.Activity.FAQCategory;
import com.talredex.Mirivex.HtmlReferences.Activity.HtmlReferencesActivity;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Library.Activity.LibraryHours;
import com.talredex.Mirivex.Links.Activity.Links;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Social.fb.FacebookWallActivity;
import com.talredex.Mirivex.SubModuleConfig.SubModuleTest;
import com.talredex.Mirivex.Twitter.Activity.TwitterMain;
import com.talredex.Mirivex.UI.UIActivity;
import com.talredex.Mirivex.Weather.Activity.Weather;
import com.talredex.Mirivex.Weather.WeatherTest;
import com.talredex.Mirivex.WebView.Activity.URLWebViewAPI;
import com.talredex.Mirivex.XCampusMap.Activity.CampusMap;
import com.talredex.Mirivex.XCampusNews.Activity.Campusnews;
import com.talredex.Mirivex.XMultimedia.Activity.ImageGrid;
import com.talredex.Mirivex.XMultimedia.Activity.VimeoList;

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

import stub.StubServer;

/** Orientation (79): its menu from the sub-module feed with the groups' unread count; each kind of row opens its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OrientationTest {
    private static final String PAGE = SubModuleTest.PAGE;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
        UIActivity.isBadgeIndicatorOn = false;
    }

    private File data(String rows) throws Exception {
        File data = folder.newFolder();
        server = AppHost.startServer(data);
        AppHost.write(data, "subModuleConfigFeed/79.xml", submodules(79, rows));
        return data;
    }

    /** The screen the row starts (past the starts of other kinds, e.g. permission requests). */
    private static Intent opened(Activity screen, String title) {
        tap(screen, title);
        Intent[] intent = new Intent[1];
        AppHost.idleUntil(() -> (intent[0] = shadowOf(screen).getNextStartedActivity()) != null && intent[0].getComponent() != null, 5000);
        assertNotNull(title + " started nothing", intent[0]);
        return intent[0];
    }

    @Test
    public void theMenuListsTheOrientationRowsWithTheGroupsUnreadCount() throws Exception {
        File data = data(row(1, "Library Hours", "orientation_Hours", "InCode", 0, "", "")
                + row(2, "Student Groups", "orientation_groups", "InCode", 0, "", "")
                + row(3, "Old page", "orientation_old", "URL", 1001, PAGE, "").replace("<ENABLED>1<", "<ENABLED>0<"));
        AppHost.write(data, "configFeed.xml", LauncherTest.config("<BADGEINDICATOR>1</BADGEINDICATOR>",
                LauncherTest.module(79, "Orientation", 1, 1)));
        DataManager.getInstance().setInt("badge_unread_messages", 3);
        DataManager.getInstance().setString("key_uid", "u7");
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        tap(menu, "Orientation");
        Activity orientation = AppHost.next(menu, 5000);

        assertTrue(orientation instanceof com.talredex.Mirivex.orientation.activity.OrientationActivity);
        shows(orientation, "Student Groups");
        assertEquals(List.of("Library Hours", "Student Groups", "(3)"), AppHost.texts(orientation.findViewById(R.id.recycler_view)));
        // signed in to the groups: the row opens the group list
        assertEquals(GroupListActivity.class.getName(), opened(orientation, "Student Groups").getComponent().getClassName());
    }

    @Test
    public void eachKindOfRowOpensItsScreenWithItsExtras() throws Exception {
        Object[][] kinds = {
                {"Library Hours", "orientation_Hours", LibraryHours.class}, {"Videos", "orientation_vimeo", VimeoList.class},
                {"References", "orientation_htmlreferences", HtmlReferencesActivity.class}, {"Map", "orientation_map", CampusMap.class},
                {"FAQ", "orientation_faq", FAQCategory.class}, {"Events", "orientation_events", Calendar.class},
                {"Bulletins", "orientation_bulletins", Bulletins.class}, {"Groups", "orientation_groups", GroupWelcome.class},
                {"Directory", "submodule_directory", Directory.class}, {"Courses", "orientation_references", CourseList.class},
                {"News", "orientation_news", Campusnews.class}, {"Contact us", "orientation_contact_form", ContactFormActivity.class},
                {"Facebook", "orientation_facebook", FacebookWallActivity.class}, {"Images", "orientation_images", ImageGrid.class},
                {"Flickr", "orientation_flickr", ImageGrid.class}, {"YouTube", "orientation_youtube", URLWebViewAPI.class},
                {"Twitter", "orientation_twitter", TwitterMain.class}, {"Counselor", "orientation_counselor", FindCounselor.class},
                {"Weather", "orientation_weather", Weather.class}, {"Visit us", "orientation_visit", URLWebViewAPI.class}};
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < kinds.length; i++)
            rows.append(row(i + 1, (String) kinds[i][0], (String) kinds[i][1], "URL", 0, i == 0 ? "" : PAGE, i == 0 ? "23" : ""));
        rows.append(row(21, "Useful links", "orientation_links", "InCode", 16, "", ""));
        File data = data(rows.toString());
        WeatherTest.weather(data, 14, WeatherTest.station("Springfield", "72"),
                WeatherTest.day(1, "20250315", "Saturday", "75", "55", "24", "13", "20"));
        Activity orientation = open(79, "Orientation");

        for (Object[] kind : kinds) {
            Intent intent = opened(orientation, (String) kind[0]);
            assertEquals(kind[0] + "", ((Class<?>) kind[2]).getName(), intent.getComponent().getClassName());
            assertEquals(kind[0], intent.getStringExtra("Title"));
        }
        // The rows' own extras: a PARAM names the module, the feed URL and sub-module id go along; events without a pop-up.
        Intent hours = opened(orientation, "Library Hours");
        assertEquals(23, hours.getIntExtra("ModuleID", 0));
        assertEquals(1, hours.getIntExtra("SubModuleID", 0));
        Intent map = opened(orientation, "Map");
        assertEquals(79, map.getIntExtra("ModuleID", 0));
        assertEquals(PAGE, map.getStringExtra("Url"));
        assertTrue(opened(orientation, "Events").getBooleanExtra("noPopUp", false));
        assertFalse(opened(orientation, "News").hasExtra("noPopUp"));
        assertEquals(PAGE, opened(orientation, "Visit us").getStringExtra("Url"));
        // a row of no known kind and no page goes where its segment says, in this module
        Intent links = opened(orientation, "Useful links");
        assertEquals(Links.class.getName(), links.getComponent().getClassName());
        assertEquals(79, links.getIntExtra("ModuleID", 0));
        assertEquals(21, links.getIntExtra("SubModuleID", 0));

        // Weather opened from here: the campus weather (module 14)
        shows(open(opened(orientation, "Weather")), "Springfield");
    }

    @Test
    public void anEmptyMenuListsNothingAndStopsLoading() throws Exception {
        data("");
        Activity orientation = open(79, "Orientation");
        assertTrue(AppHost.idleUntil(() -> orientation.findViewById(R.id.common_baseframe_Progress).getVisibility() == View.GONE, 8000));
        assertEquals(List.of(), AppHost.texts(orientation.findViewById(R.id.recycler_view)));
    }
}
