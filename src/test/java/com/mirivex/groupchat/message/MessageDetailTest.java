package com.mirivex.groupchat.message;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.open;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.ui.activities.message.MessageDetailActivity;
import com.mirivex.groupchat.ui.activities.message.RemovedCommentsActivity;
import com.mirivex.groupchat.ui.activities.photo.ImagePreviewActivity;
import com.mirivex.groupchat.ui.activities.photo.MultipleImagePickerActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.fcm.MirivexFirebaseMessagingService;
import com.talredex.Mirivex.fcm.PushTest;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stub.StubServer;

/** A message's thread: comments (text and photo), their edit and removal, the message's deletion, the responses setting. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MessageDetailTest {
    /**
     * Ann leads Chess Club (comments and direct replies, "4"), where Bo posted a message that Cy commented on; Bo leads
     * Go Club (direct replies only, "1") and Quiet Club (no responses, "0"), where Ann is a member.
     */
    static final String DATA = "{\"users\":[" + user(1, "Ann") + "," + user(2, "Bo") + "," + user(3, "Cy") + "],\"groups\":["
            + group(7, "Chess Club", 4) + "," + group(8, "Go Club", 1) + "," + group(9, "Quiet Club", 0) + "],\"members\":["
            + member(7, 1, "Leader") + "," + member(7, 2, "Member") + "," + member(7, 3, "Member") + ","
            + member(8, 2, "Leader") + "," + member(8, 1, "Member") + "," + member(9, 2, "Leader") + "," + member(9, 1, "Member")
            + "],\"messages\":[" + message(1, 7, "Practice at 5") + "," + message(2, 8, "Bring boards") + ","
            + message(3, 9, "No school today") + "],\"comments\":[{\"MessageCommentId\":\"1\",\"MessageId\":\"1\",\"GroupId\":\"7\","
            + "\"UserId\":\"3\",\"Comment\":\"I will be there\",\"IsModified\":\"0\",\"CreatedOnTimeStamp\":1}]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;
    private File data;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    static String user(int id, String name) {
        return "{\"UserId\":\"" + id + "\",\"FirstName\":\"" + name + "\",\"LastName\":\"Lee\",\"Email\":\"" + name + "@x.edu\"}";
    }

    static String group(int id, String name, int replies) {
        return "{\"GroupId\":\"" + id + "\",\"GroupIdentifier\":\"G" + id + "\",\"Name\":\"" + name + "\",\"IsDirectRepliesOn\":\"" + replies + "\"}";
    }

    static String member(int gid, int uid, String role) {
        return "{\"GroupId\":\"" + gid + "\",\"UserId\":\"" + uid + "\",\"RoleLabel\":\"" + role + "\"}";
    }

    static String message(int id, int gid, String text) {
        return "{\"MessageId\":\"" + id + "\",\"GroupId\":\"" + gid + "\",\"UserId\":\"2\",\"msgAdmin\":\"2\",\"FirstName\":\"Bo\","
                + "\"LastName\":\"Lee\",\"Message\":\"" + text + "\",\"CreatedOnTimeStamp\":1700000000}";
    }

    /** Launcher → Groups → the group, signed in as uid: its messages tab (name null: the group list). */
    private Activity group(String uid, String name) throws Exception {
        if (server == null) {
            data = folder.newFolder();
            AppHost.write(data, "groupchat.json", DATA);
            server = AppHost.startServer(data);
        }
        DataManager.getInstance().setString("key_uid", uid);
        Constants.GroupUID = uid;
        Activity menu = PushTest.menu(data, "", LauncherTest.module(82, "Groups", 1, 1));
        tap(menu, "Groups");
        Activity list = AppHost.next(menu, 10000);
        if (name == null) return list;
        tap(list, name);
        return AppHost.next(list, 10000);
    }

    /** The messages tab → the message's thread. */
    private Activity thread(String uid, String group, String text) throws Exception {
        Activity tabs = group(uid, group);
        tap(tabs, text);
        Activity detail = AppHost.next(tabs, 10000);
        assertEquals(MessageDetailActivity.class, detail.getClass());
        shows(detail, text);
        return detail;
    }

    private static void send(Activity detail, String text) {
        ((EditText) detail.findViewById(R.id.et_message)).setText(text);
        detail.findViewById(R.id.tv_message_reply).performClick();
    }

    /** The edit/remove menu of the comment row that shows the text (null: the message's own), and its item tapped. */
    private static void menuItem(Activity detail, String text, int item) {
        if (text != null) shows(detail, text);
        View row = text == null ? null : AppHost.find(detail.getWindow().getDecorView(), text);
        View edit = text == null ? detail.findViewById(R.id.iv_edit) : null;
        while (edit == null) {
            row = (View) row.getParent();
            edit = row.findViewById(R.id.iv_comments_edit);
        }
        edit.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    private static void click(String dialogText, int button) {
        Dialog dialog = AppHost.dialog(dialogText, 8000);
        assertNotNull(dialogText, dialog);
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String call(String feed) throws Exception {
        try (InputStream in = new URL("http://localhost:8089/groups/v1/" + feed).openStream()) {
            return new String(in.readAllBytes());
        }
    }

    @Test
    public void commentEditAndDeleteInAThreadThenDeleteTheMessage() throws Exception {
        Activity detail = thread("2", "Chess Club", "Practice at 5");
        shows(detail, "I will be there");
        send(detail, "See you all");
        shows(detail, "See you all");
        shows(detail, "2 Comments");

        menuItem(detail, "See you all", R.id.tv_edit);
        assertEquals("Update", ((android.widget.TextView) detail.findViewById(R.id.tv_message_reply)).getText().toString());
        send(detail, "See you all at 5");
        shows(detail, "See you all at 5");

        menuItem(detail, "See you all at 5", R.id.tv_remove);
        click("Are you sure you want to delete the comment?", DialogInterface.BUTTON_POSITIVE);
        shows(detail, "1 Comment");
        assertFalse(AppHost.texts(detail.getWindow().getDecorView()).contains("See you all at 5"));

        menuItem(detail, null, R.id.tv_remove);
        click("Are you sure you want to delete the message?", DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppHost.idleUntil(detail::isFinishing, 8000));
        assertFalse(call("group_messages_list_feed?uid=2&gid=7").contains("Practice at 5"));
    }

    /** A push opens a message by its id; a leader removes a member's comment and views it; what the server refuses. */
    @Test
    public void aPushOpensAMessageWhereALeaderRemovesACommentAndViewsIt() throws Exception {
        shows(group("1", null), "Chess Club");
        MirivexFirebaseMessagingService service = Robolectric.buildService(MirivexFirebaseMessagingService.class).create().get();
        Activity tabs = open(PushTest.opened(PushTest.push(service, "gi", "G7", "type", "3", "mid", "1", "subtitle", "Bo commented")));
        Activity detail = AppHost.next(tabs, 8000);
        assertEquals(MessageDetailActivity.class, detail.getClass());
        shows(detail, "Practice at 5");
        menuItem(detail, "I will be there", R.id.tv_remove);
        click("Are you sure you want to delete the comment?", DialogInterface.BUTTON_POSITIVE);
        shows(detail, "This comment was removed.");
        tap(detail, "View >");
        Activity removed = AppHost.next(detail, 8000);
        assertEquals(RemovedCommentsActivity.class, removed.getClass());
        shows(removed, "I will be there");

        // Cy neither wrote the message nor leads; an empty comment; a group without responses
        assertTrue(call("group_messages_events_delete?gid=7&uid=3&t=1&id=1").contains("\"rc\":1"));
        assertTrue(call("group_comments_delete?gid=7&uid=3&cid=1").contains("\"rc\":1"));
        assertTrue(call("group_comment_post?gid=7&uid=3&msid=1&cmt=%20&mat=a").contains("Please enter a comment."));
        assertTrue(call("group_comment_post?gid=9&uid=1&msid=3&cmt=Hi&mat=a").contains("Comments are turned off in this group."));
    }

    @Test
    public void commentWithAPhotoFromTheLibraryOrTheCamera() throws Exception {
        Activity detail = thread("3", "Chess Club", "Practice at 5");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        detail.findViewById(R.id.tv_message_reply).performClick();
        AlertDialog choose = (AlertDialog) AppHost.dialog("Choose from Library", 8000);
        choose.getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(detail).getNextStartedActivity();
        assertEquals(MultipleImagePickerActivity.class.getName(), pick.getComponent().getClassName());

        File photo = folder.newFile("board.jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("images", photo.getPath()).putExtra("images_path", Uri.fromFile(photo).toString()));
        upload(detail, "2 Comments");
        assertTrue(AppHost.stored("group_comment_post").contains("board.jpg"));
        View image = detail.findViewById(R.id.comments_layout).findViewById(R.id.layout_two_images);
        ((android.view.ViewGroup) image).getChildAt(0).performClick();
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("https://localhost:8443/groups/photos/comment_2.jpg", preview.getStringExtra("image"));
        try (InputStream in = new URL(preview.getStringExtra("image")).openStream()) {
            assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
        }

        // the camera, which writes the photo where it is told
        ComponentName app = new ComponentName("com.camera", "com.camera.Camera");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, capture);
        detail.findViewById(R.id.tv_message_reply).performClick();
        ((AlertDialog) AppHost.dialog("Take Photo", 8000)).getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(detail).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        java.nio.file.Files.write(new File((String) ReflectionHelpers.getField(detail, "mCurrentPhotoPath")).toPath(), new byte[]{4});
        shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);
        upload(detail, "3 Comments");
    }

    /** The confirm dialog's Upload, until the thread shows the count (the upload's answer is handled two seconds later). */
    private static void upload(Activity detail, String count) {
        click("Upload", DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppHost.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return AppHost.find(detail.getWindow().getDecorView(), count) != null;
        }, 10000));
    }

    /** "1": a reply goes to the author as a direct message; "0": no replies, no comment count. */
    @Test
    public void theResponsesSettingSendsRepliesAsDirectMessagesOrNone() throws Exception {
        Activity detail = thread("1", "Go Club", "Bring boards");
        send(detail, "Which boards?");
        assertTrue(AppHost.idleUntil(detail::isFinishing, 8000));
        String sent = AppHost.stored("group_send_direct_message_feed");
        assertTrue(sent, sent.contains("\"to\":\"2\"") && sent.contains("\"rmid\":\"2\"") && sent.contains("\"idm\":\"1\""));

        Activity quiet = thread("1", "Quiet Club", "No school today");
        assertEquals(View.GONE, quiet.findViewById(R.id.tv_comments).getVisibility());
        assertEquals(View.GONE, quiet.findViewById(R.id.message_bottom_bar).getVisibility());
    }
}
