package com.mirivex.groupchat.ui.activities.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mirivex.groupchat.mvp.data.GroupMember;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses further groups for an event: "groups" lists the groups the user leads, the event's own
 * group ("key_group_members") comes first and always stays selected. "selected_groups" restores an
 * earlier choice ("edit_mode"). Done returns the chosen groups, own group first, as
 * "selected_group".
 */
public class MemberSelectionActivity extends BaseFrameActivity {

    private final List<GroupMember> groups = new ArrayList<>();
    private GroupMember currentGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.common_listview_main);
        setActivityTitle(getIntent().getBooleanExtra("is_group", true) ? "Select Groups" : "Select Members");
        progressBar.setVisibility(View.GONE);
        Intent intent = getIntent();
        currentGroup = intent.getParcelableExtra("key_group_members");
        ArrayList<GroupMember> allGroups = intent.getParcelableArrayListExtra("groups");
        ArrayList<GroupMember> previous = intent.getBooleanExtra("edit_mode", false)
                ? intent.<GroupMember>getParcelableArrayListExtra("selected_groups") : null;

        if (currentGroup != null) {
            currentGroup.setSelected(1);
            groups.add(currentGroup);
        }
        if (allGroups != null) {
            for (GroupMember group : allGroups) {
                if (currentGroup != null && currentGroup.getGroupId() != null
                        && currentGroup.getGroupId().equals(group.getGroupId())) {
                    continue;
                }
                group.setSelected(contains(previous, group.getGroupId()) ? 1 : 0);
                groups.add(group);
            }
        }

        forwardTextView.setText("Done");
        forwardTextView.setVisibility(View.VISIBLE);
        forwardTextView.setOnClickListener(v -> onForwardButtonPressed(v));

        final GroupsAdapter adapter = new GroupsAdapter();
        ListView listView = (ListView) findViewById(R.id.common_listview_listView);
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            GroupMember group = groups.get(position);
            if (group == currentGroup) {
                return;
            }
            group.setSelected(group.getSelected() == 1 ? 0 : 1);
            adapter.notifyDataSetChanged();
        });
    }

    private static boolean contains(List<GroupMember> list, String groupId) {
        if (list == null || groupId == null)
            return false;
        for (GroupMember group : list) {
            if (groupId.equals(group.getGroupId()))
                return true;
        }
        return false;
    }

    @Override
    protected void onForwardButtonPressed(View v) {
        super.onForwardButtonPressed(v);
        ArrayList<GroupMember> selected = new ArrayList<>();
        for (GroupMember group : groups) {
            if (group.getSelected() == 1)
                selected.add(group);
        }
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("selected_group", selected);
        setResult(RESULT_OK, intent);
        finish();
    }

    private class GroupsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public GroupMember getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.groupchat_common_list_row, parent, false);
            }
            GroupMember group = groups.get(position);
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            tvTitle.setText(group.getName());
            tvTitle.setTextColor(ContextCompat.getColor(MemberSelectionActivity.this, R.color.black));
            convertView.findViewById(R.id.iv_selection).setVisibility(group.getSelected() == 1 ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
