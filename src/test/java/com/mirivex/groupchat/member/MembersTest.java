package com.mirivex.groupchat.member;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.mirivex.groupchat.message.MessagesTest;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.services.BackgroundUpdateIntentService;
import com.mirivex.groupchat.ui.activities.member.PendingMembersActivity;
import com.mirivex.groupchat.ui.activities.member.SelectRolesActivity;
import com.mirivex.groupchat.user.SignUpTest;
import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.fcm.MirivexFirebaseMessagingService;
import com.talredex.Mirivex.fcm.PushTest;

import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A group's members tab (launcher → Groups → a group → Members): members, roles, invites, pending approvals. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MembersTest {
    /** Ann (1) leads Chess Club (7, Bo a member), Robotics (9, alone) and Debate Team (8, members approved: Cy and Di wait). */
    static final String DATA = "{\"users\":[" + user(1, "Ann", "Lee") + "," + user(2, "Bo", "Ray") + "," + user(3, "Cy", "Dee") + ","
            + user(4, "Di", "Fox") + "],\"groups\":[{\"GroupId\":\"7\",\"GroupIdentifier\":\"CHESS\",\"Name\":\"Chess Club\"},"
            + "{\"GroupId\":\"8\",\"GroupIdentifier\":\"DEBATE\",\"Name\":\"Debate Team\",\"GroupType\":\"2\",\"Icon\":\"https://localhost:8443/pages/icon.png\"},"
            + "{\"GroupId\":\"9\",\"GroupIdentifier\":\"ROBOTS\",\"Name\":\"Robotics\"}],\"members\":["
            + member(7, 1, "Leader", "") + "," + member(7, 2, "Member", "") + "," + member(9, 1, "Leader", "") + ","
            + member(8, 1, "Leader", "") + "," + member(8, 3, "Member", "1") + "," + member(8, 4, "Member", "1") + "]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void stop() {
        MessagesTest.stop();
    }

    static String user(int id, String first, String last) {
        return "{\"UserId\":\"" + id + "\",\"FirstName\":\"" + first + "\",\"LastName\":\"" + last + "\"}";
    }

    static String member(int gid, int uid, String role, String pending) {
        return "{\"GroupId\":\"" + gid + "\",\"UserId\":\"" + uid + "\",\"RoleLabel\":\"" + role + "\""
                + (pending.isEmpty() ? "" : ",\"Inactive\":\"1\",\"EasyMemberStatus\":1") + "}";
    }

    /** The group's members tab as uid. */
    static Activity members(String uid, String group) {
        Activity tab = MessagesTest.enter(uid, group).get();
        tap(tab, "Members");
        return tab;
    }

    /** Runs the background updates the screen asked for, as the system would. */
    static void update(Activity screen) {
        for (Intent intent; (intent = shadowOf(screen.getApplication()).getNextStartedService()) != null; )
            ReflectionHelpers.callInstanceMethod(Robolectric.buildService(BackgroundUpdateIntentService.class, intent).create().get(),
                    "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
    }

    /** Job 1: leaders first, then members; a group led alone shows the "add members" prompt instead. */
    @Test
    public void theMembersTabListsLeadersFirstOrPromptsToAddMembers() throws Exception {
        Activity tab = MessagesTest.openGroup(folder.getRoot(), DATA, "2", "Chess Club").get();
        tap(tab, "Members");
        shows(tab, "Bo Ray");
        assertEquals("[Ann Lee, Leader, Bo Ray, Member]", AppHost.texts(tab.findViewById(R.id.rv_members)).toString());
        // a member cannot change a role: the rows are not tappable
        assertFalse(((View) AppHost.find(tab.findViewById(R.id.rv_members), "Ann Lee").getParent().getParent()).hasOnClickListeners());

        Activity robotics = members("1", "Robotics");
        shows(robotics, "+ Add Members");
        assertEquals(View.GONE, robotics.findViewById(R.id.rv_members).getVisibility());
    }

    /** Jobs 1-2: a leader offers Bo the leader's role after the confirm dialog; Bo sees the offer and accepts it. */
    @Test
    public void aLeaderOffersARoleThatTheMemberAccepts() throws Exception {
        Activity tab = MessagesTest.openGroup(folder.getRoot(), DATA, "1", "Chess Club").get();
        tap(tab, "Members");
        tap(tab, "Bo Ray");
        Activity roles = AppHost.next(tab, 5000);
        assertEquals(SelectRolesActivity.class, roles.getClass());
        tap(roles, "Leader");
        AlertDialog confirm = (AlertDialog) AppHost.dialog("Are you sure you want to change the role to Leader?", 3000);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.idleUntil(roles::isFinishing, 5000));
        assertEquals("User role changed.", ShadowToast.getTextOfLatestToast());

        Activity bo = members("2", "Chess Club");
        shows(bo, "Asked to be a Leader by Ann Lee");
        tap(bo, "Accept");
        AppHost.idleUntil(() -> false, 500);
        update(bo);
        assertTrue(AppHost.idleUntil(() -> AppHost.find(bo.getWindow().getDecorView(), "Accept") == null, 5000));
        assertEquals("[Ann Lee, Leader, Bo Ray, Leader]", AppHost.texts(bo.findViewById(R.id.rv_members)).toString());
    }

    /** The role rules the server keeps: only a leader offers, only to another role; only an offered role is answered. */
    @Test
    public void roleChangesAreRefusedOutsideTheRules() throws Exception {
        MessagesTest.openGroup(folder.getRoot(), DATA, "2", "Chess Club");
        assertTrue(SignUpTest.feed("group_member_role_update_feed", "uid=1&gid=7&rt=m&glid=2").contains("Only a leader"));
        assertTrue(SignUpTest.feed("group_member_role_update_feed", "uid=2&gid=7&rt=m&glid=1").contains("already a Member"));
        assertTrue(SignUpTest.feed("group_member_role_update_feed", "uid=2&gid=7&rt=l").contains("No role change is waiting"));
        // an offer declined: the role stays
        SignUpTest.feed("group_member_role_update_feed", "uid=2&gid=7&rt=l&glid=1");
        assertTrue(SignUpTest.feed("group_member_role_update_feed", "uid=2&gid=7&rt=m").contains("\"rc\":0"));
        assertTrue(SignUpTest.feed("group_members_feed", "uid=2&gid=7").contains("\"UserId\":\"2\",\"RoleLabel\":\"Member\""));
    }

    /** Job 3: every invitation carries the group's code; quick add and a member without a smartphone join the list. */
    @Test
    public void invitationsCarryTheCodeAndAddedPeopleShowInTheList() throws Exception {
        Activity tab = MessagesTest.openGroup(folder.getRoot(), DATA, "1", "Chess Club").get();
        tap(tab, "Members");
        tap(tab, "+ Invite Members");
        shows(tab, "CHESS");
        tab.findViewById(R.id.layout_email).performClick();
        Intent mail = shadowOf(tab).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Enter the Group Code: CHESS"));
        tab.findViewById(R.id.layout_text).performClick();
        assertTrue(shadowOf(tab).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).endsWith("Enter the Group Code: CHESS"));
        tab.findViewById(R.id.layout_twitter).performClick();
        assertTrue(shadowOf(tab).getNextStartedActivity().getDataString().endsWith("Enter+Group+Code%3A+CHESS"));
        tap(tab, "CHESS");
        Intent share = shadowOf(tab).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Enter the Group Code: CHESS"));

        tap(tab, "Quick Add by e-mail or mobile number");
        Activity quick = AppHost.next(tab, 5000);
        ((EditText) quick.findViewById(R.id.et_contacts)).setText("dan@example.edu, 555-0100");
        tap(quick, "Send Invitations");
        assertTrue(AppHost.idleUntil(quick::isFinishing, 5000));
        tap(tab, "Add members without a smartphone");
        Activity nonSP = AppHost.next(tab, 5000);
        ((EditText) nonSP.findViewById(R.id.et_first_name)).setText("Gus");
        ((EditText) nonSP.findViewById(R.id.et_last_name)).setText("Hall");
        ((EditText) nonSP.findViewById(R.id.et_phone)).setText("555 0199");
        nonSP.findViewById(R.id.tv_add_member).performClick();
        assertTrue(AppHost.idleUntil(() -> "Member added.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // the one harmless mistake: a person already in the group
        ((EditText) nonSP.findViewById(R.id.et_first_name)).setText("Gus");
        ((EditText) nonSP.findViewById(R.id.et_phone)).setText("555 0199");
        nonSP.findViewById(R.id.tv_add_member).performClick();
        assertTrue(AppHost.idleUntil(() -> "Gus is already a member of this group.".equals(ShadowToast.getTextOfLatestToast()), 5000));

        tap(tab, "Members");
        shows(tab, "Bo Ray");
        update(tab);
        shows(tab, "Gus Hall");
        List<String> rows = AppHost.texts(tab.findViewById(R.id.rv_members));
        assertTrue(rows.toString(), rows.containsAll(List.of("dan@example.edu ", "5550100 ")));
    }

    /** Job 4: the leader reviews the waiting members from the banner and declines Di, then approves Cy from the push of
     *  his request; only Cy joins; this group's invite screen has no Twitter. */
    @Test
    public void aLeaderApprovesAndDeclinesWaitingMembers() throws Exception {
        Activity tab = MessagesTest.openGroup(folder.getRoot(), DATA, "1", "Debate Team").get();
        tap(tab, "Messages");
        tap(tab, "2 members are waiting for approval. Review >");
        Activity pending = AppHost.next(tab, 5000);
        shows(pending, "Cy Dee");
        ((View) AppHost.find(pending.getWindow().getDecorView(), "Di Fox").getParent()).findViewById(R.id.iv_member_decline).performClick();
        assertTrue(AppHost.idleUntil(() -> AppHost.find(pending.getWindow().getDecorView(), "Di Fox") == null, 5000));
        shows(pending, "Cy Dee");
        assertTrue(SignUpTest.feed("group_member_status_change", "uid=2&gid=8&auid=3&act=1").contains("Only a leader"));

        // the group's settings read once (its type "2"): a join request's push carries approve and decline
        ((View) ReflectionHelpers.getField(tab, "forwardButton")).performClick();
        AppHost.next(tab, 10000);
        AppHost.idleUntil(() -> GroupDB.getInstance().getGroupSettings("8") != null, 10000);
        Notification push = PushTest.push(Robolectric.buildService(MirivexFirebaseMessagingService.class).create().get(),
                "gi", "DEBATE", "type", "1", "ruid", "3", "subtitle", "Cy Dee asks to join Debate Team");
        Intent[] approve = shadowOf(push.actions[0].actionIntent).getSavedIntents();
        Activity approving = Robolectric.buildActivity(PendingMembersActivity.class, approve[approve.length - 1]).setup().get();
        assertTrue(AppHost.idleUntil(approving::isFinishing, 5000));
        assertEquals("Group membership approved.", ShadowToast.getTextOfLatestToast());

        tap(tab, "Members");
        shows(tab, "Cy Dee");
        assertNull(AppHost.find(tab.getWindow().getDecorView(), "Di Fox"));
        tap(tab, "+ Invite Members");
        assertTrue(AppHost.idleUntil(() -> tab.findViewById(R.id.layout_twitter).getVisibility() == View.GONE, 5000));
    }
}
