/*
 * Lets the user edit an event's start and end date and time, all-day flag, recurrence, until date,
 * time zone and status, then hands the choices back to the caller as result extras. onCreate reads
 * the launch extras into string fields, and setView binds the views and fills them from those
 * fields. Taps arrive in onClick, which either opens date or time dialogs or launches pickers for
 * recurrence (request 3) and time zone (request 6); those answers come back through
 * onActivityResult. The date listeners share myCalendar and keep the start no later than the end
 * through compareDates, and dtStartDate is what the until date is checked against. The Done branch
 * of onClick packs the string fields into the result.
 */
package com.mirivex.groupchat.ui.activities.event;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.mirivex.groupchat.utilities.DateTimeUtils;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class EventDateTimePickerActivity extends BaseFrameActivity implements View.OnClickListener {

    /**
     * Row of status buttons; hidden when a recurring series is being edited.
     */
    private View layoutStatus;
    private TextView tvCancelled, tvDelayed, tvPostponed;
    private TextView tvReoccuring, tvStartDate, tvStartTime, tvEndDate, tvEndTime, tvReoccuringUntil;
    private View viewReoccuring;
    private CheckBox chkAllDay;
    /**
     * Shared by every date listener; each overwrites only year, month and day, so its time of day
     * stays the one taken when the activity was created.
     */
    private Calendar myCalendar = Calendar.getInstance();
    /**
     * Dates are yyyy-MM-dd once a picker sets them; times are the text shown in the time views, in
     * formatTime's h:mm aa form, and stay null for an all-day event.
     */
    private String startDate, startTime, endDate, endTime;
    /**
     * "None" (any case) keeps the until-date row hidden.
     */
    private String reoccuring = "None";
    private TextView tvTimeZone;
    /**
     * Replaced in onCreate by the "tz" extra, and replaced again in setView by the device zone for
     * a new event.
     */
    private String timezone = "Central Standard Time";

    /**
     * Cleared at the start of every click.
     */
    private Intent intent;
    private String untilDate;

    /**
     * When true, recurrence and until date can be edited; otherwise those views are disabled.
     */
    private boolean isNew = true;
    private String status = DEFAULT;

    /**
     * Status codes sent back in the "status" extra; tapping the code already selected returns the
     * status to DEFAULT.
     */
    private static final String DEFAULT = "0";        //Unset.
    private static final String CANCELLED = "1";
    private static final String DELAYED = "2";
    private static final String POSTPONED = "3";

    /**
     * Set by formatDate and the date listeners; dtStartDate is the bound an until date must
     * exceed.
     */
    private Date dtStartDate;
    private Date dtEndDate;
    private Date dtUntilDate;

    /**
     * When true, the status row is hidden.
     */
    private boolean isEditReoccurring;

    /**
     * Launch extras use other keys than the result extras built in onClick, for example
     * "selected_reoccuring" here against "rc" there, and "start_date" against "sDate".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_event_select_date);

        final Intent launchIntent = getIntent();
        // Defaults to a new event when the extra is missing.
        isNew = launchIntent.getBooleanExtra("isNew", true);

        reoccuring = launchIntent.getStringExtra("selected_reoccuring");
        String isAllDay = launchIntent.getStringExtra("iad");
        final String inputStartDate = launchIntent.getStringExtra("start_date");
        final String inputEndDate = launchIntent.getStringExtra("end_date");
        untilDate = launchIntent.getStringExtra("ut");
        timezone = launchIntent.getStringExtra("tz");
        status = launchIntent.getStringExtra("status");
        isEditReoccurring = launchIntent.getBooleanExtra("isEditReoccurring", false);

        // Empty status becomes DEFAULT so the toggles in onClick can call equalsIgnoreCase on it
        // without a null.
        if (TextUtils.isEmpty(status)) {
            status = DEFAULT;
        }
        // setView calls equalsIgnoreCase on reoccuring, so it must not be null before setView
        // runs.
        if (reoccuring == null || reoccuring.isEmpty()) {
            reoccuring = "None";
        }
        // All-day input yields dates only and leaves both times null; otherwise DateTimeUtils
        // splits each input into a date and a time.
        if (!TextUtils.isEmpty(isAllDay) && isAllDay.contentEquals("1")) {
            if (inputStartDate != null && !inputStartDate.isEmpty()) {
                startDate = DateTimeUtils.getIsAllDayDate(inputStartDate);
            }
            if (inputEndDate != null && !inputEndDate.isEmpty()) {
                endDate = DateTimeUtils.getIsAllDayDate(inputEndDate);
            }
        } else {
            if (inputStartDate != null && !inputStartDate.isEmpty()) {
                startDate = DateTimeUtils.getDate(inputStartDate);
                startTime = DateTimeUtils.getTime(inputStartDate, false);
            }
            if (inputEndDate != null && !inputEndDate.isEmpty()) {
                endDate = DateTimeUtils.getDate(inputEndDate);
                endTime = DateTimeUtils.getTime(inputEndDate, false);
            }
        }
        // With no "ut" extra the until date starts as the end date.
        if (untilDate == null || untilDate.isEmpty()) {
            untilDate = endDate;
        }
        // The start date as the start date picker stores it, so that an until date can be picked first.
        Calendar start = DateTimeUtils.getDateCalendar(startDate);
        // Only year, month and day are copied. When startDate is non-empty, setView's formatDate
        // call replaces dtStartDate with the parsed date at midnight.
        myCalendar.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        dtStartDate = myCalendar.getTime();
        setView();
        // chkAllDay is only bound inside setView, and the change listener is attached after this
        // call, so restoring the flag here runs no listener code.
        if (isAllDay != null && isAllDay.contentEquals("1")) {
            chkAllDay.setChecked(true);
        }
        if (chkAllDay.isChecked()) {
            tvStartTime.setVisibility(View.GONE);
            tvEndTime.setVisibility(View.GONE);
        } else {
            tvStartTime.setVisibility(View.VISIBLE);
            tvEndTime.setVisibility(View.VISIBLE);
        }

        // Unchecking all-day shows the time views and refills both times from
        // DateTimeUtils.getCurrentTime with arguments 0 and 1. The click listener set in setView
        // fires as well, but its setChecked calls keep the current state and so raise no second
        // change.
        chkAllDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tvStartTime.setVisibility(View.GONE);
                    tvEndTime.setVisibility(View.GONE);
                } else {
                    tvStartTime.setVisibility(View.VISIBLE);
                    tvEndTime.setVisibility(View.VISIBLE);

                    startTime = DateTimeUtils.getCurrentTime(0);
                    endTime = DateTimeUtils.getCurrentTime(1);

                    tvStartTime.setText(startTime);
                    tvEndTime.setText(endTime);
                }
            }
        });
    }

    /**
     * This method initializes UI elements here.
     */
    public void setView() {
        // Lookups must follow setContentPane in onCreate, and every field bound here is used by
        // the handlers below.
        tvReoccuring = findViewById(R.id.tv_reoccurring_value);
        viewReoccuring = findViewById(R.id.reoccuring_layout);
        tvStartDate = findViewById(R.id.tv_event_start_date);
        tvStartTime = findViewById(R.id.tv_event_start_time);
        tvEndDate = findViewById(R.id.tv_event_end_date);
        tvEndTime = findViewById(R.id.tv_event_end_time);
        tvTimeZone = findViewById(R.id.tv_time_zone_value);
        tvReoccuringUntil = findViewById(R.id.tv_reoccuring_until_value);
        ImageView ivArrow = findViewById(R.id.iv_arrow);

        // Compared case-insensitively, so "none" also keeps the row as laid out.
        if (!reoccuring.equalsIgnoreCase("None")) {
            viewReoccuring.setVisibility(View.VISIBLE);
        }
        if (ivArrow != null) {
            ivArrow.setColorFilter(getResources().getColor(R.color.gray));
        }
        ImageView ivArrowTimezone = findViewById(R.id.iv_arrow_timezone);
        if (ivArrowTimezone != null) {
            ivArrowTimezone.setColorFilter(getResources().getColor(R.color.gray));
            ivArrowTimezone.setOnClickListener(this);
        }

        //Set status and status text...
        layoutStatus = findViewById(R.id.layout_status);
        // Each of the three status buttons toggles its own code in onClick.
        tvCancelled = findViewById(R.id.tv_cancelled);
        tvDelayed = findViewById(R.id.tv_delayed);
        tvPostponed = findViewById(R.id.tv_postponed);
        tvCancelled.setOnClickListener(this);
        tvDelayed.setOnClickListener(this);
        tvPostponed.setOnClickListener(this);

        // This DEFAULT highlight is overwritten by updateStatus(status) at the end of setView.
        if (!isEditReoccurring) {
            layoutStatus.setVisibility(View.VISIBLE);
            updateStatus(DEFAULT);
        } else {
            layoutStatus.setVisibility(View.GONE);
        }

        // The setChecked calls reassign the state the tap already produced; the visibility changes
        // mirror the change listener in onCreate.
        chkAllDay = findViewById(R.id.chk_all_day);
        chkAllDay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (!chkAllDay.isChecked()) {
                    chkAllDay.setChecked(false);
                    tvStartTime.setVisibility(View.VISIBLE);
                    tvEndTime.setVisibility(View.VISIBLE);
                } else {
                    chkAllDay.setChecked(true);
                    tvStartTime.setVisibility(View.GONE);
                    tvEndTime.setVisibility(View.GONE);
                }
            }
        });

        // The top bar's right-hand text becomes the Done button routed to onClick.
        forwardTextView.setText("Done");
        forwardTextView.setVisibility(View.VISIBLE);
        forwardTextView.setOnClickListener(this);
        tvStartDate.setOnClickListener(this);
        tvEndDate.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        tvTimeZone.setOnClickListener(this);
        // A new event takes the device's zone ID, replacing the "tz" extra. ivArrow is used here
        // without the null check made above.
        if (isNew) {
            timezone = TimeZone.getDefault().getID();
            ivArrow.setVisibility(View.VISIBLE);
            tvReoccuring.setEnabled(true);
            tvReoccuringUntil.setEnabled(true);
            tvReoccuring.setOnClickListener(this);
            tvReoccuringUntil.setOnClickListener(this);
            ivArrow.setOnClickListener(this);
        } else {
            tvReoccuring.setEnabled(false);
            tvReoccuringUntil.setEnabled(false);
            ivArrow.setVisibility(View.INVISIBLE);
        }
        setActivityTitle(R.string.group_chat_date_time);

        // Besides producing the label, formatDate sets dtStartDate, dtEndDate or dtUntilDate from
        // its dateType argument.
        if (!TextUtils.isEmpty(startDate)) {
            tvStartDate.setText(formatDate(startDate, 0));
        }

        if (!TextUtils.isEmpty(endDate)) {
            tvEndDate.setText(formatDate(endDate, 1));
        }

        if (!TextUtils.isEmpty(untilDate)) {
            tvReoccuringUntil.setText(formatDate(untilDate, 2));
        }

        // For all-day events these times are null, and a TextView shows null as empty text.
        tvStartTime.setText(startTime);
        tvEndTime.setText(endTime);
        tvTimeZone.setText(timezone);
        tvReoccuring.setText(reoccuring);

        updateStatus(status);
    }

    public void onPause() {
        super.onPause();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 3 is the recurrence picker and request 6 the time zone picker; results without
        // data or without RESULT_OK are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 3 && data != null) {
            reoccuring = data.getStringExtra("choice");
            tvReoccuring.setText(reoccuring);
            // A null choice is shown as text and leaves the until-date row visible.
            if (reoccuring != null && reoccuring.equalsIgnoreCase("None")) {
                viewReoccuring.setVisibility(View.GONE);
            } else {
                viewReoccuring.setVisibility(View.VISIBLE);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 6 && data != null) {
            timezone = data.getStringExtra("choice");
            tvTimeZone.setText(timezone);
        }
    }

    public void onClick(View v) {
        intent = null;
        // The recurrence text and its arrow open the same picker, seeded with the current choice.
        if (v.getId() == R.id.tv_reoccurring_value || v.getId() == R.id.iv_arrow) {
            intent = new Intent(EventDateTimePickerActivity.this, EventReoccuringActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("title", getResources().getString(R.string.group_chat_event_reoccurring));
            intent.putExtra("selected_reoccuring", reoccuring);
            startActivityForResult(intent, 3);
        } else if (v.getId() == R.id.common_topbar_righttext) {
            // "1" or "0", in the same form as the incoming "iad" extra.
            String isAllDay = (chkAllDay.isChecked()) ? "1" : "0";
            Intent intent = new Intent();

            // All-day sends bare dates. Otherwise each date gets a space and a 24-hour time, so a
            // start time of "2:30 PM" is sent as the start date followed by " 14:30".
            if (chkAllDay.isChecked()) {
                intent.putExtra("sDate", startDate);
                intent.putExtra("eDate", endDate);
            } else {
                intent.putExtra("sDate", startDate + " " + formatTimeTo24Hour(startTime));
                intent.putExtra("eDate", endDate + " " + formatTimeTo24Hour(endTime));
            }
            intent.putExtra("rc", reoccuring);
            intent.putExtra("tz", timezone);
            intent.putExtra("iad", isAllDay);
            intent.putExtra("ut", untilDate);
            intent.putExtra("status", status);

            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (v.getId() == R.id.tv_event_start_date) {
            // The dialog opens on the current start date as DateTimeUtils parses it.
            Calendar startCal = DateTimeUtils.getDateCalendar(startDate);
            new DatePickerDialog(EventDateTimePickerActivity.this, startDateListener, startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH), startCal.get(Calendar.DAY_OF_MONTH)).show();
        } else if (v.getId() == R.id.tv_event_end_date) {
            Calendar endCal = DateTimeUtils.getDateCalendar(endDate);
            new DatePickerDialog(EventDateTimePickerActivity.this, endDateListener, endCal.get(Calendar.YEAR), endCal.get(Calendar.MONTH), endCal.get(Calendar.DAY_OF_MONTH)).show();
        } else if (v.getId() == R.id.tv_event_start_time) {
            // The dialog is created with 24-hour mode off, matching the h:mm aa text it writes
            // back.
            Calendar startTimeCalendar = DateTimeUtils.getTimeCalendar12Hour(startTime);
            int hour = startTimeCalendar.get(Calendar.HOUR_OF_DAY);
            int minute = startTimeCalendar.get(Calendar.MINUTE);
            TimePickerDialog dateTimPickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                    // Picking a start time moves the end to one hour later on the end date. With
                    // 11:30 PM the end hour is 24, which formatTime rolls to "12:30 AM"; the end
                    // date is unchanged, so start is after end and the end time is set equal to
                    // the start.
                    startTime = formatTime(selectedHour, selectedMinute);
                    tvStartTime.setText(startTime);
                    endTime = formatTime(selectedHour + 1, selectedMinute);
                    tvEndTime.setText(endTime);
                    String startDt = startDate + " " + startTime;
                    String endDt = endDate + " " + endTime;

                    if (!compareDates(startDt, endDt)) {
                        endTime = startTime;
                        tvEndTime.setText(endTime);
                    }
                }
            }, hour, minute, false);
            dateTimPickerDialog.show();
        } else if (v.getId() == R.id.tv_event_end_time) {
            // An end time earlier than the start on the same dates is replaced by the start time.
            Calendar endTimeCalendar = DateTimeUtils.getTimeCalendar12Hour(endTime);
            int hour = endTimeCalendar.get(Calendar.HOUR_OF_DAY);
            int minute = endTimeCalendar.get(Calendar.MINUTE);
            TimePickerDialog dateTimPickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                    endTime = formatTime(selectedHour, selectedMinute);
                    tvEndTime.setText(endTime);

                    String startDt = startDate + " " + startTime;
                    String endDt = endDate + " " + endTime;

                    if (!compareDates(startDt, endDt)) {
                        endTime = startTime;
                        tvEndTime.setText(endTime);
                    }
                }
            }, hour, minute, false);
            dateTimPickerDialog.show();
        } else if (v.getId() == R.id.tv_time_zone_value) {
            intent = new Intent(EventDateTimePickerActivity.this, TimezonesActivity.class);
            intent.putExtra("selected", timezone);
            startActivityForResult(intent, 6);
        } else if (v.getId() == R.id.tv_reoccuring_until_value) {
            // The until picker opens on the end date, and its answer is checked against
            // dtStartDate in untilDateListener2.
            Calendar endCal = DateTimeUtils.getDateCalendar(endDate);
            new DatePickerDialog(EventDateTimePickerActivity.this, untilDateListener2, endCal.get(Calendar.YEAR), endCal.get(Calendar.MONTH), endCal.get(Calendar.DAY_OF_MONTH)).show();
        } else if (v.getId() == R.id.tv_cancelled) {
            // Tapping the selected status clears it; tapping another replaces it, so at most one
            // status is ever set.
            status = status.equalsIgnoreCase(CANCELLED) ? DEFAULT : CANCELLED;
            updateStatus(status);
        } else if (v.getId() == R.id.tv_delayed) {
            status = status.equalsIgnoreCase(DELAYED) ? DEFAULT : DELAYED;
            updateStatus(status);
        } else if (v.getId() == R.id.tv_postponed) {
            status = status.equalsIgnoreCase(POSTPONED) ? DEFAULT : POSTPONED;
            updateStatus(status);
        }
    }

    /**
     * Sets both the start and the end date to the picked day, so the end never lags the start.
     * dtStartDate from myCalendar carries myCalendar's time of day, but formatDate(startDate, 0)
     * then replaces it with midnight.
     */
    DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            dtStartDate = myCalendar.getTime();

            // Locale.US keeps the digits in the form that compareDates and formatDate parse back.
            String myFormat = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

            startDate = sdf.format(myCalendar.getTime());
            tvStartDate.setText(formatDate(startDate, 0));

            endDate = sdf.format(myCalendar.getTime());
            tvEndDate.setText(formatDate(endDate, 1));

            String startDt = startDate + " " + startTime;
            String endDt = endDate + " " + endTime;

            // Compares full date-and-time strings; for all-day events the times are "null" and
            // compareDates falls back to dates alone.
            if (!compareDates(startDt, endDt)) {
                endDate = startDate;
                tvEndDate.setText(formatDate(endDate, 1));
            }
        }

    };
    /**
     * If the new end date falls before the start, the start date is pulled to the end date.
     */
    DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            dtEndDate = myCalendar.getTime();

            String myFormat = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

            endDate = sdf.format(myCalendar.getTime());
            tvEndDate.setText(formatDate(endDate, 1));

            String startDt = startDate + " " + startTime;
            String endDt = endDate + " " + endTime;

            if (!compareDates(startDt, endDt)) {
                startDate = endDate;
                tvStartDate.setText(formatDate(startDate, 0));
            }
        }
    };

    /**
     * Stores the picked day as the until date with no check against the start.
     */
    DatePickerDialog.OnDateSetListener untilDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            String myFormat = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            untilDate = sdf.format(myCalendar.getTime());
            tvReoccuringUntil.setText(formatDate(untilDate, 2));
        }
    };

    /**
     * Validating until-date listener used by the until-date view in onClick.
     */
    DatePickerDialog.OnDateSetListener untilDateListener2 = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // clear() zeroes the time fields, so untilCal is midnight of the picked day and
            // compares exactly with the midnight dtStartDate that formatDate stores.
            Calendar untilCal = Calendar.getInstance();
            untilCal.clear();
            untilCal.set(year, monthOfYear, dayOfMonth);
            dtUntilDate = untilCal.getTime();

            try {
                // The until date must be strictly after the stored start date; otherwise it is
                // rejected with a toast and untilDate is left unchanged.
                if (dtUntilDate.before(dtStartDate) || dtUntilDate.equals(dtStartDate)) {
                    Toast.makeText(EventDateTimePickerActivity.this, "Until date should be greater than event start date.", Toast.LENGTH_SHORT).show();
                } else {
                    String myFormat = "yyyy-MM-dd";
                    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                    // myCalendar holds the same year, month and day as untilCal, so either gives
                    // the same text.
                    untilDate = sdf.format(myCalendar.getTime());

                    tvReoccuringUntil.setText(formatDate(untilDate, 2));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * This method is for formatting date.
     *
     * @param sDated   date in yyyy-MM-dd format
     * @param dateType 0 for start, 1 for end, 2 for until date
     * @return the date with an ordinal day suffix
     */
    private String formatDate(String sDated, int dateType) {

        // Callers pass only non-empty strings. If parsing fails, dated stays the current moment
        // and the matching dt field is left as it was.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date dated = new Date();
        try {
            dated = formatter.parse(sDated);
            if (dateType == 0) {
                dtStartDate = dated;
            } else if (dateType == 1) {
                dtEndDate = dated;
            } else if (dateType == 2) {
                dtUntilDate = dated;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Suffix choice by last digits: 1, 21 and 31 get "st", 2 and 22 "nd", 3 and 23 "rd", and
        // everything else including 11, 12 and 13 gets "th".
        String day = new SimpleDateFormat("d").format(dated);
        int i = day.endsWith("1") && !day.endsWith("11") ? 1 :
                day.endsWith("2") && !day.endsWith("12") ? 2 :
                        day.endsWith("3") && !day.endsWith("13") ? 3 : 0;

        // The suffix is quoted as literal text in the pattern, so day 22 is shown with "22nd"
        // between the month and the year.
        SimpleDateFormat sdf = new SimpleDateFormat("EE, MMM d'" + (i == 0 ? "th" : i == 1 ? "st" : i == 2 ? "nd" : "rd") + "' yyyy", Locale.US);
        return sdf.format(dated);
    }

    /**
     * This method is for formatting time
     *
     * @param hour   hour of day
     * @param minute minute
     * @return the time in h:mm aa format
     */
    private String formatTime(int hour, int minute) {
        // The lenient Calendar normalises year, month and day 0 and carries out-of-range hours, so
        // hour 24 with minute 30 formats as "12:30 AM"; only the time of day is output.
        Calendar cal = Calendar.getInstance();
        cal.set(0, 0, 0, hour, minute, 0);
        long when = cal.getTimeInMillis();
        DateFormat formatter = new SimpleDateFormat("h:mm aa", Locale.US);
        Date date = new Date();
        date.setTime(when);
        return formatter.format(date);
    }

    /**
     * This method is used convert a 12 hour time into formatted 24 hour time.
     *
     * @param times time in hh:mm aa format
     * @return the time in HH:mm format, or the input if it can't be parsed
     */
    private String formatTimeTo24Hour(String times) {
        // Turns the h:mm aa display time into 24-hour form, for example "2:30 PM" into "14:30". On
        // any failure the input string is returned unchanged.
        String dateStr = times;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
        SimpleDateFormat curFormater = new SimpleDateFormat("hh:mm aa", Locale.US);
        Date dateObj;
        try {
            dateObj = curFormater.parse(dateStr);
            return sdf.format(dateObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * Shifts the given local time into the selected time zone, taking daylight
     * savings of both zones into account.
     *
     * @param time the time to convert, in yyyy-MM-dd HH:mm:ss format
     * @return the equivalent time in the selected time zone.
     */
    private String convertToGivenTimezone(String time) {
        // Removes the device zone's raw offset, plus its daylight saving if active, then adds the
        // selected zone's raw offset and its daylight saving if active. With the device at UTC+1
        // and the target at UTC-5, neither in daylight time, 12:00:00 becomes 06:00:00. An ID that
        // TimeZone does not recognise yields GMT.
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            date = sdf.parse(time);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            TimeZone fromTimeZone = TimeZone.getDefault();
            TimeZone toTimeZone = TimeZone.getTimeZone(timezone);

            cal.setTimeZone(fromTimeZone);
            cal.add(Calendar.MILLISECOND, -fromTimeZone.getRawOffset());
            if (fromTimeZone.inDaylightTime(cal.getTime())) {
                cal.add(Calendar.MILLISECOND, -cal.getTimeZone().getDSTSavings());
            }
            cal.add(Calendar.MILLISECOND, toTimeZone.getRawOffset());
            if (toTimeZone.inDaylightTime(cal.getTime())) {
                cal.add(Calendar.MILLISECOND, toTimeZone.getDSTSavings());
            }

            return sdf.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * THis method compares two dates
     *
     * @param d1 first date in yyyy-MM-dd h:mm aa format
     * @param d2 second date in yyyy-MM-dd h:mm aa format
     * @return false if d1 is after d2, true otherwise
     */
    public boolean compareDates(String d1, String d2) {
        // Equal moments count as in order, so this returns true unless d1 is strictly later.
        boolean isRightDate = true;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd h:mm aa", Locale.US);
        try {
            Date date1 = format.parse(d1);
            Date date2 = format.parse(d2);

            if (date1.after(date2)) {
                isRightDate = false;
            }

        } catch (ParseException e) {
            e.printStackTrace();
            // The fallback compares dates alone: DateFormat.parse reads only the leading
            // yyyy-MM-dd and ignores the rest, so strings ending in " null" from all-day events
            // still compare by day. If this parse also fails, the result stays true.
            try {
                SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                isRightDate = !dayFormat.parse(d1).after(dayFormat.parse(d2));
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }
        return isRightDate;
    }

    /**
     * This method update event status
     *
     * @param status the status code to highlight
     */
    private void updateStatus(String status) {
        // Highlights the selected status button with its own colour and white text. The other
        // buttons, or all three for DEFAULT, an unknown code or an empty value, get a white
        // background and black text.
        if (!TextUtils.isEmpty(status)) {
            if (status.equalsIgnoreCase(CANCELLED)) {
                ImageUtils.setBackGround(this, tvCancelled, R.color.black, R.color.cancelled, 0);
                ImageUtils.setBackGround(this, tvDelayed, R.color.black, R.color.white, 0);
                ImageUtils.setBackGround(this, tvPostponed, R.color.black, R.color.white, 0);
                tvCancelled.setTextColor(ContextCompat.getColor(this, R.color.white));
                tvDelayed.setTextColor(ContextCompat.getColor(this, R.color.black));
                tvPostponed.setTextColor(ContextCompat.getColor(this, R.color.black));
            } else if (status.equalsIgnoreCase(DELAYED)) {
                ImageUtils.setBackGround(this, tvCancelled, R.color.black, R.color.white, 0);
                ImageUtils.setBackGround(this, tvDelayed, R.color.black, R.color.delayed, 0);
                ImageUtils.setBackGround(this, tvPostponed, R.color.black, R.color.white, 0);
                tvCancelled.setTextColor(ContextCompat.getColor(this, R.color.black));
                tvDelayed.setTextColor(ContextCompat.getColor(this, R.color.white));
                tvPostponed.setTextColor(ContextCompat.getColor(this, R.color.black));
            } else if (status.equalsIgnoreCase(POSTPONED)) {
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
}
