package com.talredex.Mirivex.XCampusNews;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.open;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.started;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.NewsDetails;
import com.talredex.Mirivex.District.Activity.SchoolDataReader;
import com.talredex.Mirivex.District.Parser.SchoolFeedParser;
import com.talredex.Mirivex.GlobalShare.ShareTest;
import com.talredex.Mirivex.Info.InfoTest;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.WebView.Activity.URLWebView;
import com.talredex.Mirivex.XCampusNews.Activity.CampusNewsCategoryActivity;
import com.talredex.Mirivex.XCampusNews.Activity.Campusnews;
import com.talredex.Mirivex.XCampusNews.Activity.NewsCategories;
import com.talredex.Mirivex.XCampusNews.Activity.NewsCategoriesList;
import com.talredex.Mirivex.XCampusNews.Activity.NewsSchoolListActivity;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stub.StubServer;

/** Campus news (module 1): the latest news, an article, sharing it, news by category, a district's schools and categories. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CampusNewsTest {
    static final String PAGES = "https://localhost:8443/pages/";
    static final String DATE = "Mon, 03 Mar 2025 10:00:00 -0500";
    static final String DAY = "Mon, 03 Mar 2025";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
        Campusnews.parser = null;
        ApplicationController.isDistrictApp = false;
        ApplicationController.isSchoolsSaved = false;
        new SchoolFeedParser().getSchools().clear();
        SchoolFeedParser.getSchoolMap().clear();
    }

    static String item(String title, String category, String description, String link, String more) {
        return "<item><title>" + title + "</title><description>" + description + "</description><link>" + link
                + "</link><pubDate>" + DATE + "</pubDate><category>" + category + "</category>" + more + "</item>";
    }

    /** The news feed of the module (1, or a duplicate's id) and a config naming the module, on the stub server. */
    private File data(int module, String items) throws Exception {
        File data = folder.newFolder();
        AppHost.write(data, "newsFeed/" + module + ".xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<rss xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel><title>News</title>" + items + "</channel></rss>");
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(1, "Campus News", 1, 1)));
        AppHost.write(data, "pages/minutes.pdf", "%PDF-1.4 board minutes");
        server = AppHost.startServer(data);
        return data;
    }

    private File data() throws Exception {
        return data(1, item("Spring concert", "Arts", "Join us for the spring concert in the hall.", PAGES + "concert.html",
                "<content:encoded>&lt;p&gt;The choir and the band play on Friday.&lt;/p&gt;</content:encoded>"
                        + "<image showimage=\"1\">" + PAGES + "concert.png</image>")
                + item("Science fair", "Science", "Projects from every grade are on show.", PAGES + "fair.html", "<hidedate>1</hidedate>")
                + item("Board minutes", "Science", "", PAGES + "minutes.pdf", "")
                + item("Game highlights", "Sports", "", PAGES + "game.mp4", "")
                + item("Open house", "Sports", "Tour", PAGES + "open.html", "")
                + item("", "Arts", "The library stays open until midnight during the exam weeks in May.", "", ""));
    }

    /** The news screen, opened as the user opens it: the launcher, then a tap on the main menu. */
    private static ActivityController<Activity> fromMenu() throws Exception {
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        tap(menu, "Campus News");
        return InfoTest.opened(menu, 5000);
    }

    /** Taps the text on the screen; the screen the tap opens. */
    private static Activity opens(Activity screen, String text) {
        tap(screen, text);
        return AppHost.next(screen, 5000);
    }

    private static List<String> rows(Activity screen) {
        return AppHost.texts(screen.findViewById(R.id.common_baseretreivelistactivity_list));
    }

    /** The app's context with one bool resource set otherwise, as a school's build of the app may set it. */
    private static Context withBool(int id, boolean value) {
        Context app = RuntimeEnvironment.getApplication();
        Resources base = app.getResources();
        Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public boolean getBoolean(int which) {
                return which == id ? value : super.getBoolean(which);
            }
        };
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    @Test
    public void theMenuOpensTheLatestNewsWithTitleDateAndImage() throws Exception {
        data();
        Activity news = fromMenu().get();
        assertEquals(Campusnews.class, news.getClass());
        shows(news, "Open house");
        // no date where the item hides it; no title: the description's first 50 characters
        assertEquals(List.of("Spring concert", DAY, "Science fair", "Board minutes", DAY, "Game highlights", DAY, "Open house", DAY,
                "The library stays open until midnight during the e...", DAY), rows(news));
        View concert = (View) AppHost.find(news.getWindow().getDecorView(), "Spring concert").getParent().getParent();
        assertEquals(View.VISIBLE, concert.findViewById(R.id.xcampusnews_common_imgNews).getVisibility());
        View fair = (View) AppHost.find(news.getWindow().getDecorView(), "Science fair").getParent().getParent();
        assertEquals(View.GONE, fair.findViewById(R.id.xcampusnews_common_imgNews).getVisibility());
    }

    @Test
    public void anArticleOpensItsDetails() throws Exception {
        data();
        Activity news = fromMenu().get();
        Activity details = opens(news, "Spring concert");
        assertEquals(NewsDetails.class, details.getClass());
        List<String> texts = AppHost.texts(details.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Spring concert", DAY, "Read more")));
        WebView content = details.findViewById(R.id.common_newsdetails_Content);
        assertEquals("<p>The choir and the band play on Friday.</p>", shadowOf(content).getLastLoadDataWithBaseURL().data);

        tap(details, "Read more");
        Intent page = started(details);
        assertEquals(URLWebView.class.getName(), page.getComponent().getClassName());
        assertEquals(PAGES + "concert.html", page.getStringExtra("Link"));
    }

    @Test
    public void anArticleWithoutTextOpensItsPdfMediaOrPageDirectly() throws Exception {
        data();
        Activity news = fromMenu().get();
        tap(news, "Game highlights");
        Intent player = started(news);
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals(PAGES + "game.mp4", player.getDataString());

        tap(news, "Open house");
        Activity page = open(started(news));
        assertEquals(URLWebView.class, page.getClass());
        assertEquals(PAGES + "open.html", shadowOf((WebView) page.findViewById(R.id.webview_main_webview)).getLastLoadedUrl());

        // a PDF is downloaded, then handed to a PDF viewer
        tap(news, "Board minutes");
        Intent[] viewer = new Intent[1];
        // (past the permission requests that the menu and the download start)
        assertTrue(AppHost.idleUntil(() -> (viewer[0] = shadowOf(news).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(viewer[0].getAction()), 8000));
        assertTrue(viewer[0].getDataString(), viewer[0].getDataString().endsWith("minutes.pdf"));
    }

    @Test
    public void whereDetailsAreHiddenAnArticleOpensItsLink() throws Exception {
        File data = data();
        // the module's SKIPDETAILS in the config, for the news list
        AppHost.write(data, "configFeed.xml", LauncherTest.config("",
                LauncherTest.module(1, "Campus News", 1, 1).replace("</MODULE>", "<SKIPDETAILS>1</SKIPDETAILS></MODULE>")));
        Activity news = fromMenu().get();
        tap(news, "Spring concert");
        Intent concert = started(news);
        assertEquals(URLWebView.class.getName(), concert.getComponent().getClassName());
        assertEquals(PAGES + "concert.html", concert.getStringExtra("Link"));
        // an item without a link has only its details to show
        tap(news, "The library stays open until midnight during the e...");
        assertEquals(NewsDetails.class.getName(), started(news).getComponent().getClassName());

        // R.bool.hideNewsDetails, for a category's list
        Activity categories = opens(news, "Categories");
        Activity science = opens(categories, "Science");
        ReflectionHelpers.setField(science, "hideNewsDetails", true);
        tap(science, "Science fair");
        assertEquals(PAGES + "fair.html", started(science).getStringExtra("Link"));
    }

    @Test
    public void theDetailsScreenSharesTheArticle() throws Exception {
        data();
        Activity news = fromMenu().get();
        Activity details = opens(news, "Spring concert");
        details.findViewById(R.id.common_topbar_sharebutton).performClick();
        Intent mail = ShareTest.chosen(ShareTest.pick(details, "Email"), "Send mail...");
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Spring concert", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Spring concert\n\n" + PAGES + "concert.html", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theCategoriesButtonListsTheCategoriesAndOneShowsItsNews() throws Exception {
        data();
        Activity news = fromMenu().get();
        Activity categories = opens(news, "Categories");
        assertEquals(NewsCategories.class, categories.getClass());
        shows(categories, "Sports");
        assertEquals(List.of("Arts", "Science", "Sports"), rows(categories));
        Activity science = opens(categories, "Science");
        assertEquals(NewsCategoriesList.class, science.getClass());
        shows(science, "Board minutes");
        assertEquals(List.of("Science fair", "Board minutes", DAY + " "), rows(science));
    }

    @Test
    public void aRowReusedForAnItemWithoutAnImageHidesTheThumbnail() throws Exception {
        data();
        Activity arts = opens(opens(fromMenu().get(), "Categories"), "Arts");
        shows(arts, "Spring concert");
        ListView list = arts.findViewById(R.id.common_baseretreivelistactivity_list);
        View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals(View.GONE, row.findViewById(R.id.xcampusnews_common_imgNews).getVisibility());
    }

    @Test
    public void withCategoriesFirstTheModuleOpensOnItsCategoriesAndASingleOneOpensDirectly() throws Exception {
        File data = data();
        Context categoriesFirst = withBool(R.bool.showCategoryFirst, true);
        Activity categories = open(ActivityPicker.pickActivity(categoriesFirst, 1, 9999, null, "News", null, false));
        assertEquals(NewsCategories.class, categories.getClass());
        shows(categories, "Sports");
        shows(opens(categories, "Sports"), "Game highlights");

        // a duplicate of the module (id 5) whose feed has one category
        AppHost.write(data, "newsFeed/5.xml", "<rss><channel>"
                + item("Bus routes", "Transport", "New bus routes start in April.", "", "") + "</channel></rss>");
        Activity single = open(ActivityPicker.pickActivity(categoriesFirst, 1, 5, null, "News", null, false));
        Activity transport = AppHost.next(single, 8000);
        assertTrue(single.isFinishing());
        assertEquals(NewsCategoriesList.class, transport.getClass());
        shows(transport, "Bus routes");
        assertEquals("Transport", ((TextView) transport.findViewById(R.id.common_topbar_title)).getText().toString());
    }

    @Test
    public void anEmptyFeedSaysThereIsNoNews() throws Exception {
        data(1, "");
        Activity news = fromMenu().get();
        assertNotNull(AppHost.dialog(news.getString(R.string.noDataMessage), 8000));
    }

    @Test
    public void aDistrictAppKeepsTheTickedCategoriesOfASchoolForTheNextRead() throws Exception {
        File data = data(1, item("North concert", "Arts", "The North choir sings on Friday.", "", "<categoryid>4</categoryid><SCHOOLID>3</SCHOOLID>")
                + item("North game", "Sports", "North plays South on Saturday.", "", "<categoryid>6</categoryid><SCHOOLID>3</SCHOOLID>")
                + item("South recital", "Music", "South's recital is on Sunday.", "", "<categoryid>8</categoryid><SCHOOLID>7</SCHOOLID>"));
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(1, "Campus News", 1, 1)
                .replace("</MODULE>", "<ISDISTRICT>1</ISDISTRICT></MODULE>")).replace("<APPTYPE>0<", "<APPTYPE>1<"));
        AppHost.write(data, "districtSchoolFeed.xml", "<SCHOOLS><SCHOOL><SCHOOLID>3</SCHOOLID><DISPLAYNAME>North High</DISPLAYNAME>"
                + "<SHORTNAME>NH</SHORTNAME></SCHOOL><SCHOOL><SCHOOLID>7</SCHOOLID><DISPLAYNAME>South High</DISPLAYNAME>"
                + "<SHORTNAME>SH</SHORTNAME></SCHOOL></SCHOOLS>");
        AppHost.write(data, "newsCategoryFeed.xml", "<CATEGORIES>"
                + "<CATEGORY><CATEGORYNAME>Arts</CATEGORYNAME><CATEGORYID>4</CATEGORYID><SCHOOLID>3</SCHOOLID></CATEGORY>"
                + "<CATEGORY><CATEGORYNAME>Sports</CATEGORYNAME><CATEGORYID>6</CATEGORYID><SCHOOLID>3</SCHOOLID></CATEGORY>"
                + "<CATEGORY><CATEGORYNAME>Music</CATEGORYNAME><CATEGORYID>8</CATEGORYID><SCHOOLID>7</SCHOOLID></CATEGORY></CATEGORIES>");
        ActivityController<Activity> news = fromMenu();
        shows(news.get(), "South recital");

        // Schools: North High is added to My Schools, its categories come with it
        tap(news.get(), "Schools");
        ActivityController<Activity> schools = InfoTest.opened(news.get(), 5000);
        news.pause();
        assertEquals(NewsSchoolListActivity.class, schools.get().getClass());
        tap(schools.get(), "North High");
        assertTrue(AppHost.idleUntil(() -> SchoolDataReader.getAllCategorisId(news.get(), "1") != null, 8000));
        assertEquals(List.of("My Schools", "North High", "Add More Schools", "South High"), rows(schools.get()));

        // North High's categories: Sports unticked, then Back
        Activity ticks = opens(schools.get(), "North High");
        assertEquals(CampusNewsCategoryActivity.class, ticks.getClass());
        assertEquals(List.of("Arts (ticked)", "Sports (ticked)"), ticked(ticks));
        tap(ticks, "Sports");
        ticks.onBackPressed();
        assertEquals(List.of("Arts (ticked)", "Sports"), ticked(open(ticks.getIntent())));

        // Back to the news: only the ticked category's
        schools.get().onBackPressed();
        shadowOf(news.get()).receiveResult(schools.get().getIntent(), Activity.RESULT_CANCELED, null);
        news.resume();
        assertTrue(AppHost.idleUntil(() -> rows(news.get()).equals(List.of("North concert", DAY)), 8000));
    }

    /** The category names shown with their tick state, e.g. "Arts" ticked and "Sports" not. */
    public static List<String> ticked(Activity ticks) {
        ListView list = ticks.findViewById(R.id.common_baseretreivelistactivity_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            boolean tick = ((ImageView) row.findViewById(R.id.ui_curvedlist_icon)).getDrawable() != null;
            rows.add(((TextView) row.findViewById(R.id.ui_curvedlist_title)).getText() + (tick ? " (ticked)" : ""));
        }
        return rows;
    }
}
