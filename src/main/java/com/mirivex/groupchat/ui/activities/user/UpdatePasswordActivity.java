/*
 * Lets a user set a new password by typing it twice, sends it with their user id to a server feed,
 * and on success stores the returned profile and opens the group list. onCreate builds the screen,
 * reads the email and user data from the launching intent, and calls initEmailLayout to wire the
 * submit button to onClick. onClick hides the keyboard, checks connectivity and calls
 * submitResetRequest, which validates the input and starts a DownloadOrRetreiveTask. The task
 * reports back through onGsonReceived, which hides the progress bar shown before the request and
 * saves the profile through DataManager.
 */
package com.mirivex.groupchat.ui.activities.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.UserData;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.fcm.MirivexFCMInstanceIDService;

import java.util.ArrayList;

public class UpdatePasswordActivity extends BaseFrameActivity implements OnGsonRetreivedListener, View.OnClickListener {

    private EditText etNewPass;
    private EditText etVerifyPass;
    private TextView loginMessage;
    /**
     * Read from the "user_email" extra and shown in the login message; stays null if the intent
     * carries no extras.
     */
    private String email;
    /**
     * Read from the "user_data" extra; its user id is sent as the "uid" parameter of the update
     * request.
     */
    private UserData userData = null;

    /**
     * Container of the password form, made visible in initEmailLayout.
     */
    private View viewEmail;
    private View tvSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The is_teamreach flag picks how the layout is attached: setContentView with the top bar
        // background cleared, or the base class's setContentPane with header_layout hidden.
        if(getResources().getBoolean(R.bool.is_teamreach)) {
            setContentView(R.layout.groupchat_update_password);
            findViewById(R.id.common_topbar_layout).setBackgroundDrawable(null);
        } else {
            setContentPane(R.layout.groupchat_update_password);
            findViewById(R.id.header_layout).setVisibility(View.GONE);
        }

        ImageView ivBackground = (ImageView) findViewById(R.id.iv_bg);
        ImageView ivGroupWelcome = (ImageView) findViewById(R.id.iv_group_welcome);

        // The same flag picks the background drawable and the welcome image.
        if(getResources().getBoolean(R.bool.is_teamreach)) {
            Drawable drawable = ContextCompat.getDrawable(UpdatePasswordActivity
                    .this, R.drawable.teamreach_groups_background);
            ivBackground.setBackgroundDrawable(drawable);
            ivGroupWelcome.setImageResource(R.drawable.group_icon);
        } else {
            Drawable drawable = ContextCompat.getDrawable(UpdatePasswordActivity
                    .this, R.drawable.groups_background);
            ivBackground.setBackgroundDrawable(drawable);
            ivGroupWelcome.setImageResource(R.drawable.denali_groupchat_header);
        }

        ((TextView)findViewById(R.id.common_topbar_title)).setText("Login");
        viewEmail = findViewById(R.id.layout_email_login);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            email = extras.getString("user_email");
            userData = extras.getParcelable("user_data");
        }

        // Must run after viewEmail is found and email is read, because it makes that view visible
        // and puts the email in the message text.
        initEmailLayout();
        ApplicationController.sendTrackerAppScreen(this, this
                .getClass().getSimpleName());
    }

    /**
     * Init Email password layout.
     */
    private void initEmailLayout() {
        viewEmail.setVisibility(View.VISIBLE);
        loginMessage = (TextView) findViewById(R.id.tv_login_message);
        etNewPass = (EditText) findViewById(R.id.et_new_password);
        etVerifyPass = (EditText) findViewById(R.id.et_verify_password);

        tvSubmit = findViewById(R.id.tv_submit);
        // The newline puts the email on its own line under the prompt.
        loginMessage.setText("Set Password for\n" + email);

        tvSubmit.setOnClickListener(this);
    }

    /**
     * Handles the on click event of button click.
     */
    @Override
    public void onClick(View view) {

        // Hide Keyboard.
        if (getCurrentFocus() != null) {
            // Hides the keyboard from the focused view's window before any toast or request, so
            // the result stays visible.
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // Only the submit view is handled here; clicks on any other view only hide the keyboard.
        if (view.getId() == R.id.tv_submit) {
            // Check if internet is available or not.
            if (Constants.isInternetAvailable()) {
                submitResetRequest();
            } else {
                Toast.makeText(this, "Please connect to Internet.", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Submits a password reset request
     */
    private void submitResetRequest() {
        // Both fields must be non-empty and exactly equal, case included; for example "abc" and
        // "abc " are rejected as not matching and no request is sent.
        String password = etNewPass.getText().toString();
        String verifyPassword = etVerifyPass.getText().toString();

        // Validate the string.
        if (password.isEmpty() || verifyPassword.isEmpty()) {
            Toast.makeText(context, "Please fill all fields.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!password.equals(verifyPassword)) {
            Toast.makeText(context, "Password do not match.", Toast.LENGTH_SHORT).show();
            return;
        }

        // The user id and the new password go in as "uid" and "p"; buildFeedUrl combines them with
        // the group_member_update_password string resource to form the request URL.
        ArrayList<NameValuePair> paramList = new ArrayList<>();
        paramList.add(new BasicNameValuePair("uid", userData.getUserId()));
        paramList.add(new BasicNameValuePair("p", password));

        String feedUrl = Constants.buildFeedUrl(this, R.string.group_member_update_password, paramList);

        // This activity is passed as both the context and the listener, so the parsed UserData
        // arrives in onGsonReceived.
        DownloadOrRetreiveTask downloadOrRetreiveTask = new DownloadOrRetreiveTask(this,
                "group_chats", null, "group_chats",
                feedUrl, new UserData(), UserData.class, true, this);

        // Shown before execute and hidden again in onGsonReceived.
        progressBar.setVisibility(View.VISIBLE);
        downloadOrRetreiveTask.execute();
    }

    @Override
    public void onGsonReceived(Object modelData, int statusCode) {
        // Hidden for every status code, so a failed request does not leave the spinner running.
        progressBar.setVisibility(View.GONE);

        // Only status 200 is handled; any other status ends here with no message to the user.
        if(statusCode == 200) {
            UserData userData = (UserData) modelData;

            // An rc of 0 is treated as success; this local userData is the server's response and
            // shadows the field that came from the intent.
            if (userData != null && userData.getRc() == 0) {
                DataManager.getInstance().setString("key_uid", userData.getUserId());
                DataManager.getInstance().setString("key_user_role", userData.getRoleLabel());

                DataManager.getInstance().setString("key_first_name", userData.getFirstName());
                DataManager.getInstance().setString("key_last_name", userData.getLastName());

                // The email is stored only when the response has a non-empty one, so an earlier
                // saved "key_email" is otherwise kept.
                if (userData.getEmail() != null && !TextUtils.isEmpty(userData.getEmail())) {
                    DataManager.getInstance().setString("key_email", userData.getEmail());
                }

                // GroupUID is read back from DataManager right after the uid was stored, so it
                // holds the id from this response.
                DataManager.getInstance().setBoolean("key_first_visit", true);
                Constants.GroupUID = DataManager.getInstance().getString(
                        "key_uid", null);

                //Do push registration
                ApplicationController.isPushCheckDone = false;
                MirivexFCMInstanceIDService.doPushRegistration();

                Intent intent = new Intent(UpdatePasswordActivity.this, GroupListActivity.class);
                // CLEAR_TOP plus finish removes this screen, so Back from the group list does not
                // return to the password form.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(context, "Update password failed, Please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
