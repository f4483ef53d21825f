package com.mirivex.groupchat.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Messages;
import com.mirivex.groupchat.mvp.data.MessagesList;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.member.PendingMembersActivity;
import com.mirivex.groupchat.ui.activities.member.SelectMemberActivity;
import com.mirivex.groupchat.ui.activities.message.NewMessageActivity;
import com.mirivex.groupchat.ui.activities.photo.PendingPhotosActivity;
import com.mirivex.groupchat.ui.adapters.IRefreshView;
import com.mirivex.groupchat.ui.adapters.MessageAdapter;
import com.mirivex.groupchat.ui.custom.DividerItemDecoration;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The messages tab: the group's message feed (MessageAdapter) with pull-to-refresh, the compose and
 * direct-message buttons, and for leaders a banner of members and photos waiting for approval. A
 * "message_received" broadcast for this group, or Constants.isMessageUpdate on return from a
 * message, reloads the feed. Poll votes and reactions refresh just their own message.
 */
public class MessagesFragment extends Fragment implements OnGsonRetreivedListener, IRefreshView, View.OnClickListener {

    public static final int REQUEST_NEW_MESSAGE = 111;

    private GroupMember groupMember;
    private RecyclerView rvMessages;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    private View layoutNoMessages;
    private View layoutPendingApproval;
    private TextView tvPendingMembers;
    private TextView tvPendingPhotos;
    private TextView tvDirectMessage;
    private final List<Messages> messages = new ArrayList<>();
    private MessageAdapter adapter;
    private boolean isLoaded = false;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String gid = intent.getStringExtra("gid");
            if (groupMember != null && groupMember.getGroupIdentifier() != null
                    && groupMember.getGroupIdentifier().equalsIgnoreCase(gid)) {
                retrieveFeed(false);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupMember = getArguments().getParcelable("key_group_members");
        if (groupMember != null && !TextUtils.isEmpty(groupMember.getGroupId()) && !TextUtils.isEmpty(groupMember.getName()))
            ApplicationController.sendTrackerAppScreen(getActivity(), groupMember.getName() + " - Messages");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.groupchat_messages, container, false);
        rvMessages = view.findViewById(R.id.rv_messages);
        rvMessages.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvMessages.addItemDecoration(new DividerItemDecoration(getActivity()));
        swipeRefreshLayout = view.findViewById(R.id.layout_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(() -> retrieveFeed(false));
        progressBar = view.findViewById(R.id.common_baseframe_Progress);
        progressBar.setVisibility(View.GONE);
        layoutNoMessages = view.findViewById(R.id.layout_no_messages);
        layoutPendingApproval = view.findViewById(R.id.layout_pending_approval);
        tvPendingMembers = view.findViewById(R.id.tv_pending_members);
        tvPendingPhotos = view.findViewById(R.id.tv_pending_photos);
        tvPendingMembers.setOnClickListener(this);
        tvPendingPhotos.setOnClickListener(this);
        TextView tvNewMessage = view.findViewById(R.id.tv_new_message);
        tvNewMessage.setOnClickListener(this);
        tvDirectMessage = view.findViewById(R.id.tv_direct_message);
        tvDirectMessage.setOnClickListener(this);

        // Leaders can always post; members only when the group allows everyone to message.
        tvNewMessage.setVisibility(isLeader() || "4".equals(groupMember.getIsDirectRepliesOn()) ? View.VISIBLE : View.GONE);
        layoutPendingApproval.setVisibility(View.GONE);

        adapter = new MessageAdapter(getActivity(), groupMember, messages, this, "");
        rvMessages.setAdapter(adapter);
        return view;
    }

    private boolean isLeader() {
        return groupMember != null && "Leader".equalsIgnoreCase(groupMember.getRoleLabel());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() == null || groupMember == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("message_received");
        ContextCompat.registerReceiver(getActivity(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        ApplicationController.messageListGroupId = groupMember.getGroupIdentifier();
        // Direct messages are on when the group allows them ("1"/"2").
        String dm = groupMember.getIsDirectMessagingOn();
        tvDirectMessage.setVisibility(!TextUtils.isEmpty(dm) && !"0".equals(dm) ? View.VISIBLE : View.GONE);

        if (!isLoaded || Constants.isMessageUpdate) {
            Constants.isMessageUpdate = false;
            retrieveFeed(!isLoaded);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            try {
                getActivity().unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // Not registered.
            }
        }
        ApplicationController.messageListGroupId = null;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void retrieveFeed(boolean showProgress) {
        if (!Constants.isInternetAvailable()) {
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getActivity(), "No internet connection.", Toast.LENGTH_SHORT).show();
            setView();
            return;
        }
        if (showProgress) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            swipeRefreshLayout.setRefreshing(true);
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("i", getString(R.string.instanceName)));
        params.add(new BasicNameValuePair("uid", Constants.GroupUID));
        params.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
        params.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
        String url = Constants.buildFeedUrl(getActivity(), R.string.group_messages_list_feed, params);
        new DownloadOrRetreiveTask(getActivity(), "group_messages", null, "group_messages", url,
                new MessagesList(), MessagesList.class, true, this).execute();
    }

    @Override
    public void onGsonReceived(Object modelData, int statusCode) {
        if (!isAdded()) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        if (statusCode != 200 || modelData == null) {
            Toast.makeText(getActivity(), "Unable to load messages. Please try again later.", Toast.LENGTH_SHORT).show();
            setView();
            return;
        }
        MessagesList messagesList = (MessagesList) modelData;
        if (messagesList.getRc() != 0) {
            if (!TextUtils.isEmpty(messagesList.getRm()))
                Toast.makeText(getActivity(), messagesList.getRm(), Toast.LENGTH_SHORT).show();
            setView();
            return;
        }
        isLoaded = true;
        messages.clear();
        if (messagesList.getMessages() != null) {
            messages.addAll(messagesList.getMessages());
            GroupDB.getInstance().addMessages(messagesList.getMessages());
        }
        String latestCommentMsgId = messagesList.getLatestCommentMsgId() == null ? "" : messagesList.getLatestCommentMsgId();
        adapter = new MessageAdapter(getActivity(), groupMember, messages, this, latestCommentMsgId);
        rvMessages.setAdapter(adapter);

        // Everything listed here has now been seen.
        groupMember.setUnreadCount(0);
        GroupDB.getInstance().addGroup(Constants.GroupUID, groupMember);

        TabActivity.BadgeCount badgeCount = new TabActivity.BadgeCount();
        badgeCount.eventCount = messagesList.getEventsCount();
        badgeCount.messageCount = messagesList.getMessagesCount();
        badgeCount.photosCount = messagesList.getPhotosCount();
        badgeCount.membersCount = messagesList.getMembersCount();
        TabActivity.updateBadgeCounts(getActivity(), badgeCount, R.id.tv_messages_badge_count);

        showPendingApprovals(toInt(messagesList.getUnApproveMemberCount()), toInt(messagesList.getUnApprovePhotoCount()));
        setView();
    }

    private static int toInt(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void showPendingApprovals(int members, int photos) {
        if (!isLeader() || (members <= 0 && photos <= 0)) {
            layoutPendingApproval.setVisibility(View.GONE);
            return;
        }
        layoutPendingApproval.setVisibility(View.VISIBLE);
        tvPendingMembers.setVisibility(members > 0 ? View.VISIBLE : View.GONE);
        tvPendingMembers.setText(members + (members == 1 ? " member is" : " members are") + " waiting for approval. Review >");
        tvPendingPhotos.setVisibility(photos > 0 ? View.VISIBLE : View.GONE);
        tvPendingPhotos.setText(photos + (photos == 1 ? " photo is" : " photos are") + " waiting for approval. Review >");
    }

    private void setView() {
        if (!isAdded()) {
            return;
        }
        boolean isEmpty = messages.isEmpty();
        layoutNoMessages.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        rvMessages.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void initRefresh() {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads one message by id and puts it in place in the list.
     */
    @Override
    public void onRefresh(final String messageId, boolean isMcqRefresh) {
        if (!isAdded() || TextUtils.isEmpty(messageId)) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", Constants.GroupUID));
        params.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
        params.add(new BasicNameValuePair("msid", messageId));
        params.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
        String url = Constants.buildFeedUrl(getActivity(), R.string.group_message_byid, params);
        new DownloadOrRetreiveTask(getActivity(), "group_message", null, "group_message", url,
                new MessagesList(), MessagesList.class, true, new OnGsonRetreivedListener() {
            @Override
            public void onGsonReceived(Object modelData, int statusCode) {
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                if (statusCode != 200 || modelData == null) {
                    return;
                }
                MessagesList list = (MessagesList) modelData;
                if (list.getMessages() == null || list.getMessages().isEmpty()) {
                    return;
                }
                Messages updated = list.getMessages().get(0);
                GroupDB.getInstance().addMessages(list.getMessages());
                for (int i = 0; i < messages.size(); i++) {
                    if (messageId.equals(messages.get(i).getMessageId())) {
                        messages.set(i, updated);
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }).execute();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_new_message) {
            Intent intent = new Intent(getActivity(), NewMessageActivity.class);
            intent.putExtra("key_group_members", groupMember);
            startActivityForResult(intent, REQUEST_NEW_MESSAGE);
        } else if (id == R.id.tv_direct_message) {
            Intent intent = new Intent(getActivity(), SelectMemberActivity.class);
            intent.putExtra("key_group_members", groupMember);
            startActivity(intent);
        } else if (id == R.id.tv_pending_members) {
            Intent intent = new Intent(getActivity(), PendingMembersActivity.class);
            intent.putExtra("key_group_members", groupMember);
            startActivity(intent);
        } else if (id == R.id.tv_pending_photos) {
            Intent intent = new Intent(getActivity(), PendingPhotosActivity.class);
            intent.putExtra("key_group_members", groupMember);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_NEW_MESSAGE && resultCode == android.app.Activity.RESULT_OK) {
            Constants.isMessageUpdate = true;
        }
    }
}
