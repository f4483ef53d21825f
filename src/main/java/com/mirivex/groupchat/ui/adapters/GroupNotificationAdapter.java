/*
 * Lists group members, one row each with the member's name, a circular icon and a marker whose
 * background tells leaders from other members. Rows come from one layout and are recycled, so each
 * bind sets the row and text backgrounds again along with the content.
 */
package com.mirivex.groupchat.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.R;

import java.util.List;

public class GroupNotificationAdapter extends RecyclerView.Adapter<GroupNotificationAdapter.ViewHolder> {

    private Context context;
    /**
     * The list passed in, used directly; the row count follows its size.
     */
    private List<GroupMember> groups;

    public GroupNotificationAdapter(Context context, List<GroupMember> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // These colors are reapplied on every bind, so a recycled row shows the same background
        // whatever it displayed before.
        holder.layoutItem.setBackgroundColor(ContextCompat.getColor(context, R.color.settings_row_background));

        holder.tvValue.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));

        holder.tvValue.setText(groups.get(position).getName());

        holder.ivIcon.setVisibility(View.VISIBLE);

        // The role label is compared ignoring case, so "leader" also gets the leader marker; any
        // other label gets the member marker.
        if (groups.get(position).getRoleLabel().equalsIgnoreCase("Leader")){
            holder.viewMemberType.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_leader_group_item));
        }else {
            holder.viewMemberType.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_member_group_item));
        }

        // Passes only the icon source, with no names or group id, at the small profile size.
        ImageUtils.loadCircleProfileImage(holder.ivIcon, groups.get(position).getIcon(), null, null, null, Constants.minProfile);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_group_notification_item, parent, false);
        return new ViewHolder(v);
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout layoutItem;
        private View viewMemberType;
        private ImageView ivIcon;
        private TextView tvValue;


        public ViewHolder(View itemView) {
            super(itemView);
            layoutItem = itemView.findViewById(R.id.layout_item);
            viewMemberType = itemView.findViewById(R.id.view_member_type);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvValue = itemView.findViewById(R.id.tv_value);

        }
    }
}
