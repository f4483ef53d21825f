package com.mirivex.groupchat.ui.activities.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.LeaderInfo;
import com.mirivex.groupchat.mvp.data.Members;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.ui.activities.FeedPostTask;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Starts a direct message to one person: the "selected_member", or with "key_direct_msg_to" true
 * the group's leader. The message is sent with the direct-message feed and opens a private thread
 * that appears in the group's messages.
 */
public class DirectMessageActivity extends BaseFrameActivity implements View.OnClickListener {

    private GroupMember groupMember;
    private String toUserId;
    private EditText etMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_direct_message);
        setActivityTitle("Direct Message");
        progressBar.setVisibility(View.GONE);
        groupMember = getIntent().getParcelableExtra("key_group_members");
        Members member = getIntent().getParcelableExtra("selected_member");
        boolean toLeader = getIntent().getBooleanExtra("key_direct_msg_to", false);
        if (groupMember == null) {
            finish();
            return;
        }

        String firstName = "";
        String lastName = "";
        String photo = null;
        if (!toLeader && member != null) {
            toUserId = member.getUserId();
            firstName = member.getFirstName();
            lastName = member.getLastName();
            photo = member.getmPhoto();
        } else if (groupMember.getLeaderInfo() != null) {
            LeaderInfo leader = groupMember.getLeaderInfo();
            toUserId = leader.getUserId();
            firstName = leader.getFirstName();
            lastName = leader.getLastName();
        }
        if (TextUtils.isEmpty(toUserId)) {
            Toast.makeText(this, "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_to_member)).setText("To: " + firstName + " " + lastName);
        ImageUtils.loadCircleProfileImage((ImageView) findViewById(R.id.iv_to_avatar), photo, firstName, lastName,
                toUserId, Constants.minProfile);
        ((TextView) findViewById(R.id.tv_group_name)).setText(groupMember.getName());
        etMessage = (EditText) findViewById(R.id.et_direct_message);
        findViewById(R.id.tv_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.tv_send) {
            return;
        }
        String text = etMessage.getText().toString().trim();
        if (text.isEmpty()) {
            etMessage.setError("Please enter a message.");
            return;
        }
        if (!Constants.isInternetAvailable()) {
            Toast.makeText(this, "No internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        Map<String, String> params = new HashMap<>();
        params.put("gid", groupMember.getGroupId());
        params.put("uid", Constants.GroupUID);
        params.put("iso", "0");
        params.put("tz", TimeZone.getDefault().getID());
        params.put("token", FeedSecurity.getToken());
        params.put("idm", "1");
        params.put("to", toUserId);
        params.put("ms", Constants.getEncodedValue(text, true));
        params.put("mat", "a");
        new FeedPostTask<>(this, progressBar, R.string.group_send_direct_message_feed, params, Group.class, group -> {
            if (FeedPostTask.isDone(this, group, "Unable to send the message.")) {
                Constants.isMessageUpdate = true;
                Toast.makeText(this, "Message sent.", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }
        }).execute();
    }
}
