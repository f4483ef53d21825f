/*
 * Shows attendees as rows with each username in bold black text and an optional comment line below
 * it; the row's image is always hidden. A null or empty list yields no rows.
 */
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

public class AttendeesAdapter extends RecyclerView.Adapter<AttendeesAdapter.ViewHolder> {

    private List<UserInfo> attendees;

    public AttendeesAdapter(List<UserInfo> attendees) {
        this.attendees = attendees;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so onBindViewHolder is never called on it.
        return (attendees == null || attendees.isEmpty()) ? 0 : attendees.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final UserInfo userInfo = this.attendees.get(position);
        // Hidden on every bind, so attendee rows never show the layout's image.
        holder.ivGroupsImage.setVisibility(View.GONE);
        holder.tvUsername.setText(userInfo.getUsername());

        // The comment is hidden when it is null or empty, so a recycled row does not keep a
        // previous attendee's comment.
        if (userInfo.getComments() != null && !userInfo.getComments().isEmpty()) {
            holder.tvComment.setVisibility(View.VISIBLE);
            holder.tvComment.setText(userInfo.getComments());
        } else {
            holder.tvComment.setVisibility(View.GONE);
        }

        // The color and bold style are applied on every bind rather than relying on the layout's
        // defaults.
        holder.tvUsername.setTextColor(Color.BLACK);
        holder.tvUsername.setTypeface(null, Typeface.BOLD);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.groupchat_attendees_row, parent, false);
        return new ViewHolder(view);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivGroupsImage;
        private TextView tvUsername;
        private TextView tvComment;

        public ViewHolder(final View itemView) {
            super(itemView);
            ivGroupsImage = (ImageView) itemView.findViewById(R.id.iv_groups_image);
            // The row layout's leader and group-name views are reused here to hold the username
            // and the comment.
            tvUsername = (TextView) itemView.findViewById(R.id.tv_group_leader);
            tvComment = (TextView) itemView.findViewById(R.id.tv_group_name);
        }
    }
}
