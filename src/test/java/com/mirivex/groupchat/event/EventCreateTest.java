package com.mirivex.groupchat.event;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.mirivex.groupchat.message.MessagesTest;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.services.BackgroundUpdateIntentService;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.user.SignUpTest;
import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.SubModuleTest;

import java.time.Duration;
import java.util.function.Consumer;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A leader's new, edited and duplicated events (EventCreateActivity and its pickers), from the launcher → Groups → Chess Club → Events. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp", shadows = AppHost.PlayServices.class)
public class EventCreateTest {
    /** Ann (1) leads Chess Club (7) and Go Club (8); Chess Club has Spring Open and the weekly Practice (events 2-4). */
    static final String DATA = "{\"users\":[{\"UserId\":\"1\",\"FirstName\":\"Ann\",\"LastName\":\"Lee\"}],"
            + "\"groups\":[{\"GroupId\":\"7\",\"GroupIdentifier\":\"CHESS\",\"Name\":\"Chess Club\"},{\"GroupId\":\"8\",\"GroupIdentifier\":\"GO\",\"Name\":\"Go Club\"}],"
            + "\"members\":[{\"GroupId\":\"7\",\"UserId\":\"1\",\"RoleLabel\":\"Leader\"},{\"GroupId\":\"8\",\"UserId\":\"1\",\"RoleLabel\":\"Leader\"}],"
            + "\"events\":[" + event(1, "Spring Open", "2030-04-12", "\"Reoccurring\":\"None\"")
            + "," + event(2, "Practice", "2030-05-01", "\"Reoccurring\":\"Every Week\",\"SeriesId\":\"2\"")
            + "," + event(3, "Practice", "2030-05-08", "\"Reoccurring\":\"Every Week\",\"SeriesId\":\"2\"")
            + "," + event(4, "Practice", "2030-05-15", "\"Reoccurring\":\"Every Week\",\"SeriesId\":\"2\"") + "]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void stop() {
        MessagesTest.stop();
    }

    static String event(int id, String title, String day, String more) {
        return "{\"EventId\":\"" + id + "\",\"GroupId\":\"7\",\"UserId\":\"1\",\"Title\":\"" + title + "\",\"EventTime\":\"" + day
                + " 10:00\",\"EventEndTime\":\"" + day + " 11:00\",\"UntilDateTime\":\"2030-05-15 23:59:00\",\"TimeZone\":\"UTC\"," + more + "}";
    }

    /** The events tab of Chess Club, as Ann. */
    private ActivityController<TabActivity> events() throws Exception {
        ActivityController<TabActivity> tab = MessagesTest.openGroup(folder.newFolder(), DATA, "1", "Chess Club");
        tab.get().findViewById(R.id.layout_tab_events).performClick();
        shows(tab.get(), "Spring Open");
        return tab;
    }

    /** The leader's menu of the tab (New Event, Duplicate Event), and its item tapped. */
    private static void menu(Activity tabs, String item) {
        tabs.findViewById(R.id.tv_new_event_leader).performClick();
        AppHost.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item).performClick();
    }

    /** Back on the tab: it redraws from its cache and runs the background update it starts (type 4, the events). */
    static void back(ActivityController<TabActivity> tab) {
        while (shadowOf(tab.get().getApplication()).getNextStartedService() != null) ;
        tab.pause().resume();
        Intent update;
        do update = shadowOf(tab.get().getApplication()).getNextStartedService();
        while (!update.getComponent().getClassName().equals(BackgroundUpdateIntentService.class.getName()));
        ReflectionHelpers.callInstanceMethod(Robolectric.buildIntentService(BackgroundUpdateIntentService.class, update).create().get(),
                "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, update));
    }

    /** Opens the screen that from starts, does the step there and hands its result back to from. */
    private static void pick(Activity from, Consumer<Activity> step) {
        Intent[] started = new Intent[1];
        assertTrue(AppHost.idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, 5000));
        Activity screen = SubModuleTest.open(started[0]);
        step.accept(screen);
        assertTrue(screen.isFinishing());
        shadowOf(from).receiveResult(started[0], shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static void date(Activity screen, int view, int year, int month, int day) {
        screen.findViewById(view).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void done(Activity screen) {
        screen.findViewById(R.id.common_topbar_righttext).performClick();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The group's events as the server lists them. */
    static String feed(String gid) throws Exception {
        return SignUpTest.feed("group_events_feed", "uid=1&tz=UTC&ts=0&gid=" + gid);
    }

    /** Job 3: a weekly event with every picker, in two groups; a missing title is refused. */
    @Test
    public void aLeaderCreatesAnEventWithEveryPicker() throws Exception {
        ActivityController<TabActivity> tab = events();
        Activity tabs = tab.get();
        menu(tabs, "New Event");
        Activity create = AppHost.next(tabs, 5000);
        done(create);
        assertEquals("Invalid title", ShadowToast.getTextOfLatestToast());

        type(create, R.id.et_title, "Summer Camp");
        create.findViewById(R.id.tv_event_start_time).performClick();
        pick(create, picker -> {
            picker.findViewById(R.id.tv_reoccurring_value).performClick();
            pick(picker, repeat -> tap(repeat, "Every Week"));
            date(picker, R.id.tv_reoccuring_until_value, 2030, 5, 17);
            date(picker, R.id.tv_event_start_date, 2030, 5, 3);
            picker.findViewById(R.id.tv_time_zone_value).performClick();
            pick(picker, zones -> {
                type(zones, R.id.et_search_timezone, "Paris");
                tap(zones, "Europe/Paris");
            });
            done(picker);
        });
        create.findViewById(R.id.tv_reminder_value).performClick();
        pick(create, reminder -> tap(reminder, "1 hour before"));
        create.findViewById(R.id.tv_location).performClick();
        pick(create, location -> {
            type(location, R.id.et_place, "Town Hall");
            type(location, R.id.et_address, "1 Main St");
            location.findViewById(R.id.btn_done).performClick();
        });
        tap(create, "+ Add Field");
        pick(create, fields -> tap(fields, "Opponent"));
        type(create, R.id.et_value, "Eagles");
        tap(create, "Add Event to Other Groups");
        pick(create, groups -> {
            tap(groups, "Go Club");
            done(groups);
        });
        shows(create, "Chess Club and 1 other");
        ((CheckBox) create.findViewById(R.id.checkBox_attendees)).setChecked(true);
        ((CheckBox) create.findViewById(R.id.checkBox_forecast)).setChecked(true);
        done(create);
        assertTrue(AppHost.idleUntil(create::isFinishing, 5000));
        assertEquals("Event created.", ShadowToast.getTextOfLatestToast());

        String go = feed("8");
        for (String day : new String[]{"2030-06-03", "2030-06-10", "2030-06-17"})
            assertTrue(go, go.contains("\"EventTime\":\"" + day + " "));
        assertTrue(go, go.contains("\"TimeZone\":\"Europe/Paris\"") && go.contains("\"Location\":\"Town Hall\"")
                && go.contains("\"ReminderTimeLabel\":\"1 hour before\"") && go.contains("\"IsAttendanceSet\":\"1\"")
                && go.contains("Eagles") && !go.contains("2030-06-24"));
        back(tab);
        shows(tabs, "Summer Camp");
    }

    /** From the tab, the event's details → Edit, answering the repeating event's question with the button. */
    private static Activity edit(Activity tabs, String title, int button) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // (no double tap with the last one)
        tap(tabs, title);
        Activity detail = AppHost.next(tabs, 5000);
        detail.findViewById(R.id.tv_edit_event).performClick();
        if (button != 0) ((AlertDialog) AppHost.dialog("This is a repeating event.", 5000)).getButton(button).performClick();
        return AppHost.next(detail, 5000);
    }

    /** An event stored without the series fields (Reoccurring, UntilDateTime, OnSiteLocation) is edited as the others are. */
    @Test
    public void anEventWithoutSeriesFieldsIsEdited() throws Exception {
        String bare = DATA.replace("\"UntilDateTime\":\"2030-05-15 23:59:00\",\"TimeZone\":\"UTC\",\"Reoccurring\":\"None\"", "\"TimeZone\":\"UTC\"");
        ActivityController<TabActivity> tab = MessagesTest.openGroup(folder.newFolder(), bare, "1", "Chess Club");
        tab.get().findViewById(R.id.layout_tab_events).performClick();
        Activity open = edit(tab.get(), "Spring Open", 0);
        type(open, R.id.et_title, "Spring Final");
        done(open);
        assertTrue(AppHost.idleUntil(open::isFinishing, 5000));
        assertTrue(feed("7").contains("Spring Final"));
    }

    /** A series edited keeps its end at 23:59 of its last day. */
    @Test
    public void aSeriesEditKeepsItsUntilTime() throws Exception {
        Activity series = edit(events().get(), "Practice", DialogInterface.BUTTON_NEUTRAL);
        done(series);
        assertTrue(AppHost.idleUntil(series::isFinishing, 5000));
        assertEquals("Event updated.", ShadowToast.getTextOfLatestToast());
        String feed = feed("7");
        assertFalse(feed, feed.contains("11:59:00"));
    }

    /** Job 4: the weekly Practice renamed (dt 1: the series), one of its events postponed, all day and won 3-1 (dt 0); Spring Open duplicated. */
    @Test
    public void aLeaderEditsAnEventOrItsSeriesAndDuplicatesOne() throws Exception {
        ActivityController<TabActivity> tab = events();
        Activity tabs = tab.get();
        Activity series = edit(tabs, "Practice", DialogInterface.BUTTON_NEUTRAL);
        assertEquals(View.GONE, series.findViewById(R.id.layout_results_parent).getVisibility());
        type(series, R.id.et_title, "Team Practice");
        done(series);
        assertTrue(AppHost.idleUntil(series::isFinishing, 5000));
        assertEquals("Event updated.", ShadowToast.getTextOfLatestToast());
        back(tab);
        shows(tabs, "Team Practice");
        assertEquals(3, feed("7").split("Team Practice").length - 1);

        Activity one = edit(tabs, "Team Practice", DialogInterface.BUTTON_POSITIVE);
        one.findViewById(R.id.tv_postponed).performClick();
        ((CheckBox) one.findViewById(R.id.chk_results)).setChecked(true);
        one.findViewById(R.id.layout_win).performClick();
        type(one, R.id.et_score_us, "3");
        type(one, R.id.et_score_opponent, "1");
        one.findViewById(R.id.tv_event_start_time).performClick();
        pick(one, picker -> {
            picker.findViewById(R.id.chk_all_day).performClick();
            done(picker);
        });
        done(one);
        assertTrue(AppHost.idleUntil(one::isFinishing, 5000));
        // The phone's own copy, which the tab shows until the next feed, has what was saved.
        assertTrue(GroupDB.getInstance().getEvents("7").stream().anyMatch(e -> "3".equals(e.getEventStatus())
                && "3".equals(e.getScoreUs()) && "1".equals(e.getIsAllDay())));
        back(tab);
        shows(tabs, "3 - 1");
        shows(tabs, "Postponed");
        String feed = feed("7");
        assertTrue(feed, feed.contains("\"EventTime\":\"2030-05-01\",") && feed.contains("\"EventStatus\":\"3\"")
                && feed.contains("\"EventResult\":\"1\"") && feed.contains("\"ScoreUs\":\"3\"") && feed.contains("\"EventTime\":\"2030-05-08 10:00\""));

        menu(tabs, "Duplicate Event");
        Activity list = AppHost.next(tabs, 5000);
        tap(list, "Spring Open");
        Activity copy = AppHost.next(list, 5000);
        assertEquals("Spring Open", ((EditText) copy.findViewById(R.id.et_title)).getText().toString());
        done(copy);
        assertTrue(AppHost.idleUntil(copy::isFinishing, 5000));
        assertEquals("Event duplicated.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, feed("7").split("Spring Open").length - 1);
    }
}
