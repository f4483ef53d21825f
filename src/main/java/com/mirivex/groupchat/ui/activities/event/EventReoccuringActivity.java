package com.mirivex.groupchat.ui.activities.event;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.mirivex.groupchat.ui.adapters.CommonListAdapter;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.util.Arrays;
import java.util.List;

/**
 * One-choice list for an event: "type" 0 the reminder, 1 how the event repeats. The reminder
 * labels are the ones CalendarUtils.getReminderTime understands. The tapped label is returned as
 * "choice"; "selected_reoccuring" marks the current repeat.
 */
public class EventReoccuringActivity extends BaseFrameActivity {

    static final List<String> REMINDERS = Arrays.asList("None", "At time of event", "5 minutes before",
            "10 minutes before", "15 minutes before", "30 minutes before", "1 hour before", "1 day before",
            "2 days before", "5 days before", "10 days before");

    static final List<String> RECURRENCES = Arrays.asList("None", "Every Day", "Every Week",
            "Every 2 Weeks", "Every Month", "Every Year");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.common_listview_main);
        Intent intent = getIntent();
        int type = intent.getIntExtra("type", 0);
        String title = intent.getStringExtra("title");
        setActivityTitle(TextUtils.isEmpty(title) ? (type == 1 ? "Repeat" : "Reminder") : title);

        final List<String> values = type == 1 ? RECURRENCES : REMINDERS;
        String selected = type == 1 ? intent.getStringExtra("selected_reoccuring") : null;
        if (TextUtils.isEmpty(selected)) {
            selected = "None";
        }

        ListView listView = (ListView) findViewById(R.id.common_listview_listView);
        listView.setAdapter(new CommonListAdapter(values, this, selected));
        listView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent result = new Intent();
            result.putExtra("choice", values.get(position));
            setResult(RESULT_OK, result);
            finish();
        });
    }
}
