package com.mirivex.groupchat.ui.activities.group;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mirivex.groupchat.exceptions.DataNotFoundException;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.LeaderInfo;
import com.mirivex.groupchat.mvp.data.UserData;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.mvp.presenter.Presenter;
import com.mirivex.groupchat.mvp.view.IView;
import com.mirivex.groupchat.services.BackgroundUpdateIntentService;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.setting.GroupNotificationActivity;
import com.mirivex.groupchat.ui.activities.user.GroupSignupActivity;
import com.mirivex.groupchat.ui.custom.DividerItemDecoration;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's groups, leaders' groups first as stored by GroupDB. The list is read from GroupDB and
 * refreshed from the user's group feed through the Presenter (request 202), which stores the
 * active groups before it reports back. A row opens the group's tabs; the plus button offers
 * create, join, notification settings, login settings and sign out.
 */
public class GroupListActivity extends BaseFrameActivity implements IView, SwipeRefreshLayout.OnRefreshListener {

    private static final int REQUEST_GROUP_CHANGE = 102;
    private static final int REQUEST_LOGIN_SETTINGS = 104;

    private RecyclerView rvGroups;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View layoutNoGroups;
    private GroupListAdapter adapter;
    private final List<GroupMember> groups = new ArrayList<>();
    private Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_group_list);
        // ActivityPicker and the push path open this screen without setting the user first.
        Constants.GroupUID = DataManager.getInstance().getString("key_uid", null);

        String title = getIntent().getStringExtra("TitleBarName");
        setActivityTitle(TextUtils.isEmpty(title) ? getString(R.string.groups) : title);

        cancelNotification(getIntent());

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        rvGroups = (RecyclerView) findViewById(R.id.rv_groups);
        rvGroups.setLayoutManager(new LinearLayoutManager(this));
        rvGroups.addItemDecoration(new DividerItemDecoration(this));
        adapter = new GroupListAdapter();
        rvGroups.setAdapter(adapter);
        layoutNoGroups = findViewById(R.id.layout_no_groups);
        findViewById(R.id.tv_join_group).setOnClickListener(v -> openJoinGroup());
        findViewById(R.id.tv_create_group).setOnClickListener(v -> openCreateGroup());

        if (forwardButton != null) {
            forwardButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.plussymbol));
            forwardButton.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.GONE);
        ApplicationController.sendTrackerAppScreen(this, Constants.GA_GROUP_HOME_SCREEN);

        // Refreshes the stored profile and the post size limit (update type 9) in the background.
        if (!TextUtils.isEmpty(Constants.GroupUID) && Constants.isInternetAvailable()) {
            Intent profileUpdate = new Intent(this, BackgroundUpdateIntentService.class);
            profileUpdate.putExtra("key_update_type", 9);
            startService(profileUpdate);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        cancelNotification(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (TextUtils.isEmpty(Constants.GroupUID)) {
            // Signed out (or never signed in): the welcome screen takes over.
            startActivity(new Intent(this, GroupWelcome.class));
            finish();
            return;
        }
        ApplicationController.isGroupUpdated = false;
        Constants.isGroupUpdate = false;
        loadGroups();
        // A first visit after joining or signing in waits visibly for the server's list.
        boolean firstVisit = DataManager.getInstance().getBoolean("key_first_visit");
        if (firstVisit) {
            DataManager.getInstance().setBoolean("key_first_visit", false);
        }
        refreshGroups(groups.isEmpty() || firstVisit);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onStop();
            presenter = null;
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    private void cancelNotification(Intent intent) {
        int notificationId = intent.getIntExtra("key_notification_id", -1);
        if (notificationId != -1) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null)
                manager.cancel(notificationId);
        }
    }

    private void refreshGroups(boolean showLoading) {
        if (!Constants.isInternetAvailable()) {
            swipeRefreshLayout.setRefreshing(false);
            if (groups.isEmpty())
                Toast.makeText(this, "No internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (presenter != null) {
            presenter.onStop();
        }
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("i", getString(R.string.instanceName));
        params.put("v", getString(R.string.coreVersion));
        params.put("uid", Constants.GroupUID);
        presenter = new Presenter(this, getString(R.string.group_list_user_feed), params, 202, showLoading);
        presenter.onStart();
    }

    private void loadGroups() {
        groups.clear();
        List<GroupMember> stored = GroupDB.getInstance().getAllGroups(Constants.GroupUID);
        if (stored != null) {
            groups.addAll(stored);
        }
        adapter.notifyDataSetChanged();
        boolean isEmpty = groups.isEmpty();
        layoutNoGroups.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        rvGroups.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        refreshGroups(false);
    }

    @Override
    public void showLoadingView() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingView() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void bindData(Object data) {
        // The presenter has already stored the groups; the response itself is empty.
        stopRefreshing();
        loadGroups();
    }

    @Override
    public void onError(Throwable throwable) {
        stopRefreshing();
        loadGroups();
        if (!(throwable instanceof DataNotFoundException)) {
            Toast.makeText(this, "Unable to refresh your groups. Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    private void stopRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onForwardButtonPressed(View v) {
        super.onForwardButtonPressed(v);
        final CharSequence[] options = {"Create a Group", "Join a Group", "Notification Settings", "Login Settings", "Sign Out", "Cancel"};
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.groups))
                .setItems(options, (dialog, which) -> {
                    switch (which) {
                        case 0:
                            openCreateGroup();
                            break;
                        case 1:
                            openJoinGroup();
                            break;
                        case 2:
                            startActivity(new Intent(this, GroupNotificationActivity.class));
                            break;
                        case 3:
                            openLoginSettings();
                            break;
                        case 4:
                            confirmSignOut();
                            break;
                        default:
                            dialog.dismiss();
                    }
                }).show();
    }

    private void openCreateGroup() {
        Intent intent = new Intent(this, CreateGroupActivity.class);
        intent.putExtra("is_from_list", true);
        startActivityForResult(intent, REQUEST_GROUP_CHANGE);
    }

    private void openJoinGroup() {
        startActivityForResult(new Intent(this, SearchGroupActivity.class), REQUEST_GROUP_CHANGE);
    }

    private void openLoginSettings() {
        UserData userData = new UserData();
        userData.setUserId(Constants.GroupUID);
        userData.setFirstName(DataManager.getInstance().getString("key_first_name", ""));
        userData.setLastName(DataManager.getInstance().getString("key_last_name", ""));
        userData.setEmail(DataManager.getInstance().getString("key_email", ""));
        userData.setLoginType(DataManager.getInstance().getString("key_login_type", "0"));
        Intent intent = new Intent(this, GroupSignupActivity.class);
        intent.putExtra("loginInfo", userData);
        intent.putExtra("signin", true);
        startActivityForResult(intent, REQUEST_LOGIN_SETTINGS);
    }

    private void confirmSignOut() {
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to sign out of Groups?")
                .setPositiveButton("Sign Out", (DialogInterface dialog, int which) -> {
                    dialog.dismiss();
                    signOut();
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .show();
    }

    private void signOut() {
        DataManager dataManager = DataManager.getInstance();
        dataManager.setString("key_uid", null);
        dataManager.setString("key_email", null);
        dataManager.setString("key_first_name", null);
        dataManager.setString("key_last_name", null);
        dataManager.setString("key_user_role", null);
        dataManager.setString("key_login_type", null);
        GroupDB.getInstance().clearGroupCache();
        Constants.GroupUID = null;
        startActivity(new Intent(this, GroupWelcome.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == REQUEST_GROUP_CHANGE) {
            refreshGroups(true);
        } else if (requestCode == REQUEST_LOGIN_SETTINGS) {
            Toast.makeText(this, "Login settings updated.", Toast.LENGTH_SHORT).show();
        }
    }

    private void openGroup(GroupMember group) {
        // A join request still waiting for the leader's approval cannot be opened yet.
        if ("1".equals(group.getInactive()) && group.getEasyMemberStatus() == 1) {
            String text = TextUtils.isEmpty(group.getMemberPendingText())
                    ? "Your request to join this group is waiting for approval." : group.getMemberPendingText();
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this, TabActivity.class);
        intent.putExtra("key_group_members", group);
        // A new group with no other member opens on the invite screen until it has been shown.
        if (!DataManager.getInstance().getBoolean("cg-" + group.getGroupId(), false)
                && group.getMembersCount() <= 1) {
            intent.putExtra("key_fragment", TabActivity.TAB_INVITE);
        }
        startActivity(intent);
    }

    class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.groupchat_group_list_row, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final GroupMember group = groups.get(position);
            holder.tvName.setText(group.getName());

            LeaderInfo leaderInfo = group.getLeaderInfo();
            String firstName = "";
            String lastName = "";
            String userId = "";
            if (leaderInfo != null) {
                firstName = leaderInfo.getFirstName();
                lastName = leaderInfo.getLastName();
                userId = leaderInfo.getUserId();
            }
            boolean isPending = "1".equals(group.getInactive()) && group.getEasyMemberStatus() == 1;
            if (isPending) {
                holder.tvDetail.setText(TextUtils.isEmpty(group.getMemberPendingText()) ? "Pending approval" : group.getMemberPendingText());
            } else if ("Leader".equalsIgnoreCase(group.getRoleLabel())) {
                holder.tvDetail.setText(group.getRoleLabel());
            } else if (leaderInfo != null) {
                holder.tvDetail.setText(firstName + " " + lastName);
            } else {
                holder.tvDetail.setText(group.getRoleLabel());
            }
            ImageUtils.loadCircleProfileImage(holder.ivIcon, group.getIcon(), group.getName(), "", group.getGroupId(), Constants.minProfile);

            int unread = group.getUnreadCount();
            if (unread > 0 && !isPending) {
                holder.tvUnread.setText(String.valueOf(unread));
                holder.tvUnread.setVisibility(View.VISIBLE);
            } else {
                holder.tvUnread.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(v -> openGroup(group));
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView ivIcon;
            TextView tvName;
            TextView tvDetail;
            TextView tvUnread;

            ViewHolder(View itemView) {
                super(itemView);
                ivIcon = itemView.findViewById(R.id.iv_group_icon);
                tvName = itemView.findViewById(R.id.tv_group_name);
                tvDetail = itemView.findViewById(R.id.tv_group_detail);
                tvUnread = itemView.findViewById(R.id.tv_unread_count);
            }
        }
    }
}
