/*
 * Shows one direct-message thread under a group message and lets the member reply to it. The ids
 * copied from the intent's message build a feed request, and the parsed result comes back through
 * onGsonReceived. setView then rebuilds a vertical list with a date header for each top-level
 * entry, followed by one row per message plus an optional poll, question, photo, map or file view.
 * Text replies are posted by ReplyMessageTask. A blank reply bar opens a camera or library chooser
 * instead, and the chosen image is uploaded by PhotoUploader after a confirmation dialog. A
 * successful send reloads the feed, as do resume, pull-to-refresh and a matching
 * "comments_received" broadcast. progressType picks whether progress shows as the bar or as the
 * swipe spinner.
 */
package com.mirivex.groupchat.ui.activities.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.fileupload.PhotoUploader;
import com.mirivex.groupchat.mvp.data.DirectMessages;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.MessageComments;
import com.mirivex.groupchat.mvp.data.Messages;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.task.SubmitCommentTask;
import com.mirivex.groupchat.ui.activities.photo.ImagePreviewActivity;
import com.mirivex.groupchat.ui.activities.photo.MultipleImagePickerActivity;
import com.mirivex.groupchat.ui.custom.CustomDrawable;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.DateTimeUtils;
import com.mirivex.groupchat.utilities.FileUtils;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.mirivex.groupchat.utilities.NetworkUtils;
import com.mirivex.groupchat.utilities.Utils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.R;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import timber.log.Timber;

public class DirectMessageSessionActivity extends BaseFrameActivity implements OnGsonRetreivedListener, View.OnClickListener, OnMapReadyCallback {
    /**
     * Reused as the delete button for the whole thread; onCreate shows it and wires the click only
     * for members whose role label is "Leader".
     */
    protected ImageButton commonTopbarRightarrow;
    /**
     * Filled by isValid from the message's getters. They start as empty strings, so a getter
     * returning null leaves them non-null and makes isValid fail rather than throw.
     */
    String groupId = "";
    String msgId = "";
    String rmId = "";
    String pmId = "";
    int displaySize;
    private NestedScrollView scrollView;
    private String TAG = getClass().getSimpleName();
    private GroupMember groupMember;
    private GroupDB db;
    private LinearLayout messageList;
    private LayoutInflater inflater;
    private DirectMessages mDirectMessages;
    private String reply;
    /**
     * Local path of the image to upload. initCamera sets it before the camera launches, and the
     * library picker result replaces it. replyRequest(true) reads it, and the upload callback
     * clears it.
     */
    private String mCurrentPhotoPath = null;
    private EditText etReply;
    private RelativeLayout layoutReply;
    private TextView tvReply;
    /**
     * Holds the last answer text read when a question row's send button is tapped.
     */
    private String comments;
    /**
     * Overwritten by each poll row that addMessageRow builds, so it refers only to the most
     * recently inflated poll view.
     */
    private View viewPolls = null;
    private EditText etComments;
    /**
     * Horizontal padding in pixels around photo content inside a message row, from 45 dp in
     * onCreate.
     */
    private int photoPadding = 0;
    /**
     * Written by each location row and read later by onMapReady. When there are several location
     * rows, the value stored last is the one the map uses.
     */
    private String mapType = "roadmap";
    private GoogleMap googleMap;
    /**
     * The thread's message from the intent. Its ids drive every request, and DeleteMessageTask
     * removes it from the local GroupDB.
     */
    private Messages message;
    /**
     * 0 shows progress on the activity's progress bar and any other value uses the swipe spinner.
     * Pull-to-refresh sets it to 1, and hideProgress resets it to 0 after one cycle.
     */
    private int progressType = 0;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Reads groupMember and message from the intent and dereferences both without null checks, so
     * callers must put both extras. It wires the delete button, the swipe refresh, the reply bar
     * and its text watcher before attaching the content view. The feed is not fetched here;
     * onResume does that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoPadding = Utils.dipConverter(context, 45);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and attached only by setContentPane at the end, so every
        // lookup until then goes through contentView rather than the activity.
        View contentView = inflater.inflate(R.layout.groupchat_directmessage_sessionlist, null, false);
        displaySize = Utils.dipConverter(context, 240);
        setActivityTitle("Direct Message");
        db = GroupDB.getInstance();

        Intent intent = getIntent();
        if (intent != null) {
            groupMember = intent.getParcelableExtra("key_group_members");
            message = intent.getParcelableExtra("key_message");

            // A positive direct-message count is handed to GroupDB.incrementUnreadCount, keyed by
            // the parent message id with the flag true. A count of 0 skips the call.
            if (message.getDirectMessageCount() > 0) {
                int count = message.getDirectMessageCount();
                GroupDB.incrementUnreadCount(message.getParentMessageId(), count, true);
            }
        }
        // Shared static flag. It is set again after a successful text reply.
        Constants.isMessageUpdate = true;

        commonTopbarRightarrow = (ImageButton) findViewById(R.id.common_topbar_rightarrow);
        commonTopbarRightarrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_delete));
        // The comparison ignores case, so "leader" also gets the button. Every other label hides
        // it and leaves it without a listener.
        if (groupMember.getRoleLabel().equalsIgnoreCase("Leader")) {
            commonTopbarRightarrow.setVisibility(View.VISIBLE);
            commonTopbarRightarrow.setOnClickListener(this);
        } else {
            commonTopbarRightarrow.setVisibility(View.GONE);
        }


        scrollView = (NestedScrollView) contentView.findViewById(R.id.layout_scroll);
        messageList = (LinearLayout) contentView.findViewById(R.id.direct_message_list);
        layoutReply = (RelativeLayout) contentView.findViewById(R.id.layout_reply);
        etReply = (EditText) contentView.findViewById(R.id.et_dm_reply);
        tvReply = (TextView) contentView.findViewById(R.id.tv_dm_reply);

        mSwipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.layout_swipe_refresh);
        // Setting progressType to 1 before fetching makes showProgress and hideProgress drive the
        // spinner instead of the bar. When isValid fails, no request is made.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                progressType = 1;
                if (isValid())
                    retrieveFeed();
            }
        });

        View divider = contentView.findViewById(R.id.view_line);

        // The reply bar and its divider show only for the direct-replies values "1", "3" and "4";
        // any other value hides both.
        if (groupMember.getIsDirectRepliesOn().equalsIgnoreCase("1") || groupMember.getIsDirectRepliesOn().equalsIgnoreCase("3") || groupMember.getIsDirectRepliesOn().equalsIgnoreCase("4")) {
            layoutReply.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            layoutReply.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        // Keeps the send label in step with the box: a camera icon when empty, "Send" otherwise.
        etReply.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                if (charSequence.length() == 0) {
                    tvReply.setCompoundDrawablesWithIntrinsicBounds(R.drawable.camera_blue, 0, 0, 0);
                    tvReply.setText("");
                } else {
                    tvReply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvReply.setText("Send");
                }
                // This second check overrides the first one. For whitespace-only input such as "
                // ", the length test shows "Send", then the trimmed test switches back to the
                // camera icon. That matches onClick, which trims before deciding between sending
                // text and picking an image.
                if (TextUtils.isEmpty(charSequence.toString().trim())) {
                    tvReply.setCompoundDrawablesWithIntrinsicBounds(R.drawable.camera_blue, 0, 0, 0);
                    tvReply.setText("");
                } else {
                    tvReply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvReply.setText("Send");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Any focus change on the reply box, gained or lost, scrolls the list to the bottom via
        // sendScroll.
        etReply.setOnFocusChangeListener((view, b) -> sendScroll());
        etReply.setOnClickListener(view -> {
            etReply.setCursorVisible(true);
        });
        tvReply.setOnClickListener(this);
        setContentPane(contentView);
    }

    // Copies the ids from the message; without a message there is nothing to check.
    private boolean isValid() {
        // Starts true, so the result is false only when a message is present and one of its
        // required ids ends up empty.
        boolean flag = true;
        if (message != null) {
            // A null getter keeps the field's earlier value instead of clearing it.
            if (message.getGroupId() != null) {
                groupId = message.getGroupId();
            }
            if (message.getMessageId() != null) {
                msgId = message.getMessageId();
            }

            if (message.getRootMessageId() != null) {
                rmId = message.getRootMessageId();
            }
            if (message.getParentMessageId() != null) {
                pmId = message.getParentMessageId();
            }

            // rmId is not required. For example, a message with group "g1", id "m1" and a null
            // parent leaves pmId empty, so this returns false and callers skip retrieveFeed.
            flag = groupId != null && !groupId.isEmpty() && msgId != null && !msgId.isEmpty() && pmId != null && !pmId.isEmpty();
        }
        return flag;
    }

    /**
     * Starts a fetch of the thread feed; the parsed object arrives in onGsonReceived because this
     * activity is passed as the listener. mDirectMessages is replaced with an empty DirectMessages
     * before the download starts.
     */
    private void retrieveFeed() {
        showProgress();
        ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
        // rmId may be empty here because isValid does not require it.
        parameters.add(new BasicNameValuePair("uid", Constants.GroupUID));
        parameters.add(new BasicNameValuePair("gid", groupId));
        parameters.add(new BasicNameValuePair("prid", pmId));
        parameters.add(new BasicNameValuePair("rmid", rmId));
        parameters.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
        String url = Constants.buildFeedUrl(context, R.string.group_direct_messages, parameters);
        mDirectMessages = new DirectMessages();
        new DownloadOrRetreiveTask(this, "DirectMessages", null, "DirectMessages", url, mDirectMessages, DirectMessages.class, true, this).execute();
    }

    /**
     * Clears the list and rebuilds it from mDirectMessages, then ends the progress indicator. With
     * a null mDirectMessages it only clears the list.
     */
    private void setView() {

        messageList.removeAllViews();
        if (mDirectMessages != null) {
            List<DirectMessages> directMessages = mDirectMessages.getDirectmessages();
            RelativeLayout rlCount = (RelativeLayout) findViewById(R.id.rl_member_count);
            TextView tvMemberCount = (TextView) findViewById(R.id.tvMemberCount);
            // With member-count text present, the count row shows it and opens the members list
            // for this group and parent id. Without it, the row becomes INVISIBLE, so it still
            // takes its space.
            String tvMemberCountString = mDirectMessages.getMemberCountText() != null ? mDirectMessages.getMemberCountText().toString() : null;
            if (tvMemberCountString != null && tvMemberCountString != null) {
                tvMemberCount.setText(tvMemberCountString);
                ImageView ivArrow = (ImageView) findViewById(R.id.arrow);
                ivArrow.setColorFilter(context.getResources().getColor(R.color.group_text_color));
                rlCount.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(DirectMessageSessionActivity.this, DirectMessageMembersListActivity.class);
                        intent.putExtra("key_group_members", groupMember);
                        intent.putExtra("group_id", groupId);
                        intent.putExtra("pr_id", pmId);
                        startActivity(intent);
                    }
                });
            } else {
                findViewById(R.id.rl_member_count).setVisibility(View.INVISIBLE);
            }
            if (directMessages != null) {
                // Each top-level entry becomes a date header row, and its nested messages follow
                // as ordinary rows.
                for (DirectMessages dm : directMessages) {
                    addMessageRow(dm, true);
                    List<DirectMessages> messages = dm.getMessages();
                    // Each top-level entry must carry a non-null messages list, because it is
                    // iterated without a check.
                    for (DirectMessages threadMessage : messages) {
                        addMessageRow(threadMessage, false);
                    }
                }
            }
        }

        // Runs after onGsonReceived's own hideProgress, which has already reset progressType to 0,
        // so this call only hides the bar again.
        hideProgress();
    }

    /**
     * A separator call adds just a date header. Otherwise it adds the sender row, then at most one
     * extra view chosen by the attachment type label. The poll, question, location and file views
     * are added after the row as separate children; photos go inside the row's content layout.
     */
    private void addMessageRow(final DirectMessages dm, boolean isSeparator) {
        if (isSeparator) {
            View directMessageSeperator = inflater.inflate(R.layout.groupchat_directmessage_seprator, null);
            TextView tvTime = (TextView) directMessageSeperator.findViewById(R.id.tvTime);
            String date = dm.getHeader();
            if (date != null) {
                tvTime.setText(DateTimeUtils.formatDMDate(date.toString()));
            }
            messageList.addView(directMessageSeperator);
        } else {
            // Each rendered message refreshes the cached name and photo for its sender in GroupDB.
            GroupDB.getInstance().updateUserNameInMsgCache(dm.getUserId(), dm.getFirstName(), dm.getLastName(), dm.getmPhoto());

            View directMessage = inflater.inflate(R.layout.layout_message_row_common, null);
            // The shared row layout is reused with its direct-message and date widgets hidden;
            // this screen shows only the time.
            directMessage.findViewById(R.id.layout_direct_message).setVisibility(View.GONE);
            directMessage.findViewById(R.id.tv_date_time).setVisibility(View.GONE);
            LinearLayout llMessage = (LinearLayout) directMessage.findViewById(R.id.layout_comment_content);
            ImageView imageView = (ImageView) directMessage.findViewById(R.id.iv_avatar);
            TextView tvTime = (TextView) directMessage.findViewById(R.id.tv_time);
            TextView tvChat = (TextView) directMessage.findViewById(R.id.tv_chat);
            TextView tvTitle = (TextView) directMessage.findViewById(R.id.tv_member_name);

            tvTime.setVisibility(View.VISIBLE);

            ImageUtils.loadCircleProfileImage(imageView, dm.getmPhoto(), dm.getFirstName(), dm.getLastName(), dm.getUserId(), Constants.minProfile);

            String time = dm.getModifiedOn();
            if (time != null) {
                tvTime.setText(DateTimeUtils.formatMessageDateTime(time.toString()));
            }

            String message = dm.getMessage();
            if (!TextUtils.isEmpty(message)) {
                tvChat.setText(message);
                tvChat.setVisibility(View.VISIBLE);
            } else {
                tvChat.setVisibility(View.GONE);
            }

            String title = dm.getFirstName() + " " + dm.getLastName();
            if (title != null) {
                tvTitle.setText(title);
            }

            // The current user's own messages get a blue name. getUserId must be non-null, since
            // equalsIgnoreCase is called on it.
            if (dm.getUserId().equalsIgnoreCase(Constants.GroupUID)) {
                tvTitle.setTextColor(ContextCompat.getColor(this, R.color.blue));
            } else {
                tvTitle.setTextColor(ContextCompat.getColor(this, R.color.group_text_color));
            }

            messageList.addView(directMessage);

            // The label is compared with equals, so it must be non-null and match case exactly.
            // Only "mcq", "q", "photo", "location" and "attachment" add a view; any other label
            // leaves just the sender row.
            if (dm.getAttachmentTypeLabel().equals("mcq")) {
                viewPolls = inflater.inflate(R.layout.layout_message_row_mcq, null);
                TextView tvQuestion = (TextView) viewPolls.findViewById(R.id.tv_question);

                RelativeLayout layOption1 = (RelativeLayout) viewPolls.findViewById(R.id.layout_option_one);
                RelativeLayout layOption2 = (RelativeLayout) viewPolls.findViewById(R.id.layout_option_two);
                RelativeLayout layOption3 = (RelativeLayout) viewPolls.findViewById(R.id.layout_option_three);
                RelativeLayout layOption4 = (RelativeLayout) viewPolls.findViewById(R.id.layout_option_four);

                TextView tvOption1 = (TextView) viewPolls.findViewById(R.id.tv_option_one);
                TextView tvOption2 = (TextView) viewPolls.findViewById(R.id.tv_option_two);
                TextView tvOption3 = (TextView) viewPolls.findViewById(R.id.tv_option_three);
                TextView tvOption4 = (TextView) viewPolls.findViewById(R.id.tv_option_four);

                TextView tvAddComment = (TextView) viewPolls.findViewById(R.id.tv_add_comment);

                // The add-comment link shows only when comments are on for the message and the
                // member's direct-replies value is not "3".
                if (dm.getIsCommentsOn() == 0) {
                    tvAddComment.setVisibility(View.GONE);
                } else {

                    if (groupMember.getIsDirectRepliesOn().equalsIgnoreCase("3")) {
                        tvAddComment.setVisibility(View.GONE);
                    } else {
                        tvAddComment.setVisibility(View.VISIBLE);
                    }
                }

                if (dm.getQuestion() != null && !dm.getQuestion().isEmpty()) {
                    tvQuestion.setText(dm.getQuestion());
                } else {
                    tvQuestion.setText("");
                }
                // Each of the four options is shown only when its text is non-empty, so a poll
                // shows between zero and four options.
                if (dm.getOption1() != null && !dm.getOption1().isEmpty()) {
                    layOption1.setVisibility(View.VISIBLE);
                    tvOption1.setText(dm.getOption1());
                } else {
                    layOption1.setVisibility(View.GONE);
                }
                if (dm.getOption2() != null && !dm.getOption2().isEmpty()) {
                    layOption2.setVisibility(View.VISIBLE);
                    tvOption2.setText(dm.getOption2());
                } else {
                    layOption2.setVisibility(View.GONE);
                }
                if (dm.getOption3() != null && !dm.getOption3().isEmpty()) {
                    layOption3.setVisibility(View.VISIBLE);
                    tvOption3.setText(dm.getOption3());
                } else {
                    layOption3.setVisibility(View.GONE);
                }
                if (dm.getOption4() != null && !dm.getOption4().isEmpty()) {
                    layOption4.setVisibility(View.VISIBLE);
                    tvOption4.setText(dm.getOption4());
                } else {
                    layOption4.setVisibility(View.GONE);
                }
                messageList.addView(viewPolls);

            } else if (dm.getAttachmentTypeLabel().equals("q")) {
                    // A question row with an answer box, prefilled with the current user's answer.
                    // If the user has several comments, the loop overwrites the box, so the last
                    // non-empty one wins.
                    View commentView = inflater.inflate(R.layout.groupchat_messages_row_comments, null);
                    TextView tvQuestion = (TextView) commentView.findViewById(R.id.tv_question);
                    EditText etComments = (EditText) commentView.findViewById(R.id.et_comments);
                    TextView tvSend = (TextView) commentView.findViewById(R.id.tv_send);
                    tvQuestion.setText(dm.getQuestion());
                    List<MessageComments> messageComments = dm.getComments();
                    if (messageComments != null && !messageComments.isEmpty()) {
                        for (int i = 0; i < messageComments.size(); i++) {
                            if (Constants.GroupUID.equalsIgnoreCase(messageComments.get(i).getUserId())) {
                                String answer = messageComments.get(i).getAnswer();
                                if (answer != null && !answer.isEmpty()) {
                                    etComments.setText(answer);
                                }
                            }
                        }
                    }

                    // The answer is sent untrimmed through UpdateMessageTask, which reloads the
                    // feed when it finishes. An empty box only shows a toast.
                    tvSend.setOnClickListener(view -> {
                        comments = etComments.getText().toString();
                        if (comments != null && !comments.isEmpty()) {
                            SubmitCommentTask.CommentMessage commentMessage = new SubmitCommentTask.CommentMessage(dm.getGroupId(), dm.getMessageId(), comments, dm.getAttachmentTypeLabel(), null, null);
                            new UpdateMessageTask(context).execute(commentMessage);
                        } else {
                            Toast.makeText(getApplicationContext(), "Please enter comment.", Toast.LENGTH_SHORT).show();
                        }

                    });

                messageList.addView(commentView);

            } else if (dm.getAttachmentTypeLabel().equals("photo")) {
                // A photo list becomes an image grid. Failing that, a single photo URL becomes one
                // image sized to the screen width that opens ImagePreviewActivity on tap. With
                // neither, nothing is added.
                if (dm.getPhotoList() != null && !dm.getPhotoList().isEmpty()
                ) {
                    View gridView = Utils.getImageGrid(this, dm.getPhotoList(), groupMember);

                    llMessage.addView(gridView);
                    // The top padding of 10 is in raw pixels, unlike the side padding, which comes
                    // from dp.
                    llMessage.setPadding(photoPadding, 10, photoPadding, 0);

                } else if (!TextUtils.isEmpty(dm.getPhoto())) {
                    ImageView ivPhoto = new ImageView(this);
                    llMessage.addView(ivPhoto);
                    llMessage.setPadding(photoPadding, 10, photoPadding, 0);
                    ImageUtils.displayImage(ivPhoto, dm.getPhoto(),
                            (int) ApplicationController.screenWidth, 0, R.drawable.default_image_landscape);
                    ivPhoto.setOnClickListener(view -> {
                        Intent intent = new Intent(DirectMessageSessionActivity.this, ImagePreviewActivity.class);
                        intent.putExtra("image", dm.getPhoto());
                        startActivity(intent);
                    });
                }

            } else if (dm.getAttachmentTypeLabel().equals("location")) {
                View messageLocation = inflater.inflate(R.layout.groupchat_messages_row_location, null);
                TextView tvLocation = (TextView) messageLocation.findViewById(R.id.tv_location);
                TextView tvAddress = (TextView) messageLocation.findViewById(R.id.tv_address);
                if (dm.getLocation() != null && !dm.getLocation().isEmpty()) {
                    tvLocation.setText("Location: " + dm.getLocation().trim());
                }
                if (dm.getAddress() != null && !dm.getAddress().isEmpty()) {
                    tvAddress.setText("Address:  " + dm.getAddress().trim());
                }
                // Stored in fields rather than passed along, because onMapReady runs later and
                // reads lat, lng, mapType and loc from the activity.
                lat = dm.getLatitude();
                lng = dm.getLongitude();
                if (dm.getMapType() != null && !dm.getMapType().isEmpty()) {
                    mapType = dm.getMapType();
                } else {
                    mapType = "roadmap";
                }
                // When this row has no location text, loc keeps the value from an earlier row.
                if (dm.getLocation() != null && !dm.getLocation().isEmpty()) {
                    loc = dm.getLocation().trim();
                }
                // The map fragment is looked up in the activity's fragment manager by id, not
                // inside the inflated row, and each location row requests the map again.
                SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.location_map);
                mapFrag.getMapAsync(this);
                messageList.addView(messageLocation);
            } else if (dm.getAttachmentTypeLabel().equals("attachment")) {
                if (!TextUtils.isEmpty(dm.getAttachment())) {
                    View attachmentLayout = LayoutInflater.from(this).inflate(R.layout.layout_file_attachment, null);
                    LinearLayout layoutBase = (LinearLayout) attachmentLayout.findViewById(R.id.layout_file_attachment_base);
                    LinearLayout layoutFileAttachment = (LinearLayout) attachmentLayout.findViewById(R.id.layout_file_attachment);
                    TextView tvAttachment = (TextView) attachmentLayout.findViewById(R.id.tv_file_attachment);
                    ImageView ivDelete = (ImageView) attachmentLayout.findViewById(R.id.iv_delete_file);
                    layoutBase.setVisibility(View.VISIBLE);
                    layoutFileAttachment.setVisibility(View.VISIBLE);
                    ivDelete.setVisibility(View.GONE);
                    layoutFileAttachment.setBackgroundDrawable
                            (CustomDrawable.getGradientRoundRect(CustomDrawable.RowType.SINGLEROW, ContextCompat.getColor(this, R.color.group_text_color), 30, new int[]{
                                    ContextCompat.getColor(this, android.R.color.transparent),
                                    ContextCompat.getColor(this, android.R.color.transparent),
                                    ContextCompat.getColor(this, android.R.color.transparent)}, 3));
                    String url = dm.getAttachment();
                    // The attachment string is split on a literal separator, and the last piece is
                    // taken as the file name and URL-decoded as UTF-8. If decoding fails, the raw
                    // piece is kept.
                    String[] urls = url.split("_____");
                    if (urls != null && urls.length > 0) {
                        String name = urls[urls.length - 1];
                        if (!TextUtils.isEmpty(name)) {
                            try {
                                name = URLDecoder.decode(name, "UTF-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String extension = FileUtils.getFileExtension(name);
                            StringBuilder text = new StringBuilder();
                            // Names over 30 characters are shortened to 28: the first 18, "...",
                            // and the last 7. A 40-character name shows characters 0–17, then
                            // "...", then characters 33–39. The extension is taken from the full
                            // name beforehand.
                            if (name.length() > 30) {
                                text.append(name, 0, 18);
                                text.append("...");
                                text.append(name.substring(name.length() - 7));
                            } else {
                                text.append(name);
                            }

                            tvAttachment.setText(text.toString());
                            tvAttachment.setCompoundDrawablesWithIntrinsicBounds(ImageUtils.getFileAttachmentDrawable(this, extension), null, null, null);
                        }

                    } else {
                        tvAttachment.setText(dm.getAttachment());
                        tvAttachment.setCompoundDrawablesWithIntrinsicBounds(ImageUtils.getFileAttachmentDrawable(this, FileUtils.getFileExtension("")), null, null, null);
                    }
                    // Tapping opens the attachment URI with ACTION_VIEW and read permission only
                    // if some app can handle it; otherwise the tap does nothing.
                    tvAttachment.setOnClickListener(view -> {
                        if (!TextUtils.isEmpty(dm.getAttachment())) {
                            Uri uri = Uri.parse(dm.getAttachment());
                            view.getContext().getContentResolver().getType(uri);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setData(uri);
                            if (intent.resolveActivity(view.getContext().getPackageManager()) != null) {
                                view.getContext().startActivity(intent);
                            }
                        }
                    });
                    // The cast applies after the multiply. A density of 2.75
                    // gives 110 px left and 27 px bottom.
                    int leftMargin = (int) (ApplicationController.density * 40);
                    int bottomMargin = (int) (ApplicationController.density * 10);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(leftMargin, 0, 0, bottomMargin);
                    attachmentLayout.setLayoutParams(params);
                    messageList.addView(attachmentLayout);
                }
            }

        }
    }

    /**
     * Status 200 with a DirectMessages result stores it and rebuilds the list; a non-null result
     * of another type is ignored. Any other status, and any exception while rebuilding, shows the
     * same snackbar.
     */
    @Override
    public void onGsonReceived(Object result, int statusCode) {
        hideProgress();
        try {
            if (statusCode == 200 && result != null) {
                if (result instanceof DirectMessages) {
                    mDirectMessages = (DirectMessages) result;
                    setView();
                }

            } else {
                showSnackBar("Something went wrong, try later.");
            }
        } catch (Exception e) {
            showSnackBar("Something went wrong, try later.");
        }
    }

    /**
     * Posts the text reply held in reply. On return code 0 it updates the unread counts for the
     * parent message and the group with 0, clears the box, sets the shared update flag and
     * reloads. A non-zero code shows the server's message, and an unparsable result shows "Unable
     * to reply.".
     */
    class ReplyMessageTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Runs on the background thread, which replyRequest(false) requires because it blocks
            // on the network.
            return replyRequest(false);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgress();
            Group group = Group.parse(result);
            if (group != null) {
                if (group.getRc() == 0) {
                    GroupDB.incrementUnreadCount(message.getParentMessageId(), 0, true);
                    GroupDB.incrementUnreadCount(message.getGroupId(), 0, false);
                    if (isValid()) {
                        etReply.setText("");
                        Constants.isMessageUpdate = true;
                        retrieveFeed();
                    }
                } else {
                    Toast.makeText(context, group.getRm(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Unable to reply.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * With isPhoto true, the photo upload is started asynchronously and null is returned at once; the
     * result arrives in the PhotoUploader callback. With isPhoto false, this makes a blocking network
     * call, so it must run off the main thread, as it does from ReplyMessageTask.doInBackground.
     */
    private String replyRequest(boolean isPhoto) {
        // Both reply kinds send the same ids and the encoded text from reply. For a photo, reply
        // holds whatever onClick stored when the blank bar opened the chooser.
        Map<String, String> map = new HashMap<String, String>();
        map.put("gid", groupId);
        map.put("uid", Constants.GroupUID);
        map.put("tz", TimeZone.getDefault().getID());
        map.put("pmi", pmId);
        map.put("iso", "0");
        map.put("ms", reply);

        String url = Constants.buildFeedUrl(DirectMessageSessionActivity.this, R.string.group_messages_reply_feed);
        if (isPhoto) {
            // The upload callback does nothing more once the activity is finishing. Otherwise it
            // clears the photo path, re-enables the send label, empties the box and reloads the
            // feed; an exception in those steps is printed and the reload still runs.
            map.put("mat", "photo");
            map.put("Photo", "image");
            new PhotoUploader(this, response -> {
                Timber.d(response);
                try {
                    if (isFinishing()) {
                        return;
                    }
                    mCurrentPhotoPath = null;
                    GroupDB.incrementUnreadCount(message.getParentMessageId(), 0, true);
                    tvReply.setEnabled(true);
                    etReply.setText("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                retrieveFeed();
            }, 4, url, map, mCurrentPhotoPath, null, message.getMessageId()).execute();
        } else {
            map.put("mat", "a");
            return NetworkUtils.getNetworkResponse(url, NetworkUtils.getEntity(map));
        }
        return null;
    }

    /**
     * The Handler is created on the calling thread, the main thread when called from the focus
     * listener, so after the 100 ms sleep on a worker thread, fullScroll runs back on that thread.
     * An interrupted sleep still posts the scroll.
     */
    private void sendScroll() {
        final Handler handler = new Handler();
        Thread th = new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                handler.post(new Runnable() {
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });
            }
        });
        th.start();
    }

    /**
     * Handles the reply label and the delete button. Any exception thrown inside is caught and
     * printed, so a failed tap leaves the screen as it was.
     */
    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.tv_dm_reply) {
                // The trimmed text is encoded and kept in reply for replyRequest. An empty result
                // opens the image chooser instead of sending, and the box is cleared in both
                // cases.
                reply = Constants.getEncodedValue(etReply.getText().toString().trim(), true);

                if (!TextUtils.isEmpty(reply)) {
                    new ReplyMessageTask().execute();
                } else {
                    selectImage();
                }
                etReply.setText("");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            } else if (view.getId() == R.id.common_topbar_rightarrow) {
                AlertDialog.Builder alert = new AlertDialog.Builder(DirectMessageSessionActivity.this);
                alert.setMessage("Are you sure you want to delete the message?");
                alert.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        }
                        new DeleteMessageTask().execute();
                    }
                });
                alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = alert.create();
                alertDialog.show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Choices are matched by their label text, so the strings here and in the comparisons must
     * stay identical. The camera path asks for no permission. The library path needs
     * READ_EXTERNAL_STORAGE and otherwise requests it with code 1005, which
     * onRequestPermissionsResult continues.
     */
    public void selectImage() {
        try {
            final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Attach Photo!");
            builder.setItems(items, (dialog, item) -> {
                if (items[item].equals("Take Photo")) {
                    initCamera();
                } else if (items[item].equals("Choose from Library")) {
                    if (!isPermissionGranted()) {
                        takePermission();
                    } else {

                        // Opens the picker for a single image without uploading; the result
                        // returns under request code 200.
                        Intent intent = new Intent(this, MultipleImagePickerActivity.class);
                        intent.putExtra(Constants.KEY_UPLOAD, false);
                        intent.putExtra("key_group_members", groupMember);
                        intent.putExtra(Constants.KEY_MULTI_SELECT, false);
                        startActivityForResult(intent, 200);
                    }
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isPermissionGranted() {
        return ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void takePermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                1005);

    }

    /**
     * Runs only when some app handles image capture. The file path is saved before launch so that
     * onActivityResult for code 2 can find the photo. If the file cannot be created, the error is
     * logged and no camera starts.
     */
    private void initCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = Constants.createImageFile(this);
                if (photoFile != null) {
                    mCurrentPhotoPath = photoFile.getAbsolutePath();
                }
            } catch (IOException ex) {
                Timber.e(ex.getMessage());
            }
            if (photoFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getFileUri(getApplicationContext(), photoFile));
                startActivityForResult(takePictureIntent, 2);
            }
        }
    }

    /**
     * Once READ_EXTERNAL_STORAGE is granted for request 1005, this opens the same single-image
     * picker that selectImage would have opened. A denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1005) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(this, MultipleImagePickerActivity.class);
                    intent.putExtra(Constants.KEY_UPLOAD, false);
                    intent.putExtra("key_group_members", groupMember);
                    intent.putExtra(Constants.KEY_MULTI_SELECT, false);
                    startActivityForResult(intent, 200);
                }
            }
        }
    }

    /**
     * Any non-OK result returns early. After a cancelled camera, mCurrentPhotoPath therefore still
     * points at the file initCamera created.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode != RESULT_OK)
            return;
        // From the picker, "images" replaces the upload path when non-empty, while "images_path"
        // is only used to show the preview. A failure shows a toast.
        if (requestCode == 200 && intent != null) {
            String image = intent.getStringExtra("images");
            String path = intent.getStringExtra("images_path");
            try {
                if (!TextUtils.isEmpty(image)) {
                    mCurrentPhotoPath = image;
                }
                showConfirmation(Uri.parse(path));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Failed to load image", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 2) {
            // The camera result uses the path stored by initCamera, turned into a URI for the
            // preview.
            if (mCurrentPhotoPath != null) {
                File file = new File(mCurrentPhotoPath);
                try {
                    showConfirmation(FileUtils.getFileUri(context, file));
                } catch (Exception e) {
                    Toast.makeText(context, "Something went wrong, please try again.", Toast.LENGTH_SHORT).show();
                    Log.e("Error", "Error: " + e.getMessage());
                }

            }
        }
    }


    /**
     * The dialog previews the given URI, but Upload sends the file at mCurrentPhotoPath. The send
     * label stays disabled until the upload callback re-enables it.
     */
    private void showConfirmation(Uri uri) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(DirectMessageSessionActivity.this);
            LayoutInflater inflater = LayoutInflater.from(DirectMessageSessionActivity.this);
            View dialogView = inflater.inflate(R.layout.layout_image_dialog, null);

            ImageView imageView = (ImageView) dialogView.findViewById(R.id.iv_image);

            ImageUtils.displayImage(imageView, uri, 0, 0, false);

            builder.setView(dialogView);
            builder.setPositiveButton("Upload", (dialog, which) -> {
                tvReply.setEnabled(false);
                replyRequest(true);
                dialog.dismiss();
            });

            builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The id is the thread's message, the one that the local copy removes. The request carries the
     * group id from groupMember and a token from FeedSecurity.
     */
    private String deleteMessageRequest() {
        // Blocking network call; DeleteMessageTask runs it on its background thread.
        Map<String, String> map = new HashMap<String, String>();
        map.put("gid", groupMember.getGroupId());
        map.put("uid", Constants.GroupUID);
        map.put("t", "1");
        map.put("id", message.getMessageId());
        map.put("token", FeedSecurity.getToken());
        String url = Constants.buildFeedUrl(this, R.string.group_messages_events_delete);
        return NetworkUtils.getNetworkResponse(url, NetworkUtils.getEntity(map));
    }

    /**
     * Registers the broadcast receiver and publishes this group's identifier in
     * ApplicationController.commentsGroupId, then reloads the feed if the ids are valid. onPause
     * undoes both, so the receiver is active only while the screen is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("comments_received");
        registerReceiver(receiver, intentFilter);
        ApplicationController.commentsGroupId = groupMember.getGroupIdentifier();
        if (isValid()) {
            retrieveFeed();
        }
    }

    /**
     * Reloads only when the broadcast's "gid" matches this member's group identifier, ignoring
     * case.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String gid = intent.getStringExtra("gid");
            if (groupMember.getGroupIdentifier().equalsIgnoreCase(gid)) {
                retrieveFeed();
            }
        }
    };

    /**
     * Unregistering and clearing the shared group id are wrapped together, so an exception from
     * unregisterReceiver is printed and the id is not cleared here; onDestroy clears it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {

            if (receiver != null) {
                unregisterReceiver(receiver);
            }
            ApplicationController.commentsGroupId = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApplicationController.commentsGroupId = null;
    }

    /**
     * Coordinates as text, written by location rows and parsed in onMapReady.
     */
    String lat;
    String lng;
    private String loc;


    /**
     * Sets up the map with no zoom or my-location buttons, then centres it on the stored
     * coordinates if both strings have at least two characters. For lat "12.5" and lng "77.6", the
     * camera goes to zoom 16 with a marker. A map tap then opens
     * "geo:12.500000,77.600000?z=10&q=12.500000,77.600000 (name)", with loc URI-encoded as the
     * name.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        if (googleMap == null) {
            Toast.makeText(this, "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
        } else {
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            // Only "hybrid" switches to the hybrid map; every other value, including "roadmap", uses
            // the normal map.
            if (mapType.equalsIgnoreCase("hybrid")) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            } else {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
            if (lat != null && lat.length() >= 2 && lng != null && lng.length() >= 2) {
                LatLng ll = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                MarkerOptions markerOption = new MarkerOptions().position(ll);
                markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_pin));
                CameraPosition cp = new CameraPosition.Builder().target(ll).zoom(16).build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
                googleMap.addMarker(markerOption);
                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

                    @Override
                    public void onMapClick(LatLng arg0) {
                        // Locale.ENGLISH keeps a dot as the decimal separator in %f whatever the
                        // device locale is.
                        String uri = String.format(Locale.ENGLISH, "geo:%f,%f?z=%d&q=%f,%f (%s)", ll.latitude, ll.longitude, 10, ll.latitude, ll.longitude, Uri.encode(loc));
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Runs SubmitCommentTask's submission with this screen's progress indicator around it, then
     * reloads the feed after the parent's onPostExecute.
     */
    class UpdateMessageTask extends SubmitCommentTask {

        public UpdateMessageTask(Context context) {
            super(context);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgress();
            retrieveFeed();
        }
    }

    /**
     * Chooses the indicator from progressType; pull-to-refresh is the only place that sets it to
     * the spinner.
     */
    private void showProgress() {
        if (progressType == 0) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * In spinner mode this stops the spinner and resets progressType to 0, so later calls use the
     * progress bar again.
     */
    private void hideProgress() {
        if (progressType == 0) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressType = 0;
            mSwipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Deletes the thread's message on the server. On return code 0 it removes the message captured
     * in doInBackground from the local GroupDB and closes the screen. Otherwise it shows the
     * server's message, or a generic toast when the result cannot be parsed.
     */
    class DeleteMessageTask extends AsyncTask<Messages, Void, String> {
        private Messages deleteMessage;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected String doInBackground(Messages... arg0) {
            deleteMessage = message;
            return deleteMessageRequest();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgress();
            Group group = Group.parse(result);
            if (group != null) {
                if (group.getRc() == 0) {
                    db.deleteMessage(deleteMessage);
                    Toast.makeText(context, "Message Deleted!", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(context, group.getRm(), Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(context, "Unable to delete message.", Toast.LENGTH_SHORT).show();
            }

        }
    }

}
