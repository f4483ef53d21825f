package com.mirivex.groupchat.message;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.open;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.ui.activities.message.MessageLikeActivity;
import com.mirivex.groupchat.ui.activities.message.SelectedOptionActivity;
import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.R;

import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Reactions to a message and votes in a poll, on a group's messages tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ReactionsPollsTest {
    /** Ann leads Chess Club and has reacted to her note and voted Mon in her poll; Bo is a member. */
    static final String DATA = "{\"users\":[{\"UserId\":\"1\",\"FirstName\":\"Ann\",\"LastName\":\"Lee\"},"
            + "{\"UserId\":\"2\",\"FirstName\":\"Bo\",\"LastName\":\"Lee\"}],"
            + "\"groups\":[{\"GroupId\":\"7\",\"GroupIdentifier\":\"CHESS\",\"Name\":\"Chess Club\"}],"
            + "\"members\":[{\"GroupId\":\"7\",\"UserId\":\"1\",\"RoleLabel\":\"Leader\"},{\"GroupId\":\"7\",\"UserId\":\"2\",\"RoleLabel\":\"Member\"}],"
            + "\"messages\":[{\"MessageId\":\"1\",\"GroupId\":\"7\",\"UserId\":\"1\",\"FirstName\":\"Ann\",\"LastName\":\"Lee\",\"Message\":\"Meet at noon\"},"
            + "{\"MessageId\":\"2\",\"GroupId\":\"7\",\"UserId\":\"1\",\"FirstName\":\"Ann\",\"LastName\":\"Lee\",\"attachmentTypeLabel\":\"mcq\","
            + "\"Question\":\"Which day?\",\"Option1\":\"Mon\",\"Option2\":\"Tue\",\"Option3\":\"Wed\"}],"
            + "\"likes\":[{\"MessageLikeId\":\"1\",\"MessageId\":\"1\",\"UserId\":\"1\",\"EmojiIconId\":\"1\"}],"
            + "\"answers\":[{\"UserId\":\"1\",\"GroupId\":\"7\",\"MessageId\":\"2\",\"OptionNumber\":\"1\",\"Answer\":\"\"}]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @After
    public void stopServer() {
        MessagesTest.stop();
    }

    /** Launcher → Groups → Chess Club as Bo: the group's messages tab. */
    private Activity messages() throws Exception {
        return MessagesTest.openGroup(folder.newFolder(), DATA, "2", "Chess Club").get();
    }

    /** The list row that shows the text. */
    private static View row(Activity tabs, String text) {
        shows(tabs, text);
        View view = AppHost.find(tabs.getWindow().getDecorView(), text);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    private static List<String> reactions(Activity tabs) {
        return AppHost.texts(row(tabs, "Meet at noon").findViewById(R.id.message_emoji_layout));
    }

    /** Picks an emoji (1 heart … 4 happy) from the bubble over the row's smiley. */
    private static void react(Activity tabs, int emoji) {
        row(tabs, "Meet at noon").findViewById(R.id.iv_smiley).performClick();
        PopupWindow bubble = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        bubble.getContentView().findViewWithTag(String.valueOf(emoji)).performClick();
    }

    @Test
    public void reactTakeItBackAndSeeWhoReacted() throws Exception {
        Activity tabs = messages();
        assertEquals(List.of(" 1"), reactions(tabs));
        react(tabs, 4);
        assertTrue(AppHost.idleUntil(() -> reactions(tabs).equals(List.of(" 2")), 8000));
        react(tabs, 4);
        assertTrue(AppHost.idleUntil(() -> reactions(tabs).equals(List.of(" 1")), 8000));
        react(tabs, 2);
        assertTrue(AppHost.idleUntil(() -> reactions(tabs).equals(List.of(" 2")), 8000));

        row(tabs, "Meet at noon").findViewById(R.id.message_emoji_layout).performClick();
        Activity likes = open(started(tabs));
        assertEquals(MessageLikeActivity.class, likes.getClass());
        shows(likes, "Bo Lee");
        assertEquals(List.of("All 2   ", "1   ", "1   "), AppHost.texts(likes.findViewById(R.id.layout_emoji_counts)));
        assertEquals(List.of("Ann Lee", "Bo Lee"), AppHost.texts(likes.findViewById(R.id.rv_list)));
    }

    @Test
    public void voteChangeTheVoteAndSeeTheVoters() throws Exception {
        Activity tabs = messages();
        View poll = row(tabs, "Which day?");
        // not voted yet: no counts
        assertEquals(List.of("Which day?", "Refresh", "Mon", "Tue", "Wed"), AppHost.texts(poll.findViewById(R.id.layout_message_attachment)));
        poll.findViewById(R.id.iv_option_two).performClick();
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(row(tabs, "Which day?")).contains("(1)"), 8000));
        assertEquals(List.of("Which day?", "Refresh", "Mon", "(1)", "Tue", "(1)", "Wed"),
                AppHost.texts(row(tabs, "Which day?").findViewById(R.id.layout_message_attachment)));

        row(tabs, "Which day?").findViewById(R.id.iv_option_one).performClick();
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(row(tabs, "Which day?")).contains("(2)"), 8000));
        assertEquals(List.of("Which day?", "Refresh", "Mon", "(2)", "Tue", "Wed"),
                AppHost.texts(row(tabs, "Which day?").findViewById(R.id.layout_message_attachment)));

        row(tabs, "Which day?").findViewById(R.id.tv_option_one_count).performClick();
        Activity voters = open(started(tabs));
        assertEquals(SelectedOptionActivity.class, voters.getClass());
        shows(voters, "Bo Lee");
        assertEquals(List.of("Ann Lee", "Bo Lee"), AppHost.texts(voters.findViewById(R.id.rv_list)));
    }
}
