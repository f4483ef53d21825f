package com.mirivex.groupchat.ui.activities.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.mirivex.groupchat.ui.adapters.CommonListAdapter;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.util.Arrays;
import java.util.List;

/**
 * Picks the label of a custom event field: one of the common labels, or any label typed in. The
 * label is returned as "choice".
 */
public class FieldsActivity extends BaseFrameActivity {

    private static final List<String> COMMON_FIELDS = Arrays.asList("Opponent", "Uniform", "Arrival Time",
            "Bring", "Transportation", "Notes");

    private EditText etField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_event_fields);
        setActivityTitle("Add Field");
        progressBar.setVisibility(View.GONE);
        etField = (EditText) findViewById(R.id.et_field_label);
        etField.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onForwardButtonPressed(v);
                return true;
            }
            return false;
        });
        forwardTextView.setText("Add");
        forwardTextView.setVisibility(View.VISIBLE);
        forwardTextView.setOnClickListener(v -> onForwardButtonPressed(v));

        ListView listView = (ListView) findViewById(R.id.lv_fields);
        listView.setAdapter(new CommonListAdapter(COMMON_FIELDS, this));
        listView.setOnItemClickListener((parent, view, position, id) -> returnChoice(COMMON_FIELDS.get(position)));
    }

    @Override
    protected void onForwardButtonPressed(View v) {
        super.onForwardButtonPressed(v);
        String label = etField.getText().toString().trim();
        if (label.isEmpty()) {
            etField.setError("Please enter a field name.");
            return;
        }
        returnChoice(label);
    }

    private void returnChoice(String label) {
        Intent intent = new Intent();
        intent.putExtra("choice", label);
        setResult(RESULT_OK, intent);
        finish();
    }
}
