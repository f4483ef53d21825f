package com.mirivex.groupchat.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupConfig;
import com.mirivex.groupchat.mvp.data.GroupEvents;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.MembersList;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Refreshes cached group data off the main thread. "key_update_type" selects the work:
 * 2 = the group itself (fresh GroupMember from the user's group list), 4 = incremental events,
 * 6 = incremental members, 7 = group settings, 9 = the user's profile. Results go to the optional
 * ResultReceiver under "androidx.multidex.RECEIVER" with result code 0 on success, and the bundle
 * carries "key_update_type" plus the type's data (types 4 and 6 add the tab counts eCount,
 * msgCount, pCount and mbrCount).
 */
public class BackgroundUpdateIntentService extends IntentService {

    private static final String TAG = "BackgroundUpdateService";
    public static final String RECEIVER = "androidx.multidex.RECEIVER";
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED = 1;

    public BackgroundUpdateIntentService() {
        super("BackgroundUpdateIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || TextUtils.isEmpty(Constants.GroupUID) || !Constants.isInternetAvailable()) {
            return;
        }
        int updateType = intent.getIntExtra("key_update_type", -1);
        ResultReceiver receiver = intent.getParcelableExtra(RECEIVER);
        GroupMember groupMember = intent.getParcelableExtra("key_group_members");

        Bundle result = new Bundle();
        result.putInt("key_update_type", updateType);
        boolean success = false;
        try {
            switch (updateType) {
                case 2:
                    success = updateGroup(groupMember, result);
                    break;
                case 4:
                    success = updateEvents(groupMember, result);
                    break;
                case 6:
                    success = updateMembers(groupMember, result);
                    break;
                case 7:
                    success = updateGroupSettings(groupMember);
                    break;
                case 9:
                    success = updateUserProfile();
                    break;
                default:
                    Log.w(TAG, "Unknown update type " + updateType);
            }
        } catch (Exception e) {
            Log.e(TAG, "Update " + updateType + " failed", e);
        }
        if (receiver != null) {
            receiver.send(success ? RESULT_SUCCESS : RESULT_FAILED, result);
        }
    }

    private Group getUserGroups() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("i", getString(R.string.instanceName)));
        params.add(new BasicNameValuePair("uid", Constants.GroupUID));
        Group group = get(Constants.buildFeedUrl(this, R.string.group_list_user_feed, params), Group.class);
        if (group != null && group.getRc() == 0 && group.getPost_max_size() > 0) {
            DataManager.getInstance().setInt("key_post_max_size", group.getPost_max_size());
        }
        return group;
    }

    /**
     * Finds this group in the user's group list and stores the fresh copy. The result carries it
     * under "key_group_members"; when the group is not in the list nothing is sent back as success.
     */
    private boolean updateGroup(GroupMember groupMember, Bundle result) {
        if (groupMember == null)
            return false;
        Group group = getUserGroups();
        if (group == null || group.getRc() != 0)
            return false;
        GroupMember fresh = findGroup(group.getLeaders(), groupMember.getGroupId());
        if (fresh == null)
            fresh = findGroup(group.getMembers(), groupMember.getGroupId());
        if (fresh == null)
            return false;
        GroupDB.getInstance().addGroup(Constants.GroupUID, fresh);
        result.putParcelable("key_group_members", fresh);
        return true;
    }

    private static GroupMember findGroup(List<GroupMember> groups, String groupId) {
        if (groups == null || groupId == null)
            return null;
        for (GroupMember group : groups) {
            if (groupId.equals(group.getGroupId()))
                return group;
        }
        return null;
    }

    private boolean updateEvents(GroupMember groupMember, Bundle result) {
        if (groupMember == null)
            return false;
        String gid = groupMember.getGroupId();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", Constants.GroupUID));
        params.add(new BasicNameValuePair("gid", gid));
        params.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
        params.add(new BasicNameValuePair("ts", GroupDB.getInstance().getEventTimestamp(gid)));
        GroupEvents events = get(Constants.buildFeedUrl(this, R.string.group_events_feed, params), GroupEvents.class);
        if (events == null || events.getRc() != 0)
            return false;
        GroupDB.getInstance().addEventTimestamp(gid, String.valueOf(events.getServer_timestamp()));
        if (events.getEvents() != null && !events.getEvents().isEmpty())
            GroupDB.getInstance().addEvents(events.getEvents());
        putCounts(result, events.getEventsCount(), events.getMessagesCount(), events.getPhotosCount(), events.getMembersCount());
        return true;
    }

    private boolean updateMembers(GroupMember groupMember, Bundle result) {
        if (groupMember == null)
            return false;
        String gid = groupMember.getGroupId();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", Constants.GroupUID));
        params.add(new BasicNameValuePair("gid", gid));
        params.add(new BasicNameValuePair("t", "0"));
        params.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
        params.add(new BasicNameValuePair("ts", GroupDB.getInstance().getMemberTimestamp(gid)));
        MembersList membersList = get(Constants.buildFeedUrl(this, R.string.group_members_feed, params), MembersList.class);
        if (membersList == null || membersList.getRc() != 0)
            return false;
        GroupDB.getInstance().addMemberTimestamp(gid, String.valueOf(membersList.getServer_timestamp()));
        if (membersList.getMembers() != null && !membersList.getMembers().isEmpty())
            GroupDB.getInstance().addMembers(gid, membersList.getMembers());
        putCounts(result, membersList.getEventsCount(), membersList.getMessagesCount(), membersList.getPhotosCount(), membersList.getMembersCount());
        return true;
    }

    private static void putCounts(Bundle result, int eventsCount, int messagesCount, int photosCount, int membersCount) {
        result.putInt("eCount", eventsCount);
        result.putInt("msgCount", messagesCount);
        result.putInt("pCount", photosCount);
        result.putInt("mbrCount", membersCount);
    }

    private boolean updateGroupSettings(GroupMember groupMember) {
        if (groupMember == null)
            return false;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("i", getString(R.string.instanceName)));
        params.add(new BasicNameValuePair("uid", Constants.GroupUID));
        params.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
        GroupConfig config = get(Constants.buildFeedUrl(this, R.string.group_config_feed, params), GroupConfig.class);
        if (config == null || config.getRc() != 0)
            return false;
        GroupDB.getInstance().addGroupSettings(config);
        return true;
    }

    /**
     * The user's group list carries the profile (names, e-mail, role), which is stored the same
     * way the login screens store it.
     */
    private boolean updateUserProfile() {
        Group group = getUserGroups();
        if (group == null || group.getRc() != 0)
            return false;
        DataManager dataManager = DataManager.getInstance();
        String email = !TextUtils.isEmpty(group.getEmail()) ? group.getEmail() : group.getUemail();
        if (!TextUtils.isEmpty(email))
            dataManager.setString("key_email", email);
        if (!TextUtils.isEmpty(group.getFirstName()))
            dataManager.setString("key_first_name", group.getFirstName());
        if (!TextUtils.isEmpty(group.getLastName()))
            dataManager.setString("key_last_name", group.getLastName());
        String role = !TextUtils.isEmpty(group.getUserrole()) ? group.getUserrole() : group.getRoleLabel();
        if (!TextUtils.isEmpty(role))
            dataManager.setString("key_user_role", role);
        return true;
    }

    /**
     * Plain GET; returns the body read as type (JSON), or null on any failure or non-200 reply.
     */
    private <T> T get(String feedUrl, Class<T> type) {
        HttpURLConnection connection = null;
        String json;
        try {
            connection = (HttpURLConnection) new URL(feedUrl).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "HTTP " + connection.getResponseCode() + " for " + feedUrl);
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            reader.close();
            json = sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "Request failed: " + e.getMessage());
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
        return new Gson().fromJson(json, type);
    }
}
