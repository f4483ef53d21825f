package com.talredex.Mirivex.Checklist;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.Checklist.Activity.CheckListActivity;
import com.talredex.Mirivex.Checklist.Activity.CheckListDetails;
import com.talredex.Mirivex.Checklist.Activity.ChecklistCategories;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.StubServer;

/** The Checklist module (6): its lists and categories, items ticked off and kept, complete lists and categories, an item's link. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ChecklistTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private static String item(String guid, String name, String link) {
        return "<ITEM><ISERVGUID>" + guid + "</ISERVGUID><NAME>" + name + "</NAME><DESCRIPTION></DESCRIPTION><LINK>"
                + link + "</LINK></ITEM>";
    }

    private static final String LISTS = "<CHECKLIST><ISERVGUID>L1</ISERVGUID><NAME>Before you arrive</NAME><DESCRIPTION>Do these first</DESCRIPTION><ITEMS>"
            + item("I1", "Send transcript", "") + item("I2", "Read the guide", "https://localhost:8443/pages/guide.html")
            + "</ITEMS></CHECKLIST>"
            + "<CHECKLIST><ISERVGUID>L2</ISERVGUID><NAME>Welcome</NAME><DESCRIPTION>Nothing to do</DESCRIPTION></CHECKLIST>";

    private static String checklists(String checklists) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><CHECKLISTS>" + checklists + "</CHECKLISTS>";
    }

    /** The main menu of an app whose config names module 6 (with the module's own tags given) on the data. */
    private Activity menu(File data, String tags) throws Exception {
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(6, "Checklist", 1, 1).replace("<FEEDURL>", tags + "<FEEDURL>")));
        server = AppHost.startServer(data);
        return AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
    }

    /** The main menu of an app whose config names module 6, its checklist feed written as given. */
    private Activity menu(String checklists) throws Exception {
        File data = folder.newFolder();
        AppHost.write(data, "checklistFeed/6.xml", checklists(checklists));
        return menu(data, "");
    }

    private Activity menu() throws Exception {
        return menu(LISTS);
    }

    /**
     * The screen of categories of a module 6 that shows them first: Freshmen (12) of two lists (those of
     * menu()), Transfer (13) of one.
     */
    private Activity categories() throws Exception {
        File data = folder.newFolder();
        AppHost.write(data, "checklist_categories/6.json", "[{\"MODULEID\":6,\"NAME\":\"Freshmen\",\"CATEGORYID\":\"12\",\"ISERVGUID\":\"cat-12\",\"COUNTITEM\":2},"
                + "{\"MODULEID\":6,\"NAME\":\"Transfer\",\"CATEGORYID\":\"13\",\"ISERVGUID\":\"cat-13\",\"COUNTITEM\":1}]");
        AppHost.write(data, "checklistFeed/6_12.xml", checklists(LISTS));
        AppHost.write(data, "checklistFeed/6_13.xml", checklists("<CHECKLIST><ISERVGUID>L3</ISERVGUID><NAME>Credits</NAME><DESCRIPTION></DESCRIPTION><ITEMS>"
                + item("I5", "Send your credits", "") + "</ITEMS></CHECKLIST>"));
        return handedOn(menu(data, "<ISINITIALCATEGORY>1</ISINITIALCATEGORY>"), ChecklistCategories.class, "Transfer");
    }

    /** The screen the module's own screen, opened from the menu, hands on to at once and closes. */
    private static Activity handedOn(Activity menu, Class<? extends Activity> type, String text) {
        tap(menu, "Checklist");
        Activity checklist = AppHost.next(menu, 5000);
        Activity next = AppHost.next(checklist, 8000);
        assertTrue(type.isInstance(next));
        assertTrue(checklist.isFinishing());
        shows(next, text);
        return next;
    }

    /** The count of lists left to do on the category's row ("" when it shows as complete). */
    private static TextView left(Activity categories, String category) {
        View row = (View) AppHost.find(categories.getWindow().getDecorView(), category).getParent();
        return row.findViewById(R.id.tvCatCount);
    }

    /** The next view (ACTION_VIEW) the screen asked another app for. */
    private static Intent viewed(Activity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        while (intent != null && !Intent.ACTION_VIEW.equals(intent.getAction())) intent = shadowOf(screen).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /** The module's screen of checklists, opened from the main menu. */
    private static Activity checklists(Activity menu) {
        tap(menu, "Checklist");
        Activity lists = AppHost.next(menu, 5000);
        shows(lists, "Welcome");
        return lists;
    }

    /** The details of the list, tapped on the screen of checklists. */
    private static Activity details(Activity lists, String name) {
        tap(lists, name);
        Activity details = AppHost.next(lists, 5000);
        assertTrue(details instanceof CheckListDetails);
        shows(details, "Send transcript");
        return details;
    }

    /** The tick box (or complete mark) of the row that shows the text. */
    private static ImageView box(Activity screen, String text) {
        View row = (View) AppHost.find(screen.getWindow().getDecorView(), text).getParent().getParent();
        return row.findViewById(R.id.checklist_row_radioTop);
    }

    private static boolean ticked(ImageView box) {
        return box.getDrawable() != null && shadowOf(box.getDrawable()).getCreatedFromResId() == R.drawable.checklist_checkbox_on;
    }

    private static boolean complete(ImageView box) {
        return box.getDrawable() != null && shadowOf(box.getDrawable()).getCreatedFromResId() == R.drawable.checkmark_blue;
    }

    @Test
    public void theModuleListsItsChecklistsAndAListShowsItsItems() throws Exception {
        Activity lists = checklists(menu());
        shows(lists, "Do these first");
        Activity details = details(lists, "Before you arrive");
        shows(details, "Read the guide");
        shows(details, "Before you arrive");
    }

    @Test
    public void anItemTickedIsKeptAndAllTickedMakeTheListComplete() throws Exception {
        Activity menu = menu();
        Activity lists = checklists(menu);
        assertTrue("a list of no items is complete", complete(box(lists, "Welcome")));
        assertTrue(!complete(box(lists, "Before you arrive")));

        Activity details = details(lists, "Before you arrive");
        box(details, "Send transcript").performClick();
        assertTrue(ticked(box(details, "Send transcript")));
        details.finish();

        details = details(lists, "Before you arrive");
        assertTrue("kept after leaving", ticked(box(details, "Send transcript")));
        assertTrue(details.findViewById(R.id.tvSelectAll).getVisibility() != View.VISIBLE);
        box(details, "Read the guide").performClick();
        shows(details, details.getString(R.string.checklistAllSelected));
        details.finish();
        lists.finish();

        lists = checklists(menu);
        assertTrue(complete(box(lists, "Before you arrive")));
        details = details(lists, "Before you arrive");
        box(details, "Send transcript").performClick();
        assertTrue("unticked", !ticked(box(details, "Send transcript")));
        assertTrue(details.findViewById(R.id.tvSelectAll).getVisibility() != View.VISIBLE);
        details.finish();
        lists.finish();
        assertTrue(!complete(box(checklists(menu), "Before you arrive")));
    }

    @Test
    public void anItemsLinkOpensInTheApp() throws Exception {
        Activity details = details(checklists(menu()), "Before you arrive");
        tap(details, "Read the guide");
        Intent page = shadowOf(details).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(URLWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("https://localhost:8443/pages/guide.html", page.getStringExtra("Link"));
    }

    @Test
    public void aCategoryListsItsOwnChecklists() throws Exception {
        Activity categories = categories();
        assertEquals("2", left(categories, "Freshmen").getText().toString());
        assertEquals("1", left(categories, "Transfer").getText().toString());

        tap(categories, "Freshmen");
        Activity lists = AppHost.next(categories, 5000);
        assertTrue(lists instanceof CheckListActivity);
        shows(lists, "Before you arrive");
        shows(lists, "Welcome");
        assertTrue(AppHost.find(lists.getWindow().getDecorView(), "Credits") == null);
    }

    @Test
    public void aCategoryShowsCompleteWhenAllItsListsAre() throws Exception {
        Activity categories = categories();
        tap(categories, "Freshmen");
        Activity lists = AppHost.next(categories, 5000);
        Activity details = details(lists, "Before you arrive");
        box(details, "Send transcript").performClick();
        box(details, "Read the guide").performClick();
        details.finish();
        shadowOf(lists).receiveResult(new Intent(lists, CheckListDetails.class), Activity.RESULT_CANCELED, null);
        assertTrue(AppHost.idleUntil(() -> complete(box(lists, "Before you arrive")), 2000));

        // back to the categories: the lists screen pauses, the categories screen resumes
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(lists);
        lists.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(categories);
        TextView freshmen = left(categories, "Freshmen");
        assertTrue(AppHost.idleUntil(() -> freshmen.getText().length() == 0, 2000));
        assertEquals(R.drawable.checkmark_blue, shadowOf(freshmen.getCompoundDrawables()[0]).getCreatedFromResId());
        assertEquals("1", left(categories, "Transfer").getText().toString());
    }

    @Test
    public void aSingleListOpensItsItemsAndAPdfOrASoundGoesToItsViewer() throws Exception {
        Activity menu = menu("<CHECKLIST><ISERVGUID>L4</ISERVGUID><NAME>Orientation</NAME><DESCRIPTION></DESCRIPTION><ITEMS>"
                + item("I6", "Read the rules", "https://localhost:8443/pages/rules.pdf")
                + item("I7", "Hear the welcome", "https://localhost:8443/pages/welcome.mp3") + "</ITEMS></CHECKLIST>");
        Activity details = handedOn(menu, CheckListDetails.class, "Orientation");

        // a PDF goes through the app's web view, which hands it to a PDF viewer
        tap(details, "Read the rules");
        Activity page = AppHost.next(details, 5000);
        assertTrue(page instanceof URLWebView);
        Intent pdf = viewed(page);
        assertEquals("https://localhost:8443/pages/rules.pdf", pdf.getDataString());
        assertEquals("application/pdf", pdf.getType());

        tap(details, "Hear the welcome");
        assertEquals("https://localhost:8443/pages/welcome.mp3", viewed(details).getDataString());
    }

    @Test
    public void anEmptyFeedSaysThereIsNoData() throws Exception {
        Activity menu = menu("");
        tap(menu, "Checklist");
        Activity lists = AppHost.next(menu, 5000);
        assertNotNull(AppHost.dialog(lists.getString(R.string.noDataMessage), 8000));
    }
}
