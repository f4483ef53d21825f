/*
 * Shows the members of a group who are waiting for approval and lets the user accept or reject
 * each one over the network. onCreate reads the group and the notification extras and sets up the
 * RecyclerView. It then either fetches the pending list or, when opened from a notification,
 * cancels that notification and sends the accept or reject action carried in the extras. Every
 * request, list fetch or action, goes through MemberApprovalTask to the same status-change feed,
 * and a successful accept or reject is always followed by a fresh list fetch. The task writes the
 * membersList field and the adapter reads it.
 */
package com.mirivex.groupchat.ui.activities.member;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Members;
import com.mirivex.groupchat.mvp.data.MembersList;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.mirivex.groupchat.utilities.NetworkUtils;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PendingMembersActivity extends BaseFrameActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private PendingApprovalAdapter adapter;
    private GroupMember groupMember;
    private List<Members> membersList;
    /**
     * Action codes sent as the "act" parameter: 0 fetches the pending list (with target id "0"), 1
     * accepts and 2 rejects. A notification supplies one of these as an int in
     * "key_approval_status".
     */
    private final short REQUEST_GET_MEMBERS = 0;
    private final short REQUEST_ACCEPT_MEMBER = 1;
    private final short REQUEST_REJECT_MEMBER = 2;
    /**
     * Code of the most recently started task; results are judged by each task's own _action, not
     * by this field.
     */
    private int requestType;
    /**
     * True when launched from a notification; an empty list then leaves through onBackPressed so a
     * task-root screen opens the group list instead of simply closing.
     */
    private boolean isNotification = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callers must supply extras: getExtras() returns null for an Intent without any, and the
        // reads below assume it does not.
        Bundle extras = getIntent().getExtras();
        groupMember = extras.getParcelable("key_group_members");
        isNotification = extras.getBoolean("key_is_notification");
        setContentPane(R.layout.activity_pending_member_approval);
        setActivityTitle("Members Approval");

        recyclerView = (RecyclerView) findViewById(R.id.rv_members_pending_approval);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // RecyclerView size does not depend on its content
        recyclerView.setHasFixedSize(true);

        adapter = new PendingApprovalAdapter();
        recyclerView.setAdapter(adapter);

        // Notification flow: cancel the notification by its id so it disappears once handled, then
        // send its stored accept or reject for "key_member_id" without any tap; on success the
        // list is fetched afterwards.
        if (isNotification) {
            int notificationId = extras.getInt("key_notification_id");
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
            requestType = extras.getInt("key_approval_status");
            String requestMemberId = extras.getString("key_member_id");
            new MemberApprovalTask(requestType).execute(requestMemberId);
        } else {
            requestType = REQUEST_GET_MEMBERS;
            // "0" is the target id used for a plain list fetch, where no member is being acted on.
            new MemberApprovalTask(requestType).execute("0");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_topbar_leftarrow) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // When this screen is the only one in its task, for example after a notification tap,
            // GroupListActivity is started first so going back lands in the app rather than
            // leaving it; any exception still falls back to a normal back.
            if (isTaskRoot()) {
                startActivity(new Intent(this, GroupListActivity.class));
                super.onBackPressed();
            } else {
                super.onBackPressed();
            }
        } catch (Exception ex) {
            super.onBackPressed();
        }
    }

    /**
     * One-shot background request; _action is fixed at construction, so a result is always handled
     * by the action it was started with, even if requestType changes meanwhile.
     */
    private class MemberApprovalTask extends AsyncTask<String, Void, String> {

        private int _action;

        public MemberApprovalTask(int request) {
            _action = request;
        }

        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        /**
         * Only the first id is used; every caller passes exactly one.
         */
        protected String doInBackground(String... userIds) {
            return getMemberRequest(userIds[0]);
        }

        /**
         * Posts the form fields uid (current user), gid (group), auid (target) and act (code as a
         * decimal string); accepting user "42" sends auid=42, act=1. The raw response text is
         * returned for onPostExecute to parse.
         */
        private String getMemberRequest(String userId) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", Constants.GroupUID);
            params.put("gid", groupMember.getGroupId());
            params.put("auid", userId); // Target user id
            params.put("act", "" + _action);

            return NetworkUtils.getNetworkResponse(
                    Constants.buildFeedUrl(context, R.string.group_member_status_change),
                    NetworkUtils.getEntity(params));
        }

        /**
         * The response is parsed as a MembersList; rc 0 means success, while any other rc, a null
         * result or a parse exception all end in the same generic error toast.
         */
        protected void onPostExecute(String Content) {
            super.onPostExecute(Content);
            progressBar.setVisibility(View.GONE);
            try {
                MembersList membersResp = new Gson().fromJson(Content, MembersList.class);
                if (membersResp != null && membersResp.getRc() == 0) {
                    // This checks this task's own _action, not the shared requestType field. After
                    // an accept or reject, the field is reset to REQUEST_GET_MEMBERS and the list is
                    // fetched again, so that fetch's result takes the list branch.
                    if (_action == REQUEST_GET_MEMBERS) {
                        membersList = membersResp.getMembers();
                        // A successful fetch with no pending members closes the screen, since
                        // there is nothing left to approve.
                        if (membersList == null || membersList.isEmpty()) {
                            // No group members found.
                            if (isNotification)
                                onBackPressed();
                            else
                                finish();
                        } else {
                            // The adapter reads membersList directly, so replacing the field and
                            // notifying is enough to redraw.
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // The toast is shown only in the notification flow; taps in the list get
                        // their feedback from the refreshed list.
                        if (isNotification) {
                            Toast.makeText(PendingMembersActivity.this, _action == REQUEST_ACCEPT_MEMBER ?
                                    "Group membership approved." : "Group membership declined.", Toast.LENGTH_SHORT).show();
                        }
                        requestType = REQUEST_GET_MEMBERS;
                        new MemberApprovalTask(requestType).execute("0");
                    }
                } else {
                    Toast.makeText(context, "Oops! something went wrong.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(context, "Oops! something went wrong.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads the activity's membersList on every bind, so it always shows whatever the latest fetch
     * stored.
     */
    class PendingApprovalAdapter extends RecyclerView.Adapter<MyViewHolder> {
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflator = LayoutInflater.from(parent.getContext());
            return new MyViewHolder(inflator.inflate(R.layout.layout_pending_members_row, null));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            Members members = membersList.get(position);
            holder.tvMemberName.setText((members.getFirstName() != null ? members.getFirstName() : "") + " "
                    + (members.getLastName() != null ? members.getLastName() : ""));
            ImageUtils.loadCircleProfileImage(holder.ivProfile, members.getPhoto(), members.getFirstName(),
                    members.getLastName(), members.getUserId(), Constants.bigProfile);

            // Both listeners capture the position from bind time and look the member up again in
            // the current membersList when tapped.
            holder.ivApprove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (membersList != null && !membersList.isEmpty()) {
                        requestType = REQUEST_ACCEPT_MEMBER;
                        new MemberApprovalTask(requestType).execute(membersList.get(position).getUserId());
                    }
                }
            });

            holder.ivDecline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (membersList != null && !membersList.isEmpty()) {
                        requestType = REQUEST_REJECT_MEMBER;
                        new MemberApprovalTask(requestType).execute(membersList.get(position).getUserId());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reports zero rows until the first fetch has stored a list.
            return membersList == null ? 0 : membersList.size();
        }

    }

    /**
     * Holds the row's profile image, approve and decline buttons and name view, looked up once per
     * inflated row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivProfile, ivApprove, ivDecline;
        TextView tvMemberName;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivProfile = (ImageView) itemView.findViewById(R.id.iv_member_profile);
            ivApprove = (ImageView) itemView.findViewById(R.id.iv_member_approve);
            ivDecline = (ImageView) itemView.findViewById(R.id.iv_member_decline);
            tvMemberName = (TextView) itemView.findViewById(R.id.tv_member_name);
        }
    }
}
