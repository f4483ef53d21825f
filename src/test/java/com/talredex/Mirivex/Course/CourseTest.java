package com.talredex.Mirivex.Course;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.Course.Activity.ContentDetails;
import com.talredex.Mirivex.Course.Activity.CourseDetails;
import com.talredex.Mirivex.Course.Activity.CourseList;
import com.talredex.Mirivex.GlobalShare.ShareTest;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.SubModuleTest;
import com.talredex.Mirivex.WebView.Activity.URLWebView;
import com.talredex.Mirivex.XCampusMap.Activity.CampusMap;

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

/** Courses (11), references (17) and handbook (55): one CourseList, each module on its own feed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CourseTest {
    static final String SYLLABUS = "https://localhost:8443/pages/syllabus.pdf";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    static String item(String name, String tags) {
        return "<ITEM><ID>" + name.hashCode() + "</ID><NAME>" + name + "</NAME>" + tags + "</ITEM>";
    }

    static String feed(String style, String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><FOLDER style=\"" + style + "\">" + body + "</FOLDER>";
    }

    static final String CATALOGUE = feed("full", item("Biology 101", "<SUBTEXT>Intro biology</SUBTEXT>"
            + "<SECTION name=\"Schedule\" id=\"s1\"><FIELD name=\"Days\">MWF</FIELD><FIELD name=\"Time\">9:00</FIELD>Room 12</SECTION>")
            + item("Course site", "<LINK>https://localhost:8443/pages/bio.html</LINK><LINKTYPE>external</LINKTYPE>")
            + item("Call the office", "<LINK>tel:5551234</LINK>")
            + item("Science hall", "<LINK>https://localhost:8443/map?loc=7</LINK><LINKTYPE>map</LINKTYPE>")
            + "<LEVEL1 name=\"Sciences\" iservguid=\"f-1\">" + item("Syllabus", "<ATTACHMENT>" + SYLLABUS + "</ATTACHMENT>")
            + "<LEVEL2 name=\"Labs\" iservguid=\"f-2\">" + item("Lab safety", "<CONTENT>&lt;p&gt;Wear goggles&lt;/p&gt;</CONTENT>")
            + "</LEVEL2></LEVEL1>");

    /** The main menu of an app whose config names the modules, with the module feeds written (name, text pairs). */
    private Activity menu(String modules, String... feeds) throws Exception {
        File data = folder.newFolder();
        for (int i = 0; i < feeds.length; i += 2) AppHost.write(data, feeds[i], feeds[i + 1]);
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", modules));
        server = AppHost.startServer(data);
        return AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
    }

    /** The screen the row opens, of the given class. */
    public static <T extends Activity> T opens(Activity screen, String row, Class<T> type) {
        tap(screen, row);
        Activity next = AppHost.next(screen, 5000);
        assertEquals(type, next.getClass());
        return type.cast(next);
    }

    /** The intent the row starts, past the earlier ones (permission requests). */
    private static Intent starts(Activity screen, String row, String what) {
        tap(screen, row);
        for (Intent i; (i = shadowOf(screen).getNextStartedActivity()) != null; )
            if (what.equals(i.getAction()) || i.getComponent() != null && what.equals(i.getComponent().getClassName())) return i;
        throw new AssertionError(row + " started no " + what);
    }

    private Activity courses() throws Exception {
        // (the PDF is served: a long press asks the server for its Content-Type)
        Activity list = opens(menu(LauncherTest.module(11, "Courses", 1, 1), "coursesFeed/11.xml", CATALOGUE,
                "pages/syllabus.pdf", "%PDF-1.4\n%%EOF\n"), "Courses", CourseList.class);
        shows(list, "Sciences");
        return list;
    }

    @Test
    public void theCatalogueBrowsesAsNestedFolders() throws Exception {
        Activity courses = courses();
        assertEquals(List.of("Biology 101", "Course site", "Call the office", "Science hall", "Sciences"),
                AppHost.texts(courses.findViewById(R.id.common_baseretreivelistactivity_list)));
        Activity sciences = opens(courses, "Sciences", CourseList.class);
        shows(sciences, "Syllabus");
        shows(sciences, "Sciences");
        Activity labs = opens(sciences, "Labs", CourseList.class);
        shows(labs, "Lab safety");
    }

    /** References come partial: a folder's contents are fetched by its iservguid when it is opened. */
    @Test
    public void referencesAndHandbookReadTheirOwnFeeds() throws Exception {
        Activity menu = menu(LauncherTest.module(17, "References", 1, 1) + LauncherTest.module(55, "Handbook", 1, 2),
                "referenceFeed/17.xml", feed("partial", item("Style guide", "<SUBTEXT>How to cite</SUBTEXT>")
                        + "<LEVEL1 name=\"Citations\" iservguid=\"r-1\"></LEVEL1>"),
                "referenceFeed/17_r-1.xml", feed("partial", item("APA format", "<SUBTEXT>Author, year</SUBTEXT>")),
                "handbookfeed/55.xml", feed("full", item("Code of conduct", "<SUBTEXT>Rules</SUBTEXT>")));
        Activity references = opens(menu, "References", CourseList.class);
        shows(references, "Style guide");
        shows(opens(references, "Citations", CourseList.class), "APA format");
        shows(opens(menu, "Handbook", CourseList.class), "Code of conduct");
    }

    @Test
    public void aCourseShowsItsDetailsAndSections() throws Exception {
        Activity details = opens(courses(), "Biology 101", CourseDetails.class);
        shows(details, "Intro biology");
        shows(details, "Schedule");
        shows(details, "Days: MWF\nTime: 9:00");
        shows(details, "Room 12");
    }

    @Test
    public void anHtmlItemShowsItsContent() throws Exception {
        Activity labs = opens(opens(courses(), "Sciences", CourseList.class), "Labs", CourseList.class);
        Activity content = opens(labs, "Lab safety", ContentDetails.class);
        content.onWindowFocusChanged(true); // as the shown window gains focus on a device
        shows(content, "Lab safety");
        assertEquals("Wear goggles", ((TextView) content.findViewById(R.id.content_details_desc)).getText().toString().trim());
    }

    @Test
    public void linksPdfsPhoneNumbersAndMapLocationsOpen() throws Exception {
        Activity courses = courses();
        Intent site = starts(courses, "Course site", URLWebView.class.getName());
        assertEquals("https://localhost:8443/pages/bio.html", site.getStringExtra("Link"));
        assertTrue(site.getBooleanExtra("useBrowser", false));
        assertEquals("tel:5551234", starts(courses, "Call the office", Intent.ACTION_DIAL).getDataString());
        Intent map = starts(courses, "Science hall", CampusMap.class.getName());
        assertEquals("https://localhost:8443/map?loc=7", map.getStringExtra("Url"));
        assertEquals("Science hall", map.getStringExtra("Title"));

        Activity sciences = opens(courses, "Sciences", CourseList.class);
        Intent pdf = starts(sciences, "Syllabus", URLWebView.class.getName());
        assertEquals(SYLLABUS, pdf.getStringExtra("Link"));
        assertEquals("Syllabus", pdf.getStringExtra("Title"));
    }

    @Test
    public void aLongPressOnAPdfOffersEmailAndPrint() throws Exception {
        Activity sciences = opens(courses(), "Sciences", CourseList.class);
        shows(sciences, "Syllabus");
        ListView list = sciences.findViewById(R.id.common_baseretreivelistactivity_list);
        View row = AppHost.find(list, "Syllabus");
        while (row.getParent() != list) row = (View) row.getParent();
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        assertEquals(List.of("Email", "Print"), ShareTest.shown(ShadowDialog.getLatestDialog()));
        Intent print = ShareTest.pick(sciences, "Print");
        assertEquals(URLWebView.class.getName(), print.getComponent().getClassName());
        assertEquals(SYLLABUS, print.getStringExtra("Link"));

        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        ShareTest.pick(sciences, "Email");
        Intent mail = ShareTest.chosen(ShareTest.pick(sciences, "Email"), "Send mail...");
        assertEquals("Syllabus", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(SYLLABUS));
    }

    @Test
    public void withShowSingleCoursesASingleItemOpensDirectly() throws Exception {
        Activity menu = menu(LauncherTest.module(11, "Courses", 1, 1), "coursesFeed/11.xml",
                feed("full", item("Biology 101", "<SUBTEXT>Intro biology</SUBTEXT>")));
        tap(menu, "Courses");
        Activity courses = SubModuleTest.openSingle(menu);
        assertEquals(CourseList.class, courses.getClass());
        Activity details = AppHost.next(courses, 8000);
        assertEquals(CourseDetails.class, details.getClass());
        shows(details, "Intro biology");
        assertTrue(courses.isFinishing());
    }

    @Test
    public void anEmptyFeedSaysNoResults() throws Exception {
        Activity courses = opens(menu(LauncherTest.module(11, "Courses", 1, 1), "coursesFeed/11.xml", feed("full", "")),
                "Courses", CourseList.class);
        shows(courses, courses.getString(R.string.noresults));
    }
}
