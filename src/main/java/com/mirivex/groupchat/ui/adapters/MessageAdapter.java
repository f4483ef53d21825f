/*
 * Binds a list of group messages to RecyclerView rows. Each row shows the author's avatar and
 * name, a sent or scheduled time, the body text, and a photo, poll, location or file view that
 * MessageAttachment builds according to the message's attachment label. The member's reply-mode
 * string is compared with the four code constants to decide whether comments, direct-message
 * badges and emoji reactions appear. Every bind first calls resetView, so a recycled row drops the
 * views left from its last message. A tap on a row opens either a direct-message session or a
 * detail screen through the host activity, and a tap on the avatar opens an image preview.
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
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Messages;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.ui.activities.message.DirectMessageSessionActivity;
import com.mirivex.groupchat.ui.activities.message.MessageDetailActivity;
import com.mirivex.groupchat.ui.activities.photo.ImagePreviewActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.DateTimeUtils;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    /**
     * Held by reference, so addAll, clearAll and add change the caller's list too.
     */
    private List<Messages> messageList;
    private Activity mActivity;
    private GroupMember groupMember;
    private IRefreshView refereshView;
    /**
     * Passed unchanged to MessageAttachment.addCommentsViews on each bind.
     */
    private String LatestCommentMsgId = "";
    private GroupDB db;
    /**
     * Reply-mode codes matched against groupMember.getIsDirectRepliesOn(). Modes "0" and "1" hide
     * emoji reactions, and modes "3" and "4" show comments.
     */
    private static final String NONE = "0";
    private static final String DIRECT_REPLIES = "1";
    private static final String COMMENTS = "3";
    private static final String ALLOW_ALL_TO_MESSAGE = "4";
    private String commentMessageId;
    /**
     * Right margin, in pixels, that resetView restores on the attachment container before every
     * bind.
     */
    private int attachmentLayoutMargin;

    public MessageAdapter(Activity activity, GroupMember groupMember,List<Messages> messageList, IRefreshView refereshView, String LatestCommentMsgId
    ) {
        this.mActivity = activity;
        this.messageList = messageList;
        db = GroupDB.getInstance();
        this.groupMember = groupMember;
        this.refereshView = refereshView;
        this.LatestCommentMsgId = LatestCommentMsgId;
        // Density is multiplied before the cast to int, so density 2.75 gives 41 px.
        attachmentLayoutMargin = (int) (15 * ApplicationController.density);
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_message_row, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private View message_row;
        private ImageView ivUser;
        private TextView tvUserName;
        private TextView tvDeletedMessage;
        private TextView tvMessageTime;
        private TextView tvDirectMessageCount;
        private TextView tvMessageBody;
        private TextView tvComments;
        private View smileyLayout;
        private LinearLayout attachmentLayout;
        private LinearLayout commentLayout;
        private TextView tvSeeMessage;
        private View directMsgView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.ivUser = itemView.findViewById(R.id.iv_avatar);
            this.tvUserName = itemView.findViewById(R.id.tv_member_name);
            this.tvMessageTime = itemView.findViewById(R.id.tv_time);
            this.tvDirectMessageCount = itemView.findViewById(R.id.tv_direct_message_count);
            this.tvMessageBody = itemView.findViewById(R.id.tv_message_text);
            this.tvComments = itemView.findViewById(R.id.tv_comments);
            this.directMsgView = itemView.findViewById(R.id.layout_direct_message);
            this.attachmentLayout = itemView.findViewById(R.id.layout_message_attachment);
            this.commentLayout = itemView.findViewById(R.id.comments_layout);
            this.smileyLayout = itemView.findViewById(R.id.smiley_layout);
            this.tvDeletedMessage = itemView.findViewById(R.id.tv_deleted_message);
            this.tvSeeMessage = itemView.findViewById(R.id.tv_see_message);
            this.message_row = itemView;
        }
    }

    /**
     * Clears a recycled holder before binding. Child views of the attachment and comment
     * containers are removed and both are hidden, the direct-message block is hidden, and the
     * attachment right margin goes back to attachmentLayoutMargin. Without this, a reused row
     * would still show the attachments or comments of the message it held before.
     */
    private void resetView(ViewHolder viewHolder) {
        viewHolder.attachmentLayout.removeAllViews();
        viewHolder.attachmentLayout.setVisibility(View.GONE);

        viewHolder.directMsgView.setVisibility(View.GONE);
        viewHolder.commentLayout.removeAllViews();
        viewHolder.commentLayout.setVisibility(View.GONE);

        RelativeLayout.LayoutParams rightLayoutParams = (RelativeLayout.LayoutParams) viewHolder.attachmentLayout.getLayoutParams();
        rightLayoutParams.rightMargin = attachmentLayoutMargin;
        viewHolder.attachmentLayout.setLayoutParams(rightLayoutParams);

    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Any exception during binding is printed and swallowed, so the row keeps whatever was set
        // before the failure.
        try {
            Context mContext = viewHolder.ivUser.getContext();
            resetView(viewHolder);
            Messages message_obj = messageList.get(i);

            // Built from the trimmed text, or left empty for a null text. It is handed to
            // addLocationView before tvMessageBody is set, so the body shows whatever the builder
            // holds after that call.
            StringBuilder message = new StringBuilder();
            message.append(message_obj.getMessage() == null ? "" : message_obj.getMessage().trim());

            //Message User Details
            ImageUtils.loadCircleProfileImage(viewHolder.ivUser, message_obj.getmPhoto(), message_obj.getFirstName(), message_obj.getLastName(), message_obj.getUserId(), Constants.minProfile);
            // Visibility of every toggled view is set on each bind because holders are reused
            // across messages.
            viewHolder.tvUserName.setVisibility(View.VISIBLE);
            viewHolder.tvMessageTime.setVisibility(View.VISIBLE);
            viewHolder.tvSeeMessage.setVisibility(View.GONE);
            viewHolder.tvMessageBody.setVisibility(View.VISIBLE);
            viewHolder.tvDeletedMessage.setVisibility(View.GONE);
            viewHolder.smileyLayout.setVisibility(View.GONE);


            StringBuilder name = new StringBuilder();
            name.append(message_obj.getFirstName()).append(" ").append(message_obj.getLastName());
            viewHolder.tvUserName.setText(name.toString());
            // a message not yet opened shows its author in bold
            viewHolder.tvUserName.setTypeface(null, message_obj.getUnRead() == 1 ? Typeface.BOLD : Typeface.NORMAL);

            // Only the string "1" marks a scheduled message, which gets an italic, coloured time.
            // Once DateTimeUtils reports the schedule time as passed, the plain time is shown.
            // Before that, the text reads "Sending on: " plus the time, with the events icon at
            // its start.
            if (message_obj.getIsScheduleOn() != null && message_obj.getIsScheduleOn().equals("1")) {
                viewHolder.tvMessageTime.setTextColor(ContextCompat.getColor(mContext, R.color.map_color_filter));
                viewHolder.tvMessageTime.setTypeface(null, Typeface.ITALIC);
                if (DateTimeUtils.isScheduledMessageSent(message_obj.getScheduleTime())) {
                    // The icon and its padding are cleared because a recycled row may still carry
                    // the pending-schedule icon.
                    viewHolder.tvMessageTime.setCompoundDrawables(null,null,null,null);
                    viewHolder.tvMessageTime.setCompoundDrawablePadding(0);
                    viewHolder.tvMessageTime.setText(DateTimeUtils.formatToYesterdayOrToday(message_obj.getScheduleTime()));
                } else {
                    viewHolder.tvMessageTime.setText("Sending on: " + DateTimeUtils.formatToYesterdayOrToday(message_obj.getScheduleTime()));
                    viewHolder.tvMessageTime.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.ic_groupchat_messages_events), null, null, null);
                    viewHolder.tvMessageTime.setCompoundDrawablePadding(5);
                }
            } else {
                viewHolder.tvMessageTime.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));
                viewHolder.tvMessageTime.setTypeface(null, Typeface.NORMAL);
                // Unscheduled messages show their creation timestamp instead of a schedule time,
                // and they also drop any leftover icon.
                viewHolder.tvMessageTime.setText(DateTimeUtils.formatMessageDateTime(message_obj.getCreatedOnTimeStamp(), false, true));
                viewHolder.tvMessageTime.setCompoundDrawables(null,null,null,null);
                viewHolder.tvMessageTime.setCompoundDrawablePadding(0);
            }
            // if message have mark as important then make it as yellow colour..
            int importantColorCode = "1".equalsIgnoreCase(message_obj.getIsMarkedImportant()) ? R.color.important_yellow : R.color.white;
            viewHolder.message_row.setBackgroundColor(ContextCompat.getColor(mContext, importantColorCode));
            if (viewHolder.attachmentLayout != null && message_obj != null) {
                // The label is matched case-insensitively. An unknown label, or "attachment" with
                // an empty attachment field, adds nothing, so the container stays empty and hidden
                // as resetView left it.
                if (message_obj.getAttachmentTypeLabel() != null) {
                    if (message_obj.getAttachmentTypeLabel().equalsIgnoreCase("photo")) {
                        MessageAttachment.addPhotoAttachment(viewHolder.attachmentLayout, message_obj, groupMember);

                    } else if (message_obj.getAttachmentTypeLabel().equalsIgnoreCase("mcq")) {
                        MessageAttachment.addPollsView(viewHolder.attachmentLayout, groupMember, message_obj, refereshView);
                    } else if (message_obj.getAttachmentTypeLabel().equalsIgnoreCase("location")) {
                        MessageAttachment.addLocationView(viewHolder.attachmentLayout, message_obj, message);
                    } else if (message_obj.getAttachmentTypeLabel().equalsIgnoreCase("attachment")
                            && !TextUtils.isEmpty(message_obj.getAttachment())) {
                        MessageAttachment.addAttachmentView(viewHolder.attachmentLayout, message_obj);
                    }
                }

                // Direct messages show the direct-message block in place of the comments label.
                if ("1".equalsIgnoreCase(message_obj.getIsDirectMessage())) {
                    viewHolder.directMsgView.setVisibility(View.VISIBLE);
                    viewHolder.tvComments.setVisibility(View.GONE);
                    // The badge value is the message's direct-message count minus
                    // GroupDB.getUnreadCount for its parent message, so 7 minus 4 shows "3". A
                    // result of zero or less hides the badge, and the block then takes wider
                    // horizontal padding, 30 instead of 10.
                    int unreadCount = message_obj.getDirectMessageCount() - GroupDB.getUnreadCount(message_obj.getParentMessageId(), 0, true);
                    if (unreadCount > 0) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(unreadCount);
                        viewHolder.tvDirectMessageCount.setText(builder.toString());
                        viewHolder.tvDirectMessageCount.setVisibility(View.VISIBLE);
                        viewHolder.directMsgView.setPadding(10, 10, 10, 10);
                    } else {
                        viewHolder.tvDirectMessageCount.setVisibility(View.GONE);
                        viewHolder.directMsgView.setPadding(30, 12, 30, 12);
                    }
                } else if (groupMember.getIsDirectRepliesOn().equalsIgnoreCase(COMMENTS)
                        || groupMember.getIsDirectRepliesOn().equalsIgnoreCase(ALLOW_ALL_TO_MESSAGE)) {
                    // For messages that are not direct, the comments label shows only in modes "3"
                    // and "4".
                    viewHolder.tvComments.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tvComments.setVisibility(View.GONE);
                }

                // In modes "3" and "4", comment rows are built for every message, direct ones
                // included, with tvComments and LatestCommentMsgId passed along.
                if (groupMember.getIsDirectRepliesOn().equalsIgnoreCase(COMMENTS)
                        || groupMember.getIsDirectRepliesOn().equalsIgnoreCase(ALLOW_ALL_TO_MESSAGE)) {
                    MessageAttachment.addCommentsViews(viewHolder.commentLayout, viewHolder.tvComments, message_obj, LatestCommentMsgId);
                }

                // The avatar tap passes mPhoto as the thumbnail and mPhoto2x as the full image,
                // matching ImageClickListener's (thumb, full) parameter order.
                viewHolder.ivUser.setOnClickListener(new ImageClickListener(message_obj.getmPhoto(), message_obj.getmPhoto2x()));
                // Emoji reactions are hidden for direct messages and in modes "0" and "1". Every
                // other mode shows them.
                if ("1".equalsIgnoreCase(message_obj.getIsDirectMessage()) || groupMember.getIsDirectRepliesOn().equalsIgnoreCase(NONE)
                        || groupMember.getIsDirectRepliesOn().equalsIgnoreCase(DIRECT_REPLIES)) {
                    viewHolder.smileyLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.smileyLayout.setVisibility(View.VISIBLE);
                    MessageAttachment.showEmojy(viewHolder.smileyLayout, message_obj, refereshView);
                }
            }
            viewHolder.tvMessageBody.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
            viewHolder.tvMessageBody.setText(message.toString());

            // One listener serves both the row and the body text, so a tap on either opens the
            // same screen.
            ItemClickListener itemClickListener = new ItemClickListener(message_obj);
            viewHolder.message_row.setOnClickListener(itemClickListener);
            viewHolder.tvMessageBody.setOnClickListener(itemClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens ImagePreviewActivity with the full image under "image" and the thumbnail under
     * "imageThumb".
     */
    public class ImageClickListener implements View.OnClickListener {
        String imageUrl;
        String imageThumbUrl;

        public ImageClickListener(String imageThumbUrl, String imageUrl) {
            this.imageUrl = imageUrl;
            this.imageThumbUrl = imageThumbUrl;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(v.getContext(), ImagePreviewActivity.class);
            intent.putExtra("image", imageUrl);
            intent.putExtra("imageThumb", imageThumbUrl);
            v.getContext().startActivity(intent);
        }
    }

    /**
     * Appends to the shared list and redraws every row.
     */
    public void addAll(List<Messages> messages) {
        messageList.addAll(messages);
        notifyDataSetChanged();
    }

    /**
     * Redraws even when the list was already empty or null.
     */
    public void clearAll() {
        if (messageList != null && !messageList.isEmpty()) {
            messageList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * A null id keeps the previous value, but the list is still redrawn.
     */
    public void setCommentMessageId(String commentMessageId) {
        if (commentMessageId != null) {
            this.commentMessageId = commentMessageId;
        }
        notifyDataSetChanged();
    }

    /**
     * Opens the screen for the tapped message through mActivity, so the result returns to that
     * activity: request code 55 for a direct-message session and 0 for the detail screen. Before
     * that, the message is marked read in place, so the next bind draws the name in normal weight.
     */
    private class ItemClickListener implements View.OnClickListener {

        private Messages msg;

        public ItemClickListener(Messages msg) {
            this.msg = msg;
        }

        @Override
        public void onClick(View v) {
            try {
                if (mActivity != null && !mActivity.isFinishing()) {
                    msg.setUnRead(0);

                    if ("1".equalsIgnoreCase(msg.getIsDirectMessage())) {
                        Intent intent = new Intent(v.getContext(), DirectMessageSessionActivity.class);
                        intent.putExtra("key_message", msg);
                        intent.putExtra("key_group_members", groupMember);
                        mActivity.startActivityForResult(intent, 55);
                    } else {
                        Intent msgDetailIntent = new Intent(v.getContext(), MessageDetailActivity.class);
                        msgDetailIntent.putExtra("key_message", msg);
                        msgDetailIntent.putExtra("key_group_members", groupMember);
                        mActivity.startActivityForResult(msgDetailIntent, 0);
                    }

                } else {
                    // When the host activity is null or finishing, only a toast appears, built
                    // with the application context instead of the activity.
                    Toast.makeText(ApplicationController.getContext(), "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Appends one message and animates only the new last row.
     */
    private void add(Messages message) {
        messageList.add(message);
        notifyItemInserted(messageList.size() - 1);
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public Messages getItem(int position) {
        return messageList.get(position);
    }
}
