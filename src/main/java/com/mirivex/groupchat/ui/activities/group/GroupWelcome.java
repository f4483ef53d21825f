/*
 * Landing screen for groups, where the user types a group code to join, or goes to search, create
 * or log in. Without a stored uid, joining only looks up the group details and, on success, opens
 * signup with that group. With a uid, joining sends a join request and, on success, opens
 * GroupListActivity. Create goes through signup while Constants.GroupUID is null, and to
 * CreateGroupActivity otherwise. Any child started for SELECT_GROUP or SIGNUP that returns
 * RESULT_OK makes this screen reload GroupUID, open the group list and finish.
 */
package com.mirivex.groupchat.ui.activities.group;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupsList;
import com.mirivex.groupchat.ui.activities.user.GroupLoginActivity;
import com.mirivex.groupchat.ui.activities.user.GroupSignupActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GroupWelcome extends BaseFrameActivity implements OnGsonRetreivedListener, View.OnClickListener {
    private EditText etGroupId;
    /**
     * Search and create both use 102, so onActivityResult handles their results the same way.
     */
    private int SELECT_GROUP = 102;
    private int SIGNUP = 103;
    private View btnSearchGroup;
    private View btnCreateGroup;
    private TextView tvLogin;
    private TextView tvJoin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.is_teamreach)) {
            setContentView(R.layout.groupchat_welcome_layout);
        } else
            setContentPane(R.layout.groupchat_welcome_layout);
        initWelcomeLayout();
        ApplicationController.sendTrackerAppScreen(this, Constants.GA_GROUP_HOME_SCREEN);
    }

    private void initWelcomeLayout() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_welcome);
        ImageView ivGroupWelcome = (ImageView) findViewById(R.id.iv_group_welcome);
        TextView tvGroupWelcome = (TextView) findViewById(R.id.tv_group_welcome);
        TextView tvGroupCreate = (TextView) findViewById(R.id.tv_group_create);
        // The is_teamreach flag picks the background, the header image and the welcome text.
        // Outside it, isGroupFlagOn shortens the text and hides the create hint.
        if (getResources().getBoolean(R.bool.is_teamreach)) {
            layout.setBackground(ContextCompat.getDrawable(this, R.drawable.teamreach_groups_background));
            ivGroupWelcome.setImageResource(R.drawable.group_icon);
            tvGroupCreate.setVisibility(View.INVISIBLE);
            tvGroupWelcome.setText("Welcome to TeamReach!\nStay up to date by joining your\nteam, group or club.");
        } else {
            layout.setBackground(Utils.getCustomDrawable(context, R.drawable.groups_background));
            ivGroupWelcome.setImageResource(R.drawable.denali_groupchat_header);
            tvGroupCreate.setVisibility(View.VISIBLE);
            if (ApplicationController.isGroupFlagOn) {
                tvGroupWelcome.setText("Welcome to Groups!\n\n");
                tvGroupCreate.setVisibility(View.INVISIBLE);
            } else
                tvGroupWelcome.setText("Welcome to Groups!\nStay up to date by joining your\nteam, group or club.");
        }
        String groupsTitle = getResources().getString(R.string.groups);
        if (groupsTitle != null)
            titleTextView.setText(groupsTitle);
        etGroupId = (EditText) findViewById(R.id.et_group_id);
        btnSearchGroup = findViewById(R.id.btn_search_group);
        btnCreateGroup = findViewById(R.id.btn_create_group);
        tvJoin = (TextView) findViewById(R.id.tv_join_group);
        tvLogin = (TextView) findViewById(R.id.tv_login);
        // The join link is visible only while the code field is not empty. It starts hidden
        // further down.
        etGroupId.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0)
                    tvJoin.setVisibility(View.VISIBLE);
                else
                    tvJoin.setVisibility(View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // The Go key joins only when the trimmed code is not empty. Returning true consumes the
        // action, and false leaves the default handling. The watcher above checks the untrimmed
        // length, so a code of only spaces shows the join link but the Go key does nothing.
        etGroupId.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO && !etGroupId.getText().toString().trim().isEmpty()) {
                tvJoin.performClick();
                return true;
            }
            return false;
        });
        tvJoin.setVisibility(View.GONE);
        tvJoin.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        btnSearchGroup.setOnClickListener(this);
        btnCreateGroup.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so after a login changes GroupUID, the login link goes away.
        tvLogin.setVisibility(Constants.GroupUID == null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_search", true);
        if (v.getId() == R.id.btn_search_group) {
            startActivityForResult(new Intent(this, SearchGroupActivity.class), SELECT_GROUP);
        } else if (v.getId() == R.id.tv_join_group) {
            // The spinner is hidden again in onGsonReceived.
            progressBar.setVisibility(View.VISIBLE);
            //Hide keyboard before joining the group.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etGroupId.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            List<NameValuePair> parameters = new ArrayList<>();
            parameters.add(new BasicNameValuePair("action", "join"));
            parameters.add(new BasicNameValuePair("gi", etGroupId.getText()
                    .toString().trim()));
            // A missing or empty uid picks the group-details lookup, and in that case no uid is
            // sent.
            String uid = DataManager.getInstance().getString("key_uid", null);
            DownloadOrRetreiveTask task;
            if (uid == null || uid.isEmpty()) {
                String url = Constants.buildFeedUrl(context, R.string.group_details_feed, parameters);
                task = new DownloadOrRetreiveTask(context, "group_details", null, "group_details", url,
                        new GroupsList(), GroupsList.class, true, this);
            } else {
                parameters.add(new BasicNameValuePair("uid", uid));
                String url = Constants.buildFeedUrl(context, R.string.group_join_feed, parameters);
                task = new DownloadOrRetreiveTask(context, "join_group", null, "join_group", url,
                        new Group(), Group.class, true, this);
            }
            task.execute();

        } else if (v.getId() == R.id.btn_create_group) {
            // Creating requires GroupUID. Without it the user goes through signup first, with
            // isJoinGroup false.
            if (Constants.GroupUID == null) {
                Intent intent = new Intent(context, GroupSignupActivity.class);
                intent.putExtra("signin", true);
                intent.putExtra("isJoinGroup", false);
                startActivityForResult(intent, SIGNUP);
            } else {
                Intent intent = new Intent(context, CreateGroupActivity.class);
                intent.putExtra("is_from_list", false);
                startActivityForResult(intent, SELECT_GROUP);
            }
        } else if (v.getId() == R.id.tv_login) {
            Intent intent = new Intent(context, GroupLoginActivity.class);
            intent.putExtra("signin", true);
            startActivityForResult(intent, SIGNUP);
        }
    }

    /**
     * OK clears the code field, and the text watcher then hides the join link.
     */
    private void noGroupAlert() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please try entering the Group Code again or contact a group member for the code.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    etGroupId.setText("");
                }
            });
            builder.create()
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGsonReceived(Object modelData, int statusCode) {
        // The type of the model shows which request answered: GroupsList for the details lookup
        // and Group for a join. A non-200 status only hides the spinner.
        progressBar.setVisibility(View.GONE);
        if (statusCode == 200 && modelData != null) {

            if (modelData instanceof GroupsList) {
                GroupsList groupList = (GroupsList) modelData;
                // A result code of 0 means the group was found. Signup then receives its details
                // and isJoinGroup true.
                if (groupList != null && groupList.getRc() == 0) {
                    Intent intent = new Intent(context, GroupSignupActivity.class);
                    intent.putExtra("group", groupList.getGroupDetail());
                    intent.putExtra("isJoinGroup", true);
                    startActivityForResult(intent, SIGNUP);
                } else
                    noGroupAlert();
            } else if (modelData instanceof Group) {
                Group group = (Group) modelData;
                if (group != null && group.getRc() == 0) {
                    // After a join succeeds, key_first_visit is stored as true before the list
                    // opens.
                    DataManager.getInstance().setBoolean("key_first_visit", true);
                    startActivity(new Intent(context, GroupListActivity.class));
                    finish();

                } else
                    noGroupAlert();
            } else
                noGroupAlert();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed children leave this screen in place.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == SIGNUP || requestCode == SELECT_GROUP) {
            // Reloads GroupUID from the stored uid because signup, login or create may have just
            // set it.
            Constants.GroupUID = DataManager.getInstance().getString("key_uid", null);
            startActivity(new Intent(context, GroupListActivity.class));
            finish();
        }
    }
}
