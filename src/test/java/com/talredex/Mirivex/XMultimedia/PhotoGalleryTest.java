package com.talredex.Mirivex.XMultimedia;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.GlobalShare.ShareTest;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.XMultimedia.Activity.ImageGrid;
import com.talredex.Mirivex.XMultimedia.Activity.Slide;

import java.io.File;
import java.nio.file.Files;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** Photo galleries (modules 1004, 1005): the grid of a gallery or a Flickr feed, a photo full screen, saved, as wallpaper, shared. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoGalleryTest {
    static final String PAGES = "https://localhost:8443/pages/";

    /** A small solid PNG of that width and height. */
    static byte[] png(int width, int height) throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    static String image(String name, String caption) {
        return "<IMAGE><TITLE>" + name + "</TITLE><CAPTION>" + caption + "</CAPTION><HIGHRESLINK>" + PAGES + name + ".png</HIGHRESLINK>"
                + "<LOWRESLINK>" + PAGES + name + ".png</LOWRESLINK></IMAGE>";
    }

    static String flickrItem(String name, String caption) {
        return "<item><title>" + name + "</title><pubDate>Sat, 01 Mar 2025 10:00:00 -0000</pubDate><media:title>" + caption + "</media:title>"
                + "<media:content url=\"" + PAGES + name + "_b.jpg\"/><media:thumbnail url=\"" + PAGES + name + "_s.jpg\"/></item>";
    }

    /** The menu of a config naming the gallery (1004) and the Flickr feed (1005), with the gallery's images. */
    private Activity menu(String images) throws Exception {
        File data = folder.newFolder();
        new File(data, "pages").mkdirs();
        for (String name : List.of("gym", "lab", "quad"))
            Files.write(new File(data, "pages/" + name + ".png").toPath(), png(4, 3));
        AppHost.write(data, "multimediaFeed/1004.xml", "<MULTIMEDIA><FEED default=\"0\"><NAME>Podcasts</NAME><TYPE>Media</TYPE><ID>4</ID></FEED>"
                + "<FEED default=\"1\"><NAME>Campus</NAME><TYPE>Images</TYPE><ID>3</ID>" + images + "</FEED></MULTIMEDIA>");
        AppHost.write(data, "multimediaFeed/1005.xml", "<MULTIMEDIA><FEED default=\"1\"><NAME>Flickr</NAME><TYPE>Flickr</TYPE><ID>7</ID>"
                + "<URL>" + PAGES + "flickr.xml</URL></FEED></MULTIMEDIA>");
        AppHost.write(data, "pages/flickr.xml", "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>Campus on Flickr</title>"
                + "<link>https://www.flickr.com/photos/campus/</link>" + flickrItem("dorm", "Dorm at dusk") + flickrItem("gate", "Main gate") + "</channel></rss>");
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(1004, "Photos", 1, 1)
                + LauncherTest.module(1005, "Flickr", 1, 2)));
        server = AppHost.startServer(data);
        return AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
    }

    private Activity menu() throws Exception {
        return menu(image("gym", "New gym") + image("lab", "Science lab") + image("quad", "The quad"));
    }

    /** The grid of the screen once it shows that many photos, each told by its caption. */
    private static List<String> grid(Activity screen, int count) {
        GridView grid = screen.findViewById(R.id.xmultimedia_imagegrid_gridview);
        assertTrue(AppHost.idleUntil(() -> grid.getChildCount() == count, 8000));
        List<String> captions = new ArrayList<>();
        for (int i = 0; i < count; i++)
            captions.add(String.valueOf(grid.getChildAt(i).getContentDescription()));
        return captions;
    }

    private static Activity photo(Activity screen, int position) {
        GridView grid = screen.findViewById(R.id.xmultimedia_imagegrid_gridview);
        grid.performItemClick(grid.getChildAt(position), position, position);
        Activity slide = AppHost.next(screen, 5000);
        assertEquals(Slide.class, slide.getClass());
        return slide;
    }

    private static String count(Activity slide) {
        return ((TextView) slide.findViewById(R.id.tv_photo_count)).getText().toString();
    }

    @Test
    public void theGalleryShowsItsPhotosAndOneOpensFullScreenToSwipeThrough() throws Exception {
        Activity menu = menu();
        tap(menu, "Photos");
        Activity gallery = AppHost.next(menu, 5000);
        assertEquals(ImageGrid.class, gallery.getClass());
        assertEquals(List.of("New gym", "Science lab", "The quad"), grid(gallery, 3));

        Activity slide = photo(gallery, 1);
        assertEquals("2/3", count(slide));
        assertTrue(AppHost.texts(slide.getWindow().getDecorView()).contains("Photos"));
        ViewPager pager = slide.findViewById(R.id.pager);
        pager.setCurrentItem(2);
        assertEquals("3/3", count(slide));
    }

    @Test
    public void theFlickrFeedShowsItsPhotosWithTheirCaptionsAndLargerImages() throws Exception {
        Activity menu = menu();
        tap(menu, "Flickr");
        Activity flickr = AppHost.next(menu, 5000);
        assertEquals(ImageGrid.class, flickr.getClass());
        assertEquals(List.of("Dorm at dusk", "Main gate"), grid(flickr, 2));

        GridView grid = flickr.findViewById(R.id.xmultimedia_imagegrid_gridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent full = shadowOf(flickr).getNextStartedActivity();
        assertEquals(List.of(PAGES + "dorm_z.jpg", PAGES + "gate_z.jpg"), full.getStringArrayListExtra("url"));
    }

    /** The entry of the slide's photo menu (its share button) that the user taps. */
    private static void choose(Activity slide, String entry) {
        slide.findViewById(R.id.common_topbar_sharebutton).performClick();
        AppHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), entry).performClick();
    }

    @Test
    public void aPhotoIsSavedToThePicturesSetAsWallpaperAndShared() throws Exception {
        Activity menu = menu();
        tap(menu, "Photos");
        Activity gallery = AppHost.next(menu, 5000);
        grid(gallery, 3);
        Activity slide = photo(gallery, 0);
        ((ViewPager) slide.findViewById(R.id.pager)).setCurrentItem(1);
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");

        choose(slide, "Save photo");
        assertTrue(AppHost.idleUntil(() -> "This Photo has been saved in your photo gallery".equals(ShadowToast.getTextOfLatestToast()), 8000));
        File[] saved = pictures.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("Mirivex_") && saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);

        choose(slide, "Set as wallpaper");
        assertTrue(AppHost.idleUntil(() -> "Photo set in your Wallpaper".equals(ShadowToast.getTextOfLatestToast()), 8000));
        WallpaperManager wallpaper = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(4, shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());

        choose(slide, "Share");
        Intent mail = ShareTest.chosen(ShareTest.pick(slide, "Email"), "Send mail...");
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + PAGES + "lab.png"));
    }

    @Test
    public void aGalleryWithoutPhotosSaysSo() throws Exception {
        Activity menu = menu("");
        tap(menu, "Photos");
        Activity gallery = AppHost.next(menu, 5000);
        shows(gallery, "No Data");
    }

    @Test
    public void aSlideStartedWithoutExtrasCloses() {
        assertTrue(Robolectric.buildActivity(Slide.class).setup().get().isFinishing());
    }
}
