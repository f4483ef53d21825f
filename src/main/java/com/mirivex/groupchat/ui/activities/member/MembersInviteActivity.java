package com.mirivex.groupchat.ui.activities.member;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.ui.activities.FeedPostTask;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Quick add: invites several people at once by e-mail address or mobile number, one per line or
 * separated by commas. The server sends each an invitation with the group code.
 */
public class MembersInviteActivity extends BaseFrameActivity implements View.OnClickListener {

    private GroupMember groupMember;
    private EditText etContacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_quick_add);
        setActivityTitle("Quick Add");
        progressBar.setVisibility(View.GONE);
        groupMember = getIntent().getParcelableExtra("key_group_members");
        if (groupMember == null) {
            finish();
            return;
        }
        etContacts = (EditText) findViewById(R.id.et_contacts);
        findViewById(R.id.tv_send_invites).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.tv_send_invites) {
            return;
        }
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        List<String> emails = new ArrayList<>();
        List<String> phones = new ArrayList<>();
        for (String entry : etContacts.getText().toString().split("[,;\\n]")) {
            String contact = entry.trim();
            if (contact.isEmpty())
                continue;
            if (android.util.Patterns.EMAIL_ADDRESS.matcher(contact).matches()) {
                emails.add(contact);
            } else if (android.util.Patterns.PHONE.matcher(contact).matches()) {
                phones.add(contact.replaceAll("[^0-9+]", ""));
            } else {
                etContacts.setError("\"" + contact + "\" is not an e-mail address or a mobile number.");
                return;
            }
        }
        if (emails.isEmpty() && phones.isEmpty()) {
            etContacts.setError("Please enter at least one e-mail address or mobile number.");
            return;
        }
        if (!Constants.isInternetAvailable()) {
            Toast.makeText(this, "Internet connection is not available.", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("uid", Constants.GroupUID);
        params.put("gid", groupMember.getGroupId());
        params.put("e", TextUtils.join(",", emails));
        params.put("ph", TextUtils.join(",", phones));
        params.put("token", FeedSecurity.getToken());
        new FeedPostTask<>(this, progressBar, R.string.group_quick_add_members_feed, params, Group.class, group -> {
            if (FeedPostTask.isDone(this, group, "Unable to send invitations.")) {
                Toast.makeText(this, "Invitations sent.", Toast.LENGTH_SHORT).show();
                finish();
            }
        }).execute();
    }
}
