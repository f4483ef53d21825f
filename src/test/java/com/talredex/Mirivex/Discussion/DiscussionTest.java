package com.talredex.Mirivex.Discussion;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static com.talredex.Mirivex.XAthletics.ClassicAthleticsTest.opens;
import static com.talredex.Mirivex.XAthletics.ClassicAthleticsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.Discussion.Activity.DiscussionList;
import com.talredex.Mirivex.Discussion.Activity.DiscussionLogin;
import com.talredex.Mirivex.Discussion.Activity.DiscussionPosts;
import com.talredex.Mirivex.Discussion.Activity.DiscussionReply;
import com.talredex.Mirivex.Discussion.Activity.DiscussionTopicList;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** The discussion forums (4): sign in on the social server, forums, topics, replies, and a reply posted. */
@RunWith(RobolectricTestRunner.class)
public class DiscussionTest {
    /** Users of the social server (users.json), signed in by e-mail. */
    public static final String USERS = "[{\"username\": \"ann\", \"name\": \"Ann Lee\", \"password\": \"pw1\", \"email\": \"ann@demo.edu\"},"
            + "{\"username\": \"bob\", \"password\": \"pw2\", \"email\": \"bob@demo.edu\"}]";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** The launcher's main menu for a config naming the module, on the data the test writes. */
    public static Activity menu(File data, int module, String title) throws Exception {
        AppHost.write(data, "users.json", USERS);
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(module, title, 1, 1)));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        return AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
    }

    private Activity login() throws Exception {
        File data = folder.newFolder();
        AppHost.write(data, "u360Discussions.xml", "<DISCUSSIONS><DISCUSSION><ID>d1</ID><NAME>General</NAME><CREATEDON>2026-01-01</CREATEDON>"
                + "<TOPICS><TOPIC id=\"t1\"><NAME>Welcome thread</NAME><CREATEDON>2026-01-02</CREATEDON></TOPIC>"
                + "<TOPIC id=\"t2\"><NAME>House rules</NAME></TOPIC></TOPICS></DISCUSSION>"
                + "<DISCUSSION><ID>d2</ID><NAME>Sports</NAME><TOPICS><TOPIC id=\"t3\"><NAME>Match day</NAME></TOPIC></TOPICS></DISCUSSION></DISCUSSIONS>");
        AppHost.write(data, "u360DiscussionPosts/t1.xml", "<rss><channel><item><description>Hello all</description>"
                + "<pubDate>Mon, 05 Jan 2026 10:00:00 GMT</pubDate><topicid>t1</topicid><author>Bob</author></item></channel></rss>");
        server = AppHost.startServer(data);
        return opens(menu(data, 4, "Forums"), "Forums", DiscussionLogin.class);
    }

    private static void signIn(Activity login, String email, String password) {
        ((TextView) login.findViewById(R.id.discussion_login_email)).setText(email);
        ((TextView) login.findViewById(R.id.discussion_login_password)).setText(password);
        login.findViewById(R.id.discussion_login_submit).performClick();
    }

    private static Activity forums(Activity login) {
        signIn(login, "ann@demo.edu", "pw1");
        return Robolectric.buildActivity(DiscussionList.class, started(login, DiscussionList.class)).setup().get();
    }

    private static ActivityController<DiscussionPosts> replies(Activity forums) {
        Activity topics = opens(forums, "General", DiscussionTopicList.class);
        tap(topics, "Welcome thread");
        return Robolectric.buildActivity(DiscussionPosts.class, started(topics, DiscussionPosts.class)).setup();
    }

    private static List<String> list(Activity screen) {
        return AppHost.texts(screen.findViewById(R.id.common_baseretreivelistactivity_list));
    }

    /** Writes the reply on the reply screen: its first 3 characters are refused, the whole is sent and the screen closes. */
    public static void send(Activity reply, int field, int submit, String text) {
        TextView box = reply.findViewById(field);
        box.setText(text.substring(0, 3));
        reply.findViewById(submit).performClick();
        assertEquals("Please enter more than 3 characters", ShadowToast.getTextOfLatestToast());
        box.setText(text);
        reply.findViewById(submit).performClick();
        assertTrue(AppHost.idleUntil(reply::isFinishing, 5000));
        assertEquals("Post submitted succesfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aUserSignsInBrowsesForumsAndTopicsAndReadsATopicsReplies() throws Exception {
        Activity forums = forums(login());
        shows(forums, "Sports");
        assertEquals(List.of("General", "Sports"), list(forums));

        Activity topics = opens(forums, "General", DiscussionTopicList.class);
        shows(topics, "House rules");
        assertEquals(List.of("Welcome thread", "House rules"), list(topics));

        tap(topics, "Welcome thread");
        Activity replies = Robolectric.buildActivity(DiscussionPosts.class, started(topics, DiscussionPosts.class)).setup().get();
        shows(replies, "Hello all");
        assertEquals(List.of("Hello all", "Bob", "Mon, 05 Jan 2026 "), list(replies));
    }

    @Test
    public void aReplyOfFourCharactersOrMoreIsPostedAndShowsOnReturn() throws Exception {
        ActivityController<DiscussionPosts> replies = replies(forums(login()));
        shows(replies.get(), "Hello all");
        replies.get().findViewById(R.id.common_topbar_expand).performClick();
        Activity reply = Robolectric.buildActivity(DiscussionReply.class, started(replies.get(), DiscussionReply.class)).setup().get();
        shows(reply, "\"Welcome thread\"");

        send(reply, R.id.discussion_reply_ReplyText, R.id.discussion_reply_submit_1, "Count me in");
        assertTrue(AppHost.stored("u360DiscussionReply").contains("\"forumId\":\"d1\",\"topicId\":\"t1\",\"replyText\":\"Count me in\""));

        replies.pause().resume();
        shows(replies.get(), "Count me in");
        assertEquals(List.of("Count me in", "Ann Lee"), list(replies.get()).subList(3, 5));
    }

    @Test
    public void anEmptyFieldIsRefusedAndAWrongPasswordComesBackToTheLoginWithItsMessage() throws Exception {
        Activity login = login();
        while (shadowOf(login).getNextStartedActivity() != null) ;
        signIn(login, "ann@demo.edu", "");
        assertEquals("Please enter your email address and password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        signIn(login, "ann@demo.edu", "wrong");
        Activity forums = Robolectric.buildActivity(DiscussionList.class, started(login, DiscussionList.class)).setup().get();
        Activity again = Robolectric.buildActivity(DiscussionLogin.class, started(forums, DiscussionLogin.class)).setup().get();
        assertTrue(forums.isFinishing());
        shows(again, "Unable to sign in. Please check your email and password.");
    }
}
