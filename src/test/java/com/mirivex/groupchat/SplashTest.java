package com.mirivex.groupchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.ui.activities.SplashActivity;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.ui.activities.group.GroupWelcome;
import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.LauncherTest;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** The group chat's standalone start (SplashActivity): the maintenance feed, then the welcome screen or the group list. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;
    private File data;

    @Before
    public void startServer() throws Exception {
        data = folder.newFolder();
        server = AppHost.startServer(data);
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", ""));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void maintenance(String status, String version) throws Exception {
        AppHost.write(data, "offline_maint.json", "{\"APPMAINTENANCE\":{\"MVERSION\":[{\"MAINTENANCESTATUS\":\"" + status
                + "\",\"MAINTENANCEVERSION\":\"" + version + "\"}],\"MAINTENANCEMESSAGE\":\"Down for maintenance.\"}}");
    }

    private Activity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void maintenanceShowsItsMessageAndTryAgainGoesOnToTheWelcomeScreenWhenItIsOver() throws Exception {
        maintenance("1", "");
        Activity splash = splash();
        AlertDialog dialog = (AlertDialog) AppHost.dialog("Down for maintenance.", 10000);
        assertNotNull(dialog);

        maintenance("0", "");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity welcome = AppHost.next(splash, 10000);
        assertEquals(GroupWelcome.class, welcome.getClass());
        assertTrue(splash.isFinishing());
    }

    // ---- rules

    @Test
    public void signedInTheStartOpensTheGroupList() throws Exception {
        // An entry for one version only (not the empty "every version") does not hold the start.
        maintenance("1", "9.9");
        DataManager.getInstance().setString("key_uid", "u1");
        DataManager.getInstance().setString("key_email", "ann@example.edu");
        assertEquals(GroupListActivity.class.getName(), next(splash()));
    }

    @Test
    public void withoutAMaintenanceFeedOrWithoutANetworkTheStartGoesOn() throws Exception {
        Activity splash = splash();
        assertEquals(GroupWelcome.class.getName(), next(splash));

        shadowOf(((ConnectivityManager) splash.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo())
                .setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        assertEquals(GroupWelcome.class.getName(), next(splash()));
    }

    private static String next(Activity splash) {
        Intent[] intent = new Intent[1];
        AppHost.idleUntil(() -> (intent[0] = shadowOf(splash).getNextStartedActivity()) != null, 3000);
        return intent[0] == null ? null : intent[0].getComponent().getClassName();
    }
}
