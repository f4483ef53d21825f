package com.talredex.Mirivex.HtmlReferences;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.open;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.started;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.SubModuleTest;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** HtmlReferences (78): the tree of reference pages, a page's HTML, and its PDF, mail and phone links. */
@RunWith(RobolectricTestRunner.class)
public class HtmlReferencesTest {
    static final String PDF = "https://localhost:8443/pages/handbook.pdf";
    static final String TREE = "{\"Level\":["
            + "{\"Title\":\"Academics\",\"Description\":\"\",\"Level\":["
            + "  {\"Title\":\"Grading\",\"Description\":\"<p>Grades are posted weekly.</p>\"},"
            + "  {\"Title\":\"Exams\",\"Description\":\"<p>Finals in May.</p>\"}]},"
            + "{\"Title\":\"Handbook\",\"Level\":[],\"Description\":\"<p>See the <a href='" + PDF + "'>handbook</a>,"
            + " <a href='mailto:dean@demo.edu'>write</a> or <a href='tel:5551234'>call</a>.</p>\"},"
            + "{\"Title\":\"Forms\",\"Description\":\"\",\"Level\":[{\"Title\":\"Enrollment\",\"Description\":\"<p>Form A</p>\"}]},"
            + "{\"Title\":\"Coming soon\",\"Description\":\"\"}]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;
    private Activity references;

    @Before
    public void openReferences() throws Exception {
        server = AppHost.startServer(folder.getRoot());
        AppHost.write(folder.getRoot(), "customtext_feed/78.json", TREE);
        references = open(78, "References");
        shows(references, "Coming soon");
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private static String html(Activity page) {
        WebView web = page.findViewById(R.id.web_view);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void theTreeShowsItsFoldersAndAFolderItsPages() {
        assertEquals(List.of("Academics", "Handbook", "Forms", "Coming soon"), AppHost.texts(references.findViewById(R.id.recycler_view)));
        tap(references, "Academics");
        Activity academics = open(started(references));
        shows(academics, "Exams");
        assertEquals(List.of("Grading", "Exams"), AppHost.texts(academics.findViewById(R.id.recycler_view)));
    }

    @Test
    public void aPageShowsItsHtml() {
        // Handbook comes with an empty "Level" list: a page all the same.
        tap(references, "Handbook");
        Activity handbook = open(started(references));
        assertTrue(html(handbook), html(handbook).startsWith("<p>See the <a href="));
    }

    @Test
    public void aFolderOfOnePageOpensThePageAndAnEmptyEntrySaysSo() {
        tap(references, "Forms");
        Activity forms = open(started(references));
        assertTrue(forms.isFinishing());
        assertEquals("<p>Form A</p>", html(open(started(forms))));

        tap(references, "Coming soon");
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePdfMailAndPhoneLinksOfAPageGoToTheirApps() {
        Intent pdf = new Intent(Intent.ACTION_VIEW).setDataAndType(android.net.Uri.parse(PDF), "application/pdf");
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "com.example.pdf";
        viewer.activityInfo.name = "Viewer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pdf, viewer);

        tap(references, "Handbook");
        Activity handbook = open(started(references));
        WebView web = handbook.findViewById(R.id.web_view);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PDF);
        Intent opened = started(handbook);
        assertEquals("application/pdf", opened.getType());
        assertEquals(PDF, opened.getDataString());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:dean@demo.edu");
        assertEquals(Intent.ACTION_SENDTO, started(handbook).getAction());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:5551234");
        Intent call = started(handbook);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:5551234", call.getDataString());
    }
}
