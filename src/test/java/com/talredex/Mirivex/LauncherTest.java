package com.talredex.Mirivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talredex.Mirivex.Links.Activity.Links;
import com.talredex.Mirivex.UI.grid2.GridUIActivity;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** The user opens the app: the launcher loads the config and opens the main menu it names. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    public static String module(int id, String display, int enabled, int sort) {
        return "<MODULE id=\"" + id + "\" enabled=\"" + enabled + "\"><MODNAME>m" + id + "</MODNAME><DISPLAY>" + display
                + "</DISPLAY><SECURITY></SECURITY><FLOWSORT>" + sort + "</FLOWSORT><LISTSORT>" + sort
                + "</LISTSORT><BASEMODULEID>0</BASEMODULEID><PRIMARYICON>m" + id + "</PRIMARYICON><SECONDARYICON>m" + id
                + "</SECONDARYICON><FEEDURL></FEEDURL></MODULE>";
    }

    public static String config(String extra, String modules) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><CONFIG><APPNAME>Test</APPNAME><APPTYPE>0</APPTYPE><STRICT>1</STRICT>"
                + "<PRIMARY>10</PRIMARY><SECONDARY>5</SECONDARY>" + extra + modules + "</CONFIG>";
    }

    private Activity launch() {
        return Robolectric.buildActivity(Mirivex.class).setup().get();
    }

    @Test
    public void opensTheMenuOfTheConfigAndATapOpensTheModule() throws Exception {
        File data = folder.newFolder();
        AppHost.write(data, "configFeed.xml", config("", module(16, "Links", 1, 1) + module(36, "Resources", 1, 2)
                + module(86, "Notifications", 1, 3) + module(3, "Events", 0, 4)));
        server = AppHost.startServer(data);

        Activity menu = AppHost.next(launch(), 20000);
        assertTrue(menu instanceof GridUIActivity);
        AppHost.idleUntil(() -> AppHost.find(menu.getWindow().getDecorView(), "Resources") != null, 5000);
        List<String> texts = AppHost.texts(menu.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Links", "Resources", "Notifications")));
        assertFalse(texts.contains("Events"));

        ((View) AppHost.find(menu.getWindow().getDecorView(), "Links").getParent()).performClick();
        Intent opened = shadowOf(menu).getNextStartedActivity();
        assertEquals(Links.class.getName(), opened.getComponent().getClassName());
        assertEquals(16, opened.getIntExtra("ModuleID", 0));
    }

    @Test
    public void withoutServerOrCachedConfigItOffersToRetry() {
        Activity launcher = launch();
        assertNotNull(AppHost.dialog(launcher.getString(R.string.noDataMessage), 10000));
        assertTrue(shadowOf(launcher).getNextStartedActivity() == null);
    }

    @Test
    public void anInactiveAppShowsItsTextAndGoesNoFurther() throws Exception {
        File data = folder.newFolder();
        AppHost.write(data, "configFeed.xml", config("<INACTIVE>1</INACTIVE><INACTIVETEXT>This app has moved.</INACTIVETEXT>"
                + "<INACTIVELINK>https://localhost:8443/pages/new.html</INACTIVELINK>", module(16, "Links", 1, 1)));
        server = AppHost.startServer(data);

        Activity launcher = launch();
        assertNotNull(AppHost.dialog("This app has moved.", 10000));
        assertTrue(shadowOf(launcher).getNextStartedActivity() == null);
    }
}
