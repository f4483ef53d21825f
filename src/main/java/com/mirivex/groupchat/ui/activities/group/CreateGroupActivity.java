/*
 * Collects a group name, a group code and, for some users, a contact email, checks them, and sends
 * a create request to the group feed. Text and focus listeners on the name and code fields keep
 * four flags, and showImages turns them into the icon beside each field. That icon clears the
 * field when it has text and opens a help dialog when it is empty. The create button hides the
 * keyboard, checks connectivity and checkValidation, copies the inputs into fields, and then
 * createGroup sends the request. onGsonReceived either shows the server's message or opens
 * GroupWelcomeActivity with the returned Group and finishes with RESULT_OK. The is_teamreach
 * resource flag and the stored user role decide whether the email is shown, validated and sent.
 */
package com.mirivex.groupchat.ui.activities.group;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.Validation;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupActivity extends BaseFrameActivity implements OnGsonRetreivedListener, View.OnClickListener, TextWatcher, View.OnFocusChangeListener {

    private LinearLayout layoutEmail;
    private TextView tvGroupName;
    private TextView tvGroupId;
    private EditText etGroupName;
    private EditText etGroupId;
    private ImageView ivGnInfo;
    private ImageView ivGiInfo;
    private View btnCreate;
    private TextView tvTerms;
    private EditText etEmail;
    /**
     * Holds the empty Group handed to the download task, then the parsed Group once onGsonReceived
     * runs.
     */
    private Group group = null;
    /**
     * Text and focus state of the name and code fields. showImages draws the icons from all four
     * flags, and the icon clicks read the two text flags.
     */
    private boolean isNameHasText = false;
    private boolean isCodeHasText = false;
    private boolean isNameHasFocus = false;
    private boolean isCodeHasFocus = false;
    private String groupName;
    private String groupId;
    private String email;
    /**
     * Set twice in initView, first from mPrefs and then from DataManager. The second value is the
     * one that onClick, checkValidation and createGroup compare.
     */
    private String userRole;
    private ImageButton commonTopbarLeftarrow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_create_group_layout);
        setActivityTitle("Create Group");
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        titleTextView.setText("Create Group");
        // createGroup shows the shared progress bar and onGsonReceived hides it, so each resume
        // starts with it hidden.
        progressBar.setVisibility(View.GONE);
    }

    private void initView() {
        commonTopbarLeftarrow = (ImageButton) findViewById(R.id.common_topbar_leftarrow);
        layoutEmail = (LinearLayout) findViewById(R.id.layout_email);
        tvGroupName = (TextView) findViewById(R.id.tv_group_name);
        tvGroupId = (TextView) findViewById(R.id.tv_group_id);
        etGroupName = (EditText) findViewById(R.id.et_group_name);
        etGroupId = (EditText) findViewById(R.id.et_group_id);

        ivGnInfo = (ImageView) findViewById(R.id.iv_gn_info);
        ivGiInfo = (ImageView) findViewById(R.id.iv_gi_info);
        btnCreate = findViewById(R.id.btn_create);
        tvTerms = (TextView) findViewById(R.id.tv_terms);
        etEmail = (EditText) findViewById(R.id.et_email);
        userRole = mPrefs.getString("key_user_role", "");

        // Both fields share this activity as their TextWatcher. afterTextChanged re-reads both
        // fields whichever one fired, so one listener covers both.
        etGroupName.addTextChangedListener(this);
        etGroupId.addTextChangedListener(this);

        etGroupName.setOnFocusChangeListener(this);
        etGroupId.setOnFocusChangeListener(this);

        tvGroupName.setOnClickListener(this);
        tvGroupId.setOnClickListener(this);
        ivGnInfo.setOnClickListener(this);
        ivGiInfo.setOnClickListener(this);
        btnCreate.setOnClickListener(this);

        // The role only matters when is_teamreach is false. Faculty/staff users get no email field
        // because their stored email is used. Everyone else types one, and their edits also run
        // afterTextChanged.
        if (!getResources().getBoolean(R.bool.is_teamreach)) {
            if (userRole.equalsIgnoreCase(getString(R.string.faculty_staff))) {
                layoutEmail.setVisibility(View.GONE);
            } else {
                layoutEmail.setVisibility(View.VISIBLE);
                etEmail.addTextChangedListener(this);
            }
            // While isGroupFlagOn is set, the terms text is hidden.
            if (ApplicationController.isGroupFlagOn) {
                findViewById(R.id.tv_terms).setVisibility(View.GONE);
            } else
                findViewById(R.id.tv_terms).setVisibility(View.VISIBLE);
        }
        // Hides the base class's back and forward controls and shows this layout's own left arrow
        // instead.
        backwardTextView.setVisibility(View.GONE);
        leftarrow.setVisibility(View.GONE);
        forwardButton.setVisibility(View.GONE);
        commonTopbarLeftarrow.setVisibility(View.VISIBLE);

        // Repeats the role-based visibility using the role stored in DataManager. Because this
        // pass runs last, its result is what the user sees.
        userRole = DataManager.getInstance().getString("key_user_role", "");
        if (!getResources().getBoolean(R.bool.is_teamreach)) {

            if (userRole.equalsIgnoreCase(getString(R.string.faculty_staff))) {
                layoutEmail.setVisibility(View.GONE);
            } else {
                layoutEmail.setVisibility(View.VISIBLE);
            }
            if (ApplicationController.isGroupFlagOn) {
                tvTerms.setVisibility(View.GONE);
            } else
                tvTerms.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_group_name:
                showPopup("Group Name", "Please enter an easy to remember and meaningful name for your Group");
                break;
            case R.id.tv_group_id:
                showPopup("Group Code", "Group Code is an easy way for your members to find and access the group.  You will need to share this code" +
                        " with anyone who would like to join the group.\n" + "We recommend the Group Code be short and meaningful.  For example \"vball2020\"");
                break;
            // The same icon clears the name when it has text and explains the field when it is
            // empty, matching the icon showImages draws.
            case R.id.iv_gn_info:
                if (isNameHasText)
                    etGroupName.setText("");
                else
                    showPopup("Group Name", "Please enter an easy to remember and meaningful name for your Group");
                break;
            case R.id.iv_gi_info:
                if (isCodeHasText)
                    etGroupId.setText("");
                else
                    showPopup("Group Code", "Group Code is an easy way for your members to find and access the group.  You will need to share this code" +
                            " with anyone who would like to join the group.\n" + "We recommend the Group Code be short and meaningful.  For example \"vball2020\"");
                break;
            case R.id.btn_create:
                InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden on every tap, even when there is no connection or
                // validation fails and nothing is sent.
                imm.hideSoftInputFromWindow(etGroupId.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                if (Constants.isInternetAvailable()) {
                    if (checkValidation()) {
                        groupName = etGroupName.getText()
                                .toString();
                        groupId = etGroupId.getText()
                                .toString();
                        // The email comes from the stored key_email for is_teamreach builds and
                        // for faculty/staff users, and from the field otherwise. createGroup only
                        // sends it in that last case.
                        if (!getResources().getBoolean(R.bool.is_teamreach)) {
                            if (userRole.equalsIgnoreCase(getString(R.string.faculty_staff))) {
                                email = DataManager.getInstance().getString("key_email", "");
                            } else {
                                email = etEmail.getText()
                                        .toString();
                            }
                        } else
                            email = DataManager.getInstance().getString("key_email", "");
                        // createGroup reads groupName, groupId and email, so it must run after
                        // they are set here.
                        createGroup();
                    }
                } else

                {
                    Toast.makeText(getApplicationContext(), "No Internet Connection, try later.", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads both fields rather than the changed Editable, so each flag stays correct whichever
        // watched field changed.
        String name = etGroupName.getText().toString();
        String code = etGroupId.getText().toString();
        // Each branch updates one flag and redraws both icons, so one edit can call showImages
        // twice.
        if (name == null || name.isEmpty()) {
            isNameHasText = false;
            showImages();
        } else if (name != null && !name.isEmpty()) {
            isNameHasText = true;
            showImages();
        }

        if (code == null || code.isEmpty()) {
            isCodeHasText = false;
            showImages();
        } else if (code != null && !code.isEmpty()) {
            isCodeHasText = true;
            showImages();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the name and code fields register this listener. The email field keeps no focus
        // flag and has no icon.
        switch (v.getId()) {
            case R.id.et_group_name:
                if (hasFocus) {
                    isNameHasFocus = true;
                    showImages();
                } else {
                    isNameHasFocus = false;
                    showImages();
                }
                break;
            case R.id.et_group_id:
                if (hasFocus) {
                    isCodeHasFocus = true;
                    showImages();
                } else {
                    isCodeHasFocus = false;
                    showImages();
                }
                break;
        }
    }

    @Override
    public void onGsonReceived(Object modelData, int statusCode) {
        progressBar.setVisibility(View.GONE);
        if (statusCode == 200 && modelData != null) {
            group = (Group) modelData;
            if (group.getRc() == 1) {
                Toast.makeText(this, group.getRm(), Toast.LENGTH_SHORT).show();
            } else {
                // Passes the Group as "key_group", which GroupWelcomeActivity reads as a
                // parcelable. RESULT_OK is set before finishing so that GroupWelcome, which
                // started this screen for SELECT_GROUP, moves on to the group list.
                Intent intent = new Intent(this, GroupWelcomeActivity.class);
                intent.putExtra("key_group", group);
                startActivity(intent);
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Runs every check instead of stopping at the first failure, so each Validation call sees its
     * field. It returns false if any check fails. The email is checked only when that field is
     * shown.
     */
    private boolean checkValidation() {
        boolean ret = true;
        if (!Validation.hasText(etGroupName))
            ret = false;
        if (!Validation.hasText(etGroupId))
            ret = false;
        if (!getResources().getBoolean(R.bool.is_teamreach)) {
            if (!userRole.equalsIgnoreCase(getString(R.string.faculty_staff)))
            if (!Validation.isEmailAddress(etEmail, true))
                ret = false;
        }

        if (!Validation.isGroupId(etGroupId, true))
            ret = false;

        return ret;
    }

    private void createGroup() {

        progressBar.setVisibility(View.VISIBLE);
        // If no uid is stored, "0" is sent.
        String uid = DataManager.getInstance().getString("key_uid", "0");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
        parameters.add(new BasicNameValuePair("action", "create"));
        parameters.add(new BasicNameValuePair("platform", "android"));
        parameters.add(new BasicNameValuePair("gi", groupId));
        parameters.add(new BasicNameValuePair("gn", groupName));
        parameters.add(new BasicNameValuePair("token", FeedSecurity.getToken()));
        // The email is added under the same condition that shows the email field.
        if (!getResources().getBoolean(R.bool.is_teamreach)) {
            if (!userRole.equalsIgnoreCase(getString(R.string.faculty_staff)))
                parameters.add(new BasicNameValuePair("se", email));
        }
        parameters.add(new BasicNameValuePair("uid", uid));
        String url = Constants.buildFeedUrl(this, R.string.create_group_feed, parameters);

        group = new Group();
        // The parsed Group.class result comes back through onGsonReceived, because this activity
        // is passed as the listener.
        DownloadOrRetreiveTask task = new DownloadOrRetreiveTask(this, "create_group", null, "create_group", url,
                group, Group.class, true, this);
        task.execute();
    }

    private void showPopup(String title, String message) {
        // Any exception while building or showing the dialog is printed and swallowed, so the
        // click handler carries on.
        try {
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title)
                    .setMessage(message)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Text always gives the clear icon, whether or not the field has focus. An empty focused field
     * gets the info icon, and an empty unfocused field gets none. For example, typing "abc" and
     * moving to another field keeps the clear icon, while emptying the field and leaving it
     * removes the icon.
     */
    private void showImages() {
        if (isNameHasFocus && isNameHasText) {
            ivGnInfo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.group_text_clear));
        } else if (isNameHasFocus && !isNameHasText) {
            ivGnInfo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.group_info));
        } else if (!isNameHasFocus && isNameHasText) {
            ivGnInfo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.group_text_clear));
        } else if (!isNameHasFocus && !isNameHasText) {
            ivGnInfo.setImageDrawable(null);
        }

        if (isCodeHasFocus && isCodeHasText) {
            ivGiInfo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.group_text_clear));
        } else if (isCodeHasFocus && !isCodeHasText) {
            ivGiInfo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.group_info));
        } else if (!isCodeHasFocus && isCodeHasText) {
            ivGiInfo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.group_text_clear));
        } else if (!isCodeHasFocus && !isCodeHasText) {
            ivGiInfo.setImageDrawable(null);
        }
    }
}
