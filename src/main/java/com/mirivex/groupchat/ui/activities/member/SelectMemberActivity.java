/*
 * Lets the user pick one member of a group to open a direct message with. Members are read first
 * from the local GroupDB cache; only when it has none for the group does getGroupMembers download
 * the full list, and onGsonReceived stores the server timestamp and passes the members on.
 * updateUI then filters the list and either opens DirectMessageActivity at once when one candidate
 * remains or shows a list whose selection calls back into itemSelected. The search box filters
 * that list through the adapter once it exists.
 */
package com.mirivex.groupchat.ui.activities.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.listeners.IMemberSelectListener;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Members;
import com.mirivex.groupchat.mvp.data.MembersList;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.ui.activities.message.DirectMessageActivity;
import com.mirivex.groupchat.ui.adapters.SelectMembersAdapter;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class SelectMemberActivity extends BaseFrameActivity implements IMemberSelectListener,OnGsonRetreivedListener {

    private EditText etSearch;
    private ListView lvGroups;
    private SelectMembersAdapter adapter;
    private List<Members> members;
    /**
     * Set to this activity in onCreate and handed to the adapter, so a tapped row arrives in
     * itemSelected.
     */
    private IMemberSelectListener iMemberSelectListener;
    private GroupMember groupMember;
    /**
     * Replaced by the object the download delivers to onGsonReceived.
     */
    private MembersList membersList = new MembersList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_select_group);
        iMemberSelectListener=this;
        titleTextView.setText("Select Member");
        groupMember = getIntent().getParcelableExtra("key_group_members");
        forwardTextView.setVisibility(View.GONE);
        initView();
        // A missing group or group id only shows a toast; nothing is loaded and the list stays
        // empty.
        if (groupMember != null) {
            if (groupMember.getGroupId() != null && !groupMember.getGroupId().isEmpty()) {
                // A cached list skips the network completely; the server is asked only when the
                // cache is null or empty.
                members = GroupDB.getInstance().getMembers(groupMember.getGroupId());
                if (members == null || members.isEmpty()) {
                    getGroupMembers();
                } else {
                    updateUI();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Something is wrong", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Something is wrong", Toast.LENGTH_SHORT).show();
        }
    }

    public void initView() {
        etSearch = (EditText) findViewById(R.id.et_to);
        lvGroups = (ListView) findViewById(R.id.lv_groups);
        etSearch.setHint("Select a Member");
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The adapter is created only in updateUI, so text typed before the members are
                // shown is not applied as a filter.
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    public void itemSelected(Members members) {
        Intent sendIntent = new Intent(this, DirectMessageActivity.class);
        sendIntent.putExtra("key_direct_msg_to", false);
        sendIntent.putExtra("key_group_members", groupMember);
        sendIntent.putExtra("selected_member", members);
        startActivity(sendIntent);
        finish();
    }

    private void getGroupMembers() {
        // The progress bar is hidden again in onGsonReceived or updateUI.
        progressBar.setVisibility(View.VISIBLE);
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
        params.add(new BasicNameValuePair("uid", Constants.GroupUID));
        params.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
        params.add(new BasicNameValuePair("t", "0"));
        params.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
        // This runs only when GroupDB holds no members for the group, so the full list ("0") is
        // asked for rather than the changes since the last saved timestamp.
        params.add(new BasicNameValuePair("ts", "0"));
        String url = Constants.buildFeedUrl(this, R.string.group_members_feed, params);
        // A fresh empty MembersList is handed to the task, and the received object then replaces
        // this field in onGsonReceived.
        membersList=new MembersList();
        // The final argument makes this activity the listener, so the result arrives in
        // onGsonReceived.
        DownloadOrRetreiveTask task = new DownloadOrRetreiveTask(this, "group_members", null,
                "group_members", url, membersList, MembersList.class, true, this);
		task.execute();

    }

    @Override
    public void onGsonReceived(Object object, int statusCode) {
        membersList = (MembersList) object;
        progressBar.setVisibility(View.GONE);
        if (membersList != null && membersList.getRc() == 0) {
            // The server timestamp is stored under a per-group key, for group "g7" the key
            // "key_members_server_timestamp-g7", even when the returned list is empty.
            DataManager.getInstance().setString("key_members_server_timestamp-" + groupMember.getGroupId(), String.valueOf(membersList.getServer_timestamp()));
            members = membersList.getMembers();
            if (members != null && !members.isEmpty()) {
                updateUI();
            } else {
                Toast.makeText(getApplicationContext(), "No members found", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Something is wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * For a leader only the current user is dropped; the for-each loop stops right after its
     * single removal, so iteration never continues over the changed list. Anyone else keeps only
     * leaders other than themselves, removed through the iterator: for a non-leader the list
     * [self, leader A, member B] becomes [A].
     */
    private void updateUI() {
        // Remove the current user; non-leaders may only pick a leader.
        if (groupMember.getRoleLabel().equalsIgnoreCase("Leader")) {
            for (Members member : members) {
                if (member.getUserId().equalsIgnoreCase(Constants.GroupUID)) {
                    members.remove(member);
                    break;
                }
            }
        } else {
            Iterator<Members> iterator = members.iterator();
            while (iterator.hasNext()) {
                Members member = iterator.next();
                if (member.getUserId().equalsIgnoreCase(Constants.GroupUID)) {
                    iterator.remove();
                } else if (member.getIsLeader() == 0) {
                    iterator.remove();
                }
            }
        }
        progressBar.setVisibility(View.GONE);
        // Exactly one candidate skips the list and opens the chat directly, as with leader A
        // above; zero candidates show an empty list.
        if (members.size() == 1) {
            itemSelected(members.get(0));
        } else {
            adapter = new SelectMembersAdapter(this, members,iMemberSelectListener);
            lvGroups.setAdapter(adapter);
        }
    }
}
