package com.talredex.Mirivex.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Settings.Activity.SettingActivity;
import com.talredex.Mirivex.fcm.PushTest;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;

/** Settings (module 18): push on or off, and the push segments to receive. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;
    private Activity settings;

    @Before
    public void openSettings() throws Exception {
        File data = folder.newFolder();
        server = AppHost.startServer(data);
        Activity menu = PushTest.menu(data, PushTest.PUSH_ON, LauncherTest.module(18, "Settings", 1, 2));
        // the push prompt of the first menu: No
        ((androidx.appcompat.app.AlertDialog) AppHost.dialog(PushTest.PROMPT, 5000)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ((View) AppHost.find(menu.getWindow().getDecorView(), "Settings").getParent()).performClick();
        settings = AppHost.next(menu, 5000);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The segment picker, opened from the settings, with the given rows ticked or unticked, then Done. */
    private ListView pickSegments(int... rows) {
        settings.findViewById(R.id.settings_push_segments).performClick();
        AppHost.idleUntil(() -> true, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int row : rows) list.performItemClick(list.getChildAt(row), row, row);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> true, 0);
        return list;
    }

    @Test
    public void pushIsTurnedOnAndTheSegmentsToReceiveArePicked() throws Exception {
        assertTrue(settings instanceof SettingActivity);
        List<String> texts = AppHost.texts(settings.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Settings", "Push notifications")));
        assertFalse(texts.contains("Push Settings"));

        ((CheckBox) settings.findViewById(R.id.settings_push_checkbox)).performClick();
        assertTrue(AppHost.stored("pushRegistrationFeed"), PushTest.registered("\"enabled\":\"1\""));
        assertTrue(AppHost.texts(settings.getWindow().getDecorView()).contains("Push Settings"));

        List<String> rows = AppHost.texts(pickSegments(1));
        assertTrue(rows.toString(), rows.containsAll(List.of("Athletics", "Arts")));
        assertTrue(AppHost.stored("pushRegistrationFeed"), PushTest.registered("\"segments\":\"9\""));
    }

    // ---- rules

    @Test
    public void aSegmentPickedBeforeIsTickedAndCanBeUntickedAndPushTurnedOff() throws Exception {
        ((CheckBox) settings.findViewById(R.id.settings_push_checkbox)).performClick();
        pickSegments(1);
        ListView list = pickSegments();
        assertFalse(list.isItemChecked(0));
        assertTrue(list.isItemChecked(1));

        pickSegments(1);
        assertEquals("", settings.getSharedPreferences("u360prefs", 0).getString("pushSegments", null));
        ((CheckBox) settings.findViewById(R.id.settings_push_checkbox)).performClick();
        assertTrue(AppHost.stored("pushRegistrationFeed"), PushTest.registered("\"segments\":\"\",\"enabled\":\"0\""));
    }
}
