package com.mirivex.groupchat.ui.activities.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.listeners.OnAdminAddListener;
import com.mirivex.groupchat.mvp.data.GroupConfig;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Members;
import com.mirivex.groupchat.mvp.data.MembersList;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.ui.activities.FeedPostTask;
import com.mirivex.groupchat.ui.adapters.AdministratorsAdapter;
import com.mirivex.groupchat.ui.custom.DividerItemDecoration;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The group's administrators. Leaders (other than role id "5") can switch to the member list and
 * add one of them as an administrator. The administrators feed lists them (act 0) and adds the
 * member "auid" (act 1); both reply with the current administrators.
 */
public class AdministratorsActivity extends BaseFrameActivity implements OnAdminAddListener {

    private static final int ACT_LIST = 0;
    private static final int ACT_ADD = 1;

    private GroupMember groupMember;
    private GroupConfig groupConfig;
    private RecyclerView rvAdministrators;
    private TextView tvAddAdministrator;
    private TextView tvNoAdministrators;
    private final List<Members> administrators = new ArrayList<>();
    private boolean isAddMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_administrators);
        setActivityTitle("Administrators");
        groupMember = getIntent().getParcelableExtra("key_group_members");
        groupConfig = getIntent().getParcelableExtra("key_group_config");
        if (groupMember == null) {
            finish();
            return;
        }
        rvAdministrators = (RecyclerView) findViewById(R.id.rv_administrators);
        rvAdministrators.setLayoutManager(new LinearLayoutManager(this));
        rvAdministrators.addItemDecoration(new DividerItemDecoration(this));
        tvNoAdministrators = (TextView) findViewById(R.id.tv_no_administrators);
        tvAddAdministrator = (TextView) findViewById(R.id.tv_add_administrator);

        boolean canAdd = "Leader".equalsIgnoreCase(groupMember.getRoleLabel())
                && (groupConfig == null || !"5".equals(groupConfig.getRoleId()));
        tvAddAdministrator.setVisibility(canAdd ? View.VISIBLE : View.GONE);
        tvAddAdministrator.setOnClickListener(v -> {
            if (isAddMode) {
                showAdministrators();
            } else {
                showCandidates();
            }
        });
        requestAdministrators(ACT_LIST, "0");
    }

    private void showAdministrators() {
        isAddMode = false;
        tvAddAdministrator.setText("+ Add Administrator");
        rvAdministrators.setAdapter(new AdministratorsAdapter(this, administrators));
        tvNoAdministrators.setText("No administrators yet.");
        tvNoAdministrators.setVisibility(administrators.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Group members who are not administrators yet, from the members cache.
     */
    private void showCandidates() {
        isAddMode = true;
        tvAddAdministrator.setText("Done");
        List<Members> candidates = new ArrayList<>();
        List<Members> members = GroupDB.getInstance().getMembers(groupMember.getGroupId());
        if (members != null) {
            for (Members member : members) {
                if (!isAdministrator(member.getUserId()))
                    candidates.add(member);
            }
        }
        rvAdministrators.setAdapter(new AdministratorsAdapter(this, candidates, this));
        tvNoAdministrators.setText("No other members to add.");
        tvNoAdministrators.setVisibility(candidates.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private boolean isAdministrator(String userId) {
        for (Members admin : administrators) {
            if (admin.getUserId() != null && admin.getUserId().equals(userId))
                return true;
        }
        return false;
    }

    @Override
    public void onAddClick(Members member) {
        if (!Constants.isInternetAvailable()) {
            Toast.makeText(this, "No internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        requestAdministrators(ACT_ADD, member.getUserId());
    }

    private void requestAdministrators(int action, String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", Constants.GroupUID);
        params.put("gid", groupMember.getGroupId());
        params.put("auid", userId);
        params.put("act", String.valueOf(action));
        new FeedPostTask<>(this, progressBar, R.string.group_administrators_feed, params, MembersList.class, response -> {
            if (response == null || response.getRc() != 0) {
                Toast.makeText(this, response != null && response.getRm() != null
                        ? response.getRm() : "Unable to load administrators.", Toast.LENGTH_SHORT).show();
                if (action == ACT_LIST)
                    showAdministrators();
                return;
            }
            administrators.clear();
            if (response.getMembers() != null)
                administrators.addAll(response.getMembers());
            if (action == ACT_ADD) {
                Toast.makeText(this, "Administrator added.", Toast.LENGTH_SHORT).show();
            }
            showAdministrators();
        }).execute();
    }
}
