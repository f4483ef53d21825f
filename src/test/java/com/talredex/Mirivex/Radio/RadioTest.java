package com.talredex.Mirivex.Radio;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.row;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.submodules;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Radio.Activity.RadioActivity;

import java.io.File;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stub.StubServer;

/** The Radio module (21), opened from a sub-module row: the school's stream played, paused and stopped. */
@RunWith(RobolectricTestRunner.class)
public class RadioTest {
    static final String PAGES = "http://localhost:8089/pages/";
    /** The start of an MP3 frame and bytes that are no UTF-8, so only a byte-for-byte relay keeps them. */
    static final byte[] SOUND = {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0x64, 0x00, (byte) 0xC3, (byte) 0xA9, (byte) 0xFE, 0x0A, 0x00};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;
    private final int sdk = Build.VERSION.SDK_INT;
    /** What the host's media player was given and what it read from there. */
    private final List<String> given = new ArrayList<>();
    private final List<byte[]> read = new ArrayList<>();
    private Activity resources;

    @After
    public void stopServer() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        if (server != null) server.stop();
    }

    /**
     * The Resources module's row "Campus Radio" (module 21) with the playlist or stream URL, opened from the main menu;
     * beside it "Night Radio", a row with no URL.
     */
    private Activity radio(String url) throws Exception {
        File data = folder.newFolder();
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(36, "Resources", 1, 1)));
        AppHost.write(data, "subModuleConfigFeed/36.xml", submodules(36, row(1, "Campus Radio", "radio", "InCode", 21, url, "")
                + row(2, "Night Radio", "night", "InCode", 21, "", "")));
        AppHost.write(data, "pages/school.m3u", "#EXTM3U\n#EXTINF:-1,Campus Radio\n" + PAGES + "live.mp3\n" + PAGES + "backup.mp3\n");
        AppHost.write(data, "pages/school.pls", "[playlist]\nNumberOfEntries=1\nFile1=" + PAGES + "live.mp3\nTitle1=Campus Radio\n");
        AppHost.write(data, "pages/empty.m3u", "#EXTM3U\n");
        Files.write(new File(data, "pages/live.mp3").toPath(), SOUND);
        server = AppHost.startServer(data);
        // As the host's media player: it reads the URL it is given, and the host registers that URL.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String stream = ReflectionHelpers.getField(source, "dataSource");
            given.add(stream);
            try (InputStream in = new URL(stream).openStream()) {
                read.add(in.readAllBytes());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(600000, 500);
            ShadowMediaPlayer.addMediaInfo(source, info);
            return info;
        });
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        tap(menu, "Resources");
        resources = AppHost.next(menu, 5000);
        return open("Campus Radio");
    }

    private Activity open(String row) {
        tap(resources, row);
        Activity radio = AppHost.next(resources, 5000);
        assertEquals(RadioActivity.class, radio.getClass());
        return radio;
    }

    private static String status(Activity radio) {
        return ((TextView) radio.findViewById(R.id.radio_status)).getText().toString();
    }

    private static MediaPlayer player(Activity radio) {
        Object audio = ReflectionHelpers.getField(radio, "player");
        return ReflectionHelpers.getField(audio, "mediaPlayer");
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void theSchoolsStreamPlaysThroughTheProxyPausesAndStops() throws Exception {
        Activity radio = radio(PAGES + "school.m3u");
        shows(radio, "Campus Radio");
        assertEquals("Stopped", status(radio));
        // An old device (SDK 8), where AudioPlayer relays the stream through its local StreamProxy.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 8);
        View play = radio.findViewById(R.id.radio_play);
        play.performClick();
        assertTrue(AppHost.idleUntil(() -> !given.isEmpty(), 8000));
        assertEquals("Connecting...", status(radio));
        assertEquals(View.VISIBLE, radio.findViewById(R.id.radio_preparing).getVisibility());
        String proxied = given.get(0);
        assertTrue(proxied, proxied.matches("http://127\\.0\\.0\\.1:\\d+/" + PAGES.replace(".", "\\.") + "live\\.mp3"));
        assertArrayEquals(SOUND, read.get(0));
        assertEquals(DataSource.toDataSource(proxied), shadowOf(player(radio)).getDataSource());

        idleFor(500);
        assertEquals("Playing", status(radio));
        assertEquals(View.GONE, radio.findViewById(R.id.radio_preparing).getVisibility());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player(radio)).getState());

        play.performClick();
        assertEquals("Paused", status(radio));
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player(radio)).getState());
        play.performClick();
        assertEquals("Playing", status(radio));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player(radio)).getState());

        radio.findViewById(R.id.radio_stop).performClick();
        assertEquals("Stopped", status(radio));
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player(radio)).getState());
        // The proxy is gone with the stream.
        int port = Integer.parseInt(proxied.replaceAll("http://127\\.0\\.0\\.1:(\\d+)/.*", "$1"));
        try (Socket socket = new Socket("127.0.0.1", port)) {
            throw new AssertionError("proxy still listening on " + port);
        } catch (ConnectException expected) {
            // closed
        }
    }

    /** A .pls playlist is read for its File1 stream; a device past SDK 8 gives it to the player itself. */
    @Test
    public void aPlsPlaylistPlaysItsFirstFileDirectly() throws Exception {
        Activity radio = radio(PAGES + "school.pls");
        radio.findViewById(R.id.radio_play).performClick();
        assertTrue(AppHost.idleUntil(() -> !given.isEmpty(), 8000));
        assertEquals(List.of(PAGES + "live.mp3"), given);
        assertArrayEquals(SOUND, read.get(0));
        idleFor(500);
        assertEquals("Playing", status(radio));
    }

    /** A stream that fails while playing stops; play then connects to it again. */
    @Test
    public void afterAStreamErrorPlayConnectsAgain() throws Exception {
        ShadowMediaPlayer.MediaInfo live = new ShadowMediaPlayer.MediaInfo(600000, 500);
        live.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PAGES + "live.mp3"), live);
        Activity radio = radio(PAGES + "school.pls");
        View play = radio.findViewById(R.id.radio_play);
        play.performClick();
        assertTrue(AppHost.idleUntil(() -> shadowOf(player(radio)).getState() == ShadowMediaPlayer.State.PREPARING, 8000));
        idleFor(500);
        assertEquals("Playing", status(radio));
        idleFor(1500);
        assertEquals("Stopped", status(radio));

        play.performClick();
        assertTrue(AppHost.idleUntil(() -> shadowOf(player(radio)).getState() == ShadowMediaPlayer.State.PREPARING, 8000));
        idleFor(500);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player(radio)).getState());
        assertEquals("Playing", status(radio));
    }

    /** A playlist without a stream offers a player from the store; a row with no URL has nothing to play. */
    @Test
    public void aPlaylistWithoutAStreamOrNoUrlPlaysNothing() throws Exception {
        Activity radio = radio(PAGES + "empty.m3u");
        radio.findViewById(R.id.radio_play).performClick();
        assertNotNull(AppHost.dialog(radio.getString(R.string.audio_problem_msg), 8000));
        assertEquals("Stopped", status(radio));
        assertEquals(View.GONE, radio.findViewById(R.id.radio_preparing).getVisibility());
        assertTrue(given.isEmpty());

        radio = open("Night Radio");
        shows(radio, "No radio stream available");
        assertFalse(radio.findViewById(R.id.radio_play).isEnabled());
        assertFalse(radio.findViewById(R.id.radio_stop).isEnabled());
    }
}
