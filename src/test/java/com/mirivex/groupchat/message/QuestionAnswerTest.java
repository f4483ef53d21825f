package com.mirivex.groupchat.message;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.mirivex.groupchat.ui.activities.TabActivity;
import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A question a leader sends a member directly or asks in the group, answered in the thread (SubmitCommentTask, mat=q). */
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
    @After
    public void stopServer() {
        MessagesTest.stop();
    }

    @Test
    public void answerAQuestionAndTheAnswerShows() throws Exception {
        answer(MessagesTest.openGroup(folder.newFolder(), DATA, "2", "Chess Club").get(), "Carpool", "Can you drive?");
    }

    /** Job 2: Ann asks in the group from the composer; Bo's private reply (responses "1") opens a thread headed by it. */
    @Test
    public void postAQuestionThatAMemberAnswers() throws Exception {
        String data = DATA.replace("\"Chess Club\"", "\"Chess Club\",\"IsDirectRepliesOn\":\"1\"");
        ActivityController<TabActivity> tab = MessagesTest.openGroup(folder.newFolder(), data, "1", "Chess Club");
        Activity composer = MessagesTest.composer(tab);
        tap(composer, "Question");
        MessagesTest.send(composer);
        assertEquals("Please enter a question.", ShadowToast.getTextOfLatestToast());
        ((EditText) composer.findViewById(R.id.et_message)).setText("Trip on Saturday");
        ((EditText) composer.findViewById(R.id.et_poll_question)).setText("Who can drive?");
        MessagesTest.send(composer);
        assertTrue(AppHost.idleUntil(composer::isFinishing, 8000));

        Activity tabs = MessagesTest.enter("2", "Chess Club").get();
        tap(tabs, "Trip on Saturday");
        Activity detail = AppHost.next(tabs, 5000);
        ((EditText) detail.findViewById(R.id.et_message)).setText("I can");
        detail.findViewById(R.id.tv_message_reply).performClick();
        assertTrue(AppHost.idleUntil(detail::isFinishing, 8000));
        answer(MessagesTest.enter("2", "Chess Club").get(), "I can", "Who can drive?");
    }

    /** Opens the thread of the row TEXT and answers its question; an empty answer is refused. */
    private static void answer(Activity tabs, String text, String asked) {
        tap(tabs, text);
        Activity thread = AppHost.next(tabs, 5000);
        shows(thread, asked);
        View question = (View) AppHost.find(thread.getWindow().getDecorView(), asked).getParent();

        question.findViewById(R.id.tv_send).performClick();
        assertEquals("Please enter comment.", ShadowToast.getTextOfLatestToast());

        ((EditText) question.findViewById(R.id.et_comments)).setText("Yes, four seats");
        question.findViewById(R.id.tv_send).performClick();
        // the thread is read again: the answer comes back from the server
        assertTrue(AppHost.idleUntil(() -> AppHost.find(thread.getWindow().getDecorView(), asked) != question
                && AppHost.find(thread.getWindow().getDecorView(), asked) != null, 8000));
        View again = (View) AppHost.find(thread.getWindow().getDecorView(), asked).getParent();
        assertEquals("Yes, four seats", ((EditText) again.findViewById(R.id.et_comments)).getText().toString());
    }
}
