package com.mirivex.groupchat.message;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;

import java.io.File;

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

/** A question a leader sends a member directly, answered in the thread (SubmitCommentTask, mat=q). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class QuestionAnswerTest {
    /** Ann leads Chess Club and asked Bo a question in a direct message. */
    static final String DATA = "{\"users\":[{\"UserId\":\"1\",\"FirstName\":\"Ann\",\"LastName\":\"Lee\"},"
            + "{\"UserId\":\"2\",\"FirstName\":\"Bo\",\"LastName\":\"Lee\"}],"
            + "\"groups\":[{\"GroupId\":\"7\",\"GroupIdentifier\":\"CHESS\",\"Name\":\"Chess Club\"}],"
            + "\"members\":[{\"GroupId\":\"7\",\"UserId\":\"1\",\"RoleLabel\":\"Leader\"},{\"GroupId\":\"7\",\"UserId\":\"2\",\"RoleLabel\":\"Member\"}],"
            + "\"messages\":[{\"MessageId\":\"5\",\"GroupId\":\"7\",\"UserId\":\"1\",\"To\":\"2\",\"IsDirectMessage\":\"1\",\"ParentMessageId\":\"5\","
            + "\"Message\":\"Carpool\",\"attachmentTypeLabel\":\"q\",\"Question\":\"Can you drive?\",\"ModifiedOn\":\"2026-01-05 10:00:00\"}]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void answerAQuestionAndTheAnswerShows() throws Exception {
        File data = folder.newFolder();
        AppHost.write(data, "groupchat.json", DATA);
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(82, "Groups", 1, 1)));
        server = AppHost.startServer(data);
        DataManager.getInstance().setString("key_uid", "2");
        Constants.GroupUID = "2";
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        tap(menu, "Groups");
        Activity list = AppHost.next(menu, 5000);
        tap(list, "Chess Club");
        Activity tabs = AppHost.next(list, 5000);
        tap(tabs, "Carpool");
        Activity thread = AppHost.next(tabs, 5000);
        shows(thread, "Can you drive?");
        View question = (View) AppHost.find(thread.getWindow().getDecorView(), "Can you drive?").getParent();

        // an empty answer is refused
        question.findViewById(R.id.tv_send).performClick();
        assertEquals("Please enter comment.", ShadowToast.getTextOfLatestToast());

        ((EditText) question.findViewById(R.id.et_comments)).setText("Yes, four seats");
        question.findViewById(R.id.tv_send).performClick();
        // the thread is read again: the answer comes back from the server
        assertTrue(AppHost.idleUntil(() -> AppHost.find(thread.getWindow().getDecorView(), "Can you drive?") != question
                && AppHost.find(thread.getWindow().getDecorView(), "Can you drive?") != null, 8000));
        View again = (View) AppHost.find(thread.getWindow().getDecorView(), "Can you drive?").getParent();
        assertEquals("Yes, four seats", ((EditText) again.findViewById(R.id.et_comments)).getText().toString());
    }
}
