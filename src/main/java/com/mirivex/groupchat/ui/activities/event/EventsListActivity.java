package com.mirivex.groupchat.ui.activities.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.data.GroupEvents;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.ListItem;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.ui.adapters.EventsAdapter;
import com.mirivex.groupchat.ui.custom.RecycleViewItemClickListener;
import com.mirivex.groupchat.ui.custom.SimpleDividerItemDecoration;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * "Duplicate Event": the group's events; the one tapped opens the event form as a copy (new event
 * with the tapped event's details).
 */
public class EventsListActivity extends BaseFrameActivity implements OnGsonRetreivedListener {

    private GroupMember groupMember;
    private RecyclerView rvEvents;
    private View tvNoEvents;
    private final List<ListItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_events_list);
        setActivityTitle("Duplicate Event");
        groupMember = getIntent().getParcelableExtra("key_group_members");
        if (groupMember == null) {
            finish();
            return;
        }
        rvEvents = (RecyclerView) findViewById(R.id.rv_events);
        rvEvents.setLayoutManager(new LinearLayoutManager(this));
        rvEvents.addItemDecoration(new SimpleDividerItemDecoration(this, false));
        tvNoEvents = findViewById(R.id.tv_no_events);
        rvEvents.addOnItemTouchListener(new RecycleViewItemClickListener(this, (view, position) -> {
            if (position < items.size() && items.get(position) instanceof GroupEvents.Event) {
                Intent intent = new Intent(this, EventCreateActivity.class);
                intent.putExtra("key_group_members", groupMember);
                intent.putExtra("is_add", true);
                intent.putExtra("is_duplicate_add", true);
                intent.putExtra("event", (GroupEvents.Event) items.get(position));
                intent.putExtra("group_name", groupMember.getName());
                startActivity(intent);
                finish();
            }
        }));

        List<GroupEvents.Event> events = GroupDB.getInstance().getEvents(groupMember.getGroupId());
        if (events != null && !events.isEmpty()) {
            progressBar.setVisibility(View.GONE);
            setList(events);
        } else {
            retrieveFeed();
        }
    }

    private void retrieveFeed() {
        if (!Constants.isInternetAvailable()) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, "No internet connection.", Toast.LENGTH_SHORT).show();
            setList(null);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", Constants.GroupUID));
        params.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
        params.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
        params.add(new BasicNameValuePair("ts", "0"));
        String url = Constants.buildFeedUrl(this, R.string.group_events_feed, params);
        new DownloadOrRetreiveTask(this, "group_events", null, "group_events", url, new GroupEvents(),
                GroupEvents.class, true, this).execute();
    }

    @Override
    public void onGsonReceived(Object modelData, int statusCode) {
        progressBar.setVisibility(View.GONE);
        GroupEvents groupEvents = statusCode == 200 ? (GroupEvents) modelData : null;
        if (groupEvents != null && groupEvents.getRc() == 0 && groupEvents.getEvents() != null) {
            GroupDB.getInstance().addEventTimestamp(groupMember.getGroupId(), String.valueOf(groupEvents.getServer_timestamp()));
            GroupDB.getInstance().addEvents(groupEvents.getEvents());
            setList(GroupDB.getInstance().getEvents(groupMember.getGroupId()));
        } else {
            setList(null);
        }
    }

    private void setList(List<GroupEvents.Event> events) {
        items.clear();
        if (events != null) {
            items.addAll(events);
        }
        rvEvents.setAdapter(new EventsAdapter(items, null, false));
        tvNoEvents.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
