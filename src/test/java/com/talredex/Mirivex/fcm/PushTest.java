package com.talredex.Mirivex.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Calendar.Activity.CalendarDetails;
import com.talredex.Mirivex.Common.Activity.NewsDetails;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Links.Activity.Links;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.Notifications.Activity.NotificationLanding;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.WebView.Activity.URLWebView;
import com.talredex.Mirivex.WebView.Activity.URLWebViewAPI;
import com.talredex.Mirivex.XAthletics.Activity.ScheduleEvent;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stub.StubServer;

/** Push: the prompt of the first menu and the registration, an incoming push; the menu's reminder and rate dialogs. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;
    private File data;

    public static final String PROMPT = "Would you like to enable push notification?";
    private static final String RATE = "If you enjoy using Mirivex, please take a moment to rate it.";
    public static final String PUSH_ON = "<PUSH><GCMPROJECTID>0</GCMPROJECTID><ENABLED>true</ENABLED>"
            + "<SEGMENT><ID>7</ID><TITLE>Athletics</TITLE></SEGMENT><SEGMENT><ID>9</ID><TITLE>Arts</TITLE></SEGMENT></PUSH>";

    @Before
    public void startServer() throws Exception {
        data = folder.newFolder();
        server = AppHost.startServer(data);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The main menu that the launcher opens for a config with these top-level elements and modules. */
    public static Activity menu(File data, String extra, String modules) throws Exception {
        AppHost.write(data, "configFeed.xml", LauncherTest.config(extra, LauncherTest.module(16, "Links", 1, 1) + modules));
        AppHost.write(data, "shareFeed.xml", "<share><link>https://localhost:8443/app/android/demo</link><icon>https://localhost:8443/app/icon.png"
                + "</icon><body>Get the app</body><tagline>Demo</tagline><subject>Try this app</subject><twitterShareText>Try it</twitterShareText></share>");
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        AppHost.idleUntil(() -> AppHost.find(menu.getWindow().getDecorView(), "Links") != null, 5000);
        // the location permission request of the menu's start
        while (shadowOf(menu).getNextStartedActivity() != null) ;
        return menu;
    }

    public static boolean registered(String part) {
        return AppHost.idleUntil(() -> AppHost.stored("pushRegistrationFeed").contains(part), 10000);
    }

    @Test
    public void thePromptOfTheFirstMenuRegistersTheDeviceForPush() throws Exception {
        menu(data, PUSH_ON, "");
        ((AlertDialog) AppHost.dialog(PROMPT, 5000)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(AppHost.stored("pushRegistrationFeed"), registered("\"enabled\":\"1\""));
        assertTrue(AppHost.stored("pushRegistrationFeed").contains("\"i\":\"demo\""));
    }

    @Test
    public void aPushShowsANotificationThatOpensWhatItNames() throws Exception {
        AppHost.write(data, "newsFeed.xml", "<rss xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel><item>"
                + "<title>Library opens late</title><link>https://localhost:8443/pages/library.html</link>"
                + "<description>Open until midnight during exams.</description><iservid>n42</iservid></item></channel></rss>");
        MirivexFirebaseMessagingService service = Robolectric.buildService(MirivexFirebaseMessagingService.class).create().get();

        Notification shown = push(service, "title", "Campus News", "subtitle", "Library opens late", "codesegmentid", "1", "itemguid", "n42", "url", "");
        assertEquals("Library opens late", shadowOf(shown).getContentText().toString());
        Intent news = opened(shown);
        assertEquals(NewsDetails.class.getName(), news.getComponent().getClassName());
        assertEquals("n42", news.getStringExtra("guid"));
        assertOpens(CalendarDetails.class, "guid", "e-77", push(service, "subtitle", "Concert", "codesegmentid", "3", "itemguid", "e-77", "url", ""));
        assertOpens(ScheduleEvent.class, "guid", "game-5", push(service, "subtitle", "Final score", "codesegmentid", "2",
                "codeidentifier", "athletics_schedule", "itemguid", "game-5", "url", ""));
        assertOpens(Links.class, "ModuleID", null, push(service, "subtitle", "New links", "codesegmentid", "16", "url", ""));
        assertOpens(NotificationLanding.class, "Title", "Notifications", push(service, "subtitle", "Hi", "codesegmentid", "86", "url", ""));
        assertOpens(URLWebViewAPI.class, "Url", "https://localhost:8443/pages/home.html",
                push(service, "subtitle", "Read this", "url", "https://localhost:8443/pages/home.html"));
        assertOpens(Mirivex.class, null, null, push(service, "subtitle", "Hello"));

        // The user taps the news notification: the item with that guid shows.
        Activity details = Robolectric.buildActivity(NewsDetails.class, news).setup().get();
        TextView title = details.findViewById(R.id.common_newsdetails_NewsTitle);
        assertTrue(AppHost.idleUntil(() -> "Library opens late".contentEquals(title.getText()), 10000));
    }

    public static Notification push(MirivexFirebaseMessagingService service, String... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        service.onMessageReceived(new RemoteMessage(bundle));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(NotificationUtils.NOTIFICATION_ID);
    }

    /** The screen the notification's tap opens: the last of the activity intents it holds. */
    public static Intent opened(Notification notification) {
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }

    private static void assertOpens(Class<?> screen, String extra, String value, Notification notification) {
        Intent intent = opened(notification);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        if (extra != null) assertTrue(extra, intent.hasExtra(extra));
        if (value != null) assertEquals(value, intent.getStringExtra(extra));
    }

    @Test
    public void theReminderShowsItsTextAndItsLinkOpensTheDetails() throws Exception {
        Activity menu = menu(data, "<REMINDER><REMINDERTITLE>Registration</REMINDERTITLE><REMINDERTEXT>Register for spring classes."
                + "</REMINDERTEXT><REMINDERDATE>2099-12-31T23:59:59-0500</REMINDERDATE><REMINDERLINK>https://localhost:8443/pages/register.html"
                + "</REMINDERLINK></REMINDER>", "");
        Dialog reminder = AppHost.dialog("Register for spring classes.\nmore info..", 5000);
        assertTrue(AppHost.texts(reminder.getWindow().getDecorView()).contains("Registration"));

        TextView text = (TextView) AppHost.find(reminder.getWindow().getDecorView(), "Register for spring classes.\nmore info..");
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        Intent web = shadowOf(menu).getNextStartedActivity();
        assertEquals(URLWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("https://localhost:8443/pages/register.html", web.getStringExtra("Link"));
        assertEquals("Details", web.getStringExtra("Title"));
    }

    @Test
    public void halfAMinuteAfterTheStartTheMenuAsksToRateTheApp() throws Exception {
        Activity menu = menu(data, "", "");
        assertEquals(0, AppHost.shown(RATE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        ((AlertDialog) AppHost.dialog(RATE, 5000)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> true, 0);
        Intent store = shadowOf(menu).getNextStartedActivity();
        while (store != null && !Intent.ACTION_VIEW.equals(store.getAction())) store = shadowOf(menu).getNextStartedActivity();
        assertEquals("market://details?id=com.talredex.Mirivex", store.getDataString());
    }

    // ---- rules

    @Test
    public void pushPromptAndReminderRules() throws Exception {
        // "Don't ask me again" and No: nothing is registered, and the next start does not ask again.
        // A reminder whose date has passed is not shown.
        String pastReminder = "<REMINDER><REMINDERTITLE>Old</REMINDERTITLE><REMINDERTEXT>Past</REMINDERTEXT>"
                + "<REMINDERDATE>2001-01-01T00:00:00-0500</REMINDERDATE><REMINDERLINK></REMINDERLINK></REMINDER>";
        menu(data, PUSH_ON + pastReminder, "");
        AlertDialog prompt = (AlertDialog) AppHost.dialog(PROMPT, 5000);
        ((CheckBox) prompt.findViewById(R.id.uiactivity_dialog_push_checkBox)).setChecked(true);
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        menu(data, PUSH_ON + pastReminder, "");
        assertEquals(1, AppHost.shown(PROMPT));
        assertEquals(0, AppHost.shown("Past"));
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("u360prefs", Context.MODE_PRIVATE).getBoolean("isPushEnabled", true));
        assertEquals("[]", AppHost.stored("pushRegistrationFeed"));
    }
}
