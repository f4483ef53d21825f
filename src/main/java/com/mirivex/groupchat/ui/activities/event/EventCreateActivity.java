/*
 * Runs a form screen that creates, duplicates or edits one group event. onCreate reads the launch
 * extras to choose the mode. For a duplicate or an edit it copies the passed event's times, time
 * zone, recurrence, reminder label and coordinates into fields before the layout exists. initViews
 * then binds the widgets, fills them for the mode and wires the listeners. Picker screens report
 * back through onActivityResult, which rewrites those same fields. The Done button runs
 * submitForm, which calls validateForm to copy the form into the event object, turns it into
 * name-value pairs for a create or update feed URL and starts a download task; onGsonReceived
 * handles the reply and closes the screen on success.
 */
package com.mirivex.groupchat.ui.activities.event;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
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
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.ui.activities.member.MemberSelectionActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.DateTimeUtils;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Serves as the click listener for every view wired with this, as the listener for the feed task's
 * reply, and as the map callback. Most state lives in string fields that hold flag and code values
 * such as "1" or "0", and these fields are sent to the feed as they are.
 */
public class EventCreateActivity extends BaseFrameActivity implements View.OnClickListener,
        OnGsonRetreivedListener, OnMapReadyCallback {

    private String TAG = getClass().getSimpleName();
    private Intent intent;
    private EditText et_title, et_details, etFieldOne, etFieldTwo, etScoreUs, etScoreOpponent, etPlace;
    private TextView tv_location, tv_start_time, tv_end_time, tv_reminder_value, tv_address, tv_add_fields,
            etOnsite, tvPosition, tvW, tvL, tvT, tvP, tvWin, tvLoss, tvTie, tvPlace, tvDelayed, tvCancelled, tvPostponed;
    /**
     * Start and end times in stored string form; empty means unset, and validateForm rejects it. A
     * new event takes them from the current time, an edit or duplicate takes them from the event,
     * and the date-time picker result replaces them.
     */
    private String eventStartTime = "", eventEndTime = "";
    private CheckBox checkBox_forecast, checkBox_attendees, chkResults;
    private LinearLayout  mapContainer;
    private GoogleMap googleMap;
    private String title;
    private String location;
    /**
     * Only the value "hybrid" selects the hybrid map; any other value, including this default,
     * gives the normal map. The value is also sent as "mapt" and passed to the location pickers.
     */
    private String mapType = "roadmap";
    /**
     * Coordinates use 0 for "no location". Every map check needs both values to be non-zero, so a
     * 0 in either one hides the map, and submitForm sends an empty string when the stored text is
     * "0.0".
     */
    private double lat;
    private double lng;
    /**
     * Defaults to the device time zone id. It is replaced by the event's zone when editing or
     * duplicating, and by the picker's "tz" result.
     */
    private String tz = TimeZone.getDefault().getID();
    /**
     * Flags are kept as "1" or "0" strings, the form the feed expects. rc and reminderValue start
     * as "None", the text used elsewhere to mean no recurrence and no reminder.
     */
    private String isForecastOn, isReminderSet, reminderType, eventDetail, attendeesSwitch, rc = "None", reminderValue = "None";
    /**
     * For edits this is the parcel passed in; for adds validateForm replaces it with a new object
     * on each submit. Later steps read from it and write to it, so it must be set before
     * submitForm builds the pairs.
     */
    private GroupEvents.Event event;
    /**
     * Comma-joined group ids sent as "gid". It is set by setSelectedGroups when the group picker
     * is in use, and otherwise from the current group's id.
     */
    private String groupIds;
    /**
     * The "until" value used for recurrence. It is only replaced by a picker result when
     * recurrence is not "None", and for a new event validateForm adds an end-of-day time to it.
     */
    private String ut = "";
    private ImageButton commonTopbarLeftarrow;
    private GroupMember groupMember;
    /**
     * The pair selects the mode. isAdd without isDuplicateAdd gives a new blank event.
     * isDuplicateAdd gives a copy of the passed event sent to the create feed. When both are false
     * the passed event is edited and sent to the update feed with its id.
     */
    private boolean isAdd = true, isDuplicateAdd = true;
    private LinearLayout layoutFieldsPlaceholder, layoutFieldOne, layoutFieldTwo, layoutResults, layoutScore,
            layoutScoreDummy, layoutWin, layoutLoss, layoutTie, layoutPlace, layoutPlaces, layoutResultsParent;
    /**
     * "1" marks an all-day event; it decides between formatAllDay and the timed formatters for
     * display, and it is sent as "iad".
     */
    private String isAllDay = "0";
    private String address;
    private String onsite;
    /**
     * Becomes true after any location picker returns a result. From then on the location pickers
     * open prefilled with the current values, even for a new event.
     */
    private boolean isLocationEdit = false;
    /**
     * Labels added through the fields picker during this session. On a successful reply they are
     * stored for the group in the local database.
     */
    private List<EventCustomField> templates = new ArrayList<>();
    /**
     * JSON arrays that setTemplates builds from the field rows just before submit: cfd holds
     * label-value pairs and cl holds labels only.
     */
    private String cfd = "", cl = "";
    /**
     * Taken from the launch extras and may be null. Empty or "0" means a plain event. On an edit
     * any other value hides the results section, and the value "1" makes submitForm send "dt" in
     * place of status and result.
     */
    private String dt = "0";
    private View layoutStatus;
    /**
     * Current status and result codes, taken from the constants below; empty or DEFAULT means
     * nothing is selected.
     */
    private String status = "", result = "";
    /**
     * Filled from the score and place inputs at submit time only.
     */
    private String sus = "", sop = "", place = "";
    /**
     * Mirrors the results checkbox as "1" or "0"; sent as "resulton".
     */
    private String resultOn = "0";
    /**
     * True only while the "us" score watcher is writing into the opponent box, so that the
     * opponent watcher does not copy the value back.
     */
    private boolean isUsChange = false;
    private ImageView iv_arrow;
    private TextView tvGroups;
    /**
     * Groups the event will be posted to. On a new event with the picker shown, the current group
     * is added here first and marked as selected.
     */
    private ArrayList<GroupMember> selectedGroups = new ArrayList<>();

    /**
     * Status codes. They share string values with the result codes below but are held in a
     * separate field, so the two sets never clash.
     */
    private static final String CANCELLED = "1";
    private static final String DELAYED = "2";
    private static final String POSTPONED = "3";
    /**
     * Result codes; PLACE uses a number with a suffix in place of two scores.
     */
    private static final String WIN = "1";
    private static final String LOSS = "2";
    private static final String TIE = "3";
    private static final String PLACE = "4";

    /**
     * Tapping the chip that is already selected sets its status or result back to this value,
     * which clears the highlight.
     */
    private static final String DEFAULT = "0";

    /**
     * The extras must be read before setContentPane and initViews, because initViews fills the
     * form based on the mode and the event read here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        intent = getIntent();
        if (intent != null) {
            groupMember = intent.getParcelableExtra("key_group_members");
            setActivityTitle(intent.getStringExtra("group_name"));
            isAdd = intent.getBooleanExtra("is_add", true);
            // The "dt" extra may be absent, which leaves dt null; later code checks it with
            // TextUtils.isEmpty before comparing it.
            isDuplicateAdd = intent.getBooleanExtra("is_duplicate_add", false);
            dt = intent.getStringExtra("dt");

            if (isAdd && !isDuplicateAdd) {
                setActivityTitle("New Event");
            } else {
                // In both duplicate and edit mode the "event" extra is used at once, and its
                // getters are called without a null check.
                event = intent.getParcelableExtra("event");

                eventStartTime = event.getEventTime();
                eventEndTime = event.getEventEndTime();
                // The until date is converted to the screen's stored string form here, so later
                // comparisons and pickers work on that form.
                ut = DateTimeUtils.formatDateTime(event.getUntilDateTime());
                tz = event.getTimeZone();

                // Only "1" counts as a reminder being set; any other value shows "None".
                if (event.getIsReminderSet().equalsIgnoreCase("1")) {
                    reminderValue = event.getReminderTimeLabel();
                } else {
                    reminderValue = "None";
                }

                // Falls back to the device zone when the event has no zone, replacing the value
                // assigned a few lines above.
                if (event.getTimeZone() != null && !event.getTimeZone().isEmpty()) {
                    tz = event.getTimeZone();
                } else {
                    tz = TimeZone.getDefault().getID();
                }

                rc = event.getReoccurring();

                location = event.getLocation();
                address = event.getAddress();
                onsite = event.getOnSiteLocation();

                // Each coordinate is parsed only when its text is non-empty; otherwise it stays 0,
                // which keeps the map hidden.
                if(event.getLatitude() != null && !event.getLatitude().isEmpty()) {
                    lat = Double.parseDouble(event.getLatitude());
                }

                if(event.getLongitude() != null && !event.getLongitude().isEmpty()) {
                    lng = Double.parseDouble(event.getLongitude());
                }

                if (isDuplicateAdd) {
                    setActivityTitle("New Event");
                } else {
                    setActivityTitle("Edit Event");
                }
            }

        }


        // The content layout must be in place before initViews looks up views. forwardTextView and
        // progressBar come from the base activity.
        setContentPane(R.layout.groupchat_event_create);

        // The right-hand top bar text acts as the Done button; its clicks go to onClick.
        forwardTextView.setVisibility(View.VISIBLE);
        forwardTextView.setText("Done");
        forwardTextView.setOnClickListener(this);
        progressBar.setVisibility(View.INVISIBLE);

        // Runs after the mode fields are set, since initViews reads isAdd, isDuplicateAdd, event
        // and dt.
        initViews();

        ApplicationController.sendTrackerAppScreen(this, this.getClass().getSimpleName());
    }


    /**
     * googleMap stays null until onMapReady runs, and in that case this method does nothing. On
     * later resumes it re-centres the map on the stored coordinates.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (googleMap != null) {
            // Zooms to 16 here, closer than the 14 used when a marker is placed.
            if (lat != 0 && lng != 0) {
                LatLng latLng = new LatLng(lat, lng);

                CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(latLng.latitude, latLng.longitude))
                    .zoom(16).build();

                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                // Copies the map centre back into lat and lng whenever the camera moves, so
                // panning the map changes the coordinates validateForm will submit.
                googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        lat = cameraPosition.target.latitude;
                        lng = cameraPosition.target.longitude;
                    }
                });
            } else {
                // Hides the map when either coordinate is 0.
                mapContainer.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Returns null on success or an error message for a toast. It reads the widgets into fields
     * and writes them onto the event. Checks run in order (title, start, end) and the first
     * failure is returned; only the title failure moves the focus.
     */
    private String validateForm() {
        title = et_title.getText().toString();
        location = tv_location.getText().toString();
        onsite = etOnsite.getText().toString();
        eventDetail = et_details.getText().toString();
        address = tv_address.getText().toString();

        // The reminder label text decides the flag below: empty or "None" (in any letter case)
        // means no reminder.
        reminderType = tv_reminder_value.getText().toString();

        isForecastOn = checkBox_forecast.isChecked() ? "1" : "0";
        attendeesSwitch = checkBox_attendees.isChecked() ? "1" : "0";

        if (title.isEmpty()) {
            et_title.requestFocus();
            return "Invalid title";
        } else if (eventStartTime.isEmpty()) {
            return "Invalid event start time";
        } else if (eventEndTime.isEmpty()) {
            return "Invalid event end time";
        }

        // isReminderSet is derived from the label and not from reminderValue, so the two agree
        // only while the label shows the last choice.
        if (reminderType.isEmpty() || reminderType.equalsIgnoreCase("none")) {
            isReminderSet = "0";
        } else {
            isReminderSet = "1";
        }

        // Adds build a fresh Event on every submit. Edits change the event passed in, here and in
        // submitForm, and onGsonReceived later writes that same object to the local database.
        if (isAdd) {
            event = new GroupEvents.Event();
        }

        // A new event's until value is a date only, so " 23:59:00" is appended to cover the whole
        // last day; an empty value is sent as empty. Duplicates and edits keep ut as it came from
        // the event or the picker.
        if (isAdd && !isDuplicateAdd) {
            if (!TextUtils.isEmpty(ut)) {
                event.setUntilDateTime(ut + " " + "23:59:00");
            } else {
                event.setUntilDateTime("");
            }
        } else {
            event.setUntilDateTime(ut);
        }

        event.setTitle(title);
        event.setLocation(location);
        event.setAddress(address);
        event.setOnSiteLocation(onsite);
        event.setEventDetails(eventDetail);
        event.setIsForecastOn(isForecastOn);
        event.setIsReminderSet(isReminderSet);
        // The later setReminderTime call with reminderValue replaces this value, so what is stored
        // is the choice from the reminder picker or the event's label.
        event.setReminderTime(reminderType);
        event.setIsAttendanceSet(attendeesSwitch);

        // String.valueOf(0.0) gives "0.0"; submitForm compares against that exact text to send
        // empty coordinates.
        event.setLatitude(String.valueOf(lat));
        event.setLongitude(String.valueOf(lng));

        event.setEventTime(eventStartTime);
        event.setEventEndTime(eventEndTime);
        event.setTimeZone(tz);
        event.setReoccurring(rc);
        event.setReminderTime(reminderValue);

        return null;
    }

    /**
     * Looks up and wires every widget, then fills the form for the current mode, and finishes with
     * addTemplates. It must run after setContentPane and after onCreate has set the mode fields.
     */
    public void initViews() {
        commonTopbarLeftarrow = (ImageButton) findViewById(R.id.common_topbar_leftarrow);
        commonTopbarLeftarrow.setOnClickListener(this);

        layoutFieldsPlaceholder = findViewById(R.id.layout_fields_placeholder);
        layoutFieldOne = findViewById(R.id.layout_field_one);
        layoutFieldTwo = findViewById(R.id.layout_field_two);

        layoutStatus = findViewById(R.id.layout_status);

        layoutResultsParent = findViewById(R.id.layout_results_parent);
        layoutResults = findViewById(R.id.layout_results);
        layoutScore = findViewById(R.id.layout_score);
        layoutScoreDummy = findViewById(R.id.layout_score_dummy);

        tvCancelled = findViewById(R.id.tv_cancelled);
        tvDelayed = findViewById(R.id.tv_delayed);
        tvPostponed = findViewById(R.id.tv_postponed);

        layoutWin = findViewById(R.id.layout_win);
        layoutLoss = findViewById(R.id.layout_loss);
        layoutTie = findViewById(R.id.layout_tie);
        layoutPlace = findViewById(R.id.layout_place);
        layoutPlaces = findViewById(R.id.layout_places);

        etScoreUs = findViewById(R.id.et_score_us);
        etScoreOpponent = findViewById(R.id.et_score_opponent);
        etPlace = findViewById(R.id.et_place);
        tvPosition = findViewById(R.id.tv_pos);

        tvW = findViewById(R.id.tv_w);
        tvWin = findViewById(R.id.tv_win);
        tvL = findViewById(R.id.tv_l);
        tvLoss = findViewById(R.id.tv_loss);
        tvT = findViewById(R.id.tv_t);
        tvTie = findViewById(R.id.tv_tie);
        tvP = findViewById(R.id.tv_p);
        tvPlace = findViewById(R.id.tv_place);

        chkResults = findViewById(R.id.chk_results);

        tvGroups = findViewById(R.id.tv_groups);

        tvCancelled.setOnClickListener(this);
        tvDelayed.setOnClickListener(this);
        tvPostponed.setOnClickListener(this);

        layoutWin.setOnClickListener(this);
        layoutLoss.setOnClickListener(this);
        layoutTie.setOnClickListener(this);
        layoutPlace.setOnClickListener(this);

        // Keeps the ordinal suffix label and the border of the place box in step with the number
        // typed into it.
        etPlace.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence,
                                          int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {

                // Any text shows the suffix and a filled border; empty text hides the suffix and
                // switches to the empty-place colours.
                if (s != null && !s.toString().isEmpty()) {

                    tvPosition.setVisibility(View.VISIBLE);

                    // The trimmed text is used both for the parse and for the last-digit lookup
                    // below.
                    String stringValue = s.toString().trim();

                    int position = Integer.parseInt(stringValue);

                    // Ordinal suffix for the entered place number
                    if (stringValue.length() == 2 && position >= 10 && position <= 20) {
                        tvPosition.setText("th");
                    } else {
                        // All other input takes its suffix from the last digit. For example 21
                        // gives "st", 22 "nd", 112 "nd", 7 "th", and 30 "th".
                        String lastCharacter = String.valueOf(stringValue.charAt(
                                stringValue.length() - 1));

                        if (!TextUtils.isEmpty(lastCharacter)) {
                            int pos = Integer.parseInt(lastCharacter);

                            if (pos == 0) {
                                tvPosition.setText("th");
                            } else if (pos == 1) {
                                tvPosition.setText("st");
                            } else if (pos == 2) {
                                tvPosition.setText("nd");
                            } else if (pos == 3) {
                                tvPosition.setText("rd");
                            } else {
                                tvPosition.setText("th");
                            }
                        }
                    }

                    // A non-empty place gives a black-and-white border; the empty case below uses
                    // the place_empty colours, the same ones onClick uses to flag a missing place.
                    ImageUtils.setBackGround(EventCreateActivity.this, layoutPlaces, R.color.black, R.color.white,
                            7, 4);


                } else {

                    tvPosition.setVisibility(View.GONE);

                    ImageUtils.setBackGround(EventCreateActivity.this, layoutPlaces, R.color.place_empty_border, R.color.place_empty,
                            7, 4);



                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // In a tie the two scores must match, so edits to the "us" box are copied into the
        // opponent box.
        etScoreUs.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence,
                                          int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The flag is raised around the copy so the opponent watcher, which fires when
                // setText runs, skips copying back.
                isUsChange = true;

                // Copies only when the boxes differ, so a matching pair ends the exchange. For
                // example, typing 3 in a tie sets the opponent box to 3, and its watcher returns
                // because isUsChange is true.
                if (result.equalsIgnoreCase(TIE) && !TextUtils.equals(s, etScoreOpponent.getText())) {
                    if (s != null && !s.toString().isEmpty()) {
                        etScoreOpponent.setText(s.toString());
                    } else {
                        etScoreOpponent.setText("");
                    }
                }

                isUsChange = false;

            }
        });

        etScoreOpponent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence,
                                          int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                // In a tie, an edit to the opponent score is copied into the "us" box. That copy
                // fires the "us" watcher, which finds both boxes already match and writes
                // nothing back here.
                if (!isUsChange) {
                    if (result.equalsIgnoreCase(TIE)) {
                        if (s != null && !s.toString().isEmpty()) {
                            etScoreUs.setText(s.toString());
                        } else {
                            etScoreUs.setText("");
                        }
                    }
                }

            }
        });

        // Shows or hides the results section and records resultOn. When the event already has a
        // result, that result is re-applied to the chips and inputs.
        chkResults.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged( CompoundButton compoundButton, final boolean isChecked) {
                try {
                    resultOn = isChecked ? "1" : "0";
                    layoutResults.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                    // updateResults fills the score boxes only when both scores are non-empty, so
                    // when the box is checked any missing score is first set to "0", which lets a
                    // stored result with one blank score still show both boxes.
                    if (event != null && !TextUtils.isEmpty(event.getEventResult())){
                        if (chkResults.isChecked()){
                            event.setScoreOpponent(TextUtils.isEmpty(event.getScoreOpponent())? "0" : event.getScoreOpponent());
                            event.setScoreUs(TextUtils.isEmpty(event.getScoreUs())? "0" : event.getScoreUs());
                        }
                        updateResults(event.getEventResult(), event.getScoreUs(), event.getScoreOpponent(), event.getPlace());
                    }
                }catch (Exception e){
                    // Any failure while applying the stored result is only logged, and the
                    // checkbox state stays as it is.
                    e.printStackTrace();
                }
                }

        });

        et_title = (EditText) findViewById(R.id.et_title);
        et_details = (EditText) findViewById(R.id.et_details);

        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_address = (TextView) findViewById(R.id.tv_address);

        etOnsite = (TextView) findViewById(R.id.et_onsite);
        tv_start_time = (TextView) findViewById(R.id.tv_event_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_event_end_time);

        tv_reminder_value = (TextView) findViewById(R.id.tv_reminder_value);

        tv_add_fields = (TextView) findViewById(R.id.tv_add_fields);

        checkBox_forecast = (CheckBox) findViewById(R.id.checkBox_forecast);
        checkBox_attendees = (CheckBox) findViewById(R.id.checkBox_attendees);

        etFieldOne = (EditText) findViewById(R.id.et_field_one);
        etFieldTwo = (EditText) findViewById(R.id.et_field_two);

        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        // Tints the arrow icon with the gray text colour.
        iv_arrow.setColorFilter(getResources().getColor(R.color.group_textview_gray));

        tv_location.setOnClickListener(this);
        etOnsite.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        tv_reminder_value.setOnClickListener(this);
        forwardTextView.setOnClickListener(this);
        forwardTextView.setVisibility(View.VISIBLE);
        tv_add_fields.setOnClickListener(this);

        mapContainer = (LinearLayout) findViewById(R.id.group_chat_map_container);

        // The map loads asynchronously; onMapReady sets googleMap later. Until then any code that
        // uses the map, such as onResume, finds it null.
        SupportMapFragment locationMap = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.location_map);
        locationMap.getMapAsync(this);

        // A new blank event shows the results section, defaults the times to now, and decides
        // whether the group picker is needed.
        if (isAdd && !isDuplicateAdd) {

            layoutResultsParent.setVisibility(View.VISIBLE);

            // The displayed times come from getCurrentDayTime, while the stored strings are
            // computed separately below with the same rounding rule, DateTimeUtils.getMinutes.
            tv_start_time.setText(DateTimeUtils.getCurrentDayTime(0));
            tv_end_time.setText(DateTimeUtils.getCurrentDayTime(1));

            String startDate, endDate;
            // Start is now with its minutes replaced by the value from DateTimeUtils.getMinutes.
            // End adds an hour first, so 23:40 moves to 00:40 on the next day before the minutes
            // are adjusted.
            Calendar startCalendar = Calendar.getInstance(); // today
            int mMinutes1 = DateTimeUtils.getMinutes(startCalendar.get(Calendar.MINUTE));
            startCalendar.set(Calendar.MINUTE, mMinutes1);

            startDate = DateTimeUtils.formatDateTime(startCalendar.getTime());

            Calendar endCalendar = Calendar.getInstance(); // today
            endCalendar.add(Calendar.HOUR_OF_DAY, 1);
            int mMinutes = DateTimeUtils.getMinutes(endCalendar.get(Calendar.MINUTE));
            endCalendar.set(Calendar.MINUTE, mMinutes);

            endDate = DateTimeUtils.formatDateTime(endCalendar.getTime());

            eventStartTime = startDate;
            eventEndTime = endDate;

            forwardTextView.setText(getResources().getString(R.string
                .group_chat_add_event_right_text));

            // A new blank event still has lat and lng at 0, so in practice the map starts hidden
            // until a location is picked.
            if (lat != 0 && lng != 0) {
                mapContainer.setVisibility(View.VISIBLE);
            } else {
                mapContainer.setVisibility(View.GONE);
            }

            // Lists the groups the user leads; the count decides whether the event can be posted
            // to several groups.
            List<GroupMember> groups = GroupDB.getInstance()
                .getGroups(Constants.GroupUID, "Leader");

            // With zero leader groups or more than one, the group picker is shown with the current
            // group pre-selected. With exactly one, the event goes only to the current group and
            // the picker stays hidden.
            if (groups == null || groups.isEmpty() || groups.size() > 1) {

                groupMember.setSelected(1);
                selectedGroups.add(groupMember);

                tvGroups.setVisibility(View.VISIBLE);
                tvGroups.setOnClickListener(this);

                // The list always has the current group at this point, so setSelectedGroups sets
                // groupIds and the label text.
                if (selectedGroups != null && !selectedGroups.isEmpty()) {
                    setSelectedGroups();
                }


            } else {
                tvGroups.setVisibility(View.GONE);

                groupIds = groupMember.getGroupId();

            }


        } else {

            // Edits and duplicates target only the current group; the group picker is hidden
            // further down.
            groupIds = groupMember.getGroupId();

            et_title.setText(event.getTitle());
            tv_location.setText(event.getLocation());
            etOnsite.setText(event.getOnSiteLocation());
            et_details.setText(event.getEventDetails());
            tv_address.setText(event.getAddress());

            if (event.getIsReminderSet().equalsIgnoreCase("1")) {
                tv_reminder_value.setText(event.getReminderTimeLabel());
            } else {
                tv_reminder_value.setText("None");
            }

            // Each checkbox is checked only when its flag is "1".
            checkBox_forecast.setChecked(event.getIsForecastOn().equalsIgnoreCase("1"));
            checkBox_attendees.setChecked(event.getIsAttendanceSet().equalsIgnoreCase("1"));
            isAllDay = event.getIsAllDay();

            // All-day events show dates through formatAllDay; timed events convert the 24-hour
            // strings with format24HrToDay.
            if (isAllDay.equalsIgnoreCase("1")) {
                tv_start_time.setText(DateTimeUtils.formatAllDay(eventStartTime));
                tv_end_time.setText(DateTimeUtils.formatAllDay(eventEndTime));
            } else {
                tv_start_time.setText(DateTimeUtils.format24HrToDay(event.getEventTime()));
                tv_end_time.setText(DateTimeUtils.format24HrToDay(event.getEventEndTime()));
            }

            forwardTextView.setText("Done");

            if(event.getLatitude() != null && !event.getLatitude().isEmpty()) {
                lat = Double.parseDouble(event.getLatitude());
            }

            if(event.getLongitude() != null && !event.getLongitude().isEmpty()) {
                lng = Double.parseDouble(event.getLongitude());
            }

            // An empty or missing map type falls back to "roadmap", so onMapReady always has a
            // value to compare.
            if (event.getMapType() != null && !event.getMapType().isEmpty()) {
                mapType = event.getMapType();
            }else{
                mapType = "roadmap";
            }

            if (lat != 0 && lng != 0) {
                mapContainer.setVisibility(View.VISIBLE);
            } else {
                mapContainer.setVisibility(View.GONE);
            }

            // The two fixed extra fields are shown only when the event has a value for them;
            // otherwise the rows are hidden and cleared.
            String valueOne = event.getValue1();
            if (valueOne != null && !valueOne.isEmpty()) {
                layoutFieldOne.setVisibility(View.VISIBLE);
                etFieldOne.setText(valueOne);
            } else {
                layoutFieldOne.setVisibility(View.GONE);
                etFieldOne.setText("");
            }

            String valueTwo = event.getValue2();
            if (valueTwo != null && !valueTwo.isEmpty()) {
                layoutFieldTwo.setVisibility(View.VISIBLE);
                etFieldTwo.setText(valueTwo);
            } else {
                layoutFieldTwo.setVisibility(View.GONE);
                etFieldTwo.setText("");
            }

            // A duplicate brings along the original's status and result: the status chips are
            // shown and highlighted, and the results section is shown.
            if (isDuplicateAdd) {

                status = event.getEventStatus();
                result = event.getEventResult();

                layoutStatus.setVisibility(View.VISIBLE);
                updateStatus(event.getEventStatus());

                layoutResultsParent.setVisibility(View.VISIBLE);

                resultOn = event.getEventResultOn();

                // Checking the box fires its listener, which shows the results section and
                // re-applies the event's stored result and scores. An empty or "0" resultOn leaves
                // the box unchecked.
                if (!TextUtils.isEmpty(resultOn)) {
                    if (!resultOn.equalsIgnoreCase("0")) {
                        chkResults.setChecked(true);
                    }
                }

            } else {


                // On an edit, dt "0" shows status and results like a duplicate. Any other
                // non-empty dt, or a missing dt, hides the results section.
                if (!TextUtils.isEmpty(dt)) {
                    if (!dt.equalsIgnoreCase("0")) {
                        layoutResultsParent.setVisibility(View.GONE);
                    } else {

                        status = event.getEventStatus();
                        result = event.getEventResult();

                        layoutStatus.setVisibility(View.VISIBLE);
                        updateStatus(event.getEventStatus());

                        layoutResultsParent.setVisibility(View.VISIBLE);

                        resultOn = event.getEventResultOn();

                        if (!TextUtils.isEmpty(resultOn)) {
                            if (!resultOn.equalsIgnoreCase("0")) {
                                chkResults.setChecked(true);
                            }
                        }

                    }
                } else {

                    layoutResultsParent.setVisibility(View.GONE);

                }


            }

            tvGroups.setVisibility(View.GONE);
        }

        // Runs last because the custom field rows it builds depend on the mode and, for edits and
        // duplicates, on the event's stored field data.
        addTemplates();
    }

    /**
     * Handles every view registered with this, matching by id. Each branch builds its own intent
     * and request code, and onActivityResult handles the reply.
     */
    @Override
    public void onClick(View view) {
        // Clears any earlier intent so a branch that starts no activity leaves nothing behind.
        intent = null;

        if (view.getId() == R.id.common_topbar_righttext) {

            // The keyboard is hidden only when some view has focus, because the window token comes
            // from that view.
            if (getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context
                    .INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            }

            // When offline only a message is shown and nothing is validated or sent.
            if (!Constants.isInternetAvailable()) {

                showSnackBar("Internet is not available, please try later.");

            } else {

                // A Place result needs a number: an empty place box gets the empty-place border
                // and a message in place of a submit.
                if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase(PLACE)) {
                    if (TextUtils.isEmpty(etPlace.getText().toString())) {

                        ImageUtils.setBackGround(this, layoutPlaces, R.color.place_empty_border, R.color.place_empty,
                                7, 4);

                        showSnackBar("Please enter a number for the Place.");
                    } else {
                        submitForm();
                    }
                } else {
                    submitForm();
                }

            }
        } else if (view.getId() == R.id.tv_event_start_time || view.getId() == R.id.tv_event_end_time) {

            // Opens the date-time picker with the current times, zone, recurrence, all-day flag
            // and status; its reply comes back under request code 16.
            intent = new Intent(this, EventDateTimePickerActivity.class);
            intent.putExtra("isNew", isAdd);
            intent.putExtra("selected_reoccuring", rc);
            intent.putExtra("iad", isAllDay);

            // New events convert the stored strings with formatDateTime24Hr before handing them to
            // the picker; other modes pass them unchanged.
            if (isAdd && !isDuplicateAdd) {
                intent.putExtra("start_date",
                    DateTimeUtils.formatDateTime24Hr(eventStartTime));
                intent.putExtra("end_date",
                    DateTimeUtils.formatDateTime24Hr(eventEndTime));
            } else {
                intent.putExtra("start_date", eventStartTime);
                intent.putExtra("end_date", eventEndTime);
            }

            if (!TextUtils.isEmpty(tz)) {
                intent.putExtra("tz", tz);
            }
            if (ut != null && !ut.isEmpty()) {
                intent.putExtra("ut", ut);
            }
            intent.putExtra("status", status);

            // True only for a non-empty dt other than "0"; for example "1" gives true, and null or
            // "0" gives false.
            boolean isReoccurring = TextUtils.isEmpty(dt) || dt.equalsIgnoreCase("0") ? false : true;

            intent.putExtra("isEditReoccurring", isReoccurring);

            startActivityForResult(intent, 16);
        } else if (view.getId() == R.id.tv_reminder_value) {

            // Opens the chooser with type 0 for reminders; the "choice" it returns under code 6
            // becomes reminderValue and the label text.
            intent = new Intent(this, EventReoccuringActivity.class);
            intent.putExtra("type", 0);
            intent.putExtra("title", getResources().getString(R.string.group_chat_reminder));
            startActivityForResult(intent, 6);

        } else if (view.getId() == R.id.tv_location) {

            // The three location entry points differ only in the "type" extra (1, 2 or 3) and the
            // request code. Prefill data is passed once a location has been picked or when the
            // event came from the launch extras.
            intent = new Intent(this, LocationActivity.class);
            if (isLocationEdit || (!isAdd || isDuplicateAdd)) {
                intent.putExtra("is_update", true);
                intent.putExtra("type", 1);
                intent.putExtra("latitude", lat);
                intent.putExtra("longitude", lng);
                intent.putExtra("location", tv_location.getText().toString());
                intent.putExtra("address", tv_address.getText().toString());
                intent.putExtra("onsite", etOnsite.getText().toString());
                intent.putExtra("map_type", mapType);
            }
            startActivityForResult(intent, 9);

        } else if (view.getId() == R.id.et_onsite) {

            intent = new Intent(this, LocationActivity.class);
            if (isLocationEdit || (!isAdd || isDuplicateAdd)) {
                intent.putExtra("is_update", true);
                intent.putExtra("type", 2);
                intent.putExtra("latitude", lat);
                intent.putExtra("longitude", lng);
                intent.putExtra("location", tv_location.getText().toString());
                intent.putExtra("address", tv_address.getText().toString());
                intent.putExtra("onsite", etOnsite.getText().toString());
                intent.putExtra("map_type", mapType);
            }
            startActivityForResult(intent, 7);

        } else if (view.getId() == R.id.tv_address) {

            intent = new Intent(this, LocationActivity.class);
            if (isLocationEdit || (!isAdd || isDuplicateAdd)) {
                intent.putExtra("is_update", true);
                intent.putExtra("type", 3);
                intent.putExtra("latitude", lat);
                intent.putExtra("longitude", lng);
                intent.putExtra("location", tv_location.getText().toString());
                intent.putExtra("address", tv_address.getText().toString());
                intent.putExtra("onsite", etOnsite.getText().toString());
                intent.putExtra("map_type", mapType);
            }
            startActivityForResult(intent, 7);

        } else if (view.getId() == R.id.tv_add_fields) {

            // The fields picker returns a label under code 21, which adds a custom field row.
            intent = new Intent(this, FieldsActivity.class);

            startActivityForResult(intent, 21);

        } else if (view.getId() == R.id.common_topbar_leftarrow) {

            // The back arrow asks before leaving, since unsaved input would be lost.
            exitConfirmation();

        } else if (view.getId() == R.id.tv_cancelled) {

            // Toggle rule for all three status chips: tapping the selected chip clears it to
            // DEFAULT, and any other state selects it. For example, from "2" a tap on cancelled
            // gives "1", and a second tap gives "0".
            status = (TextUtils.isEmpty(status) || !status.equalsIgnoreCase(CANCELLED)) ? CANCELLED : DEFAULT;

            updateStatus(status);

        } else if (view.getId() == R.id.tv_delayed) {

            status = (TextUtils.isEmpty(status) || !status.equalsIgnoreCase(DELAYED)) ? DELAYED : DEFAULT;

            updateStatus(status);

        } else if (view.getId() == R.id.tv_postponed) {

            status = (TextUtils.isEmpty(status) || !status.equalsIgnoreCase(POSTPONED)) ? POSTPONED : DEFAULT;

            updateStatus(status);

        } else if (view.getId() == R.id.layout_win) {

            // Passing empty scores leaves the score boxes' text as it is, because updateResults
            // writes scores only when both are given. If the tap clears the result, updateResults
            // hides the score rows again.
            result = (TextUtils.isEmpty(result) || !result.equalsIgnoreCase(WIN)) ? WIN : DEFAULT;

            layoutScore.setVisibility(View.VISIBLE);
            layoutScoreDummy.setVisibility(View.VISIBLE);

            showScoreViews(false);

            updateResults(result, "", "", "");

        } else if (view.getId() == R.id.layout_loss) {

            result = (TextUtils.isEmpty(result) || !result.equalsIgnoreCase(LOSS)) ? LOSS : DEFAULT;

            layoutScore.setVisibility(View.VISIBLE);
            layoutScoreDummy.setVisibility(View.VISIBLE);

            showScoreViews(false);

            updateResults(result, "", "", "");

        } else if (view.getId() == R.id.layout_tie) {

            result = (TextUtils.isEmpty(result) || !result.equalsIgnoreCase(TIE)) ? TIE : DEFAULT;

            layoutScore.setVisibility(View.VISIBLE);
            layoutScoreDummy.setVisibility(View.VISIBLE);

            showScoreViews(false);

            updateResults(result, "", "", "");

        } else if (view.getId() == R.id.layout_place) {

            // Same toggle as the other results: a selected Place clears to DEFAULT, and anything
            // else selects PLACE.
            result = (!TextUtils.isEmpty(result) && result.equalsIgnoreCase(PLACE)) ? DEFAULT : PLACE;

            layoutScore.setVisibility(View.VISIBLE);
            layoutScoreDummy.setVisibility(View.VISIBLE);

            showScoreViews(true);

            // The place is passed as digits plus suffix, for example "3" and "rd" give "3rd",
            // which updateResults splits back into its parts.
            updateResults(result, "", "", etPlace.getText().toString().trim() +
                tvPosition.getText());

            // With no number typed yet, the suffix set by updateResults is cleared so no suffix
            // shows without a number.
            if (TextUtils.isEmpty(etPlace.getText().toString())) {
                tvPosition.setText("");
            }

            ImageUtils.setBackGround(EventCreateActivity.this, layoutPlaces, R.color.black, R.color.white,
                    7, 4);

        } else if (view.getId() == R.id.tv_groups) {

            // Offers the leader groups for selection and passes the current selection for edit
            // mode; the chosen list comes back under code 13.
            ArrayList<GroupMember> membersList = new ArrayList<>();

            List<GroupMember> groups = GroupDB.getInstance()
                    .getGroups(Constants.GroupUID, "Leader");

            if (groups != null && !groups.isEmpty()) {
                membersList.addAll(groups);
            }

            intent = new Intent(this, MemberSelectionActivity.class);
            intent.putExtra("is_group", true);
            intent.putExtra("key_group_members", groupMember);
            intent.putParcelableArrayListExtra("groups", membersList);

            if (selectedGroups != null && !selectedGroups.isEmpty()) {

                intent.putExtra("edit_mode", true);
                intent.putParcelableArrayListExtra("selected_groups", selectedGroups);
            }

            startActivityForResult(intent, 13);

        }

    }

    /**
     * Each request code matches one startActivityForResult call in onClick.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and results without data leave the form unchanged.
        if (resultCode == RESULT_OK && data != null) {

            // The date-time picker returns the full set of time values, and each one replaces the
            // stored field.
            if (requestCode == 16) {

                eventStartTime = data.getStringExtra("sDate");
                eventEndTime = data.getStringExtra("eDate");
                tz = data.getStringExtra("tz");
                rc = data.getStringExtra("rc");
                isAllDay = data.getStringExtra("iad");
                status = data.getStringExtra("status");

                // Status chips are shown only when not adding, with the returned status
                // highlighted.
                if (!isAdd) {
                    layoutStatus.setVisibility(View.VISIBLE);
                    updateStatus(status);
                }

                // The until value is taken only when recurrence is not "None"; otherwise the
                // previous ut is kept.
                if (rc != null && !rc.equalsIgnoreCase("None")) {
                    ut = data.getStringExtra("ut");
                }

                // The display format follows the returned all-day flag: all-day uses formatAllDay,
                // timed uses formatDay.
                if (isAllDay.equalsIgnoreCase("1")) {
                    tv_start_time.setText(DateTimeUtils.formatAllDay(eventStartTime));
                    tv_end_time.setText(DateTimeUtils.formatAllDay(eventEndTime));
                } else {
                    String time = DateTimeUtils.formatDay(eventStartTime, true);
                    tv_start_time.setText(time);

                    time = DateTimeUtils.formatDay(eventEndTime, true);
                    tv_end_time.setText(time);
                }
            } else if (requestCode == 6) {

                reminderValue = data.getStringExtra("choice");
                tv_reminder_value.setText(reminderValue);

            } else if (requestCode == 9) {

                // Each of these location results marks the location as edited, so later pickers
                // open prefilled, and then applies the data.
                isLocationEdit = true;
                setLocation(data);

            } else if (requestCode == 20) {

                isLocationEdit = true;
                setLocation(data);

            } else if (requestCode == 7) {

                isLocationEdit = true;
                setLocation(data);

            } else if (requestCode == 21) {

                // A non-empty label is recorded for saving with the group. A row is added either
                // way, but setTemplates skips rows with empty labels at submit.
                String choice = data.getStringExtra("choice");
                if (choice != null && !choice.isEmpty()) {
                    EventCustomField ecf = new EventCustomField();
                    ecf.setLabel(choice);
                    templates.add(ecf);
                }
                addNewField(choice);

            } else if (requestCode == 13) {

                // Replaces the whole selection with the picker's list and rebuilds groupIds and
                // the label text from it.
                selectedGroups = data.getParcelableArrayListExtra("selected_group");

                setSelectedGroups();

            }
        }
    }

    /**
     * Validation runs first and fills the event. The pairs are then built from the event, from
     * fields and from the score and place inputs, and sent to the create or update feed.
     */
    private void submitForm() {
        String mes = validateForm();
        if (mes == null) {
            String feedUrl = "";

            ArrayList pairs = new ArrayList<>();

            pairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
            pairs.add(new BasicNameValuePair("gid", groupIds));

            // Values are read back from the event that validateForm just filled, not from the
            // widgets.
            String txtStartTime = event.getEventTime();
            String txtEndTime = event.getEventEndTime();
            pairs.add(new BasicNameValuePair("t", event.getTitle()));
            pairs.add(new BasicNameValuePair("et", txtStartTime));
            pairs.add(new BasicNameValuePair("eet", txtEndTime));
            pairs.add(new BasicNameValuePair("ut", event.getUntilDateTime()));
            pairs.add(new BasicNameValuePair("l", event.getLocation()));
            pairs.add(new BasicNameValuePair("osl", event.getOnSiteLocation()));
            pairs.add(new BasicNameValuePair("a", event.getAddress()));
            pairs.add(new BasicNameValuePair("mapt", mapType));
            pairs.add(new BasicNameValuePair("ed", event.getEventDetails()));
            pairs.add(new BasicNameValuePair("ifo", event.getIsForecastOn()));

            // "0.0" is the text form of an unset coordinate, so the server gets an empty value in
            // its place.
            if (!TextUtils.equals("0.0", event.getLatitude())) {
                pairs.add(new BasicNameValuePair("lat", event.getLatitude()));
            } else {
                pairs.add(new BasicNameValuePair("lat", ""));
            }

            if (!TextUtils.equals("0.0", event.getLongitude())) {
                pairs.add(new BasicNameValuePair("long", event.getLongitude()));
            } else {
                pairs.add(new BasicNameValuePair("long", ""));
            }

            pairs.add(new BasicNameValuePair("irs", event.getIsReminderSet()));
            pairs.add(new BasicNameValuePair("rt", event.getReminderTime()));
            pairs.add(new BasicNameValuePair("ias", event.getIsAttendanceSet()));
            pairs.add(new BasicNameValuePair("tz", event.getTimeZone()));
            pairs.add(new BasicNameValuePair("rc", event.getReoccurring()));
            // The all-day flag is also set on the event so that the copy saved locally after an
            // edit matches what was sent.
            pairs.add(new BasicNameValuePair("iad", isAllDay));
            event.setIsAllDay(isAllDay);

            // "icalu" is sent only when the event is flagged as an iCal event with "1".
            if (!TextUtils.isEmpty(event.getIsIcalEvent())) {
                if (event.getIsIcalEvent().equalsIgnoreCase("1")) {
                    pairs.add(new BasicNameValuePair("icalu", "1"));
                }
            }

            // setTemplates must run before these pairs are added, because it builds cfd and cl
            // from the field rows.
            setTemplates();
            pairs.add(new BasicNameValuePair("cfd", cfd));
            event.setCustomFieldData(cfd);
            pairs.add(new BasicNameValuePair("cl", cl));

            // The action value is "create" in every mode; create and update differ only in the
            // feed chosen below.
            pairs.add(new BasicNameValuePair("action", "create"));

            // When dt is "1", only dt is sent, with no status or result. Otherwise status,
            // results, scores and place are sent and also copied onto the event.
            if (!TextUtils.isEmpty(dt) && dt.equalsIgnoreCase("1")) {
                pairs.add(new BasicNameValuePair("dt", dt));
            } else {

                if (!TextUtils.isEmpty(status)) {
                    pairs.add(new BasicNameValuePair("status", status));
                    event.setEventStatus(status);
                }

                pairs.add(new BasicNameValuePair("resulton", resultOn));
                event.setEventResultOn(resultOn);

                // A Place result sends "pl" as digits plus suffix, such as "3rd"; any other result
                // sends both scores, and empty scores are sent as empty strings.
                if (!TextUtils.isEmpty(result)) {

                    pairs.add(new BasicNameValuePair("result", result));
                    event.setEventResult(result);

                    if (result.equalsIgnoreCase(PLACE)) {
                        if (!TextUtils.isEmpty(etPlace.getText().toString())) {
                            place = etPlace.getText().toString();
                            pairs.add(new BasicNameValuePair("pl", place + tvPosition
                                    .getText()));
                            event.setPlace(place + tvPosition.getText());
                        } else {
                            pairs.add(new BasicNameValuePair("pl", ""));
                            event.setPlace("");
                        }
                    } else {
                        sus = etScoreUs.getText().toString();
                        sop = etScoreOpponent.getText().toString();

                        event.setScoreUs(sus);
                        event.setScoreOpponent(sop);
                        if (!TextUtils.isEmpty(sus)) {
                            pairs.add(new BasicNameValuePair("sus", sus));
                        } else {
                            pairs.add(new BasicNameValuePair("sus", ""));
                        }

                        if (!TextUtils.isEmpty(sop)) {
                            pairs.add(new BasicNameValuePair("sop", sop));
                        } else {
                            pairs.add(new BasicNameValuePair("sop", ""));
                        }
                    }

                } else {
                    // With no result chosen, "0" is sent and stored.
                    pairs.add(new BasicNameValuePair("result", "0"));
                    event.setEventResult("0");
                }
            }

            // New events and duplicates both use the create feed; only an edit uses the update
            // feed, and it needs the event id.
            if (isAdd) {
                feedUrl = Constants.buildFeedUrl(this, R.string.group_events_create_feed, pairs);
            } else {

                if (isDuplicateAdd) {
                    feedUrl = Constants.buildFeedUrl(this, R.string.group_events_create_feed, pairs);
                } else {
                    pairs.add(new BasicNameValuePair("eid", event.getEventId()));
                    feedUrl = Constants.buildFeedUrl(this, R.string.group_events_update_feed, pairs);
                }
            }

            // An empty Group object is handed to the task as the model type the reply is parsed
            // into.
            Group group = new Group();

            // The task reports back through onGsonReceived on this activity; the progress bar
            // stays visible until that call.
            DownloadOrRetreiveTask task = new DownloadOrRetreiveTask(this,
                "add_update_event", null, "add_update_event", feedUrl, group, Group.class,
                true, this);

            task.execute();

            progressBar.setVisibility(View.VISIBLE);

        } else {
            Toast.makeText(this, mes, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null model means no usable reply. A non-zero rc shows the server message and keeps the
     * screen open so the user can retry.
     */
    @Override
    public void onGsonReceived(Object modelData, int statusCode) {
        progressBar.setVisibility(View.GONE);

        Group groupData = (Group) modelData;

        if (groupData != null) {
            if (groupData.getRc() == 0) {

                GroupDB groupDB = GroupDB.getInstance();
                // Labels added this session are saved under the current group's id in every mode,
                // before the mode-specific steps.
                groupDB.addEventFields(groupMember.getGroupId(), templates);

                // Only an edit updates the local event row with the changed event; creates and
                // duplicates just confirm and close.
                if (!isAdd) {
                    Toast.makeText(this, "Event updated.", Toast.LENGTH_SHORT).show();
                    groupDB.updateEvents(event);
                } else if (isDuplicateAdd) {
                    Toast.makeText(this, "Event duplicated.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Event created.", Toast.LENGTH_SHORT).show();
                }

                finish();
            } else {
                Toast.makeText(this, groupData.getRm(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Unable to create event.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The keyboard is hidden first so the dialog is not covered. "Yes" closes the screen without
     * saving and "No" only dismisses the dialog.
     */
    private void exitConfirmation() {
        try {
            if (getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context
                    .INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to exit without saving?");

            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    finish();
                }
            });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a location picker result to the fields, the labels and the map. Any exception is
     * logged and reported with a snackbar, and fields assigned before the failure keep their new
     * values.
     */
    private void setLocation(Intent data) {
        if (data != null) {
            try {

                location = data.getStringExtra("loc");
                onsite = data.getStringExtra("onsite");
                address = data.getStringExtra("address");
                // A missing coordinate comes back as 0, which counts as "no location" in the
                // checks below.
                lat = data.getDoubleExtra("latitude", 0);
                lng = data.getDoubleExtra("longitude", 0);
                mapType = data.getStringExtra("map_type");

                // An empty map type falls back to "roadmap" before the hybrid check, so the
                // comparison always has a value.
                if (mapType == null || mapType.isEmpty()) {
                    mapType = "roadmap";
                }

                if (mapType.equalsIgnoreCase("hybrid")) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                } else {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }

                tv_location.setText(location);
                etOnsite.setText(onsite);

                tv_address.setText(address);

                // The map is shown and moved only when both coordinates are non-zero; otherwise
                // the container's visibility is left as it was.
                if (lat != 0 && lng != 0) {

                    mapContainer.setVisibility(View.VISIBLE);

                    LatLng latLng = new LatLng(lat, lng);
                    MarkerOptions markerOptions = new MarkerOptions().position(latLng);

                    BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_pin);

                    markerOptions.icon(markerIcon);

                    CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(latLng)
                        .zoom(14)
                        .build();
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                    // Clearing first removes any earlier pin, so only the new marker remains.
                    googleMap.clear();
                    googleMap.addMarker(markerOptions);
                }

            } catch (Exception e) {
                e.printStackTrace();
                showSnackBar("Something went wrong try later.");
            }
        }
    }

    /**
     * Called once the map is ready. It stores the map for onResume and setLocation, applies
     * mapType and places the pin. With no coordinates it hides the container.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        if (googleMap != null) {
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);

            // Uses mapType as set by onCreate's mode handling or by initViews, so edits open with
            // the event's stored map type.
            if (mapType.equalsIgnoreCase("hybrid")) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            } else {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }

            if (lat != 0 && lng != 0) {
                LatLng latLng = new LatLng(lat, lng);
                MarkerOptions markerOptions = new MarkerOptions().position(latLng);

                BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable
                    .ic_marker_pin);

                markerOptions.icon(markerIcon);

                CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latLng)
                    .zoom(14)
                    .build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                googleMap.addMarker(markerOptions);
            } else {
                mapContainer.setVisibility(View.GONE);
            }


        } else {

            Toast.makeText(this, "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds one empty custom field row with the given label. Its clear button removes only the row,
     * unlike rows from addTemplates, which also delete the stored label.
     */
    private void addNewField(String title) {
        layoutFieldsPlaceholder.setVisibility(View.VISIBLE);
        final View itemView = LayoutInflater.from(this).inflate(R.layout.layout_fields_item,
            null);

        final TextView tvLabel = (TextView) itemView.findViewById(R.id.tv_label);
        final EditText etValue = (EditText) itemView.findViewById(R.id.et_value);
        final ImageView ivClear = (ImageView) itemView.findViewById(R.id.iv_clear);

        tvLabel.setText(title);

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutFieldsPlaceholder.removeView(itemView);
            }
        });

        // Rows are read back by setTemplates in child order, so their order on screen is the order
        // sent.
        layoutFieldsPlaceholder.addView(itemView);
    }

    /**
     * Builds the starting custom field rows. A new blank event uses the group's saved fields from
     * the local database, or failing that the group's JSON label list. Duplicates and edits use
     * the event's stored custom field JSON, including values.
     */
    private void addTemplates() {

        List<EventCustomField> ecf = null;

        if (isAdd && !isDuplicateAdd) {

            if (!TextUtils.isEmpty(groupMember.getGroupId())) {
                ecf = GroupDB.getInstance().getEventFields(groupMember.getGroupId());
                if (ecf == null || ecf.isEmpty()) {
                    if (groupMember.getEventCustomFieldLabels() != null && !groupMember
                        .getEventCustomFieldLabels().isEmpty()) {

                        // Gson turns the JSON string into a list of EventCustomField; the
                        // anonymous TypeToken keeps the element type for the conversion.
                        ecf = new Gson().fromJson(groupMember.getEventCustomFieldLabels(),
                            new TypeToken<ArrayList<EventCustomField>>() {
                            }.getType());

                    }
                }
            }

        } else {
            if (event.getCustomFieldData() != null && !event.getCustomFieldData().isEmpty()) {

                ecf = new Gson().fromJson(event.getCustomFieldData(), new TypeToken<ArrayList<EventCustomField>>() {
                }.getType());

            }
        }

        if (ecf != null && !ecf.isEmpty()) {

            layoutFieldsPlaceholder.setVisibility(View.VISIBLE);

            // One row per field, in list order; a value is filled in only when it is non-empty.
            for (final EventCustomField customField : ecf) {
                final View itemView = LayoutInflater.from(this).inflate(R.layout.layout_fields_item,
                    null);

                final TextView tvLabel = (TextView) itemView.findViewById(R.id.tv_label);
                final EditText etValue = (EditText) itemView.findViewById(R.id.et_value);
                final ImageView ivClear = (ImageView) itemView.findViewById(R.id.iv_clear);

                tvLabel.setText(customField.getLabel());

                if (customField.getValue() != null && !customField.getValue().isEmpty()) {
                    etValue.setText(customField.getValue());
                }

                // Clearing a row removes it from the screen and deletes that field from the
                // group's saved fields, so it is not offered for later events either.
                ivClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layoutFieldsPlaceholder.removeView(itemView);

                        GroupDB.getInstance().deleteEventField(groupMember.getGroupId(), customField);
                    }
                });

                layoutFieldsPlaceholder.addView(itemView);
            }
        }

    }

    /**
     * Walks the rows in order and serialises two JSON arrays: cfd with label and value, cl with
     * labels only. Rows with an empty label are skipped. For example, a row labelled A with value
     * B adds one entry to each list, with B only in cfd.
     */
    private void setTemplates() {

        List<EventCustomField> labelOnlyFields = new ArrayList<>();
        List<EventCustomField> labelValueFields = new ArrayList<>();

        for (int i = 0; i < layoutFieldsPlaceholder.getChildCount(); i++) {

            View v = layoutFieldsPlaceholder.getChildAt(i);

            TextView tvLabel = (TextView) v.findViewById(R.id.tv_label);
            EditText etValue = (EditText) v.findViewById(R.id.et_value);

            EventCustomField labelValueField = new EventCustomField();
            EventCustomField labelOnlyField = new EventCustomField();

            String txtLabel = tvLabel.getText().toString();
            if (txtLabel != null && !txtLabel.isEmpty()) {
                labelOnlyField.setLabel(tvLabel.getText().toString());

                labelValueField.setLabel(tvLabel.getText().toString());
                labelValueField.setValue(etValue.getText().toString());

                labelOnlyFields.add(labelOnlyField);
                labelValueFields.add(labelValueField);
            }

        }

        Gson gson = new Gson();
        cfd = gson.toJson(labelValueFields);
        cl = gson.toJson(labelOnlyFields);

    }

    /**
     * Switches the score row between the single place input (true) and the two score boxes with
     * their labels and dash (false).
     */
    private void showScoreViews(boolean isPlaceEntered) {
        if (isPlaceEntered) {
            ((TextView) findViewById(R.id.tv_score)).setText("Place: ");
            findViewById(R.id.tv_dash).setVisibility(View.GONE);
            etScoreUs.setVisibility(View.GONE);
            etScoreOpponent.setVisibility(View.GONE);
            layoutPlaces.setVisibility(View.VISIBLE);

            findViewById(R.id.tv_opponent).setVisibility(View.GONE);
            findViewById(R.id.tv_us).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.tv_score)).setText("Score: ");
            findViewById(R.id.tv_dash).setVisibility(View.VISIBLE);
            etScoreUs.setVisibility(View.VISIBLE);
            etScoreOpponent.setVisibility(View.VISIBLE);
            layoutPlaces.setVisibility(View.GONE);

            findViewById(R.id.tv_opponent).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_us).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Highlights the chip matching the given status with its own colour and white text, and resets
     * the other two. An unknown, empty or DEFAULT value resets all three.
     */
    private void updateStatus(String value) {

        if (!TextUtils.isEmpty(value)) {

            if (value.equalsIgnoreCase(CANCELLED)) {

                ImageUtils.setBackGround(this, tvCancelled, R.color.black, R.color.cancelled, 0);
                ImageUtils.setBackGround(this, tvDelayed, R.color.black, R.color.white, 0);
                ImageUtils.setBackGround(this, tvPostponed, R.color.black, R.color.white, 0);

                tvCancelled.setTextColor(ContextCompat.getColor(this, R.color.white));
                tvDelayed.setTextColor(ContextCompat.getColor(this, R.color.black));
                tvPostponed.setTextColor(ContextCompat.getColor(this, R.color.black));

            } else if (value.equalsIgnoreCase(DELAYED)) {

                ImageUtils.setBackGround(this, tvCancelled, R.color.black, R.color.white, 0);
                ImageUtils.setBackGround(this, tvDelayed, R.color.black, R.color.delayed, 0);
                ImageUtils.setBackGround(this, tvPostponed, R.color.black, R.color.white, 0);

                tvCancelled.setTextColor(ContextCompat.getColor(this, R.color.black));
                tvDelayed.setTextColor(ContextCompat.getColor(this, R.color.white));
                tvPostponed.setTextColor(ContextCompat.getColor(this, R.color.black));

            } else if (value.equalsIgnoreCase(POSTPONED)) {

                ImageUtils.setBackGround(this, tvCancelled, R.color.black, R.color.white, 0);
                ImageUtils.setBackGround(this, tvDelayed, R.color.black, R.color.white, 0);
                ImageUtils.setBackGround(this, tvPostponed, R.color.black, R.color.postponed, 0);

                tvCancelled.setTextColor(ContextCompat.getColor(this, R.color.black));
                tvDelayed.setTextColor(ContextCompat.getColor(this, R.color.black));
                tvPostponed.setTextColor(ContextCompat.getColor(this, R.color.white));

            } else {

                ImageUtils.setBackGround(this, tvCancelled, R.color.black, R.color.white, 0);
                ImageUtils.setBackGround(this, tvDelayed, R.color.black, R.color.white, 0);
                ImageUtils.setBackGround(this, tvPostponed, R.color.black, R.color.white, 0);

                tvCancelled.setTextColor(ContextCompat.getColor(this, R.color.black));
                tvDelayed.setTextColor(ContextCompat.getColor(this, R.color.black));
                tvPostponed.setTextColor(ContextCompat.getColor(this, R.color.black));

            }

        } else {

            ImageUtils.setBackGround(this, tvCancelled, R.color.black, R.color.white, 0);
            ImageUtils.setBackGround(this, tvDelayed, R.color.black, R.color.white, 0);
            ImageUtils.setBackGround(this, tvPostponed, R.color.black, R.color.white, 0);

            tvCancelled.setTextColor(ContextCompat.getColor(this, R.color.black));
            tvDelayed.setTextColor(ContextCompat.getColor(this, R.color.black));
            tvPostponed.setTextColor(ContextCompat.getColor(this, R.color.black));

        }

    }

    /**
     * The result parameter hides the field of the same name. An empty or "0" result resets the
     * chips and hides the score rows. PLACE shows the place input and fills it. Other results show
     * the score boxes and fill them only when both scores are given.
     */
    private void updateResults(final String result, String us, String opponent, String place) {

        if (!TextUtils.isEmpty(result) && !result.equalsIgnoreCase("0")) {

            if (result.equalsIgnoreCase(PLACE)) {

                ImageUtils.setBackGround(this, layoutWin, R.color.black, R.color.white, 0);
                ImageUtils.setBackGround(this, layoutLoss, R.color.black, R.color.white, 0);
                ImageUtils.setBackGround(this, layoutTie, R.color.black, R.color.white, 0);
                ImageUtils.setBackGround(this, layoutPlace, R.color.black, R.color.postponed, 0);

                tvW.setTextColor(ContextCompat.getColor(this, R.color.win));
                tvWin.setTextColor(ContextCompat.getColor(this, R.color.black));
                tvL.setTextColor(ContextCompat.getColor(this, R.color.loss));
                tvLoss.setTextColor(ContextCompat.getColor(this, R.color.black));
                tvT.setTextColor(ContextCompat.getColor(this, R.color.tie));
                tvTie.setTextColor(ContextCompat.getColor(this, R.color.black));
                tvP.setTextColor(ContextCompat.getColor(this, R.color.white));
                tvPlace.setTextColor(ContextCompat.getColor(this, R.color.white));

                layoutScore.setVisibility(View.VISIBLE);
                layoutScoreDummy.setVisibility(View.VISIBLE);

                showScoreViews(true);

                // The place is split into digits and suffix, for example "3rd" into "3" and "rd".
                // Setting the digits fires the place watcher, which computes its own suffix, and
                // the next line then sets the suffix taken from the stored text.
                etPlace.setText(getPlaceValue(place));

                tvPosition.setText(getPositionValue(place));

            } else {

                ImageUtils.setBackGround(this, etScoreUs, R.color.black, R.color.white,
                        7, 4);

                ImageUtils.setBackGround(this, etScoreOpponent, R.color.black, R.color.white,
                        7, 4);

                if (!TextUtils.isEmpty(result)) {

                    if (result.equalsIgnoreCase(WIN)) {

                        ImageUtils.setBackGround(this, layoutWin, R.color.black, R.color.win, 0);
                        ImageUtils.setBackGround(this, layoutLoss, R.color.black, R.color.white, 0);
                        ImageUtils.setBackGround(this, layoutTie, R.color.black, R.color.white, 0);
                        ImageUtils.setBackGround(this, layoutPlace, R.color.black, R.color.white, 0);

                        tvW.setTextColor(ContextCompat.getColor(this, R.color.white));
                        tvWin.setTextColor(ContextCompat.getColor(this, R.color.white));
                        tvL.setTextColor(ContextCompat.getColor(this, R.color.loss));
                        tvLoss.setTextColor(ContextCompat.getColor(this, R.color.black));
                        tvT.setTextColor(ContextCompat.getColor(this, R.color.tie));
                        tvTie.setTextColor(ContextCompat.getColor(this, R.color.black));
                        tvP.setTextColor(ContextCompat.getColor(this, R.color.postponed));
                        tvPlace.setTextColor(ContextCompat.getColor(this, R.color.black));

                    } else if (result.equalsIgnoreCase(LOSS)) {

                        ImageUtils.setBackGround(this, layoutWin, R.color.black, R.color.white, 0);
                        ImageUtils.setBackGround(this, layoutLoss, R.color.black, R.color.loss, 0);
                        ImageUtils.setBackGround(this, layoutTie, R.color.black, R.color.white, 0);
                        ImageUtils.setBackGround(this, layoutPlace, R.color.black, R.color.white, 0);

                        tvW.setTextColor(ContextCompat.getColor(this, R.color.win));
                        tvWin.setTextColor(ContextCompat.getColor(this, R.color.black));
                        tvL.setTextColor(ContextCompat.getColor(this, R.color.white));
                        tvLoss.setTextColor(ContextCompat.getColor(this, R.color.white));
                        tvT.setTextColor(ContextCompat.getColor(this, R.color.tie));
                        tvTie.setTextColor(ContextCompat.getColor(this, R.color.black));
                        tvP.setTextColor(ContextCompat.getColor(this, R.color.postponed));
                        tvPlace.setTextColor(ContextCompat.getColor(this, R.color.black));

                    } else if (result.equalsIgnoreCase(TIE)) {

                        ImageUtils.setBackGround(this, layoutWin, R.color.black, R.color.white, 0);
                        ImageUtils.setBackGround(this, layoutLoss, R.color.black, R.color.white, 0);
                        ImageUtils.setBackGround(this, layoutTie, R.color.black, R.color.tie, 0);
                        ImageUtils.setBackGround(this, layoutPlace, R.color.black, R.color.white, 0);

                        tvW.setTextColor(ContextCompat.getColor(this, R.color.win));
                        tvWin.setTextColor(ContextCompat.getColor(this, R.color.black));
                        tvL.setTextColor(ContextCompat.getColor(this, R.color.loss));
                        tvLoss.setTextColor(ContextCompat.getColor(this, R.color.black));
                        tvT.setTextColor(ContextCompat.getColor(this, R.color.white));
                        tvTie.setTextColor(ContextCompat.getColor(this, R.color.white));
                        tvP.setTextColor(ContextCompat.getColor(this, R.color.postponed));
                        tvPlace.setTextColor(ContextCompat.getColor(this, R.color.black));

                    }

                }

                layoutScore.setVisibility(View.VISIBLE);
                layoutScoreDummy.setVisibility(View.VISIBLE);

                showScoreViews(false);

                // Both scores must be non-empty, which is why the toggle clicks pass empty
                // strings: they keep whatever the boxes already hold.
                if (!TextUtils.isEmpty(us) && !TextUtils.isEmpty(opponent)) {
                    etScoreUs.setText(us);
                    etScoreOpponent.setText(opponent);
                }
            }

        } else {

            ImageUtils.setBackGround(this, layoutWin, R.color.black, R.color.white, 0);
            ImageUtils.setBackGround(this, layoutLoss, R.color.black, R.color.white, 0);
            ImageUtils.setBackGround(this, layoutTie, R.color.black, R.color.white, 0);
            ImageUtils.setBackGround(this, layoutPlace, R.color.black, R.color.white, 0);

            tvW.setTextColor(ContextCompat.getColor(this, R.color.win));
            tvWin.setTextColor(ContextCompat.getColor(this, R.color.black));
            tvL.setTextColor(ContextCompat.getColor(this, R.color.loss));
            tvLoss.setTextColor(ContextCompat.getColor(this, R.color.black));
            tvT.setTextColor(ContextCompat.getColor(this, R.color.tie));
            tvTie.setTextColor(ContextCompat.getColor(this, R.color.black));
            tvP.setTextColor(ContextCompat.getColor(this, R.color.postponed));
            tvPlace.setTextColor(ContextCompat.getColor(this, R.color.black));

            layoutScore.setVisibility(View.GONE);
            layoutScoreDummy.setVisibility(View.GONE);

        }
    }

    /**
     * Returns the first suffix found, checking "st", "nd", "rd" and then "th". For example, "22nd"
     * gives "nd"; an empty string or one without a suffix gives "".
     */
    private String getPositionValue(String place) {
        if (!TextUtils.isEmpty(place)) {
            if (place.contains("st")) {
                return "st";
            } else if (place.contains("nd")) {
                return "nd";
            } else if (place.contains("rd")) {
                return "rd";
            } else if (place.contains("th")) {
                return "th";
            }
        }
        return "";
    }

    /**
     * Returns the part before the suffix, for example "12th" gives "12". Text without a known
     * suffix is returned unchanged, and empty text gives "".
     */
    private String getPlaceValue(String place) {

        if (!TextUtils.isEmpty(place)) {
            if (place.contains("st")) {
                return getPlace(place, "st");
            } else if (place.contains("nd")) {
                return getPlace(place, "nd");
            } else if (place.contains("rd")) {
                return getPlace(place, "rd");
            } else if (place.contains("th")) {
                return getPlace(place, "th");
            } else {
                return place;
            }
        }

        return "";
    }

    /**
     * The suffixes passed in are plain letters, so split treats them as literal text. Only the
     * part before the first match is kept, and when split leaves no parts the result is "".
     */
    private String getPlace(String place, String splitReg) {
        String[] split = place.split(splitReg);

        if (split != null && split.length > 0) {
            return split[0];
        }

        return "";
    }

    /**
     * Joins the selected ids with commas in list order, for example ids 5 and 9 give "5,9". The
     * label shows the prompt for one group, and for more it shows the first name plus a count: "X
     * and 1 other" for two groups, "X and 2 others" for three.
     */
    private void setSelectedGroups() {

        if (selectedGroups != null && !selectedGroups.isEmpty()) {

            for (int i = 0; i < selectedGroups.size(); i++) {

                if (i == 0) {
                    groupIds = selectedGroups.get(i).getGroupId();
                } else {
                    groupIds = groupIds + "," + selectedGroups.get(i).getGroupId();
                }

            }

            if (selectedGroups.size() == 1) {
                tvGroups.setText("Add Event to Other Groups");
            } else if (selectedGroups.size() > 1 && selectedGroups.size() <= 2) {
                GroupMember firstGroup = selectedGroups.get(0);

                if (firstGroup != null) {
                    String groupName = firstGroup.getName();
                    tvGroups.setText(groupName + " and " + (selectedGroups.size() - 1) + " other");
                }

            } else if (selectedGroups.size() > 2) {
                GroupMember firstGroup = selectedGroups.get(0);

                if (firstGroup != null) {
                    String groupName = firstGroup.getName();
                    tvGroups.setText(groupName + " and " + (selectedGroups.size() - 1) + " others");
                }
            }


        }
    }

}
