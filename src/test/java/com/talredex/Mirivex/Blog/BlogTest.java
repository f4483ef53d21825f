package com.talredex.Mirivex.Blog;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.open;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.started;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.EditText;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Blog.Activity.Blog;
import com.talredex.Mirivex.Blog.Activity.BlogCategoryActivity;
import com.talredex.Mirivex.Blog.Activity.BlogCategoryList;
import com.talredex.Mirivex.Blog.Activity.BlogSchoolListActivity;
import com.talredex.Mirivex.Common.Activity.NewsDetails;
import com.talredex.Mirivex.District.Activity.SchoolDataReader;
import com.talredex.Mirivex.District.Parser.SchoolFeedParser;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Links.LinksTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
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
import org.robolectric.util.ReflectionHelpers;

import stub.StubServer;

/** The Blog module (30): its posts, searched by title, filtered by category, opened; a district's schools and categories. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class BlogTest {
    static final String PAGES = "https://localhost:8443/pages/";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;
    /** The module the menu opens: 30, or a duplicate of it. */
    private int moduleId = 30;

    @After
    public void reset() {
        if (server != null) server.stop();
        ApplicationController.isDistrictApp = false;
        ApplicationController.isSchoolsSaved = false;
        ReflectionHelpers.setStaticField(Blog.class, "categoryList", new ArrayList<String>());
        ReflectionHelpers.setStaticField(Blog.class, "categoryItems", new ArrayList<>());
        ReflectionHelpers.setStaticField(Blog.class, "categoryModuleID", 30);
        ReflectionHelpers.setStaticField(SchoolFeedParser.class, "schools", new ArrayList<>());
        ReflectionHelpers.setStaticField(SchoolFeedParser.class, "schoolMap", new LinkedHashMap<>());
    }

    static String post(String title, String category, String text, String link, String more) {
        return "<item><title>" + title + "</title><description>" + text + "</description><link>" + link
                + "</link><author>Ann</author><pubDate>Mon, 05 Jan 2015 10:00:00 GMT</pubDate><content:encoded>" + text
                + "</content:encoded><category>" + category + "</category><image showimage=\"0\"></image>" + more + "</item>";
    }

    static String feed(String posts) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel>"
                + posts + "</channel></rss>";
    }

    private File data(String posts) throws Exception {
        File data = folder.newFolder();
        AppHost.write(data, "blogfeed/" + moduleId + ".xml", feed(posts));
        server = AppHost.startServer(data);
        return data;
    }

    private File data() throws Exception {
        return data(post("Spring concert tonight", "Arts", "&lt;p&gt;The choir sings at eight.&lt;/p&gt;", PAGES + "concert.html", "")
                + post("Soccer team wins the final", "Sports", "&lt;p&gt;Three goals to one.&lt;/p&gt;", PAGES + "soccer.html", "")
                + post("Basketball season opens", "Sports", "&lt;p&gt;First game on Friday.&lt;/p&gt;", PAGES + "hoops.html", ""));
    }

    /** The app from its start: the launcher, the config naming the module (of a district app), a tap on the main menu. */
    private Activity fromMenu(File data, String display, boolean district) throws Exception {
        String module = LauncherTest.module(moduleId, display, 1, 1).replace("<BASEMODULEID>0<", "<BASEMODULEID>30<");
        String config = district ? LauncherTest.config("", module.replace("<FEEDURL>", "<ISDISTRICT>1</ISDISTRICT><FEEDURL>"))
                .replace("<APPTYPE>0<", "<APPTYPE>1<") : LauncherTest.config("", module);
        AppHost.write(data, "configFeed.xml", config);
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        tap(menu, display);
        return AppHost.next(menu, 5000);
    }

    private static List<String> rows(Activity blog) {
        return AppHost.texts(blog.findViewById(R.id.common_baseretreivelistactivity_list));
    }

    @Test
    public void theModuleListsItsPosts() throws Exception {
        Activity blog = fromMenu(data(), "Our Blog", false);
        assertEquals(Blog.class, blog.getClass());
        shows(blog, "Basketball season opens");
        List<String> rows = rows(blog);
        assertEquals(List.of("Spring concert tonight", "Arts", "Soccer team wins the final", "Sports",
                "Basketball season opens", "Sports"), withoutDates(rows));
        assertTrue(rows.get(2), rows.get(2).startsWith("Jan 05, 2015"));
        assertTrue(AppHost.texts(blog.getWindow().getDecorView()).contains("Our Blog"));
    }

    private static List<String> withoutDates(List<String> rows) {
        List<String> kept = new ArrayList<>();
        for (String row : rows)
            if (!row.startsWith("Jan ")) kept.add(row);
        return kept;
    }

    @Test
    public void postsAreSearchedByTitle() throws Exception {
        Activity blog = fromMenu(data(), "Our Blog", false);
        shows(blog, "Basketball season opens");
        ((EditText) blog.findViewById(R.id.blog_search_text)).setText("SEASON");
        assertTrue(AppHost.idleUntil(() -> AppHost.find(blog.getWindow().getDecorView(), "Spring concert tonight") == null, 5000));
        assertEquals(List.of("SEASON", "Basketball season opens", "Sports"), withoutDates(rows(blog)));
    }

    @Test
    public void aCategoryShowsOnlyItsPosts() throws Exception {
        moduleId = 130;
        Activity blog = fromMenu(data(), "Our Blog", false);
        shows(blog, "Basketball season opens");
        tap(blog, "Categories");
        Activity categories = AppHost.next(blog, 5000);
        assertEquals(BlogCategoryList.class, categories.getClass());
        shows(categories, "Sports");
        assertEquals(List.of("Arts", "Sports"), AppHost.texts(categories.findViewById(R.id.common_baseretreivelistactivity_list)));

        tap(categories, "Sports");
        Activity sports = AppHost.next(categories, 5000);
        shows(sports, "Basketball season opens");
        assertEquals(List.of("Soccer team wins the final", "Basketball season opens"), withoutDates(rows(sports)));
        assertTrue(AppHost.texts(sports.getWindow().getDecorView()).contains("Sports"));
    }

    @Test
    public void aPostOpensWithItsText() throws Exception {
        Activity blog = fromMenu(data(), "Our Blog", false);
        tap(blog, "Soccer team wins the final");
        Activity post = AppHost.next(blog, 5000);
        assertEquals(NewsDetails.class, post.getClass());
        List<String> texts = AppHost.texts(post.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Our Blog", "Soccer team wins the final")));
        WebView content = post.findViewById(R.id.common_newsdetails_Content);
        assertEquals("<p>Three goals to one.</p>", shadowOf(content).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void aPostWithoutTextOpensItsLinkAndOneCategoryOffersNoCategoryList() throws Exception {
        File data = data(post("Visit day", "Notices", "", PAGES + "visit.html", "") + post("Student guide", "Notices", "", PAGES + "guide.pdf", "")
                + post("Campus radio", "Notices", "", PAGES + "live.mp3", ""));
        AppHost.write(data, "pages/guide.pdf", "%PDF-1.4 student guide");
        Activity blog = open(30, "Notices");
        shows(blog, "Campus radio");
        assertNull(AppHost.find(blog.getWindow().getDecorView(), "Categories"));

        tap(blog, "Visit day");
        Intent page = started(blog);
        assertEquals(URLWebView.class.getName(), page.getComponent().getClassName());
        assertEquals(PAGES + "visit.html", page.getStringExtra("Link"));
        tap(blog, "Campus radio");
        Intent radio = started(blog);
        assertEquals(Intent.ACTION_VIEW, radio.getAction());
        assertEquals(PAGES + "live.mp3", radio.getDataString());
        tap(blog, "Student guide");
        Intent[] viewer = new Intent[1];
        assertTrue(AppHost.idleUntil(() -> (viewer[0] = shadowOf(blog).getNextStartedActivity()) != null, 8000));
        assertEquals(Intent.ACTION_VIEW, viewer[0].getAction());
        assertTrue(viewer[0].getDataString(), viewer[0].getDataString().endsWith("guide.pdf"));
    }

    @Test
    public void anEmptyFeedSaysSo() throws Exception {
        Activity blog = fromMenu(data(""), "Our Blog", false);
        shows(blog, "No results found.");
        assertNull(AppHost.find(blog.getWindow().getDecorView(), "Categories"));
    }

    @Test
    public void aDistrictAppChoosesSchoolsAndTheirCategories() throws Exception {
        File data = data(post("North science fair", "Science", "Projects", PAGES + "fair.html", "<SCHOOLID>3</SCHOOLID><CATEGORYID>31</CATEGORYID>")
                + post("South soccer win", "Sports", "Two to one", PAGES + "win.html", "<SCHOOLID>7</SCHOOLID><CATEGORYID>71</CATEGORYID>")
                + post("South choir sings", "Music", "Carols", PAGES + "choir.html", "<SCHOOLID>7</SCHOOLID><CATEGORYID>72</CATEGORYID>"));
        AppHost.write(data, "districtSchoolFeed.xml", "<SCHOOLS><SCHOOL><SCHOOLID>3</SCHOOLID><DISPLAYNAME>North</DISPLAYNAME><SHORTNAME>N</SHORTNAME>"
                + "</SCHOOL><SCHOOL><SCHOOLID>7</SCHOOLID><DISPLAYNAME>South</DISPLAYNAME><SHORTNAME>S</SHORTNAME></SCHOOL></SCHOOLS>");
        AppHost.write(data, "blogCategoryFeed.xml", "<CATEGORIES>" + category(31, "Science", 3) + category(71, "Sports", 7)
                + category(72, "Music", 7) + "</CATEGORIES>");
        LinksTest.saveSchool(3, "North");
        Activity blog = fromMenu(data, "District Blog", true);
        shows(blog, "North science fair");
        assertEquals(List.of("North science fair", "Science"), withoutDates(rows(blog)));

        tap(blog, "Schools");
        Activity schools = AppHost.next(blog, 5000);
        assertEquals(BlogSchoolListActivity.class, schools.getClass());
        shows(schools, "South");
        assertEquals(List.of("My Schools", "North", "Add More Schools", "South"),
                AppHost.texts(schools.findViewById(R.id.common_baseretreivelistactivity_list)));
        tap(schools, "South");
        assertEquals("Has been added to My Schools.", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertTrue(AppHost.idleUntil(() -> SchoolDataReader.readCategoryfromCache(schools, "30", "7", "0").size() == 2, 5000));

        tap(schools, "South");
        Activity categories = AppHost.next(schools, 5000);
        assertEquals(BlogCategoryActivity.class, categories.getClass());
        shows(categories, "Music");
        assertEquals(List.of("Sports", "Music"), AppHost.texts(categories.findViewById(R.id.common_baseretreivelistactivity_list)));
        tap(categories, "Music");
        categories.onBackPressed();
        schools.onBackPressed();
        shadowOf(blog).receiveResult(schools.getIntent(), Activity.RESULT_CANCELED, null);
        assertTrue(AppHost.idleUntil(() -> AppHost.find(blog.getWindow().getDecorView(), "North science fair") == null, 5000));
        shows(blog, "South soccer win");
        assertEquals(List.of("South soccer win", "Sports"), withoutDates(rows(blog)));
    }

    static String category(int id, String name, int school) {
        return "<CATEGORY><CATEGORYNAME>" + name + "</CATEGORYNAME><CATEGORYID>" + id + "</CATEGORYID><SCHOOLID>" + school
                + "</SCHOOLID></CATEGORY>";
    }
}
