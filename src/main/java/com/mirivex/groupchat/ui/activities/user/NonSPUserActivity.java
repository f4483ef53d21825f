package com.mirivex.groupchat.ui.activities.user;

import android.os.Bundle;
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

import java.util.HashMap;
import java.util.Map;

/**
 * Lets a leader add a member who has no smartphone: name plus an e-mail address and/or a mobile
 * number, which the server uses to pass the group's messages on by e-mail or text. The form is
 * cleared after each member so several can be added in a row.
 */
public class NonSPUserActivity extends BaseFrameActivity implements View.OnClickListener {

    private GroupMember groupMember;
    private EditText etFirstName, etLastName, etEmail, etPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_non_sp_user);
        setActivityTitle("Add Member");
        progressBar.setVisibility(View.GONE);
        groupMember = getIntent().getParcelableExtra("key_group_members");
        if (groupMember == null) {
            finish();
            return;
        }
        etFirstName = (EditText) findViewById(R.id.et_first_name);
        etLastName = (EditText) findViewById(R.id.et_last_name);
        etEmail = (EditText) findViewById(R.id.et_email);
        etPhone = (EditText) findViewById(R.id.et_phone);
        findViewById(R.id.tv_add_member).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.tv_add_member) {
            return;
        }
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        String firstName = etFirstName.getText().toString().trim();
        String lastName = etLastName.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        if (firstName.isEmpty()) {
            etFirstName.setError("Please enter a first name.");
            return;
        }
        if (email.isEmpty() && phone.isEmpty()) {
            Toast.makeText(this, "Please enter an e-mail address or a mobile number.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!email.isEmpty() && !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            etEmail.setError("Please enter a valid e-mail address.");
            return;
        }
        if (!Constants.isInternetAvailable()) {
            Toast.makeText(this, "Internet connection is not available.", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("uid", Constants.GroupUID);
        params.put("gid", groupMember.getGroupId());
        params.put("fn", firstName);
        params.put("ln", lastName);
        params.put("e", email);
        params.put("ph", phone);
        params.put("token", FeedSecurity.getToken());
        new FeedPostTask<>(this, progressBar, R.string.group_nonsp_members_feed, params, Group.class, group -> {
            if (FeedPostTask.isDone(this, group, "Unable to add member.")) {
                Toast.makeText(this, "Member added.", Toast.LENGTH_SHORT).show();
                etFirstName.setText("");
                etLastName.setText("");
                etEmail.setText("");
                etPhone.setText("");
                etFirstName.requestFocus();
            }
        }).execute();
    }
}
