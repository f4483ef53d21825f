package com.mirivex.groupchat.ui.activities.event;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The group's iCal settings for leaders: import an external iCal feed (its events are added to
 * the group's events by the server) and copy the group's own calendar link for other calendar
 * apps.
 */
public class EventiCALActivity extends BaseFrameActivity implements View.OnClickListener, OnGsonRetreivedListener {

    private GroupMember groupMember;
    private EditText etIcalUrl;
    private String groupCalendarUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_event_ical);
        setActivityTitle("iCal");
        progressBar.setVisibility(View.GONE);
        groupMember = getIntent().getParcelableExtra("key_group_members");
        if (groupMember == null) {
            finish();
            return;
        }
        etIcalUrl = (EditText) findViewById(R.id.et_ical_url);
        findViewById(R.id.tv_add_ical).setOnClickListener(this);
        findViewById(R.id.tv_copy_ical).setOnClickListener(this);

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
        params.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
        groupCalendarUrl = Constants.buildFeedUrl(this, R.string.calendarical_feed, params);
        ((TextView) findViewById(R.id.tv_group_ical_url)).setText(groupCalendarUrl);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_copy_ical) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("iCal_feed", groupCalendarUrl));
                Toast.makeText(this, "Calendar link copied.", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.tv_add_ical) {
            if (getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            String url = etIcalUrl.getText().toString().trim();
            // Calendar apps hand out webcal:// links; the server fetches them over http(s).
            if (url.startsWith("webcal://")) {
                url = "https://" + url.substring("webcal://".length());
            }
            if (TextUtils.isEmpty(url) || !android.util.Patterns.WEB_URL.matcher(url).matches()) {
                etIcalUrl.setError("Please enter the iCal link.");
                return;
            }
            if (!Constants.isInternetAvailable()) {
                Toast.makeText(this, "No internet connection.", Toast.LENGTH_SHORT).show();
                return;
            }
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
            params.add(new BasicNameValuePair("uid", Constants.GroupUID));
            params.add(new BasicNameValuePair("icalurl", url));
            String feedUrl = Constants.buildFeedUrl(this, R.string.group_save_ical_feed, params);
            progressBar.setVisibility(View.VISIBLE);
            new DownloadOrRetreiveTask(this, "group_chats", null, "group_chats", feedUrl, new Group(),
                    Group.class, true, this).execute();
        }
    }

    @Override
    public void onGsonReceived(Object modelData, int statusCode) {
        progressBar.setVisibility(View.GONE);
        Group group = statusCode == 200 ? (Group) modelData : null;
        if (group != null && group.getRc() == 0) {
            etIcalUrl.setText("");
            // The imported events arrive with the next events refresh, which asks for everything.
            GroupDB.getInstance().addEventTimestamp(groupMember.getGroupId(), "0");
            Toast.makeText(this, "iCal added. Its events will appear in the group's events.", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, group != null && !TextUtils.isEmpty(group.getRm()) ? group.getRm()
                    : "Unable to add the iCal link.", Toast.LENGTH_SHORT).show();
        }
    }
}
