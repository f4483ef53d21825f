package com.mirivex.groupchat.ui.activities.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.mirivex.groupchat.mvp.data.GroupConfig;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

/**
 * Per-type push notification switches of a group ("1" on, "0" off): messages, events, comments,
 * photos and likes, plus leader-only and member-only notifications (the first for leaders, the
 * second for members). Back returns the edited GroupConfig as "key_group_config"; the settings
 * screen then saves it.
 */
public class AdvancedActivity extends BaseFrameActivity {

    private GroupConfig groupConfig;
    private CheckBox chkMessages, chkEvents, chkComments, chkPhotos, chkLikes, chkLeaderOnly, chkMemberOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_advanced_settings);
        setActivityTitle("Advanced");
        progressBar.setVisibility(View.GONE);
        groupConfig = getIntent().getParcelableExtra("key_group_config");
        GroupMember groupMember = getIntent().getParcelableExtra("key_group_members");
        if (groupConfig == null) {
            finish();
            return;
        }
        chkMessages = (CheckBox) findViewById(R.id.chk_messages_notification);
        chkEvents = (CheckBox) findViewById(R.id.chk_events_notification);
        chkComments = (CheckBox) findViewById(R.id.chk_comments_notification);
        chkPhotos = (CheckBox) findViewById(R.id.chk_photos_notification);
        chkLikes = (CheckBox) findViewById(R.id.chk_likes_notification);
        chkLeaderOnly = (CheckBox) findViewById(R.id.chk_leader_only_notification);
        chkMemberOnly = (CheckBox) findViewById(R.id.chk_member_only_notification);

        chkMessages.setChecked("1".equals(groupConfig.getIsMNOn()));
        chkEvents.setChecked("1".equals(groupConfig.getIsENOn()));
        chkComments.setChecked("1".equals(groupConfig.getIsCNOn()));
        chkPhotos.setChecked("1".equals(groupConfig.getIsPNOn()));
        chkLikes.setChecked("1".equals(groupConfig.getIsLNOn()));
        chkLeaderOnly.setChecked("1".equals(groupConfig.getIsLeaderOnlyNOn()));
        chkMemberOnly.setChecked("1".equals(groupConfig.getIsMemberOnlyNOn()));

        boolean isLeader = groupMember != null && "Leader".equalsIgnoreCase(groupMember.getRoleLabel());
        chkLeaderOnly.setVisibility(isLeader ? View.VISIBLE : View.GONE);
        chkMemberOnly.setVisibility(isLeader ? View.GONE : View.VISIBLE);
    }

    private static String flag(CheckBox checkBox) {
        return checkBox.isChecked() ? "1" : "0";
    }

    @Override
    public void onBackPressed() {
        groupConfig.setIsMNOn(flag(chkMessages));
        groupConfig.setIsENOn(flag(chkEvents));
        groupConfig.setIsCNOn(flag(chkComments));
        groupConfig.setIsPNOn(flag(chkPhotos));
        groupConfig.setIsLNOn(flag(chkLikes));
        groupConfig.setIsLeaderOnlyNOn(flag(chkLeaderOnly));
        groupConfig.setIsMemberOnlyNOn(flag(chkMemberOnly));
        Intent intent = new Intent();
        intent.putExtra("key_group_config", groupConfig);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
