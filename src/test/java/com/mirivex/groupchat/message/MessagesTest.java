package com.mirivex.groupchat.message;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.Messages;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.message.MessageDetailActivity;
import com.mirivex.groupchat.ui.activities.message.NewMessageActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** The messages tab of a group (launcher → Groups → Chess Club) and the composer (NewMessageActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MessagesTest {
    /** Ann (1) leads Chess Club (7), Bo (2) is a member; Ann's messages, the newest (6) not yet read by Bo. */
    static final String DATA = "{\"users\":[{\"UserId\":\"1\",\"FirstName\":\"Ann\",\"LastName\":\"Lee\"},"
            + "{\"UserId\":\"2\",\"FirstName\":\"Bo\",\"LastName\":\"Lee\"}],"
            + "\"groups\":[{\"GroupId\":\"7\",\"GroupIdentifier\":\"CHESS\",\"Name\":\"Chess Club\"}],"
            + "\"members\":[{\"GroupId\":\"7\",\"UserId\":\"1\",\"RoleLabel\":\"Leader\"},{\"GroupId\":\"7\",\"UserId\":\"2\",\"RoleLabel\":\"Member\"}],"
            + "\"messages\":[" + message(1, "Welcome to the club", "") + ","
            + message(2, "Vote please", ",\"attachmentTypeLabel\":\"mcq\",\"Question\":\"Best opening?\",\"Option1\":\"e4\",\"Option2\":\"d4\"") + ","
            + message(3, "Meet here", ",\"attachmentTypeLabel\":\"location\",\"Location\":\"Library\",\"Address\":\"1 Main St\"") + ","
            + message(4, "The rules", ",\"attachmentTypeLabel\":\"attachment\",\"Attachment\":\"https://localhost/files/4_____Rules.pdf\"") + ","
            + message(5, "Our board", ",\"attachmentTypeLabel\":\"photo\",\"PhotoList\":[{\"PhotoId\":\"9\",\"Image\":\"https://localhost/b.jpg\"}]") + ","
            + "{\"MessageId\":\"6\",\"GroupId\":\"7\",\"UserId\":\"1\",\"FirstName\":\"Ann\",\"LastName\":\"Lee\","
            + "\"Message\":\"Tournament on Saturday\",\"IsMarkedImportant\":\"1\",\"IsModified\":\"1\",\"ReadBy\":[]}],"
            + "\"comments\":[{\"MessageCommentId\":\"1\",\"MessageId\":\"5\",\"UserId\":\"2\",\"Comment\":\"Nice board\"}]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private static StubServer server;

    @After
    public void stopServer() {
        stop();
    }

    /** Stops the server that openGroup started. */
    public static void stop() {
        if (server != null) server.stop();
        server = null;
    }

    static String message(int id, String text, String more) {
        return "{\"MessageId\":\"" + id + "\",\"GroupId\":\"7\",\"UserId\":\"1\",\"FirstName\":\"Ann\",\"LastName\":\"Lee\","
                + "\"Message\":\"" + text + "\",\"ReadBy\":[\"2\"]" + more + "}";
    }

    /** From the launcher, Groups (82) → the group NAME's tabs, signed in as uid, on the group chat's data (groupchat.json). */
    public static ActivityController<TabActivity> openGroup(File data, String json, String uid, String name) throws Exception {
        AppHost.write(data, "groupchat.json", json);
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(82, "Groups", 1, 1)));
        server = AppHost.startServer(data);
        return enter(uid, name);
    }

    /** From the launcher again, the group NAME's tabs as uid, on the server that openGroup started. */
    public static ActivityController<TabActivity> enter(String uid, String name) {
        DataManager.getInstance().setString("key_uid", uid);
        Constants.GroupUID = uid;
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        tap(menu, "Groups");
        Activity list = AppHost.next(menu, 5000);
        tap(list, name);
        Intent[] opened = new Intent[1];
        assertTrue(AppHost.idleUntil(() -> (opened[0] = shadowOf(list).getNextStartedActivity()) != null, 5000));
        assertEquals(TabActivity.class.getName(), opened[0].getComponent().getClassName());
        return Robolectric.buildActivity(TabActivity.class, opened[0]).setup();
    }

    private static List<String> rows(Activity tabs) {
        return AppHost.texts(tabs.findViewById(R.id.rv_messages));
    }

    /** Job 1: the messages with their attachments, newest first; the unread one in bold until it is opened. */
    @Test
    public void theMessagesTabShowsTheMessagesNewestFirst() throws Exception {
        ActivityController<TabActivity> tab = openGroup(folder.newFolder(), DATA, "2", "Chess Club");
        Activity tabs = tab.get();
        shows(tabs, "Tournament on Saturday");
        List<String> rows = rows(tabs);
        assertTrue(rows.toString(), rows.indexOf("Tournament on Saturday") < rows.indexOf("Our board"));
        assertTrue(rows.toString(), rows.containsAll(List.of("Nice board", "Rules.pdf", "Best opening?", "e4", "d4",
                "Meet here\n\nLocation: Library\nAddress: 1 Main St", "Welcome to the club")));
        assertTrue(rows.indexOf("The rules") < rows.indexOf("Welcome to the club"));
        assertTrue(bold(tabs, 0));
        assertFalse(bold(tabs, 1));

        tap(tabs, "Tournament on Saturday");
        Intent detail = shadowOf(tabs).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("6", ((Messages) detail.getParcelableExtra("key_message")).getMessageId());
        tab.pause();
        Activity opened = Robolectric.buildActivity(MessageDetailActivity.class, detail).setup().get();
        // edited by Ann: its mark
        assertEquals(View.VISIBLE, opened.findViewById(R.id.iv_edit).getVisibility());
        tab.resume();
        assertTrue(AppHost.idleUntil(() -> !bold(tabs, 0), 3000));
    }

    /** A message posted two hours before shows its time; one posted a moment before shows "Just now". */
    @Test
    public void onlyAMessageOfTheLastMinutesIsJustNow() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        String json = DATA.substring(0, DATA.indexOf("\"messages\"")) + "\"messages\":["
                + message(1, "Posted earlier", ",\"CreatedOnTimeStamp\":" + (now - 7200)) + ","
                + message(2, "Posted now", ",\"CreatedOnTimeStamp\":" + (now - 10)) + "]}";
        Activity tabs = openGroup(folder.newFolder(), json, "2", "Chess Club").get();
        shows(tabs, "Posted earlier");
        androidx.recyclerview.widget.RecyclerView list = tabs.findViewById(R.id.rv_messages);
        assertTrue(AppHost.texts(list.getChildAt(0)).containsAll(List.of("Posted now", "Just now")));
        List<String> earlier = AppHost.texts(list.getChildAt(1));
        assertTrue(earlier.toString(), earlier.contains("Posted earlier") && !earlier.contains("Just now"));
    }

    private static boolean bold(Activity tabs, int row) {
        androidx.recyclerview.widget.RecyclerView list = tabs.findViewById(R.id.rv_messages);
        TextView author = list.getChildAt(row).findViewById(R.id.tv_member_name);
        return author.getTypeface() != null && (author.getTypeface().getStyle() & Typeface.BOLD) != 0;
    }

    static Activity composer(ActivityController<TabActivity> tabs) {
        tap(tabs.get(), "New Message");
        Activity composer = AppHost.next(tabs.get(), 5000);
        tabs.pause();
        assertEquals(NewMessageActivity.class, composer.getClass());
        return composer;
    }

    static void send(Activity composer) {
        composer.findViewById(R.id.common_topbar_righttext).performClick();
    }

    /** The composer finished with RESULT_OK: back on the tab, the list is loaded again. */
    private static void back(ActivityController<TabActivity> tabs, Activity composer) {
        // (a photo upload's answer is handled 2 s after it)
        assertTrue(AppHost.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return composer.isFinishing();
        }, 10000));
        shadowOf(tabs.get()).receiveResult(composer.getIntent(), Activity.RESULT_OK, null);
        tabs.resume();
    }

    /** Job 2: a text message marked important, two photos (the second joins the first's message), and a poll. */
    @Test
    public void postMessagesWithPhotosAndAPoll() throws Exception {
        File data = folder.newFolder();
        ActivityController<TabActivity> tab = openGroup(data, DATA, "1", "Chess Club");
        Activity tabs = tab.get();
        shows(tabs, "Tournament on Saturday");

        Activity composer = composer(tab);
        send(composer);
        assertEquals("Please enter a message.", ShadowToast.getTextOfLatestToast());
        ((EditText) composer.findViewById(R.id.et_message)).setText("Bring your boards & clocks");
        composer.findViewById(R.id.chk_important).performClick();
        send(composer);
        back(tab, composer);
        shows(tabs, "Bring your boards & clocks");
        assertEquals("Bring your boards & clocks", rows(tabs).get(rows(tabs).indexOf("Ann Lee") + 2));

        composer = composer(tab);
        tap(composer, "Photos");
        Intent picker = shadowOf(composer).getNextStartedActivity();
        ArrayList<String> photos = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            File photo = new File(data, name);
            AppHost.write(data, name, "jpeg");
            photos.add(photo.getPath());
        }
        shadowOf(composer).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("images_list", photos));
        shows(composer, "2 photos selected");
        ((EditText) composer.findViewById(R.id.et_message)).setText("Finals");
        send(composer);
        assertNotNull(AppHost.dialog("Uploading in progress...", 5000));
        assertTrue(AppHost.idleUntil(() -> AppHost.stored("group_message_photos_create_feed").contains("\"islph\":\"1\""), 10000));
        assertTrue(AppHost.stored("group_messages_create_feed").contains("\"islph\":\"0\""));
        assertTrue(AppHost.stored("group_message_photos_create_feed").contains("\"msid\":\"8\""));
        back(tab, composer);
        shows(tabs, "Finals");

        composer = composer(tab);
        tap(composer, "Poll");
        ((EditText) composer.findViewById(R.id.et_poll_question)).setText("Which day?");
        ((EditText) composer.findViewById(R.id.et_poll_option_one)).setText("Sat");
        send(composer);
        assertEquals("Please enter a question and at least two options.", ShadowToast.getTextOfLatestToast());
        ((EditText) composer.findViewById(R.id.et_poll_option_two)).setText("Sun");
        send(composer);
        back(tab, composer);
        shows(tabs, "Which day?");
        assertTrue(rows(tabs).containsAll(List.of("Sat", "Sun")));
    }

    /** Job 2: the author edits a message from its detail; the new text shows there and in the list. */
    @Test
    public void editAMessage() throws Exception {
        ActivityController<TabActivity> tab = openGroup(folder.newFolder(), DATA, "1", "Chess Club");
        tap(tab.get(), "Welcome to the club");
        Activity detail = AppHost.next(tab.get(), 5000);
        tab.pause();
        shows(detail, "Welcome to the club");
        detail.findViewById(R.id.iv_edit).performClick();
        View menu = shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView();
        AppHost.find(menu, "Edit").performClick();
        Activity composer = AppHost.next(detail, 5000);
        assertEquals("Welcome to the club", ((EditText) composer.findViewById(R.id.et_message)).getText().toString());
        ((EditText) composer.findViewById(R.id.et_message)).setText("Welcome to the chess club");
        send(composer);
        assertTrue(AppHost.idleUntil(composer::isFinishing, 10000));
        shadowOf(detail).receiveResult(composer.getIntent(), Activity.RESULT_OK, null);
        shows(detail, "Welcome to the chess club");
        assertTrue(AppHost.stored("group_messages_update_feed").contains("\"msid\":\"1\""));
        tab.resume();
        shows(tab.get(), "Welcome to the chess club");
    }

    /** Job 2: a location scheduled for later: its author sees it with its time, the others only from then. */
    @Test
    public void aLocationScheduledForLater() throws Exception {
        ActivityController<TabActivity> tab = openGroup(folder.newFolder(), DATA, "1", "Chess Club");
        Activity composer = composer(tab);
        tap(composer, "Location");
        Intent picked = new Intent().putExtra("loc", "Town Hall").putExtra("address", "2 High St");
        shadowOf(composer).receiveResult(shadowOf(composer).getNextStartedActivity(), Activity.RESULT_OK, picked);
        shows(composer, "Town Hall");
        tap(composer, "Schedule");
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shows(composer, "Sending on: " + (Calendar.getInstance().get(Calendar.YEAR) + 1) + "-01-15 09:30:00");
        send(composer);
        back(tab, composer);
        assertEquals("Message scheduled.", ShadowToast.getTextOfLatestToast());
        shows(tab.get(), "Location: Town Hall\nAddress: 2 High St");
        List<String> rows = rows(tab.get());
        assertTrue(rows.toString(), rows.get(1).startsWith("Sending on: "));
        // Bo does not see it yet; one who is no member is refused
        assertFalse(call("group_messages_list_feed?uid=2&gid=7").contains("Town Hall"));
        assertTrue(call("group_messages_list_feed?uid=3&gid=7").contains("\"rc\":1"));
    }

    /** Job 2: a file, sent from the Photos tab's file button (the app's file message), is a message with its name. */
    @Test
    public void aFileMessage() throws Exception {
        ActivityController<TabActivity> tab = openGroup(folder.newFolder(), DATA, "1", "Chess Club");
        tap(tab.get(), "Photos");
        assertTrue(AppHost.idleUntil(() -> tab.get().findViewById(R.id.iv_add_files) != null, 5000));
        tab.get().findViewById(R.id.iv_add_files).performClick();
        androidx.appcompat.app.AlertDialog options = (androidx.appcompat.app.AlertDialog) AppHost.dialog("Upload a File", 5000);
        options.getListView().performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(tab.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // a document as a provider gives it (its name and type)
        AppHost.write(tab.get().getFilesDir(), "Schedule.pdf", "%PDF");
        android.net.Uri document = androidx.core.content.FileProvider.getUriForFile(tab.get(), "com.talredex.Mirivex.fileprovider",
                new File(tab.get().getFilesDir(), "Schedule.pdf"));
        shadowOf(tab.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(document));
        assertTrue(AppHost.idleUntil(() -> AppHost.stored("group_messages_create_feed").contains("\"mat\":\"file\""), 10000));
        assertTrue(call("group_messages_list_feed?uid=2&gid=7").contains("_____Schedule.pdf"));
    }

    private static String call(String feed) throws Exception {
        try (java.io.InputStream in = new java.net.URL("http://localhost:8089/groups/v1/" + feed).openStream()) {
            return new String(in.readAllBytes());
        }
    }
}
