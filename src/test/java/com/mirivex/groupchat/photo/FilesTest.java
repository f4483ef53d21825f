package com.mirivex.groupchat.photo;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.mirivex.groupchat.message.MessagesTest;
import com.mirivex.groupchat.ui.activities.video.VideoUploaderActivity;
import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.R;
import com.videotrimmer.VideoTrimmerActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The Files tab of a group's Photos tab (launcher → Groups → Chess Club → Photos → Files): browse, open, add, play. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FilesTest {
    static final String FILES = "https://localhost:8443/files/";
    /** Ann (1) leads Chess Club (7), Bo (2) is a member; Ann has posted the rules (a PDF) and a clip (a video). */
    static final String DATA = "{\"users\":[{\"UserId\":\"1\",\"FirstName\":\"Ann\"},{\"UserId\":\"2\",\"FirstName\":\"Bo\"}],"
            + "\"groups\":[{\"GroupId\":\"7\",\"GroupIdentifier\":\"CHESS\",\"Name\":\"Chess Club\"}],"
            + "\"members\":[{\"GroupId\":\"7\",\"UserId\":\"1\",\"RoleLabel\":\"Leader\"},{\"GroupId\":\"7\",\"UserId\":\"2\",\"RoleLabel\":\"Member\"}],"
            + "\"messages\":[" + file(4, "Rules.pdf") + "," + file(5, "clip.mp4") + "]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void stopServer() {
        MessagesTest.stop();
    }

    static String file(int id, String name) {
        return "{\"MessageId\":\"" + id + "\",\"GroupId\":\"7\",\"UserId\":\"1\",\"attachmentTypeLabel\":\"attachment\","
                + "\"Attachment\":\"" + FILES + id + "_____" + name + "\"}";
    }

    /** Bo's Files tab. */
    private Activity filesTab() throws Exception {
        Activity tab = MessagesTest.openGroup(folder.newFolder(), DATA, "2", "Chess Club").get();
        tap(tab, "Photos");
        tap(tab, "Files");
        return tab;
    }

    /** What the add-file button's option starts (0 capture a video, 2 a file). */
    private static Intent addFile(Activity tab, int option) {
        tab.findViewById(R.id.iv_add_files).performClick();
        ((AlertDialog) AppHost.dialog("Upload a File", 5000)).getListView().performItemClick(null, option, option);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(tab).getNextStartedActivity();
    }

    /** Job 8: the group's files, from the files feed; one opened and downloaded from its served URL. */
    @Test
    public void theFilesTabListsTheFilesAndDownloadsOne() throws Exception {
        Activity tab = filesTab();
        shows(tab, "clip.mp4");
        tap(tab, "Rules.pdf");
        Activity viewer = AppHost.next(tab, 5000);
        shows(viewer, "Rules.pdf");
        tap(viewer, "Download");
        assertEquals("Downloading Rules.pdf", ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) viewer.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(FILES + "4_____Rules.pdf", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    /** Job 9: a file over key_post_max_size MB (8 unless the server says) gets the alert and is not sent. */
    @Test
    public void aFileOverTheSizeLimitIsNotSent() throws Exception {
        Activity tab = filesTab();
        Intent picker = addFile(tab, 2);
        File big = new File(tab.getFilesDir(), "Film.mov");
        Files.write(big.toPath(), new byte[9 << 20]);
        shadowOf(tab).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(tab, "com.talredex.Mirivex.fileprovider", big)));
        assertNotNull(AppHost.dialog("Files larger than 8MB are not supported", 5000));
        assertEquals("[]", AppHost.stored("group_messages_create_feed"));
    }

    /** Job 9: a video from the camera, trimmed and compressed (the stand-ins hand it on), is posted as a file and listed. */
    @Test
    public void aCapturedVideoIsPostedAsAFile() throws Exception {
        Activity tab = filesTab();
        shadowOf(tab.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent upload = addFile(tab, 0);
        Activity uploader = Robolectric.buildActivity(VideoUploaderActivity.class, upload).setup().get();
        Intent camera = shadowOf(uploader).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        AppHost.write(tab.getFilesDir(), "capture.mp4", "frames of a clip");
        shadowOf(uploader).receiveResult(camera, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(tab.getFilesDir(), "capture.mp4"))));
        Intent trim = shadowOf(uploader).getNextStartedActivity();
        Activity trimmer = Robolectric.buildActivity(VideoTrimmerActivity.class, trim).setup().get();
        shadowOf(uploader).receiveResult(trim, shadowOf(trimmer).getResultCode(), shadowOf(trimmer).getResultIntent());
        shadowOf(tab).receiveResult(upload, shadowOf(uploader).getResultCode(), shadowOf(uploader).getResultIntent());
        assertTrue(AppHost.idleUntil(() -> AppHost.stored("group_messages_create_feed").contains("frames of a clip"), 10000));
        assertTrue(AppHost.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // (the uploader answers 2 s after the reply)
            return AppHost.texts(tab.getWindow().getDecorView()).stream().anyMatch(text -> text.matches("VID_\\d{8}_\\d{6}\\.mp4"));
        }, 10000));
    }

    /** Job 10: a video file plays from its served URL. */
    @Test
    public void aVideoFilePlays() throws Exception {
        Activity tab = filesTab();
        tap(tab, "clip.mp4");
        Activity viewer = AppHost.next(tab, 5000);
        tap(viewer, "Play Video");
        VideoView video = AppHost.next(viewer, 5000).findViewById(R.id.videoview);
        assertEquals(FILES + "5_____clip.mp4", shadowOf(video).getVideoURIString());
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertTrue(video.isPlaying());
    }
}
