package com.talredex.Mirivex.FAQ;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.FAQ.Activity.FAQActivity;
import com.talredex.Mirivex.FAQ.Activity.FAQCategory;
import com.talredex.Mirivex.SubModuleConfig.SubModuleTest;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.StubServer;

/** The FAQ module (44): its categories, a question expanded to its answer, a link inside an answer; also opened from an Admissions row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class FAQTest {
    static final String MOVE_IN = "https://localhost:8443/pages/movein.html";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    static String question(String question, String answer, String category, String id) {
        return "{\"Question\":\"" + question + "\",\"Answer\":\"" + answer + "\",\"Category\":\"" + category
                + "\",\"CategoryId\":\"" + id + "\"}";
    }

    /** The main menu of an app whose config names the module, on the data. */
    private Activity menu(File data, String module) throws Exception {
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", module));
        server = AppHost.startServer(data);
        return AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
    }

    /** The main menu's FAQ row tapped on the feed written for module 44. */
    private Activity faq(String feed) throws Exception {
        File data = folder.newFolder();
        AppHost.write(data, "faqFeed/44.json", feed);
        Activity menu = menu(data, LauncherTest.module(44, "FAQ", 1, 1));
        tap(menu, "FAQ");
        Activity faq = AppHost.next(menu, 5000);
        assertEquals(FAQCategory.class, faq.getClass());
        return faq;
    }

    private Activity categories() throws Exception {
        return faq("{\"Questions\":[" + question("When is move-in?", "Aug 20. <a href='" + MOVE_IN + "'>Details</a>", "Housing", "1")
                + "," + question("Where can I eat?", "<b>The Commons.</b>", "Dining", "2")
                + "," + question("Can I bring a fridge?", "Yes, a small one.", "Housing", "1")
                + "],\"Category\":[{\"Category\":\"Housing\",\"CategoryId\":\"1\"},{\"Category\":\"Dining\",\"CategoryId\":\"2\"}]}");
    }

    private static Activity open(Activity categories, String category) {
        tap(categories, category);
        Activity questions = AppHost.next(categories, 5000);
        assertEquals(FAQActivity.class, questions.getClass());
        return questions;
    }

    /** Taps a question; the list lays out its rows again on the next frame. */
    private static void toggle(Activity questions, String question) {
        tap(questions, question);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void browseTheCategoriesAndACategorysQuestions() throws Exception {
        Activity categories = categories();
        shows(categories, "Dining");
        assertEquals(List.of("Housing", "Dining"),
                AppHost.texts(categories.findViewById(R.id.common_baseretreivelistactivity_list)));

        Activity housing = open(categories, "Housing");
        shows(housing, "Can I bring a fridge?");
        assertEquals(List.of("When is move-in?", "Can I bring a fridge?"),
                AppHost.texts(housing.findViewById(R.id.faq_questions_listview)));
    }

    @Test
    public void aQuestionExpandsToItsAnswer() throws Exception {
        Activity dining = open(categories(), "Dining");
        toggle(dining, "Where can I eat?");
        shows(dining, "The Commons.");
        toggle(dining, "Where can I eat?");
        assertFalse(AppHost.texts(dining.findViewById(R.id.faq_questions_listview)).contains("The Commons."));
    }

    @Test
    public void aLinkInAnAnswerOpens() throws Exception {
        Activity housing = open(categories(), "Housing");
        toggle(housing, "When is move-in?");
        shows(housing, "Aug 20. Details");
        TextView answer = (TextView) AppHost.find(housing.getWindow().getDecorView(), "Aug 20. Details");
        URLSpan[] links = ((Spanned) answer.getText()).getSpans(0, answer.length(), URLSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(answer);
        Intent page = shadowOf(housing).getNextStartedActivity();
        while (page != null && !Intent.ACTION_VIEW.equals(page.getAction())) page = shadowOf(housing).getNextStartedActivity();
        assertEquals(MOVE_IN, page.getDataString());
    }

    @Test
    public void aSingleCategoryOpensItsQuestionsDirectly() throws Exception {
        Activity faq = faq("{\"Questions\":[" + question("Where can I eat?", "<b>The Commons.</b>", "Dining", "2")
                + "],\"Category\":[{\"Category\":\"Dining\",\"CategoryId\":\"2\"}]}");
        Activity questions = AppHost.next(faq, 5000);
        assertEquals(FAQActivity.class, questions.getClass());
        shows(questions, "Where can I eat?");
        assertTrue(faq.isFinishing());
    }

    /** Admissions' FAQ row (admissions_faq; Orientation's orientation_faq starts FAQCategory the same way). */
    @Test
    public void anAdmissionsRowOpensTheFAQOfItsSubModule() throws Exception {
        File data = folder.newFolder();
        AppHost.write(data, "subModuleConfigFeed/22.xml", SubModuleTest.submodules(22,
                SubModuleTest.row(7, "Questions", "admissions_faq", "InCode", 44, "", "")
                        + SubModuleTest.row(8, "Visit", "admissions_visit", "URL", 1001, SubModuleTest.PAGE, "")));
        AppHost.write(data, "faqFeed/22_7.json", "{\"Questions\":[" + question("How do I apply?", "Online.", "Applying", "3")
                + "],\"Category\":[{\"Category\":\"Applying\",\"CategoryId\":\"3\"}]}");
        Activity menu = menu(data, LauncherTest.module(22, "Admissions", 1, 1));
        tap(menu, "Admissions");
        Activity admissions = AppHost.next(menu, 5000);
        tap(admissions, "Questions");
        Activity faq = AppHost.next(admissions, 5000);
        assertEquals(FAQCategory.class, faq.getClass());
        Activity questions = AppHost.next(faq, 5000);
        assertEquals(FAQActivity.class, questions.getClass());
        toggle(questions, "How do I apply?");
        shows(questions, "Online.");
    }

    @Test
    public void anEmptyFeedSaysThereIsNoData() throws Exception {
        Activity faq = faq("{\"Questions\":[],\"Category\":[]}");
        assertNotNull(AppHost.dialog(faq.getString(R.string.noDataMessage), 8000));
    }
}
