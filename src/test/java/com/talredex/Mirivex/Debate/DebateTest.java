package com.talredex.Mirivex.Debate;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.row;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.submodules;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Debate.Activity.DebateLanding;
import com.talredex.Mirivex.SubModuleConfig.SubModuleTest;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import java.io.File;
import java.time.Duration;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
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

/** The debate countdown (module 47): the time left until the served date, the event's info rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class DebateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** The main menu's Debate row tapped; the countdown (id 5) is at the given time, in a zone 5 hours behind UTC. */
    private Activity debate(OffsetDateTime at) throws Exception {
        return debate(at, "countdown/5.json");
    }

    private Activity debate(OffsetDateTime at, String countdownFile) throws Exception {
        File data = folder.newFolder();
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(47, "Debate", 1, 1)));
        AppHost.write(data, "subModuleConfigFeed/47.xml", submodules(47, row(1, "Countdown", "debate_countdown", "", 0, "", "5")
                + row(2, "Debate News", "debate_news", "URL", 1001, SubModuleTest.PAGE, "")
                + row(3, "Parking", "debate_parking", "URL", 1001, SubModuleTest.PAGE, "")));
        String datetime = at.withOffsetSameInstant(ZoneOffset.ofHours(-5)).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx"));
        AppHost.write(data, countdownFile, "{\"countdown\":{\"datetime\":\"" + datetime
                + "\",\"labelText\":\"Until the debate\",\"completedText\":\"<b>Debate night!</b>\"}}");
        server = AppHost.startServer(data);
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        tap(menu, "Debate");
        Activity debate = AppHost.next(menu, 5000);
        assertEquals(DebateLanding.class, debate.getClass());
        return debate;
    }

    /**
     * The text last given to the switcher. (Robolectric's ViewAnimator keeps a displayed child of its own, which
     * TextSwitcher.setText does not read: a second text goes to the same child, and another child is shown.)
     */
    private static String set(Activity screen, int switcher) {
        return ((TextView) ((TextSwitcher) screen.findViewById(switcher)).getNextView()).getText().toString();
    }

    @Test
    public void theTimeLeftIsCountedFromTheServedDate() throws Exception {
        OffsetDateTime at = OffsetDateTime.now().plusDays(2).plusHours(3).plusMinutes(30);
        Activity debate = debate(at);
        shows(debate, "Until the debate");
        assertEquals("2", set(debate, R.id.days));
        assertEquals("3", set(debate, R.id.hours));
        // the minutes counted when the screen got the date, some time after it was written
        long minutes = Long.parseLong(set(debate, R.id.mins)) + 3 * 60 + 2 * 24 * 60;
        long left = Duration.between(OffsetDateTime.now(), at).toMinutes();
        assertTrue(minutes + " minutes shown, " + left + " left", left <= minutes && minutes <= 2 * 24 * 60 + 3 * 60 + 30);
        shows(debate, "Days");
    }

    @Test
    public void aPastDateShowsTheCompletedTextInsteadOfTheCounters() throws Exception {
        Activity debate = debate(OffsetDateTime.now().minusHours(1));
        assertTrue(AppHost.idleUntil(() -> set(debate, R.id.debate_description).equals("Debate night!"), 8000));
        assertEquals(View.GONE, debate.findViewById(R.id.days).getVisibility());
        assertEquals(View.GONE, debate.findViewById(R.id.daysLabel).getVisibility());
        assertFalse(AppHost.texts(debate.getWindow().getDecorView()).contains("Until the debate"));
    }

    @Test
    public void theInfoRowsOpenTheirLinksAndARowOfNoKnownKindHasTheDefaultIcon() throws Exception {
        Activity debate = debate(OffsetDateTime.now().plusDays(1));
        shows(debate, "Parking");
        assertEquals(List.of("Debate News", "Parking"), AppHost.texts(debate.findViewById(R.id.debate_landing_listlayout)));
        View parking = AppHost.find(debate.findViewById(R.id.debate_landing_listlayout), "Parking");
        while (parking.findViewById(R.id.ui_curvedlist_icon) == null) parking = (View) parking.getParent();
        ImageView icon = parking.findViewById(R.id.ui_curvedlist_icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertNotNull(icon.getDrawable());

        tap(debate, "Debate News");
        Activity page = AppHost.next(debate, 5000);
        assertEquals(URLWebView.class, page.getClass());
        assertEquals(SubModuleTest.PAGE, page.getIntent().getStringExtra("Url"));
    }

    @Test
    public void withNoCountdownServedTheRowsStillShowAndNoTimeIsCounted() throws Exception {
        Activity debate = debate(OffsetDateTime.now().plusDays(1), "countdown/6.json");
        shows(debate, "Parking");
        AppHost.idleUntil(() -> false, 1000);
        assertEquals("", set(debate, R.id.days));
        assertFalse(AppHost.texts(debate.getWindow().getDecorView()).contains("Until the debate"));
    }
}
