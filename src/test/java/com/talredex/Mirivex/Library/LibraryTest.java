package com.talredex.Mirivex.Library;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.row;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.started;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.submodules;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Library.Activity.LibraryBookDetails;
import com.talredex.Mirivex.Library.Activity.LibraryContact;
import com.talredex.Mirivex.Library.Activity.LibraryHours;
import com.talredex.Mirivex.Library.Activity.LibraryLanding;
import com.talredex.Mirivex.Library.Activity.LibrarySearchResults;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.WebView.Activity.URLWebView;
import com.talredex.Mirivex.XCampusMap.Activity.CampusMap;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.StubServer;

/** The library (module 23): catalogue search, a book's details, opening hours and contact information. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class LibraryTest {
    static final String PAGES = "https://localhost:8443/pages/";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;
    private File data;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private static String record(String title, String author, String publisher, String image, String id, String status, String details) {
        return "<record><booktitle>" + title + "</booktitle><author>" + author + "</author><publisher>" + publisher + "</publisher><image>"
                + image + "</image><bookid>" + id + "</bookid><status>" + status + "</status>" + details + "</record>";
    }

    private static String detail(String name, String value, String multiline) {
        return "<detail><name>" + name + "</name><value>" + value + "</value><multiline>" + multiline + "</multiline></detail>";
    }

    /** The library on the menu, its sub-modules, catalogue, hours, contacts and one book's look-up details. */
    private void data() throws Exception {
        data = folder.newFolder();
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(23, "Library", 1, 1)));
        AppHost.write(data, "subModuleConfigFeed/23.xml", submodules(23, row(1, "Opening hours", "library_hours", "InCode", 0, "", "")
                + row(2, "Contact us", "library_contact", "InCode", 0, "", "")));
        AppHost.write(data, "librarySearchSubmit.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><records>"
                // a cover address of this test's own: the image loader (static) may still hold an earlier test's load of it
                + record("Dune", "Frank Herbert", "Ace Books", PAGES + "dune.png?" + System.nanoTime(), "b1001", "Available",
                        detail("Location", "Main stacks", "no") + detail("Contents", "Book one; Book two", "yes"))
                + record("Dune Messiah", "Frank Herbert", "", "", "b1002", "Checked out", "")
                + record("Emma", "Jane Austen", "Penguin", "", "b1003", "Available", "") + "</records>");
        new File(data, "pages").mkdirs();
        ImageIO.write(new BufferedImage(8, 11, BufferedImage.TYPE_INT_RGB), "png", new File(data, "pages/dune.png"));
        AppHost.write(data, "libraryLookUpFeed/b1001.xml", "<details><detail><name multiline=\"yes\">Summary</name>"
                + "<value>A desert planet and its spice.</value></detail><detail><name>Pages</name><value>412</value></detail></details>");
        AppHost.write(data, "libraryHoursFeed/23.xml", "<library><hours title=\"Main Library\"><line><days>Mon-Thu</days>"
                + "<times>7:30am-11pm</times></line><line><days>Fri</days><times>7:30am-6pm</times></line></hours>"
                + "<hours title=\"Law Library\"><line><days>Mon-Fri</days><times>9am-5pm</times></line></hours></library>");
        AppHost.write(data, "libraryContactFeed/23.xml", "<SECTIONS><SECTION><NAME>Main Library</NAME><TITLE>Circulation Desk</TITLE>"
                + "<ADDRESS1>100 College Ave</ADDRESS1><ADDRESS2>Springfield, IL</ADDRESS2>"
                + "<PHONE><PHONEDISPLAY>555-1234</PHONEDISPLAY></PHONE><PHONE><PHONEDISPLAY>555-9876</PHONEDISPLAY></PHONE>"
                + "<EMAIL><EMAILDISPLAY>library@college.edu</EMAILDISPLAY></EMAIL><LATITUDE>39.78</LATITUDE><LONGITUDE>-89.65</LONGITUDE>"
                + "<LINK><LINKDISPLAY>" + PAGES + "library.html</LINKDISPLAY></LINK><LINK><LINKDISPLAY>Ask a librarian</LINKDISPLAY></LINK>"
                + "<LINKADDRESS>" + PAGES + "ask.html</LINKADDRESS></SECTION>"
                + "<SECTION><NAME>Law Library</NAME><ADDRESS1>5 Court St</ADDRESS1></SECTION></SECTIONS>");
        server = AppHost.startServer(data);
    }

    /** The launcher, a tap on Library in its menu (past the menu's own permission request): the library's landing. */
    private static Activity landing() {
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        shows(menu, "Library");
        while (shadowOf(menu).getNextStartedActivity() != null) ;
        return opens(menu, "Library", LibraryLanding.class, "Contact us");
    }

    /** Taps the text; the screen it opens, of that class, once it shows the other text. */
    private static Activity opens(Activity screen, String text, Class<? extends Activity> type, String shown) {
        tap(screen, text);
        Activity next = AppHost.next(screen, 5000);
        assertEquals(type, next.getClass());
        shows(next, shown);
        return next;
    }

    /** The landing's search box: the words typed, the search icon tapped. */
    private static void search(Activity landing, String words) {
        ((EditText) landing.findViewById(R.id.library_landing_searchtext)).setText(words);
        landing.findViewById(R.id.library_landing_searchicon).performClick();
    }

    private static Activity results(Activity landing, String words) {
        search(landing, words);
        Activity results = AppHost.next(landing, 5000);
        assertEquals(LibrarySearchResults.class, results.getClass());
        return results;
    }

    private static View rowOf(Activity screen, String title) {
        shows(screen, title);
        return (View) AppHost.find(screen.getWindow().getDecorView(), title).getParent().getParent();
    }

    private static List<String> texts(Activity screen) {
        return AppHost.texts(screen.getWindow().getDecorView());
    }

    @Test
    public void aSearchListsTheMatchingBooksWithCoverTitleAuthorPublisherAndAvailability() throws Exception {
        data();
        Activity results = results(landing(), "dune");
        shows(results, "Dune Messiah");
        assertEquals(List.of("Dune", "Frank Herbert", "Ace Books", "Available", "Dune Messiah", "Frank Herbert", "Checked out"),
                AppHost.texts(results.findViewById(R.id.library_searchresults_main_list)));
        int green = ContextCompat.getColor(results, R.color.solid_dark_green);
        View dune = rowOf(results, "Dune");
        assertEquals(green, ((TextView) dune.findViewById(R.id.library_searchresults_row_bookStatus)).getCurrentTextColor());
        View messiah = rowOf(results, "Dune Messiah");
        assertFalse(green == ((TextView) messiah.findViewById(R.id.library_searchresults_row_bookStatus)).getCurrentTextColor());

        // the cover downloaded; a book without one shows the placeholder
        ImageView cover = dune.findViewById(R.id.library_searchresults_row_bookCover);
        assertTrue(AppHost.idleUntil(() -> cover.getDrawable() != null, 8000));
        ImageView none = messiah.findViewById(R.id.library_searchresults_row_bookCover);
        assertEquals(R.drawable.librarybooknoimage, shadowOf(none.getBackground()).getCreatedFromResId());
    }

    @Test
    public void aBookShowsItsDetailsAndTheLookUpDetailsWhenTheBuildEnablesThem() throws Exception {
        data();
        Activity landing = landing();
        // a school's build of the app with the look-up on
        Resources base = landing.getResources();
        ReflectionHelpers.setField(landing, "mResources", new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public boolean getBoolean(int id) {
                return id == R.bool.libraryLookupEnabled || super.getBoolean(id);
            }
        });
        Activity results = results(landing, "dune");
        Activity details = opens(results, "Dune", LibraryBookDetails.class, "A desert planet and its spice.");
        assertEquals(List.of("Dune", "Frank Herbert", "Ace Books", "Available", "Details", "Location", "Main stacks",
                "Contents", "Book one; Book two", "Summary", "A desert planet and its spice.", "Details", "Pages", "412"),
                AppHost.texts(details.findViewById(R.id.library_bookdetails_main_scrollview)));
    }

    @Test
    public void theHoursShowEachLibrarysDaysAndTimesAndItsTitleFoldsThem() throws Exception {
        data();
        Activity hours = opens(landing(), "Opening hours", LibraryHours.class, "Law Library");
        assertTrue(texts(hours).containsAll(List.of("Opening hours", "Main Library", "Mon-Thu", "7:30am-11pm", "Fri", "7:30am-6pm",
                "Law Library", "Mon-Fri", "9am-5pm")));

        tap(hours, "Main Library");
        assertFalse(texts(hours).contains("Mon-Thu"));
        assertTrue(texts(hours).contains("Mon-Fri"));
        tap(hours, "Main Library");
        assertTrue(texts(hours).contains("Mon-Thu"));
    }

    @Test
    public void theContactShowsAddressPhonesEmailsLinksAndTheMap() throws Exception {
        data();
        Activity contact = opens(landing(), "Contact us", LibraryContact.class, "5 Court St");
        assertTrue(texts(contact).contains("Contact us"));
        assertEquals(List.of("Main Library", "Circulation Desk", "100 College Ave", "Springfield, IL", "555-1234", "555-9876",
                "library@college.edu", PAGES + "library.html", "Ask a librarian", "Law Library", "5 Court St"),
                AppHost.texts(contact.findViewById(R.id.library_contact_main_scrollview)));

        tap(contact, "555-9876");
        Intent dial = started(contact);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-9876", dial.getDataString());

        tap(contact, "library@college.edu");
        Intent email = started(contact).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"library@college.edu"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

        tap(contact, PAGES + "library.html");
        Intent page = started(contact);
        assertEquals(URLWebView.class.getName(), page.getComponent().getClassName());
        assertEquals(PAGES + "library.html", page.getStringExtra("Link"));

        tap(contact, "Springfield, IL");
        Intent map = started(contact);
        assertEquals(CampusMap.class.getName(), map.getComponent().getClassName());
        assertEquals("39.78", map.getStringExtra("Latitude"));
        assertEquals("-89.65", map.getStringExtra("Longitude"));
        assertEquals("Circulation Desk", map.getStringExtra("LocationName"));
    }

    // ---- rules and error paths

    @Test
    public void searchWordsMustAllMatchNoneGivesNoResultsFoundAndAnEmptySearchStaysOnTheLanding() throws Exception {
        data();
        Activity landing = landing();
        search(landing, "   ");
        AppHost.idleUntil(() -> false, 300);
        assertNull(shadowOf(landing).getNextStartedActivity());

        Activity results = results(landing, "herbert MESSIAH");
        shows(results, "Dune Messiah");
        assertFalse(texts(results).contains("Ace Books"));

        // searched again from the results' own box: no book has these words
        ((EditText) results.findViewById(R.id.library_searchresults_main_searchtext)).setText("jane herbert");
        results.findViewById(R.id.library_searchresults_main_searchicon).performClick();
        assertTrue(AppHost.idleUntil(() -> "No Results Found".equals(ShadowToast.getTextOfLatestToast()), 8000));
    }

    @Test
    public void aRowUsedAgainForAnotherBookShowsThatBooksAuthorPublisherAndStatus() throws Exception {
        data();
        Activity results = results(landing(), "dune");
        shows(results, "Dune Messiah");
        ListView list = results.findViewById(R.id.library_searchresults_main_list);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.library_searchresults_row_bookPublisher).getVisibility());
        row = list.getAdapter().getView(0, row, list);
        TextView publisher = row.findViewById(R.id.library_searchresults_row_bookPublisher);
        assertEquals(View.VISIBLE, publisher.getVisibility());
        assertEquals("Ace Books", publisher.getText().toString());
    }

    @Test
    public void withoutTheLookUpABookShowsItsOwnDetailsOnly() throws Exception {
        data();
        Activity results = results(landing(), "dune");
        Activity details = opens(results, "Dune", LibraryBookDetails.class, "Book one; Book two");
        AppHost.idleUntil(() -> false, 500);
        assertTrue(texts(details).containsAll(List.of("Location", "Main stacks", "Contents")));
        assertFalse(texts(details).contains("Summary"));
    }

    @Test
    public void noNetworkOnASearchSaysSoAndOkClosesTheResults() throws Exception {
        data();
        Activity landing = landing();
        server.stop();
        server = null;
        Activity results = results(landing, "dune");
        AlertDialog dialog = (AlertDialog) AppHost.dialog(results.getString(R.string.noNetworkErrorMessage), 8000);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.idleUntil(results::isFinishing, 2000));
    }

    @Test
    public void theContactReadAgainFromItsCacheKeepsTheLinkAddress() throws Exception {
        data();
        Activity landing = landing();
        opens(landing, "Contact us", LibraryContact.class, "Ask a librarian");
        assertTrue(new File(data, "libraryContactFeed/23.xml").delete());

        Activity contact = opens(landing, "Contact us", LibraryContact.class, "Ask a librarian");
        tap(contact, "Ask a librarian");
        assertEquals(PAGES + "ask.html", started(contact).getStringExtra("Link"));
        // a place without coordinates is no link to the map
        assertFalse(AppHost.find(contact.getWindow().getDecorView(), "5 Court St").hasOnClickListeners());
    }
}
