/*
 * Shows three group-type choices with a checkmark on the current one and returns the choice the
 * user taps. The incoming "group_type" extra is "0", "1" or "2" for public, private and protected,
 * and defaults to "0". Any other value marks no row. A tap returns RESULT_OK with the matching
 * code under the same key, then closes the screen.
 */
package com.mirivex.groupchat.ui.activities.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

public class GroupTypeActivity extends BaseFrameActivity implements View.OnClickListener {
    /**
     * The incoming code is used only to place the checkmark.
     */
    String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.activity_group_type);
        setActivityTitle("Group Type");
        type = getIntent().getExtras().getString("group_type", "0");
        findViewById(R.id.tv_group_type_public).setOnClickListener(this);
        findViewById(R.id.tv_group_type_private).setOnClickListener(this);
        findViewById(R.id.tv_group_type_protected).setOnClickListener(this);

        if (type.equals("0")) {
            ((TextView) findViewById(R.id.tv_group_type_public)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.groupchat_checkmark), null);
        } else if (type.equals("1")) {
            ((TextView) findViewById(R.id.tv_group_type_private)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.groupchat_checkmark), null);
        } else if (type.equals("2")) {
            ((TextView) findViewById(R.id.tv_group_type_protected)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.groupchat_checkmark), null);
        }
    }

    @Override
    public void onClick(View v) {
        Intent resultIntent = new Intent();
        if (v.getId() == R.id.tv_group_type_public) {
            resultIntent.putExtra("group_type", "0");
        } else if (v.getId() == R.id.tv_group_type_private) {
            resultIntent.putExtra("group_type", "1");
        } else if (v.getId() == R.id.tv_group_type_protected) {
            resultIntent.putExtra("group_type", "2");
        }
        // The result is sent on the first tap, and the screen closes without a separate confirm
        // step.
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
