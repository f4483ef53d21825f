/*
 * Shows and edits one member's settings for a single group, keeping a copy of the group's config
 * in GroupDB and posting changes to the group settings feed. On resume, loadData shows the stored
 * config through setView and starts a background refresh (update type 7), whose success calls
 * setView again; with nothing stored, retrieveData fetches the config and onGsonReceived saves it
 * before setView. Checkbox changes, picker results and the Save text all end in
 * UpdateGroupSettingsTask, whose submitRequest builds the full form from the views, mGroupConfig
 * and the silence fields that getSilenceUntil fills. Leaving goes through a confirmation dialog,
 * then LeaveGroupTask, which deletes the local group and returns to the group list.
 */
package com.mirivex.groupchat.ui.activities.setting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.Picasso;
import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupConfig;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.services.BackgroundUpdateIntentService;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.ui.activities.message.MessageResponsesActivity;
import com.mirivex.groupchat.ui.custom.CircleTransform;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.NetworkUtils;
import com.mirivex.groupchat.utilities.Utils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Also serves as the click listener for the silence row, the administrators link, the leave
 * button, the advanced link and the top bar Save text, and as the TextWatcher for the role field.
 */
public class GroupMemberSettingsActivity extends BaseFrameActivity implements View.OnClickListener, OnGsonRetreivedListener,
        TextWatcher {
    public String mCurrentPhotoPath = null;
    /**
     * Their checked state, not a GroupConfig field, is what submitRequest sends as n and en, so
     * setView must set them from the config before any update is posted.
     */
    private CheckBox chkPushNotification, chkEmailNotification;
    private Context mContext;
    /**
     * The name and code fields are disabled below but their text is still sent as gn and gi in
     * every settings request.
     */
    private EditText etName, etUserRole, etGroupCode;
    /**
     * Parcelable read from key_group_members; its group id keys the database lookups and the
     * config feed, and it is forwarded to child screens and the background service.
     */
    private GroupMember groupMember;
    private TextView tvEdit;
    /**
     * LeaveGroupTask reads this field, not its task parameter, to choose its toast text, so it
     * must be set before that task runs.
     */
    private String action;

    private ImageView ivImage;
    private String imgBase64String;
    private String messageResponse = "Allow All to Message";
    private View layoutAvailableHours, btnLeaveGroup;
    private TextView tvAdvanced;
    private TextView tvSilence;
    /**
     * Label of the current silence choice, such as "3 Days"; submitRequest turns it back into a
     * code. notifications holds the push flag as "1" or "0" once a request is built.
     */
    private String silence = "Off", notifications;
    /**
     * Epoch milliseconds when silence ends, or -1 for Off and Always; written by getSilenceUntil
     * and sent as sit.
     */
    private long silenceUntil = -1;
    /**
     * Readable form of silenceUntil for the label; empty whenever silenceUntil is -1.
     */
    private String dateUntil = "";
    private BackgroundUpdateResultReceiver mResultReceiver;
    TextView tvFrom;
    TextView tvTo;
    private LinearLayout layoutSilence;
    /**
     * Tracks whether the role text differs from the stored alias names; onTextChanged uses it to
     * show or hide Save.
     */
    private boolean enableSave = false;
    private GroupDB db;

    /**
     * Starts empty so onResume can tell by its group id that nothing is loaded yet; later replaced
     * by the database copy, the feed result or the Advanced screen's result.
     */
    private GroupConfig mGroupConfig = new GroupConfig();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_member_group_settings);
        // The Handler is made on the main thread here, so onReceiveResult runs on the UI thread,
        // where setView may touch views.
        mResultReceiver = new BackgroundUpdateResultReceiver(new Handler());
        db = GroupDB.getInstance();

        mContext = this;
        titleTextView.setText("Group Settings");
        backwardTextView.setVisibility(View.GONE);
        forwardTextView.setVisibility(View.GONE);
        titleTextView.setGravity(Gravity.CENTER);

        // Every load, the tracker call below and the child screens dereference this member, so the
        // screen needs this extra.
        groupMember = getIntent().getParcelableExtra("key_group_members");

        layoutAvailableHours = findViewById(R.id.layout_available_hours);
        layoutSilence = (LinearLayout) findViewById(R.id.layout_silence);
        ivImage = (ImageView) findViewById(R.id.iv_image);
        etName = (EditText) findViewById(R.id.tv_name);
        etGroupCode = (EditText) findViewById(R.id.et_group_code);
        etUserRole = (EditText) findViewById(R.id.et_user_role);
        tvEdit = (TextView) findViewById(R.id.tv_edit);
        tvSilence = (TextView) findViewById(R.id.tv_silence);
        tvAdvanced = (TextView) findViewById(R.id.tv_advanced);
        btnLeaveGroup = findViewById(R.id.btn_leave_group);
        chkPushNotification = (CheckBox) findViewById(R.id.chk_push_notification);
        chkEmailNotification = (CheckBox) findViewById(R.id.chk_email_notification);
        tvTo = (TextView) findViewById(R.id.tv_to);
        tvFrom = (TextView) findViewById(R.id.tv_from);

        // The group name and code are read only here; only the role field is editable on this
        // screen.
        tvEdit.setVisibility(View.GONE);
        etName.setEnabled(false);
        etGroupCode.setEnabled(false);

        // The top bar Save text is not wired here; onTextChanged attaches its listener only while
        // the role has changed.
        layoutSilence.setOnClickListener(this);
        findViewById(R.id.tv_administrators).setOnClickListener(this);
        btnLeaveGroup.setOnClickListener(this);
        tvAdvanced.setOnClickListener(this);

        titleTextView.setText("Group Settings");

        ApplicationController.sendTrackerAppScreen(this, String.format(Constants.GA_GROUP_SETTINGS_SCREEN, groupMember.getGroupId(), groupMember.getName()));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while mGroupConfig has no group id, so coming back from a child screen after
        // a load does not reload.
        if (TextUtils.isEmpty(mGroupConfig.getGroupId()))
            loadData();
    }

    private void loadData() {
        // Load data from database else from web.
        GroupConfig config = db.getGroupSettings(groupMember.getGroupId());
        // If data exists, load it
        if (config != null) {
            mGroupConfig = config;
            progressBar.setVisibility(View.GONE);
            setView();
            // Always check for the latest data
            startBackgroundUpdateService(7);
        } else {
            // If internet available retrieve data from server.
            if (Constants.isInternetAvailable())
                retrieveData();
            else
                Toast.makeText(this, "No internet Connection.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Any exception thrown in a branch is printed and that click is dropped instead of closing
        // the screen.
        try {
            if (v.getId() == R.id.btn_leave_group) {
                if (Constants.isInternetAvailable()) {
                    // Kept in the field as well as passed on, because LeaveGroupTask's result
                    // handling reads the field.
                    action = "delete";
                    leaveDeleteConfirmation(action);
                } else
                    Toast.makeText(this, "Internet connection is not available.", Toast.LENGTH_SHORT).show();
            } else if (v.getId() == R.id.tv_administrators) {
                // A role id of "5" gets a toast instead of the administrators screen; any other
                // role opens it with the config and member attached.
                if (mGroupConfig.getRoleId().equals("5"))
                    Toast.makeText(mContext, "You don't have authority to add new members or edit any members.", Toast.LENGTH_SHORT).show();
                else {
                    Intent intent = new Intent(this, AdministratorsActivity.class);
                    intent.putExtra("key_group_config", mGroupConfig);
                    intent.putExtra("key_group_members", groupMember);
                    startActivity(intent);
                }
            } else if (v.getId() == R.id.common_topbar_righttext) {
                if (Constants.isInternetAvailable())
                    new UpdateGroupSettingsTask().execute();
                else {
                    // Offline, the screen closes and the edited role is not kept.
                    Toast.makeText(this, "Internet connection not available.", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else if (v.getId() == R.id.layout_silence) {
                if (mGroupConfig != null) {
                    String header = "Off";
                    // Same code-to-label mapping as getSilenceHeader, so the picker opens on the
                    // stored choice; for example code "2" pre-selects "3 Days".
                    if (mGroupConfig.getSilenceType().equals("0"))
                        header = "Off";
                    else if (mGroupConfig.getSilenceType().equals("1"))
                        header = "End of Day";
                    else if (mGroupConfig.getSilenceType().equals("2"))
                        header = "3 Days";
                    else if (mGroupConfig.getSilenceType().equals("3"))
                        header = "1 Week";
                    else if (mGroupConfig.getSilenceType().equals("4"))
                        header = "1 Month";
                    else if (mGroupConfig.getSilenceType().equals("5"))
                        header = "3 Months";
                    else if (mGroupConfig.getSilenceType().equals("6"))
                        header = "Always";

                    Intent intent = new Intent(this, MessageResponsesActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("selected_value", header);
                    // Request code 18 is matched in onActivityResult, which reads the chosen label
                    // back from selected_value.
                    startActivityForResult(intent, 18);
                }
                else
                    showSnackBar("Something went wrong, try later.");
            } else if (v.getId() == R.id.tv_advanced) {
                // The Advanced screen gets the current config and may return an edited one under
                // request code 23, which replaces mGroupConfig and is posted at once.
                Intent intent = new Intent(this, AdvancedActivity.class);
                intent.putExtra("key_group_members", groupMember);
                intent.putExtra("key_group_config", mGroupConfig);
                startActivityForResult(intent, 23);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the config feed URL from the instance name, user id and group id and fetches it as a
     * GroupConfig; the parsed object comes back in onGsonReceived on this activity.
     */
    private void retrieveData() {
        progressBar.setVisibility(View.VISIBLE);
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
        parameters.add(new BasicNameValuePair("uid", Constants.GroupUID));
        parameters.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
        String url = Constants.buildFeedUrl(mContext, R.string.group_config_feed, parameters);
        new DownloadOrRetreiveTask(mContext,
                "group_config",
                null,
                "group_config",
                url,
                mGroupConfig,
                GroupConfig.class,
                true,
                this).execute();
    }

    /**
     * Called when Json is received.
     */

    @Override
    public void onGsonReceived(Object modelData, int statusCode)
    {

        // A null result only hides the progress bar and leaves the screen empty.
        progressBar.setVisibility(View.GONE);
        if (modelData != null)
        {
            mGroupConfig = ((GroupConfig) modelData);
            // rc 0 means success; any other rc shows the server message rm and closes the screen.
            if (mGroupConfig.getRc() == 0)
            {
                // Must come before setView, which reads the config from GroupDB rather than from
                // mGroupConfig.
                db.addGroupSettings(mGroupConfig);
                setView();
            } else
            {
                Toast.makeText(mContext, mGroupConfig.getRm(), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Fills the views from the database copy of the config. Checkbox listeners are cleared first
     * so that setting checked states from stored values does not look like a user change and post
     * an update; they are attached again at the end. With no stored row, views keep their current
     * values but listeners are still attached.
     */
    private void setView() {
        chkPushNotification.setOnCheckedChangeListener(null);
        chkEmailNotification.setOnCheckedChangeListener(null);
        GroupConfig config = db.getGroupSettings(groupMember.getGroupId());
        if (config != null) {
            mGroupConfig = config;
            etName.setText(config.getName());
            etGroupCode.setText(mGroupConfig.getGroupIdentifier());
            if (!TextUtils.isEmpty(mGroupConfig.getAliasRoleNames()))
                etUserRole.setText(mGroupConfig.getAliasRoleNames());
            Picasso.with(mContext)
                    .load(mGroupConfig.getIcon())
                    .placeholder(R.drawable.imageprogress)
                    .resize(Constants.bigProfile, Constants.bigProfile)
                    .centerInside()
                    .transform(new CircleTransform())
                    .into(ivImage);

            // For example "3" gives "Allow All to Comment"; an empty code gives "None", and a code
            // outside 0, 1, 3 and 4 keeps the previous label.
            if (!TextUtils.isEmpty(mGroupConfig.getIsDirectRepliesOn())) {
                if (mGroupConfig.getIsDirectRepliesOn().equals("0"))
                    messageResponse = "None";
                else if (mGroupConfig.getIsDirectRepliesOn().equals("1"))
                    messageResponse = "Allow Direct Replies";
                else if (mGroupConfig.getIsDirectRepliesOn().equals("3"))
                    messageResponse = "Allow All to Comment";
                else if (mGroupConfig.getIsDirectRepliesOn().equals("4"))
                    messageResponse = "Allow All to Message";
            } else
                messageResponse = "None";


            // Stored times are shown upper-cased, so "9:00 am" shows as "9:00 AM".
            tvTo.setText(config.getEndTime().toUpperCase());
            tvFrom.setText(config.getStartTime().toUpperCase());
            // Only "1" checks a box; any other value leaves it unchecked.
            if (mGroupConfig.getIsNotificationsOn().equals("1"))
                chkPushNotification.setChecked(true);
            else
                chkPushNotification.setChecked(false);
            if (mGroupConfig.getIsGroupUserEmailNotificationsOn().equals("1"))
                chkEmailNotification.setChecked(true);
            else
                chkEmailNotification.setChecked(false);
            // The label and end date are rebuilt from the stored code, and getSilenceUntil
            // measures from now: code "2" opened at 10:00 shows an end three days later at 10:00,
            // whenever the silence was first chosen.
            silence = getSilenceHeader(mGroupConfig.getSilenceType());
            getSilenceUntil(mGroupConfig.getSilenceType());
            tvSilence.setVisibility(View.VISIBLE);
            // Codes with an end show "until" plus the date; Off and Always have an empty date and
            // show the label itself.
            if (dateUntil != null && !dateUntil.isEmpty())
                tvSilence.setText("until " + dateUntil);
            else
                tvSilence.setText(silence);
        }

        // Attached after the role text is set, so that first fill does not reach onTextChanged.
        etUserRole.addTextChangedListener(this);

        // Turning the box on posts the whole settings form at once; submitRequest reads the new
        // checked state.
        chkPushNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean isChecked) {
                try {
                    // Turning a box off sends the update only when Ok is pressed. Dismissing this
                    // dialog checks the box again and sends nothing.
                    if (!isChecked) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setOnCancelListener(Utils.checkAgainOnCancel(compoundButton, this));
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                updateGroupSettings();
                            }
                        });
                        builder.setMessage("You will no longer be able to receive notifications for this group while Notifications is turned off.");
                        builder.create().show();
                    } else
                        updateGroupSettings();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Same flow as the push box; its state goes out as en.
        chkEmailNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean isChecked) {
                try {
                    if (!isChecked) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setOnCancelListener(Utils.checkAgainOnCancel(compoundButton, this));
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                updateGroupSettings();
                            }
                        });
                        builder.setMessage("You will no longer be able to receive notification for this group while email notification is turned off.");
                        builder.create().show();
                    } else
                        updateGroupSettings();


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Save shows only when the role text is non-empty and differs from the stored alias names. An
     * empty field leaves enableSave as it was, so changing "Coach" to "Coac" shows Save and
     * clearing the text keeps it shown. While Save shows, the back text replaces the left arrow.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String userRole = etUserRole.getText().toString();
        if (!TextUtils.isEmpty(userRole))
            enableSave = !userRole.equals(mGroupConfig.getAliasRoleNames());
        if (enableSave) {
            forwardTextView.setVisibility(View.VISIBLE);
            forwardTextView.setText("Save");
            forwardTextView.setOnClickListener(this);

            backwardTextView.setVisibility(View.VISIBLE);
            leftarrow.setVisibility(View.GONE);
        } else {
            forwardTextView.setVisibility(View.GONE);
            forwardTextView.setOnClickListener(null);

            backwardTextView.setVisibility(View.GONE);
            leftarrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results return here, so nothing below is posted for them.
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            // An empty or missing choice falls back to "Allow Direct Replies".
            messageResponse = data.getStringExtra("selected_value");
            if (messageResponse == null || messageResponse.isEmpty())
                messageResponse = "Allow Direct Replies";
        } else if (resultCode == Activity.RESULT_OK) {
            // Code 101 only stores the new times on mGroupConfig and returns before the post at
            // the end, so they go out with the next update.
            if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
                String fromTime = data.getStringExtra("from_date");
                String toTime = data.getStringExtra("to_date");
                if (mGroupConfig != null) {
                    mGroupConfig.setStartTime(fromTime);
                    mGroupConfig.setEndTime(toTime);
                }
                return;
            } else if (requestCode == 18 && resultCode == Activity.RESULT_OK) {
                // The label is turned back into a code for getSilenceUntil, which refreshes
                // silenceUntil and dateUntil before the post below; picking "1 Week" gives code
                // "3" and an end one week from now. Off resets the end to -1. An empty label hides
                // the text and submitRequest later sends it as code "0".
                silence = data.getStringExtra("selected_value");
                if (silence == null || silence.isEmpty()) {
                    tvSilence.setVisibility(View.GONE);
                } else if (!"Off".equals(silence)) {
                    getSilenceUntil(getSilenceType(silence));
                    tvSilence.setVisibility(View.VISIBLE);
                    if (dateUntil != null && !dateUntil.isEmpty())
                        tvSilence.setText("until " + dateUntil);
                    else
                        tvSilence.setText(silence);
                } else {
                    getSilenceUntil("0");
                    tvSilence.setVisibility(View.GONE);
                }
            } else if (requestCode == 23 && resultCode == Activity.RESULT_OK) {
                // Only a non-null config from the Advanced screen replaces mGroupConfig.
                if (data.getParcelableExtra("key_group_config") != null)
                    mGroupConfig = data.getParcelableExtra("key_group_config");
            }
        }
        // Every OK result except 101 reaches this post, including request codes this method does
        // not match.
        updateGroupSettings();
    }

    /**
     * Shared by the checkboxes and onActivityResult. Offline it only shows a toast; the change
     * stays in the views and is not retried.
     */
    private void updateGroupSettings() {
        if (Constants.isInternetAvailable())
            new UpdateGroupSettingsTask().execute();
        else
            Toast.makeText(this, "Internet connection not available.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on the background thread of UpdateGroupSettingsTask and returns the raw response. The
     * full form goes out each time: user choices come from the checkboxes, the name and code
     * fields, silence and silenceUntil, and every other value is copied from mGroupConfig, so the
     * server gets back unchanged values for fields this screen does not edit.
     */
    private String submitRequest() {
        notifications = chkPushNotification.isChecked() ? "1" : "0";
        String tag = etGroupCode.getText().toString();
        Map<String, String> map = new HashMap<>();
        map.put("uid", Constants.GroupUID);
        map.put("gid", mGroupConfig.getGroupId());
        map.put("gn", etName.getText().toString());
        map.put("gi", tag);
        map.put("ah", mGroupConfig.getIsAvailableHoursOn());
        map.put("n", notifications);
        map.put("st", mGroupConfig.getStartTime());
        map.put("et", mGroupConfig.getEndTime());
        map.put("en", chkEmailNotification.isChecked() ? "1" : "0");
        // silence holds a label, converted back here; "1 Month" is sent as "4", and an unknown
        // label as "0".
        map.put("si", getSilenceType(silence));
        // -1 for Off and Always, otherwise epoch milliseconds as a decimal string.
        map.put("sit", String.valueOf(silenceUntil));
        map.put("lnt", mGroupConfig.getIsLeaderOnlyNOn());
        map.put("mont", mGroupConfig.getIsMemberOnlyNOn());
        map.put("mnt", mGroupConfig.getIsMNOn());
        map.put("ent", mGroupConfig.getIsENOn());
        map.put("cnt", mGroupConfig.getIsCNOn());
        map.put("pnt", mGroupConfig.getIsPNOn());
        map.put("lint", mGroupConfig.getIsLNOn());
        map.put("mont", mGroupConfig.getIsMemberOnlyNOn());
        // The device's time zone id, such as "Europe/London", goes with the form.
        map.put("tz", TimeZone.getDefault().getID());
        map.put("token", FeedSecurity.getToken());
        map.put("action", "settings");
        // arn is left out entirely when the role field is empty, instead of being sent as an empty
        // value.
        if (!TextUtils.isEmpty(etUserRole.getText().toString()))
            map.put("arn", etUserRole.getText().toString());


        return NetworkUtils.getNetworkResponse(Constants.buildFeedUrl(mContext, R.string.group_settings_feed), NetworkUtils.getEntity(map));
    }

    /**
     * Sends only the user, group, action and token to the same settings feed; this screen passes
     * "delete".
     */
    private String leaveGroupRequest(String action) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", Constants.GroupUID);
        map.put("gid", mGroupConfig.getGroupId());
        map.put("action", action);
        map.put("token", FeedSecurity.getToken());

        return NetworkUtils.getNetworkResponse(Constants.buildFeedUrl(mContext, R.string.group_settings_feed), NetworkUtils.getEntity(map));
    }

    /**
     * Shows the progress bar while submitRequest runs, then parses the response as a Group; rc 0
     * counts as success and anything else shows the server message.
     */
    class UpdateGroupSettingsTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            return submitRequest();
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            progressBar.setVisibility(View.GONE);
            Group group = Group.parse(response);
            if (group != null && group != null) {
                if (group.getRc() == 0) {
                    // Sets the shared update flag and refreshes the local copy through the
                    // background service, whose type 7 result re-runs setView.
                    Constants.isGroupUpdate = true;
                    startBackgroundUpdateService(7);
                    Toast.makeText(mContext, "Group settings updated successfully.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, group.getRm(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Reached when Group.parse gives null for the response.
                Toast.makeText(mContext, "Unable to update group settings", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Takes the action as its only parameter for the request, while its messages use the action
     * field.
     */
    class LeaveGroupTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            return leaveGroupRequest(params[0]);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            progressBar.setVisibility(View.GONE);
            Group group = Group.parse(response);
            if (group != null && group != null) {
                if (group.getRc() == 0) {

                    // The local group row is removed only after the server returns rc 0; on
                    // failure the local data is kept.
                    GroupDB.getInstance().deleteGroup(Constants.GroupUID, mGroupConfig.getGroupId());

                    if (action.equalsIgnoreCase("delete"))
                        Toast.makeText(mContext, "You have left the group.", Toast.LENGTH_SHORT).show();
                    else if (action.equalsIgnoreCase("groupdelete"))
                        Toast.makeText(mContext, "You have deleted the group.", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(GroupMemberSettingsActivity.this, GroupListActivity.class);
                    // CLEAR_TOP clears the activities above an existing group list in the task, so
                    // the settings screens are not left on the back stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(mContext, group.getRm(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Only "delete" and "groupdelete" have failure messages; any other action shows
                // nothing.
                if (action.equalsIgnoreCase("delete"))
                    Toast.makeText(mContext, "Unable to the leave the group.", Toast.LENGTH_SHORT).show();
                else if (action.equalsIgnoreCase("groupdelete"))
                    Toast.makeText(mContext, "Unable to the delete the group.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Always asks about leaving, whatever the action; Leave runs LeaveGroupTask with the action,
     * and No only closes the dialog.
     */
    private void leaveDeleteConfirmation(final String action) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String message = "Are you sure you want to leave this group?";

            builder.setMessage(message);
            builder.setPositiveButton("Leave", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    new LeaveGroupTask().execute(action);
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a picker label back to its code, the reverse of getSilenceHeader; "3 Days" gives "2".
     * Unknown labels give "0", and a null label throws because equals is called on it.
     */
    private String getSilenceType(String type) {
        String silenceType = "0";
        if (type.equals("Off"))
            silenceType = "0";
        else if (type.equals("End of Day"))
            silenceType = "1";
        else if (type.equals("3 Days"))
            silenceType = "2";
        else if (type.equals("1 Week"))
            silenceType = "3";
        else if (type.equals("1 Month"))
            silenceType = "4";
        else if (type.equals("3 Months"))
            silenceType = "5";
        else if (type.equals("Always"))
            silenceType = "6";

        return silenceType;
    }

    /**
     * Maps silence codes "0" to "6" to labels, the inverse of getSilenceType. Empty or unknown
     * codes give "Off".
     */
    private String getSilenceHeader(String value) {
        if (TextUtils.isEmpty(value))
            return "Off";

        String silenceType = "Off";
        if (value.equals("1"))
            silenceType = "End of Day";
        else if (value.equals("2"))
            silenceType = "3 Days";
        else if (value.equals("3"))
            silenceType = "1 Week";
        else if (value.equals("4"))
            silenceType = "1 Month";
        else if (value.equals("5"))
            silenceType = "3 Months";
        else if (value.equals("6"))
            silenceType = "Always";
        return silenceType;
    }

    /**
     * Sets silenceUntil and dateUntil as side effects and also returns silenceUntil; the callers
     * here use the fields. Times start from now in the device time zone: code 1 moves to
     * 23:59:59.999 today, 2 adds three days, 3 one week, 4 and 5 one and three months. Adding a
     * month from the 31st lands on the last day of a shorter month. Unknown codes leave both
     * fields as they were.
     */
    private long getSilenceUntil(String type) {
        // Month, day, two-digit year, then 12-hour time with an AM or PM marker.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy hh:mm a");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        if (type.equals("0")) {
            silenceUntil = -1;
            dateUntil = "";
        } else if (type.equals("1")) {
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);
            silenceUntil = calendar.getTimeInMillis();
            dateUntil = dateFormat.format(calendar.getTime());
        } else if (type.equals("2")) {
            calendar.add(Calendar.DAY_OF_MONTH, 3);
            silenceUntil = calendar.getTimeInMillis();
            dateUntil = dateFormat.format(calendar.getTime());
        } else if (type.equals("3")) {
            calendar.add(Calendar.WEEK_OF_MONTH, 1);
            silenceUntil = calendar.getTimeInMillis();
            dateUntil = dateFormat.format(calendar.getTime());
        } else if (type.equals("4")) {
            calendar.add(Calendar.MONTH, 1);
            silenceUntil = calendar.getTimeInMillis();
            dateUntil = dateFormat.format(calendar.getTime());
        } else if (type.equals("5")) {
            calendar.add(Calendar.MONTH, 3);
            silenceUntil = calendar.getTimeInMillis();
            dateUntil = dateFormat.format(calendar.getTime());
        } else if (type.equals("6")) {
            // Same values as Off; only the code "6" kept in silence tells the two apart.
            silenceUntil = -1;
            dateUntil = "";
        }
        return silenceUntil;
    }

    /**
     * This starts the service to update groups & groups messages.
     */
    private void startBackgroundUpdateService(int type) {
        Intent Service = new Intent(this, BackgroundUpdateIntentService.class);
        Service.putExtra("key_update_type", type);
        // The receiver goes in under this extra key, which the service uses to report back to this
        // activity.
        Service.putExtra("androidx.multidex.RECEIVER", mResultReceiver);
        Service.putExtra("key_group_members", groupMember);
        startService(Service);
    }

    /**
     * Receives the background service's results on the main thread through the Handler passed in
     * onCreate.
     */
    class BackgroundUpdateResultReceiver extends ResultReceiver {

        /**
         * Create a new ResultReceive to receive results.  Your
         * {@link #onReceiveResult} method will be called from the thread running
         * <var>handler</var> if given, or from an arbitrary thread if null.
         *
         * @param handler
         */
        public BackgroundUpdateResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Only a success for update type 7 triggers setView; other types and failures are
            // ignored.
            if (resultCode == BackgroundUpdateIntentService.RESULT_SUCCESS) {
                if (7 == resultData.getInt("key_update_type", -1))
                    setView();
            }
        }
    }
}
