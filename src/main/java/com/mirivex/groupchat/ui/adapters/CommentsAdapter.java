/*
 * Binds a list of Comments to rows showing the author's name, a formatted time, the comment text,
 * an avatar and an optional photo attachment grid. A comment whose modified flag is "2" gets a
 * generated deleted-avatar bitmap instead of the author's photo, and its status line is hidden.
 * Every view that depends on the comment is reset on each bind, so recycled rows do not keep
 * attachments or status from a previous comment.
 */
package com.mirivex.groupchat.ui.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.mvp.data.Comments;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.DateTimeUtils;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.R;

import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.ViewHolder> {

    private List<Comments> values;

    /**
     * Constructor that initializes the instance variable {@code values}.
     *
     * @param values list of comments to show
     */
    public CommentsAdapter(final List<Comments> values) {
        this.values = values;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list shows no rows.
        return values.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Comments comment = values.get(position);

        // First and last names are joined with one space and no trimming.
        holder.tvName.setText(comment.getFirstName() + " " + comment.getLastName());
        holder.tvCommentTime.setText(DateTimeUtils.formatMessageDateTime(comment.getCreatedOnTimeStamp(), false, true));
        holder.tvComment.setText(comment.getComment());

        // Flag value "2" is compared ignoring case; any other value, or an empty one, takes the
        // normal avatar branch.
        if(!TextUtils.isEmpty(comment.getIsModified())
                && comment.getIsModified().equalsIgnoreCase("2")){
            holder.ivAvatar.setImageBitmap(ImageUtils.
                    getDeletedAvatarBitmap(holder.ivAvatar.getContext(), "Leader",
                            "Message", comment.getUserId(),
                            Constants.verySmallProfile));
            // The status line is hidden for these comments and shown again in the other branch,
            // which keeps recycled rows consistent.
            holder.tvCommentStatus.setVisibility(View.GONE);
        } else {
            // Loads the author's photo at the verySmallProfile size; the names and user id are
            // also passed in, which the loader can use when there is no photo.
            ImageUtils.loadCircleProfileImage(holder.ivAvatar, comment.getmPhoto(), comment.getFirstName(),
                    comment.getLastName(), comment.getUserId(),
                    Constants.verySmallProfile);
            holder.tvCommentStatus.setVisibility(View.VISIBLE);
        }

        // Cleared first because recycled rows still hold the previous comment's grid; without
        // this, grids would pile up or appear on comments without a photo.
        holder.layoutCommentAttachment.removeAllViews();
        // A grid is added only when the comment has a non-empty photo value.
        if(!TextUtils.isEmpty(comment.getPhoto())) {
            holder.layoutCommentAttachment.addView(ImageUtils.getImageGrid(holder.layoutCommentAttachment.getContext(),
                    comment.getPhoto(), false));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.layout_removed_comments_item, parent, false);
        return new ViewHolder(viewItem);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivAvatar;
        private TextView tvName;
        private TextView tvCommentTime;
        private TextView tvCommentStatus;
        private TextView tvComment;
        private LinearLayout layoutCommentAttachment;

        /**
         * Looks up the row views once per inflated row so that binding does not repeat
         * findViewById.
         */
        public ViewHolder(final View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvCommentTime = (TextView) itemView.findViewById(R.id.tv_comment_time);
            tvCommentStatus = (TextView) itemView.findViewById(R.id.tv_comment_status);
            tvComment = (TextView) itemView.findViewById(R.id.tv_comment);
            layoutCommentAttachment = (LinearLayout) itemView.findViewById(R.id.layout_comment_attachment);
        }
    }
}
