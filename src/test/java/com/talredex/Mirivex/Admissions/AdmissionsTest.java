package com.talredex.Mirivex.Admissions;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.PAGE;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.open;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.row;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.started;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.submodules;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.talredex.Mirivex.Admissions.Activity.AdmissionsLanding;
import com.talredex.Mirivex.Admissions.Counselor.Activity.CustomListCounselor;
import com.talredex.Mirivex.Admissions.Counselor.Activity.FindCounselor;
import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;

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

/** Admissions (22): its menu, each kind of row, and the counselor finder on the served counselors. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AdmissionsTest {
    private static final String COUNSELORS = "<COUNSELORS><COUNSELOR><ISERVGUID>c1</ISERVGUID><NAME>Dana Reyes</NAME>"
            + "<TITLE>Senior Counselor</TITLE><REGION>Northeast</REGION><BIO>Ten years in admissions.</BIO>"
            + "<EMAIL>dana@example.edu</EMAIL><PHONE>5550142</PHONE></COUNSELOR><COUNSELOR><ISERVGUID>c2</ISERVGUID>"
            + "<NAME>Sam Ortiz</NAME><TITLE>Counselor</TITLE><REGION>West Coast</REGION></COUNSELOR></COUNSELORS>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private File data(String name, String text) throws Exception {
        File data = folder.newFolder();
        AppHost.write(data, name, text);
        server = AppHost.startServer(data);
        return data;
    }

    @Test
    public void theMenuFindsACounselorAndShowsTheirDetails() throws Exception {
        File data = data("counselorfeed/22_501.xml", COUNSELORS);
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(22, "Admissions", 1, 1)));
        AppHost.write(data, "subModuleConfigFeed/22.xml", submodules(22, row(501, "Find your counselor", "admissions_find", "InCode", 0, "", "")
                + row(502, "Apply Now", "admissions_apply", "URL", 1001, PAGE, "")));
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        tap(menu, "Admissions");
        Activity admissions = AppHost.next(menu, 5000);
        assertEquals(AdmissionsLanding.class, admissions.getClass());
        shows(admissions, "Apply Now");

        tap(admissions, "Find your counselor");
        Activity finder = AppHost.next(admissions, 5000);
        assertEquals(CustomListCounselor.class, finder.getClass());
        shows(finder, "Sam Ortiz");
        tap(finder, "Dana Reyes");
        Dialog details = AppHost.dialog("Senior Counselor", 5000);
        assertNotNull(details);
        List<String> texts = AppHost.texts(details.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Dana Reyes", "Northeast", "Ten years in admissions.", "dana@example.edu", "5550142")));
    }

    @Test
    public void eachKindOfRowOpensItsScreenWithTheExtrasItReads() throws Exception {
        String[][] kinds = {{"Contact us", "admissions_contact", "Contact.Activity.ContactFormActivity"},
                {"Office hours", "admissions_Hours", "Library.Activity.LibraryHours"}, {"Open days", "admissions_events", "Calendar.Activity.Calendar"},
                {"Forms", "htmlreferences", "HtmlReferences.Activity.HtmlReferencesActivity"}, {"Call us", "directcall", "Call.ActivityDirectCall"},
                {"Programs", "admission_course", "Course.Activity.CourseList"}, {"Steps to apply", "admissions_checklist", "Checklist.Activity.CheckListActivity"},
                {"Questions", "admissions_faq", "FAQ.Activity.FAQCategory"}, {"News", "admissions_news", "XCampusNews.Activity.Campusnews"},
                {"Notices", "admissions_bulletins", "Bulletins.Activity.Bulletins"}, {"Photos", "admissions_flickr", "XMultimedia.Activity.Photostream"},
                {"Videos", "admissions_vimeo", "XMultimedia.Activity.Photostream"}};
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < kinds.length; i++) rows.append(row(10 + i, kinds[i][0], kinds[i][1], "InCode", 0, PAGE, i == 2 ? "31" : ""));
        data("subModuleConfigFeed/22.xml", submodules(22, rows + row(40, "Apply Now", "admissions_apply", "URL", 1001, PAGE, "")
                + row(41, "Viewbook", "admissions_viewbook", "URL", 1001, "https://localhost:8443/pages/viewbook.pdf", "")));
        Activity admissions = open(22, "Admissions");
        for (int i = 0; i < kinds.length; i++) {
            tap(admissions, kinds[i][0]);
            Intent intent = started(admissions);
            assertEquals(kinds[i][0], "com.talredex.Mirivex." + kinds[i][2], intent.getComponent().getClassName());
            assertEquals(kinds[i][0], intent.getStringExtra("Title"));
            assertEquals(10 + i, intent.getIntExtra("SubModuleID", 0));
            assertEquals(PAGE, intent.getStringExtra("Url"));
            // A row's numeric PARAM names the module it shows.
            assertEquals(i == 2 ? 31 : 22, intent.getIntExtra("ModuleID", 0));
            assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, intent.getFlags());
        }
        tap(admissions, "Apply Now");
        Intent web = started(admissions);
        assertEquals("com.talredex.Mirivex.WebView.Activity.URLWebView", web.getComponent().getClassName());
        assertEquals(PAGE, web.getStringExtra("Url"));
        assertEquals(40, web.getIntExtra("SubModuleID", 0));
        assertFalse(web.getBooleanExtra("useBrowser", true));
        // (Utils.isUrlFile answers false, so a PDF goes to the page screen, which hands it to a PDF viewer.)
        tap(admissions, "Viewbook");
        Intent viewer = started(open(started(admissions)));
        assertEquals("application/pdf", viewer.getType());
    }

    @Test
    public void aMenuOfOneRowOpensItDirectly() throws Exception {
        data("subModuleConfigFeed/22.xml", submodules(22, row(7, "Questions", "admissions_faq", "InCode", 0, "", "")));
        Activity admissions = open(22, "Admissions");
        Intent[] opened = new Intent[1];
        assertTrue(AppHost.idleUntil(() -> (opened[0] = shadowOf(admissions).getNextStartedActivity()) != null, 8000));
        assertEquals("com.talredex.Mirivex.FAQ.Activity.FAQCategory", opened[0].getComponent().getClassName());
        assertTrue(admissions.isFinishing());
    }

    @Test
    public void findCounselorNarrowsTheListByNameOrRegion() throws Exception {
        File data = data("counselorfeed/101_3.xml", COUNSELORS);
        AppHost.write(data, "subModuleConfigFeed/101.xml", submodules(101, row(3, "Find my counselor", "admissions_find", "InCode", 0, "", "")
                + row(4, "Visit us", "custom_visit", "URL", 1001, PAGE, "")));
        Activity custom = open(101, "Our College");
        tap(custom, "Find my counselor");
        Activity finder = AppHost.next(custom, 5000);
        assertEquals(FindCounselor.class, finder.getClass());
        shows(finder, "Sam Ortiz");
        EditText search = finder.findViewById(R.id.admissions_findcounselor_main_searchtext);
        search.setText("west");
        shows(finder, "Sam Ortiz");
        assertEquals(null, AppHost.find(finder.getWindow().getDecorView(), "Dana Reyes"));
        search.setText("Nobody");
        shows(finder, "No results found.");
    }

    @Test
    public void anEmptyCounselorListOffersToTryAgain() throws Exception {
        data("counselorfeed/22.xml", "<COUNSELORS></COUNSELORS>");
        Activity finder = Robolectric.buildActivity(CustomListCounselor.class,
                new Intent().putExtra("ModuleID", 22).putExtra("Title", "Counselors")).setup().get();
        assertNotNull(AppHost.dialog(finder.getString(R.string.noDataMessage), 8000));
        assertEquals(View.GONE, finder.findViewById(R.id.admissions_findcounselor_main_searchbar).getVisibility());
    }
}
