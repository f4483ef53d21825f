package com.talredex.Mirivex.Links;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.open;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.started;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.District.Activity.SchoolCategoryListActivity;
import com.talredex.Mirivex.District.Parser.SchoolFeedParser;
import com.talredex.Mirivex.Info.InfoTest;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.SubModuleTest;
import com.talredex.Mirivex.Utils.DatabaseHelper;
import com.talredex.Mirivex.WebView.Activity.URLWebViewAPI;
import com.talredex.Mirivex.pkard.PkardWebViewActivity;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;

/** The Links module (16): its list, and each link opened in the app, the browser, Pkard, a PDF viewer, e-mail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class LinksTest {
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

    public static String item(String title, String link, String more) {
        return "<item><title>" + title + "</title><link>" + link + "</link><pubDate></pubDate><external>0</external>"
                + "<pkardsecurity>0</pkardsecurity><AUTOSCROLL>0</AUTOSCROLL>" + more + "</item>";
    }

    private File data(String items) throws Exception {
        File data = folder.newFolder();
        AppHost.write(data, "linkFeed/16.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss><channel>" + items + "</channel></rss>");
        AppHost.write(data, "pages/guide.pdf", "%PDF-1.4 student guide");
        server = AppHost.startServer(data);
        return data;
    }

    private File data() throws Exception {
        return data(item("Campus map", PAGES + "map.html", "") + item("Student guide", PAGES + "guide.pdf", "")
                + item("Secure portal", PAGES + "portal.html", "<pkardsecurity>1</pkardsecurity>")
                + item("Campus radio", PAGES + "live.mp3", "") + item("Alumni site", PAGES + "alumni.html", "<external>1</external>"));
    }

    private static WebView webView(Activity page) {
        return page.findViewById(R.id.webview_main_webview);
    }

    private static void longPress(Activity links, String title) {
        shows(links, title);
        ListView list = links.findViewById(R.id.common_baseretreivelistactivity_list);
        View row = (View) AppHost.find(list, title).getParent();
        int position = list.getPositionForView(row);
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row, position, position));
    }

    /** Chooses the entry of the dialog on top, as the user taps it. */
    public static void choose(String entry) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView()
                : ((androidx.appcompat.app.AlertDialog) dialog).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            if (AppHost.find(view, entry) != null) {
                list.performItemClick(view, i, i);
                return;
            }
        }
        throw new AssertionError(entry + " not offered");
    }

    @Test
    public void theModuleListsItsLinksAndALinkOpensInTheApp() throws Exception {
        File data = data();
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(16, "Useful Links", 1, 1)));
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        tap(menu, "Useful Links");
        Activity links = AppHost.next(menu, 5000);
        shows(links, "Alumni site");
        assertEquals(List.of("Campus map", "Student guide", "Secure portal", "Campus radio", "Alumni site"),
                AppHost.texts(links.findViewById(R.id.common_baseretreivelistactivity_list)));

        tap(links, "Campus map");
        Activity page = AppHost.next(links, 5000);
        assertEquals(URLWebViewAPI.class, page.getClass());
        assertEquals(PAGES + "map.html", shadowOf(webView(page)).getLastLoadedUrl());
        assertTrue(AppHost.texts(page.getWindow().getDecorView()).contains("Campus map"));
    }

    @Test
    public void eachLinkOpensWhereItsKindSays() throws Exception {
        data();
        Activity links = open(16, "Links");

        tap(links, "Alumni site");
        Activity alumni = open(started(links));
        Intent browser = started(alumni);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(PAGES + "alumni.html", browser.getDataString());
        assertTrue(alumni.isFinishing());

        tap(links, "Secure portal");
        Activity portal = open(started(links));
        assertEquals(PkardWebViewActivity.class, portal.getClass());
        assertEquals(PAGES + "portal.html", shadowOf(webView(portal)).getLastLoadedUrl());

        tap(links, "Campus radio");
        Intent radio = started(links);
        assertEquals(Intent.ACTION_VIEW, radio.getAction());
        assertEquals(PAGES + "live.mp3", radio.getDataString());
    }

    @Test
    public void aPdfOpensInAPdfViewer() throws Exception {
        data();
        Activity links = open(16, "Links");
        tap(links, "Student guide");
        Activity guide = open(started(links));
        Intent viewer = started(guide);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertEquals(PAGES + "guide.pdf", viewer.getDataString());
    }

    @Test
    public void aPdfCanBeEmailed() throws Exception {
        data();
        Activity links = open(16, "Links");
        longPress(links, "Student guide");
        choose("Email");
        choose("Email");
        Intent chooser = started(links);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Student guide", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(PAGES + "guide.pdf"));
    }

    @Test
    public void aPdfCanBeDownloadedForPrinting() throws Exception {
        data();
        Activity links = open(16, "Links");
        longPress(links, "Student guide");
        choose("Print");
        Intent[] viewer = new Intent[1];
        assertTrue(AppHost.idleUntil(() -> (viewer[0] = shadowOf(links).getNextStartedActivity()) != null, 8000));
        assertEquals(Intent.ACTION_VIEW, viewer[0].getAction());
        assertTrue(viewer[0].getDataString(), viewer[0].getDataString().endsWith("guide.pdf"));
        File saved = new File(ApplicationController.ImageCacheDir, "guide.pdf");
        assertEquals("%PDF-1.4 student guide", new String(java.nio.file.Files.readAllBytes(saved.toPath())));
    }

    /** A school the user of a district app has chosen (saved active). */
    public static void saveSchool(int id, String name) {
        ContentValues school = new ContentValues();
        school.put("schoolId", id);
        school.put("displayName", name);
        school.put("shortName", name.substring(0, 1));
        school.put("active", 1);
        new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("school_campus", null, school);
    }

    @Test
    public void aDistrictAppShowsTheLinksOfTheChosenSchoolsAndOffersTheChoice() throws Exception {
        data(item("North open house", PAGES + "north.html", "<SCHOOLID>3</SCHOOLID>")
                + item("South open house", PAGES + "south.html", "<SCHOOLID>7</SCHOOLID>"));
        saveSchool(3, "North");
        ApplicationController.isDistrictApp = true;
        ApplicationController.isSchoolsSaved = true;

        Activity links = open(ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), 16, 9999, null, "Links", null, true));
        shows(links, "North open house");
        assertNull(AppHost.find(links.getWindow().getDecorView(), "South open house"));
        tap(links, "Schools");
        Intent schools = started(links);
        assertEquals(SchoolCategoryListActivity.class.getName(), schools.getComponent().getClassName());
        assertEquals(16, schools.getIntExtra("ModuleID", 0));
    }

    @Test
    public void aDistrictAppsLinksFollowTheSchoolsChangedInMySchools() throws Exception {
        File data = data(item("North open house", PAGES + "north.html", "<SCHOOLID>3</SCHOOLID>")
                + item("South open house", PAGES + "south.html", "<SCHOOLID>7</SCHOOLID>"));
        AppHost.write(data, "districtSchoolFeed.xml", "<SCHOOLS><SCHOOL><SCHOOLID>3</SCHOOLID><DISPLAYNAME>North High</DISPLAYNAME><SHORTNAME>N</SHORTNAME>"
                + "</SCHOOL><SCHOOL><SCHOOLID>7</SCHOOLID><DISPLAYNAME>South High</DISPLAYNAME><SHORTNAME>S</SHORTNAME></SCHOOL></SCHOOLS>");
        AppHost.write(data, "configFeed.xml", LauncherTest.config("<APPTYPE>1</APPTYPE>",
                LauncherTest.module(16, "Links", 1, 1).replace("</MODULE>", "<ISDISTRICT>1</ISDISTRICT></MODULE>")));
        AppHost.write(data, "subModuleConfigFeed/28.xml", "<SUBMODULES><MODULEID>28</MODULEID>"
                + InfoTest.row("My Schools", "info_myschool", "Module", "", 1) + InfoTest.row("Clear cache", "info_clearcatch", "Module", "", 1)
                + "</SUBMODULES>");
        saveSchool(3, "North High");
        Activity menu = InfoTest.menu().get();
        tap(menu, "Links");
        shows(AppHost.next(menu, 5000), "North open house");

        Activity info = InfoTest.info(menu, R.id.grid_ui_infoView);
        InfoTest.tap(info, "My Schools");
        Activity schools = AppHost.next(info, 5000);
        tap(schools, "North High");
        ((EditText) schools.findViewById(R.id.school_landing_searchtext)).setText("south");
        tap(schools, "South High");
        tap(schools, "Done");
        tap(menu, "Links");
        Activity links = AppHost.next(menu, 5000);
        shows(links, "South open house");
        assertNull(AppHost.find(links.getWindow().getDecorView(), "North open house"));
    }
}
