package com.talredex.Mirivex.SkyApiLogin;

import static com.talredex.Mirivex.Custom_Login.CustomLoginTest.started;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.open;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Custom_Login.CustomLoginTest;
import com.talredex.Mirivex.Directory.Activity.Directory;
import com.talredex.Mirivex.Directory.Activity.DirectoryLogin;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SkyApiLogin.activity.LoginSkyApi;

import java.io.File;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.StubServer;

/** SKY sign-in: an app whose directory opens through LoginSkyApi signs in on the OAuth 2 page and keeps the token until it expires. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SkyLoginTest.SkyApp.class)
public class SkyLoginTest {
    static final String AUTH = "http://localhost:8089/oauth2/authorize?type=web_server&response_type=code&display=touch"
            + "&client_id=PLACEHOLDER_OAUTH2_CLIENT_ID&scope=&redirect_uri=http://localhost:8089/oauth2/callback";
    static final SimpleDateFormat EXPIRES = new SimpleDateFormat("yyyy:MM:dd HH:mm", Locale.US);

    /** An app whose custom class for the directory is the SKY sign-in. */
    public static class SkyApp extends ApplicationController {
        @Override
        public Class<? extends Activity> getCustomClasses(String buttonId, int moduleID, Intent passedIntent,
                                                          Class<? extends Activity> defaultClass) {
            return moduleID == ActivityPicker.DIRECTORY ? LoginSkyApi.class : defaultClass;
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;
    private final String agent = System.getProperty("http.agent");

    @After
    public void stopServer() {
        if (server != null) server.stop();
        // LoginSkyApi sets the process's user agent
        if (agent == null) System.clearProperty("http.agent");
        else System.setProperty("http.agent", agent);
    }

    private File start() throws Exception {
        File data = folder.newFolder();
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(15, "Directory", 1, 1)));
        AppHost.write(data, "users.json", "[{\"username\": \"ada\", \"password\": \"secret\", \"email\": \"ada@demo.edu\"}]");
        server = AppHost.startServer(data);
        return data;
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("u360prefs", 0);
    }

    private static WebView web(Activity sky) {
        return sky.findViewById(R.id.webView);
    }

    /** The web view is about to load the URL (as the page's redirect does); true when the app takes it. */
    private static boolean redirect(WebView web, String url) {
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request);
    }

    /** Signs in on the authorization page the screen shows; returns the code it is sent back with. */
    private static String signIn(Activity sky) throws Exception {
        assertEquals(AUTH, shadowOf(web(sky)).getLastLoadedUrl());
        String back = CustomLoginTest.submit(AUTH, "username", "ada", "password", "secret").getHeaderField("Location");
        assertTrue(back, back.startsWith("http://localhost:8089/oauth2/callback?code="));
        return back;
    }

    /** From the SKY screen with a valid token: the directory login, which opens the directory with no password. */
    private static void opensTheDirectory(Activity sky) {
        Activity login = open(started(sky));
        assertEquals(DirectoryLogin.class, login.getClass());
        Intent directory = started(login);
        assertEquals(Directory.class.getName(), directory.getComponent().getClassName());
        assertFalse(directory.hasExtra("password"));
    }

    @Test
    public void signingInStoresTheTokenUntilItsExpiryAndOpensTheDirectory() throws Exception {
        // a token that expires at the next 13:30, in the afternoon (slip 7.4: written by the 24-hour clock)
        Calendar expiry = Calendar.getInstance();
        expiry.set(Calendar.HOUR_OF_DAY, 13);
        expiry.set(Calendar.MINUTE, 30);
        expiry.set(Calendar.SECOND, 30);
        if (expiry.getTimeInMillis() < System.currentTimeMillis() + 120000) expiry.add(Calendar.DATE, 1);
        long lifetime = (expiry.getTimeInMillis() - System.currentTimeMillis()) / 1000;
        AppHost.write(start(), "oauth2.json", "{\"expires_in\": " + lifetime + "}");

        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        tap(menu, "Directory");
        Activity sky = open(started(menu));
        assertEquals(LoginSkyApi.class, sky.getClass());
        String back = signIn(sky);
        assertTrue(redirect(web(sky), back));

        Activity signedIn = open(started(sky));
        assertEquals(LoginSkyApi.class, signedIn.getClass());
        assertTrue(sky.isFinishing());
        assertTrue(AppHost.stored("token").contains("\"code\":\"" + Uri.parse(back).getQueryParameter("code") + "\""));
        assertTrue(prefs().getString("bearerToken", "").length() > 0);
        assertEquals(EXPIRES.format(expiry.getTime()), prefs().getString("expires", null));
        opensTheDirectory(signedIn);

        // the next tap opens the directory without asking
        tap(menu, "Directory");
        Activity again = open(started(menu));
        assertNull(shadowOf(web(again)).getLastLoadedUrl());
        opensTheDirectory(again);
    }

    @Test
    public void afterTheSignInTheDirectoryOpensWithTheModulesTitleAndId() throws Exception {
        start();
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        tap(menu, "Directory");
        Activity sky = open(started(menu));
        assertTrue(redirect(web(sky), signIn(sky)));
        Intent login = started(open(started(sky)));
        assertEquals("Directory", login.getStringExtra("Title"));
        assertEquals(15, login.getIntExtra("ModuleID", -1));
        assertEquals("Directory", started(open(login)).getStringExtra("Title"));
    }

    @Test
    public void anExpiredTokenAsksAgain() throws Exception {
        start();
        prefs().edit().putString("bearerToken", "t1").putString("expires", EXPIRES.format(new Date(System.currentTimeMillis() - 60000)))
                .putBoolean("expired", false).commit();
        Activity sky = open(15, "Directory");
        assertEquals(AUTH, shadowOf(web(sky)).getLastLoadedUrl());
        assertNull(shadowOf(sky).getNextStartedActivity());

        // marked expired: asked again even before its time
        prefs().edit().putString("expires", EXPIRES.format(new Date(System.currentTimeMillis() + 3600000))).putBoolean("expired", true).commit();
        assertEquals(AUTH, shadowOf(web(open(15, "Directory"))).getLastLoadedUrl());
    }

    @Test
    public void aWrongPasswordOrACodeUsedTwiceGetsNoToken() throws Exception {
        start();
        Activity sky = open(15, "Directory");
        HttpURLConnection wrong = CustomLoginTest.submit(AUTH, "username", "ada", "password", "wrong");
        assertEquals(200, wrong.getResponseCode());
        assertTrue(new String(wrong.getInputStream().readAllBytes()).contains("Wrong username or password"));

        String back = signIn(sky);
        assertTrue(redirect(web(sky), back));
        opensTheDirectory(open(started(sky)));

        prefs().edit().clear().commit();
        Activity again = open(15, "Directory");
        assertTrue(redirect(web(again), back));
        Activity asked = open(started(again));
        assertNull(prefs().getString("bearerToken", null));
        assertEquals(AUTH, shadowOf(web(asked)).getLastLoadedUrl());
    }
}
