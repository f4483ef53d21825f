package com.mirivex.groupchat.ui.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.ui.activities.message.MessageDetailActivity;
import com.mirivex.groupchat.ui.activities.setting.GroupMemberSettingsActivity;
import com.mirivex.groupchat.ui.activities.setting.GroupSettingsActivity;
import com.mirivex.groupchat.ui.fragments.EventsFragment;
import com.mirivex.groupchat.ui.fragments.MembersFragment;
import com.mirivex.groupchat.ui.fragments.MembersInviteFragment;
import com.mirivex.groupchat.ui.fragments.MessagesFragment;
import com.mirivex.groupchat.ui.fragments.PhotosFragment;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

/**
 * A group's home: Messages, Events, Photos and Members tabs along the bottom, each with a badge of
 * new items, and the selected tab's fragment in R.id.fragment_container. "key_fragment" picks the
 * first tab (0 messages, 1 events, 2 photos, 3 members, 4 the invite screen); "key_message_id"
 * opens that message once the screen is up. The top-bar button opens the group settings, the
 * leader's or the member's version by role.
 */
public class TabActivity extends BaseFrameActivity implements View.OnClickListener {

    public static final int TAB_MESSAGES = 0;
    public static final int TAB_EVENTS = 1;
    public static final int TAB_PHOTOS = 2;
    public static final int TAB_MEMBERS = 3;
    public static final int TAB_INVITE = 4;

    /**
     * Request code of the settings screens. Their RESULT_OK carries the edited name and code,
     * which the tab fragments also read.
     */
    public static final int REQUEST_SETTINGS = 200;

    /**
     * The group's item totals as the server last reported them. A badge shows how many more there
     * are than the user has seen on that tab.
     */
    public static class BadgeCount {
        public int eventCount;
        public int messageCount;
        public int photosCount;
        public int membersCount;
    }

    public static BadgeCount badgeCount;

    private static final String STATE_TAB = "current_tab";

    private GroupMember groupMember;
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_tab_host);
        groupMember = getIntent().getParcelableExtra("key_group_members");
        if (groupMember == null) {
            finish();
            return;
        }
        setActivityTitle(groupMember.getName());
        if (forwardButton != null) {
            forwardButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.group_info));
            forwardButton.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.GONE);

        findViewById(R.id.layout_tab_messages).setOnClickListener(this);
        findViewById(R.id.layout_tab_events).setOnClickListener(this);
        findViewById(R.id.layout_tab_photos).setOnClickListener(this);
        findViewById(R.id.layout_tab_members).setOnClickListener(this);
        hideBadges();

        if (savedInstanceState != null) {
            // The fragment manager restores the fragment itself.
            currentTab = savedInstanceState.getInt(STATE_TAB, TAB_MESSAGES);
            highlightTab(currentTab);
        } else {
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GroupMember member = intent.getParcelableExtra("key_group_members");
        if (member == null) {
            return;
        }
        setIntent(intent);
        groupMember = member;
        setActivityTitle(groupMember.getName());
        currentTab = -1;
        hideBadges();
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        int notificationId = intent.getIntExtra("key_notification_id", -1);
        if (notificationId != -1) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null)
                manager.cancel(notificationId);
        }
        showTab(intent.getIntExtra("key_fragment", TAB_MESSAGES));

        String messageId = intent.getStringExtra("key_message_id");
        if (!TextUtils.isEmpty(messageId)) {
            Intent detail = new Intent(this, MessageDetailActivity.class);
            detail.putExtra("key_message_id", messageId);
            detail.putExtra("key_group_members", groupMember);
            startActivityForResult(detail, 0);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_TAB, currentTab);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_tab_messages) {
            showTab(TAB_MESSAGES);
        } else if (id == R.id.layout_tab_events) {
            showTab(TAB_EVENTS);
        } else if (id == R.id.layout_tab_photos) {
            showTab(TAB_PHOTOS);
        } else if (id == R.id.layout_tab_members) {
            showTab(TAB_MEMBERS);
        }
    }

    private void showTab(int tab) {
        if (tab < TAB_MESSAGES || tab > TAB_INVITE) {
            tab = TAB_MESSAGES;
        }
        // The members tab can be showing the invite screen it opened itself, so a tap on it
        // brings the member list back.
        if (tab == currentTab && !(tab == TAB_MEMBERS && !(getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container) instanceof MembersFragment))) {
            return;
        }
        Fragment fragment;
        switch (tab) {
            case TAB_EVENTS:
                fragment = new EventsFragment();
                break;
            case TAB_PHOTOS:
                fragment = new PhotosFragment();
                break;
            case TAB_MEMBERS:
                fragment = new MembersFragment();
                break;
            case TAB_INVITE:
                fragment = new MembersInviteFragment();
                // The invite screen is forced on a new group only until it has been shown once.
                DataManager.getInstance().setBoolean("cg-" + groupMember.getGroupId(), true);
                break;
            default:
                fragment = new MessagesFragment();
                break;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_group_members", groupMember);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commitAllowingStateLoss();
        currentTab = tab;
        highlightTab(tab);
    }

    private void highlightTab(int tab) {
        int selected = tab == TAB_INVITE ? TAB_MEMBERS : tab;
        int[] tabIds = {R.id.layout_tab_messages, R.id.layout_tab_events, R.id.layout_tab_photos, R.id.layout_tab_members};
        int[] labelIds = {R.id.tv_tab_messages, R.id.tv_tab_events, R.id.tv_tab_photos, R.id.tv_tab_members};
        for (int i = 0; i < tabIds.length; i++) {
            findViewById(tabIds[i]).setSelected(i == selected);
            ((TextView) findViewById(labelIds[i])).setTextColor(ContextCompat.getColor(this,
                    i == selected ? R.color.blue : R.color.dark_gray));
        }
    }

    private void hideBadges() {
        findViewById(R.id.tv_messages_badge_count).setVisibility(View.GONE);
        findViewById(R.id.tv_event_badge_count).setVisibility(View.GONE);
        findViewById(R.id.tv_photos_badge_count).setVisibility(View.GONE);
        findViewById(R.id.tv_members_badge_count).setVisibility(View.GONE);
    }

    public GroupMember getGroupMember() {
        return groupMember;
    }

    @Override
    protected void onForwardButtonPressed(View v) {
        super.onForwardButtonPressed(v);
        Intent intent;
        if ("Leader".equalsIgnoreCase(groupMember.getRoleLabel())) {
            intent = new Intent(this, GroupSettingsActivity.class);
        } else {
            intent = new Intent(this, GroupMemberSettingsActivity.class);
        }
        intent.putExtra("key_group_members", groupMember);
        startActivityForResult(intent, REQUEST_SETTINGS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SETTINGS && resultCode == RESULT_OK && data != null) {
            String name = data.getStringExtra("group_name");
            if (!TextUtils.isEmpty(name)) {
                groupMember.setName(name);
                setActivityTitle(name);
            }
            String code = data.getStringExtra("group_code");
            if (!TextUtils.isEmpty(code)) {
                groupMember.setGroupIdentifier(code);
            }
            String response = data.getStringExtra("group_response");
            if (!TextUtils.isEmpty(response)) {
                groupMember.setIsDirectRepliesOn(response);
            }
            if (data.hasExtra("IsDirectMessagingOn")) {
                groupMember.setIsDirectMessagingOn(String.valueOf(data.getIntExtra("IsDirectMessagingOn", 0)));
            }
            GroupDB.getInstance().addGroup(Constants.GroupUID, groupMember);
            // The fragments keep their own copy of the group and update the code from this
            // result.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        // Messages opened from the list (requests 0 and 55) flag Constants.isMessageUpdate when
        // something changed; the messages tab reloads on resume.
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The photos tab asks for storage through the activity (request 1005), so its answer is
        // handed on to it here.
        if (requestCode == 1005) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment instanceof PhotosFragment) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Shows each tab's badge as the server total minus the total the user has already seen
     * (DataManager "&lt;gid&gt;_msgCount", "_eCount", "_pCount", "_mbrCount"). The tab that reported
     * the counts is on screen, so its seen total is moved up to the server's and its badge hidden.
     * A total never stored before counts as seen. Works for any activity whose intent carries
     * "key_group_members"; badge views the activity lacks are skipped.
     */
    public static void updateBadgeCounts(Activity activity, BadgeCount counts, int badgeViewIdOfCallerTab) {
        if (activity == null || counts == null || activity.isFinishing()) {
            return;
        }
        badgeCount = counts;
        GroupMember member = activity instanceof TabActivity ? ((TabActivity) activity).getGroupMember()
                : (GroupMember) activity.getIntent().getParcelableExtra("key_group_members");
        if (member == null || TextUtils.isEmpty(member.getGroupId())) {
            return;
        }
        String gid = member.getGroupId();
        updateBadge(activity, gid + "_msgCount", counts.messageCount, R.id.tv_messages_badge_count, badgeViewIdOfCallerTab);
        updateBadge(activity, gid + "_eCount", counts.eventCount, R.id.tv_event_badge_count, badgeViewIdOfCallerTab);
        updateBadge(activity, gid + "_pCount", counts.photosCount, R.id.tv_photos_badge_count, badgeViewIdOfCallerTab);
        updateBadge(activity, gid + "_mbrCount", counts.membersCount, R.id.tv_members_badge_count, badgeViewIdOfCallerTab);
    }

    private static void updateBadge(Activity activity, String key, int serverCount, int badgeViewId, int callerBadgeId) {
        DataManager dataManager = DataManager.getInstance();
        int seen = dataManager.getInt(key, -1);
        if (seen < 0 || badgeViewId == callerBadgeId) {
            dataManager.setInt(key, serverCount);
            seen = serverCount;
        }
        View view = activity.findViewById(badgeViewId);
        if (view instanceof TextView) {
            int unseen = serverCount - seen;
            if (unseen > 0) {
                ((TextView) view).setText(String.valueOf(unseen));
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }
}
