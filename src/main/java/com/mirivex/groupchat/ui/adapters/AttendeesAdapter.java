package com.mirivex.groupchat.ui.adapters;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.mvp.data.UserInfo;
import com.talredex.Mirivex.R;

import java.util.List;

/**
 * Lists attendees by username in bold black, with their comment on a second line when present. The
 * row image is always hidden.
 */
public class AttendeesAdapter extends RecyclerView.Adapter<AttendeesAdapter.ViewHolder> {

    private List<UserInfo> userInfo;

    public AttendeesAdapter(List<UserInfo> userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, so a null list is accepted.
        return (userInfo == null || userInfo.isEmpty()) ? 0 : userInfo.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final UserInfo userInfo = this.userInfo.get(position);
        holder.ivGroupsImage.setVisibility(View.GONE);
        holder.tvGroupLeader.setText(userInfo.getUsername());

        // The comment line is GONE when null or empty, so the row shrinks to the name alone.
        if (userInfo.getComments() != null && !userInfo.getComments().isEmpty()) {
            holder.tvGroupName.setVisibility(View.VISIBLE);
            holder.tvGroupName.setText(userInfo.getComments());
        } else {
            holder.tvGroupName.setVisibility(View.GONE);
        }

        // Colour and typeface are set on every bind, so recycled rows keep no other styling.
        holder.tvGroupLeader.setTextColor(Color.BLACK);
        holder.tvGroupLeader.setTypeface(null, Typeface.BOLD);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.groupchat_attendees_row, parent, false);
        return new ViewHolder(view);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivGroupsImage;
        private TextView tvGroupLeader;
        private TextView tvGroupName;

        public ViewHolder(final View itemView) {
            super(itemView);
            ivGroupsImage = (ImageView) itemView.findViewById(R.id.iv_groups_image);
            tvGroupLeader = (TextView) itemView.findViewById(R.id.tv_group_leader);
            tvGroupName = (TextView) itemView.findViewById(R.id.tv_group_name);
        }
    }
}
