/*
 * Shows a group's member list and keeps it in step with the server. On each resume it reads the
 * members cached in GroupDB and draws them; if the cache is empty it fetches the member feed
 * instead. The feed reply is saved to GroupDB, and setView always redraws from the database rather
 * than from the reply. A "new_member" broadcast, a pull-to-refresh or a successful role change
 * triggers a new fetch. BackgroundUpdateIntentService is started with update type 6 or 2, and its
 * replies come back through a ResultReceiver that updates badge counts or replaces groupMember.
 * groupMember comes from the fragment arguments in onCreate, and almost every other path depends
 * on it.
 */
package com.mirivex.groupchat.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.listeners.OnMemberRoleChangeListener;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Members;
import com.mirivex.groupchat.mvp.data.MembersList;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.services.BackgroundUpdateIntentService;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.adapters.MembersAdapter;
import com.mirivex.groupchat.ui.custom.DividerItemDecoration;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.NetworkUtils;
import com.mirivex.groupchat.utilities.Utils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Serves as the feed callback (onGsonReceived), as the role-change listener handed to
 * MembersAdapter (onButtonClicked) and as the click handler for the invite text (onClick).
 */
public class MembersFragment extends Fragment implements OnGsonRetreivedListener, OnMemberRoleChangeListener, View.OnClickListener {

    private TextView tvAddMembers;
    private View viewDivider;
    private ProgressBar progressBar;
    private RecyclerView rvMembers;
    private List<Members> members;
    private LinearLayoutManager linearLayoutManager;
    /**
     * The group shown here, read from the arguments in onCreate. It is passed to the invite
     * fragment, the adapter and the service, and is replaced when the service returns an update of
     * type 2.
     */
    private GroupMember groupMember;
    private GroupDB db;
    private LinearLayout layoutMemberContent;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * 0 selects the centred progress bar and 1 selects the swipe-refresh spinner. Only the refresh
     * listener sets it to 1, and hideProgress puts it back to 0.
     */
    private int progressType = 0;
    private MembersList membersList;
    private TextView tvInviteMembers;
    /**
     * Built in onCreate with a Handler on the thread that calls onCreate, so its results are
     * delivered there. It is attached to every service intent.
     */
    private BackgroundUpdateResultReceiver mResultReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.groupchat_members, null);
        tvAddMembers =(TextView) view.findViewById(R.id.tv_add_member);
        viewDivider = view.findViewById(R.id.view_divider);
        progressBar = (ProgressBar) view.findViewById(R.id.common_baseframe_Progress);
        progressBar.setVisibility(View.GONE);
        tvInviteMembers = (TextView)view.findViewById(R.id.tv_invite_members);
        tvInviteMembers.setOnClickListener(this);

        mSwipeRefreshLayout =
                (SwipeRefreshLayout)view. findViewById(R.id.layout_swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(getActivity(), R.color.orange),
                ContextCompat.getColor(getActivity(), R.color.green),
                ContextCompat.getColor(getActivity(), R.color.blue));
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Switching to the swipe spinner before the fetch lets showProgress and
                        // hideProgress drive the pull indicator. Passing true sends ts "0" instead
                        // of the stored stamp.
                        progressType = 1;
                        getGroupMembers(true);
                    }
                }
        );

        // Replaces this fragment with MembersInviteFragment without a back-stack entry.
        // executePendingTransactions makes the swap happen at once. onClick does the same for
        // tv_invite_members.
        tvAddMembers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("key_group_members",groupMember);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().
                        beginTransaction();
                fragmentTransaction.disallowAddToBackStack();
                MembersInviteFragment membersInviteFragment = new MembersInviteFragment();
                membersInviteFragment.setArguments(bundle);
                fragmentTransaction.replace(R.id.fragment_container,membersInviteFragment);
                fragmentTransaction.commitAllowingStateLoss();
                getActivity().getSupportFragmentManager().executePendingTransactions();
            }
        });
        layoutMemberContent = (LinearLayout) view.findViewById(R.id.layout_members_content);
        rvMembers = (RecyclerView) view.findViewById(R.id.rv_members);
        linearLayoutManager=new LinearLayoutManager(getActivity().getBaseContext());
        rvMembers.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity());
        rvMembers.addItemDecoration(dividerItemDecoration);
        rvMembers.setHasFixedSize(true);
        // The screen is tracked only when both the group id and the name are non-empty.
        // groupMember is already set here because onCreate runs before onCreateView.
        if (groupMember != null && !TextUtils.isEmpty(groupMember.getGroupId()) && !TextUtils.isEmpty(groupMember.getName()))
            ApplicationController.sendTrackerAppScreen(getActivity(), String.format(Constants.GA_GROUP_HOME_SCREEN_MEMBERS, groupMember.getGroupId(), groupMember.getName()));
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is dereferenced directly, so the fragment must be created with a Bundle
        // that holds "key_group_members".
        groupMember = (GroupMember) getArguments().getParcelable("key_group_members");
        db = GroupDB.getInstance();
        mResultReceiver = new BackgroundUpdateResultReceiver(new Handler());
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("new_member");
        if (getActivity() != null && receiver != null) {
            // With RECEIVER_NOT_EXPORTED, other apps cannot deliver broadcasts to this receiver.
            ContextCompat.registerReceiver(getActivity(), receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        // ApplicationController.membersGroupId holds this group's identifier only while the screen
        // is resumed; onPause clears it. Data is reloaded on every resume.
        if (groupMember != null && !TextUtils.isEmpty(groupMember.getGroupIdentifier())) {
            ApplicationController.membersGroupId = groupMember.getGroupIdentifier();
            loadData();
        } else {
            Toast.makeText(getActivity(), "Something went wrong. Try later.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the receiver that onResume registered.
        getActivity().unregisterReceiver(receiver);
        ApplicationController.membersGroupId = null;
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.destroyDrawingCache();
            mSwipeRefreshLayout.clearAnimation();
        }
    }

    //Load the saved data and call API
    private void loadData() {
        // If the cache has members, they are drawn at once and service type 6 refreshes them in
        // the background; the result arrives in BackgroundUpdateResultReceiver. With an empty or
        // null cache, the feed is fetched with the stored timestamp, or only a toast appears when
        // offline.
        members = db.getMembers(groupMember.getGroupId());
        if (members != null && !members.isEmpty()) {
            hideProgress();
            setView();
            startBackgroundUpdateService(6);
        } else {
            if (Constants.isInternetAvailable()) {
                getGroupMembers(false);
            } else {
                Toast.makeText(getActivity(), "No internet Connection.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //Make members list API call
    private void getGroupMembers(boolean isRefreshCall) {
        // The progress indicator starts before the request is built. The catch block, or later
        // onGsonReceived, hides it again.
        showProgress();
        try {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
            nameValuePairs.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
            nameValuePairs.add(new BasicNameValuePair("t", "0"));
            nameValuePairs.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
            // A refresh always sends ts "0". Otherwise ts is the server timestamp saved by
            // onGsonReceived from the previous reply.
            if (isRefreshCall) {
                nameValuePairs.add(new BasicNameValuePair("ts", "0"));
            } else {
                String timeStamp = GroupDB.getInstance().getMemberTimestamp(groupMember.getGroupId());
                nameValuePairs.add(new BasicNameValuePair("ts", timeStamp));
            }
            String apiUrl = Constants.buildFeedUrl(getActivity(), R.string.group_members_feed, nameValuePairs);
            // The task parses the response into MembersList and calls back onGsonReceived on this
            // fragment.
            new DownloadOrRetreiveTask(getActivity(), "group_members", null, "group_members", apiUrl, new MembersList(), MembersList.class, true, this).execute();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Something went wrong, please try later", Toast.LENGTH_SHORT).show();
            hideProgress();
        }
    }

    @Override
    public void onGsonReceived(Object modelData, int statusCode) {
        // Progress is hidden first, so it stops even for a null reply, a non-zero rc or a thrown
        // exception.
        hideProgress();
        try {
            membersList = (MembersList) modelData;
            if (membersList != null) {
                // The server timestamp and the badge counts are stored for every non-null reply,
                // before rc is checked.
                GroupDB.getInstance().addMemberTimestamp(groupMember.getGroupId(),String.valueOf(membersList.getServer_timestamp()));
                TabActivity.BadgeCount badgeCount = new TabActivity.BadgeCount();
                badgeCount.eventCount = membersList.getEventsCount();
                badgeCount.messageCount = membersList.getMessagesCount();
                badgeCount.photosCount = membersList.getPhotosCount();
                badgeCount.membersCount = membersList.getMembersCount();

                TabActivity.updateBadgeCounts(getActivity(), badgeCount, R.id.tv_members_badge_count);

                // Only rc 0 with a non-empty member list writes to GroupDB and redraws. An empty
                // list leaves the current view as it is.
                if (membersList.getRc() == 0) {
                    if (membersList.getMembers() != null && !membersList.getMembers().isEmpty()) {
                        db.addMembers(groupMember.getGroupId(), membersList.getMembers());
                        setView();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
        }
    }

    //set members list view
    private void setView() {
        // Async callbacks and receivers can arrive after the fragment is detached; returning here
        // avoids touching its views or resources.
        if (!isAdded()) {
            return;
        }
        // Re-reading from GroupDB means the view shows what was stored, including merges done by
        // addMembers, not just the last reply.
        members = db.getMembers(groupMember.getGroupId());
        // More than one member is required for the list. A single member shows the empty layout
        // with the large add button, the same as no members.
        if (members != null && !members.isEmpty() && members.size() > 1) {
            if (isAdded()) {
                layoutMemberContent.setVisibility(View.GONE);
                rvMembers.setVisibility(View.VISIBLE);
                tvInviteMembers.setVisibility(View.VISIBLE);
                tvAddMembers.setVisibility(View.GONE);
                viewDivider.setVisibility(View.VISIBLE);
                // A new adapter is built on each redraw. Passing this fragment routes the
                // adapter's role buttons to onButtonClicked.
                MembersAdapter membersAdapter = new MembersAdapter(getActivity(), groupMember, members, MembersFragment.this);
                rvMembers.setAdapter(membersAdapter);
                membersAdapter.notifyDataSetChanged();
            }
        } else {
            viewDivider.setVisibility(View.GONE);
            layoutMemberContent.setVisibility(View.VISIBLE);
            rvMembers.setVisibility(View.GONE);
            tvInviteMembers.setVisibility(View.GONE);
            tvAddMembers.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The side margins are twice the pixel value that Utils.dipConverter returns for 35dp;
            // for example, 105 px would give 210 px on each side. The top and bottom margins of 20
            // are raw pixels.
            int value = Utils.dipConverter(getActivity(), 35.0F) * 2;
            lp.setMargins(value, 20, value, 20);
            tvAddMembers.setLayoutParams(lp);
            tvAddMembers.setTextColor(getResources().getColor(R.color.white));
            tvAddMembers.setBackgroundResource(R.drawable.rectangle_blue);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from TabActivity.REQUEST_SETTINGS is handled. A non-empty "group_code"
        // replaces the group identifier that the broadcast receiver and onResume compare against.
        // data is read without a null check on this path.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == TabActivity.REQUEST_SETTINGS && resultCode == Activity.RESULT_OK) {
                    String groupCode = data.getStringExtra("group_code");
                    if (groupCode != null && !groupCode.isEmpty())
                        groupMember.setGroupIdentifier(groupCode);
                }
                break;
        }
    }

    /**
     * The pair with hideProgress must use the same progressType: a pull refresh sets 1, this shows
     * the spinner, and hideProgress stops it and resets the type to 0.
     */
    private void showProgress() {
        if (progressType == 0)
            progressBar.setVisibility(View.VISIBLE);
        else {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    private void hideProgress() {
        if (progressType == 0) {
            progressBar.setVisibility(View.GONE);
        } else {
            // After the reset, the next non-pull fetch shows the progress bar again instead of the
            // spinner.
            progressType = 0;
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onButtonClicked(String roleType, String groupId) {
        // roleType and groupId become params[0] and params[1] in doInBackground.
        new AcceptRejectTask().execute(roleType, groupId);
    }

    /**
     * For a "new_member" broadcast whose gid equals this group's identifier, ignoring case, the
     * unread count goes up by one. Then service type 2 refreshes the group and the member feed is
     * fetched with the stored timestamp.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String gid = intent.getStringExtra("gid");
            if (groupMember.getGroupIdentifier().equalsIgnoreCase(gid)) {
                int msgCount = groupMember.getUnreadCount() + 1;
                groupMember.setUnreadCount(msgCount);
                startBackgroundUpdateService(2);
                getGroupMembers(false);
            }
        }
    };

    /**
     * Sends a role change off the main thread and reads the reply as a Group. On success it
     * refetches the members, or only redraws the cache when offline.
     */
    class AcceptRejectTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // doInBackground expects exactly two params, in the order the role type, then the
            // group id.
            return submitRequest(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            try {
                // A null result makes Gson return null, which leads to the "Please try again
                // later" toast. Malformed JSON throws and is caught below.
                Group responseData = new Gson().fromJson(result, Group.class);
                if (responseData != null) {
                    // rc 0 means the change succeeded. The group and its members are refreshed
                    // from the network when possible; otherwise the cached members are redrawn.
                    if (responseData.getRc() == 0) {
                        if(Constants.isInternetAvailable()){
                            startBackgroundUpdateService(2);
                            getGroupMembers(false);
                        }else{
                            Toast.makeText(getActivity(), "No internet Connection.", Toast.LENGTH_SHORT).show();
                            setView();
                        }
                    } else {
                        // For a non-zero rc, the server's message from getRm is shown as is.
                        Toast.makeText(getActivity(), responseData.getRm(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Please try again later.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Builds a form with gid, uid and rt, posts it to the role-update feed and returns the raw
         * response text. It runs on the task's background thread.
         */
        private String submitRequest(String roleType, String groupId) {
            Map<String, String> data = new HashMap<>();
            data.put("gid", groupId);
            data.put("uid", Constants.GroupUID);
            data.put("rt", roleType);
            String url = Constants.buildFeedUrl(getActivity(), R.string.group_member_role_update_feed);
            return NetworkUtils.getNetworkResponse(url, NetworkUtils.getEntity(data));
        }
    }

    /**
     * The intent carries the update type (6 or 2 from this fragment), the result receiver and the
     * current groupMember. Failures to start the service are only logged.
     */
    private void startBackgroundUpdateService(int requestType) {
        try {
            if (getActivity() != null) {
                Intent backgroundService = new Intent(getActivity(), BackgroundUpdateIntentService.class);
                backgroundService.putExtra("key_update_type", requestType);
                // The result receiver is passed under this exact key name.
                backgroundService.putExtra("androidx.multidex.RECEIVER", mResultReceiver);
                backgroundService.putExtra("key_group_members", groupMember);
                getActivity().startService(backgroundService);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Results are delivered on the Handler given in onCreate. The branch taken depends on the
     * "key_update_type" echoed back in the result Bundle.
     */
    class BackgroundUpdateResultReceiver extends ResultReceiver {

        public BackgroundUpdateResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Results that are not RESULT_SUCCESS are ignored; so is a Bundle without a known
            // update type, since the default of -1 matches neither branch.
            if (resultCode == BackgroundUpdateIntentService.RESULT_SUCCESS) {
                // Type 6 replaces the shared TabActivity.badgeCount only when "msgCount" is
                // present. It redraws from the database in either case.
                if (6 == resultData.getInt("key_update_type", -1)) {
                    if (resultData.containsKey("msgCount")) {
                        TabActivity.badgeCount = new TabActivity.BadgeCount();
                        TabActivity.badgeCount.eventCount = resultData.getInt("eCount");
                        TabActivity.badgeCount.messageCount = resultData.getInt("msgCount");
                        TabActivity.badgeCount.photosCount = resultData.getInt("pCount");
                        TabActivity.badgeCount.membersCount = resultData.getInt("mbrCount");
                        TabActivity.updateBadgeCounts(getActivity(), TabActivity.badgeCount, R.id.tv_members_badge_count);
                    }
                    setView();
                } else if (2 == resultData.getInt("key_update_type", -1)) {
                    // Type 2 replaces groupMember with the service's copy, raises
                    // ApplicationController.isGroupUpdated, stores the group under
                    // Constants.GroupUID and redraws. A null parcel changes nothing.
                    GroupMember updatedGroup = (GroupMember) resultData.getParcelable("key_group_members");
                    if (updatedGroup != null) {
                        groupMember = updatedGroup;
                        ApplicationController.isGroupUpdated = true;
                        GroupDB.getInstance().addGroup(Constants.GroupUID, groupMember);
                        setView();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only tv_invite_members is wired to this listener. It opens MembersInviteFragment the
        // same way as the add-members click.
        if(view.getId()==R.id.tv_invite_members){
            Bundle bundle = new Bundle();
            bundle.putParcelable("key_group_members",groupMember);
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().
                    beginTransaction();
            fragmentTransaction.disallowAddToBackStack();
            MembersInviteFragment membersInviteFragment = new MembersInviteFragment();
            membersInviteFragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.fragment_container,membersInviteFragment);
            fragmentTransaction.commitAllowingStateLoss();
            getActivity().getSupportFragmentManager().executePendingTransactions();
        }
    }
}
