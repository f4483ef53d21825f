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
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.UserData;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.DeviceUuidFactory;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.fcm.MirivexFCMInstanceIDService;

import java.util.ArrayList;
import java.util.List;

/**
 * E-mail sign in. With a password the login feed signs the user in and the user's details are
 * stored (DataManager key_uid, names, e-mail, role) before RESULT_OK. With only an e-mail, an
 * account that has no password yet (one made by an invitation) goes on to UpdatePasswordActivity
 * to set one. "Other sign-in options" opens the Google/Facebook/Apple chooser.
 */
public class GroupLoginActivity extends BaseFrameActivity implements OnGsonRetreivedListener, View.OnClickListener {

    private static final int REQUEST_OTHER_SIGNIN = 103;

    private EditText etEmail;
    private EditText etPassword;
    private String email;
    private boolean isPasswordGiven;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_email_login);
        setActivityTitle("Login");
        progressBar.setVisibility(View.GONE);
        etEmail = (EditText) findViewById(R.id.et_email);
        etPassword = (EditText) findViewById(R.id.et_password);
        ((TextView) findViewById(R.id.tv_login_message)).setText("Sign in with your e-mail address.\nNew here, or no password yet? Leave the password empty.");
        findViewById(R.id.tv_submit).setOnClickListener(this);
        TextView tvOther = (TextView) findViewById(R.id.tv_other_signin);
        tvOther.setVisibility(getIntent().getBooleanExtra("signin", false) ? View.VISIBLE : View.GONE);
        tvOther.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        if (v.getId() == R.id.tv_submit) {
            login();
        } else if (v.getId() == R.id.tv_other_signin) {
            Intent intent = new Intent(this, GroupSignupActivity.class);
            intent.putExtra("signin", true);
            intent.putExtra("isJoinGroup", false);
            startActivityForResult(intent, REQUEST_OTHER_SIGNIN);
        }
    }

    private void login() {
        email = etEmail.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (email.isEmpty() || !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            etEmail.setError("Please enter a valid e-mail address.");
            return;
        }
        if (!Constants.isInternetAvailable()) {
            Toast.makeText(this, "Please connect to Internet.", Toast.LENGTH_SHORT).show();
            return;
        }
        isPasswordGiven = !password.isEmpty();
        String deviceId = new DeviceUuidFactory(this).getDeviceUuid();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("i", getString(R.string.instanceName)));
        params.add(new BasicNameValuePair("e", email));
        params.add(new BasicNameValuePair("p", password));
        params.add(new BasicNameValuePair("d", deviceId != null ? deviceId : ""));
        params.add(new BasicNameValuePair("lf", "0"));
        String url = Constants.buildFeedUrl(this, R.string.group_login_feed, params);
        progressBar.setVisibility(View.VISIBLE);
        new DownloadOrRetreiveTask(this, "group_login", null, "group_login", url, new UserData(),
                UserData.class, true, this).execute();
    }

    @Override
    public void onGsonReceived(Object modelData, int statusCode) {
        progressBar.setVisibility(View.GONE);
        if (statusCode != 200 || modelData == null) {
            Toast.makeText(this, "Unable to sign in. Please try again.", Toast.LENGTH_SHORT).show();
            return;
        }
        UserData userData = (UserData) modelData;
        if (userData.getRc() != 0) {
            Toast.makeText(this, TextUtils.isEmpty(userData.getRm()) ? "Invalid e-mail or password." : userData.getRm(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isPasswordGiven) {
            if (TextUtils.isEmpty(userData.getPassword())) {
                Intent intent = new Intent(this, UpdatePasswordActivity.class);
                intent.putExtra("user_email", email);
                intent.putExtra("user_data", userData);
                startActivity(intent);
                finish();
            } else {
                etPassword.setError("Please enter your password.");
            }
            return;
        }
        storeUser(userData, "0");
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Saves the signed-in user the way every sign-in path does, and registers for push.
     */
    static void storeUser(UserData userData, String loginType) {
        DataManager dataManager = DataManager.getInstance();
        dataManager.setString("key_uid", userData.getUserId());
        dataManager.setString("key_user_role", userData.getRoleLabel());
        dataManager.setString("key_first_name", userData.getFirstName());
        dataManager.setString("key_last_name", userData.getLastName());
        if (!TextUtils.isEmpty(userData.getEmail())) {
            dataManager.setString("key_email", userData.getEmail());
        }
        dataManager.setString("key_login_type", loginType);
        dataManager.setBoolean("key_first_visit", true);
        Constants.GroupUID = dataManager.getString("key_uid", null);
        ApplicationController.isPushCheckDone = false;
        MirivexFCMInstanceIDService.doPushRegistration();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OTHER_SIGNIN && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
