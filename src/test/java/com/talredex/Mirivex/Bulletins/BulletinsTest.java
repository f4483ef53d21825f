package com.talredex.Mirivex.Bulletins;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.open;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.started;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Bulletins.Activity.BulletinsCategories;
import com.talredex.Mirivex.Bulletins.Activity.BulletinsDetails;
import com.talredex.Mirivex.Bulletins.Activity.CustomBulletinsCategory;
import com.talredex.Mirivex.District.Activity.SchoolCategoryListActivity;
import com.talredex.Mirivex.GlobalShare.ShareTest;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Links.LinksTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.NewsFeedParser.Model.NewsItem;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.WebView.Activity.URLWebViewAPI;

import java.io.File;
import java.util.List;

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

/** The Bulletins module (12): read with unread dots, open, attachments, share, categories, a district's schools. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class BulletinsTest {
    static final String PAGES = "https://localhost:8443/pages/";
    static final String SNOW = bulletin("Snow day", "<p>School is <b>closed</b> today.</p>", "Closed today", "Alerts", "b-1",
            "{\"name\":\"Notice.pdf\",\"url\":\"" + PAGES + "notice.pdf\"}");
    static final String TRYOUTS = bulletin("Team tryouts", "<p>Tryouts at 4 pm.</p>", "Tryouts", "Sports", "b-2", "");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;
    private File data;
    private Activity menu;

    @After
    public void stopServer() {
        if (server != null) server.stop();
        ApplicationController.isDistrictApp = false;
        ApplicationController.isSchoolsSaved = false;
    }

    static String bulletin(String title, String description, String shortText, String category, String guid, String attachments) {
        return "{\"title\":\"" + title + "\",\"description\":\"" + description + "\",\"shortdescription\":\"" + shortText
                + "\",\"link\":\"\",\"pubDate\":\"Mon, 05 Jan 2015 10:00:00 GMT\",\"category\":\"" + category
                + "\",\"iservid\":\"" + guid + "\",\"attachments\":[" + attachments + "]}";
    }

    /** The stub server on a data folder whose bulletins feed of module 12 (or of a sub-module: "12_41") holds the bulletins. */
    private void feed(String key, String... bulletins) throws Exception {
        if (data == null) {
            data = folder.newFolder();
            server = AppHost.startServer(data);
        }
        AppHost.write(data, "bulletinsFeed/" + key + ".json", "{\"item\":{\"newsItems\":[" + String.join(",", bulletins) + "]}}");
    }

    /** From the app's start: the config names module 12 (with the given module fields), and the menu's tap opens it. */
    private Activity fromMenu(String appFields, String moduleFields) throws Exception {
        AppHost.write(data, "configFeed.xml", LauncherTest.config(appFields,
                LauncherTest.module(12, "Bulletins", 1, 1).replace("</MODULE>", moduleFields + "</MODULE>")));
        menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        tap(menu, "Bulletins");
        return AppHost.next(menu, 5000);
    }

    private Activity fromMenu() throws Exception {
        return fromMenu("", "");
    }

    private static List<String> list(Activity screen) {
        return AppHost.texts(screen.findViewById(R.id.common_baseretreivelistactivity_list));
    }

    /** The unread dot of the row with the title: a filled circle while unread, none once read. */
    private static boolean unread(Activity screen, String title) {
        shows(screen, title);
        View row = (View) AppHost.find(screen.getWindow().getDecorView(), title).getParent().getParent();
        return ((ImageView) row.findViewById(R.id.bulletins_row_dot)).getDrawable() != null;
    }

    private Activity opened(Activity bulletins, String title) {
        tap(bulletins, title);
        return open(started(bulletins));
    }

    @Test
    public void theBulletinsShowWithUnreadDotsThatClearOnceOpened() throws Exception {
        feed("12", SNOW, TRYOUTS);
        Activity bulletins = fromMenu();
        shows(bulletins, "Team tryouts");
        assertEquals(List.of("Snow day", "Closed today", "Mon, 05 Jan 2015 ", "Team tryouts", "Tryouts", "Mon, 05 Jan 2015 "),
                list(bulletins));
        assertTrue(unread(bulletins, "Snow day") && unread(bulletins, "Team tryouts"));

        tap(bulletins, "Team tryouts");
        assertEquals(BulletinsDetails.class.getName(), started(bulletins).getComponent().getClassName());
        assertTrue(unread(bulletins, "Snow day") && !unread(bulletins, "Team tryouts"));

        tap(menu, "Bulletins");
        Activity again = AppHost.next(menu, 5000);
        assertTrue(unread(again, "Snow day") && !unread(again, "Team tryouts"));
    }

    @Test
    public void aBulletinOpensWithItsTextAndItsAttachmentOpens() throws Exception {
        feed("12", SNOW, TRYOUTS);
        Activity details = opened(fromMenu(), "Snow day");
        assertEquals(BulletinsDetails.class, details.getClass());
        assertTrue(AppHost.texts(details.getWindow().getDecorView()).containsAll(List.of("Snow day", "Mon, 05 Jan 2015 ", "10:00 AM")));
        WebView text = details.findViewById(R.id.bulletins_details_webview);
        assertEquals("<p>School is <b>closed</b> today.</p>", shadowOf(text).getLastLoadDataWithBaseURL().data);

        tap(details, "Notice.pdf");
        Intent attachment = started(details);
        assertEquals(URLWebViewAPI.class.getName(), attachment.getComponent().getClassName());
        Intent viewer = started(open(attachment));
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertEquals(PAGES + "notice.pdf", viewer.getDataString());
    }

    @Test
    public void aBulletinIsSharedByEmailOrTextMessage() throws Exception {
        feed("12", SNOW, TRYOUTS);
        Activity details = opened(fromMenu(), "Snow day");
        details.findViewById(R.id.common_topbar_sharebutton).performClick();
        assertEquals(List.of("Share this article", "Twitter", "Email", "Text message", "More"),
                ShareTest.shown(ShadowDialog.getLatestDialog()));

        Intent mail = ShareTest.chosen(ShareTest.pick(details, "Email"), "Send mail...");
        assertEquals("Snow day", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Snow day\n\nSchool is closed today.\n\nAttachment:\n" + PAGES + "notice.pdf\n\n",
                mail.getStringExtra(Intent.EXTRA_TEXT));

        details.findViewById(R.id.common_topbar_sharebutton).performClick();
        assertEquals("Snow day", ShareTest.pick(details, "Text message").getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Slips §24 #3 and #4: the chosen category closes its list, and a tap opens the filtered list's row. */
    @Test
    public void theCategoriesButtonFiltersTheBulletins() throws Exception {
        feed("12", SNOW, TRYOUTS);
        Activity bulletins = fromMenu();
        tap(bulletins, "Categories");
        Intent choice = started(bulletins);
        Activity categories = open(choice);
        assertEquals(BulletinsCategories.class, categories.getClass());
        assertEquals(List.of("Alerts", "Sports"), list(categories));

        tap(categories, "Sports");
        assertTrue(categories.isFinishing());
        shadowOf(bulletins).receiveResult(choice, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
        shows(bulletins, "Team tryouts");
        assertEquals(List.of("Team tryouts", "Tryouts", "Mon, 05 Jan 2015 "), list(bulletins));

        tap(bulletins, "Team tryouts");
        NewsItem opened = started(bulletins).getParcelableExtra("details");
        assertEquals("Team tryouts", opened.getTitle());
    }

    @Test
    public void aModuleThatStartsWithCategoriesListsThemAndOpensOne() throws Exception {
        feed("12_41", TRYOUTS);
        AppHost.write(data, "bulletinscategory/12.json", "{\"Categories\":["
                + "{\"FeedId\":\"f1\",\"Name\":\"Athletics\",\"SubModuleId\":\"41\",\"ModuleId\":\"12\"},"
                + "{\"FeedId\":\"f2\",\"Name\":\"Counseling\",\"SubModuleId\":\"42\",\"ModuleId\":\"12\"}]}");
        Activity bulletins = fromMenu("", "<ISINITIALCATEGORY>1</ISINITIALCATEGORY>");
        Activity categories = AppHost.next(bulletins, 5000);
        assertTrue(bulletins.isFinishing());
        assertEquals(CustomBulletinsCategory.class, categories.getClass());
        shows(categories, "Counseling");
        assertEquals(List.of("Athletics", "Counseling"), list(categories));

        tap(categories, "Athletics");
        Activity athletics = open(started(categories));
        shows(athletics, "Team tryouts");
        assertEquals("Athletics", ((TextView) athletics.findViewById(R.id.common_topbar_title)).getText().toString());
    }

    @Test
    public void theModulesOwnListShowsItsOwnFeedAfterASubModulesList() throws Exception {
        feed("12", SNOW);
        feed("12_41", TRYOUTS);
        AppHost.write(data, "bulletinscategory/12.json", "{\"Categories\":["
                + "{\"FeedId\":\"f1\",\"Name\":\"Athletics\",\"SubModuleId\":\"41\",\"ModuleId\":\"12\"}]}");
        Activity categories = AppHost.next(fromMenu("", "<ISINITIALCATEGORY>1</ISINITIALCATEGORY>"), 5000);
        tap(categories, "Athletics");
        shows(open(started(categories)), "Team tryouts");
        Activity own = open(12, "Bulletins");
        shows(own, "Snow day");
        assertEquals(List.of("Snow day", "Closed today", "Mon, 05 Jan 2015 "), list(own));
    }

    @Test
    public void aDistrictAppShowsTheBulletinsOfTheSchoolsPicked() throws Exception {
        feed("12", bulletin("North assembly", "<p>Gym, 9 am.</p>", "", "News", "n-1", "").replace("{", "{\"schoolid\":\"3\","),
                bulletin("South concert", "<p>Hall, 7 pm.</p>", "", "News", "s-1", "").replace("{", "{\"schoolid\":\"7\","));
        AppHost.write(data, "districtSchoolFeed.xml", "<SCHOOLS><SCHOOL><SCHOOLID>3</SCHOOLID><DISPLAYNAME>North</DISPLAYNAME>"
                + "<SHORTNAME>N</SHORTNAME></SCHOOL><SCHOOL><SCHOOLID>7</SCHOOLID><DISPLAYNAME>South</DISPLAYNAME>"
                + "<SHORTNAME>S</SHORTNAME></SCHOOL></SCHOOLS>");
        LinksTest.saveSchool(3, "North");
        Activity bulletins = fromMenu("<APPTYPE>1</APPTYPE>", "<ISDISTRICT>1</ISDISTRICT>");
        shows(bulletins, "North assembly");
        assertEquals(List.of("North assembly", "Mon, 05 Jan 2015 "), list(bulletins));

        tap(bulletins, "Schools");
        Intent pick = started(bulletins);
        Activity schools = open(pick);
        assertEquals(SchoolCategoryListActivity.class, schools.getClass());
        tap(schools, "South");
        tap(schools, "North");
        schools.findViewById(R.id.common_topbar_leftarrow).performClick();
        shadowOf(bulletins).receiveResult(pick, Activity.RESULT_CANCELED, null);
        shows(bulletins, "South concert");
        assertEquals(List.of("South concert", "Mon, 05 Jan 2015 "), list(bulletins));

        // With no school ticked, no feed is asked for and the screen says what to do.
        schools = open(pick);
        tap(schools, "South");
        schools.findViewById(R.id.common_topbar_leftarrow).performClick();
        shadowOf(bulletins).receiveResult(pick, Activity.RESULT_CANCELED, null);
        shows(bulletins, "Select a category to see Bulletins");
    }

    @Test
    public void aBulletinWithoutTextOpensItsAttachmentDirectly() throws Exception {
        feed("12", bulletin("Bus routes", "", "New routes", "Transport", "b-3",
                "{\"name\":\"Routes\",\"url\":\"" + PAGES + "routes.pdf\"}"));
        Activity bulletins = open(12, "Bulletins");
        tap(bulletins, "Bus routes");
        Intent page = started(bulletins);
        assertEquals(URLWebViewAPI.class.getName(), page.getComponent().getClassName());
        assertEquals(PAGES + "routes.pdf", page.getStringExtra("Url"));
        assertFalse(unread(bulletins, "Bus routes"));
    }

    @Test
    public void anEmptyFeedSaysThereAreNoBulletins() throws Exception {
        feed("12");
        Activity bulletins = open(12, "Bulletins");
        shows(bulletins, bulletins.getString(R.string.noBulletinData));
        assertNull(AppHost.find(bulletins.getWindow().getDecorView(), "Categories"));
    }
}
