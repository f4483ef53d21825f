/*
 * Confirmation screen after a group is created. It reads the Group passed as "key_group", resets
 * that group's stored "cg-" flag and shows the group's name in the top bar. Continue and the back
 * key both open GroupListActivity with FLAG_ACTIVITY_CLEAR_TOP and finish, while the top-bar arrow
 * only finishes.
 */
package com.mirivex.groupchat.ui.activities.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.Group;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

public class GroupWelcomeActivity extends BaseFrameActivity {

    private Group group;
    private TextView btnContinue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.is_teamreach)) {
            setContentView(R.layout.activity_group_welcome);
            findViewById(R.id.common_topbar_layout).setBackground(null);
            findViewById(R.id.iv_background).setBackground(ContextCompat.getDrawable(this, R.drawable.teamreach_groups_background));
        } else {
            setContentPane(R.layout.activity_group_welcome);
            findViewById(R.id.header_layout).setVisibility(View.GONE);
            findViewById(R.id.iv_background).setBackground(Utils.getCustomDrawable(context, R.drawable.groups_background));
        }
        findViewById(R.id.common_topbar_leftarrow).setOnClickListener(v -> finish());
        group = getIntent().getParcelableExtra("key_group");
        //Reset the per-group flag for the newly created group
        DataManager.getInstance().setBoolean("cg-" + group.getGid(), false);
        btnContinue = (TextView) findViewById(R.id.btn_continue);
        btnContinue.setOnClickListener(view -> {
            if (view.getId() == R.id.btn_continue) {
                Intent intent = new Intent(this, GroupListActivity.class);
                // If a GroupListActivity is already in the task, everything above it is removed
                // instead of stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        if (group != null && group.getGroupdetails() != null) {
            String groupName = group.getGroupdetails()
                    .getName();

            if (groupName != null && !groupName.isEmpty())
                ((TextView) findViewById(R.id.common_topbar_title)).setText(groupName);
        }

        if (getResources().getBoolean(R.bool.is_teamreach)) {
            ((ImageView) findViewById(R.id.iv_group_welcome)).setImageResource(R.drawable.group_icon);
        } else {
            ((ImageView) findViewById(R.id.iv_group_welcome)).setImageResource(R.drawable.denali_groupchat_header);
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, this still opens the list the same way Continue does.
        super.onBackPressed();
        Intent intent = new Intent(this, GroupListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
