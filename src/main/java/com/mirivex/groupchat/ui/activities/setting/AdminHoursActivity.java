package com.mirivex.groupchat.ui.activities.setting;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mirivex.groupchat.mvp.data.GroupConfig;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The group's available hours: an on/off switch and the from/to times ("hh:mm AM"). Done returns
 * "AvailableHoursOn" ("1"/"0"), "from_date" and "to_date"; the settings screen sends them with its
 * next save.
 */
public class AdminHoursActivity extends BaseFrameActivity implements View.OnClickListener {

    private final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
    private CheckBox chkAvailableHours;
    private TextView tvFromTime, tvToTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_admin_hours);
        setActivityTitle("Available Hours");
        progressBar.setVisibility(View.GONE);
        GroupConfig groupConfig = getIntent().getParcelableExtra("key_group_config");

        chkAvailableHours = (CheckBox) findViewById(R.id.chk_available_hours);
        tvFromTime = (TextView) findViewById(R.id.tv_from_time);
        tvToTime = (TextView) findViewById(R.id.tv_to_time);
        tvFromTime.setOnClickListener(this);
        tvToTime.setOnClickListener(this);

        String from = "08:00 AM";
        String to = "05:00 PM";
        if (groupConfig != null) {
            chkAvailableHours.setChecked("1".equals(groupConfig.getIsAvailableHoursOn()));
            if (!TextUtils.isEmpty(groupConfig.getStartTime()))
                from = groupConfig.getStartTime().toUpperCase(Locale.US);
            if (!TextUtils.isEmpty(groupConfig.getEndTime()))
                to = groupConfig.getEndTime().toUpperCase(Locale.US);
        }
        tvFromTime.setText(from);
        tvToTime.setText(to);
        updateTimesEnabled();
        chkAvailableHours.setOnCheckedChangeListener((buttonView, isChecked) -> updateTimesEnabled());

        forwardTextView.setText("Done");
        forwardTextView.setVisibility(View.VISIBLE);
        forwardTextView.setOnClickListener(v -> onForwardButtonPressed(v));
    }

    private void updateTimesEnabled() {
        findViewById(R.id.layout_hours).setVisibility(chkAvailableHours.isChecked() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.tv_from_time && v.getId() != R.id.tv_to_time) {
            return;
        }
        final TextView target = (TextView) v;
        Calendar calendar = Calendar.getInstance();
        try {
            Date date = timeFormat.parse(target.getText().toString());
            if (date != null)
                calendar.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new TimePickerDialog(this, (view, hourOfDay, minute) -> {
            Calendar picked = Calendar.getInstance();
            picked.set(Calendar.HOUR_OF_DAY, hourOfDay);
            picked.set(Calendar.MINUTE, minute);
            target.setText(timeFormat.format(picked.getTime()));
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
    }

    @Override
    protected void onForwardButtonPressed(View v) {
        super.onForwardButtonPressed(v);
        Intent intent = new Intent();
        intent.putExtra("AvailableHoursOn", chkAvailableHours.isChecked() ? "1" : "0");
        intent.putExtra("from_date", tvFromTime.getText().toString());
        intent.putExtra("to_date", tvToTime.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }
}
