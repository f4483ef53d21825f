/*
 * Renders a list of chat messages as RecyclerView rows, each inflated from one row layout and held
 * by ViewHolder. onBindViewHolder first calls resetView to clear whatever a recycled row still
 * holds. It then fills in the avatar, the name, an optional title and body, and the importance
 * background. Next it sets a time line that looks different for scheduled messages, and adds a
 * photo attachment through MessageAttachment. The list passed to the constructor is the adapter's
 * backing store: addAll and clearAll change it in place, then refresh every row.
 */
package com.mirivex.groupchat.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Messages;
import com.mirivex.groupchat.ui.activities.photo.ImagePreviewActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.DateTimeUtils;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;

import java.util.List;

/**
 * Message View Adapter to render a list of messages.
 */
public class SwnMessageAdapter extends RecyclerView.Adapter<SwnMessageAdapter.ViewHolder> {

    private Activity mActivity;

    /**
     * Holds the messages list.
     */
    private List<Messages> messageList;

    /**
     * Group context passed to MessageAttachment for each photo attachment built while binding.
     */
    private GroupMember groupMember;

    /**
     * Right margin in pixels that resetView puts back on the attachment container of every bound
     * row.
     */
    private int attachmentLayoutMargin;

    /**
     * The list is kept by reference, not copied, so later changes to it by the caller or by addAll
     * and clearAll are what the adapter shows.
     */
    public SwnMessageAdapter(Activity activityContext, GroupMember groupMember, List<Messages> messageList) {
        mActivity = activityContext;
        this.messageList = messageList;
        this.groupMember = groupMember;
        // The cast truncates the product after multiplying. For example, density 2.75 gives 41 px.
        this.attachmentLayoutMargin = (int) (ApplicationController.density * 15);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can exist before any messages are
        // loaded.
        return messageList != null && !messageList.isEmpty() ? messageList.size() : 0;
    }

    @Override
    public SwnMessageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params but the row is not attached, since RecyclerView
        // attaches rows itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_swn_message_row, parent, false);
        return new SwnMessageAdapter.ViewHolder(v);
    }

    /**
     * A recycled holder may still hold another message's attachment views or a changed margin, so
     * each bind starts by clearing, hiding and restoring the margin.
     */
    private void resetView(SwnMessageAdapter.ViewHolder holder) {
        holder.layoutAttachment.removeAllViews();
        holder.layoutAttachment.setVisibility(View.GONE);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.layoutAttachment.getLayoutParams();
        lp.rightMargin = attachmentLayoutMargin;
        holder.layoutAttachment.setLayoutParams(lp);
    }

    @Override
    public void onBindViewHolder(final SwnMessageAdapter.ViewHolder holder, final int listPosition) {
        final Context context = holder.ivUser.getContext();

        // Must run before the content is set, because the attachment step below only adds views
        // and never removes them.
        resetView(holder);

        final Messages messages = messageList.get(listPosition);

        ImageUtils.loadSwnCircleProfileImage(holder.ivUser, messages.getmPhoto(), messages.getFirstName(), messages.getLastName(), messages.getUserId(), Constants.minProfile);
        holder.tvUserName.setText(messages.getFirstName() + " " + messages.getLastName());

        // TextUtils.isEmpty treats null and "" alike, and either one hides the title instead of
        // leaving a blank line.
        if (!TextUtils.isEmpty(messages.getTitle())) {
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(messages.getTitle());
        } else {
            holder.tvTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(messages.getMessage())) {
            holder.tvMessageBody.setVisibility(View.VISIBLE);
            holder.tvMessageBody.setText(messages.getMessage());
        } else {
            holder.tvMessageBody.setVisibility(View.GONE);
        }

        // The flag is compared as a string: "1" in any case gives yellow and anything else gives
        // white, so a recycled row never keeps the old color.
        holder.layoutMessageItem.setBackgroundColor(
                ContextCompat.getColor(context,
                        messages.getIsMarkedImportant().equalsIgnoreCase("1") ?
                                R.color.important_yellow : R.color.white));

        // Each branch sets color, typeface, icon and padding, so no time style carries over from a
        // recycled row.
        if (messages.getIsScheduleOn() != null && messages.getIsScheduleOn().equals("1")) {
            holder.tvMessageTime.setTextColor(ContextCompat.getColor(context,
                    R.color.map_color_filter));
            holder.tvMessageTime.setTypeface(null, Typeface.ITALIC);

            boolean isScheduledMessageSent =
                    DateTimeUtils.isScheduledMessageSent(messages.getScheduleTime());

            // Once the schedule time has passed, the message shows its time like a sent one, and
            // the icon and its padding are cleared.
            if (isScheduledMessageSent) {
                holder.tvMessageTime.setCompoundDrawables(null, null, null, null);
                holder.tvMessageTime.setCompoundDrawablePadding(0);

                holder.tvMessageTime.setText(DateTimeUtils.formatToYesterdayOrToday
                        (messages.getScheduleTime()));
            } else {
                // While the message is still pending, the text gets a "Sending on: " prefix and
                // the events icon is drawn at its start, 5 px from the text.
                holder.tvMessageTime.setText("Sending on: " + DateTimeUtils.formatToYesterdayOrToday
                        (messages.getScheduleTime()));
                holder.tvMessageTime.setCompoundDrawablesWithIntrinsicBounds
                        (ContextCompat.getDrawable(context,
                                R.drawable.ic_groupchat_messages_events), null, null, null);
                holder.tvMessageTime.setCompoundDrawablePadding(5);
            }
        } else {
            holder.tvMessageTime.setTextColor(ContextCompat.getColor(context,
                    R.color.dark_gray));
            holder.tvMessageTime.setTypeface(null, Typeface.NORMAL);
            holder.tvMessageTime.setCompoundDrawables(null, null, null, null);
            holder.tvMessageTime.setCompoundDrawablePadding(0);

            // Unscheduled messages show their creation time in dark gray, formatted by
            // DateTimeUtils with the two flags given.
            holder.tvMessageTime.setText(DateTimeUtils.
                    formatMessageDateTime(messages.getCreatedOnTimeStamp(), false, true));
        }

        if (holder.layoutAttachment != null && messages != null) {
            // Only attachments labelled "photo", in any case, are rendered; for other labels the
            // container stays empty and hidden from resetView.
            if (messages.getAttachmentTypeLabel().equalsIgnoreCase("photo")) {
                MessageAttachment.addSwnPhotoAttachment(holder.layoutAttachment, messages, groupMember);
            }
        }
    }

    /**
     * Appends to the backing list and redraws every row, not just the new range.
     */
    public void addAll(List<Messages> messages) {
        messageList.addAll(messages);
        notifyDataSetChanged();
    }

    /**
     * The clear is skipped for a null or empty list, but the refresh still runs.
     */
    public void clearAll() {
        if (messageList != null && !messageList.isEmpty())
            messageList.clear();
        notifyDataSetChanged();
    }

    private void add(Messages messages) {
        messageList.add(messages);
        // The new item is last, so its position is size minus one.
        notifyItemInserted(messageList.size() - 1);
    }

    public Messages getItem(int position) {
        return messageList.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivUser;
        private TextView tvUserName;
        private TextView tvMessageTime;
        private TextView tvTitle;
        private TextView tvMessageBody;
        private View layoutMessageItem;
        private LinearLayout layoutAttachment;

        public ViewHolder(View v) {
            super(v);
            layoutAttachment = v.findViewById(R.id.layout_message_attachment);
            ivUser = v.findViewById(R.id.iv_avatar);
            tvUserName = v.findViewById(R.id.tv_member_name);
            tvMessageTime = v.findViewById(R.id.tv_time);
            tvTitle = v.findViewById(R.id.tv_message_title);
            tvMessageBody = v.findViewById(R.id.tv_message_text);
            // The root view is kept so its background can mark important messages.
            layoutMessageItem = v;
        }
    }

    /**
     * Opens the image preview on click; the constructor takes the thumbnail path first and the
     * full path second.
     */
    public class ImageClickListener implements View.OnClickListener {

        String imageUrl = null;
        String imageThumbUrl;

        public ImageClickListener(String imageThumbPath, String imagePath) {
            this.imageUrl = imagePath;
            this.imageThumbUrl = imageThumbPath;
        }

        @Override
        public void onClick(View v) {
            // The full path goes in the "image" extra and the thumbnail in "imageThumb" for
            // ImagePreviewActivity to read.
            Intent imagePreviewIntent = new Intent(v.getContext(), ImagePreviewActivity.class);
            imagePreviewIntent.putExtra("image", this.imageUrl);
            imagePreviewIntent.putExtra("imageThumb", this.imageThumbUrl);
            v.getContext().startActivity(imagePreviewIntent);
        }
    }
}
