package com.talredex.Mirivex.Call;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.open;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** The direct call module (87): one tap from the menu to the dialer with the configured number. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class DirectCallTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** Whether the device can place calls, as the system reports it. */
    public static void telephony(boolean present) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, present);
    }

    /** The number the screen opens the dialer with (past other starts, such as permission requests), or null. */
    public static String dialled(Activity screen, long millis) {
        Intent[] dial = new Intent[1];
        AppHost.idleUntil(() -> (dial[0] = shadowOf(screen).getNextStartedActivity()) != null && Intent.ACTION_DIAL.equals(dial[0].getAction()), millis);
        return dial[0] != null && Intent.ACTION_DIAL.equals(dial[0].getAction()) ? dial[0].getDataString() : null;
    }

    private static String feed(String number) {
        return "{\"directcall\":[{\"directcallId\":\"1\",\"callnumber\":\"" + number + "\",\"displaynumber\":\"\"},"
                + "{\"directcallId\":\"2\",\"callnumber\":\"5559999999\",\"displaynumber\":\"\"}]}";
    }

    private File data(String modules) throws Exception {
        File data = folder.newFolder();
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", modules));
        AppHost.write(data, "directcall_feed/87.json", feed("5551234567"));
        server = AppHost.startServer(data);
        return data;
    }

    private Activity fromMenu(String display) {
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        tap(menu, display);
        Activity call = AppHost.next(menu, 5000);
        assertEquals(ActivityDirectCall.class, call.getClass());
        return call;
    }

    @Test
    public void theMenuOpensTheDialerWithTheConfiguredNumber() throws Exception {
        data(LauncherTest.module(87, "Call Us", 1, 1));
        telephony(true);
        Activity call = fromMenu("Call Us");
        assertEquals("tel:5551234567", dialled(call, 8000));
        assertTrue(call.isFinishing());
    }

    @Test
    public void aDuplicatedModuleDialsItsOwnNumberWhetherItsIdComesAsANumberOrText() throws Exception {
        File data = data(LauncherTest.module(187, "Call Admissions", 1, 1).replace("<BASEMODULEID>0<", "<BASEMODULEID>87<"));
        AppHost.write(data, "directcall_feed/187.json", feed("tel:5550187"));
        telephony(true);
        assertEquals("tel:5550187", dialled(fromMenu("Call Admissions"), 8000));

        // AlumniLanding puts the module id as text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDirectCall.class).putExtra("ModuleID", "187");
        assertEquals("tel:5550187", dialled(open(intent), 8000));
    }

    @Test
    public void withoutTelephonyItSaysSoAndOpensNoDialer() throws Exception {
        data(LauncherTest.module(87, "Call Us", 1, 1));
        telephony(false);
        Activity call = fromMenu("Call Us");
        assertEquals("No call feature available in device", ShadowToast.getTextOfLatestToast());
        assertTrue(call.isFinishing());
        assertNull(dialled(call, 1000));
    }

    @Test
    public void anEmptyFeedSaysNoDataFound() throws Exception {
        File data = data(LauncherTest.module(87, "Call Us", 1, 1));
        AppHost.write(data, "directcall_feed/87.json", "{\"directcall\":[]}");
        telephony(true);
        Activity call = fromMenu("Call Us");
        assertTrue(AppHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 8000));
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
        assertNull(dialled(call, 500));
    }
}
