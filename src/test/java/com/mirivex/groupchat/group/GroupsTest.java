package com.mirivex.groupchat.group;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.Members;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.group.CreateGroupActivity;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.ui.activities.group.GroupWelcome;
import com.mirivex.groupchat.ui.activities.group.GroupWelcomeActivity;
import com.mirivex.groupchat.ui.activities.group.SearchGroupActivity;
import com.mirivex.groupchat.ui.activities.user.GroupSignupActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.UI.VerticalCurve.VerticalCurve.VerticalCurveActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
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
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** Groups (82): welcome or list, joining by code or search, creating a group, my groups and a group's tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class GroupsTest {
    /** Ann leads Chess Club, Bo is its member with 3 unread; Cy is in no group; Go Club has no one. */
    static final String DATA = "{\"users\":[" + user(1, "Ann") + "," + user(2, "Bo") + "," + user(3, "Cy") + "],"
            + "\"groups\":[{\"GroupId\":\"7\",\"GroupIdentifier\":\"CHESS\",\"Name\":\"Chess Club\"},"
            + "{\"GroupId\":\"8\",\"GroupIdentifier\":\"GO\",\"Name\":\"Go Club\"}],"
            + "\"members\":[{\"GroupId\":\"7\",\"UserId\":\"1\",\"RoleLabel\":\"Leader\"},"
            + "{\"GroupId\":\"7\",\"UserId\":\"2\",\"RoleLabel\":\"Member\",\"UnreadCount\":3}]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    static String user(int id, String name) {
        return "{\"UserId\":\"" + id + "\",\"FirstName\":\"" + name + "\",\"LastName\":\"Lee\",\"Email\":\""
                + name.toLowerCase() + "@x.edu\",\"Password\":\"secret" + id + "\"}";
    }

    /** The main menu (PRIMARY ui) of an app with Groups (82), on DATA; uid: who is signed in (null: nobody). */
    private Activity menu(String uid, int primary) throws Exception {
        File data = folder.newFolder();
        AppHost.write(data, "groupchat.json", DATA);
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(82, "Groups", 1, 1))
                .replace("<PRIMARY>10<", "<PRIMARY>" + primary + "<"));
        server = AppHost.startServer(data);
        // as the sign-in screens store the user
        DataManager.getInstance().setString("key_uid", uid);
        Constants.GroupUID = uid;
        return AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
    }

    /** The screen that the menu's Groups row opens. */
    private Activity groups(String uid) throws Exception {
        Activity menu = menu(uid, 10);
        tap(menu, "Groups");
        return AppHost.next(menu, 5000);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The server's answer to a call made from elsewhere (another device of the user). */
    private static String call(String feed) throws Exception {
        try (InputStream in = new URL("http://localhost:8089/groups/v1/" + feed).openStream()) {
            return new String(in.readAllBytes());
        }
    }

    private static void click(Dialog dialog, int button) {
        assertNotNull(dialog);
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void groupsOpensTheWelcomeScreenWhenNobodyIsSignedIn() throws Exception {
        Activity welcome = groups(null);
        assertEquals(GroupWelcome.class, welcome.getClass());
        shows(welcome, "Welcome to Groups!\nStay up to date by joining your\nteam, group or club.");
        shows(welcome, "Already have an account? Log in");
    }

    /** The seven taps on the home logo: the grid's open the welcome screen, the vertical curve's the list when signed in. */
    @Test
    public void sevenTapsOnTheHomeLogoOpenGroups() throws Exception {
        Activity grid = menu(null, 10);
        for (int i = 0; i < 7; i++) grid.findViewById(R.id.grid_ui_logoView).performClick();
        assertEquals(GroupWelcome.class, AppHost.next(grid, 5000).getClass());
        server.stop();

        Activity arc = menu("2", 6);
        assertEquals(VerticalCurveActivity.class, arc.getClass());
        for (int i = 0; i < 7; i++) arc.findViewById(R.id.vertical_curve_logo).performClick();
        assertEquals(GroupListActivity.class, AppHost.next(arc, 5000).getClass());
    }

    @Test
    public void joinAGroupByItsCode() throws Exception {
        Activity welcome = groups(null);
        // signed in meanwhile, as the sign-in screens store the user
        DataManager.getInstance().setString("key_uid", "3");
        type(welcome, R.id.et_group_id, "chess");
        tap(welcome, "Join Group");
        Activity list = AppHost.next(welcome, 8000);
        assertEquals(GroupListActivity.class, list.getClass());
        shows(list, "Chess Club");
        shows(list, "Ann Lee");
    }

    /** Not signed in, the code's group goes to the sign-up chooser; a wrong code asks to try again. */
    @Test
    public void aCodeLeadsToSignUpOrTheTryAgainAlert() throws Exception {
        Activity welcome = groups(null);
        type(welcome, R.id.et_group_id, "NOPE");
        tap(welcome, "Join Group");
        Dialog alert = AppHost.dialog("Please try entering the Group Code again or contact a group member for the code.", 8000);
        assertNotNull(alert);
        click(alert, DialogInterface.BUTTON_POSITIVE);
        assertEquals("", ((EditText) welcome.findViewById(R.id.et_group_id)).getText().toString());

        type(welcome, R.id.et_group_id, "GO");
        tap(welcome, "Join Group");
        Intent[] signup = new Intent[1];
        assertTrue(AppHost.idleUntil(() -> (signup[0] = shadowOf(welcome).getNextStartedActivity()) != null
                && signup[0].getComponent() != null, 8000));
        assertEquals(GroupSignupActivity.class.getName(), signup[0].getComponent().getClassName());
        assertTrue(signup[0].getBooleanExtra("isJoinGroup", false));
        assertEquals("Go Club", ((Members) signup[0].getParcelableExtra("group")).getName());
    }

    @Test
    public void searchForAGroupAndJoinIt() throws Exception {
        Activity list = groups("3");
        tap(list, "Join a Group");
        Activity search = AppHost.next(list, 5000);
        assertEquals(SearchGroupActivity.class, search.getClass());
        type(search, R.id.et_search_group, "club");
        tap(search, "Search");
        shows(search, "Go Club");
        assertEquals(List.of("Chess Club", "Ann Lee", "Go Club"), AppHost.texts(search.findViewById(R.id.rv_search_results)));

        tap(search, "Go Club");
        click(AppHost.dialog("Would you like to join \"Go Club\"?", 8000), DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppHost.idleUntil(search::isFinishing, 8000));
        shadowOf(list).receiveResult(search.getIntent(), Activity.RESULT_OK, null);
        shows(list, "Go Club");
        assertEquals(View.GONE, list.findViewById(R.id.layout_no_groups).getVisibility());
    }

    @Test
    public void createAGroupAndLeadIt() throws Exception {
        Activity list = groups("3");
        tap(list, "Create a Group");
        Activity create = AppHost.next(list, 5000);
        assertEquals(CreateGroupActivity.class, create.getClass());
        type(create, R.id.et_group_name, "Debate Team");
        type(create, R.id.et_group_id, "CHESS");
        type(create, R.id.et_email, "cy@x.edu");
        create.findViewById(R.id.btn_create).performClick();
        // a taken code: the server's message, the form stays
        assertTrue(AppHost.idleUntil(() -> "The group code CHESS is already taken. Please choose another code."
                .equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertFalse(create.isFinishing());

        type(create, R.id.et_group_id, "DEBATE");
        create.findViewById(R.id.btn_create).performClick();
        Activity created = AppHost.next(create, 8000);
        assertEquals(GroupWelcomeActivity.class, created.getClass());
        shows(created, "Debate Team");
        shadowOf(list).receiveResult(create.getIntent(), Activity.RESULT_OK, null);
        shows(list, "Debate Team");
        shows(list, "Leader");
    }

    /** My groups with their unread counts, read again when the screen comes back after a background update. */
    @Test
    public void myGroupsWithUnreadCountsReloadAfterAnUpdate() throws Exception {
        Activity menu = menu("2", 10);
        tap(menu, "Groups");
        Intent opened = shadowOf(menu).getNextStartedActivity();
        ActivityController<GroupListActivity> list = Robolectric.buildActivity(GroupListActivity.class, opened).setup();
        shows(list.get(), "Chess Club");
        assertEquals(List.of("Chess Club", "Ann Lee", "3"), AppHost.texts(list.get().findViewById(R.id.rv_groups)));

        // joined on another device; a tab's background update marks the list for reloading
        call("group_join_feed?action=join&gi=GO&uid=2");
        ApplicationController.isGroupUpdated = true;
        list.pause().resume();
        shows(list.get(), "Go Club");
        assertFalse(ApplicationController.isGroupUpdated);
    }

    /** A message raises the unread count of each other member who can see it; one who joins counts what he can see. */
    @Test
    public void newMessagesRaiseTheUnreadCounts() throws Exception {
        Activity menu = menu("2", 10);
        tap(menu, "Groups");
        ActivityController<GroupListActivity> list = Robolectric.buildActivity(GroupListActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
        shows(list.get(), "Chess Club");
        // Ann posts twice and writes to Bo alone; then Cy joins
        call("group_messages_create_feed?uid=1&gid=7&mat=a&ms=Hello");
        call("group_messages_create_feed?uid=1&gid=7&mat=a&ms=Practice");
        call("group_send_direct_message_feed?uid=1&gid=7&to=2&ms=Hi");
        String joined = call("group_join_feed?action=join&gi=CHESS&uid=3");
        assertTrue(joined, joined.contains("\"UnreadCount\":2"));
        ApplicationController.isGroupUpdated = true;
        list.pause().resume();
        shows(list.get(), "6");
        assertEquals(List.of("Chess Club", "Ann Lee", "6"), AppHost.texts(list.get().findViewById(R.id.rv_groups)));
    }

    /** A message scheduled for later raises the others' unread counts from its time, not when it is posted. */
    @Test
    public void aScheduledMessageIsUnreadFromItsTime() throws Exception {
        Activity menu = menu("2", 10);
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        long at = System.currentTimeMillis() + 2000;
        call("group_messages_create_feed?uid=1&gid=7&mat=a&ms=Later&tz=UTC&st=" + format.format(at).replace(" ", "%20"));
        String groups = call("group_list_user_feed?uid=2");
        assertTrue(groups, groups.contains("\"UnreadCount\":3"));
        // its time comes; Bo opens his groups
        Thread.sleep(Math.max(0, at - System.currentTimeMillis()));
        tap(menu, "Groups");
        ActivityController<GroupListActivity> list = Robolectric.buildActivity(GroupListActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
        shows(list.get(), "4");
        assertEquals(List.of("Chess Club", "Ann Lee", "4"), AppHost.texts(list.get().findViewById(R.id.rv_groups)));
    }

    /** A group opens on its messages tab; a tab's count shows what is new since the last visit. */
    @Test
    public void openAGroupOnItsTabsWithTheirCounts() throws Exception {
        Activity list = groups("1");
        tap(list, "Chess Club");
        Activity tabs = AppHost.next(list, 5000);
        assertEquals(TabActivity.class, tabs.getClass());
        shows(tabs, "Chess Club");
        assertTrue(AppHost.texts(tabs.getWindow().getDecorView()).containsAll(List.of("Messages", "Events", "Photos", "Members")));
        assertTrue(AppHost.idleUntil(() -> DataManager.getInstance().getInt("7_mbrCount", -1) == 2, 8000));
        assertEquals(View.GONE, tabs.findViewById(R.id.tv_members_badge_count).getVisibility());

        call("group_join_feed?action=join&gi=CHESS&uid=3");
        tap(list, "Chess Club");
        Activity again = AppHost.next(list, 5000);
        assertTrue(AppHost.idleUntil(() -> again.findViewById(R.id.tv_members_badge_count).getVisibility() == View.VISIBLE, 8000));
        assertEquals(List.of("1"), AppHost.texts(again.findViewById(R.id.tv_members_badge_count)));
    }

    /** The Messages tab's count counts only what Bo's list shows: not a message scheduled for later, nor Ann's direct one to Cy. */
    @Test
    public void theMessagesCountIsWhatTheMembersListShows() throws Exception {
        Activity list = groups("2");
        tap(list, "Chess Club");
        Activity tabs = AppHost.next(list, 5000);
        assertTrue(AppHost.idleUntil(() -> DataManager.getInstance().getInt("7_msgCount", -1) == 0, 8000));
        call("group_join_feed?action=join&gi=CHESS&uid=3");
        call("group_messages_create_feed?uid=1&gid=7&mat=a&ms=Later&tz=UTC&st=2099-01-01%2010:00:00");
        call("group_send_direct_message_feed?uid=1&gid=7&to=3&ms=Hi");
        call("group_messages_create_feed?uid=1&gid=7&mat=a&ms=Hello");
        tap(tabs, "Photos");
        assertTrue(AppHost.idleUntil(() -> tabs.findViewById(R.id.tv_messages_badge_count).getVisibility() == View.VISIBLE, 8000));
        assertEquals(List.of("1"), AppHost.texts(tabs.findViewById(R.id.tv_messages_badge_count)));
    }
}
