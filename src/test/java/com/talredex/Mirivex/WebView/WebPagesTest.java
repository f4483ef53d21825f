package com.talredex.Mirivex.WebView;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.open;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.started;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Social.fb.FacebookWallActivity;
import com.talredex.Mirivex.SubModuleConfig.SubModuleTest;
import com.talredex.Mirivex.UI.UIActivity;
import com.talredex.Mirivex.WebView.Activity.StaticWebView;
import com.talredex.Mirivex.WebView.Activity.URLWebView;
import com.talredex.Mirivex.WebView.Activity.URLWebViewAPI;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** Web pages: a module's FEEDURL in the app or the browser, a static page, API pages and pushes. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    static final String PAGE = SubModuleTest.PAGE;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private File data() throws Exception {
        File data = folder.newFolder();
        server = AppHost.startServer(data);
        return data;
    }

    private static WebView webView(Activity page) {
        return page.findViewById(R.id.webview_main_webview);
    }

    /** The main menu of a config with one module whose FEEDURL is the page, the tap on it and the screen it opens. */
    private Activity tapModuleWithPage(String openExternal) throws Exception {
        AppHost.write(data(), "configFeed.xml", LauncherTest.config("", LauncherTest.module(1001, "Campus Website", 1, 1)
                .replace("<FEEDURL></FEEDURL>", "<FEEDURL>" + PAGE + "</FEEDURL><OPENEXTERNAL>" + openExternal + "</OPENEXTERNAL>")));
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        tap(menu, "Campus Website");
        return AppHost.next(menu, 5000);
    }

    @Test
    public void aModuleWithAFeedUrlShowsThePageInTheApp() throws Exception {
        Activity page = tapModuleWithPage("0");
        assertEquals(URLWebView.class, page.getClass());
        assertEquals(PAGE, shadowOf(webView(page)).getLastLoadedUrl());
        assertTrue(AppHost.texts(page.getWindow().getDecorView()).contains("Campus Website"));
    }

    @Test
    public void withOpenExternalThePageOpensInTheBrowser() throws Exception {
        Activity page = tapModuleWithPage("1");
        Intent browser = started(page);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(PAGE, browser.getDataString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void mailPhoneAndSmsLinksOfAPageGoOutAndOtherLinksStay() throws Exception {
        data();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), URLWebView.class).putExtra("Link", PAGE);
        Activity page = open(intent);
        WebView web = webView(page);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:5551234"));
        assertEquals("tel:5551234", started(page).getDataString());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:help@demo.edu"));
        assertEquals("mailto:help@demo.edu", started(page).getDataString());
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://localhost:8443/pages/next.html"));
    }

    @Test
    public void aStaticPageShowsTheTitleAndTextOfItsFeed() throws Exception {
        AppHost.write(data(), "pages/about.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><PAGES><PAGE><TITLE>About us</TITLE>"
                + "<MODULENAME>about</MODULENAME><PAGETYPE>html</PAGETYPE><TEXT>&lt;p&gt;Founded 1901&lt;/p&gt;</TEXT></PAGE></PAGES>");
        Activity about = open(ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), 1003, 9999,
                "https://localhost:8443/pages/about.xml", "About", null, false));
        assertEquals(StaticWebView.class, about.getClass());
        shows(about, "About us");
        WebView web = webView(about);
        assertEquals("<p>Founded 1901</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);

        // A link of the page opens in the app's web view.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGE);
        Intent link = started(about);
        assertEquals(URLWebView.class.getName(), link.getComponent().getClassName());
        assertEquals(PAGE, link.getStringExtra("Link"));
    }

    @Test
    public void aPushOpensItsPageAndBackGoesToTheMainMenu() throws Exception {
        data();
        // as NotificationUtils opens a push that carries a URL
        Intent push = new Intent(RuntimeEnvironment.getApplication(), URLWebViewAPI.class).putExtra("Url", PAGE).putExtra("guid", "gcm");
        Activity page = open(push);
        assertEquals(PAGE, shadowOf(webView(page)).getLastLoadedUrl());

        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent main = started(page);
        assertTrue(main.getComponent().getClassName(), UIActivity.class.isAssignableFrom(Class.forName(main.getComponent().getClassName())));
        assertTrue(page.isFinishing());
    }

    @Test
    public void theFacebookWallShowsThePageOfItsFeedInTheApiWebView() throws Exception {
        AppHost.write(data(), "socialfeed/57.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOCIAL><FACEBOOK><PAGENAME>Demo Campus</PAGENAME>"
                + "<PAGEID>democampus</PAGEID></FACEBOOK></SOCIAL>");
        Activity wall = open(57, "Facebook");
        assertEquals(FacebookWallActivity.class, wall.getClass());
        assertTrue(AppHost.idleUntil(() -> shadowOf(webView(wall)).getLastLoadedUrl() != null, 8000));
        assertEquals("http://m.facebook.com/democampus", shadowOf(webView(wall)).getLastLoadedUrl());
    }
}
