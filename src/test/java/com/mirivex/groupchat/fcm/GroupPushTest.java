package com.mirivex.groupchat.fcm;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.open;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static com.talredex.Mirivex.fcm.PushTest.opened;
import static com.talredex.Mirivex.fcm.PushTest.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.view.View;

import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.ui.activities.member.PendingMembersActivity;
import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.fcm.MirivexFirebaseMessagingService;
import com.talredex.Mirivex.fcm.NotificationUtils;
import com.talredex.Mirivex.fcm.PushTest;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stub.StubServer;

/** A group push through the app's messaging service: the place its notification opens; the open group's screen refreshed in place. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class GroupPushTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;
    private MirivexFirebaseMessagingService service;
    private Activity list;

    /**
     * Ann (7) is a member of Chess Club (led by Bob), leads Robotics, where she is alone, and Debate Team, whose members she
     * approves; signed in, her groups listed.
     */
    @Before
    public void signedInWithGroups() throws Exception {
        File data = folder.newFolder();
        AppHost.write(data, "groupchat.json", "{\"users\":[" + user(7, "Ann", "Lee") + "," + user(8, "Bob", "Brown") + ","
                + user(9, "Cy", "Dee") + "],\"groups\":[{\"GroupId\":\"1\",\"GroupIdentifier\":\"CHESS\",\"Name\":\"Chess Club\"},"
                + "{\"GroupId\":\"2\",\"GroupIdentifier\":\"ROBOTS\",\"Name\":\"Robotics\"},"
                + "{\"GroupId\":\"3\",\"GroupIdentifier\":\"DEBATE\",\"Name\":\"Debate Team\",\"GroupType\":\"2\",\"Icon\":\"https://localhost:8443/pages/icon.png\"}],\"members\":["
                + "{\"GroupId\":\"1\",\"UserId\":\"7\",\"RoleLabel\":\"Member\"},{\"GroupId\":\"1\",\"UserId\":\"8\",\"RoleLabel\":\"Leader\"},"
                + "{\"GroupId\":\"2\",\"UserId\":\"7\",\"RoleLabel\":\"Leader\"},{\"GroupId\":\"3\",\"UserId\":\"7\",\"RoleLabel\":\"Leader\"},"
                + "{\"GroupId\":\"3\",\"UserId\":\"8\",\"RoleLabel\":\"Member\"}],\"events\":[{\"EventId\":\"1\",\"GroupId\":\"1\","
                + "\"UserId\":\"8\",\"Title\":\"Spring Open\",\"EventTime\":\"2030-04-12 10:00\",\"TimeZone\":\"UTC\"}]}");
        server = AppHost.startServer(data);
        DataManager.getInstance().setString("key_uid", "7");
        DataManager.getInstance().setString("key_email", "ann@example.edu");
        Activity menu = PushTest.menu(data, "", LauncherTest.module(82, "Groups", 1, 2));
        tap(menu, "Groups");
        list = AppHost.next(menu, 10000);
        shows(list, "Chess Club");
        service = Robolectric.buildService(MirivexFirebaseMessagingService.class).create().get();
    }

    private static String user(int id, String first, String last) {
        return "{\"UserId\":\"" + id + "\",\"FirstName\":\"" + first + "\",\"LastName\":\"" + last + "\",\"Email\":\""
                + first.toLowerCase() + "@example.edu\",\"Password\":\"pw\"}";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aNewMemberPushOpensTheMembersTabWhichThenRefreshesInPlaceOnTheNextOne() throws Exception {
        Intent tap = opened(push(service, "gi", "CHESS", "type", "1", "ruid", "9", "subtitle", "A new member joined Chess Club"));
        assertEquals(TabActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(3, tap.getIntExtra("key_fragment", -1));
        Activity tab = open(tap);
        shows(tab, "Bob Brown");

        // Cy joins on his phone; the push for it comes while Ann looks at the members: no notification, the list grows.
        try (InputStream in = new URL("http://localhost:8089/groups/v1/group_join_feed?action=join&gi=CHESS&uid=9").openStream()) {
            in.readAllBytes();
        }
        int shown = NotificationUtils.NOTIFICATION_ID;
        push(service, "gi", "CHESS", "type", "1", "ruid", "9", "subtitle", "Cy Dee joined Chess Club");
        assertEquals(shown, NotificationUtils.NOTIFICATION_ID);
        shows(tab, "Cy Dee");
        // A message is no members' news: its notification shows.
        push(service, "gi", "CHESS", "type", "2", "subtitle", "Bob: practice at 5");
        assertEquals(shown + 1, NotificationUtils.NOTIFICATION_ID);
    }

    @Test
    public void aNewEventPushWhileTheEventsAreOpenShowsTheNewEventInPlace() throws Exception {
        Activity tab = open(opened(push(service, "gi", "CHESS", "type", "4", "subtitle", "New event: Spring Open")));
        shows(tab, "Spring Open");

        // Only a leader adds events: Ann is refused; Bob adds one on his phone, and its push comes while Ann looks at the events.
        assertTrue(get("group_events_create_feed", "action=create&uid=7&gid=1&t=Picnic&et=2030-06-01+12:00&tz=UTC&iad=0").contains("\"rc\":1"));
        get("group_events_create_feed", "action=create&uid=8&gid=1&t=Summer+Camp&et=2030-07-01+09:00&eet=2030-07-01+17:00&l=Town+Hall&ed=Bring+boards&tz=UTC&iad=0");
        int shown = NotificationUtils.NOTIFICATION_ID;
        push(service, "gi", "CHESS", "type", "4", "subtitle", "New event: Summer Camp");
        assertEquals(shown, NotificationUtils.NOTIFICATION_ID);
        shows(tab, "Summer Camp");
        assertNull(AppHost.find(tab.getWindow().getDecorView(), "Picnic"));
    }

    @Test
    public void aMessageOrCommentPushWhileItsScreenIsOpenShowsItInPlace() throws Exception {
        Activity tab = open(opened(push(service, "gi", "CHESS", "type", "2", "subtitle", "Bob: hello")));
        // Bob posts on his phone while Ann looks at the messages, then comments while she reads it.
        get("group_messages_create_feed", "uid=8&gid=1&mat=a&tz=UTC&ms=Practice");
        int shown = NotificationUtils.NOTIFICATION_ID;
        push(service, "gi", "CHESS", "type", "2", "subtitle", "Bob: Practice");
        assertEquals(shown, NotificationUtils.NOTIFICATION_ID);
        tap(tab, "Practice");
        Activity thread = AppHost.next(tab, 10000);
        shows(thread, "Practice");
        get("group_comment_post", "uid=8&gid=1&msid=1&mat=a&iso=0&tz=UTC&cmt=Boards");
        push(service, "gi", "CHESS", "type", "3", "mid", "1", "subtitle", "Bob commented");
        assertEquals(shown, NotificationUtils.NOTIFICATION_ID);
        shows(thread, "Boards");
    }

    private static String get(String feed, String params) throws Exception {
        try (InputStream in = new URL("http://localhost:8089/groups/v1/" + feed + "?" + params).openStream()) {
            return new String(in.readAllBytes());
        }
    }

    // ---- rules

    @Test
    public void eachKindOfGroupPushOpensItsPlace() throws Exception {
        assertTab(0, push(service, "gi", "CHESS", "type", "2", "subtitle", "Bob: practice at 5"));
        Intent comment = opened(push(service, "gi", "chess", "type", "3", "mid", "55", "subtitle", "Bob commented"));
        assertEquals(0, comment.getIntExtra("key_fragment", -1));
        assertEquals("55", comment.getStringExtra("key_message_id"));
        assertTab(1, push(service, "gi", "CHESS", "type", "4", "subtitle", "New event: Tournament"));
        assertTab(1, push(service, "gi", "CHESS", "type", "5", "subtitle", "Event changed: Tournament"));
        // A group led alone, never opened since it was made: its invite screen, whatever the push.
        assertTab(4, push(service, "gi", "ROBOTS", "type", "2", "subtitle", "Robotics"));
        // A group the user is not in, or an unknown type: the group list under the push's title.
        Intent list = opened(push(service, "gi", "OTHER", "type", "2", "title", "Groups news", "subtitle", "Hello"));
        assertEquals(GroupListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("Groups news", list.getStringExtra("TitleBarName"));
        assertEquals(GroupListActivity.class.getName(), opened(push(service, "gi", "CHESS", "type", "9", "subtitle", "?")).getComponent().getClassName());
        // No text: nothing is shown.
        int shown = NotificationUtils.NOTIFICATION_ID;
        push(service, "gi", "CHESS", "type", "2", "subtitle", "");
        assertEquals(shown, NotificationUtils.NOTIFICATION_ID);
    }

    @Test
    public void aJoinRequestToAGroupWhoseLeaderApprovesMembersOpensThePendingMembers() throws Exception {
        // Ann has looked at Debate Team's settings once.
        tap(list, "Debate Team");
        Activity tab = AppHost.next(list, 10000);
        ((View) ReflectionHelpers.getField(tab, "forwardButton")).performClick();
        AppHost.next(tab, 10000);
        AppHost.idleUntil(() -> GroupDB.getInstance().getGroupSettings("3") != null, 10000);

        Notification shown = push(service, "gi", "DEBATE", "type", "1", "ruid", "9", "subtitle", "Cy Dee asks to join Debate Team");
        Intent pending = opened(shown);
        assertEquals(PendingMembersActivity.class.getName(), pending.getComponent().getClassName());
        assertEquals("9", pending.getStringExtra("key_member_id"));
        assertEquals(2, shown.actions.length);
    }

    private static void assertTab(int tab, Notification notification) {
        Intent intent = opened(notification);
        assertEquals(TabActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(tab, intent.getIntExtra("key_fragment", -1));
        assertEquals(tab == 4 ? "Robotics" : "Chess Club", ((GroupMember) intent.getParcelableExtra("key_group_members")).getName());
    }
}
