package com.mirivex.groupchat.ui.activities.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.data.MembersList;
import com.mirivex.groupchat.ui.adapters.AdministratorsAdapter;
import com.mirivex.groupchat.ui.custom.DividerItemDecoration;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The people taking part in one direct-message thread ("group_id", parent message "pr_id").
 */
public class DirectMessageMembersListActivity extends BaseFrameActivity implements OnGsonRetreivedListener {

    private RecyclerView recyclerView;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_recycler_list);
        setActivityTitle("Members");
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        tvEmpty.setVisibility(View.GONE);

        String groupId = getIntent().getStringExtra("group_id");
        String parentMessageId = getIntent().getStringExtra("pr_id");
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(parentMessageId)) {
            finish();
            return;
        }
        if (!Constants.isInternetAvailable()) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, "No internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", Constants.GroupUID));
        params.add(new BasicNameValuePair("gid", groupId));
        params.add(new BasicNameValuePair("prid", parentMessageId));
        String url = Constants.buildFeedUrl(this, R.string.group_direct_message_members_feed, params);
        progressBar.setVisibility(View.VISIBLE);
        new DownloadOrRetreiveTask(this, "dm_members", null, "dm_members", url, new MembersList(),
                MembersList.class, true, this).execute();
    }

    @Override
    public void onGsonReceived(Object modelData, int statusCode) {
        progressBar.setVisibility(View.GONE);
        MembersList membersList = statusCode == 200 ? (MembersList) modelData : null;
        if (membersList == null || membersList.getRc() != 0 || membersList.getMembers() == null
                || membersList.getMembers().isEmpty()) {
            tvEmpty.setText(membersList != null && !TextUtils.isEmpty(membersList.getRm()) ? membersList.getRm() : "No members found.");
            tvEmpty.setVisibility(View.VISIBLE);
            return;
        }
        recyclerView.setAdapter(new AdministratorsAdapter(this, membersList.getMembers()));
    }
}
