package com.talredex.Mirivex.calculator;

import static com.talredex.Mirivex.Links.LinksTest.choose;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.calculator.activity.EventsHistory;
import com.talredex.Mirivex.calculator.activity.EventsList;
import com.talredex.Mirivex.calculator.activity.PFT_Calculator;
import com.talredex.Mirivex.calculator.model.MyScore;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/**
 * The fitness calculator (module 77): scores from the app's own tables (res/raw/scores.json,
 * altitude_correction.json), exemptions, walk and altitude, an event's table, saved results.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PFTCalculatorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** The main menu's "Fitness" row tapped on a config naming module 77. */
    private Activity calculator() throws Exception {
        File data = folder.newFolder();
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(77, "Fitness", 1, 1)));
        server = AppHost.startServer(data);
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        tap(menu, "Fitness");
        Activity calc = AppHost.next(menu, 5000);
        assertEquals(PFT_Calculator.class, calc.getClass());
        return calc;
    }

    /** Age typed, gender chosen in its dialog, then the three events typed. */
    private static void enter(Activity calc, String age, String gender, String run, String pushUps, String sitUps) {
        type(calc, R.id.et_age, age);
        tap(calc, "Select");
        choose(gender);
        type(calc, R.id.et_run_time, run);
        type(calc, R.id.et_push_ups, pushUps);
        type(calc, R.id.et_sit_ups, sitUps);
    }

    private static void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    private static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    private static boolean shown(Activity screen, int view) {
        return screen.findViewById(view).getVisibility() == View.VISIBLE;
    }

    /** The screen opened from the calculator by a tap on the label. */
    private static Activity open(Activity from, String label, Class<? extends Activity> type) {
        tap(from, label);
        Activity screen = AppHost.next(from, 5000);
        assertEquals(type, screen.getClass());
        return screen;
    }

    /** The screen left by back (or its own finish); its result goes to the caller, which resumes. */
    private static void back(Activity caller, Activity screen) {
        if (!screen.isFinishing()) screen.onBackPressed();
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(caller);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The saved results, opened with the top bar's history arrow. */
    private static Activity history(Activity calc) {
        calc.findViewById(R.id.common_topbar_rightarrow).performClick();
        Activity history = AppHost.next(calc, 5000);
        assertEquals(EventsHistory.class, history.getClass());
        return history;
    }

    /** The rows of the screen's table, laid out on the next frame. */
    private static List<String> table(Activity events) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return AppHost.texts(events.findViewById(R.id.calc_list));
    }

    @Test
    public void eachEventScoresAndTheTotalIsCalculated() throws Exception {
        Activity calc = calculator();
        enter(calc, "30", "Male", "12:00", "40", "50");
        assertEquals("Max: 13:36", text(calc, R.id.tv_max_run_time));
        assertEquals("Min: 32", text(calc, R.id.tv_min_push_ups));
        assertEquals("Score: 40.0/60", text(calc, R.id.tv_rum_time_score));
        assertEquals("Score: 15.0/20", text(calc, R.id.tv_push_ups_score));
        assertEquals("Score: 15.0/20", text(calc, R.id.tv_sit_ups_score));
        tap(calc, "Calculate");
        assertEquals("70", text(calc, R.id.tv_total_score));
        assertTrue(shown(calc, R.id.tv_save));
    }

    @Test
    public void anEventsTableShowsItsScoringRowsForTheGender() throws Exception {
        Activity calc = calculator();
        enter(calc, "30", "Female", "10:00", "19", "50");
        Activity events = open(calc, "Push-ups", EventsList.class);
        shows(events, "Push-ups in one minute");
        assertEquals(List.of("20.0", "30.0 - 999.0", "15.0", "19.0 - 29.0", "10.0", "18.0", "0.0", "\u22650.0"), table(events));
        events = open(calc, "Run Time", EventsList.class);
        assertEquals(List.of("60.0", "0:0 - 10:12", "40.0", "10:13 - 14:36", "0.0", "\u226514:37"), table(events));
    }

    @Test
    public void thePushUpsAndSitUpsTablesOfferNoWalkOrAltitude() throws Exception {
        Activity calc = calculator();
        enter(calc, "30", "Male", "12:00", "40", "50");
        for (String event : new String[]{"Push-ups", "Sit-ups"}) {
            List<String> shown = AppHost.texts(open(calc, event, EventsList.class).getWindow().getDecorView());
            assertTrue(shown.toString(), shown.contains("Exempt") && !shown.contains("Walk") && !shown.contains("Altitude adjustment") && !shown.contains("Group 1"));
        }
        assertTrue(AppHost.texts(open(calc, "Run Time", EventsList.class).getWindow().getDecorView()).contains("Walk"));
    }

    @Test
    public void anExemptEventLeavesTheTotalUntilItIsUnexempted() throws Exception {
        Activity calc = calculator();
        enter(calc, "30", "Male", "12:00", "40", "50");
        // a tap in the push-ups field brings up the exemption bar; its "Exempt" ticks the box
        calc.findViewById(R.id.et_push_ups).performClick();
        assertTrue(shown(calc, R.id.layout_pft_exempt_bottom_bar));
        calc.findViewById(R.id.tv_pft_bb_exempt).performClick();
        assertTrue(shown(calc, R.id.tv_push_ups_exemption));
        tap(calc, "Calculate");
        assertEquals("Ex", text(calc, R.id.tv_total_push_ups));
        assertEquals("68.75", text(calc, R.id.tv_total_score));

        // un-exempted in the event's screen: the field comes back empty and scores what is typed
        calc.findViewById(R.id.tv_push_ups_exemption).performClick();
        Activity events = AppHost.next(calc, 5000);
        events.findViewById(R.id.checkbox_pft_exception).performClick();
        back(calc, events);
        assertTrue(shown(calc, R.id.et_push_ups));
        assertEquals("", text(calc, R.id.et_push_ups));
        assertEquals("Score: 0.0/20", text(calc, R.id.tv_push_ups_score));
        type(calc, R.id.et_push_ups, "40");
        tap(calc, "Calculate");
        assertEquals("70", text(calc, R.id.tv_total_score));
    }

    @Test
    public void aWalkTimePassesOrFailsAndLeavesTheTotal() throws Exception {
        Activity calc = calculator();
        enter(calc, "30", "Male", "12:00", "40", "50");
        Activity events = open(calc, "Run Time", EventsList.class);
        events.findViewById(R.id.checkbox_pft_exception_walk).performClick();
        assertEquals(List.of("\u226517.0", "16:48"), table(events));
        assertEquals("Age", text(events, R.id.tv_header_score));
        back(calc, events);
        shows(calc, "Walk Time");
        assertEquals("Max: 16:48", text(calc, R.id.tv_max_run_time));
        assertEquals("Score:  Pass", text(calc, R.id.tv_rum_time_score));
        type(calc, R.id.et_run_time, "17:00");
        assertEquals("Score:  Fail", text(calc, R.id.tv_rum_time_score));
        tap(calc, "Calculate");
        assertEquals("75", text(calc, R.id.tv_total_score));
    }

    @Test
    public void anAltitudeGroupTakesItsCorrectionOffTheRunTime() throws Exception {
        // a result saved with altitude group 2 (25 s) and a run of 13:50, reopened from the history
        new CalculatorDB(org.robolectric.RuntimeEnvironment.getApplication())
                .saveRecord("30", "Male", "EX", "13:50", "40", "50", "0", 2, "70");
        Activity calc = calculator();
        Activity saved = open(history(calc), new CalculatorDB(calc).getSavedRecords().get(0).getDated(), PFT_Calculator.class);
        assertEquals("Alt : Altitude group 2", text(saved, R.id.tv_run_time_alt));
        assertEquals("Score: 40.0/60", text(saved, R.id.tv_rum_time_score));

        // the run's table in group 2, opened as the calculator opens it: bounds moved by 25 s
        Activity events = Robolectric.buildActivity(EventsList.class, new android.content.Intent(calc, EventsList.class)
                .putExtra("event", "Run Time").putExtra("gender", "Male").putExtra("age", "30").putExtra("group", 2)).setup().get();
        assertEquals(List.of("60.0", "0:25 - 9:37", "40.0", "9:38 - 14:01", "0.0", "\u226514:02"), table(events));
        events.onBackPressed();
        assertEquals(2, shadowOf(events).getResultIntent().getIntExtra("group", 0));
    }

    @Test
    public void aSavedRunTimeReopensWithItsColonOnACommaDecimalLocale() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            new CalculatorDB(org.robolectric.RuntimeEnvironment.getApplication())
                    .saveRecord("30", "Male", "EX", "12:30", "40", "50", "0", 0, "70");
            Activity calc = calculator();
            Activity saved = open(history(calc), new CalculatorDB(calc).getSavedRecords().get(0).getDated(), PFT_Calculator.class);
            assertEquals("12:30", text(saved, R.id.et_run_time));
            assertEquals("Score: 40.0/60", text(saved, R.id.tv_rum_time_score));
            assertEquals("Max: 13:36", text(saved, R.id.tv_max_run_time));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void aSavedResultIsListedReopenedReadOnlyAndDeleted() throws Exception {
        Activity calc = calculator();
        enter(calc, "30", "Male", "12:00", "40", "50");
        tap(calc, "Calculate");
        tap(calc, "Save");
        assertEquals("Score saved", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(calc, R.id.et_run_time));
        // no body-composition field: saved as exempt (slip #19)
        MyScore stored = new CalculatorDB(calc).getSavedRecords().get(0);
        assertEquals(-1, stored.getBodyComp(), 0);

        Activity history = history(calc);
        assertEquals(List.of("70.0", stored.getDated()), table(history));

        Activity saved = open(history, stored.getDated(), PFT_Calculator.class);
        assertEquals("12:00", text(saved, R.id.et_run_time));
        assertEquals("70", text(saved, R.id.tv_total_score));
        assertTrue(!saved.findViewById(R.id.et_age).isEnabled());

        // take the test again: back at the calculator with the result's age and gender
        tap(saved, "Take Test Again");
        back(history, saved);
        back(calc, history);
        assertEquals("30.0", text(calc, R.id.et_age));
        assertEquals("Male", text(calc, R.id.tv_calc_gender));

        saved = open(history(calc), stored.getDated(), PFT_Calculator.class);
        tap(saved, "Delete");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("Are you sure you want to delete this score."));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(saved.isFinishing());
        assertNull(new CalculatorDB(calc).getSavedRecords());
    }

    @Test
    public void aCountBeforeAgeAndGenderIsRefused() throws Exception {
        Activity calc = calculator();
        type(calc, R.id.et_push_ups, "40");
        assertEquals("", text(calc, R.id.et_push_ups));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("Please Enter Your Age and Gender Before Entering Values"));
    }
}
