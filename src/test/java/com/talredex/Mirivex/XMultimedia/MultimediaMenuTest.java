package com.talredex.Mirivex.XMultimedia;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.started;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.SubModuleTest;
import com.talredex.Mirivex.XCampusNews.Activity.Campusnews;
import com.talredex.Mirivex.XMultimedia.Activity.ItemDisplayer;
import com.talredex.Mirivex.XMultimedia.Activity.Multimedia;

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
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(10, "Multimedia", 1, 1)));
        AppHost.write(data, "multimediaFeed/10.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><MULTIMEDIA>" + feeds + "</MULTIMEDIA>");
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        tap(menu, "Multimedia");
        Activity multimedia = AppHost.next(menu, 5000);
        assertEquals(Multimedia.class, multimedia.getClass());
        return multimedia;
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
}
