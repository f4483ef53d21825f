package com.mirivex.groupchat.ui.activities.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.Members;
import com.mirivex.groupchat.mvp.data.UserData;
import com.mirivex.groupchat.ui.activities.member.SelectRolesActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.DeviceUuidFactory;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the user's account. "user_data" carries the chosen sign-in type ("0" e-mail, "1"
 * Facebook, "2" Google, "3" Apple) and whatever the provider already told us (names, e-mail, the
 * provider id). E-mail accounts also choose a password. After the register feed accepts it the
 * user is stored and signed in; with "isJoinGroup" the user then joins "group". RESULT_OK at the
 * end.
 */
public class RegisterUserActivity extends BaseFrameActivity implements View.OnClickListener {

    private static final int REQUEST_ROLE = 1;

    private UserData userData;
    private Members group;
    private boolean isJoinGroup;
    private EditText etFirstName, etLastName, etEmail, etPassword;
    private TextView tvRole;
    private String loginType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_register_user);
        setActivityTitle("Sign Up");
        progressBar.setVisibility(View.GONE);
        Intent intent = getIntent();
        userData = intent.getParcelableExtra("user_data");
        group = intent.getParcelableExtra("group");
        isJoinGroup = intent.getBooleanExtra("isJoinGroup", false);
        if (userData == null) {
            userData = new UserData();
            userData.setLoginType("0");
        }
        loginType = TextUtils.isEmpty(userData.getLoginType()) ? "0" : userData.getLoginType();

        etFirstName = (EditText) findViewById(R.id.et_first_name);
        etLastName = (EditText) findViewById(R.id.et_last_name);
        etEmail = (EditText) findViewById(R.id.et_email);
        etPassword = (EditText) findViewById(R.id.et_password);
        tvRole = (TextView) findViewById(R.id.tv_role);
        etFirstName.setText(userData.getFirstName());
        etLastName.setText(userData.getLastName());
        etEmail.setText(userData.getEmail());
        etPassword.setVisibility("0".equals(loginType) ? View.VISIBLE : View.GONE);
        boolean hasRoles = Constants.userRoles != null && !Constants.userRoles.isEmpty();
        tvRole.setVisibility(hasRoles ? View.VISIBLE : View.GONE);
        tvRole.setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        TextView tvGroup = (TextView) findViewById(R.id.tv_join_group_name);
        if (isJoinGroup && group != null) {
            tvGroup.setText("Joining " + group.getName());
            tvGroup.setVisibility(View.VISIBLE);
        } else {
            tvGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_role) {
            Intent intent = new Intent(this, SelectRolesActivity.class);
            intent.putExtra("selected_role", tvRole.getTag() == null ? "" : tvRole.getTag().toString());
            startActivityForResult(intent, REQUEST_ROLE);
        } else if (v.getId() == R.id.tv_register) {
            if (getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            register();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ROLE && resultCode == RESULT_OK && data != null) {
            String role = data.getStringExtra("role");
            tvRole.setTag(role);
            tvRole.setText(role);
        }
    }

    private void register() {
        String firstName = etFirstName.getText().toString().trim();
        String lastName = etLastName.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (firstName.isEmpty()) {
            etFirstName.setError("Please enter your first name.");
            return;
        }
        if (lastName.isEmpty()) {
            etLastName.setError("Please enter your last name.");
            return;
        }
        if (email.isEmpty() || !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            etEmail.setError("Please enter a valid e-mail address.");
            return;
        }
        if ("0".equals(loginType) && password.length() < 6) {
            etPassword.setError("Please choose a password of at least 6 characters.");
            return;
        }
        if (tvRole.getVisibility() == View.VISIBLE && tvRole.getTag() == null) {
            Toast.makeText(this, "Please select your role.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Constants.isInternetAvailable()) {
            Toast.makeText(this, "Please connect to Internet.", Toast.LENGTH_SHORT).show();
            return;
        }
        String deviceId = new DeviceUuidFactory(this).getDeviceUuid();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("i", getString(R.string.instanceName)));
        params.add(new BasicNameValuePair("d", deviceId != null ? deviceId : ""));
        params.add(new BasicNameValuePair("lf", loginType));
        params.add(new BasicNameValuePair("fn", firstName));
        params.add(new BasicNameValuePair("ln", lastName));
        params.add(new BasicNameValuePair("e", email));
        if ("0".equals(loginType)) {
            params.add(new BasicNameValuePair("p", password));
        } else {
            params.add(new BasicNameValuePair("lid", getProviderId()));
        }
        if (tvRole.getTag() != null) {
            params.add(new BasicNameValuePair("r", tvRole.getTag().toString()));
        }
        String url = Constants.buildFeedUrl(this, R.string.group_register_feed, params);
        progressBar.setVisibility(View.VISIBLE);
        new DownloadOrRetreiveTask(this, "group_register", null, "group_register", url, new UserData(),
                UserData.class, true, new OnGsonRetreivedListener() {
            @Override
            public void onGsonReceived(Object modelData, int statusCode) {
                progressBar.setVisibility(View.GONE);
                onRegistered(statusCode == 200 ? (UserData) modelData : null);
            }
        }).execute();
    }

    private String getProviderId() {
        if ("1".equals(loginType))
            return userData.getFaceBookId();
        if ("2".equals(loginType))
            return userData.getGoogleId();
        if ("3".equals(loginType))
            return userData.getAppleId();
        return "";
    }

    private void onRegistered(UserData response) {
        if (response == null) {
            Toast.makeText(this, "Unable to sign up. Please try again.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (response.getRc() != 0) {
            Toast.makeText(this, TextUtils.isEmpty(response.getRm()) ? "Unable to sign up. Please try again." : response.getRm(), Toast.LENGTH_SHORT).show();
            return;
        }
        GroupLoginActivity.storeUser(response, loginType);
        if (isJoinGroup && group != null && !TextUtils.isEmpty(group.getGroupIdentifier())) {
            joinGroup();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void joinGroup() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("action", "join"));
        params.add(new BasicNameValuePair("gi", group.getGroupIdentifier()));
        params.add(new BasicNameValuePair("uid", Constants.GroupUID));
        String url = Constants.buildFeedUrl(this, R.string.group_join_feed, params);
        progressBar.setVisibility(View.VISIBLE);
        new DownloadOrRetreiveTask(this, "join_group", null, "join_group", url, new Group(), Group.class,
                true, new OnGsonRetreivedListener() {
            @Override
            public void onGsonReceived(Object modelData, int statusCode) {
                progressBar.setVisibility(View.GONE);
                Group joined = statusCode == 200 ? (Group) modelData : null;
                if (joined != null && joined.getRc() != 0 && !TextUtils.isEmpty(joined.getRm())) {
                    Toast.makeText(RegisterUserActivity.this, joined.getRm(), Toast.LENGTH_SHORT).show();
                } else if (joined == null) {
                    Toast.makeText(RegisterUserActivity.this, "Unable to join the group. Please try again from the group list.", Toast.LENGTH_SHORT).show();
                }
                // The account exists either way, so the sign-up itself is done.
                setResult(RESULT_OK);
                finish();
            }
        }).execute();
    }
}
