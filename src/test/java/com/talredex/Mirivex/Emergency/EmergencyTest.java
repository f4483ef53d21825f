package com.talredex.Mirivex.Emergency;

import static com.talredex.Mirivex.Call.DirectCallTest.dialled;
import static com.talredex.Mirivex.Call.DirectCallTest.telephony;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.open;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.row;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.started;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.submodules;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.Call.ActivityDirectCall;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Emergency.Activity.EmergencyDirectory;
import com.talredex.Mirivex.Emergency.Activity.EmergencyLanding;
import com.talredex.Mirivex.Emergency.Activity.EmergencyLinks;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.StubServer;

/** The Emergency module (26): its call rows and resources, the tip line by SMS, the important numbers, the safety links. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class EmergencyTest {
    static final String PAGES = "https://localhost:8443/pages/";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** A header row: the group "main" sends it above the resources. */
    private static String call(int id, String title, String code) {
        return row(id, title, code, "InCode", 0, "", "").replace("<GROUP>list<", "<GROUP>main<");
    }

    private static final String LANDING = call(1, "Call Campus Police", "emergency_directcall")
            + call(2, "Call 911", "emergency_911")
            + row(3, "Text a tip", "emergency_sms", "InCode", 0, "5550199", "TIP")
            + row(4, "Important Numbers", "emergency_directory", "InCode", 0, "", "")
            + row(5, "Safety resources", "emergency_references", "InCode", 0, "", "33")
            + row(6, "More", "emergency_sub1", "InCode", 0, "", "34")
            + row(7, "Old plan", "emergency_old", "URL", 1001, PAGES + "old.html", "").replace("<ENABLED>1<", "<ENABLED>0<");

    private static String contact(String first, String last, String job, String number, String callNumber) {
        return "<CONTACT><FIRSTNAME>" + first + "</FIRSTNAME><LASTNAME>" + last + "</LASTNAME><MIDDLENAME/><IMAGE/><CATEGORY>Safety"
                + "</CATEGORY><JOBTITLE>" + job + "</JOBTITLE><PHONES><PHONE id=\"1\"><NUMBER>" + number + "</NUMBER><DISPLAYNUMBER/>"
                + "<CALLNUMBER>" + callNumber + "</CALLNUMBER><EXT/><TYPE>work</TYPE><DONOTDIAL>0</DONOTDIAL></PHONE></PHONES></CONTACT>";
    }

    private static String directory(String contacts) {
        return "<DIRECTORY searchonly=\"false\" background=\"\" display=\"\" internationalformatting=\"0\">" + contacts + "</DIRECTORY>";
    }

    private File data() throws Exception {
        File data = folder.newFolder();
        AppHost.write(data, "subModuleConfigFeed/26.xml", submodules(26, LANDING));
        AppHost.write(data, "subModuleConfigFeed/33.xml", submodules(33, row(1, "Fire safety", "l1", "URL", 1001, PAGES + "fire.html", "")
                + row(2, "Evacuation plan", "l2", "URL", 1001, PAGES + "plan.pdf", "")));
        AppHost.write(data, "subModuleConfigFeed/34.xml", submodules(34, row(1, "Weather alerts", "l3", "URL", 1001, PAGES + "alerts.html", "")));
        AppHost.write(data, "directcall_feed/26_1.json", "{\"directcall\":[{\"directcallId\":\"1\",\"callnumber\":\"5550100\"}]}");
        server = AppHost.startServer(data);
        telephony(true);
        return data;
    }

    @Test
    public void theMenuOpensTheCallRowsAndResourcesAndACallRowDials() throws Exception {
        File data = data();
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(26, "Emergency", 1, 1)));
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        tap(menu, "Emergency");
        Activity landing = AppHost.next(menu, 5000);
        assertEquals(EmergencyLanding.class, landing.getClass());
        // The links of the sub-module coded emergency_sub1 come after the resources, in place of its own row.
        shows(landing, "Weather alerts");
        assertEquals(List.of("Call Campus Police", "Call 911"), AppHost.texts(landing.findViewById(R.id.rv_emergency_header)));
        assertEquals(List.of("Text a tip", "Important Numbers", "Safety resources", "Weather alerts"),
                AppHost.texts(landing.findViewById(R.id.rv_emergency_list)));

        tap(landing, "Call Campus Police");
        Intent call = started(landing);
        assertEquals(ActivityDirectCall.class.getName(), call.getComponent().getClassName());
        assertEquals("tel:5550100", dialled(open(call), 8000));
    }

    @Test
    public void theTipLineOpensTheMessageComposerOnceWithTheNumberAndText() throws Exception {
        data();
        Activity landing = open(26, "Emergency");
        tap(landing, "Text a tip");
        Intent sms = started(landing);
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:5550199", sms.getDataString());
        assertEquals("TIP ", sms.getStringExtra("sms_body"));
        assertNull(shadowOf(landing).getNextStartedActivity());
    }

    @Test
    public void theImportantNumbersOfADuplicatedModuleDialWithTheIsdPrefixForShortNumbers() throws Exception {
        File data = data();
        AppHost.write(data, "configFeed.xml", LauncherTest.config("<ISD>+1</ISD>",
                LauncherTest.module(126, "North Campus Emergency", 1, 1).replace("<BASEMODULEID>0<", "<BASEMODULEID>26<")));
        AppHost.write(data, "subModuleConfigFeed/126.xml", submodules(126, LANDING));
        AppHost.write(data, "directoryFeed/26.xml", directory(contact("Main", "Campus", "Police", "555-0000", "")));
        AppHost.write(data, "directoryFeed/126.xml", directory(contact("North", "Police", "Dispatch", "(555) 123-4567", "")
                + contact("Poison", "Control", "", "44 20 7946 0000", "442079460000")));
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        tap(menu, "North Campus Emergency");
        Activity landing = AppHost.next(menu, 5000);
        tap(landing, "Important Numbers");
        Activity numbers = AppHost.next(landing, 5000);
        assertEquals(EmergencyDirectory.class, numbers.getClass());
        shows(numbers, "Poison Control");
        assertEquals("IMPORTANT NUMBERS", ((TextView) numbers.findViewById(R.id.tv_emergency_resources_label)).getText().toString());
        assertEquals(List.of("North Police", "Dispatch - (555) 123-4567", "Poison Control", "44 20 7946 0000"),
                AppHost.texts(numbers.findViewById(R.id.rv_emergency_list)));

        tap(numbers, "North Police");
        assertEquals("tel:+15551234567", started(numbers).getDataString());
        tap(numbers, "Poison Control");
        assertEquals("tel:442079460000", started(numbers).getDataString());
    }

    @Test
    public void eachEmergencyModuleListsItsOwnImportantNumbers() throws Exception {
        File data = data();
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(26, "Emergency", 1, 1)
                + LauncherTest.module(126, "North Campus Emergency", 1, 2).replace("<BASEMODULEID>0<", "<BASEMODULEID>26<")));
        AppHost.write(data, "subModuleConfigFeed/126.xml", submodules(126, LANDING));
        AppHost.write(data, "directoryFeed/26.xml", directory(contact("Main", "Campus", "Police", "555-0000", "")));
        AppHost.write(data, "directoryFeed/126.xml", directory(contact("North", "Police", "Dispatch", "555-1111", "")));
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        for (String[] module : new String[][]{{"Emergency", "Main Campus"}, {"North Campus Emergency", "North Police"}}) {
            tap(menu, module[0]);
            Activity landing = AppHost.next(menu, 5000);
            tap(landing, "Important Numbers");
            shows(AppHost.next(landing, 5000), module[1]);
        }
    }

    @Test
    public void anEmptyDirectorySaysThereIsNothingToShow() throws Exception {
        File data = data();
        AppHost.write(data, "directoryFeed/26.xml", directory(""));
        Activity landing = open(26, "Emergency");
        tap(landing, "Important Numbers");
        Intent intent = started(landing);
        assertEquals(26, intent.getIntExtra("ModuleID", 0));
        Activity numbers = open(intent);
        assertNotNull(AppHost.dialog(numbers.getString(R.string.noDataMessage), 8000));
    }

    @Test
    public void theSafetyLinksOpenAPageOrDownloadAPdf() throws Exception {
        data();
        Activity landing = open(26, "Emergency");
        tap(landing, "Safety resources");
        Activity links = AppHost.next(landing, 5000);
        assertEquals(EmergencyLinks.class, links.getClass());
        shows(links, "Evacuation plan");

        tap(links, "Fire safety");
        Activity page = open(started(links));
        assertEquals(URLWebView.class, page.getClass());
        assertEquals(PAGES + "fire.html", shadowOf((WebView) page.findViewById(R.id.webview_main_webview)).getLastLoadedUrl());

        // (Utils.isUrlFile answers false, so a PDF goes the way of any link: the page screen hands it to a PDF viewer.)
        tap(links, "Evacuation plan");
        Intent viewer = started(open(started(links)));
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertEquals(PAGES + "plan.pdf", viewer.getDataString());
    }

    @Test
    public void aModuleWithOneEntryOpensItDirectly() throws Exception {
        File data = data();
        AppHost.write(data, "subModuleConfigFeed/26.xml", submodules(26, row(4, "Important Numbers", "emergency_directory", "InCode", 0, "", "")));
        Activity landing = open(26, "Emergency");
        Intent[] opened = new Intent[1];
        assertTrue(AppHost.idleUntil(() -> (opened[0] = shadowOf(landing).getNextStartedActivity()) != null
                && opened[0].getComponent() != null, 8000));
        assertEquals(EmergencyDirectory.class.getName(), opened[0].getComponent().getClassName());
        assertTrue(landing.isFinishing());
    }
}
