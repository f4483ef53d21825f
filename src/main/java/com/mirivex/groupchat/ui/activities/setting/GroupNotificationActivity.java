/*
 * Lists the groups stored locally for the current user and opens a settings screen when one is
 * tapped. Each onResume reads GroupDB for the "key_uid" user, and the feed is fetched only when
 * that read returns nothing. onGsonReceived stores the leader and member groups in GroupDB, then
 * updateView reads them back into a new adapter. A pull-to-refresh sets progressType to 1, so
 * showProgress and hideProgress drive the swipe spinner instead of the progress bar, and
 * hideProgress sets it back to 0.
 */
package com.mirivex.groupchat.ui.activities.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.ui.adapters.GroupNotificationAdapter;
import com.mirivex.groupchat.ui.custom.RecycleViewItemClickListener;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.List;

public class GroupNotificationActivity extends BaseFrameActivity implements OnGsonRetreivedListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private List<GroupMember> groups = new ArrayList<>();
    private Group group;
    private ProgressBar progressBar;
    /**
     * hideProgress resets this to 0 after a refresh, so later loads use the progress bar again.
     */
    private int progressType = 0;// 0 for progress 1 for swipe refresh

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.activity_group_notification);
        setActivityTitle("Notifications");
        initUI();
    }

    private void initUI() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        linearLayoutManager = new LinearLayoutManager(getBaseContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        progressBar = (ProgressBar) findViewById(R.id.common_baseframe_Progress);
        progressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.addOnItemTouchListener(new RecycleViewItemClickListener(this, new RecycleViewItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A role label equal to "Leader", ignoring case, opens GroupSettingsActivity; any
                // other role opens the member settings screen.
                if (groups.get(position).getRoleLabel().equalsIgnoreCase("Leader")) {
                    Intent intent = new Intent(GroupNotificationActivity.this, GroupSettingsActivity.class);
                    intent.putExtra("key_group_members", (Parcelable) groups.get(position));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(GroupNotificationActivity.this, GroupMemberSettingsActivity.class);
                    intent.putExtra("key_group_members", (Parcelable) groups.get(position));
                    startActivity(intent);
                }
            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is read again on every resume, not only on create, so it reflects the database
        // after returning from a settings screen.
        loadData();
    }

    @Override
    public void onGsonReceived(Object modelData, int statusCode) {
        hideProgress();
        // A failed response changes nothing, and the progress indicator was already hidden above.
        if (statusCode != 200 || modelData == null) {
        } else {
            group = (Group) modelData;
            if (group != null) {
                // Store the server timestamp
                if (group.getRc() == 0) {
                    // The server timestamp and the groups are stored only when rc is 0.
                    DataManager.getInstance().setString("server_timestamp", group.getServer_timestamp());
                    // Add leader groups
                    if (group.getLeaders() != null && !group.getLeaders().isEmpty()) {
                        for (GroupMember member : group.getLeaders()) {
                            // Leaders and members are both stored under Constants.GroupUID, while
                            // loadData and updateView read by the "key_uid" value.
                            GroupDB.getInstance().addGroup(Constants.GroupUID, member);
                        }
                    }
                    // Add member groups
                    if (group.getMembers() != null && !group.getMembers().isEmpty()) {
                        for (GroupMember member : group.getMembers()) {
                            GroupDB.getInstance().addGroup(Constants.GroupUID, member);
                        }
                    }

                    // The view is rebuilt from the database, not from the response.
                    updateView();
                }
            }
        }
    }


    private void retrieveFeed() {
        // A fresh Group is handed to the download task on each fetch.
        group = new Group();
        // Without a GroupUID, no request is made and any progress is hidden.
        if (!TextUtils.isEmpty(Constants.GroupUID)) {
            showProgress();
            ArrayList<NameValuePair> namevalue = new ArrayList<>();
            namevalue.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
            namevalue.add(new BasicNameValuePair("uid", Constants.GroupUID));
            String url = Constants.buildFeedUrl(context, R.string.group_list_user_feed, namevalue);
            new DownloadOrRetreiveTask(context, "group_user_ist", null, "group_user_list", url, group, Group.class, true, this).execute();
        } else {
            hideProgress();
        }
    }

    private void showProgress() {
        if (progressType == 0) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    private void hideProgress() {
        if (progressType == 0) {
            progressBar.setVisibility(View.GONE);
        } else {
            // Ending a refresh resets the mode, so the next hide after a resume targets the
            // progress bar.
            progressType = 0;
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        // A swipe always fetches, even when groups are already stored.
        progressType = 1;
        retrieveFeed();
    }

    private void loadData() {
        // "-1" is used as the uid when none is stored.
        groups = GroupDB.getInstance().getAllGroups(DataManager.getInstance().getString("key_uid", "-1"));

        if (groups == null || groups.isEmpty()) {
            // With stored groups, a resume shows them and makes no request.
            retrieveFeed();
        } else {
            GroupNotificationAdapter adapter = new GroupNotificationAdapter(this, groups);
            recyclerView.setAdapter(adapter);
            hideProgress();
        }
    }

    private void updateView() {
        groups = GroupDB.getInstance().getAllGroups(DataManager.getInstance().getString("key_uid", "-1"));
        // If the database is still empty after a fetch, the current adapter stays in place.
        if (groups == null || groups.isEmpty()) {
        } else {
            GroupNotificationAdapter adapter = new GroupNotificationAdapter(this, groups);
            recyclerView.setAdapter(adapter);
            hideProgress();
        }
    }
}
