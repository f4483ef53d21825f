package com.talredex.Mirivex.XMultimedia;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static com.talredex.Mirivex.XMultimedia.MultimediaMenuTest.PAGES;
import static com.talredex.Mirivex.XMultimedia.MultimediaMenuTest.feed;
import static com.talredex.Mirivex.XMultimedia.MultimediaMenuTest.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.XMultimedia.Activity.ItemDisplayer;
import com.talredex.Mirivex.XMultimedia.Activity.ItemDisplayerDetails;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import stub.StubServer;

/** Podcasts and media (ItemDisplayer): a media sub-feed of Multimedia; audio plays in the app, PDFs download, others show details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PodcastTest {
    static final String EPISODE = PAGES + "ep1.mp3";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** The podcast list opened from the Multimedia menu of module 10. */
    private Activity podcasts() throws Exception {
        File data = folder.newFolder();
        AppHost.write(data, "pages/ep1.mp3", "ID3 episode one");
        AppHost.write(data, "pages/notes.pdf", "%PDF-1.4 show notes");
        server = AppHost.startServer(data);
        Activity multimedia = MultimediaMenuTest.open(data, feed("Podcasts", "Media", 4, "",
                item("ITEM", "Episode 1", EPISODE, "2025-03-01 10:00:00")
                + item("ITEM", "Show notes", PAGES + "notes.pdf", "")
                + item("ITEM", "Open day", PAGES + "open.html", "2025-03-07 14:05:00")
                + item("ITEM", "Episode 2", PAGES + "ep2.m4a", "")));
        tap(multimedia, "Podcasts");
        Activity podcasts = AppHost.next(multimedia, 5000);
        assertEquals(ItemDisplayer.class, podcasts.getClass());
        shows(podcasts, "Episode 2");
        return podcasts;
    }

    private static View row(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.common_baseretreivelistactivity_list);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static int shownButton(View row) {
        return shadowOf(row.findViewById(R.id.common_podcast_play).getBackground()).getCreatedFromResId();
    }

    /** The media player the screen's AudioPlayer plays through. */
    private static MediaPlayer player(Activity screen) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "audioPlayer"), "mediaPlayer");
    }

    @Test
    public void anAudioRowPlaysAndPausesInTheApp() throws Exception {
        // The host's media player knows the stream (Robolectric's stands in for it).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(EPISODE), new ShadowMediaPlayer.MediaInfo(60000, 100));
        Activity podcasts = podcasts();
        shows(podcasts, "Sat, Mar 01 2025");
        assertEquals(R.drawable.playbutton, shownButton(row(podcasts, 0)));
        assertEquals(R.drawable.playbutton, shownButton(row(podcasts, 3)));
        assertNull(row(podcasts, 2).findViewById(R.id.common_podcast_play));

        // While the stream prepares (100 ms) the row shows the loader, then the pause button.
        row(podcasts, 0).findViewById(R.id.common_podcast_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(View.VISIBLE, row(podcasts, 0).findViewById(R.id.common_podcast_loadingplayer).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(R.drawable.pausebutton, shownButton(row(podcasts, 0)));
        assertTrue(player(podcasts).isPlaying());

        row(podcasts, 0).findViewById(R.id.common_podcast_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(R.drawable.playbutton, shownButton(row(podcasts, 0)));
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player(podcasts)).getState());
        row(podcasts, 0).findViewById(R.id.common_podcast_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(R.drawable.pausebutton, shownButton(row(podcasts, 0)));
        assertTrue(player(podcasts).isPlaying());
    }

    @Test
    public void aPdfIsDownloaded() throws Exception {
        Activity podcasts = podcasts();
        tap(podcasts, "Show notes");
        Intent[] viewer = new Intent[1];
        assertTrue(AppHost.idleUntil(() -> (viewer[0] = shadowOf(podcasts).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(viewer[0].getAction()), 8000));
        assertTrue(viewer[0].getDataString(), viewer[0].getDataString().endsWith("notes.pdf"));
        File saved = new File(ApplicationController.ImageCacheDir, "notes.pdf");
        assertEquals("%PDF-1.4 show notes", new String(Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void anotherItemOpensItsDetails() throws Exception {
        Activity podcasts = podcasts();
        tap(podcasts, "Open day");
        Activity details = AppHost.next(podcasts, 5000);
        assertEquals(ItemDisplayerDetails.class, details.getClass());
        shows(details, "Open day");
        shows(details, "Fri, 07 Mar 2025 02:05 PM");
        WebView page = details.findViewById(R.id.common_newsdetails_Content);
        assertEquals(PAGES + "open.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aNoonItemShowsItsTimeAfterNoon() throws Exception {
        File data = folder.newFolder();
        server = AppHost.startServer(data);
        Activity multimedia = MultimediaMenuTest.open(data, feed("Podcasts", "Media", 4, "",
                item("ITEM", "Lunch talk", PAGES + "talk.html", "2025-03-07 12:30:00")));
        tap(multimedia, "Podcasts");
        Activity podcasts = AppHost.next(multimedia, 5000);
        tap(podcasts, "Lunch talk");
        Activity details = AppHost.next(podcasts, 5000);
        shows(details, "Fri, 07 Mar 2025 12:30 PM");
    }
}
