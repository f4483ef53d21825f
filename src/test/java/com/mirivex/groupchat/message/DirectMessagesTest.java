package com.mirivex.groupchat.message;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.ui.activities.member.SelectMemberActivity;
import com.mirivex.groupchat.ui.activities.message.DirectMessageActivity;
import com.mirivex.groupchat.ui.activities.message.DirectMessageMembersListActivity;
import com.mirivex.groupchat.ui.activities.message.DirectMessageSessionActivity;
import com.mirivex.groupchat.ui.activities.photo.MultipleImagePickerActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** Direct messages of a group: to a leader or a member, a thread's days, replies, people, badge and deletion. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class DirectMessagesTest {
    private static final long NOW = System.currentTimeMillis();

    /** Ann leads Chess Club, Bo and Cy are members; Ann wrote to Bo yesterday, Bo answered today. */
    static final String DATA = "{\"users\":[" + user(1, "Ann") + "," + user(2, "Bo") + "," + user(3, "Cy") + "],"
            + "\"groups\":[{\"GroupId\":\"7\",\"GroupIdentifier\":\"CHESS\",\"Name\":\"Chess Club\"}],"
            + "\"members\":[{\"GroupId\":\"7\",\"UserId\":\"1\",\"RoleLabel\":\"Leader\"},"
            + "{\"GroupId\":\"7\",\"UserId\":\"2\",\"RoleLabel\":\"Member\"},{\"GroupId\":\"7\",\"UserId\":\"3\",\"RoleLabel\":\"Member\"}],"
            + "\"messages\":[{\"MessageId\":\"5\",\"GroupId\":\"7\",\"UserId\":\"1\",\"To\":\"2\",\"IsDirectMessage\":\"1\","
            + "\"ParentMessageId\":\"5\",\"Message\":\"Practice moved\",\"ModifiedOn\":\"" + at(NOW - 86400000L) + "\"}],"
            + "\"directmessages\":[{\"MessageId\":\"5-1\",\"GroupId\":\"7\",\"UserId\":\"2\",\"ParentMessageId\":\"5\","
            + "\"Message\":\"Thanks\",\"ModifiedOn\":\"" + at(NOW - 60000L) + "\"}]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    static String user(int id, String name) {
        return "{\"UserId\":\"" + id + "\",\"FirstName\":\"" + name + "\",\"LastName\":\"Lee\",\"Email\":\"" + name.toLowerCase() + "@x.edu\"}";
    }

    static String at(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(millis);
    }

    /** Chess Club's tabs, opened from the launcher → Groups → my groups as the user uid. */
    private Activity chessClub(String uid) throws Exception {
        if (server == null) {
            File data = folder.newFolder();
            AppHost.write(data, "groupchat.json", DATA);
            AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(82, "Groups", 1, 1)));
            server = AppHost.startServer(data);
        }
        DataManager.getInstance().setString("key_uid", uid);
        Constants.GroupUID = uid;
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        tap(menu, "Groups");
        Activity list = AppHost.next(menu, 5000);
        tap(list, "Chess Club");
        return AppHost.next(list, 5000);
    }

    /** The server's answer to a call made from another device. */
    private static String call(String feed) throws Exception {
        try (InputStream in = new URL("http://localhost:8089/groups/v1/" + feed).openStream()) {
            return new String(in.readAllBytes());
        }
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void press(String dialogText, int button) {
        ((AlertDialog) AppHost.dialog(dialogText, 8000)).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View last(LinearLayout layout) {
        return layout.getChildAt(layout.getChildCount() - 1);
    }

    /** A member sees only the leader, so the message to her opens at once; an empty message is refused; her list names its sender. */
    @Test
    public void aMemberWritesToTheLeader() throws Exception {
        Activity tabs = chessClub("3");
        tap(tabs, "Direct Message");
        Activity select = AppHost.next(tabs, 5000);
        assertEquals(SelectMemberActivity.class, select.getClass());
        Activity write = AppHost.next(select, 8000);
        assertEquals(DirectMessageActivity.class, write.getClass());
        shows(write, "To: Ann Lee");

        tap(write, "Send");
        assertEquals("Please enter a message.", ((EditText) write.findViewById(R.id.et_direct_message)).getError().toString());
        type(write, R.id.et_direct_message, "Can I join on Friday?");
        tap(write, "Send");
        assertTrue(AppHost.idleUntil(write::isFinishing, 8000));
        assertEquals("Message sent.", ShadowToast.getTextOfLatestToast());
        assertFalse(call("group_messages_list_feed?uid=2&gid=7").contains("Can I join on Friday?"));
        Activity ann = chessClub("1");
        shows(ann, "Can I join on Friday?");
        assertEquals("Cy Lee", AppHost.texts(ann.findViewById(R.id.rv_messages)).get(0));
    }

    /** The leader picks anyone but herself; in a thread she deletes it, and it leaves the group's messages. */
    @Test
    public void theLeaderPicksAMemberAndDeletesAThread() throws Exception {
        Activity tabs = chessClub("1");
        tap(tabs, "Direct Message");
        Activity select = AppHost.next(tabs, 5000);
        shows(select, "Cy Lee");
        List<String> names = AppHost.texts(select.findViewById(R.id.lv_groups));
        assertTrue(names.containsAll(List.of("Bo Lee", "Cy Lee")) && !names.contains("Ann Lee"));
        tap(select, "Cy Lee");
        shows(AppHost.next(select, 5000), "To: Cy Lee");

        tap(tabs, "Practice moved");
        Activity thread = AppHost.next(tabs, 5000);
        shows(thread, "Thanks");
        thread.findViewById(R.id.common_topbar_rightarrow).performClick();
        press("Are you sure you want to delete the message?", DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppHost.idleUntil(thread::isFinishing, 8000));
        assertEquals("Message Deleted!", ShadowToast.getTextOfLatestToast());
        assertFalse(call("group_messages_list_feed?uid=1&gid=7").contains("Practice moved"));
    }

    /** A thread counts its people: after Ann has left the group, Bo's thread with her has one member. */
    @Test
    public void aThreadCountsItsMembers() throws Exception {
        Activity tabs = chessClub("2");
        call("group_settings_feed?action=delete&uid=1&gid=7");
        tap(tabs, "Practice moved");
        shows(AppHost.next(tabs, 5000), "1 member");
    }

    /** Bo reads the thread by day, answers with text and a photo, sees who takes part; the badge counts what is new. */
    @Test
    public void readAndReplyInAThread() throws Exception {
        Activity tabs = chessClub("2");
        shows(tabs, "Practice moved");
        assertEquals(List.of("2"), AppHost.texts(tabs.findViewById(R.id.tv_direct_message_count)));
        tap(tabs, "Practice moved");
        Activity thread = AppHost.next(tabs, 5000);
        assertEquals(DirectMessageSessionActivity.class, thread.getClass());
        shows(thread, "Thanks");
        List<String> texts = AppHost.texts(thread.findViewById(R.id.direct_message_list));
        assertTrue(texts.toString(), texts.indexOf("Yesterday") < texts.indexOf("Practice moved")
                && texts.indexOf("Practice moved") < texts.indexOf("Today") && texts.indexOf("Today") < texts.indexOf("Thanks"));
        assertEquals(View.GONE, thread.findViewById(R.id.common_topbar_rightarrow).getVisibility());

        type(thread, R.id.et_dm_reply, "See you there");
        tap(thread, "Send");
        shows(thread, "See you there");

        // a photo from the library
        shadowOf(thread.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        thread.findViewById(R.id.tv_dm_reply).performClick();
        ListView items = ((AlertDialog) AppHost.dialog("Choose from Library", 5000)).getListView();
        items.performItemClick(items.getChildAt(1), 1, 1);
        Intent picker = shadowOf(thread).getNextStartedActivity();
        assertEquals(MultipleImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        File photo = folder.newFile("board.jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(thread).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("images", photo.getPath())
                .putExtra("images_path", "file://" + photo.getPath()));
        press("Upload", DialogInterface.BUTTON_POSITIVE);
        LinearLayout list = thread.findViewById(R.id.direct_message_list);
        // (the uploader answers 2 s after the upload)
        assertTrue(AppHost.idleUntil(() -> AppHost.stored("group_messages_reply_feed").contains("board.jpg"), 8000));
        assertTrue(AppHost.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return list.getChildCount() == 6 && last(list.getChildAt(5).findViewById(R.id.layout_comment_content)) instanceof ImageView;
        }, 15000));

        tap(thread, "2 members");
        Activity people = AppHost.next(thread, 5000);
        assertEquals(DirectMessageMembersListActivity.class, people.getClass());
        shows(people, "Bo Lee");
        assertTrue(AppHost.texts(people.getWindow().getDecorView()).contains("Ann Lee"));
        assertFalse(AppHost.texts(people.getWindow().getDecorView()).contains("Cy Lee"));

        // all read; then Ann answers from her phone
        call("group_messages_reply_feed?gid=7&uid=1&pmi=5&mat=a&ms=Bring%2520a%2520board");
        Activity again = chessClub("2");
        shows(again, "Practice moved");
        assertEquals(List.of("1"), AppHost.texts(again.findViewById(R.id.tv_direct_message_count)));
    }
}
