/*
 * Shows one group message with its attachments and comments, and lets the user comment, reply
 * directly, attach a photo, or edit and delete the message or a comment. The message comes from
 * the launching intent, or is fetched by the id in "key_message_id" when none was passed.
 * retrieveFeed then loads the comments through DownloadOrRetreiveTask with this activity as
 * listener. onGsonReceived stores them in GroupDB, reads back the list visible to the member's
 * role, and re-renders through setViews. The fields message, selectedComment/isCommentEdit,
 * mCurrentPhotoPath and progressType are shared by the dialogs, the AsyncTasks and the upload
 * callback. A broadcast receiver is registered in onResume and unregistered in onPause; it
 * refetches comments while the screen is visible.
 */
package com.mirivex.groupchat.ui.activities.message;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.fileupload.PhotoUploader;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.Comments;
import com.mirivex.groupchat.mvp.data.CommentsList;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Messages;
import com.mirivex.groupchat.mvp.data.MessagesList;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.ui.activities.photo.MultipleImagePickerActivity;
import com.mirivex.groupchat.ui.adapters.IRefreshView;
import com.mirivex.groupchat.ui.adapters.MessageAttachment;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import timber.log.Timber;

/**
 * Acts as its own listener in three roles: comment feed results arrive in onGsonReceived,
 * attachment views call back through IRefreshView, and the reply button, edit icon and top-bar
 * right arrow are routed through onClick.
 */
public class MessageDetailActivity extends BaseFrameActivity implements
		OnGsonRetreivedListener, IRefreshView, View.OnClickListener {

	private String TAG = getClass().getSimpleName();
	/**
	 * The message on screen. The by-id fetch callbacks replace it wholesale, and its comment list
	 * is set to null before each comment reload so stale parcel data is never drawn.
	 */
	private Messages message;
	private String imgProfile64String;
	private RelativeLayout messageBottomBar;
	private EditText etReply;
	private TextView tvCommentReply;
	/**
	 * Read from the intent and dereferenced unconditionally in onCreate and onResume, so it must
	 * be present. Its getIsDirectRepliesOn value sets the mode: "0" hides replying, "1" sends
	 * direct messages to the message admin, and "3"/"4" post comments.
	 */
	private GroupMember groupMember;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Absolute path of the photo to upload. It is set by initCamera or by the picker result
	 * (request 200), read by sendReply when uploading, and cleared in the upload callback.
	 */
	private String mCurrentPhotoPath = null;
	/**
	 * 0 means showProgress/hideProgress use the base progress bar; 1 (set by swipe-to-refresh)
	 * makes them use the swipe indicator. hideProgress resets it to 0, so only one refresh cycle
	 * uses the indicator.
	 */
	private int progressType = 0;
	private GroupDB db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.groupchat_messages_details);
		db = GroupDB.getInstance();
		// "key_message" is absent when the screen is opened for a notification; message then stays
		// null and the id extra is used instead.
		if (getIntent() != null) {
			message = getIntent().getParcelableExtra("key_message");
			groupMember = getIntent().getParcelableExtra("key_group_members");
		}
		// The base frame's forward text and button are not used on this screen.
		forwardTextView.setVisibility(View.GONE);
		setActivityTitle("Message");
		forwardButton.setVisibility(View.GONE);
		messageBottomBar = (RelativeLayout) findViewById(R.id.message_bottom_bar);
		etReply = (EditText) findViewById(R.id.et_message);
		tvCommentReply = (TextView) findViewById(R.id.tv_message_reply);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);
		mSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Set before retrieveFeed so the spinner started and stopped around that
						// fetch is the swipe indicator, not the progress bar.
						progressType = 1;
						retrieveFeed();
					}
				});

		tvCommentReply.setOnClickListener(this);
		// Switches the reply button between a camera icon with no label and a "Send"/"Update"
		// label. With the icon, a tap opens the image chooser (see onClick); with a label, it
		// sends text.
		etReply.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (s.length() == 0) {
					tvCommentReply.setCompoundDrawablesWithIntrinsicBounds(R.drawable.camera_blue,
							0, 0, 0);
					tvCommentReply.setText("");
				} else {
					tvCommentReply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
							0);
					if (!isCommentEdit) {
						tvCommentReply.setText("Send");
					} else {
						tvCommentReply.setText("Update");

					}
				}
				// Repeats the decision on trimmed text, and its result wins. For example, "  " has
				// length 2, so the first block sets "Send", then this block restores the camera
				// icon because the trimmed text is empty.
				if (TextUtils.isEmpty(s.toString().trim())) {
					tvCommentReply.setCompoundDrawablesWithIntrinsicBounds(R.drawable.camera_blue,
							0, 0, 0);
					tvCommentReply.setText("");
				} else {
					tvCommentReply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
							0);
					if (!isCommentEdit) {
						tvCommentReply.setText("Send");
					} else {
						tvCommentReply.setText("Update");
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		// progressType is still 0 here, so this shows the progress bar; setViews or a fetch
		// callback hides it.
		showProgress();
		if (groupMember.getIsDirectRepliesOn().equalsIgnoreCase("0")) {
			messageBottomBar.setVisibility(View.GONE);
		}

		// Notification path: the message row stays hidden until fetchMessageBasedOnNotification
		// succeeds and calls setViews.
		if (message == null) {
			findViewById(R.id.layout_message_row).setVisibility(View.GONE);
			fetchMessageBasedOnNotification();
		} else {
			// Comments carried in the parcel are dropped so setViews draws only the message, then
			// retrieveFeed fills the comments from the server.
			message.setGrpmsgcomments(null);
			setViews();
			retrieveFeed();
		}

		// Moves the shared rate-dialog status from 1 to 2 when this screen opens; any other value
		// is left as is.
		if (ApplicationController.rateDialogStatus == 1) {
			ApplicationController.rateDialogStatus = 2;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with unregisterReceiver in onPause so the receiver is registered only while the
		// screen is in the foreground.
		IntentFilter filter = new IntentFilter();
		filter.addAction("comments_received");
		registerReceiver(receiver, filter);
		// Publishes the open group's identifier in shared state while visible; onPause clears it
		// back to null.
		ApplicationController.commentsGroupId = groupMember.getGroupIdentifier();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears the shared update flag on leaving. The receiver, deletions and successful replies
		// set it to true while this screen is open.
		Constants.isMessageUpdate = false;
		unregisterReceiver(receiver);
		ApplicationController.commentsGroupId = null;
	}

	/**
	 * Reacts to "comments_received" broadcasts only when the "gid" extra matches this group
	 * case-insensitively. It plays the default notification sound, then reloads the comments; a
	 * sound failure is caught so the reload still happens.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String gid = intent.getStringExtra("gid");
			if (groupMember.getGroupIdentifier().equalsIgnoreCase(gid)) {
				try {
					Uri notification = RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					Ringtone r = RingtoneManager.getRingtone(context,
							notification);
					r.play();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Constants.isMessageUpdate = true;
				retrieveFeed();
			}
		}
	};

	/**
	 * Rebuilds the whole message row from message on every call. The attachment and comment
	 * containers are emptied first, so the repeated calls after each fetch do not stack duplicate
	 * views. message must be non-null.
	 */
	private void setViews() {
		View view = findViewById(R.id.layout_message_row);
		view.setVisibility(View.VISIBLE);
		LinearLayout messageAttachment = (LinearLayout) view
				.findViewById(R.id.layout_message_attachment);
		View directMessage = view.findViewById(R.id.layout_direct_message);
		ImageView ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
		TextView tvUserName = (TextView) view.findViewById(R.id.tv_member_name);
		TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
		TextView tvMessageText = (TextView) view
				.findViewById(R.id.tv_message_text);
		ImageView ivEdit = (ImageView) view.findViewById(R.id.iv_edit);
		LinearLayout commentsLayout = (LinearLayout) view
				.findViewById(R.id.comments_layout);
		messageAttachment.removeAllViews();
		messageAttachment.setVisibility(View.GONE);
		commentsLayout.removeAllViews();
		commentsLayout.setVisibility(View.GONE);
		directMessage.setVisibility(View.GONE);
		findViewById(R.id.message_row_divider).setVisibility(View.GONE);
		TextView tvComments = (TextView) view.findViewById(R.id.tv_comments);

		// Kept as a StringBuilder because it is passed to addLocationView before it is displayed;
		// the text view is filled only after the attachments are built.
		StringBuilder text = new StringBuilder(message.getMessage().trim());

		ImageUtils.loadCircleProfileImage(ivAvatar, message.getmPhoto(),
				message.getFirstName(), message.getLastName(),
				message.getUserId(), Constants.minProfile);

		tvUserName.setText(message.getFirstName() + " "
				+ message.getLastName());

		View userInfoView = view.findViewById(R.id.layout_user_info);
		// 10dp left and 7dp top padding, converted to pixels for the current density.
		int ten = Utils.dipConverter(context, 10);
		int seven = Utils.dipConverter(context, 7);
		userInfoView.setPadding(ten, seven, 0, 0);
		// The header turns yellow when getIsMarkedImportant is "1", case-insensitively; any other
		// value gives white.
		userInfoView.setBackgroundColor(ContextCompat.getColor(context, message
				.getIsMarkedImportant().equalsIgnoreCase("1") ? R.color.important_yellow
				: R.color.white));
		// A scheduled message shows its schedule time. Once isScheduledMessageSent is true it
		// looks like a normal timestamp; before that it reads "Sending on: ..." with a calendar
		// icon and 5px padding.
		if (message.getIsScheduleOn() != null
				&& message.getIsScheduleOn().equals("1")) {
			if (DateTimeUtils.isScheduledMessageSent(message.getScheduleTime())) {
				tvTime.setCompoundDrawables(null, null, null, null);
				tvTime.setCompoundDrawablePadding(0);
				tvTime.setText(DateTimeUtils.formatToYesterdayOrToday(message
						.getScheduleTime()));
				
			} else {
				tvTime.setText("Sending on: "
						+ DateTimeUtils.formatToYesterdayOrToday(message
								.getScheduleTime()));
				tvTime.setCompoundDrawablesWithIntrinsicBounds(
						ContextCompat.getDrawable(context,
								R.drawable.ic_groupchat_messages_events),
						null, null, null);
				tvTime.setCompoundDrawablePadding(5);
			}
		} else {
			// Unscheduled messages show their creation timestamp with no icon.
			tvTime.setCompoundDrawables(null, null, null, null);
			tvTime.setCompoundDrawablePadding(0);
			tvTime.setText(DateTimeUtils.formatMessageDateTime(
					message.getCreatedOnTimeStamp(), false));
		}

		// The attachment label is matched case-insensitively against photo, mcq (poll), location
		// and attachment; any other label adds nothing. The poll view gets this activity so it can
		// call initRefresh/onRefresh.
		if (message.getAttachmentTypeLabel() != null) {
			if (message.getAttachmentTypeLabel().equalsIgnoreCase("photo")) {
				// Photo
				MessageAttachment.addPhotoAttachment(messageAttachment,
						message, groupMember);
			} else if (message.getAttachmentTypeLabel()
					.equalsIgnoreCase("mcq")) {
				// poll
				MessageAttachment.addPollsView(messageAttachment,
						groupMember, message, this);
			} else if (message.getAttachmentTypeLabel().equalsIgnoreCase(
					"location")) {
				MessageAttachment.addLocationView(messageAttachment, message,
						text);
			} else if (message.getAttachmentTypeLabel().equalsIgnoreCase(
					"attachment")) {
				// attachment
				MessageAttachment.addAttachmentView(messageAttachment, message);
			}
		}

		if (message.getGrpmsgcomments() != null
				&& message.getGrpmsgcomments().size() > 0) {
			// Passes an empty latest id, so no comment row gets the highlight background unless a
			// comment's message id is itself empty.
			addCommentsViews(commentsLayout, tvComments, message, "", true);
		}

		// A message with no text (for example a photo-only post) hides the text view instead of
		// showing an empty line.
		tvMessageText.setVisibility(text.length() == 0 ? View.GONE
				: View.VISIBLE);
		tvMessageText.setText(text.toString());
		
		// The emoji control appears only on non-direct messages and when the reply mode is neither
		// "0" nor "1", that is in comment modes such as "3" or "4".
		if (!message.getIsDirectMessage().equalsIgnoreCase("1")
				&& !groupMember.getIsDirectRepliesOn().equalsIgnoreCase("0")
				&& !groupMember.getIsDirectRepliesOn().equalsIgnoreCase("1")) {
			view.findViewById(R.id.iv_smiley).setVisibility(View.VISIBLE);
			MessageAttachment.showEmojy(view, message, this);
		} else {
			view.findViewById(R.id.iv_smiley).setVisibility(View.GONE);
		}

		// Ends the spinner started by whichever fetch led to this render.
		hideProgress();

		// Mode table. "0" hides the reply bar and the comment count. "1" and "3"/"4" hide the bar
		// while the scheduled time is still in the future. Only "3"/"4" show the count. Any other
		// value leaves both as they were.
		if (groupMember.getIsDirectRepliesOn().equalsIgnoreCase("0")) {
			messageBottomBar.setVisibility(View.GONE);
			tvComments.setVisibility(View.GONE);
		} else if (groupMember.getIsDirectRepliesOn().equalsIgnoreCase("1")) {
			if (DateTimeUtils.isGreaterThanCurrentDate(message
					.getScheduleTime())) {
				messageBottomBar.setVisibility(View.GONE);
			} else {
				messageBottomBar.setVisibility(View.VISIBLE);
			}
			tvComments.setVisibility(View.GONE);
		} else if (groupMember.getIsDirectRepliesOn().equalsIgnoreCase("3")
				|| groupMember.getIsDirectRepliesOn().equalsIgnoreCase("4")) {
			if (DateTimeUtils.isGreaterThanCurrentDate(message
					.getScheduleTime())) {
				messageBottomBar.setVisibility(View.GONE);
			} else {
				messageBottomBar.setVisibility(View.VISIBLE);
			}
			tvComments.setVisibility(View.VISIBLE);
		}

		/*
		 * reset views based on message removed/modified
		 */
		if (message != null && !TextUtils.isEmpty(message.getIsModified())
				&& message.getIsModified().equalsIgnoreCase("2")) {
			messageBottomBar.setVisibility(View.GONE);
			ivEdit.setVisibility(View.GONE);
			view.findViewById(R.id.iv_smiley).setVisibility(View.GONE);
		} else {
			// A leader or the author gets an active edit icon. A message modified to "1" by
			// someone else shows the icon with no click listener, as a marker. Otherwise the icon
			// is hidden.
			if (groupMember.getRoleLabel().equalsIgnoreCase("Leader")
					|| message.getUserId().equalsIgnoreCase(Constants.GroupUID)) {
				ivEdit.setVisibility(View.VISIBLE);
				ivEdit.setOnClickListener(this);
			} else if (message != null
					&& !TextUtils.isEmpty(message.getIsModified())
					&& message.getIsModified().equalsIgnoreCase("1")) {
				ivEdit.setVisibility(View.VISIBLE);
			} else {
				ivEdit.setVisibility(View.GONE);
			}
			if (!message.getIsDirectMessage().equalsIgnoreCase("1")
					&& !groupMember.getIsDirectRepliesOn().equalsIgnoreCase("0")
					&& !groupMember.getIsDirectRepliesOn().equalsIgnoreCase("1")) {
				view.findViewById(R.id.iv_smiley).setVisibility(View.VISIBLE);
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 200 is the single-image picker, 2 is the camera capture started by
		// initCamera, and 111 is the message editor opened from the edit menu.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 200 && data != null) {
				// The picker returns the file path to upload in "images" and a URI string for the
				// preview in "images_path". A missing URI string makes Uri.parse throw, which the
				// catch turns into a toast.
				String images_path = data.getStringExtra("images");
				String imageUriString = data.getStringExtra("images_path");
				try {
					if (!TextUtils.isEmpty(images_path)) {
						mCurrentPhotoPath = images_path;
					}
					Uri mCapturedImageURI = Uri.parse(imageUriString);
					showConfirmation(mCapturedImageURI);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "Failed to load image",
							Toast.LENGTH_SHORT).show();
				}
			} else if (requestCode == 2) {
				// The camera wrote its image to the path chosen in initCamera; if no path was
				// recorded, the result is ignored.
				if (mCurrentPhotoPath != null) {
					File imageFile = new File(mCurrentPhotoPath);
					try {
						Uri mCapturedImageURI = FileUtils.getFileUri(context,
								imageFile);
						showConfirmation(mCapturedImageURI);
					} catch (Exception e) {
						Toast.makeText(context,
								"Something went wrong, please try again.",
								Toast.LENGTH_SHORT).show();
						Log.e("Error", "Error: " + e.getMessage());
					}
				}
			} else if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
				// After an edit in the message editor, the message is fetched again so the screen
				// shows the saved version.
				fetchUpdatedMessage();
			}
		}
	}

	
	/**
	 * Refetches the current message by id. On rc 200 with at least one message, it replaces
	 * message with the first entry, clears its comments, re-renders and reloads the comments.
	 * Otherwise it only hides the spinner and leaves the old view in place.
	 */
	private void fetchUpdatedMessage() {
		try {
			showProgress();
			ArrayList<NameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("uid", Constants.GroupUID));
			params.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
			params.add(new BasicNameValuePair("msid", message.getMessageId()));
			params.add(new BasicNameValuePair("tz", TimeZone.getDefault()
					.getID()));
			String url = Constants.buildFeedUrl(context,
					R.string.group_message_byid, params);

			new DownloadOrRetreiveTask(this, "group_comments_ist",
					null, "group_comments_ist", url,
					new MessagesList(), MessagesList.class, true,
					new OnGsonRetreivedListener() {

						@Override
						public void onGsonReceived(Object model,
								int rc) {
							hideProgress();
							if (rc == 200 && model != null
									&& ((MessagesList) model).getMessages() != null
									&& !((MessagesList) model).getMessages().isEmpty()) {
								MessagesList messageList = (MessagesList) model;
								message = messageList.getMessages().get(0);
								message.setGrpmsgcomments(null);
								setViews();
								retrieveFeed();
							}
						}
					}).execute();

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Same by-id fetch as fetchUpdatedMessage, but the id comes from the "key_message_id" extra.
	 * This is the only way message becomes non-null when the activity was started without one;
	 * until it succeeds, no comment fetch runs.
	 */
	private void fetchMessageBasedOnNotification() {
		try {
			showProgress();
			String messageId = getIntent().getStringExtra("key_message_id");
			ArrayList<NameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("uid", Constants.GroupUID));
			params.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
			params.add(new BasicNameValuePair("msid", messageId));
			params.add(new BasicNameValuePair("tz", TimeZone.getDefault()
					.getID()));
			String url = Constants.buildFeedUrl(context,
					R.string.group_message_byid, params);

			new DownloadOrRetreiveTask(this, "group_comments_ist",
					null, "group_comments_ist", url,
					new MessagesList(), MessagesList.class, true,
					new OnGsonRetreivedListener() {

						@Override
						public void onGsonReceived(Object model,
								int rc) {
							hideProgress();
							if (rc == 200 && model != null
									&& ((MessagesList) model).getMessages() != null
									&& !((MessagesList) model).getMessages().isEmpty()) {
								MessagesList messageList = (MessagesList) model;
								message = messageList.getMessages().get(0);
								message.setGrpmsgcomments(null);
								setViews();
								retrieveFeed();
							}
						}
					}).execute();

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/*
	 * retrieve feed from server Comments
	 */

	private void retrieveFeed() {
		showProgress();
		ArrayList<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("uid", Constants.GroupUID));
		params.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
		params.add(new BasicNameValuePair("msid", message.getMessageId()));
		params.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
		String url = Constants.buildFeedUrl(context,
				R.string.group_message_comments, params);

		new DownloadOrRetreiveTask(this, "group_comments_ist", null,
				"group_comments_ist", url, new CommentsList(),
				CommentsList.class, true, this).execute();

	}

	/*
	 * get feed response from server
	 */
	@Override
	public void onGsonReceived(Object model, int rc) {
		hideProgress();
		if (rc == 200 && model != null) {
			CommentsList commentsList = (CommentsList) model;
			if (commentsList != null) {
				if (commentsList.getComments() != null
						&& !commentsList.getComments().isEmpty()) {
					db.addComments(commentsList.getComments());
					List<Comments> comments = null;
					if (groupMember.getRoleLabel().equalsIgnoreCase("Leader")) {
						comments = db.getLeaderComments(message.getMessageId());
					} else {
						comments = db.getMemberComments(message.getMessageId());
					}
					message.setGrpmsgcomments(comments);
					if (comments != null && !comments.isEmpty()) {
						message.setGrpmsgcommentstotal(comments.size());
					} else {
						message.setGrpmsgcommentstotal(0);
					}
				}
				message.setEmojiId(commentsList.getEmojiIconId());
				message.setTotalLikes(commentsList.getTotalLikes());
				setViews();
			}

		}
	}

	@Override
	public void onClick(final View v) {

		// Reply button: the keyboard is hidden first. Text present means the button is disabled
		// against double sends and the text is posted off the main thread; no text opens the photo
		// chooser instead.
		if (v.getId() == R.id.tv_message_reply) {
			InputMethodManager imm = (InputMethodManager) getSystemService(BaseFrameActivity.INPUT_METHOD_SERVICE);
			if (imm != null && getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
			if (!TextUtils.isEmpty(etReply.getText().toString())) {
				tvCommentReply.setEnabled(false);
				new MessageReplyTask().execute();
			} else {
				selectImage();
			}
		} else if (v.getId() == R.id.common_topbar_rightarrow) {
			// The top-bar right arrow and the remove item of the edit menu both lead to the same
			// delete confirmation.
			showDeleteAlert();
		} else if (v.getId() == R.id.iv_edit) {
			showUpdatePopup(v, null);
		}
	}

	/**
	 * Asks for confirmation, then deletes the current message with DeleteMessageTask; "No" only
	 * closes the dialog. Errors while building the dialog are logged and nothing is shown.
	 */
	private void showDeleteAlert() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Are you sure you want to delete the message?");
			builder.setPositiveButton("Delete",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int arg1) {
							dialog.dismiss();
							InputMethodManager imm = (InputMethodManager) getSystemService(BaseFrameActivity.INPUT_METHOD_SERVICE);
							if (imm != null && getCurrentFocus() != null
									&& getCurrentFocus().getWindowToken() != null) {
								imm.hideSoftInputFromWindow(getCurrentFocus()
										.getWindowToken(), 0);
							}
							new DeleteMessageTask().execute(message);

						}
					});

			builder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int arg1) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Confirmation for deleting one comment; the comment is captured in the task, which refetches
	 * the message on success.
	 */
	private void showCommentDeleteAlert(final Comments comment) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Are you sure you want to delete the comment?");
			builder.setPositiveButton("Delete",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int arg1) {
							dialog.dismiss();
							InputMethodManager imm = (InputMethodManager) getSystemService(BaseFrameActivity.INPUT_METHOD_SERVICE);
							if (imm != null && getCurrentFocus() != null) {
								imm.hideSoftInputFromWindow(
										getCurrentFocus().getWindowToken(), 0);
							}
							new DeleteCommentTask(comment).execute();

						}
					});

			builder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int arg1) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Offers camera, library or cancel. The camera starts directly. The library needs
	 * READ_EXTERNAL_STORAGE; without it the permission is requested with code 1005 and the picker
	 * is opened from onRequestPermissionsResult instead. The picker runs in single-select,
	 * no-upload mode and answers with request code 200.
	 */
	public void selectImage() {

		try {
			final CharSequence[] items = new CharSequence[] { "Take Photo",
					"Choose from Library", "Cancel" };

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Attach Photo!");
			builder.setItems(items, (di, i) -> {
                if (items[i].equals("Take Photo")) {
                    initCamera();
                } else if (items[i].equals("Choose from Library")) {
                    if (!isPermissionGranted()) {
                        takePermission();
                    } else {
                        final Intent pick = new Intent(MessageDetailActivity.this, MultipleImagePickerActivity.class);
                        pick.putExtra(Constants.KEY_UPLOAD, false);
                        pick.putExtra("key_group_members", groupMember);
                        pick.putExtra(Constants.KEY_MULTI_SELECT, false);
                        startActivityForResult(pick, 200);
                    }

                } else if (items[i].equals("Cancel")) {
                    di.dismiss();
                }
            });
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * checks whether reading external storage is permitted
	 */
	private boolean isPermissionGranted() {
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * requests the external storage read permission
	 */
	private void takePermission() {
		ActivityCompat.requestPermissions(this, new String[] {
				Manifest.permission.READ_EXTERNAL_STORAGE }, 1005);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// A grant for 1006 starts the camera, and a grant for 1005 opens the image picker with the
		// same extras as selectImage. A denial or an empty result array does nothing.
		switch (requestCode) {
		case 1006:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				initCamera();
			}
			break;
		case 1005:

			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (ActivityCompat.checkSelfPermission(this,
						Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					final Intent pick = new Intent(this,
							MultipleImagePickerActivity.class);
					pick.putExtra(Constants.KEY_UPLOAD, false);
					pick.putExtra(Constants.KEY_MULTI_SELECT, false);
					pick.putExtra("key_group_members", groupMember);
					startActivityForResult(pick, 200);
				}
			}
			break;
		}
	}

	/*
	 * starts the camera with an output file for the captured photo
	 */
	private void initCamera() {
		Intent cameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// Ensure that there's a camera activity to handle the intent
		if (cameraIntent.resolveActivity(getPackageManager()) != null) {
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
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils
						.getFileUri(getApplicationContext(), photoFile));
				startActivityForResult(cameraIntent, 2);
			}
		}
	}


	/**
	 * Called by attachment views before they trigger onRefresh, so the spinner appears while their
	 * action runs.
	 */
	@Override
	public void initRefresh() {
		showProgress();
	}

	@Override
	public void onRefresh(String messageId, boolean isMCQAttachmentRefrsh) {
		if (isMCQAttachmentRefrsh) {
			fetchPollsData();
		} else {
			retrieveFeed();
		}
	}

	/**
	 * Fetches the message by id for updated poll data. Unlike the other by-id fetches, it saves
	 * the result to GroupDB and keeps the comments the server sent instead of clearing and
	 * reloading them.
	 */
	private void fetchPollsData() {
		showProgress();
		ArrayList<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("uid",
				Constants.GroupUID));
		params.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
		params.add(new BasicNameValuePair("msid", message.getMessageId()));
		params.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
		String url = Constants.buildFeedUrl(context,
				R.string.group_message_byid, params);

		new DownloadOrRetreiveTask(this, "group_polls_update", null,
				"group_polls_update", url, new MessagesList(),
				MessagesList.class, true, new OnGsonRetreivedListener() {

			@Override
			public void onGsonReceived(Object model, int rc) {
				hideProgress();
				if (rc == 200 && model != null) {
					MessagesList messageList = (MessagesList) model;
					if (messageList != null
							&& messageList.getMessages() != null
							&& !messageList.getMessages().isEmpty()) {
						message = messageList.getMessages().get(0);
						GroupDB.getInstance().addMessages(
								messageList.getMessages());
						setViews();
					}
				}
				hideProgress();
			}
		}).execute();
	}

	/*
	 * shows the progress bar or the swipe refresh indicator
	 */
	private void showProgress() {
		if (progressType == 0) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			mSwipeRefreshLayout.setRefreshing(true);
		}
	}

	/*
	 * hides the progress bar or the swipe refresh indicator
	 */
	private void hideProgress() {
		if (progressType == 0) {
			progressBar.setVisibility(View.GONE);
		} else {
			progressType = 0;
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	/*
	 * shows the selected image and uploads it on confirmation
	 */
	@SuppressLint("InflateParams")
	private void showConfirmation(final Uri imageUri) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View dialogView = LayoutInflater.from(this).inflate(
					R.layout.layout_image_dialog, null);
			ImageView imgView = dialogView.findViewById(R.id.iv_image);
			ImageUtils.displayImage(imgView, imageUri, 0, 0, false);
            builder.setView(dialogView);
			builder.setPositiveButton("Upload", (di, i) -> {
                tvCommentReply.setEnabled(false);
                sendReply(true);
                di.dismiss();
            });
			builder.setNegativeButton("Cancel",
					(di, i) -> di.dismiss());
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Edit state set by the edit menu. With both set, sendReply sends the comment id to update
	 * that comment. MessageReplyTask clears isCommentEdit whatever the outcome and clears
	 * selectedComment on success; the photo callback clears selectedComment.
	 */
	private boolean isCommentEdit = false;
	private Comments selectedComment = null;

	/*
	 * posts a comment or direct reply; photos are uploaded asynchronously
	 */
	private String sendReply(boolean isPhoto) {
		int urlId;
		Map<String, String> params = new HashMap<>();

		String commentId = "";
		if (selectedComment != null) {
			if (isCommentEdit) {
				commentId = selectedComment.getMessageCommentId();
			}
		}

		params.put("gid", groupMember.getGroupId());
		params.put("uid", Constants.GroupUID);
		params.put("iso", "0");
		params.put("tz", TimeZone.getDefault().getID());
		params.put("token", FeedSecurity.getToken());

		if (groupMember.getIsDirectRepliesOn().equalsIgnoreCase("1")) {
			params.put("idm", "1");
			params.put("to", message.getMsgAdmin());
			params.put("ms",
					Constants.getEncodedValue(etReply.getText().toString()
							.trim(), true));
			params.put("rmid", message.getMessageId());
			urlId = R.string.group_send_direct_message_feed;
		} else {
			params.put("msid", message.getMessageId());
			params.put("cmt", Constants.getEncodedValue(etReply.getText()
					.toString().trim(), true));
			params.put("token", FeedSecurity.getToken());
			if (selectedComment != null && !TextUtils.isEmpty(commentId)) {
				params.put("cmtid", commentId);
				urlId = R.string.group_comment_update;
			} else {
				urlId = R.string.group_comment_post;
			}
		}

		String url = Constants.buildFeedUrl(context, urlId);
		if (isPhoto) {
			// The uph flag is added only when an existing comment is being edited, so the photo
			// replaces that comment's image.
			if (!TextUtils.isEmpty(commentId)) {
				params.put("uph", "1");
			}
			params.put("mat", "photo");
			params.put("Photo", "image");
			params.put("phcount", "image");

			// Keeps a per-group photo counter under "<gid>_pCount" and increments it before each
			// upload; for example, a stored 4 becomes 5.
			int pCount = DataManager.getInstance().getInt(
					groupMember.getGroupId() + "_pCount");
			DataManager.getInstance().setInt(
					groupMember.getGroupId() + "_pCount", ++pCount);

			new PhotoUploader(this, s -> {
                Timber.d(s);
                try {
                    // Returning here when the activity is finishing also skips retrieveFeed, so no
                    // views of the closing screen are touched.
                    if (isFinishing()) return ;
                    tvCommentReply.setEnabled(true);
                    mCurrentPhotoPath = null;
                    selectedComment = null;
                    etReply.setText("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                retrieveFeed();
            }, 4, url, params, mCurrentPhotoPath, null,
					message.getMessageId()).execute();
		} else {
			// Text posts are sent with mat "a"; photo posts use "photo" above.
			params.put("mat", "a");
			return NetworkUtils.getNetworkResponse(url,
					NetworkUtils.getEntity(params));
		}
		return null;
	}

	/*
	 * adds a row for each comment of the message
	 */
	@SuppressLint("InflateParams")
	private void addCommentsViews(LinearLayout commentsLayout,
			TextView tvComments, final Messages message,
			String latestMessageId, boolean isMessageUpdate) {
		try {
			Context context = commentsLayout.getContext();
			List<Comments> comments = message.getGrpmsgcomments();

			if (comments == null || comments.isEmpty()) {
				if (tvComments != null)
					tvComments.setText("Comment");
			} else {
				if (tvComments != null) {
					tvComments.setVisibility(View.VISIBLE);
					tvComments.setText(message.getGrpmsgcommentstotal() > 1 ? message
                            .getGrpmsgcommentstotal() + " Comments" : message
                            .getGrpmsgcommentstotal() + " Comment");
				}

				commentsLayout.setVisibility(View.VISIBLE);
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				boolean isLatestHighlighted = false;
				for (final Comments comment : comments) {
					View view = inflater
							.inflate(R.layout.layout_user_info, null);
					ImageView ivImage = (ImageView) view
							.findViewById(R.id.iv_avatar);
					TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
					TextView tvMessage = view
							.findViewById(R.id.tv_message_text);
					TextView tvUserName = view
							.findViewById(R.id.tv_member_name);

					TextView tvCommentTime = view
							.findViewById(R.id.tv_comment_time);

					LinearLayout messageAttachment = view
							.findViewById(R.id.layout_message_attachment);
					ImageView ivGcEdit = view
							.findViewById(R.id.iv_comments_edit);

					ImageView ivCommentUpEdit = (ImageView) view
							.findViewById(R.id.iv_comment_up_edit);

					TextView tvRemovedMsg = view
							.findViewById(R.id.tv_deleted_message);
					TextView tvRemoveMsgSee = view
							.findViewById(R.id.tv_see_message);

					// A removed comment (isModified "2") shows only its alias text, a generated
					// deleted-user avatar and a "View >" link. The link opens
					// RemovedCommentsActivity with the message and that comment.
					if (!TextUtils.isEmpty(comment.getIsModified())
							&& comment.getIsModified().equalsIgnoreCase("2")) {
						tvTime.setVisibility(View.GONE);
						tvMessage.setVisibility(View.GONE);
						tvUserName.setVisibility(View.GONE);
						tvCommentTime.setVisibility(View.GONE);
						messageAttachment.setVisibility(View.GONE);
						tvRemovedMsg.setVisibility(View.VISIBLE);
						tvRemoveMsgSee.setVisibility(View.VISIBLE);

						tvRemovedMsg.setText(comment.getAliasComment());
						tvRemoveMsgSee.setText("View >");

						ivImage.setImageBitmap(ImageUtils
								.getDeletedAvatarBitmap(ivImage.getContext(),
										"Leader", "Message",
										comment.getUserId(),
										Constants.verySmallProfile));

						tvRemoveMsgSee.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										MessageDetailActivity.this,
										RemovedCommentsActivity.class);
								intent.putExtra("key_message", message);
								intent.putExtra("key_comment", comment);
								startActivity(intent);
							}
						});
					} else {
						tvTime.setVisibility(View.VISIBLE);
						tvMessage.setVisibility(View.VISIBLE);
						tvUserName.setVisibility(View.VISIBLE);
						tvCommentTime.setVisibility(View.VISIBLE);
						messageAttachment.setVisibility(View.VISIBLE);
						tvRemovedMsg.setVisibility(View.GONE);
						tvRemoveMsgSee.setVisibility(View.GONE);
						tvMessage.setAutoLinkMask(Linkify.ALL);
						tvMessage.setLinkTextColor(ContextCompat.getColor(
								commentsLayout.getContext(), R.color.blue));

						// Highlights only the first comment whose message id matches
						// latestMessageId, with 20px of left padding; later matches are drawn
						// normally.
						if (!isLatestHighlighted
								&& comment.getMessageId().equalsIgnoreCase(
										latestMessageId)) {
							isLatestHighlighted = true;
							view.setBackgroundDrawable(ContextCompat
									.getDrawable(context,
											R.drawable.bg_latest_comment));
							view.setPadding(20, 0, 0, 0);
						}

						view.findViewById(R.id.tv_time).setVisibility(View.GONE);
						tvCommentTime.setVisibility(View.VISIBLE);

						if (!TextUtils.isEmpty(comment.getIsModified())
								&& comment.getIsModified().equalsIgnoreCase("2")) {
							ivGcEdit.setVisibility(View.GONE);

						} else if (!TextUtils.isEmpty(comment.getIsModified())
								&& comment.getIsModified().equalsIgnoreCase("1")) {

							if (comment.getUserId().equalsIgnoreCase(
									Constants.GroupUID)) {
								ivCommentUpEdit.setVisibility(View.VISIBLE);
								ivCommentUpEdit.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										showUpdatePopup(v, comment);
									}
								});
							} else {
								ivGcEdit.setVisibility(View.VISIBLE);
							}

						} else {

							// For unmodified comments, a leader or the comment's author gets the
							// edit icon with the edit/remove menu.
							if (groupMember.getRoleLabel().equalsIgnoreCase(
									"Leader")
									|| comment.getUserId().equalsIgnoreCase(
											Constants.GroupUID)) {
								ivGcEdit.setVisibility(View.VISIBLE);

								ivGcEdit.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												showUpdatePopup(v, comment);
											}
										});
							} else {
								ivGcEdit.setVisibility(View.GONE);
							}

						}

						tvCommentTime.setText(DateTimeUtils
								.formatMessageDateTime(
										comment.getCreatedOnTimeStamp(), true));
						ImageUtils.loadCircleProfileImage(ivImage,
								comment.getmPhoto(), comment.getFirstName(),
								comment.getLastName(), comment.getUserId(),
								Constants.verySmallProfile);
						tvTime.setVisibility(View.GONE);
						String messageText = comment.getComment();
						if (TextUtils.isEmpty(messageText)) {
							tvMessage.setVisibility(View.GONE);
						} else {
							tvMessage.setText(messageText);
						}
						String userName = comment.getFirstName() + " "
								+ comment.getLastName();
						if (userName != null) {
							tvUserName.setText(userName);
						}

						// A comment photo is shown as an image grid inside the row's attachment
						// area.
						if (!TextUtils.isEmpty(comment.getPhoto())) {
							View image = ImageUtils.getImageGrid(context,
									comment.getPhoto(), false);
							messageAttachment.addView(image);
						}

					}
					commentsLayout.addView(view);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(commentsLayout.getContext(),
					"Something went wrong, please try later.",
					Toast.LENGTH_SHORT).show();
		}
	}

	/*
	 * shows the edit/remove menu for the message or a comment
	 */
	protected void showUpdatePopup(final View ivEdit, final Comments comment) {
		@SuppressLint("InflateParams")
		View popupView = LayoutInflater.from(context).inflate(R.layout.layout_edit_remove, null);

		final PopupWindow popupWindow = new PopupWindow(context);
		popupWindow.setContentView(popupView);
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.showAsDropDown(ivEdit);

		// Editing the message opens NewMessageActivity with code 111 so onActivityResult refetches
		// it. Editing a comment enters edit mode: a photo comment opens the chooser for a
		// replacement image, a text comment fills the input and labels the button "Update". Remove
		// goes through a confirmation dialog. The popup closes after any item.
		View.OnClickListener menuListener = v -> {
            if (v.getId() == R.id.tv_edit) {
                if (comment == null) {
                    Intent intent = new Intent(this, NewMessageActivity.class);
                    intent.putExtra("message_edit", true);
                    intent.putExtra("message", message);
                    startActivityForResult(intent, 111);
                } else {
                    isCommentEdit = true;
                    selectedComment = comment;

                    if (!TextUtils.isEmpty(comment.getPhoto())) {
                        selectImage();

                    } else {
                        etReply.setText(comment.getComment());
                        tvCommentReply.setText("Update");
                    }
                }
            } else if (v.getId() == R.id.tv_remove) {
                if (comment == null) {
                    showDeleteAlert();
                } else {
                    showCommentDeleteAlert(comment);
                }
            }
            popupWindow.dismiss();
        };

		TextView tvEdit = popupView.findViewById(R.id.tv_edit);
		TextView tvRemove = popupView.findViewById(R.id.tv_remove);
		View vDivider = popupView.findViewById(R.id.view_divider);

		if (comment == null) {
			if (message.getUserId().equalsIgnoreCase(Constants.GroupUID)) {
				tvEdit.setVisibility(View.VISIBLE);
				vDivider.setVisibility(View.VISIBLE);
				tvRemove.setVisibility(View.VISIBLE);

				tvEdit.setOnClickListener(menuListener);
				tvRemove.setOnClickListener(menuListener);
			} else {
				if (groupMember.getRoleLabel()
						.equalsIgnoreCase("Leader")) {
					tvEdit.setVisibility(View.GONE);
					vDivider.setVisibility(View.GONE);
					tvRemove.setVisibility(View.VISIBLE);
					tvRemove.setOnClickListener(menuListener);
				}
			}
		} else {
			if (comment.getUserId().equalsIgnoreCase(Constants.GroupUID)) {
				tvEdit.setVisibility(View.VISIBLE);
				vDivider.setVisibility(View.VISIBLE);
				tvRemove.setVisibility(View.VISIBLE);

				tvEdit.setOnClickListener(menuListener);
				tvRemove.setOnClickListener(menuListener);
			} else {
				if (groupMember.getRoleLabel()
						.equalsIgnoreCase("Leader")) {
					tvEdit.setVisibility(View.GONE);
					vDivider.setVisibility(View.GONE);
					tvRemove.setVisibility(View.VISIBLE);
					tvRemove.setOnClickListener(menuListener);
				}

			}
		}
	}

	/**
	 * Deletes a message on the server, parsing the reply as a Group. rc 0 removes it from GroupDB,
	 * sets the shared update flag and closes the screen; another rc shows the server's rm text. A
	 * null or unparseable reply gives a generic toast.
	 */
	class DeleteMessageTask extends AsyncTask<Messages, Void, String> {
		private Messages deleteMessage;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected String doInBackground(Messages... params) {
			// Keeps the message passed to execute so onPostExecute deletes that same object from
			// the database.
			deleteMessage = params[0];
			return deleteMessageRequest(deleteMessage);
		}

		private String deleteMessageRequest(Messages message) {
			Map<String, String> params = new HashMap<>();
			params.put("gid", groupMember.getGroupId());
			params.put("uid", Constants.GroupUID);
			params.put("t", "1");
			params.put("id", message.getMessageId());
			params.put("token", FeedSecurity.getToken());
			String url = Constants.buildFeedUrl(context,
					R.string.group_messages_events_delete);
			return NetworkUtils.getNetworkResponse(url,
					NetworkUtils.getEntity(params));
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideProgress();
			try {
				Group group = new Gson().fromJson(result, Group.class);
				if (group != null) {
					if (group.getRc() == 0) {
						db.deleteMessage(deleteMessage);
						Constants.isMessageUpdate = true;
						Toast.makeText(context, "Message Deleted!",
								Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(context, group.getRm(),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "Unable to delete message.",
							Toast.LENGTH_SHORT).show();

				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "Unable to delete message.",
						Toast.LENGTH_SHORT).show();

			}

		}
	}

	/**
	 * Deletes a single comment by its comment id. On rc 0 it sets the update flag and refetches
	 * the whole message, which then reloads the comments. The Messages varargs passed to
	 * doInBackground are not used.
	 */
	class DeleteCommentTask extends AsyncTask<Messages, Void, String> {
		private Comments comment;

		public DeleteCommentTask(Comments comment) {
			this.comment = comment;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected String doInBackground(Messages... params) {
			return deleteCommentRequest();
		}

		private String deleteCommentRequest() {
			Map<String, String> params = new HashMap<>();
			params.put("gid", groupMember.getGroupId());
			params.put("uid", Constants.GroupUID);
			params.put("cid", comment.getMessageCommentId());
			params.put("token", FeedSecurity.getToken());
			String url = Constants.buildFeedUrl(context,
					R.string.group_comments_delete);
			return NetworkUtils.getNetworkResponse(url,
					NetworkUtils.getEntity(params));
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideProgress();
			try {
				Group group = new Gson().fromJson(result, Group.class);
				if (group != null) {
					if (group.getRc() == 0) {
						Toast.makeText(context, "Comment deleted.",
								Toast.LENGTH_SHORT).show();
						Constants.isMessageUpdate = true;
						fetchUpdatedMessage();
					} else {
						Toast.makeText(context, group.getRm(),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "Unable to delete comment.",
							Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "Unable to delete comment.",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Runs the text path of sendReply in the background and handles the reply on the main thread.
	 */
	class MessageReplyTask extends AsyncTask<Void, Void, String> {

		private String commentId;
		public MessageReplyTask(String commentId) {
			this.commentId = commentId;
		}
		public MessageReplyTask() {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected String doInBackground(Void... params) {

			return sendReply(false);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// These run whatever the result, so the button works again and a failed edit does not
			// stay in edit mode.
			tvCommentReply.setEnabled(true);
			isCommentEdit = false;
			hideProgress();
			try {
				Group group = new Gson().fromJson(result, Group.class);
				if (group != null) {
					if (group.getRc() == 0) {
						if (selectedComment != null) {
							selectedComment = null;
						}
						// In direct-reply mode a successful send closes the screen. In comment
						// mode it sets the update flag, pops the fragment back stack, clears the
						// input and reloads the comments.
						if (groupMember.getIsDirectRepliesOn().equalsIgnoreCase(
								"1")) {
							finish();
						} else {
							Constants.isMessageUpdate = true;
							context.getSupportFragmentManager()
									.popBackStackImmediate();
							etReply.setText("");
							retrieveFeed();
						}

					} else {
						// A non-zero rc shows the server's rm message and keeps the typed text for
						// another try.
						Toast.makeText(context, group.getRm(),
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(context, "Unable to send message.",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "Unable to send message.",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

}
