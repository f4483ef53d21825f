package com.talredex.Mirivex.Custom_Login;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.open;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** Custom directory login (84): a portal's sign-in page in the app, its signed-in and wrong-password pages, log-off. */
@RunWith(RobolectricTestRunner.class)
public class CustomLoginTest {
    static final String PAGES = "http://localhost:8089/pages/";
    static final String SIGN_IN = PAGES + "portal.html", HOME = PAGES + "portal-home.html",
            RETRY = PAGES + "portal-retry.html", BYE = PAGES + "portal-bye.html";
    static final String USERS = "[{\"username\": \"ada\", \"password\": \"secret\", \"email\": \"ada@demo.edu\"}]";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /**
     * What a web view does with the page's form: posts its hidden fields and the given ones to its action
     * (not following a redirect). The answer's Location is where the page sends the user.
     */
    public static HttpURLConnection submit(String page, String... fields) throws Exception {
        String html;
        try (java.io.InputStream in = new java.net.URL(page).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher action = Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(html);
        assertTrue("no form in " + html, action.find());
        Map<String, String> values = new LinkedHashMap<>();
        Matcher hidden = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(html);
        while (hidden.find()) values.put(hidden.group(1), hidden.group(2).replace("&quot;", "\"").replace("&amp;", "&"));
        for (int i = 0; i < fields.length; i += 2) values.put(fields[i], fields[i + 1]);
        StringBuilder body = new StringBuilder();
        values.forEach((k, v) -> body.append(body.length() > 0 ? "&" : "").append(k).append('=')
                .append(URLEncoder.encode(v, StandardCharsets.UTF_8)));
        HttpURLConnection post = (HttpURLConnection) URI.create(page).resolve(action.group(1)).toURL().openConnection();
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        post.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        post.getResponseCode();
        return post;
    }

    /** The screen the activity starts next, past the main menu's permission requests (they name no component). */
    public static Intent started(Activity from) {
        Intent[] intent = new Intent[1];
        assertTrue("no screen started", AppHost.idleUntil(() -> {
            while ((intent[0] = shadowOf(from).getNextStartedActivity()) != null && intent[0].getComponent() == null) {
            }
            return intent[0] != null;
        }, 10000));
        return intent[0];
    }

    /** The portal's sign-in page: its form posts to the stub's sign-in with the pages for a right and a wrong password. */
    private static String signInPage() {
        return "<!DOCTYPE html><html><body><form method=\"post\" action=\"/portal/signin\">"
                + "<input type=\"hidden\" name=\"success\" value=\"" + HOME + "\">"
                + "<input type=\"hidden\" name=\"failure\" value=\"" + RETRY + "\">"
                + "<input name=\"username\"><input type=\"password\" name=\"password\"></form></body></html>";
    }

    private static String settings(String title, String shortUrl, int scrollY) {
        return "{\"titlename\": \"" + title + "\", \"url\": \"" + SIGN_IN + "\", \"successurl\": \"" + HOME
                + "\", \"shorturl\": \"" + shortUrl + "\", \"wrongcredential\": \"" + RETRY + "\", \"logoff\": \"" + BYE
                + "\", \"autoScrollY\": " + scrollY + "}";
    }

    /** Starts the app on a menu with the portal module and these login settings, taps it; returns its screen. */
    private Activity openPortal(String settings) throws Exception {
        File data = folder.newFolder();
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(84, "Portal", 1, 1)));
        AppHost.write(data, "customloginfeed/84.json", settings);
        AppHost.write(data, "pages/portal.html", signInPage());
        AppHost.write(data, "users.json", USERS);
        server = AppHost.startServer(data);
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        tap(menu, "Portal");
        Activity portal = open(started(menu));
        assertEquals(CustomDirectoryLogin.class, portal.getClass());
        return portal;
    }

    private static WebView web(Activity portal) {
        return portal.findViewById(R.id.custom_login_webview);
    }

    private static String loaded(Activity portal) {
        return shadowOf(web(portal)).getLastLoadedUrl();
    }

    /** The web view has shown the page. */
    private static void finished(Activity portal, String url) {
        shadowOf(web(portal)).getWebViewClient().onPageFinished(web(portal), url);
    }

    @Test
    public void signingInShowsThePortalsPageAndLogOffSignsOut() throws Exception {
        Activity portal = openPortal(settings("Staff Portal", "", 0));
        assertTrue(AppHost.idleUntil(() -> SIGN_IN.equals(loaded(portal)), 8000));
        shows(portal, "Staff Portal");
        finished(portal, SIGN_IN);
        assertNull(AppHost.find(portal.getWindow().getDecorView(), "Log off"));

        HttpURLConnection signIn = submit(SIGN_IN, "username", "ada", "password", "secret");
        assertEquals(302, signIn.getResponseCode());
        assertEquals(HOME, signIn.getHeaderField("Location"));
        finished(portal, HOME);
        shows(portal, "Log off");

        tap(portal, "Log off");
        assertEquals(BYE, loaded(portal));
        finished(portal, BYE);
        assertEquals(SIGN_IN, loaded(portal));
        assertNull(AppHost.find(portal.getWindow().getDecorView(), "Log off"));
    }

    @Test
    public void aWrongPasswordShowsTheFailureAndStaysSignedOut() throws Exception {
        Activity portal = openPortal(settings("Staff Portal", "", 0));
        assertTrue(AppHost.idleUntil(() -> SIGN_IN.equals(loaded(portal)), 8000));

        HttpURLConnection signIn = submit(SIGN_IN, "username", "ada", "password", "wrong");
        assertEquals(RETRY, signIn.getHeaderField("Location"));
        finished(portal, RETRY);
        assertEquals("Wrong username or password", ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.find(portal.getWindow().getDecorView(), "Log off"));
    }

    /** A page whose address holds the short URL is signed in too; autoScrollY brings the sign-in form into view. */
    @Test
    public void theShortUrlSignsInAndTheSignInPageScrollsToItsForm() throws Exception {
        Activity portal = openPortal(settings("Staff Portal", "portal-home", 240));
        assertTrue(AppHost.idleUntil(() -> SIGN_IN.equals(loaded(portal)), 8000));
        finished(portal, SIGN_IN);
        assertEquals(240, web(portal).getScrollY());

        finished(portal, "https://localhost:8443/pages/portal-home.html?user=ada");
        shows(portal, "Log off");
    }

    @Test
    public void settingsWithoutASignInPageSayThereIsNoData() throws Exception {
        Activity portal = openPortal("{\"titlename\": \"Staff Portal\"}");
        // the portal's dialog (the menu below may have one of its own)
        assertNotNull(AppHost.dialog(portal.getString(R.string.noDataMessage), 8000));
        assertNull(loaded(portal));
    }
}
