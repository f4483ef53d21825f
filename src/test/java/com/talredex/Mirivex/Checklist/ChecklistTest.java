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
import com.talredex.Mirivex.Checklist.Activity.CheckListDetails;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;

/** The Checklist module (6): its lists, items ticked off and kept, complete lists, an item's link. */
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

    /** The main menu of an app whose config names module 6, its checklist feed written as given. */
    private Activity menu(String checklists) throws Exception {
        File data = folder.newFolder();
        AppHost.write(data, "checklistFeed/6.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><CHECKLISTS>" + checklists + "</CHECKLISTS>");
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(6, "Checklist", 1, 1)));
        server = AppHost.startServer(data);
        return AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
    }

    private Activity menu() throws Exception {
        return menu("<CHECKLIST><ISERVGUID>L1</ISERVGUID><NAME>Before you arrive</NAME><DESCRIPTION>Do these first</DESCRIPTION><ITEMS>"
                + item("I1", "Send transcript", "") + item("I2", "Read the guide", "https://localhost:8443/pages/guide.html")
                + "</ITEMS></CHECKLIST>"
                + "<CHECKLIST><ISERVGUID>L2</ISERVGUID><NAME>Welcome</NAME><DESCRIPTION>Nothing to do</DESCRIPTION></CHECKLIST>");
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
    public void anEmptyFeedSaysThereIsNoData() throws Exception {
        Activity menu = menu("");
        tap(menu, "Checklist");
        Activity lists = AppHost.next(menu, 5000);
        assertTrue(AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 8000));
        assertEquals(lists.getString(R.string.noDataMessage),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
