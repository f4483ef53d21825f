package com.talredex.Mirivex.XMultimedia;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.XMultimedia.Activity.InstagramSlide;
import com.talredex.Mirivex.XMultimedia.Activity.Photostream;
import com.talredex.Mirivex.XMultimedia.Activity.PhotostreamCategories;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stub.StubServer;

/** Instagram / photostream (module 1102): the photo grid, a photo's slide with caption and link, the categories. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PhotostreamTest {
    static final String PAGES = PhotoGalleryTest.PAGES;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    static String feed(String id, String name, String type) {
        return "<FEED><NAME>" + name + "</NAME><TYPE>" + type + "</TYPE><ID>" + id + "</ID></FEED>";
    }

    static String image(String feed, String name, String caption) {
        return "<IMAGE><TITLE>" + name + "</TITLE><ISERVGUID>" + name + "</ISERVGUID><CAPTION>" + caption + "</CAPTION><HIGHRESLINK>"
                + PAGES + name + ".png</HIGHRESLINK><LOWRESLINK>" + PAGES + name + "_s.png</LOWRESLINK><CREATEDON>2025-03-01</CREATEDON>"
                + "<FEED_ID>" + feed + "</FEED_ID><LINK>https://instagram.com/p/" + name + "</LINK><MEDIA_ID>" + name
                + "</MEDIA_ID><COMMENT_COUNT>0</COMMENT_COUNT><LIKE_COUNT>3</LIKE_COUNT></IMAGE>";
    }

    /** Module 1102's photostream: two Instagram accounts and a campus gallery. */
    private File data(String feeds, String images) throws Exception {
        File data = folder.newFolder();
        AppHost.write(data, "photostreamfeed/1102.xml", "<PHOTOSTREAM><FEEDS>" + feeds + "</FEEDS><IMAGES>" + images + "</IMAGES></PHOTOSTREAM>");
        server = AppHost.startServer(data);
        return data;
    }

    private File data() throws Exception {
        return data(feed("5", "Instagram", "Instagram") + feed("6", "Campus", "Images") + feed("7", "Team", "Instagram"),
                image("5", "sunset", "&lt;b&gt;Sunset&lt;/b&gt; over the lake") + image("5", "game", "Game day")
                        + image("6", "quad", "The quad") + image("7", "win", "We won"));
    }

    private static GridView grid(Activity screen, int count) {
        GridView grid = screen.findViewById(R.id.xmultimedia_imagegrid_gridview);
        assertTrue(AppHost.idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() == count, 8000));
        return grid;
    }

    private static Intent photo(Activity screen, int position) {
        GridView grid = screen.findViewById(R.id.xmultimedia_imagegrid_gridview);
        grid.performItemClick(grid.getChildAt(position), position, position);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The photostream as a module of the config without a category (as Alumni's photostream opens it). */
    private static Activity stream() {
        return Robolectric.buildActivity(Photostream.class, new Intent().putExtra("ModuleID", 1102)).setup().get();
    }

    @Test
    public void theInstagramModuleShowsItsPhotosAndAPhotosSlideItsCaptionAndLink() throws Exception {
        File data = data();
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(1102, "Instagram", 1, 1)));
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        tap(menu, "Instagram");
        Activity stream = AppHost.next(menu, 5000);
        assertEquals(Photostream.class, stream.getClass());
        grid(stream, 2);

        Intent full = photo(stream, 1);
        assertEquals(InstagramSlide.class.getName(), full.getComponent().getClassName());
        assertEquals(List.of(PAGES + "sunset.png", PAGES + "game.png"), full.getStringArrayListExtra("url"));
        Activity slide = Robolectric.buildActivity(InstagramSlide.class, full).setup().get();
        shows(slide, "Game day");
        shows(slide, "2/2");
        ((ViewPager) slide.findViewById(R.id.pager)).setCurrentItem(0);
        shows(slide, "Sunset over the lake");

        tap(slide, "View on Instagram");
        Intent post = shadowOf(slide).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, post.getAction());
        assertEquals("https://instagram.com/p/sunset", post.getDataString());
    }

    @Test
    public void categoriesListTheModulesFeedsAndOpenOne() throws Exception {
        data();
        Activity stream = stream();
        grid(stream, 4);
        tap(stream, "Categories");
        Activity categories = AppHost.next(stream, 5000);
        assertEquals(PhotostreamCategories.class, categories.getClass());
        shows(categories, "Team");
        assertEquals(List.of("Instagram", "Campus", "Team"), AppHost.texts(categories.findViewById(R.id.common_baseretreivelistactivity_list)));

        tap(categories, "Campus");
        Activity campus = AppHost.next(categories, 5000);
        assertEquals(1102, campus.getIntent().getIntExtra("ModuleID", 0));
        grid(campus, 1);
        assertEquals(List.of(PAGES + "quad.png"), photo(campus, 0).getStringArrayListExtra("url"));
    }

    @Test
    public void anotherInstagramFeedShownInTheSameScreenGivesItsOwnCaptions() throws Exception {
        data();
        ActivityController<Photostream> controller = Robolectric.buildActivity(Photostream.class,
                new Intent().putExtra("ModuleID", 1102).putExtra("categoryType", "Instagram").putExtra("categoryId", "5")).setup();
        grid(controller.get(), 2);
        controller.pause().newIntent(new Intent().putExtra("ModuleID", 1102).putExtra("categoryType", "Instagram")
                .putExtra("categoryId", "7")).resume();
        Intent full = photo(controller.get(), 0);
        assertEquals(List.of(PAGES + "win.png"), full.getStringArrayListExtra("url"));
        assertEquals(List.of("We won"), full.getStringArrayListExtra("captions"));
        assertEquals(List.of("https://instagram.com/p/win"), full.getStringArrayListExtra("links"));
    }

    @Test
    public void anEmptyPhotostreamSaysSo() throws Exception {
        data("", "");
        shows(stream(), "No Data");
    }

    @Test
    public void theWholeStreamShownAfterACategoryShowsEveryPhoto() throws Exception {
        data();
        ActivityController<Photostream> controller = Robolectric.buildActivity(Photostream.class,
                new Intent().putExtra("ModuleID", 1102).putExtra("categoryType", "Images").putExtra("categoryId", "6")).setup();
        grid(controller.get(), 1);
        controller.pause().newIntent(new Intent().putExtra("ModuleID", 1102)).resume();
        grid(controller.get(), 4);
        assertEquals(PAGES + "sunset.png", photo(controller.get(), 0).getStringArrayListExtra("url").get(0));
    }
}
