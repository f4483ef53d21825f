/*
 * Lists groups as rows showing the group name, the leader's name and a round icon. The icon is
 * loaded from the group's icon URL, with the leader's first name, last name and user id passed
 * alongside to ImageUtils, or empty strings when the group has no leader info.
 */
package com.mirivex.groupchat.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.LeaderInfo;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.R;

import java.util.List;

public class PostMessageAdapter extends RecyclerView.Adapter<PostMessageAdapter.ViewHolder> {

    /**
     * Held by reference, so changes to the caller's list appear after the next notify call.
     */
    private List<GroupMember> groups;
    private Context context;


    public PostMessageAdapter(Context context, List<GroupMember> groups) {
        this.context=context;
        this.groups = groups;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivGroupsImage;
        TextView tvGroupLeader, tvGroupName;

        public ViewHolder(View itemView) {
            super(itemView);
            this.ivGroupsImage = itemView.findViewById(R.id.iv_groups_image);
            this.tvGroupLeader = itemView.findViewById(R.id.tv_group_leader);
            this.tvGroupName = itemView.findViewById(R.id.tv_group_name);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GroupMember group = groups.get(position);
        LeaderInfo leaderInfo = group.getLeaderInfo();
        // These empty defaults are what loadCircleProfileImage receives for a group without leader
        // info.
        String firstName = "";
        String lastName = "";
        String userId = "";

        // The leader label shows the leader's name, and is cleared when there is no leader info.
        if (leaderInfo != null) {
            firstName = leaderInfo.getFirstName();
            lastName = leaderInfo.getLastName();
            userId = leaderInfo.getUserId();
            holder.tvGroupLeader.setText(firstName + " " + lastName);
        } else {
            holder.tvGroupLeader.setText("");
        }
        holder.tvGroupName.setText(group.getName());

        // The group's icon is the image source here, while the leader's names and id fill the
        // remaining arguments.
        ImageUtils.loadCircleProfileImage(holder.ivGroupsImage, group.getIcon(), firstName, lastName,
                userId, Constants.minProfile);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.groupchat_search_group_item, parent, false);
        return new ViewHolder(view);
    }
}
