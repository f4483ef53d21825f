package com.talredex.Mirivex.Polls;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Polls.Activity.AnswerWindow;
import com.talredex.Mirivex.Polls.Activity.QuestionsWindow;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.StubServer;

/** Polls (module 9): the questions a page each, a vote kept by the server and its results, a refused vote. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PollsTest {
    private static final String POLLS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><POLLS>"
            + "<POLL><TEXT>Best lunch?</TEXT><PubDate>Mon, 03 Mar 2025</PubDate><ISERVGUID>poll-1</ISERVGUID>"
            + "<OPTIONS><OPTION id=\"11\">Pizza</OPTION><OPTION id=\"12\">Tacos</OPTION></OPTIONS></POLL>"
            + "<POLL><TEXT>Longer library hours?</TEXT><PubDate>Mon, 03 Mar 2025</PubDate><ISERVGUID>poll-2</ISERVGUID>"
            + "<OPTIONS><OPTION id=\"21\">Yes</OPTION><OPTION id=\"22\">No</OPTION><OPTION id=\"23\">Weekends only</OPTION>"
            + "</OPTIONS></POLL></POLLS>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** The main menu's Polls row tapped on the questions written for module 9. */
    private Activity polls(String feed) throws Exception {
        File data = folder.newFolder();
        AppHost.write(data, "pollsFeed/9.xml", feed);
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(9, "Polls", 1, 1)));
        server = AppHost.startServer(data);
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        tap(menu, "Polls");
        Activity questions = AppHost.next(menu, 5000);
        assertEquals(QuestionsWindow.class, questions.getClass());
        return questions;
    }

    /** Taps the option and opens the screen the accepted vote starts. */
    private static Activity vote(Activity questions, String option) {
        tap(questions, option);
        Activity answer = AppHost.next(questions, 8000);
        assertEquals(AnswerWindow.class, answer.getClass());
        return answer;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static boolean bold(Activity screen, String text) {
        TextView view = (TextView) AppHost.find(screen.getWindow().getDecorView(), text);
        return view.getTypeface() != null && (view.getTypeface().getStyle() & android.graphics.Typeface.BOLD) != 0;
    }

    /** The screen's own no-data dialog, with its Retry (the menu below may have a dialog of its own). */
    private static AlertDialog retryDialog(Activity screen) {
        return (AlertDialog) AppHost.dialog(screen.getString(R.string.noDataMessage), 8000);
    }

    @Test
    public void theQuestionsShowAPageEachWithTheirOptions() throws Exception {
        Activity questions = polls(POLLS);
        shows(questions, "QUESTION #1 of 2");
        shows(questions, "Best lunch?");
        shows(questions, "A. ");
        shows(questions, "Tacos");
        shows(questions, "QUESTION #2 of 2");
        shows(questions, "C. ");
        shows(questions, "Weekends only");
        assertEquals(2, ((ViewGroup) questions.findViewById(R.id.polls_question_main_DotsLayout)).getChildCount());
    }

    @Test
    public void aVoteIsKeptAndTheAnswerShowsTheChoiceAndTheResultsThenDoneClosesThePoll() throws Exception {
        Activity questions = polls(POLLS);
        Activity answer = vote(questions, "Tacos");
        assertTrue(AppHost.stored("pollSubmit").matches(".*\"iservguid\":\"poll-1\".*\"option\":\"2\".*\"clientguid\":\"[^\"]+\".*"));
        shows(answer, "Best lunch?");
        assertEquals("QUESTION #1", text(answer, R.id.polls_result_question));
        assertEquals("Total votes: 1", text(answer, R.id.polls_result_votes));
        shows(answer, "0 (0%)");
        assertTrue(bold(answer, "Tacos"));
        assertFalse(bold(answer, "Pizza"));
        shows(answer, "1 (100%)");

        tap(answer, "Done");
        assertTrue(answer.isFinishing());
        shadowOf(questions).receiveResult(answer.getIntent(), shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
        assertTrue(questions.isFinishing());
    }

    @Test
    public void aSecondVoteFromTheDeviceIsRefusedAndOffersARetry() throws Exception {
        Activity questions = polls(POLLS);
        vote(questions, "Pizza");
        tap(questions, "Tacos");
        AlertDialog dialog = retryDialog(questions);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        retryDialog(questions);
        assertEquals(1, AppHost.stored("pollSubmit").split("clientguid").length - 1);
        assertFalse(questions.isFinishing());
    }

    @Test
    public void resultsShowsTheVotesOfTheQuestionShownWithoutVoting() throws Exception {
        Activity questions = polls(POLLS);
        shows(questions, "Best lunch?");
        try (InputStream in = new URL("http://localhost:8089/feeds/v3/pollSubmit?mid=9&iservguid=poll-1&option=1&clientguid=other")
                .openStream()) {
            assertEquals("1", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        tap(questions, questions.getString(R.string.results));
        Activity results = AppHost.next(questions, 5000);
        assertEquals(AnswerWindow.class, results.getClass());
        assertTrue(results.getIntent().getBooleanExtra("results", false));
        shows(results, "Total votes: 1");
        shows(results, "1 (100%)");
        shows(results, "0 (0%)");
        assertEquals(1, AppHost.stored("pollSubmit").split("clientguid").length - 1);
    }

    @Test
    public void anEmptyFeedSaysThereIsNoData() throws Exception {
        retryDialog(polls("<?xml version=\"1.0\" encoding=\"UTF-8\"?><POLLS></POLLS>"));
    }
}
