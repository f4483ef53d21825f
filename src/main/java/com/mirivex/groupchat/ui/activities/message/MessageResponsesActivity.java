package com.mirivex.groupchat.ui.activities.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mirivex.groupchat.ui.adapters.CommonListAdapter;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.util.Arrays;
import java.util.List;

/**
 * One-choice list for the group settings. "type" 0 picks who may respond to messages, 1 how long
 * notifications are silenced and 2 who may send direct messages. "selected_value" is checked on
 * entry, and the tapped label is returned under the same key. The labels are matched exactly by
 * the settings screens.
 */
public class MessageResponsesActivity extends BaseFrameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.common_listview_main);
        int type = getIntent().getIntExtra("type", 0);
        String selected = getIntent().getStringExtra("selected_value");

        final List<String> values;
        if (type == 1) {
            setActivityTitle("Silence Notifications");
            values = Arrays.asList("Off", "End of Day", "3 Days", "1 Week", "1 Month", "3 Months", "Always");
        } else if (type == 2) {
            setActivityTitle("Direct Messages");
            values = Arrays.asList(getString(R.string.off), getString(R.string.leader), getString(R.string.all));
        } else {
            setActivityTitle("Responses");
            values = Arrays.asList("None", "Allow Direct Replies", "Allow All to Comment", "Allow All to Message");
        }

        ListView listView = (ListView) findViewById(R.id.common_listview_listView);
        listView.setAdapter(new CommonListAdapter(values, this, selected));
        listView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent();
            intent.putExtra("selected_value", values.get(position));
            setResult(RESULT_OK, intent);
            finish();
        });
    }
}
