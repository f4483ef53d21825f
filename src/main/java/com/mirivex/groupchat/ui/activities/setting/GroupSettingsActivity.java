/*
 * Shows and edits the settings of one group for the member passed in the launching intent, and
 * sends changes to the group settings feed. The configuration is read from the GroupDB cache when
 * present, and a background refresh is then started; otherwise it is downloaded, cached and drawn
 * by setView, which the service's result receiver calls again after each refresh. Picker screens
 * are opened with request codes, and onActivityResult stores what they return in fields such as
 * messageResponse, silence, groupType, imgWallpaper and directMessageResponse. Most of those
 * results, plus checkbox changes, then send the whole settings form through
 * UpdateGroupSettingsTask. Edits to the name, code or role text instead reveal a Save button, and
 * leaving or deleting the group goes through a confirmation dialog and LeaveGroupTask.
 */
package com.mirivex.groupchat.ui.activities.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupConfig;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.services.BackgroundUpdateIntentService;
import com.mirivex.groupchat.ui.activities.event.EventiCALActivity;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.ui.activities.message.MessageResponsesActivity;
import com.mirivex.groupchat.ui.custom.CircleTransform;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.ImageUtils;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/*

Settings screen of a group: name, code, icon, wallpaper, responses, silence, notifications, leaving and deleting the group.

*/
public class GroupSettingsActivity extends BaseFrameActivity implements View.OnClickListener, OnGsonRetreivedListener, TextWatcher {
    private View layoutAvailableHours;
    private View layoutAdministrators;
    private LinearLayout layoutResponses;
    private LinearLayout layoutSilence;
    private LinearLayout layoutWallpaper;
    private CheckBox chkPhotoApproval;
    private CheckBox chkAgeCheck;


    public String mCurrentPhotoPath = null;
    private GroupDB db;
    private GroupMember groupMember;
    private EditText etName;
    private EditText etGroupCode;
    private EditText etUserRole;
    /**
     * Starts as an empty config. loadData assigns the cache lookup straight into this field, so it
     * becomes null when nothing is cached, which is why onResume and onClick test it for null.
     */
    private GroupConfig mGroupConfig = new GroupConfig();
    private ImageView ivImage;
    private ImageView ivWallpaper;
    private TextView tvEdit;
    private TextView tvResponsesSel;
    private TextView tvSilence;
    /**
     * True while name and code are non-empty and name, code or role differ from the loaded config.
     * A successful update finishes the screen only while this is true, which is how Save closes it
     * and checkbox updates do not.
     */
    private boolean enableSave = false;
    private TextView tvAdvanced;
    private TextView tvICAL;
    private View viewIcal;
    private View viewIcalTop;
    private TextView tvGroupTypeSel;
    private TextView tvDirectMessagesResponse;
    private LinearLayout layoutDirectMessages;

    private View btnDeleteGroup;
    private View btnLeaveGroup;
    private CheckBox chkPushNotification;
    private CheckBox chkEmailNotification;

    private Context mContext;
    /**
     * Handed to BackgroundUpdateIntentService so that a finished refresh of type 7 can redraw the
     * screen through setView.
     */
    private BackgroundUpdateResultReceiver mResultReceiver;
    /**
     * Set in onClick before the confirmation dialog: "delete" means leave the group and
     * "groupdelete" means delete it. LeaveGroupTask reads this field, not its own parameter, to
     * pick its messages.
     */
    private String action;

    /**
     * Display label of the responses setting. submitRequest turns it into the "dr" code: None 0,
     * Allow Direct Replies 1, Allow All to Comment 3, Allow All to Message 4.
     */
    private String messageResponse = "Allow All to Message";
    /**
     * Display label of the silence choice. getSilenceType turns it into the code "0" to "6" that
     * is sent as "si".
     */
    private String silence = "Off";
    /**
     * Formatted end time of the current silence, or empty when the silence has no end date (Off or
     * Always).
     */
    private String dateUntil = "";
    /**
     * End of the silence in epoch seconds once getSilenceUntil has run. Until then it holds -1,
     * and that value is sent as "sit".
     */
    private long silenceUntil = -1;
    /**
     * New group icon waiting to be sent, as a URL from the picker or a base64 bitmap. It is sent
     * as "Photo" and cleared after a successful update, so the same image is not uploaded again.
     */
    private String imgBase64String;
    /**
     * Code worked out from messageResponse in submitRequest. It is returned to the caller as
     * "group_response".
     */
    private String directReplies;
    private String notifications;
    private String photoApproval;
    private String ageCheck;
    /**
     * Picked wallpaper waiting to be sent, as a URL or a base64 bitmap. While it is set, setView
     * leaves the wallpaper preview alone. It is cleared after a successful update.
     */
    private String imgWallpaper;
    /**
     * Group type code: "0" Public, "1" Private, "2" Private & Approval, as mapped by getGroupType.
     */
    private String groupType;
    /**
     * Label of the direct messaging choice. getDirectMessageResponse overwrites it from the
     * config, and getDirectMessageResponseType turns it back into a number.
     */
    private String directMessageResponse = "Leader";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_group_settings);

        // The Handler is created on the main thread here, so results from the service reach
        // onReceiveResult on that thread and can touch views.
        mResultReceiver = new BackgroundUpdateResultReceiver(new Handler());
        db = GroupDB.getInstance();

        mContext = this;
        titleTextView.setText("Group Settings");
        // The top bar's side buttons stay hidden until onTextChanged finds unsaved edits.
        backwardTextView.setVisibility(View.GONE);
        forwardTextView.setVisibility(View.GONE);
        titleTextView.setGravity(Gravity.CENTER);

        /*
         Membership of the current user in the selected group.
         */
        groupMember = getIntent().getParcelableExtra("key_group_members");
        // groupMember must be present in the intent. Its role label and group id are read below
        // without a null check.
        layoutAvailableHours = findViewById(R.id.layout_available_hours);
        layoutAdministrators = findViewById(R.id.tv_administrators);
        layoutResponses = (LinearLayout) findViewById(R.id.layout_responses);
        layoutSilence = (LinearLayout) findViewById(R.id.layout_silence);
        layoutWallpaper = (LinearLayout) findViewById(R.id.layout_wallpaper);
        layoutDirectMessages = (LinearLayout) findViewById(R.id.layout_direct_messages);

        ivImage = (ImageView) findViewById(R.id.iv_image);
        ivWallpaper = (ImageView) findViewById(R.id.iv_wallpaper);
        etName = (EditText) findViewById(R.id.tv_name);
        etGroupCode = (EditText) findViewById(R.id.et_group_code);
        etUserRole = (EditText) findViewById(R.id.et_user_role);
        tvEdit = (TextView) findViewById(R.id.tv_edit);
        tvResponsesSel = (TextView) findViewById(R.id.tv_responses_sel);
        tvSilence = (TextView) findViewById(R.id.tv_silence);
        tvAdvanced = (TextView) findViewById(R.id.tv_advanced);
        tvICAL = (TextView) findViewById(R.id.tv_ical);
        viewIcal = findViewById(R.id.view_ical);
        viewIcalTop = findViewById(R.id.view_ical_top);
        tvGroupTypeSel = (TextView) findViewById(R.id.tv_group_type_sel);
        tvDirectMessagesResponse = (TextView) findViewById(R.id.tv_direct_messages_response);
        findViewById(R.id.layout_group_type).setOnClickListener(this);

        // The is_iCal resource flag decides whether the iCal entry and its top divider are shown
        // and clickable.
        if(getResources().getBoolean(R.bool.is_iCal)) {
            tvICAL.setVisibility(View.VISIBLE);
            viewIcalTop.setVisibility(View.VISIBLE);
            tvICAL.setOnClickListener(this);
        } else {
            tvICAL.setVisibility(View.GONE);
            viewIcalTop.setVisibility(View.GONE);
        }

        btnDeleteGroup = findViewById(R.id.btn_delete_group);
        btnLeaveGroup = findViewById(R.id.btn_leave_group);
        chkPushNotification = (CheckBox) findViewById(R.id.chk_push_notification);
        chkPhotoApproval = (CheckBox) findViewById(R.id.chk_photo_auto_approve);
        chkAgeCheck = (CheckBox) findViewById(R.id.chk_age_check);
        chkEmailNotification = (CheckBox) findViewById(R.id.chk_email_notification);

        /*
         Only a group leader can edit the name and delete the group.
         */
        if (groupMember.getRoleLabel().equalsIgnoreCase("Leader")) {
            etName.setEnabled(true);
            btnDeleteGroup.setVisibility(View.VISIBLE);
            btnDeleteGroup.setOnClickListener(this);
        } else {
            btnDeleteGroup.setVisibility(View.GONE);
        }

        tvEdit.setOnClickListener(this);
        layoutSilence.setOnClickListener(this);
        btnLeaveGroup.setOnClickListener(this);
        layoutAvailableHours.setOnClickListener(this);
        layoutAdministrators.setOnClickListener(this);
        layoutResponses.setOnClickListener(this);
        tvAdvanced.setOnClickListener(this);
        ivImage.setOnClickListener(this);
        layoutWallpaper.setOnClickListener(this);
        layoutDirectMessages.setOnClickListener(this);
        // Sends an analytics screen view, formatted with the group id and name.
        ApplicationController.sendTrackerAppScreen(GroupSettingsActivity.this, String.format(Constants.GA_GROUP_SETTINGS_SCREEN, groupMember.getGroupId(), groupMember.getName()));
        // Removes every space from the group code as it is typed, for example "my code" becomes
        // "mycode", and moves the cursor to the end. The setText call runs this watcher again, but
        // with no spaces left nothing more happens.
        etGroupCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start,int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                if(etGroupCode.getText().toString().contains(" ")) {
                    etGroupCode.setText(etGroupCode.getText().toString().replaceAll(" ", ""));
                    etGroupCode.setSelection(etGroupCode.getText().length());
                }
            }
        });
    }

    /**
     * Reads the cache first. A hit draws the screen and starts refresh type 7, and a miss
     * downloads from the server. When offline with no cache, mGroupConfig stays null, so the next
     * onResume tries again.
     */
    private void loadData() {
        if ((mGroupConfig = db.getGroupSettings(groupMember.getGroupId())) != null) {
            progressBar.setVisibility(View.GONE);
            setView();
            startBackgroundUpdateService(7);
        } else {
            if (Constants.isInternetAvailable()) {
                retrieveData();
            } else {
                Toast.makeText(this,"No internet Connection.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Loading runs only when no usable config is held: null, or with a null or empty group
            // id. After a successful load, returning to this screen does not reload.
            if (mGroupConfig == null ||
                    mGroupConfig.getGroupId() == null
                    || mGroupConfig.getGroupId().isEmpty()) {
                loadData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // With no config loaded, clicks on the views whose handlers read mGroupConfig fields are
        // ignored instead of failing.
        if (mGroupConfig == null && (v.getId() == R.id.tv_administrators || v.getId() == R.id.layout_responses
                || v.getId() == R.id.layout_silence || v.getId() == R.id.layout_direct_messages)) {
            return;
        }
        if (v.getId() == R.id.btn_leave_group) {
            if (Constants.isInternetAvailable()) {
                // "delete" is the server action for leaving the group. Deleting the whole group
                // uses "groupdelete" below.
                action = "delete";
                leaveDeleteConfirmation(false, "delete");
            } else {
                Toast.makeText(this, "Internet connection is not available.", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.btn_delete_group) {
            if (Constants.isInternetAvailable()) {
                action = "groupdelete";
                leaveDeleteConfirmation(true, "groupdelete");
            } else {
                Toast.makeText(this, "Internet connection not available.", Toast.LENGTH_SHORT).show();
            }

        } else if (v.getId() == R.id.layout_available_hours) {
            // Request 101 returns the available hours. onActivityResult stores them in the config
            // without sending them.
            Intent intent = new Intent(this , AdminHoursActivity.class);
            intent.putExtra("key_group_config", mGroupConfig);
            intent.putExtra("key_group_members", groupMember);
            startActivityForResult(intent, 101);
        } else if (v.getId() == R.id.tv_administrators) {
            // Role id "5" may not manage members. setView also hides this entry for that role.
            if(mGroupConfig.getRoleId().equals("5")) {
                Toast.makeText(mContext, "You don't have authority to add new members or edit any members.", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, AdministratorsActivity.class);
                intent.putExtra("key_group_config", mGroupConfig);
                intent.putExtra("key_group_members", groupMember);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.tv_edit || v.getId() == R.id.iv_image) {
            // Icon picker in mode 0. Request 15 returns either a URL or an image URI.
            Intent intent = new Intent(this, GroupIconsPickerActivity.class);
            intent.putExtra("key_group_members", groupMember);
            intent.putExtra("key_icon_picker", 0);
            startActivityForResult(intent, 15);
        } else if (v.getId() == R.id.layout_responses) {
            // Only when no label is held yet, the label is taken from the stored code. Codes 0, 1
            // and 3 give their own labels, and 4 or any other code gives Allow All to Message.
            if (TextUtils.isEmpty(messageResponse)) {
                if (mGroupConfig.getIsDirectRepliesOn().equals("0"))
                    messageResponse = "None";
                else if (mGroupConfig.getIsDirectRepliesOn().equals("1"))
                    messageResponse = "Allow Direct Replies";
                else if (mGroupConfig.getIsDirectRepliesOn().equals("3"))
                    messageResponse = "Allow All to Comment";
                else if (mGroupConfig.getIsDirectRepliesOn().equals("4"))
                    messageResponse = "Allow All to Message";
                else
                    messageResponse = "Allow All to Message";
            }
            // Type 0 opens the responses list with the current label preselected. The choice comes
            // back as request 17.
            Intent intent = new Intent(this, MessageResponsesActivity.class);
            intent.putExtra("type", 0);
            intent.putExtra("selected_value", messageResponse);
            startActivityForResult(intent, 17);
        } else if (v.getId() == R.id.layout_silence) {
            // When a label is already held, it is rebuilt from the config's stored silence type,
            // so the picker opens on the stored value and not on an unsent pick.
            if (TextUtils.isEmpty(silence)) {
                if (mGroupConfig.getSilenceType().equals("0"))
                    silence = "Off";
                else if (mGroupConfig.getSilenceType().equals("1"))
                    silence = "End of Day";
                else if (mGroupConfig.getSilenceType().equals("2"))
                    silence = "3 Days";
                else if (mGroupConfig.getSilenceType().equals("3"))
                    silence = "1 Week";
                else if (mGroupConfig.getSilenceType().equals("4"))
                    silence = "1 Month";
                else if (mGroupConfig.getSilenceType().equals("5"))
                    silence = "3 Months";
                else if (mGroupConfig.getSilenceType().equals("6"))
                    silence = "Always";
                else
                    silence = "Off";
            } else {
                silence = getSilenceHeader(mGroupConfig.getSilenceType());
            }

            // Type 1 opens the silence list. The choice comes back as request 18.
            Intent intent = new Intent(this, MessageResponsesActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("selected_value", silence);
            startActivityForResult(intent, 18);
        } else if (v.getId() == R.id.tv_advanced) {
            Intent intent = new Intent(this, AdvancedActivity.class);
            intent.putExtra("key_group_members", groupMember);
            intent.putExtra("key_group_config", mGroupConfig);
            startActivityForResult(intent, 23);
        } else if (v.getId() == R.id.common_topbar_righttext) {
            // Hides the soft keyboard only when a focused view with a window token exists, then
            // submits the form. Because enableSave is true on this path, a successful update
            // closes the screen.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            updateGroupSettings();
        } else if(v.getId() == R.id.layout_wallpaper) {
            // Icon picker in mode 2 is used for the wallpaper. Request 22 returns a URL or image
            // bytes.
            Intent intent = new Intent(this, GroupIconsPickerActivity.class);
            intent.putExtra("key_group_members", groupMember);
            intent.putExtra("key_icon_picker", 2);
            startActivityForResult(intent, 22);
        } else if(v.getId() == R.id.layout_group_type) {
            // The current type code is passed so the list can preselect it. Request 25 returns the
            // new code.
            Intent intent = new Intent(this, GroupTypeActivity.class);
            intent.putExtra("group_type", groupType);
            startActivityForResult(intent, 25);
        } else if(v.getId() == R.id.layout_direct_messages) {
            // Type 2 opens the direct messaging list. getDirectMessageResponse resets the label
            // from the config before it is passed as the current value.
            Intent intent = new Intent(this, MessageResponsesActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("selected_value", getDirectMessageResponse());
            startActivityForResult(intent, 26);
        } else if(v.getId() == R.id.tv_ical) {
            // The iCal screen is opened without a request code, so nothing comes back to
            // onActivityResult.
            Intent intent = new Intent(this, EventiCALActivity.class);
            intent.putExtra("key_group_members", groupMember);
            startActivity(intent);
        }
    }

    /*
    Downloads the group configuration from the server.
     */
    private void retrieveData() {
        // Query parameters are the instance name, the current user id and the group id. The task
        // reports back to onGsonReceived on this activity.
        progressBar.setVisibility(View.VISIBLE);
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
        params.add(new BasicNameValuePair("uid", Constants.GroupUID));
        params.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
        String baseUrl = Constants.buildFeedUrl(mContext, R.string.group_config_feed, params);
        new DownloadOrRetreiveTask(mContext,
                "group_config", null, "group_config", baseUrl, new GroupConfig(), GroupConfig.class, true,this).execute();
    }

    @Override
    public void onGsonReceived(Object data, int statusCode) {
        progressBar.setVisibility(View.GONE);
        if(data != null) {
            mGroupConfig = (GroupConfig) data;
            if(mGroupConfig.getRc() == 0) {
                db.addGroupSettings(mGroupConfig);
                setView();
            } else {
                Toast.makeText(mContext, mGroupConfig.getRm(), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    private void setView() {

        // The config is always read back from the cache, not from the field, so this redraw also
        // shows what the background refresh stored.
        GroupConfig groupSettings = db.getGroupSettings(groupMember.getGroupId());
        if (groupSettings != null) {
            mGroupConfig = groupSettings;
            // Listeners are removed before setChecked below. On repeat calls from the result
            // receiver, the old listeners would otherwise send an update for every box being
            // filled in.
            chkPushNotification.setOnCheckedChangeListener(null);
            chkEmailNotification.setOnCheckedChangeListener(null);
            chkPhotoApproval.setOnCheckedChangeListener(null);
            chkAgeCheck.setOnCheckedChangeListener(null);
            // Role id "5" hides the administrators entry.
            if (mGroupConfig.getRoleId().equals("5")) {
                layoutAdministrators.setVisibility(View.GONE);
            } else {
                layoutAdministrators.setVisibility(View.VISIBLE);
            }

            // On repeat calls, the watchers added below are already attached, so these setText
            // calls run onTextChanged. It compares the text against this same config.
            etName.setText(mGroupConfig.getName());
            etGroupCode.setText(mGroupConfig.getGroupIdentifier());
            if (!TextUtils.isEmpty(mGroupConfig.getAliasRoleNames())) {
                etUserRole.setText(mGroupConfig.getAliasRoleNames());
            }

            // The icon is drawn at bigProfile size, centred inside that square and cut to a
            // circle, with a placeholder shown while it loads.
            Picasso.with(mContext)
                    .load(mGroupConfig.getIcon())
                    .placeholder(R.drawable.ic_cirlce_placeholder)
                    .resize(Constants.bigProfile, Constants.bigProfile)
                    .centerInside()
                    .transform(new CircleTransform())
                    .into(ivImage);

            // The stored wallpaper is drawn only while no newly picked wallpaper is waiting in
            // imgWallpaper.
            if (TextUtils.isEmpty(imgWallpaper) && !TextUtils.isEmpty(mGroupConfig.getWallpaper())) {
                ImageUtils.loadImageAsBitmap(ivWallpaper, mGroupConfig.getWallpaper(), 0, 0, 0);
            }

            // There is no fallback branch here, so an unknown code leaves messageResponse at its
            // previous label.
            if (mGroupConfig.getIsDirectRepliesOn().equals("0"))
                messageResponse = "None";
            else if (mGroupConfig.getIsDirectRepliesOn().equals("1"))
                messageResponse = "Allow Direct Replies";
            else if (mGroupConfig.getIsDirectRepliesOn().equals("3"))
                messageResponse = "Allow All to Comment";
            else if (mGroupConfig.getIsDirectRepliesOn().equals("4"))
                messageResponse = "Allow All to Message";
            tvResponsesSel.setText(messageResponse);

            // Each server flag is the string "1" for on. Any other value, including an empty one,
            // leaves the box unchecked.
            if (mGroupConfig.getIsNotificationsOn().equals("1"))
                chkPushNotification.setChecked(true);
            else
                chkPushNotification.setChecked(false);

            if (mGroupConfig.getIsGroupUserEmailNotificationsOn().equals("1"))
                chkEmailNotification.setChecked(true);
            else
                chkEmailNotification.setChecked(false);

            // The raw code is kept for submitRequest and for preselecting it in the type picker.
            // Only its label is shown.
            groupType = mGroupConfig.getGroupType();
            tvGroupTypeSel.setText(getGroupType(groupType));

            if (mGroupConfig.getIsPhotoAutoApprovalOn().equals("1"))
                chkPhotoApproval.setChecked(true);
            else
                chkPhotoApproval.setChecked(false);

            if (mGroupConfig.getIsMemberAgeLimitOn().equals("1"))
                chkAgeCheck.setChecked(true);
            else
                chkAgeCheck.setChecked(false);

            // The stored value is a code, so "0" also passes the "Off" test here.
            // getSilenceUntil("0") then clears dateUntil and the header "Off" is shown. For codes
            // 1 to 5 the end time is counted from the moment this runs.
            if(!TextUtils.isEmpty(mGroupConfig.getSilenceType()) && !mGroupConfig.getSilenceType().equalsIgnoreCase("Off")) {
                getSilenceUntil(mGroupConfig.getSilenceType());
                tvSilence.setVisibility(View.VISIBLE);
                silence = getSilenceHeader(mGroupConfig.getSilenceType());
                if(dateUntil != null && !dateUntil.isEmpty()) {
                    tvSilence.setText("until " + dateUntil);
                } else {
                    tvSilence.setText(silence);
                }
            } else {
                tvSilence.setVisibility(View.GONE);
            }

            tvDirectMessagesResponse.setText(getDirectMessageResponse());
        }

        etName.addTextChangedListener(this);
        etGroupCode.addTextChangedListener(this);
        etUserRole.addTextChangedListener(this);

        // Listeners are attached after the checkboxes are filled, so loading the stored values
        // sends no update.
        chkAgeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.tv_age_check_msg).setVisibility(isChecked ? View.INVISIBLE : View.VISIBLE);
                updateGroupSettings();
            }
        });
        chkPushNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                try {
                    // The box is already unchecked when the dialog appears. Only Ok sends the
                    // update. Dismissing the dialog checks the box again and leaves the server
                    // unchanged.
                    if (!isChecked) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                        dialog.setOnCancelListener(Utils.checkAgainOnCancel(buttonView, this));
                        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                updateGroupSettings();
                            }
                        }).setMessage("You will no longer be able to receive notifications for this group while Notifications is turned off");
                        dialog.create().show();
                    } else {
                        updateGroupSettings();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Uses the same confirm-on-uncheck flow as push notifications.
        chkEmailNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                try {
                    if (!isChecked) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                        dialog.setOnCancelListener(Utils.checkAgainOnCancel(buttonView, this));
                        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                updateGroupSettings();
                            }
                        }).setMessage("You will no longer be able to receive notification for this group while email notification is turned off.");
                        dialog.create().show();
                    } else {
                        updateGroupSettings();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Photo auto approval is sent on every change, with no confirmation in either direction.
        chkPhotoApproval.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                updateGroupSettings();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker changes nothing and sends nothing.
        if (resultCode != RESULT_OK)
            return;

        if (requestCode == 15) {
            // An icon URL is shown and sent at once. An image URI is instead drawn by showIcon,
            // which encodes and sends the image after it renders, so the return skips the shared
            // update at the end.
            imgBase64String = null;
            imgBase64String = data.getStringExtra("url");
            if (TextUtils.isEmpty(imgBase64String)) {
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    showIcon(selectedImage);
                }
                return;
            } else {
                ImageUtils.loadCircleProfileImage(ivImage, imgBase64String, "", "",
                        "", Constants.bigProfile);
                updateGroupSettings();
            }
        } else if (requestCode == 17) {
            // An empty result falls back to Allow Direct Replies.
            messageResponse = data.getStringExtra("selected_value");
            if (messageResponse == null || messageResponse.isEmpty())
                messageResponse = "Allow Direct Replies";
            tvResponsesSel.setText(messageResponse);
        } else if (requestCode == 101) {
            // The hours are kept in the config for the next submit. The return skips the update
            // call at the end, so nothing is sent now.
            String isAvailableHrsOn = data.getStringExtra("AvailableHoursOn");
            String from_date = data.getStringExtra("from_date");
            String to_date = data.getStringExtra("to_date");
            if (mGroupConfig != null) {
                mGroupConfig.setIsAvailableHoursOn(isAvailableHrsOn);
                mGroupConfig.setStartTime(from_date);
                mGroupConfig.setEndTime(to_date);
            }
            return;
        } else if (requestCode == 18) {
            // A real choice sets silenceUntil and dateUntil from its code, for example "1 Week"
            // gives code "3" and an end seven days from now. Off or empty resets them through code
            // "0".
            silence = data.getStringExtra("selected_value");
            if(!TextUtils.isEmpty(silence) && !silence.equalsIgnoreCase("Off")) {
                getSilenceUntil(getSilenceType(silence));
                tvSilence.setVisibility(View.VISIBLE);
                if(dateUntil != null && !dateUntil.isEmpty()) {
                    tvSilence.setText("until " + dateUntil);
                } else {
                    tvSilence.setText(silence);
                }
            } else {
                getSilenceUntil("0");
                tvSilence.setVisibility(View.GONE);
            }
        } else if (requestCode == 23) {
            // The advanced screen may return an edited config. Its notification flags are sent
            // with the form below.
            if (data.getParcelableExtra("key_group_config") != null) {
                mGroupConfig = data.getParcelableExtra("key_group_config");
            }
        } else if(requestCode == 25) {
            groupType = data.getStringExtra("group_type");
            tvGroupTypeSel.setText(getGroupType(groupType));
        } else if (requestCode == 22) {
            // A URL is kept as it is. Otherwise the returned bytes are decoded, copied into a
            // mutable bitmap and stored as base64.
            if (data.getExtras() != null) {
                imgWallpaper = null;
                imgWallpaper = data.getStringExtra("url");
                if (TextUtils.isEmpty(imgWallpaper)) {
                    byte[] byteArray = data.getByteArrayExtra("image");
                    Bitmap mBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                    Bitmap bmp = mBitmap.copy(mBitmap.getConfig(), true);
                    imgWallpaper = Constants.getBase64Image(bmp);
                }
            }
        } else if(requestCode == 26) {
            directMessageResponse = data.getStringExtra("selected_value");
            // An empty result falls back to the label stored in the config.
            if(TextUtils.isEmpty(directMessageResponse)) {
                directMessageResponse = getDirectMessageResponse();
            }
            tvDirectMessagesResponse.setText(directMessageResponse);
        }
        // Every other request code falls through to one submit of the whole form.
        updateGroupSettings();
    }

    /**
     * Each call starts a new task. Offline, the change stays only on screen and a toast says so.
     */
    private void updateGroupSettings() {
        if (Constants.isInternetAvailable())
            new UpdateGroupSettingsTask().execute();
        else
            Toast.makeText(this, "Internet connection not available.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts the settings form off the main thread and applies the result on it.
     */
    class UpdateGroupSettingsTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The forward button stays disabled until onPostExecute turns it back on, whatever the
            // outcome, to block repeated submits.
            forwardButton.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            return submitRequest();
        }

        @Override
        protected void onPostExecute(String value) {
            super.onPostExecute(value);
            progressBar.setVisibility(View.GONE);
            try {
                // An empty response, including the null returned when no config is held, ends
                // without any message.
                if (!TextUtils.isEmpty(value)) {
                    Group mGroup = new Gson().fromJson(value, Group.class);
                    if (mGroup != null) {
                        if (mGroup.getRc() == 0) {
                            // Sets the shared update flag in Constants and refreshes the cached
                            // config through service type 7, whose result redraws this screen.
                            Constants.isGroupUpdate = true;
                            startBackgroundUpdateService(7);

                            Toast.makeText(mContext, "Group settings updated successfully.", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.putExtra("group_name", etName.getText().toString());
                            intent.putExtra("group_code", etGroupCode.getText().toString());
                            intent.putExtra("group_response", directReplies);
                            // false maps "All" to 1 for the caller. The server value in
                            // submitRequest uses 2.
                            intent.putExtra("IsDirectMessagingOn", getDirectMessageResponseType(false));
                            setResult(RESULT_OK, intent);
                            if(enableSave) {
                                finish();
                            }
                            // Clearing the pending images means later updates no longer resend
                            // them.
                            enableSave = false;
                            imgWallpaper = null;
                            imgBase64String = null;
                        } else {
                            showSnackBar(mGroup.getRm());
                        }
                    } else {
                        showSnackBar("Unable to update group settings");
                    }
                }
            } catch (Exception e) {
                showSnackBar("Unable to update group settings");
                e.printStackTrace();
            }
            forwardButton.setEnabled(true);
        }
    }

    /**
     * Loads the chosen image as a circle at bigProfile size, skipping the memory cache so an
     * earlier image with the same URI is not reused.
     */
    private void showIcon(final Uri uri) {
        progressBar.setVisibility(View.VISIBLE);
        Picasso.with(ivImage.getContext())
                .load(uri)
                .resize(Constants.bigProfile, Constants.bigProfile)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .transform(new CircleTransform())
                .into(ivImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        try {
                            // The drawn bitmap is copied from the image view and encoded as
                            // base64. The upload starts only after the image has rendered.
                            Bitmap bitmap = Bitmap.createBitmap(((BitmapDrawable) ivImage.getDrawable()).getBitmap());
                            if (bitmap != null && !bitmap.isRecycled()) {
                                imgBase64String = Constants.getBase64Image(bitmap);
                            }
                            updateGroupSettings();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError() {
                        // The second attempt uses Picasso's default memory policy and otherwise
                        // repeats the same steps.
                        Picasso.with(ivImage.getContext())
                                .load(uri)
                                .resize(Constants.bigProfile, Constants.bigProfile)
                                .transform(new CircleTransform())
                                .into(ivImage, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        try {
                                            Bitmap bitmap = Bitmap.createBitmap(((BitmapDrawable) ivImage.getDrawable()).getBitmap());
                                            if (bitmap != null && !bitmap.isRecycled()) {
                                                imgBase64String = Constants.getBase64Image(bitmap);
                                            }
                                            updateGroupSettings();
                                        } catch (Exception e) {
                                        }
                                    }

                                    @Override
                                    public void onError() {
                                        // If both attempts fail, a generated avatar built from the
                                        // group name and id is shown, and no update is sent.
                                        ivImage.setImageBitmap(Constants.getAvatarBitmap(mGroupConfig.getName(), mGroupConfig.getName(), mGroupConfig.getGroupId(), Constants.bigProfile));
                                    }
                                });
                    }
                });
    }

    /*
     Sends all the group setting values to the server.

     */
    private String submitRequest() {
        // With no config held, nothing is posted and null is returned.
        if (mGroupConfig != null) {
            // Checkbox states become "1" or "0" at send time, so the form always carries what is
            // currently shown.
            notifications = chkPushNotification.isChecked()? "1" : "0";
            photoApproval = chkPhotoApproval.isChecked() ? "1" : "0";
            ageCheck = chkAgeCheck.isChecked() ? "1" : "0";

            // An unknown label leaves directReplies at its previous value.
            if (messageResponse.equalsIgnoreCase("None"))
                directReplies = "0";
            else if (messageResponse.equalsIgnoreCase("Allow Direct Replies"))
                directReplies = "1";
            else if (messageResponse.equalsIgnoreCase("Allow All to Comment"))
                directReplies = "3";
            else if (messageResponse.equalsIgnoreCase("Allow All to Message"))
                directReplies = "4";
            // The member object is updated too, so later service intents and screens carry the new
            // responses code.
            groupMember.setIsDirectRepliesOn(directReplies);

            String groupCode = etGroupCode.getText().toString();

            Map<String, String> entity = new HashMap<String, String>();
            entity.put("uid", Constants.GroupUID);
            entity.put("gid", mGroupConfig.getGroupId());
            entity.put("gn", etName.getText().toString());
            entity.put("gi", groupCode);
            // Available hours and their start and end times come from the config, which request
            // 101 updates in place.
            entity.put("ah", mGroupConfig.getIsAvailableHoursOn());
            entity.put("dr", directReplies);
            entity.put("n", notifications);
            entity.put("ag", ageCheck);
            entity.put("st", mGroupConfig.getStartTime());
            entity.put("et", mGroupConfig.getEndTime());
            entity.put("gt", groupType);
            entity.put("paon", photoApproval);
            entity.put("en", chkEmailNotification.isChecked() ? "1" : "0");
            // The label is turned back into a code, for example "3 Months" gives "5".
            entity.put("si", getSilenceType(silence));
            entity.put("sit", String.valueOf(silenceUntil));
            // These notification flags are copied unchanged from the config. Only the advanced
            // screen, through request 23, changes them.
            entity.put("lnt", mGroupConfig.getIsLeaderOnlyNOn());
            entity.put("mnt", mGroupConfig.getIsMNOn());
            entity.put("ent", mGroupConfig.getIsENOn());
            entity.put("cnt", mGroupConfig.getIsCNOn());
            entity.put("pnt", mGroupConfig.getIsPNOn());
            entity.put("lint", mGroupConfig.getIsLNOn());
            entity.put("mont", mGroupConfig.getIsMemberOnlyNOn());
            // The device's default time zone id goes with the times.
            entity.put("tz", TimeZone.getDefault().getID());
            entity.put("token", FeedSecurity.getToken());
            // Sends the server form of the direct messaging choice: Off 0, Leader 1, All 2.
            entity.put("idmo",String.valueOf(getDirectMessageResponseType(true)));
            entity.put("action", "settings");
            // Images are added only while a pick is waiting, so a plain settings change does not
            // upload them again.
            if (!TextUtils.isEmpty(imgBase64String)) {
                entity.put("Photo", imgBase64String);
            }
            if(!TextUtils.isEmpty(imgWallpaper)) {
                entity.put("wp", imgWallpaper);
            }
            if(!TextUtils.isEmpty(etUserRole.getText().toString())) {
                // The role alias is encoded with Constants.getEncodedValue and sent only when
                // non-empty.
                entity.put("arn", Constants.getEncodedValue(etUserRole.getText().toString()));
            }

            // Returns the raw response text. The task parses it as a Group.
            return NetworkUtils.getNetworkResponse(Constants.buildFeedUrl(mContext, R.string.group_settings_feed), NetworkUtils.getEntity(entity));
        }
        return null;
    }

    /*
     Leaves or deletes the group on the server, depending on the action.

     */
    private String leaveGroupRequest(String action) {
        // Posts to the same feed as settings updates. Only the action field tells leaving apart
        // from deleting.
        Map<String, String> entity = new HashMap<String, String>();
        entity.put("uid", Constants.GroupUID);
        entity.put("gid", mGroupConfig.getGroupId());
        entity.put("action", action);
        entity.put("token", FeedSecurity.getToken());
        return NetworkUtils.getNetworkResponse(Constants.buildFeedUrl(mContext, R.string.group_settings_feed), NetworkUtils.getEntity(entity));
    }

    /**
     * Runs the leave or delete request with the action passed as the first parameter.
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
        protected void onPostExecute(String value) {
            super.onPostExecute(value);
            progressBar.setVisibility(View.GONE);
            // The response goes through Group.parse here, while the settings task uses Gson
            // directly.
            Group mGroup = Group.parse(value);
            if (mGroup != null) {
                if (mGroup.getRc() == 0) {
                    // On success, the group is removed from the local database before going back
                    // to the list. FLAG_ACTIVITY_CLEAR_TOP drops the activities above the list.
                    GroupDB.getInstance().deleteGroup(Constants.GroupUID, mGroupConfig.getGroupId());

                    if(action.equalsIgnoreCase("delete")) {
                        Toast.makeText(mContext, "You have left the group.", Toast.LENGTH_SHORT).show();
                    } else if(action.equalsIgnoreCase("groupdelete")) {
                        Toast.makeText(mContext, "You have deleted the group.", Toast.LENGTH_SHORT).show();
                    }

                    Intent intent = new Intent(GroupSettingsActivity.this, GroupListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(mContext, mGroup.getRm(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // A missing or unparseable response gets a generic message chosen by the action
                // field.
                if(action.equalsIgnoreCase("delete")) {
                    Toast.makeText(mContext, "Unable to the leave the group.", Toast.LENGTH_SHORT).show();
                } else if(action.equalsIgnoreCase("groupdelete")) {
                    Toast.makeText(mContext, "Unable to the delete the group.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * isDelete only changes the wording and the button label. The action string is what the task
     * sends.
     */
    private void leaveDeleteConfirmation(final boolean isDelete, final String action) {
                try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            String leaveText = "Are you sure you want to leave this group?";
            String leaveButton ="Leave";
            if(isDelete) {
                leaveText = "Are you sure you want to delete this group?";
                leaveButton ="Delete";
            }
            dialog.setMessage(leaveText);
            dialog.setPositiveButton(leaveButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The request starts only from the positive button. "No" just closes the
                    // dialog.
                    new LeaveGroupTask().execute(action);
                }
            });
            dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a silence code into its label, for example "4" gives "1 Month". Empty or unknown codes
     * give "Off".
     */
    private String getSilenceHeader(String value) {
        if(TextUtils.isEmpty(value))
            return "Off";

        String silenceType = "Off";
        if(value.equals("0"))
            silenceType = "Off";
        else if(value.equals("1"))
            silenceType = "End of Day";
        else if(value.equals("2"))
            silenceType = "3 Days";
        else if(value.equals("3"))
            silenceType = "1 Week";
        else if(value.equals("4"))
            silenceType = "1 Month";
        else if(value.equals("5"))
            silenceType = "3 Months";
        else if(value.equals("6"))
            silenceType = "Always";
        return silenceType;
    }

    /**
     * Inverse of getSilenceHeader, matched case-sensitively, for example "End of Day" gives "1".
     * Empty or unknown labels give "0".
     */
    private String getSilenceType(String value) {
        if(TextUtils.isEmpty(value))
            return "0";

        String silenceType = "0";
        if(value.equals("Off"))
            silenceType = "0";
        else if(value.equals("End of Day"))
            silenceType = "1";
        else if(value.equals("3 Days"))
            silenceType = "2";
        else if(value.equals("1 Week"))
            silenceType = "3";
        else if(value.equals("1 Month"))
            silenceType = "4";
        else if(value.equals("3 Months"))
            silenceType = "5";
        else if(value.equals("Always"))
            silenceType = "6";
        return silenceType;
    }

    private long getStartOfDayInMillis() {
        // Truncates the current local time to midnight today and returns it in epoch milliseconds.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());  // assigns calendar to given date
        calendar.set(Calendar.HOUR_OF_DAY, 0); // set hour to midnight
        calendar.set(Calendar.MINUTE, 0); // set minute in hour
        calendar.set(Calendar.SECOND, 0); // set second in minute
        calendar.set(Calendar.MILLISECOND, 0); // set millis in second
        return calendar.getTimeInMillis();
    }

    private long getSilenceUntil(String value) {
        // Sets silenceUntil and dateUntil as a side effect as well as returning silenceUntil. The
        // pattern uses a 12-hour clock with an AM/PM marker.
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yy hh:mm a");

        Calendar calendar = Calendar.getInstance();
        long time = System.currentTimeMillis();
        calendar.setTimeInMillis(time);

        if(value.equals("0"))
        {
            silenceUntil = -1;
            dateUntil = "";
        } else if(value.equals("1")) {
            //End of the current day.
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);
            silenceUntil = calendar.getTimeInMillis();
            dateUntil = df.format(calendar.getTime());
        } else if(value.equals("2")) {
            calendar.add(Calendar.DAY_OF_MONTH, 3);
            silenceUntil = calendar.getTimeInMillis();
            dateUntil = df.format(calendar.getTime());
        } else if(value.equals("3")) {
            // Adding one WEEK_OF_MONTH moves the time seven days ahead.
            calendar.add(Calendar.WEEK_OF_MONTH, 1);
            silenceUntil = calendar.getTimeInMillis();
            dateUntil = df.format(calendar.getTime());
        } else if(value.equals("4")) {
            // MONTH steps keep the time of day and clamp the day of month to the length of the
            // target month.
            calendar.add(Calendar.MONTH, 1);
            silenceUntil = calendar.getTimeInMillis();
            dateUntil = df.format(calendar.getTime());
        } else if(value.equals("5")) {
            calendar.add(Calendar.MONTH, 3);
            silenceUntil = calendar.getTimeInMillis();
            dateUntil = df.format(calendar.getTime());
        } else if(value.equals("6")) {
            silenceUntil = -1;
            dateUntil = "";
        }

        //Finally convert millis to secs.
        silenceUntil = TimeUnit.MILLISECONDS.toSeconds(silenceUntil);
        return silenceUntil;
    }

    private void startBackgroundUpdateService(int requestType) {
        // The update type, result receiver and member are passed as extras, with the receiver
        // under the "androidx.multidex.RECEIVER" key.
        Intent serviceIntent = new Intent(GroupSettingsActivity.this, BackgroundUpdateIntentService.class);
        serviceIntent.putExtra("key_update_type", requestType);
        serviceIntent.putExtra("androidx.multidex.RECEIVER", mResultReceiver);
        serviceIntent.putExtra("key_group_members", groupMember);
        startService(serviceIntent);
    }

    class BackgroundUpdateResultReceiver extends ResultReceiver {
        public BackgroundUpdateResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Only a successful refresh of type 7 redraws the screen. Other results and types are
            // ignored.
            if(resultCode == BackgroundUpdateIntentService.RESULT_SUCCESS && resultData.getInt("key_update_type", -1) == 7) {
                setView();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shared by the name, code and role fields, so all three are checked on every keystroke.
        // For example, changing the code from "abc" to "abcd" with the rest unchanged sets
        // enableSave and shows Save, while clearing the name hides it.
        String gName = etName.getText().toString();
        String gCode = etGroupCode.getText().toString();
        String uRole = etUserRole.getText().toString();
        if(!TextUtils.isEmpty(gName) && !TextUtils.isEmpty(gCode)) {
            if(gName.equals(mGroupConfig.getName()) && gCode.equals(mGroupConfig.getGroupIdentifier()) && uRole.equals(mGroupConfig.getAliasRoleNames())) {
                enableSave = false;
            } else {
                enableSave = true;
            }
        } else {
            enableSave = false;
        }

        //Show the Save button only while there are unsaved changes
        if(enableSave) {
            // Save replaces the forward text and the back arrow gives way to the back text. Clicks
            // on Save reach onClick through this listener.
            forwardTextView.setVisibility(View.VISIBLE);
            forwardTextView.setText("Save");
            forwardTextView.setOnClickListener(this);
            backwardTextView.setVisibility(View.VISIBLE);
            leftarrow.setVisibility(View.GONE);
        } else {
            forwardTextView.setVisibility(View.GONE);
            // The listener is removed along with the button, so a hidden Save cannot submit.
            forwardTextView.setOnClickListener(null);
            backwardTextView.setVisibility(View.GONE);
            leftarrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Maps a type code to its label: "0" Public, "1" Private, "2" Private & Approval. Empty or
     * unknown codes give an empty label.
     */
    private String getGroupType(String value) {
        String gType = "";
        if(!TextUtils.isEmpty(value)) {
            if(value.equalsIgnoreCase("0"))
                gType = "Public";
            else if(value.equalsIgnoreCase("1"))
                gType = "Private";
            else if(value.equalsIgnoreCase(("2")))
                gType = "Private & Approval";
        }
        return gType;
    }

    private String getDirectMessageResponse() {
        // Writes the label into directMessageResponse as well as returning it, so each call
        // replaces any picked label with the value from the stored config. 0 gives off, 2 gives
        // all, and 1 or any other number gives leader.
        switch (mGroupConfig.getIsDirectMessagingOn()) {
            case 0:
                directMessageResponse = getResources().getString(R.string.off);
                break;
            case 1:
                directMessageResponse = getResources().getString(R.string.leader);
                break;
            case 2:
                directMessageResponse = getResources().getString(R.string.all);
                break;
            default:
                directMessageResponse = getResources().getString(R.string.leader);
                break;
        }
        return directMessageResponse;
    }

    private int getDirectMessageResponseType(boolean isServer) {
        // Compares labels without case against the string resources. An empty or unknown label
        // gives 1. "All" gives 2 for the server and 1 for the intent returned to the caller.
        int types = 1;
        if(!TextUtils.isEmpty(directMessageResponse)) {
            if(directMessageResponse.equalsIgnoreCase(getResources().getString(R.string.off))) {
                types = 0;
            } else if(directMessageResponse.equalsIgnoreCase(getResources().getString(R.string.leader))) {
                types = 1;
            } else if(directMessageResponse.equalsIgnoreCase(getResources().getString(R.string.all))) {
                if(isServer) {
                    types = 2;
                } else {
                    types = 1;
                }
            }
        }
        return types;
    }
}
