package com.mirivex.groupchat.ui.activities.user;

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
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.DeviceUuidFactory;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Login settings: switches the signed-in account to e-mail and password sign in (login type "0")
 * through the login-settings feed. RESULT_OK once the server accepted it.
 */
public class EmailSinginActivity extends BaseFrameActivity implements OnGsonRetreivedListener, View.OnClickListener {

    private EditText etEmail;
    private EditText etPassword;
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_email_login);
        setActivityTitle("Login Settings");
        progressBar.setVisibility(View.GONE);
        etEmail = (EditText) findViewById(R.id.et_email);
        etPassword = (EditText) findViewById(R.id.et_password);
        etEmail.setText(DataManager.getInstance().getString("key_email", ""));
        ((TextView) findViewById(R.id.tv_login_message)).setText("Sign in with your e-mail address and a password from now on.");
        findViewById(R.id.tv_other_signin).setVisibility(View.GONE);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.tv_submit) {
            return;
        }
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        email = etEmail.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (email.isEmpty() || !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            etEmail.setError("Please enter a valid e-mail address.");
            return;
        }
        if (password.isEmpty()) {
            etPassword.setError("Please enter a password.");
            return;
        }
        if (!Constants.isInternetAvailable()) {
            Toast.makeText(this, "Please connect to Internet.", Toast.LENGTH_SHORT).show();
            return;
        }
        DataManager dataManager = DataManager.getInstance();
        String deviceId = new DeviceUuidFactory(this).getDeviceUuid();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("i", getString(R.string.instanceName)));
        params.add(new BasicNameValuePair("uid", dataManager.getString("key_uid", "")));
        params.add(new BasicNameValuePair("d", deviceId != null ? deviceId : ""));
        params.add(new BasicNameValuePair("lf", "0"));
        params.add(new BasicNameValuePair("fn", dataManager.getString("key_first_name", "")));
        params.add(new BasicNameValuePair("ln", dataManager.getString("key_last_name", "")));
        params.add(new BasicNameValuePair("e", email));
        params.add(new BasicNameValuePair("p", password));
        String url = Constants.buildFeedUrl(this, R.string.group_member_login_settings, params);
        progressBar.setVisibility(View.VISIBLE);
        new DownloadOrRetreiveTask(this, "login_settings", null, "login_settings", url, new Group(),
                Group.class, true, this).execute();
    }

    @Override
    public void onGsonReceived(Object modelData, int statusCode) {
        progressBar.setVisibility(View.GONE);
        if (statusCode != 200 || modelData == null) {
            Toast.makeText(this, "Please try again.", Toast.LENGTH_SHORT).show();
            return;
        }
        Group group = (Group) modelData;
        if (group.getRc() == 0) {
            DataManager.getInstance().setString("key_email", email);
            DataManager.getInstance().setString("key_login_type", "0");
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(this, TextUtils.isEmpty(group.getRm()) ? "Please try again." : group.getRm(), Toast.LENGTH_SHORT).show();
        }
    }
}
