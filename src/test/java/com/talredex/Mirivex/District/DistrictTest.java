package com.talredex.Mirivex.District;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.widget.EditText;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.District.Activity.DistrictAddSchoolPopup;
import com.talredex.Mirivex.District.Activity.DistrictCategoryActivity;
import com.talredex.Mirivex.District.Activity.DistrictCategoryLanding;
import com.talredex.Mirivex.District.Activity.DistrictPopup;
import com.talredex.Mirivex.District.Activity.SchoolLanding;
import com.talredex.Mirivex.District.Parser.SchoolFeedParser;
import com.talredex.Mirivex.Info.InfoTest;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Links.LinksTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.UI.UIActivity;
import com.talredex.Mirivex.Utils.DatabaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stub.StubServer;

/** District apps (config APPTYPE 1): the welcome pop-up, the chosen schools and interest categories, and both again from Info. */
@RunWith(RobolectricTestRunner.class)
public class DistrictTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
        new SchoolFeedParser().getSchools().clear();
        SchoolFeedParser.getSchoolMap().clear();
        ApplicationController.isDistrictApp = false;
        ApplicationController.isSchoolsSaved = false;
        ApplicationController.hasCategory = false;
    }

    private static String school(int id, String name) {
        return "<SCHOOL><SCHOOLID>" + id + "</SCHOOLID><DISPLAYNAME>" + name + "</DISPLAYNAME><SHORTNAME>" + name.charAt(0)
                + "</SHORTNAME></SCHOOL>";
    }

    /** A district app of ten schools, two interest categories and a district Links module (one link a school). */
    private File data(String infoRows) throws Exception {
        File data = folder.newFolder();
        StringBuilder schools = new StringBuilder(school(3, "North High") + school(7, "South High"));
        for (int i = 1; i <= 8; i++) schools.append(school(10 + i, "Elementary " + i));
        AppHost.write(data, "districtSchoolFeed.xml", "<SCHOOLS>" + schools + "</SCHOOLS>");
        AppHost.write(data, "districtCategory.xml", "<CATEGORIES><CATEGORY><CATEGORYID>4</CATEGORYID><TITLE>Sports &amp;amp; Clubs"
                + "</TITLE></CATEGORY><CATEGORY><CATEGORYID>5</CATEGORYID><TITLE>Arts</TITLE></CATEGORY></CATEGORIES>");
        AppHost.write(data, "linkFeed/16.xml", "<rss><channel>" + LinksTest.item("North open house", "https://localhost:8443/n.html",
                "<SCHOOLID>3</SCHOOLID>") + LinksTest.item("South open house", "https://localhost:8443/s.html", "<SCHOOLID>7</SCHOOLID>")
                + "</channel></rss>");
        AppHost.write(data, "configFeed.xml", LauncherTest.config("<APPTYPE>1</APPTYPE><HASCATEGORY>1</HASCATEGORY>",
                LauncherTest.module(16, "Links", 1, 1).replace("</MODULE>", "<ISDISTRICT>1</ISDISTRICT></MODULE>")));
        AppHost.write(data, "subModuleConfigFeed/28.xml", "<SUBMODULES><MODULEID>28</MODULEID>" + infoRows
                + InfoTest.row("Clear cache", "info_clearcatch", "Module", "", 1) + "</SUBMODULES>");
        server = AppHost.startServer(data);
        ReflectionHelpers.setStaticField(UIActivity.class, "showDistPopup", true);
        return data;
    }

    private static List<String> rows(String table, String where) {
        List<String> rows = new ArrayList<>();
        try (Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().query(table, null, where,
                null, null, null, null)) {
            while (c.moveToNext()) rows.add(c.getString(1) + ":" + c.getString(2));
        }
        return rows;
    }

    private static void search(Activity screen, String words) {
        ((EditText) screen.findViewById(R.id.school_landing_searchtext)).setText(words);
    }

    @Test
    public void atStartSchoolsAndCategoriesAreChosenAndTheFeedsCarryTheSchools() throws Exception {
        data("");
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        Activity welcome = AppHost.next(menu, 10000);
        assertEquals(DistrictPopup.class, welcome.getClass());
        shows(welcome, "Welcome! Choose the schools you want to follow.");

        tap(welcome, "Add schools");
        Activity all = AppHost.next(welcome, 5000);
        shows(all, "Elementary 1");
        search(all, "north");
        assertTrue(AppHost.idleUntil(() -> AppHost.find(all.getWindow().getDecorView(), "Elementary 1") == null, 5000));
        tap(all, "North High");
        tap(all, "Done");
        Activity mine = AppHost.next(all, 5000);
        assertEquals(DistrictAddSchoolPopup.class, mine.getClass());
        shows(mine, "North High");
        assertNull(AppHost.find(mine.getWindow().getDecorView(), "South High"));
        tap(mine, "Done");

        Activity categories = AppHost.next(mine, 5000);
        assertEquals(DistrictCategoryActivity.class, categories.getClass());
        shows(categories, "Sports & Clubs");
        shows(categories, "Skip");
        tap(categories, "Arts");
        tap(categories, "Continue");
        assertEquals(List.of("0:District", "3:North High"), rows("school_campus", null));
        assertEquals(List.of("5:Arts"), rows("categories", null));
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("u360prefs", 0).getBoolean("showCategory", true));

        tap(menu, "Links");
        Activity links = AppHost.next(menu, 5000);
        shows(links, "North open house");
        assertNull(AppHost.find(links.getWindow().getDecorView(), "South open house"));
    }

    @Test
    public void mySchoolsAndTheCategoriesAreChosenAgainFromInfo() throws Exception {
        data(InfoTest.row("My Schools", "info_myschool", "Module", "", 1) + InfoTest.row("Interests", "INFO_CATEGORIES", "Module", "", 1));
        LinksTest.saveSchool(3, "North High");
        Activity info = InfoTest.info(InfoTest.menu().get(), R.id.grid_ui_infoView);
        InfoTest.tap(info, "My Schools");
        Activity schools = AppHost.next(info, 5000);
        assertEquals(SchoolLanding.class, schools.getClass());
        shows(schools, "North High");
        search(schools, "south");
        tap(schools, "South High");
        search(schools, "");
        shows(schools, "North High");
        tap(schools, "Done");
        assertEquals(List.of("0:District", "3:North High", "7:South High"), rows("school_campus", null));

        Activity again = AppHost.next(schools, 5000);
        AppHost.idleUntil(() -> AppHost.find(again.getWindow().getDecorView(), "Interests") != null, 8000);
        InfoTest.tap(again, "Interests");
        Activity categories = AppHost.next(again, 5000);
        assertEquals(DistrictCategoryLanding.class, categories.getClass());
        tap(categories, "Arts");
        tap(categories, "Done");
        assertEquals(2, rows("categories", null).size());
        assertEquals(List.of("5:Arts"), rows("categories", "active = 1"));
    }

    /** The schools feed does not load: Done on My Schools goes back to Info and keeps the saved school. */
    @Test
    public void doneOnMySchoolsWithoutTheSchoolsFeedKeepsTheSavedSchools() throws Exception {
        File data = data(InfoTest.row("My Schools", "info_myschool", "Module", "", 1));
        new File(data, "districtSchoolFeed.xml").delete();
        LinksTest.saveSchool(3, "North High");
        Activity info = InfoTest.info(InfoTest.menu().get(), R.id.grid_ui_infoView);
        InfoTest.tap(info, "My Schools");
        Activity schools = AppHost.next(info, 5000);
        assertNotNull(AppHost.dialog(RuntimeEnvironment.getApplication().getString(R.string.noDataMessage), 5000));
        tap(schools, "Done");
        assertTrue(schools.isFinishing());
        assertEquals(List.of("3:North High"), rows("school_campus", null));
    }

    @Test
    public void anEmptySchoolListShowsTheNoDataMessage() throws Exception {
        File data = data("");
        AppHost.write(data, "districtSchoolFeed.xml", "<SCHOOLS></SCHOOLS>");
        Activity welcome = AppHost.next(AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000), 10000);
        tap(welcome, "Add schools");
        AppHost.next(welcome, 5000);
        assertNotNull(AppHost.dialog(RuntimeEnvironment.getApplication().getString(R.string.noDataMessage), 5000));
    }
}
