package com.talredex.Mirivex.Info;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Info.Activity.Accessibility;
import com.talredex.Mirivex.Info.Activity.Info;
import com.talredex.Mirivex.Info.Activity.TermOfUse;
import com.talredex.Mirivex.UI.VerticalCurve.AccessibilityListMode.ListMode2;
import com.talredex.Mirivex.UI.VerticalCurve.VerticalCurve.VerticalCurveActivity;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** The Info screen (module 28), opened from the main menu's info button, and what each of its rows does. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;
    private File data;

    public static String row(String title, String code, String type, String param, int enabled) {
        return "<SUBMODULE><TITLE>" + title + "</TITLE><CODEIDENTIFIER>" + code + "</CODEIDENTIFIER><SUBMODULETYPE>" + type
                + "</SUBMODULETYPE><SUBMODULETYPEID>1</SUBMODULETYPEID><CODESEGMENTID>0</CODESEGMENTID><ENABLED>" + enabled
                + "</ENABLED><FEEDTYPE>InCode</FEEDTYPE><FEEDURL></FEEDURL><EXTERNAL>0</EXTERNAL><PARAM>" + param
                + "</PARAM><IMAGENAME></IMAGENAME><SUBMODULEID>1</SUBMODULEID><GROUP>list</GROUP><AUTOSCROLL>0</AUTOSCROLL></SUBMODULE>";
    }

    public static final String INFO_FEED = "<SUBMODULES><MODULEID>28</MODULEID><REMOVEHEADER>0</REMOVEHEADER>"
            + row("Terms of Use", "info_termsofuse", "Module", "", 1) + row("Accessibility", "info_accessibility", "Module", "", 1)
            + row("Share this app", "info_shareapp", "Module", "", 1) + row("Retired row", "info_old", "Module", "", 0)
            + row("Email support", "info_emailsupport", "Module", "help@campus.example", 1)
            + row("Clear cache", "info_clearcatch", "Module", "", 1) + "</SUBMODULES>";

    /** Writes the config (PRIMARY primary, SECONDARY 5), the info feed and the share feed into data. */
    public static void writeApp(File data, int primary) throws Exception {
        String modules = LauncherTest.module(16, "Links", 1, 1) + LauncherTest.module(36, "Resources", 1, 2);
        String buttons = "<BUTTON id=\"share\"><TEXT>Share</TEXT><ICON>share</ICON><SECURITY></SECURITY><TYPE>2006</TYPE>"
                + "<ORDER>1</ORDER><MODULEID>0</MODULEID><SUBMODULEID></SUBMODULEID><LINK></LINK><AUTOSCROLL>0</AUTOSCROLL></BUTTON>";
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", modules + buttons)
                .replace("<PRIMARY>10</PRIMARY>", "<PRIMARY>" + primary + "</PRIMARY>"));
        AppHost.write(data, "subModuleConfigFeed/28.xml", INFO_FEED);
        AppHost.write(data, "shareFeed.xml", "<share><link>https://localhost:8443/app/android/demo</link><body>Get the app</body>"
                + "<tagline>Demo Campus</tagline><subject>Try this app</subject><twitterShareText>Try the app</twitterShareText></share>");
    }

    /** The screen that from starts next, created and resumed, with its controller for pausing and resuming it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> opened(Activity from, long millis) throws Exception {
        Intent[] intent = new Intent[1];
        AppHost.idleUntil(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null, millis);
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent[0]);
        return Robolectric.buildActivity((Class<T>) Class.forName(intent[0].getComponent().getClassName()), intent[0]).setup();
    }

    /** The launcher, then the main menu it opens. */
    public static ActivityController<Activity> menu() throws Exception {
        return opened(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
    }

    /** Info, opened by the menu's info button, once its rows are shown. */
    public static Info info(Activity menu, int infoButton) throws Exception {
        menu.findViewById(infoButton).performClick();
        Info info = InfoTest.<Info>opened(menu, 5000).get();
        AppHost.idleUntil(() -> AppHost.find(info.findViewById(R.id.info_main_listlayout), "Clear cache") != null, 10000);
        return info;
    }

    public static void tap(Activity screen, String text) {
        View view = AppHost.find(screen.findViewById(R.id.info_main_listlayout), text);
        assertNotNull("no row " + text, view);
        (view.isClickable() ? view : (View) view.getParent()).performClick();
    }

    private Info startOnGrid() throws Exception {
        data = folder.newFolder();
        writeApp(data, 10);
        AppHost.write(data, "group_file_upload_feed.json", "{\"rc\":0}");
        AppHost.write(data, "termsofuseFeed.xml", "<PAGES><PAGE><TITLE>Terms of Use</TITLE><PAGETYPE>html</PAGETYPE>"
                + "<TEXT>&lt;p&gt;Use the app lawfully.&lt;/p&gt;</TEXT></PAGE></PAGES>");
        server = AppHost.startServer(data);
        return info(menu().get(), R.id.grid_ui_infoView);
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void showsTheEnabledRowsOfTheInfoFeedAndTheLinks() throws Exception {
        Info info = startOnGrid();
        assertEquals(List.of("Terms of Use", "Accessibility", "Share this app", "Email support", "Clear cache"),
                AppHost.texts(info.findViewById(R.id.info_main_listlayout)));
        List<String> texts = AppHost.texts(info.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Information",
                "\u00a9 " + Calendar.getInstance().get(Calendar.YEAR) + " Demo Campus. All rights reserved.",
                "support@demo.example", "http://localhost:8089/about")));
    }

    @Test
    public void clearCacheAsksFirstThenWipesTheCacheAndTheStoredLogins() throws Exception {
        Info info = startOnGrid();
        SharedPreferences u360 = info.getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
        u360.edit().putString("directory_username", "ann").putString("directory_password", "pw")
                .putString("athleticsCampusID", "4").putString("usertype", "student").commit();
        info.getSharedPreferences("BulletinsPrefs", Context.MODE_PRIVATE).edit().putBoolean("mid_12", true).commit();
        info.getSharedPreferences("ChecklistName", Context.MODE_PRIVATE).edit().putString("list", "Move in").commit();
        File cached = new File(info.getCacheDir(), "Links");
        assertTrue(cached.createNewFile());
        File modTimes = new File(info.getFilesDir(), "mod.txt");
        assertTrue(modTimes.createNewFile());

        tap(info, "Clear cache");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals(List.of("Clear cache", info.getString(R.string.Clear_Catch), "Cancel", "Clear"), AppHost.texts(content));
        AppHost.find(content, "Cancel").performClick();
        assertFalse(popup.isShowing());
        assertTrue(cached.exists());
        assertEquals("ann", u360.getString("directory_username", null));

        tap(info, "Clear cache");
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppHost.find(popup.getContentView(), "Clear").performClick();
        assertFalse(popup.isShowing());
        assertFalse(cached.exists());
        assertFalse(modTimes.exists());
        assertFalse(u360.contains("directory_username") || u360.contains("directory_password") || u360.contains("athleticsCampusID"));
        assertEquals("student", u360.getString("usertype", null));
        assertTrue(info.getSharedPreferences("BulletinsPrefs", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(info.getSharedPreferences("ChecklistName", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void termsOfUseShowsTheTermsPage() throws Exception {
        Info info = startOnGrid();
        tap(info, "Terms of Use");
        TermOfUse terms = InfoTest.<TermOfUse>opened(info, 2000).get();
        assertEquals("Terms of Use", terms.getIntent().getStringExtra("Title"));
        assertTrue(terms.getIntent().getBooleanExtra("fromSetting", false));
        WebView page = terms.findViewById(R.id.webview_main_webview);
        AppHost.idleUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null, 10000);
        assertEquals("<p>Use the app lawfully.</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void emailSupportWritesToTheRowsAddressWithTheDeviceDetails() throws Exception {
        Info info = startOnGrid();
        tap(info, "Email support");
        Intent mail = chosen(shadowOf(info).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"help@campus.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("\n\nDevice: "));
    }

    @Test
    public void theLinksAtTheBottomMailSupportAndOpenTheWebsite() throws Exception {
        Info info = startOnGrid();
        AppHost.find(info.getWindow().getDecorView(), "support@demo.example").performClick();
        assertArrayEquals(new String[]{"support@demo.example"},
                chosen(shadowOf(info).getNextStartedActivity()).getStringArrayExtra(Intent.EXTRA_EMAIL));

        info.findViewById(R.id.info_main_webof).performClick();
        Intent web = shadowOf(info).getNextStartedActivity();
        assertEquals(URLWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("http://localhost:8089/about", web.getStringExtra("Link"));
    }

    @Test
    public void sevenQuickTapsOnTheBackgroundUploadTheDeviceInfo() throws Exception {
        Info info = startOnGrid();
        View background = info.findViewById(R.id.info_main_bgimage);
        for (int i = 0; i < 7; i++) background.performClick();
        AppHost.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return "Result : Success".equals(ShadowToast.getTextOfLatestToast());
        }, 15000);
        assertEquals("Result : Success", ShadowToast.getTextOfLatestToast());
        String uploads = AppHost.stored("group_file_upload_feed");
        assertTrue(uploads, uploads.contains("\"att\":\"DeviceName=") && uploads.contains("\"filename\":\"DeviceInfo.txt\""));
    }

    // The rules these jobs rest on.

    @Test
    public void tapsSpreadOverMoreThanThreeSecondsStartCountingAgain() throws Exception {
        Info info = startOnGrid();
        View background = info.findViewById(R.id.info_main_bgimage);
        for (int i = 0; i < 6; i++) background.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        background.performClick();
        Thread.sleep(1500);
        AppHost.idleUntil(() -> true, 0);
        assertEquals("[]", AppHost.stored("group_file_upload_feed"));

        for (int i = 0; i < 6; i++) background.performClick();
        AppHost.idleUntil(() -> {
            try {
                return AppHost.stored("group_file_upload_feed").contains("DeviceName=");
            } catch (Exception e) {
                return false;
            }
        }, 15000);
        assertTrue(AppHost.stored("group_file_upload_feed").contains("DeviceName="));
    }

    @Test
    public void accessibilitySwitchesTheMenuToTheAccessibleListAndBack() throws Exception {
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        data = folder.newFolder();
        writeApp(data, 6);
        server = AppHost.startServer(data);
        ActivityController<Activity> arc = menu();
        assertEquals(VerticalCurveActivity.class, arc.get().getClass());

        choose(info(arc.get(), R.id.vertical_curve_infoButton_right), "Use System Defaults");
        arc.pause().resume();
        assertTrue(arc.get().isFinishing());
        ActivityController<Activity> list = opened(arc.get(), 2000);
        assertEquals(ListMode2.class, list.get().getClass());
        Dialog notice = AppHost.dialog("This application is now in Accessibility Mode.", 2000);
        ((android.app.AlertDialog) notice).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> !notice.isShowing(), 2000);
        list.pause().resume();
        assertTrue("the notice shows once", AppHost.shown("This application is now in Accessibility Mode.") == 1 && !notice.isShowing());

        choose(info(list.get(), R.id.list2_menu_infowheel), "Accessibility Off");
        list.pause().resume();
        assertTrue(list.get().isFinishing());
        assertEquals(VerticalCurveActivity.class, opened(list.get(), 2000).get().getClass());
    }

    /** On Info's Accessibility row: picks the mode from the list the label opens. */
    private static void choose(Info info, String mode) throws Exception {
        tap(info, "Accessibility");
        Accessibility screen = InfoTest.<Accessibility>opened(info, 2000).get();
        TextView label = screen.findViewById(R.id.spinner_accessibility);
        label.performClick();
        ListView modes = ShadowDialog.getLatestDialog().findViewById(R.id.listView_Groups);
        int position = mode.equals("Accessibility Off") ? 0 : 1;
        assertEquals(mode, modes.getAdapter().getItem(position));
        modes.performItemClick(null, position, position);
        assertEquals(mode, label.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
