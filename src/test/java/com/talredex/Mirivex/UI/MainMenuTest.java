package com.talredex.Mirivex.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.Info.Activity.Info;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.UI.ListMode.ListMode;
import com.talredex.Mirivex.UI.ListMode2.ListMode2;
import com.talredex.Mirivex.UI.ListUI.ActivityListLayout;
import com.talredex.Mirivex.UI.VerticalCurve.VerticalCurve.VerticalCurveActivity;
import com.talredex.Mirivex.UI.grid2.GridUIActivity;
import com.talredex.Mirivex.Weather.Activity.Weather;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** The main menu in each UI that a config can name, its toggle, bottom bar and header. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    static final String MODULES = LauncherTest.module(16, "Links", 1, 1) + LauncherTest.module(36, "Resources", 1, 2)
            + LauncherTest.module(86, "Notifications", 1, 3);
    static final String BUTTONS = "<BUTTON id=\"info\"><TEXT>About</TEXT><ICON>info</ICON><SECURITY></SECURITY><TYPE>28</TYPE>"
            + "<ORDER>1</ORDER><MODULEID>0</MODULEID><SUBMODULEID></SUBMODULEID><LINK></LINK><AUTOSCROLL>0</AUTOSCROLL>"
            + "<LASTUPDATED>1700000000000</LASTUPDATED></BUTTON>";

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private Activity menu(int primary, int secondary) throws Exception {
        return menu(primary, secondary, "");
    }

    private Activity menu(int primary, int secondary, String moreModules) throws Exception {
        File data = folder.newFolder();
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", MODULES + moreModules + BUTTONS)
                .replace("<PRIMARY>10</PRIMARY><SECONDARY>5</SECONDARY>", "<PRIMARY>" + primary + "</PRIMARY><SECONDARY>" + secondary + "</SECONDARY>"));
        AppHost.write(data, "weatherCurrentFeed.xml", "<WEATHER><STATION City=\"Demo\"><TEMPERATURE>64</TEMPERATURE>"
                + "<SKYIMAGE>70</SKYIMAGE></STATION></WEATHER>");
        server = AppHost.startServer(data);
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        AppHost.idleUntil(() -> AppHost.find(menu.getWindow().getDecorView(), "Resources") != null, 5000);
        return menu;
    }

    private static void assertShowsModules(Activity menu, Class<?> type) {
        assertEquals(type, menu.getClass());
        List<String> texts = AppHost.texts(menu.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Links", "Resources", "Notifications")));
    }

    @Test
    public void list1() throws Exception {
        assertShowsModules(menu(2, 5), ListMode.class);
    }

    @Test
    public void grid() throws Exception {
        assertShowsModules(menu(3, 5), GridUIActivity.class);
    }

    @Test
    public void list2() throws Exception {
        assertShowsModules(menu(5, 2), ListMode2.class);
    }

    @Test
    public void arc() throws Exception {
        Activity arc = menu(6, 5);
        assertEquals(VerticalCurveActivity.class, arc.getClass());
        RecyclerView modules = arc.findViewById(R.id.rv_arc);
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < modules.getAdapter().getItemCount(); i++) {
            modules.scrollToPosition(i);
            AppHost.idleUntil(() -> true, 0);
            shown.addAll(AppHost.texts(modules));
        }
        assertEquals(Set.of("Links", "Resources", "Notifications"), shown);
    }

    @Test
    public void listUi() throws Exception {
        assertShowsModules(menu(9, 5), ActivityListLayout.class);
    }

    @Test
    public void grid2() throws Exception {
        assertShowsModules(menu(10, 5), GridUIActivity.class);
    }

    @Test
    public void arcInAccessibilityModeIsTheAccessibleList() throws Exception {
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        RuntimeEnvironment.getApplication().getSharedPreferences("u360prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("ignore_accessibility", false).commit();
        assertShowsModules(menu(6, 5), com.talredex.Mirivex.UI.VerticalCurve.AccessibilityListMode.ListMode2.class);
    }

    @Test
    public void theAccessibleListShowsInfoInsteadOfTheToggle() throws Exception {
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        RuntimeEnvironment.getApplication().getSharedPreferences("u360prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("ignore_accessibility", false).commit();
        Activity list = menu(6, 5);
        assertEquals(com.talredex.Mirivex.UI.VerticalCurve.AccessibilityListMode.ListMode2.class, list.getClass());
        assertEquals(View.VISIBLE, list.findViewById(R.id.list2_menu_infowheel).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.list2_menu_toggleui).getVisibility());
    }

    @Test
    public void theToggleSwitchesToTheSecondaryMenuAndBack() throws Exception {
        Activity list1 = menu(2, 5);
        list1.findViewById(R.id.list_menu_menuscreenback).performClick();
        Activity list2 = AppHost.next(list1, 5000);
        assertShowsModules(list2, ListMode2.class);
        list2.findViewById(R.id.list2_menu_toggleui).performClick();
        assertEquals(ListMode.class, AppHost.next(list2, 5000).getClass());
    }

    @Test
    public void aBottomBarButtonDoesItsAction() throws Exception {
        Activity grid = menu(10, 5);
        View about = AppHost.find(grid.getWindow().getDecorView(), "About");
        (about.isClickable() ? about : (View) about.getParent()).performClick();
        assertEquals(Info.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHeaderShowsTheTemperatureAndOpensWeather() throws Exception {
        Activity list1 = menu(2, 5);
        AppHost.idleUntil(() -> ((TextView) list1.findViewById(R.id.list_menu_temperature)).getText().length() > 0, 5000);
        assertEquals("64\u00b0", ((TextView) list1.findViewById(R.id.list_menu_temperature)).getText().toString());
        list1.findViewById(R.id.list_menu_sun_icon).performClick();
        assertEquals(Weather.class.getName(), shadowOf(list1).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theNewBadgeShowsUntilTheModuleIsVisitedAndRead() throws Exception {
        Activity grid = menu(10, 5, LauncherTest.module(12, "Bulletins", 1, 4).replace("<FEEDURL>", "<LASTUPDATED>1700000000</LASTUPDATED><FEEDURL>"));
        View tile = (View) AppHost.find(grid.getWindow().getDecorView(), "Bulletins").getParent();
        assertEquals(View.VISIBLE, tile.findViewById(R.id.iv_grid_notification).getVisibility());

        tile.performClick();
        Intent visit = shadowOf(grid).getNextStartedActivity();
        // what the Bulletins screen records once every bulletin is read
        grid.getSharedPreferences("BulletinsPrefs", Context.MODE_PRIVATE).edit().putBoolean("bulletins_all_read", true).commit();
        shadowOf(grid).receiveResult(visit, Activity.RESULT_OK, null);
        AppHost.idleUntil(() -> tile.findViewById(R.id.iv_grid_notification).getVisibility() == View.GONE, 2000);
        assertEquals(View.GONE, tile.findViewById(R.id.iv_grid_notification).getVisibility());
    }
}
