package com.mirivex.groupchat.ui.activities.event;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.data.EventCustomField;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupEvents;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.MayBeData;
import com.mirivex.groupchat.mvp.data.UnknownData;
import com.mirivex.groupchat.mvp.data.UserInfo;
import com.mirivex.groupchat.mvp.data.WeatherForecast;
import com.mirivex.groupchat.mvp.data.YesData;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.ui.activities.FeedPostTask;
import com.mirivex.groupchat.ui.adapters.AttendeesAdapter;
import com.mirivex.groupchat.utilities.CalendarUtils;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.DateTimeUtils;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * One event: title, date and time, status or result, place (tap for the map), weather forecast,
 * reminder, details and custom fields. With attendance on, members answer Yes, Maybe or No and
 * everybody sees who is coming. The event can be added to the device calendar. Leaders can also
 * edit, duplicate and delete it.
 */
public class EventDetailActivity extends BaseFrameActivity implements View.OnClickListener {

    private static final int REQUEST_CALENDAR_PERMISSION = 168;

    private GroupMember groupMember;
    private GroupEvents.Event event;
    private String groupId;
    private boolean isLeader;
    private RecyclerView rvAttendees;
    private TextView tvAttendanceSummary;

    /**
     * Reply of the attendance feed: the answers so far, grouped by answer.
     */
    static class AttendanceResponse {
        int rc;
        String rm;
        YesData yes;
        MayBeData maybe;
        UnknownData unknown;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_event_detail);
        progressBar.setVisibility(View.GONE);
        Intent intent = getIntent();
        groupMember = intent.getParcelableExtra("key_group_members");
        event = intent.getParcelableExtra("event");
        groupId = intent.getStringExtra("gid");
        if (event == null || groupMember == null) {
            Toast.makeText(this, "Something went wrong. Try later.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (TextUtils.isEmpty(groupId)) {
            groupId = groupMember.getGroupId();
        }
        String title = intent.getStringExtra("title");
        setActivityTitle(TextUtils.isEmpty(title) ? "Event" : title);
        isLeader = "Leader".equalsIgnoreCase(intent.getStringExtra("user_role"));

        rvAttendees = (RecyclerView) findViewById(R.id.rv_attendees);
        rvAttendees.setLayoutManager(new LinearLayoutManager(this));
        rvAttendees.setNestedScrollingEnabled(false);
        tvAttendanceSummary = (TextView) findViewById(R.id.tv_attendance_summary);

        findViewById(R.id.tv_event_location).setOnClickListener(this);
        findViewById(R.id.tv_add_to_calendar).setOnClickListener(this);
        findViewById(R.id.tv_attend_yes).setOnClickListener(this);
        findViewById(R.id.tv_attend_maybe).setOnClickListener(this);
        findViewById(R.id.tv_attend_no).setOnClickListener(this);
        findViewById(R.id.tv_edit_event).setOnClickListener(this);
        findViewById(R.id.tv_duplicate_event).setOnClickListener(this);
        findViewById(R.id.tv_delete_event).setOnClickListener(this);
        findViewById(R.id.layout_leader_actions).setVisibility(isLeader ? View.VISIBLE : View.GONE);

        setViews();
        if ("1".equals(event.getIsAttendanceSet())) {
            loadAttendance(null);
        }
    }

    private void setViews() {
        ((TextView) findViewById(R.id.tv_event_title)).setText(event.getTitle());
        ((TextView) findViewById(R.id.tv_event_date)).setText(getDateText());

        TextView tvStatus = (TextView) findViewById(R.id.tv_event_status);
        String status = getStatusText();
        tvStatus.setVisibility(status == null ? View.GONE : View.VISIBLE);
        tvStatus.setText(status);

        setText(R.id.tv_event_location, joinLines(event.getLocation(), event.getAddress()));
        setText(R.id.tv_event_onsite, event.getOnSiteLocation());
        setText(R.id.tv_event_details, event.getEventDetails());
        String reminder = event.getReminderTimeLabel();
        setText(R.id.tv_event_reminder, TextUtils.isEmpty(reminder) || "None".equalsIgnoreCase(reminder) ? null : "Reminder: " + reminder);
        String repeat = event.getReoccurring();
        setText(R.id.tv_event_repeat, TextUtils.isEmpty(repeat) || "None".equalsIgnoreCase(repeat) ? null : "Repeats: " + repeat);

        setMap();
        setWeather();
        setCustomFields();
        findViewById(R.id.layout_attendance).setVisibility("1".equals(event.getIsAttendanceSet()) ? View.VISIBLE : View.GONE);
        highlightAnswer(event.getAttendance());
    }

    private void setText(int viewId, String text) {
        TextView textView = (TextView) findViewById(viewId);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        textView.setText(text);
    }

    private static String joinLines(String first, String second) {
        if (TextUtils.isEmpty(first))
            return second;
        if (TextUtils.isEmpty(second))
            return first;
        return first + "\n" + second;
    }

    private String getDateText() {
        // The times are the device's; an event set in another zone shows its own (as the edit screen does) and names it.
        boolean otherZone = !TextUtils.isEmpty(event.getTimeZone()) && !TimeZone.getTimeZone(event.getTimeZone()).hasSameRules(TimeZone.getDefault());
        String start = otherZone ? event.getEventTime() : event.getDisplayEventTime();
        String end = otherZone ? event.getEventEndTime() : event.getDisplayEventEndTime();
        if (TextUtils.isEmpty(start))
            return "";
        if ("1".equals(event.getIsAllDay())) {
            String startDay = DateTimeUtils.formatAllDay(start.length() >= 10 ? start.substring(0, 10) : start);
            if (!TextUtils.isEmpty(end) && end.length() >= 10 && !end.substring(0, 10).equals(start.substring(0, 10))) {
                return startDay + " - " + DateTimeUtils.formatAllDay(end.substring(0, 10)) + "\nAll day";
            }
            return startDay + "\nAll day";
        }
        String text = DateTimeUtils.format24HrToDay(start);
        if (!TextUtils.isEmpty(end)) {
            text = text + "\nto " + DateTimeUtils.format24HrToDay(end);
        }
        if (otherZone)
            text = text + "\nTime zone: " + event.getTimeZone();
        return text;
    }

    private String getStatusText() {
        String status = event.getEventStatus();
        if ("1".equals(status))
            return "Cancelled";
        if ("2".equals(status))
            return "Delayed";
        if ("3".equals(status))
            return "Postponed";
        String result = event.getEventResult();
        boolean hasScore = !TextUtils.isEmpty(event.getScoreUs()) && !TextUtils.isEmpty(event.getScoreOpponent());
        String score = hasScore ? " " + event.getScoreUs() + " - " + event.getScoreOpponent() : "";
        if ("1".equals(result))
            return "Win" + score;
        if ("2".equals(result))
            return "Loss" + score;
        if ("3".equals(result))
            return "Tie" + score;
        if ("4".equals(result))
            return TextUtils.isEmpty(event.getPlace()) ? "Place" : event.getPlace() + " Place";
        return null;
    }

    private void setWeather() {
        View layoutWeather = findViewById(R.id.layout_weather);
        WeatherForecast forecast = event.getWeatherForecast();
        if (!"1".equals(event.getIsForecastOn()) || forecast == null || TextUtils.isEmpty(forecast.getSkyString())) {
            layoutWeather.setVisibility(View.GONE);
            return;
        }
        layoutWeather.setVisibility(View.VISIBLE);
        String high = ApplicationController.isCelsius ? forecast.getKeyTempHighC() : forecast.getKeyTempHigh();
        String low = ApplicationController.isCelsius ? forecast.getKeyTempLowC() : forecast.getKeyTempLow();
        StringBuilder text = new StringBuilder(forecast.getSkyString());
        if (!TextUtils.isEmpty(high) || !TextUtils.isEmpty(low)) {
            text.append("\nHigh ").append(high == null ? "-" : high).append("° / Low ").append(low == null ? "-" : low).append("°");
        }
        if (!TextUtils.isEmpty(forecast.getPrecipString())) {
            text.append("\n").append(forecast.getPrecipString());
        }
        ((TextView) findViewById(R.id.tv_weather)).setText(text.toString());
        ImageView ivWeather = (ImageView) findViewById(R.id.iv_weather);
        String icon = !TextUtils.isEmpty(forecast.getImage2x()) ? forecast.getImage2x() : forecast.getImage1x();
        if (!TextUtils.isEmpty(icon)) {
            ImageUtils.displayWhetherImage(ivWeather, icon);
        } else {
            ivWeather.setVisibility(View.GONE);
        }
    }

    private void setCustomFields() {
        LinearLayout layoutFields = (LinearLayout) findViewById(R.id.layout_custom_fields);
        layoutFields.removeAllViews();
        if (TextUtils.isEmpty(event.getCustomFieldData())) {
            layoutFields.setVisibility(View.GONE);
            return;
        }
        List<EventCustomField> fields = null;
        try {
            fields = new Gson().fromJson(event.getCustomFieldData(), new TypeToken<ArrayList<EventCustomField>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fields == null || fields.isEmpty()) {
            layoutFields.setVisibility(View.GONE);
            return;
        }
        layoutFields.setVisibility(View.VISIBLE);
        for (EventCustomField field : fields) {
            if (TextUtils.isEmpty(field.getValue()))
                continue;
            TextView tvField = new TextView(this);
            tvField.setTextColor(ContextCompat.getColor(this, R.color.black));
            tvField.setPadding(0, 4, 0, 4);
            tvField.setText(field.getLabel() + ": " + field.getValue());
            layoutFields.addView(tvField, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Marks the user's answer: "1" yes, "2" maybe, "3" no (the labels are accepted too).
     */
    private void highlightAnswer(String answer) {
        int[] ids = {R.id.tv_attend_yes, R.id.tv_attend_maybe, R.id.tv_attend_no};
        int selected = -1;
        if ("1".equals(answer) || "yes".equalsIgnoreCase(answer))
            selected = 0;
        else if ("2".equals(answer) || "maybe".equalsIgnoreCase(answer))
            selected = 1;
        else if ("3".equals(answer) || "no".equalsIgnoreCase(answer))
            selected = 2;
        for (int i = 0; i < ids.length; i++) {
            TextView tv = (TextView) findViewById(ids[i]);
            tv.setSelected(i == selected);
            tv.setTextColor(ContextCompat.getColor(this, i == selected ? R.color.white : R.color.black));
            tv.setBackgroundColor(ContextCompat.getColor(this, i == selected ? R.color.blue : R.color.white));
        }
    }

    /**
     * Reads the answers so far; with an answer ("1" yes, "2" maybe, "3" no) it is sent first.
     */
    private void loadAttendance(final String answer) {
        if (!Constants.isInternetAvailable()) {
            Toast.makeText(this, "No internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", Constants.GroupUID));
        params.add(new BasicNameValuePair("gid", groupId));
        params.add(new BasicNameValuePair("eid", event.getEventId()));
        params.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
        if (answer != null) {
            params.add(new BasicNameValuePair("att", answer));
        }
        String url = Constants.buildFeedUrl(this, R.string.group_event_attendance_feed, params);
        progressBar.setVisibility(View.VISIBLE);
        new DownloadOrRetreiveTask(this, "event_attendance", null, "event_attendance", url,
                new AttendanceResponse(), AttendanceResponse.class, true, new OnGsonRetreivedListener() {
            @Override
            public void onGsonReceived(Object modelData, int statusCode) {
                progressBar.setVisibility(View.GONE);
                AttendanceResponse response = statusCode == 200 ? (AttendanceResponse) modelData : null;
                if (response == null || response.rc != 0) {
                    Toast.makeText(EventDetailActivity.this, response != null && !TextUtils.isEmpty(response.rm)
                            ? response.rm : "Unable to load attendance.", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (answer != null) {
                    event.setAttendance(answer);
                    GroupDB.getInstance().updateEvents(event);
                    highlightAnswer(answer);
                }
                showAttendees(response);
            }
        }).execute();
    }

    private void showAttendees(AttendanceResponse response) {
        List<UserInfo> attendees = new ArrayList<>();
        StringBuilder summary = new StringBuilder();
        if (response.yes != null) {
            appendCount(summary, response.yes.getYesCount(), response.yes.getYesLable(), "Yes");
            if (response.yes.getUserinfo() != null)
                attendees.addAll(response.yes.getUserinfo());
        }
        if (response.maybe != null) {
            appendCount(summary, response.maybe.getMaybeCount(), response.maybe.getMaybeLable(), "Maybe");
            if (response.maybe.getUserinfo() != null)
                attendees.addAll(response.maybe.getUserinfo());
        }
        if (response.unknown != null) {
            appendCount(summary, response.unknown.getUnknownCount(), response.unknown.getUnknownLable(), "No reply");
        }
        tvAttendanceSummary.setText(summary.toString());
        rvAttendees.setAdapter(new AttendeesAdapter(attendees));
    }

    private static void appendCount(StringBuilder summary, String count, String label, String defaultLabel) {
        if (summary.length() > 0)
            summary.append("   ");
        summary.append(TextUtils.isEmpty(label) ? defaultLabel : label).append(": ").append(TextUtils.isEmpty(count) ? "0" : count);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_event_location) {
            openMap();
        } else if (id == R.id.tv_add_to_calendar) {
            addToCalendar();
        } else if (id == R.id.tv_attend_yes) {
            loadAttendance("1");
        } else if (id == R.id.tv_attend_maybe) {
            loadAttendance("2");
        } else if (id == R.id.tv_attend_no) {
            loadAttendance("3");
        } else if (id == R.id.tv_edit_event) {
            editEvent();
        } else if (id == R.id.tv_duplicate_event) {
            Intent intent = new Intent(this, EventCreateActivity.class);
            intent.putExtra("key_group_members", groupMember);
            intent.putExtra("is_add", true);
            intent.putExtra("is_duplicate_add", true);
            intent.putExtra("event", event);
            intent.putExtra("group_name", groupMember.getName());
            startActivity(intent);
        } else if (id == R.id.tv_delete_event) {
            confirmDelete();
        }
    }

    /** The event's place on the map when it has a position; a tap on the map opens it in a map app for directions. */
    private void setMap() {
        SupportMapFragment locationMap = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.location_map);
        LatLng position;
        try {
            position = new LatLng(Double.parseDouble(event.getLatitude()), Double.parseDouble(event.getLongitude()));
        } catch (RuntimeException noPosition) {
            locationMap.getView().setVisibility(View.GONE);
            return;
        }
        locationMap.getMapAsync(map -> {
            map.setMapType("hybrid".equalsIgnoreCase(event.getMapType()) ? GoogleMap.MAP_TYPE_HYBRID : GoogleMap.MAP_TYPE_NORMAL);
            map.addMarker(new MarkerOptions().position(position).title(event.getLocation()));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 14));
            map.setOnMapClickListener(point -> openMap());
        });
    }

    private void openMap() {
        String uri;
        if (!TextUtils.isEmpty(event.getLatitude()) && !TextUtils.isEmpty(event.getLongitude())) {
            uri = String.format(Locale.ENGLISH, "geo:%s,%s?q=%s,%s(%s)", event.getLatitude(), event.getLongitude(),
                    event.getLatitude(), event.getLongitude(), event.getLocation() == null ? "" : Uri.encode(event.getLocation()));
        } else if (!TextUtils.isEmpty(event.getAddress()) || !TextUtils.isEmpty(event.getLocation())) {
            uri = "geo:0,0?q=" + Uri.encode(!TextUtils.isEmpty(event.getAddress()) ? event.getAddress() : event.getLocation());
        } else {
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (Exception e) {
            Toast.makeText(this, "No map application found.", Toast.LENGTH_SHORT).show();
        }
    }

    private void addToCalendar() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR},
                    REQUEST_CALENDAR_PERMISSION);
            return;
        }
        boolean isAllDay = "1".equals(event.getIsAllDay());
        if (CalendarUtils.isEventInCalendar(this, false, event.getTitle(), event.getDisplayEventTime(), isAllDay)) {
            Toast.makeText(this, "This event is already in your calendar.", Toast.LENGTH_SHORT).show();
            return;
        }
        long eventId = CalendarUtils.addEventToCalendar(this, event);
        Toast.makeText(this, eventId != -1 ? "Event added to your calendar." : "Unable to add the event to your calendar.",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CALENDAR_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            addToCalendar();
        }
    }

    private void editEvent() {
        final Intent intent = new Intent(this, EventCreateActivity.class);
        intent.putExtra("key_group_members", groupMember);
        intent.putExtra("is_add", false);
        intent.putExtra("event", event);
        intent.putExtra("group_name", groupMember.getName());
        String repeat = event.getReoccurring();
        if (TextUtils.isEmpty(repeat) || "None".equalsIgnoreCase(repeat)) {
            intent.putExtra("dt", "0");
            startActivity(intent);
            finish();
            return;
        }
        // A repeating event: change this one only ("0") or the whole series ("1").
        new AlertDialog.Builder(this)
                .setMessage("This is a repeating event.")
                .setPositiveButton("Only this event", (dialog, which) -> {
                    intent.putExtra("dt", "0");
                    startActivity(intent);
                    finish();
                })
                .setNeutralButton("All future events", (dialog, which) -> {
                    intent.putExtra("dt", "1");
                    startActivity(intent);
                    finish();
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void confirmDelete() {
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to delete this event?")
                .setPositiveButton("Delete", (DialogInterface dialog, int which) -> {
                    dialog.dismiss();
                    if (Constants.isInternetAvailable())
                        deleteEvent();
                    else
                        Toast.makeText(this, "No internet connection.", Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton("No", (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Deletes through the same feed as messages, with t=2 for an event.
     */
    private void deleteEvent() {
        Map<String, String> params = new HashMap<>();
        params.put("gid", groupId);
        params.put("uid", Constants.GroupUID);
        params.put("t", "2");
        params.put("id", event.getEventId());
        params.put("token", FeedSecurity.getToken());
        new FeedPostTask<>(this, progressBar, R.string.group_messages_events_delete, params, Group.class, group -> {
            if (FeedPostTask.isDone(this, group, "Unable to delete the event.")) {
                // The events tab asks for the full list again on its next load.
                GroupDB.getInstance().addEventTimestamp(groupId, "0");
                Toast.makeText(this, "Event deleted.", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }
        }).execute();
    }
}
