package com.talredex.Mirivex.XMultimedia;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.GlobalShare.ShareTest;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.XMultimedia.Activity.DetailVideo;
import com.talredex.Mirivex.XMultimedia.Activity.DetailVimeo;
import com.talredex.Mirivex.XMultimedia.Activity.Multimedia;
import com.talredex.Mirivex.XMultimedia.Activity.VideoList;
import com.talredex.Mirivex.XMultimedia.Activity.VimeoList;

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
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** YouTube (modules 1006, 2008) and Vimeo videos: the list, a video's details, playing it, sharing it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class VideosTest {
    static final String HOST = "https://localhost:8443/";
    static final String OPEN_HOUSE = "{\"title\":\"Open house\",\"content\":\"A tour of the campus\",\"link\":\"" + HOST
            + "pages/open.mp4\",\"videoThumbnails\":\"" + HOST + "pages/open.jpg\",\"videoViewCount\":\"120\",\"likeCount\":\"5\","
            + "\"dislikeCount\":\"1\",\"rating\":{\"average\":\"3.9\"}}";
    static final String GAME = "{\"title\":\"Game day\",\"content\":\"Highlights\",\"link\":\"" + HOST + "pages/game.mp4\"}";
    static final String FINAL = "{\"id\":123,\"title\":\"The final\",\"description\":\"Both halves<br />in full\",\"url\":\"https://vimeo.com/123\","
            + "\"thumbnail_medium\":\"" + HOST + "pages/f.jpg\",\"thumbnail_large\":\"" + HOST + "pages/fl.jpg\","
            + "\"stats_number_of_plays\":100,\"stats_number_of_likes\":5,\"duration\":3725}";
    static final String CONCERT = "{\"id\":124,\"title\":\"Concert\",\"description\":\"\",\"url\":\"https://vimeo.com/124\",\"thumbnail_large\":\"\"}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** The multimedia feed with the given FEEDs, a config naming the module, and the given videos (YouTube and Vimeo JSON). */
    private void data(int module, String name, String feeds, String youtube, String vimeo) throws Exception {
        File data = folder.newFolder();
        AppHost.write(data, "multimediaFeed.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><MULTIMEDIA>" + feeds + "</MULTIMEDIA>");
        AppHost.write(data, "users_json.php", youtube);
        AppHost.write(data, "videos.json", vimeo);
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(module, name, 1, 1)));
        server = AppHost.startServer(data);
    }

    static String feed(String name, String type, int id, String url) {
        return "<FEED default=\"1\"><NAME>" + name + "</NAME><TYPE>" + type + "</TYPE><ID>" + id + "</ID><URL>" + url + "</URL></FEED>";
    }

    static final String YOUTUBE = feed("Campus videos", "YouTube", 5, HOST + "yt/users.php?u=school");
    static final String VIMEO = feed("Vimeo", "Vimeo", 6, HOST + "vimeo/videos.xml");

    /** The screen the main menu's entry opens: the launcher, then a tap on the menu. */
    private static Activity fromMenu(String entry) {
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        tap(menu, entry);
        return AppHost.next(menu, 5000);
    }

    private static Activity opens(Activity screen, String text) {
        tap(screen, text);
        return AppHost.next(screen, 5000);
    }

    /** Star i of the details is full. */
    private static boolean full(Activity details, int star) {
        ImageView view = details.findViewById(star);
        return shadowOf(view.getBackground()).getCreatedFromResId() == R.drawable.full_star;
    }

    @Test
    public void theModuleListsTheVideosOfTheFeedsDefaultYouTubeFeed() throws Exception {
        data(1006, "Videos", YOUTUBE, "[" + OPEN_HOUSE + "," + GAME + "]", "[]");
        Activity list = fromMenu("Videos");
        assertEquals(VideoList.class, list.getClass());
        shows(list, "Game day");
        // a video without counts or rating: no views, no star, none liked
        assertEquals(List.of("Open house", "120 Views", "5", "1", "Game day", "0", "0"),
                AppHost.texts(list.findViewById(R.id.recycler_view)));
        View open = (View) AppHost.find(list.getWindow().getDecorView(), "Open house").getParent().getParent();
        View game = (View) AppHost.find(list.getWindow().getDecorView(), "Game day").getParent().getParent();
        assertEquals(View.VISIBLE, open.findViewById(R.id.xmultimedia_videolist_star1).getVisibility());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.xmultimedia_videolist_star1).getVisibility());
    }

    @Test
    public void aVideoShowsItsDetailsAndPlaysByItsUrl() throws Exception {
        data(1006, "Videos", YOUTUBE, "[" + OPEN_HOUSE + "," + GAME + "]", "[]");
        Activity details = opens(fromMenu("Videos"), "Open house");
        assertEquals(DetailVideo.class, details.getClass());
        List<String> texts = AppHost.texts(details.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Videos", "Open house", "120 views", "5", "1", "A tour of the campus")));
        // an average of 3.9 lights three stars
        assertTrue(full(details, R.id.xmultimedia_detailvideo_star3));
        assertTrue(!full(details, R.id.xmultimedia_detailvideo_star4));

        details.findViewById(R.id.xmultimedia_detailvideo_playButton).performClick();
        Intent play = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(HOST + "pages/open.mp4", play.getDataString());
    }

    @Test
    public void aVideoIsSharedByEmail() throws Exception {
        data(1006, "Videos", YOUTUBE, "[" + OPEN_HOUSE + "," + GAME + "]", "[]");
        Activity details = opens(fromMenu("Videos"), "Open house");
        details.findViewById(R.id.common_topbar_sharebutton).performClick();
        assertEquals(List.of("Share this video", "Twitter", "Email", "Text message", "More"), ShareTest.shown(ShadowDialog.getLatestDialog()));
        Intent mail = ShareTest.chosen(ShareTest.pick(details, "Email"), "Send mail...");
        String app = details.getString(R.string.app_name);
        assertEquals("I've shared a video with you from the " + app + " Mobile App", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Check out the video from " + app + "\n\n" + HOST + "pages/open.mp4", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aFeedOfOneVideoOpensItDirectly() throws Exception {
        data(2008, "Game", YOUTUBE, "[" + GAME + "]", "[]");
        Activity list = fromMenu("Game");
        Activity details = AppHost.next(list, 5000);
        assertTrue(list.isFinishing());
        assertEquals(DetailVideo.class, details.getClass());
        List<String> texts = AppHost.texts(details.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Game day", "0 views", "Highlights")));
        assertTrue(!full(details, R.id.xmultimedia_detailvideo_star1));
    }

    @Test
    public void withoutAYouTubeFeedTheListSaysSoAndCloses() throws Exception {
        data(1006, "Videos", VIMEO, "[]", "[]");
        Activity list = fromMenu("Videos");
        assertTrue(AppHost.idleUntil(list::isFinishing, 8000));
        assertEquals("No Videos Available", ShadowToast.getTextOfLatestToast());
    }

    /** The Vimeo list, opened from the multimedia menu (module 10). */
    private Activity vimeo(String videos) throws Exception {
        data(10, "Multimedia", YOUTUBE + VIMEO, "[" + OPEN_HOUSE + "]", videos);
        Activity menu = fromMenu("Multimedia");
        assertEquals(Multimedia.class, menu.getClass());
        return opens(menu, "Vimeo");
    }

    @Test
    public void theMultimediaMenuOpensTheYouTubeFeedAsJson() throws Exception {
        data(10, "Multimedia", YOUTUBE + VIMEO, "[" + OPEN_HOUSE + "," + GAME + "]", "[]");
        Activity list = opens(fromMenu("Multimedia"), "Campus videos");
        assertEquals(VideoList.class, list.getClass());
        shows(list, "Game day");
        shows(list, "120 Views");
    }

    @Test
    public void vimeoListsTheVideosWithViewsAndDuration() throws Exception {
        Activity list = vimeo("[" + FINAL + "," + CONCERT + "]");
        assertEquals(VimeoList.class, list.getClass());
        shows(list, "Concert");
        // a video without plays or duration: neither shows
        assertEquals(List.of("The final", "100 Views", "1:02:05", "Concert"),
                AppHost.texts(list.findViewById(R.id.common_baseretreivelistactivity_list)));
    }

    @Test
    public void aVimeoVideoShowsItsDetailsPlaysInThePlayerAndIsShared() throws Exception {
        Activity details = opens(vimeo("[" + FINAL + "," + CONCERT + "]"), "The final");
        assertEquals(DetailVimeo.class, details.getClass());
        List<String> texts = AppHost.texts(details.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("The final", "100 Views", "5 Likes", "Both halvesin full")));

        details.findViewById(R.id.xmultimedia_detailvimeo_playButton).performClick();
        Intent play = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("https://player.vimeo.com/video/123?autoplay=1", play.getDataString());

        details.findViewById(R.id.common_topbar_sharebutton).performClick();
        Intent mail = ShareTest.chosen(ShareTest.pick(details, "Email"), "Send mail...");
        assertEquals("Watch this, ", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Watch this,  The final Both halvesin full https://vimeo.com/123", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aVimeoVideoWithoutLikesHidesThem() throws Exception {
        Activity details = opens(vimeo("[" + FINAL + "," + CONCERT + "]"), "Concert");
        assertEquals(View.INVISIBLE, details.findViewById(R.id.xmultimedia_detailvimeo_likes).getVisibility());
        assertTrue(AppHost.texts(details.getWindow().getDecorView()).contains("0 Views"));
    }

    @Test
    public void anEmptyVimeoFeedSaysThereIsNoData() throws Exception {
        Activity list = vimeo("[]");
        assertEquals(List.of(list.getString(R.string.noDataMessage), "Cancel", "Retry"),
                ShareTest.shown(AppHost.dialog(list.getString(R.string.noDataMessage), 8000)));
    }

    @Test
    public void anEmptyVimeoFeedStopsItsSpinner() throws Exception {
        Activity list = vimeo("[]");
        AppHost.dialog(list.getString(R.string.noDataMessage), 8000);
        assertEquals(View.GONE, list.findViewById(R.id.common_baseframe_Progress).getVisibility());
    }
}
