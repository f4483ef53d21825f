package com.mirivex.groupchat.ui.activities.event;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mirivex.groupchat.listeners.OnTimezoneClickListener;
import com.mirivex.groupchat.ui.adapters.TimezonesAdapter;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/**
 * Searchable list of the device's time zone ids ("America/Chicago", ...). "selected" is checked;
 * the tapped id is returned as "choice".
 */
public class TimezonesActivity extends BaseFrameActivity implements OnTimezoneClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_timezones);
        setActivityTitle("Time Zone");
        progressBar.setVisibility(View.GONE);
        String selected = getIntent().getStringExtra("selected");

        List<String> zones = new ArrayList<>(Arrays.asList(TimeZone.getAvailableIDs()));
        final TimezonesAdapter adapter = new TimezonesAdapter(this, zones, selected, this);
        ListView listView = (ListView) findViewById(R.id.lv_timezones);
        listView.setAdapter(adapter);
        int position = selected == null ? -1 : zones.indexOf(selected);
        if (position > 0) {
            listView.setSelection(position);
        }

        EditText etSearch = (EditText) findViewById(R.id.et_search_timezone);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onItemSelected(String timezone) {
        Intent intent = new Intent();
        intent.putExtra("choice", timezone);
        setResult(RESULT_OK, intent);
        finish();
    }
}
