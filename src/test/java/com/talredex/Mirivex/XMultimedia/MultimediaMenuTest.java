package com.talredex.Mirivex.XMultimedia;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.started;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.SubModuleTest;
import com.talredex.Mirivex.XCampusNews.Activity.Campusnews;
import com.talredex.Mirivex.Course.Activity.CourseList;
import com.talredex.Mirivex.Links.Activity.Links;
import com.talredex.Mirivex.SubModuleConfig.Activity.SubModuleGeneric;
import com.talredex.Mirivex.Twitter.Activity.TwitterMain;
import com.talredex.Mirivex.WebView.Activity.URLWebView;
import com.talredex.Mirivex.XMultimedia.Activity.ImageGrid;
import com.talredex.Mirivex.XMultimedia.Activity.ItemDisplayer;
import com.talredex.Mirivex.XMultimedia.Activity.Multimedia;
import com.talredex.Mirivex.XMultimedia.Activity.Photostream;
import com.talredex.Mirivex.XMultimedia.Activity.VideoList;
import com.talredex.Mirivex.XMultimedia.Activity.VimeoList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import stub.StubServer;

/** Multimedia (10): the menu of the multimedia feed's sub-feeds, each opening the screen its TYPE names. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MultimediaMenuTest {
    static final String PAGES = "https://localhost:8443/pages/";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** One FEED of the multimedia feed: name, TYPE, ID, URL and what it holds (PARAM, ITEMs, NEWS, IMAGEs). */
    public static String feed(String name, String type, int id, String url, String body) {
        return "<FEED default=\"1\"><NAME>" + name + "</NAME><TYPE>" + type + "</TYPE><ID>" + id + "</ID><URL>" + url
                + "</URL>" + body + "</FEED>";
    }

    public static String item(String tag, String title, String link, String createdOn) {
        return "<" + tag + "><TITLE>" + title + "</TITLE><LINK>" + link + "</LINK><THUMBURL></THUMBURL><CREATEDON>" + createdOn
                + "</CREATEDON></" + tag + ">";
    }

    /** The multimedia screen of module 10, opened from the main menu of an app whose data folder holds these feeds. */
    public static Activity open(File data, String feeds) throws Exception {
        Activity multimedia = AppHost.next(tapped(data, feeds), 5000);
        assertEquals(Multimedia.class, multimedia.getClass());
        return multimedia;
    }

    /** The main menu of that app, with Multimedia tapped. */
    private static Activity tapped(File data, String feeds) throws Exception {
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(10, "Multimedia", 1, 1)));
        AppHost.write(data, "multimediaFeed/10.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><MULTIMEDIA>" + feeds + "</MULTIMEDIA>");
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        tap(menu, "Multimedia");
        return menu;
    }

    private File data() throws Exception {
        File data = folder.newFolder();
        server = AppHost.startServer(data);
        return data;
    }

    @Test
    public void theMenuListsTheSubFeedsAndATapOpensOne() throws Exception {
        Activity multimedia = open(data(), feed("Podcasts", "Media", 4, "", item("ITEM", "Episode 1", PAGES + "ep1.mp3", ""))
                + feed("Campus news", "News", 5, "", item("NEWS", "Gym opens", PAGES + "gym.html", "2025-03-01 10:00:00")));
        shows(multimedia, "Campus news");
        assertEquals(List.of("Podcasts", "Campus news"), AppHost.texts(multimedia.findViewById(R.id.common_baseretreivelistactivity_list)));

        tap(multimedia, "Podcasts");
        Activity podcasts = AppHost.next(multimedia, 5000);
        assertEquals(ItemDisplayer.class, podcasts.getClass());
        shows(podcasts, "Episode 1");
        // The news sub-feed's items are read (slip #14) and listed without a download.
        tap(multimedia, "Campus news");
        Activity news = AppHost.next(multimedia, 5000);
        assertEquals(Campusnews.class, news.getClass());
        shows(news, "Gym opens");
    }

    /** The next screen or view the tap asked for, past what earlier screens left in the queue. */
    private static Intent opened(Activity screen, String row) {
        while (shadowOf(screen).getNextStartedActivity() != null) ;
        tap(screen, row);
        return started(screen);
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void eachTypeOpensItsScreenWithTheExtrasItReads() throws Exception {
        Activity multimedia = open(data(), feed("Gallery", "Images", 3, "", "")
                + feed("Flickr photos", "flickr", 4, PAGES + "flickr.xml", "")
                + feed("Videos", "YouTube", 5, PAGES + "users.php?u=school", "")
                + feed("Vimeo films", "Vimeo", 6, PAGES + "videos.xml", "")
                + feed("Instagram", "Instagram", 7, "", "")
                + feed("SmugMug", "SmugMug", 8, "", "")
                + feed("Facebook", "Facebook", 9, PAGES + "fb.html", "")
                + feed("Tweets", "Twitter", 10, "", "")
                + feed("Handbooks", "References", 12, "", "")
                + feed("Resources", "Module", 13, "", "<PARAM>36</PARAM>")
                + feed("Guide", "Link", 14, PAGES + "guide.pdf", "")
                + feed("Radio show", "Link", 15, PAGES + "show.mp3", "")
                + feed("Useful links", "Link", 16, "", "")
                + feed("Home page", "Link", 17, PAGES + "home.html", ""));

        Intent gallery = opened(multimedia, "Gallery");
        assertOpens(ImageGrid.class, gallery);
        assertEquals(0, gallery.getIntExtra("pos", -1));
        assertEquals(10, gallery.getIntExtra("ModuleID", 0));
        assertEquals("Gallery", gallery.getStringExtra("Title"));
        Intent flickr = opened(multimedia, "Flickr photos");
        assertOpens(ImageGrid.class, flickr);
        assertEquals(1, flickr.getIntExtra("pos", -1));
        assertEquals("flickr", flickr.getStringExtra("fetchFrom"));

        Intent videos = opened(multimedia, "Videos");
        assertOpens(VideoList.class, videos);
        assertEquals(PAGES + "users.php?u=school", videos.getStringExtra("url"));
        Intent vimeo = opened(multimedia, "Vimeo films");
        assertOpens(VimeoList.class, vimeo);
        assertEquals(PAGES + "videos.xml", vimeo.getStringExtra("url"));

        Intent instagram = opened(multimedia, "Instagram");
        assertOpens(Photostream.class, instagram);
        assertEquals("7", instagram.getStringExtra("categoryId"));
        assertEquals("Instagram", instagram.getStringExtra("categoryType"));
        assertEquals(10, instagram.getIntExtra("ModuleID", 0));
        assertEquals("SmugMug", opened(multimedia, "SmugMug").getStringExtra("categoryType"));

        Intent facebook = opened(multimedia, "Facebook");
        assertOpens(URLWebView.class, facebook);
        assertEquals(PAGES + "fb.html", facebook.getStringExtra("url"));
        assertOpens(TwitterMain.class, opened(multimedia, "Tweets"));

        // The chosen sub-feed goes as a number, which its screen reads (slip #13).
        Intent references = opened(multimedia, "Handbooks");
        assertOpens(CourseList.class, references);
        assertEquals(R.string.referenceFeed, references.getIntExtra("feed", 0));
        assertEquals(12, references.getIntExtra("SubModuleID", 0));
        Intent module = opened(multimedia, "Resources");
        assertOpens(SubModuleGeneric.class, module);
        assertEquals(36, module.getIntExtra("ModuleID", 0));
        assertEquals(13, module.getIntExtra("SubModuleID", 0));

        Intent guide = opened(multimedia, "Guide");
        assertOpens(URLWebView.class, guide);
        assertEquals(PAGES + "guide.pdf", guide.getStringExtra("Link"));
        Intent show = opened(multimedia, "Radio show");
        assertEquals(Intent.ACTION_VIEW, show.getAction());
        assertEquals("audio/*", show.getType());
        assertEquals(PAGES + "show.mp3", show.getDataString());
        Intent links = opened(multimedia, "Useful links");
        assertOpens(Links.class, links);
        assertEquals(16, links.getIntExtra("SubModuleID", 0));
        Intent home = opened(multimedia, "Home page");
        assertOpens(URLWebView.class, home);
        assertEquals(PAGES + "home.html", home.getStringExtra("Link"));
    }

    @Test
    public void withShowSingleCoursesASingleSubFeedOpensDirectly() throws Exception {
        Activity multimedia = SubModuleTest.openSingle(tapped(data(), feed("Podcasts", "Media", 4, "", item("ITEM", "Episode 1", PAGES + "ep1.mp3", ""))));
        assertEquals(Multimedia.class, multimedia.getClass());
        Activity podcasts = AppHost.next(multimedia, 8000);
        assertEquals(ItemDisplayer.class, podcasts.getClass());
        shows(podcasts, "Episode 1");
        assertTrue(multimedia.isFinishing());
    }

    @Test
    public void anEmptyFeedSaysNoDataFound() throws Exception {
        Activity multimedia = open(data(), "");
        assertTrue(AppHost.idleUntil(() -> "No Data Found".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertEquals(View.GONE, multimedia.findViewById(R.id.common_baseretreivelistactivity_list).getVisibility());
    }
}
