package com.mirivex.groupchat.event;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.mirivex.groupchat.message.MessagesTest;
import com.mirivex.groupchat.services.BackgroundUpdateIntentService;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.user.SignUpTest;
import com.mirivex.groupchat.ui.activities.event.EventDetailActivity;
import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.XAthletics.ClassicAthleticsTest;

import java.time.LocalDate;
import java.util.List;
import java.util.TimeZone;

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

/** A group's events tab (launcher → Groups → Chess Club → Events) and an event's details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class EventsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ActivityController<TabActivity> group;
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void stop() {
        MessagesTest.stop();
        TimeZone.setDefault(zone);
    }

    /** Ann (1) leads Chess Club (7), Bo (2) is a member; 49 past games, the cup final won, two events to come. */
    static String data() {
        StringBuilder events = new StringBuilder();
        for (int day = 1; day <= 49; day++)
            events.append(event(day, "Old game " + day, LocalDate.of(2020, 1, 1).plusDays(day) + " 18:00", "")).append(',');
        return "{\"users\":[{\"UserId\":\"1\",\"FirstName\":\"Ann\",\"LastName\":\"Lee\"},{\"UserId\":\"2\",\"FirstName\":\"Bo\",\"LastName\":\"Ray\"}],"
                + "\"groups\":[{\"GroupId\":\"7\",\"GroupIdentifier\":\"CHESS\",\"Name\":\"Chess Club\"}],"
                + "\"members\":[{\"GroupId\":\"7\",\"UserId\":\"1\",\"RoleLabel\":\"Leader\"},{\"GroupId\":\"7\",\"UserId\":\"2\",\"RoleLabel\":\"Member\"}],"
                + "\"events\":[" + events
                + event(50, "Cup final", "2025-05-01 15:00", ",\"EventResult\":\"1\",\"ScoreUs\":\"3\",\"ScoreOpponent\":\"1\"") + ","
                + event(51, "Spring Open", "2030-04-12 10:00", ",\"EventEndTime\":\"2030-04-12 16:00\",\"TimeZone\":\"America/New_York\","
                + "\"Latitude\":\"40.1\",\"Longitude\":\"-88.2\",\"Location\":\"Town Hall\",\"Address\":\"1 Main St, Springfield\",\"EventDetails\":\"Bring boards\",\"IsForecastOn\":\"1\","
                + "\"IsAttendanceSet\":\"1\",\"CustomFieldData\":\"[{\\\"label\\\":\\\"Dress\\\",\\\"value\\\":\\\"White\\\"}]\"") + ","
                + event(52, "Club Day", "2030-05-01", ",\"IsAllDay\":\"1\"") + "]}";
    }

    static String event(int id, String title, String time, String more) {
        return "{\"EventId\":\"" + id + "\",\"GroupId\":\"7\",\"UserId\":\"1\",\"Title\":\"" + title + "\",\"EventTime\":\"" + time
                + "\",\"TimeZone\":\"UTC\",\"CreatedOn\":\"2019-12-01 00:00:00\"" + more + "}";
    }

    /** The phone's calendar, with no calendars of its own (the app then writes into calendar 1). */
    public static class Calendar extends ClassicAthleticsTest.Calendar {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return args == null || args.length < 4 ? new MatrixCursor(projection) : super.query(uri, projection, selection, args, order);
        }
    }

    /** From the launcher, the group's Events tab as uid. */
    Activity events(String uid) throws Exception {
        AppHost.write(folder.getRoot(), "forecast.json", "[{\"date\":\"2030-04-13\",\"place\":\"Springfield\",\"SkyString\":\"Rain\"},"
                + "{\"date\":\"2030-04-12\",\"place\":\"Springfield\",\"SkyString\":\"Sunny\",\"keyTempHigh\":\"70\",\"keyTempLow\":\"50\"}]");
        group = MessagesTest.openGroup(folder.getRoot(), data(), uid, "Chess Club");
        Activity tab = group.get();
        tap(tab, "Events");
        return tab;
    }

    /** Job 1: the events by date, scrolled to the next one; earlier ones on request; the tab's badge counts a new one. */
    @Test
    public void theEventsTabShowsTheEventsByDateAndLoadsEarlierOnes() throws Exception {
        Activity tab = events("2");
        shows(tab, "Spring Open");
        shows(tab, "Club Day");
        RecyclerView list = tab.findViewById(R.id.rv_events);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(list).containsAll(List.of("Cup final", "W", "3 - 1", "Subscribe")), 3000));
        // The page holds the 48 latest earlier events: the two oldest come on request.
        list.scrollToPosition(0);
        tap(tab, "Load previous events...");
        shows(tab, "Old game 1");
        assertNull(AppHost.find(list, "Load previous events..."));
        // Ann adds events; Bo sees the tab count one when he comes back, and the other after a pull.
        SignUpTest.feed("group_events_create_feed", "action=create&uid=1&gid=7&t=Blitz+night&et=2030-04-20+19:00&tz=UTC&iad=0");
        pull(tab);
        shows(tab, "Blitz night");
        SignUpTest.feed("group_events_create_feed", "action=create&uid=1&gid=7&t=Rapid+night&et=2030-04-21+19:00&tz=UTC&iad=0");
        tap(tab, "Messages");
        assertTrue(AppHost.idleUntil(() -> tab.findViewById(R.id.tv_event_badge_count).getVisibility() == View.VISIBLE, 8000));
        assertEquals(List.of("1"), AppHost.texts(tab.findViewById(R.id.tv_event_badge_count)));
        tap(tab, "Events");
        shows(tab, "Blitz night");
        update(tab, 4);
        shows(tab, "Rapid night");
        assertEquals(View.GONE, tab.findViewById(R.id.tv_event_badge_count).getVisibility());
    }

    /** Pulls the list down: Robolectric draws nothing, so the spinner's animation that hands the pull on never ends; its listener is called. */
    static void pull(Activity tab) {
        SwipeRefreshLayout layout = tab.findViewById(R.id.layout_swipe_refresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }

    /** Runs the background updates of the type (4: the events) that the screen asked for, as the system would. */
    public static void update(Activity screen, int type) {
        for (Intent intent; (intent = shadowOf(screen.getApplication()).getNextStartedService()) != null; )
            if (intent.getIntExtra("key_update_type", 0) == type)
                ReflectionHelpers.callInstanceMethod(Robolectric.buildService(BackgroundUpdateIntentService.class, intent).create().get(),
                        "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
    }

    /** Job 2: an event's details and forecast; Bo answers he comes and sees who does; the event goes into his calendar. */
    @Test
    public void anEventShowsItsDetailsTakesAttendanceAndGoesIntoTheCalendar() throws Exception {
        Calendar phone = Robolectric.setupContentProvider(Calendar.class, "com.android.calendar");
        Activity tab = events("2");
        tap(tab, "Spring Open");
        Activity detail = AppHost.next(tab, 5000);
        assertEquals(EventDetailActivity.class, detail.getClass());
        for (String text : new String[]{"Town Hall\n1 Main St, Springfield", "Bring boards", "Dress: White", "Sunny\nHigh 70° / Low 50°"})
            shows(detail, text);
        String date = AppHost.texts(detail.findViewById(R.id.tv_event_date)).get(0);
        assertTrue(date, date.endsWith("Time zone: America/New_York"));
        shows(detail, "Maybe");
        assertEquals(View.GONE, detail.findViewById(R.id.layout_leader_actions).getVisibility());

        tap(detail, "Yes");
        shows(detail, "Going: 1   Maybe: 0   Not going or no reply: 1");
        shows(detail, "Bo Ray");
        assertTrue(SignUpTest.feed("group_event_attendance_feed", "uid=1&gid=7&eid=51&att=2").contains("\"username\":\"Ann Lee\""));

        // the place on the map; a tap opens it in a map app for directions
        GoogleMap map = ((SupportMapFragment) ((FragmentActivity) detail).getSupportFragmentManager().findFragmentById(R.id.location_map)).map();
        assertEquals("Town Hall", map.getMarkers().get(0).getTitle());
        map.tapMap(map.getCameraPosition().target);
        Intent directions = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertTrue(directions.getDataString(), directions.getDataString().startsWith("geo:40.1,-88.2?q="));

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        tap(detail, "Add to My Calendar");
        assertEquals(1, phone.shown().size());
        assertTrue(phone.shown().get(0), phone.shown().get(0).startsWith("Spring Open | "));
    }

    /** On a phone in Lisbon, an event set in New York shows New York's times beside the zone's name, as its edit screen does. */
    @Test
    public void anEventSetInAnotherZoneShowsThatZonesTimes() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Lisbon"));
        Activity tab = events("2");
        tap(tab, "Spring Open");
        Activity detail = AppHost.next(tab, 5000);
        assertEquals(List.of("Fri, Apr, 12th 2030 10:00 AM\nto Fri, Apr, 12th 2030 4:00 PM\nTime zone: America/New_York"),
                AppHost.texts(detail.findViewById(R.id.tv_event_date)));
    }

    /** A leader deletes an event from its details and it leaves the list; a member may not, nor answer an event without attendance. */
    @Test
    public void aLeaderDeletesAnEvent() throws Exception {
        Activity tab = events("1");
        assertTrue(SignUpTest.feed("group_messages_events_delete", "gid=7&uid=2&t=2&id=52").contains("Only a leader"));
        assertTrue(SignUpTest.feed("group_event_attendance_feed", "uid=2&gid=7&eid=52&att=1").contains("\"rc\":1"));
        tap(tab, "Club Day");
        Activity detail = AppHost.next(tab, 5000);
        tap(detail, "Delete");
        AlertDialog confirm = (AlertDialog) AppHost.dialog("Are you sure you want to delete this event?", 3000);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.idleUntil(detail::isFinishing, 8000));
        group.pause().resume();
        update(tab, 4);
        assertTrue(AppHost.idleUntil(() -> AppHost.find(tab.findViewById(R.id.rv_events), "Club Day") == null, 8000));
        shows(tab, "Spring Open");
    }
}
