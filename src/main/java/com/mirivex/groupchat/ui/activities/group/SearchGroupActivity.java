package com.mirivex.groupchat.ui.activities.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.GroupsList;
import com.mirivex.groupchat.ui.activities.user.GroupSignupActivity;
import com.mirivex.groupchat.ui.adapters.PostMessageAdapter;
import com.mirivex.groupchat.ui.custom.DividerItemDecoration;
import com.mirivex.groupchat.ui.custom.RecycleViewItemClickListener;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds public groups by name or code and joins the one tapped after a confirmation. Signed-in
 * users join at once; others look the group up and go through sign up, as with a typed code.
 * RESULT_OK once joined.
 */
public class SearchGroupActivity extends BaseFrameActivity implements View.OnClickListener {

    private static final int REQUEST_SIGNUP = 103;

    private EditText etSearch;
    private RecyclerView rvResults;
    private TextView tvNoResults;
    private final List<GroupMember> results = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_search_group);
        setActivityTitle("Join a Group");
        progressBar.setVisibility(View.GONE);
        etSearch = (EditText) findViewById(R.id.et_search_group);
        rvResults = (RecyclerView) findViewById(R.id.rv_search_results);
        rvResults.setLayoutManager(new LinearLayoutManager(this));
        rvResults.addItemDecoration(new DividerItemDecoration(this));
        rvResults.setAdapter(new PostMessageAdapter(this, results));
        tvNoResults = (TextView) findViewById(R.id.tv_no_results);
        tvNoResults.setVisibility(View.GONE);
        findViewById(R.id.tv_search).setOnClickListener(this);
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        rvResults.addOnItemTouchListener(new RecycleViewItemClickListener(this, (view, position) -> {
            if (position < results.size())
                confirmJoin(results.get(position));
        }));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_search) {
            search();
        }
    }

    private void search() {
        String query = etSearch.getText().toString().trim();
        if (query.isEmpty()) {
            etSearch.setError("Please enter a group name or code.");
            return;
        }
        if (!Constants.isInternetAvailable()) {
            Toast.makeText(this, "No internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("i", getString(R.string.instanceName)));
        params.add(new BasicNameValuePair("q", query));
        String uid = DataManager.getInstance().getString("key_uid", null);
        if (!TextUtils.isEmpty(uid))
            params.add(new BasicNameValuePair("uid", uid));
        String url = Constants.buildFeedUrl(this, R.string.group_search_feed, params);
        progressBar.setVisibility(View.VISIBLE);
        new DownloadOrRetreiveTask(this, "group_search", null, "group_search", url, new Group(), Group.class,
                true, new OnGsonRetreivedListener() {
            @Override
            public void onGsonReceived(Object modelData, int statusCode) {
                progressBar.setVisibility(View.GONE);
                Group group = statusCode == 200 ? (Group) modelData : null;
                results.clear();
                if (group != null && group.getRc() == 0 && group.getMembers() != null) {
                    results.addAll(group.getMembers());
                }
                rvResults.getAdapter().notifyDataSetChanged();
                tvNoResults.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }).execute();
    }

    private void confirmJoin(final GroupMember group) {
        new AlertDialog.Builder(this)
                .setMessage("Would you like to join \"" + group.getName() + "\"?")
                .setPositiveButton("Join", (dialog, which) -> join(group))
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void join(GroupMember group) {
        if (!Constants.isInternetAvailable()) {
            Toast.makeText(this, "No internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("action", "join"));
        params.add(new BasicNameValuePair("gi", group.getGroupIdentifier()));
        String uid = DataManager.getInstance().getString("key_uid", null);
        progressBar.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(uid)) {
            // Not signed in: fetch the group's details for the sign-up screen.
            String url = Constants.buildFeedUrl(this, R.string.group_details_feed, params);
            new DownloadOrRetreiveTask(this, "group_details", null, "group_details", url, new GroupsList(),
                    GroupsList.class, true, new OnGsonRetreivedListener() {
                @Override
                public void onGsonReceived(Object modelData, int statusCode) {
                    progressBar.setVisibility(View.GONE);
                    GroupsList groupsList = statusCode == 200 ? (GroupsList) modelData : null;
                    if (groupsList != null && groupsList.getRc() == 0) {
                        Intent intent = new Intent(SearchGroupActivity.this, GroupSignupActivity.class);
                        intent.putExtra("group", groupsList.getGroupDetail());
                        intent.putExtra("isJoinGroup", true);
                        startActivityForResult(intent, REQUEST_SIGNUP);
                    } else {
                        Toast.makeText(SearchGroupActivity.this, groupsList != null && !TextUtils.isEmpty(groupsList.getRm())
                                ? groupsList.getRm() : "Unable to join the group.", Toast.LENGTH_SHORT).show();
                    }
                }
            }).execute();
        } else {
            params.add(new BasicNameValuePair("uid", uid));
            String url = Constants.buildFeedUrl(this, R.string.group_join_feed, params);
            new DownloadOrRetreiveTask(this, "join_group", null, "join_group", url, new Group(), Group.class,
                    true, new OnGsonRetreivedListener() {
                @Override
                public void onGsonReceived(Object modelData, int statusCode) {
                    progressBar.setVisibility(View.GONE);
                    Group joined = statusCode == 200 ? (Group) modelData : null;
                    if (joined != null && joined.getRc() == 0) {
                        DataManager.getInstance().setBoolean("key_first_visit", true);
                        if (!TextUtils.isEmpty(joined.getRm()))
                            Toast.makeText(SearchGroupActivity.this, joined.getRm(), Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(SearchGroupActivity.this, joined != null && !TextUtils.isEmpty(joined.getRm())
                                ? joined.getRm() : "Unable to join the group.", Toast.LENGTH_SHORT).show();
                    }
                }
            }).execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SIGNUP && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
