package com.talredex.Mirivex.Groups;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static com.talredex.Mirivex.XAthletics.ClassicAthleticsTest.opens;
import static com.talredex.Mirivex.XAthletics.ClassicAthleticsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.Discussion.DiscussionTest;
import com.talredex.Mirivex.Groups.Activity.GroupAbout;
import com.talredex.Mirivex.Groups.Activity.GroupDiscussions;
import com.talredex.Mirivex.Groups.Activity.GroupLogin;
import com.talredex.Mirivex.Groups.Activity.GroupMember;
import com.talredex.Mirivex.Groups.Activity.GroupReply;
import com.talredex.Mirivex.Groups.Activity.Groups;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.SubModuleTest;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.StubServer;

/** The private groups (5): sign in on the social server, my groups, a group's posts, members and description, a reply. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
    private static final String IMAGES = "http://localhost:8089/pages/";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private static String group(int id, String name, String members) {
        return "<GROUP groupId=\"" + id + "\" discussionId=\"d" + id + "\"><GROUPNAME>" + name + "</GROUPNAME>"
                + "<DESCRIPTION>Weekly games on Fridays</DESCRIPTION><IMAGE>" + IMAGES + id + ".png</IMAGE>"
                + "<ISERVGUID>g" + id + "</ISERVGUID><MEMBERS>" + members + "</MEMBERS></GROUP>";
    }

    private static String member(int id, String email, String name) {
        return "<MEMBER id=\"" + id + "\" email=\"" + email + "\"><MEMBERNAME>" + name + "</MEMBERNAME><IMAGE>" + IMAGES
                + "m" + id + ".png</IMAGE><ISERVGUID>m" + id + "</ISERVGUID></MEMBER>";
    }

    /** The login screen from the menu; Ann belongs to Chess Club and the extra groups, Bob to Chess Club and Drama. */
    private Activity login(String more) throws Exception {
        File data = folder.newFolder();
        String ann = member(1, "ann@demo.edu", "Ann Lee"), bob = member(2, "bob@demo.edu", "Bob Ray");
        AppHost.write(data, "u360Groups.xml", "<GROUPS>" + group(12, "Chess Club", ann + bob) + group(13, "Drama", bob) + more + "</GROUPS>");
        AppHost.write(data, "u360GroupDiscussions/12.xml", "<rss><channel><item><description>Bring your boards</description>"
                + "<pubDate>Mon, 05 Jan 2026 10:00:00 GMT</pubDate><author>Bob Ray</author></item></channel></rss>");
        server = AppHost.startServer(data);
        return opens(DiscussionTest.menu(data, 5, "Groups"), "Groups", GroupLogin.class);
    }

    private static Activity groups(Activity login, String password) {
        ((TextView) login.findViewById(R.id.groups_login_email)).setText("ann@demo.edu");
        ((TextView) login.findViewById(R.id.groups_login_password)).setText(password);
        login.findViewById(R.id.groups_login_submit).performClick();
        return Robolectric.buildActivity(Groups.class, started(login, Groups.class)).setup().get();
    }

    private static List<String> list(Activity screen, int id) {
        return AppHost.texts(screen.findViewById(id));
    }

    @Test
    public void aUserSignsInAndSeesTheGroupsSheBelongsTo() throws Exception {
        Activity groups = groups(login(""), "pw1");
        shows(groups, "Chess Club");
        assertEquals(List.of("Chess Club"), list(groups, R.id.common_baseretreivelistactivity_list));

        // the next visit goes past the form with the e-mail and password kept
        Activity again = SubModuleTest.open(5, "Groups");
        assertEquals("ann@demo.edu", started(again, Groups.class).getStringExtra("username"));
    }

    @Test
    public void aLongListOfGroupsScrollsToItsEnd() throws Exception {
        StringBuilder more = new StringBuilder();
        for (int i = 1; i <= 20; i++)
            more.append(group(100 + i, "Club " + i, member(1, "ann@demo.edu", "Ann Lee")));
        Activity groups = groups(login(more.toString()), "pw1");
        shows(groups, "Club 1");
        ListView list = groups.findViewById(R.id.common_baseretreivelistactivity_list);
        // rows scrolled off come back for other groups with the image request Glide left in their tag (slip #1)
        for (int i = 0; i < 20 && AppHost.find(list, "Club 20") == null; i++) {
            list.scrollListBy(200);
            AppHost.idleUntil(() -> false, 50);
        }
        shows(groups, "Club 20");
    }

    @Test
    public void aGroupShowsItsDiscussionMembersAndAboutTabs() throws Exception {
        Activity discussions = opens(groups(login(""), "pw1"), "Chess Club", GroupDiscussions.class);
        shows(discussions, "Bring your boards");
        assertEquals(List.of("Bring your boards", "Bob Ray"), list(discussions, R.id.groups_profile_list));

        Activity members = opens(discussions, "Members", GroupMember.class);
        assertTrue(discussions.isFinishing());
        shows(members, "Bob Ray");
        assertEquals(List.of("Ann Lee", "Bob Ray"), list(members, R.id.groups_profile_list));

        Activity about = opens(members, "About", GroupAbout.class);
        shows(about, "Weekly games on Fridays");
        assertEquals("Chess Club", ((TextView) about.findViewById(R.id.groups_about_tvGroupName)).getText().toString());
    }

    @Test
    public void aMessageOfMoreThanThreeCharactersIsPostedAndShowsOnReturn() throws Exception {
        Activity groups = groups(login(""), "pw1");
        shows(groups, "Chess Club");
        tap(groups, "Chess Club");
        ActivityController<GroupDiscussions> discussions = Robolectric.buildActivity(GroupDiscussions.class,
                started(groups, GroupDiscussions.class)).setup();
        shows(discussions.get(), "Bring your boards");
        discussions.get().findViewById(R.id.common_topbar_expand).performClick();
        Activity reply = Robolectric.buildActivity(GroupReply.class, started(discussions.get(), GroupReply.class)).setup().get();

        DiscussionTest.send(reply, R.id.groups_reply_ReplyText, R.id.groups_reply_submit, "See you Friday");
        assertTrue(AppHost.stored("u360GroupReply").contains("\"discussionId\":\"d12\",\"groupId\":\"12\",\"txtMessage\":\"See you Friday\""));

        discussions.pause().resume();
        shows(discussions.get(), "See you Friday");
        assertEquals(List.of("Bring your boards", "Bob Ray", "See you Friday", "Ann Lee"), list(discussions.get(), R.id.groups_profile_list));
    }

    @Test
    public void aWrongPasswordComesBackToTheLoginWithItsMessage() throws Exception {
        Activity login = login("");
        Activity groups = groups(login, "wrong");
        Activity again = Robolectric.buildActivity(GroupLogin.class, started(groups, GroupLogin.class)).setup().get();
        assertTrue(groups.isFinishing());
        shows(again, "Unable to login, Please try again!");
    }
}
