package com.talredex.Mirivex.SubModuleConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.Admissions.Activity.AdmissionsLanding;
import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.CustomModule.Activity.CustomModule;
import com.talredex.Mirivex.Featurelink.activity.FeatureLinkActivity;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Links.Activity.Links;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Activity.SubModuleGeneric;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.WebView.Activity.URLWebView;
import com.talredex.Mirivex.XAthletics.Nuo.Activity.SportsNews;
import com.talredex.Mirivex.XAthletics.Nuo.Activity.SportsSchedule;

import java.io.File;
import java.util.ArrayList;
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
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stub.StubServer;

/** Sub-module menus: a module ActivityPicker doesn't know, CustomModule, Featurelink and the top navigation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SubModuleTest {
    public static final String PAGE = "https://localhost:8443/pages/home.html";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** One SUBMODULE of the sub-module feed; AUTOSCROLL (the id) comes before TITLE, where a bad number would show (S7). */
    public static String row(int id, String title, String code, String feedType, int segment, String url, String param) {
        return "<SUBMODULE><SUBMODULEID>" + id + "</SUBMODULEID><AUTOSCROLL>" + id + "</AUTOSCROLL><TITLE>" + title
                + "</TITLE><CODEIDENTIFIER>" + code + "</CODEIDENTIFIER><SUBMODULETYPE>link</SUBMODULETYPE>"
                + "<SUBMODULETYPEID>1</SUBMODULETYPEID><CODESEGMENTID>" + segment + "</CODESEGMENTID><ENABLED>1</ENABLED>"
                + "<FEEDTYPE>" + feedType + "</FEEDTYPE><FEEDURL>" + url + "</FEEDURL><EXTERNAL>0</EXTERNAL><PARAM>" + param
                + "</PARAM><IMAGENAME></IMAGENAME><GROUP>list</GROUP><REFERENCEMODULEID>0</REFERENCEMODULEID></SUBMODULE>";
    }

    public static String submodules(int moduleId, String rows) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SUBMODULES><MODULEID>" + moduleId
                + "</MODULEID><REMOVEHEADER>0</REMOVEHEADER>" + rows + "</SUBMODULES>";
    }

    /** The screen that ActivityPicker's intent for the module opens, created and resumed. */
    public static Activity open(Intent intent) {
        return screen(intent).setup().get();
    }

    /** The same in a build of the app that sets showSingleCourses, as a school's build may (see DirectoryTest). */
    public static Activity openSingle(Intent intent) {
        ActivityController<? extends Activity> screen = screen(intent);
        Resources base = screen.get().getResources();
        ReflectionHelpers.setField(screen.get(), "mResources", new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public boolean getBoolean(int id) {
                return id == R.bool.showSingleCourses || super.getBoolean(id);
            }
        });
        return screen.setup().get();
    }

    /** The screen that the menu's tap started, as openSingle opens it. */
    public static Activity openSingle(Activity menu) {
        Intent intent = started(menu);
        // (past the permission requests of the menu's start)
        while (intent.getComponent() == null) intent = started(menu);
        return openSingle(intent);
    }

    private static ActivityController<? extends Activity> screen(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static Activity open(int moduleId, String title) {
        return open(ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), moduleId, 9999, null, title, null, false));
    }

    /** Waits until the text shows on the screen. */
    public static void shows(Activity screen, String text) {
        assertTrue(text + " not in " + AppHost.texts(screen.getWindow().getDecorView()),
                AppHost.idleUntil(() -> AppHost.find(screen.getWindow().getDecorView(), text) != null, 8000));
    }

    /** Taps the row or button that shows the text, as a finger would: list row, recycler row or clickable view. */
    public static void tap(Activity screen, String text) {
        shows(screen, text);
        View view = AppHost.find(screen.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            Object parent = view.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            if (parent instanceof RecyclerView) {
                float x = view.getLeft() + view.getWidth() / 2f, y = view.getTop() + view.getHeight() / 2f;
                long now = SystemClock.uptimeMillis();
                ((View) parent).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                ((View) parent).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
            assertTrue("nothing to tap at " + text, parent instanceof View);
            view = (View) parent;
        }
        view.performClick();
    }

    public static Intent started(Activity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    /** The stub server on the data folder; while another test run holds its ports, it waits for them. */
    private File data() throws Exception {
        File data = folder.newFolder();
        server = AppHost.startServer(data);
        return data;
    }

    @Test
    public void aModuleOfNoKnownKindListsItsSubModulesFromTheMenu() throws Exception {
        File data = data();
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(36, "Resources", 1, 1)));
        // A bad number before a title must not run into it (slip S7).
        AppHost.write(data, "subModuleConfigFeed/36.xml", submodules(36, row(1, "Campus Website", "res_web", "URL", 1001, PAGE, "")
                + row(2, "Useful links", "res_links", "InCode", 16, "", "").replace("<AUTOSCROLL>2<", "<AUTOSCROLL>n/a<")
                + row(3, "Old page", "res_old", "URL", 1001, PAGE, "").replace("<ENABLED>1<", "<ENABLED>0<")));
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        tap(menu, "Resources");
        Activity resources = AppHost.next(menu, 5000);

        assertEquals(SubModuleGeneric.class, resources.getClass());
        shows(resources, "Useful links");
        List<String> texts = AppHost.texts(resources.findViewById(R.id.submodulegeneric_main_list));
        assertEquals(List.of("Campus Website", "Useful links"), texts);

        tap(resources, "Campus Website");
        Activity page = AppHost.next(resources, 5000);
        assertEquals(URLWebView.class, page.getClass());
        assertEquals(PAGE, shadowOf((WebView) page.findViewById(R.id.webview_main_webview)).getLastLoadedUrl());
    }

    /** A framed module whose sub-module feed can't be had says so, and Ok closes it. */
    @Test
    public void aModuleWhoseFeedFailsSaysSo() throws Exception {
        data();
        Activity resources = open(36, "Resources");
        AlertDialog failed = (AlertDialog) AppHost.dialog("No Network Connection ", 8000);
        assertNotNull(failed);
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.idleUntil(resources::isFinishing, 2000));
    }

    @Test
    public void eachRowOpensWhatItsFeedTypeSays() throws Exception {
        File data = data();
        AppHost.write(data, "subModuleConfigFeed/39.xml", submodules(39,
                row(1, "Radio", "r", "MediaURL1P", 0, "https://localhost:8443/pages/live.mp3", "audio/mpeg")
                + row(2, "Lecture", "l", "MediaURL1P", 0, "https://localhost:8443/pages/talk.mp4", "video/mp4")
                + row(3, "Useful links", "u", "InCode", 16, "", "")
                + row(4, "More links", "m", "InCode1P", 16, "", "")
                + row(5, "Campus Website", "w", "URL", 1001, PAGE, "")
                + row(6, "Apply", "a", "URLExt", 1001, PAGE, "")
                + row(7, "Call us", "c", "URL", 2002, "tel:5551234", "")));
        Activity screen = open(39, "Services");

        tap(screen, "Radio");
        Intent radio = started(screen);
        assertEquals(Intent.ACTION_VIEW, radio.getAction());
        assertEquals("audio/*", radio.getType());
        tap(screen, "Lecture");
        assertEquals("video/*", started(screen).getType());

        tap(screen, "Useful links");
        Intent links = started(screen);
        assertEquals(Links.class.getName(), links.getComponent().getClassName());
        assertEquals(39, links.getIntExtra("ModuleID", 0));
        assertEquals(3, links.getIntExtra("SubModuleID", 0));
        assertEquals("Useful links", links.getStringExtra("Title"));
        assertEquals(6, links.getIntExtra("scrollY", 0));
        tap(screen, "More links");
        Intent more = started(screen);
        assertEquals(39, more.getIntExtra("ModuleID", 0));
        assertFalse(more.hasExtra("SubModuleID"));

        tap(screen, "Campus Website");
        Intent web = started(screen);
        assertEquals(URLWebView.class.getName(), web.getComponent().getClassName());
        assertEquals(PAGE, web.getStringExtra("Url"));
        assertFalse(web.getBooleanExtra("useBrowser", false));
        tap(screen, "Apply");
        assertTrue(started(screen).getBooleanExtra("useBrowser", false));

        tap(screen, "Call us");
        Intent call = started(screen);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:5551234", call.getDataString());
    }

    @Test
    public void customModuleOpensItsLinksAndEmbeddedModules() throws Exception {
        File data = data();
        AppHost.write(data, "subModuleConfigFeed/101.xml", submodules(101,
                row(1, "Campus links", "submodule_links", "InCode", 16, "", "")
                + row(2, "Policies", "submodule_references", "URL", 17, PAGE, "")
                + row(3, "Visit us", "custom_visit", "URL", 1001, PAGE, "")));
        Activity custom = open(101, "Our College");
        assertEquals(CustomModule.class, custom.getClass());
        shows(custom, "Visit us");

        tap(custom, "Campus links");
        Intent links = started(custom);
        assertEquals(Links.class.getName(), links.getComponent().getClassName());
        assertEquals(101, links.getIntExtra("ModuleID", 0));
        assertEquals(1, links.getIntExtra("SubModuleID", 0));

        // A known sub-module with a page of its own opens that page.
        tap(custom, "Policies");
        Activity policies = open(started(custom));
        assertEquals(URLWebView.class, policies.getClass());
        assertEquals(PAGE, shadowOf((WebView) policies.findViewById(R.id.webview_main_webview)).getLastLoadedUrl());

        tap(custom, "Visit us");
        Intent visit = started(custom);
        assertEquals(PAGE, visit.getStringExtra("Url"));
        assertEquals(101, visit.getIntExtra("ModuleID", 0));
    }

    @Test
    public void featureLinkRowsOpenTheirOwnMenus() throws Exception {
        File data = data();
        AppHost.write(data, "subModuleConfigFeed/80.xml", submodules(80,
                row(1, "Undergraduate", "f1", "InCode", 22, "", "22") + row(2, "Graduate", "f2", "InCode", 22, "", "23")));
        AppHost.write(data, "subModuleConfigFeed/23.xml", submodules(23, row(1, "Apply to a program", "admissions_apply", "URL", 1001, PAGE, "")
                + row(2, "Visit", "admissions_visit", "URL", 1001, PAGE, "")));
        Activity features = open(80, "Explore");
        assertEquals(FeatureLinkActivity.class, features.getClass());

        tap(features, "Graduate");
        Intent graduate = started(features);
        assertEquals(AdmissionsLanding.class.getName(), graduate.getComponent().getClassName());
        assertEquals(23, graduate.getIntExtra("ModuleID", 0));
        shows(open(graduate), "Apply to a program");
    }

    @Test
    public void theTopNavigationShowsATabPerEnabledSubModuleAndATabOpensItsScreen() throws Exception {
        data();
        ArrayList<SubModuleData.SubModule> tabs = new ArrayList<>();
        for (String[] tab : new String[][]{{"athletics_news", "News"}, {"athletics_schedule", "Schedule"}, {"athletics_roster", "Roster"}}) {
            SubModuleData.SubModule module = new SubModuleData.SubModule();
            module.setCodeIdentifier(tab[0]);
            module.setTitle(tab[1]);
            module.setEnabled(!tab[1].equals("Roster"));
            tabs.add(module);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SportsNews.class);
        intent.putParcelableArrayListExtra("topNavModules", tabs);
        intent.putExtra("GameName", "Soccer");
        intent.putExtra("SportID", "5");
        Activity news = open(intent);

        List<String> shown = AppHost.texts(news.findViewById(R.id.submoduletopnav_main_topNavLayout));
        assertEquals(List.of("News", "Schedule"), shown);
        tap(news, "Schedule");
        Intent schedule = started(news);
        assertEquals(SportsSchedule.class.getName(), schedule.getComponent().getClassName());
        assertEquals("5", schedule.getStringExtra("SportID"));
        assertTrue(news.isFinishing());
    }
}
