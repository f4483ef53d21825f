package com.mirivex.groupchat.ui.adapters;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.listeners.OnMemberRoleChangeListener;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Members;
import com.mirivex.groupchat.ui.activities.member.SelectRolesActivity;
import com.mirivex.groupchat.ui.activities.photo.ImagePreviewActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.R;

import java.util.List;

/**
 * Lists the members of a group with avatar, name and role. The current user's own row shows a
 * pending role change offered by a leader with Accept and Decline, which are reported through
 * OnMemberRoleChangeListener as the role type to take ("l" leader, "m" member). A leader can tap
 * another member's row to change that member's role.
 */
public class MembersAdapter extends RecyclerView.Adapter<MembersAdapter.ViewHolder> {

    /**
     * Request code for the role screen; the result goes to the host activity.
     */
    public static final int REQUEST_CHANGE_ROLE = 301;

    private Activity activity;
    private GroupMember groupMember;
    private List<Members> members;
    private OnMemberRoleChangeListener roleChangeListener;

    public MembersAdapter(Activity activity, GroupMember groupMember, List<Members> members,
                          OnMemberRoleChangeListener roleChangeListener) {
        this.activity = activity;
        this.groupMember = groupMember;
        this.members = members;
        this.roleChangeListener = roleChangeListener;
    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.groupchat_members_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Members member = members.get(position);

        holder.tvName.setText((member.getFirstName() != null ? member.getFirstName() : "") + " "
                + (member.getLastName() != null ? member.getLastName() : ""));
        holder.tvRole.setText(member.getRoleLable());
        ImageUtils.loadCircleProfileImage(holder.ivAvatar, member.getmPhoto(), member.getFirstName(),
                member.getLastName(), member.getUserId(), Constants.minProfile);

        holder.ivAvatar.setOnClickListener(v -> {
            String url = !TextUtils.isEmpty(member.getmPhoto2x()) ? member.getmPhoto2x() : member.getmPhoto();
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(v.getContext(), ImagePreviewActivity.class);
                intent.putExtra("image", url);
                intent.putExtra("imageThumb", member.getmPhoto());
                v.getContext().startActivity(intent);
            }
        });

        final boolean isSelf = member.getUserId() != null && member.getUserId().equalsIgnoreCase(Constants.GroupUID);
        boolean isLeader = groupMember.getRoleLabel() != null && groupMember.getRoleLabel().equalsIgnoreCase("Leader");

        // A role change waiting for this user's answer. The offered role is the opposite of the
        // role the user holds now, so accepting takes it and declining keeps the current one.
        if (isSelf && "1".equals(groupMember.getIsUpdateRole()) && !TextUtils.isEmpty(groupMember.getRolePendingText())) {
            final String offeredRole = isLeader ? "m" : "l";
            final String currentRole = isLeader ? "l" : "m";
            holder.layoutRolePending.setVisibility(View.VISIBLE);
            holder.tvRolePending.setText(groupMember.getRolePendingText());
            holder.tvAccept.setOnClickListener(v -> {
                if (roleChangeListener != null)
                    roleChangeListener.onButtonClicked(offeredRole, groupMember.getGroupId());
            });
            holder.tvDecline.setOnClickListener(v -> {
                if (roleChangeListener != null)
                    roleChangeListener.onButtonClicked(currentRole, groupMember.getGroupId());
            });
        } else {
            holder.layoutRolePending.setVisibility(View.GONE);
            holder.tvAccept.setOnClickListener(null);
            holder.tvDecline.setOnClickListener(null);
        }

        // A member whose earlier change is still unanswered shows the pending text as the role.
        if (!isSelf && "1".equals(member.getIsUpdateRole()) && !TextUtils.isEmpty(member.getRolePendingText())) {
            holder.tvRole.setText(member.getRolePendingText());
        }

        if (isLeader && !isSelf) {
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(activity, SelectRolesActivity.class);
                intent.putExtra("isMemberUpdate", true);
                intent.putExtra("selected_role", member.getRoleLable());
                intent.putExtra("key_group_members", groupMember);
                intent.putExtra("key_member_info", member);
                activity.startActivityForResult(intent, REQUEST_CHANGE_ROLE);
            });
        } else {
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvRole;
        View layoutRolePending;
        TextView tvRolePending;
        TextView tvAccept;
        TextView tvDecline;

        ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvName = itemView.findViewById(R.id.tv_member_name);
            tvRole = itemView.findViewById(R.id.tv_member_role);
            layoutRolePending = itemView.findViewById(R.id.layout_role_pending);
            tvRolePending = itemView.findViewById(R.id.tv_role_pending);
            tvAccept = itemView.findViewById(R.id.tv_role_accept);
            tvDecline = itemView.findViewById(R.id.tv_role_decline);
        }
    }
}
