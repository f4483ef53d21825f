/*
 * Lets the user write a reply for a group and posts it to the server. onCreate reads the
 * credentials and the group from the intent, fills the group header through setData and wires the
 * submit button. submitData builds a form body from the device id, credentials, discussion id,
 * group id and text, then runs an AsyncRequestTask that reports back to this activity.
 * isSubmitting blocks further submits from the start of a request until either callback clears it.
 * A response of exactly "1" closes the screen.
 */
package com.talredex.Mirivex.Groups.Activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.AsyncRequestTask;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.FeedDownloader.OnDataReceivedListener;
import com.talredex.Mirivex.Groups.Model.Group;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.DeviceUuidFactory;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GroupReply extends BaseFrameActivity implements OnDataReceivedListener {

	private Group group;
	private EditText editReplyText = null;

	/**
	 * Read from the edit box on each click and then read by submitData, so it always holds the
	 * text of the latest accepted click.
	 */
	private String strReplyText = null;

	private String password = null;
	private String username = null;
	private AsyncRequestTask asyncRequestTask;
	private String deviceUUID;
	/**
	 * Set just before the request starts and cleared in both callbacks; while it is true, taps on
	 * the submit button are ignored.
	 */
	private boolean isSubmitting = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setup layout
		setContentPane(R.layout.groups_groupreply_main);
		setActivityTitle(R.string.GroupReply);

		// Read once here and sent as ClientId with every submit.
		deviceUUID = new DeviceUuidFactory(this).getDeviceUuid();

		username = getIntent().getStringExtra("username");
		password = getIntent().getStringExtra("password");
		group = getIntent().getParcelableExtra("group");

		// bind data
		ImageView submitButton = (ImageView) findViewById(R.id.groups_reply_submit);

		editReplyText = (EditText) findViewById(R.id.groups_reply_ReplyText);
		editReplyText.setCursorVisible(true);
		editReplyText.setFocusable(true);
		submitButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (isSubmitting)
					return;
				strReplyText = editReplyText.getText().toString();
				// Text must be longer than 3 characters, counting spaces: "abc" is rejected with a
				// toast, "abcd" is posted.
				if (strReplyText.length() > 3)
					submitData();
				else
					Toast.makeText(GroupReply.this, "Please enter more than 3 characters", Toast.LENGTH_SHORT).show();
			}
		});
		// Must run after the extras are read, because setData uses group.
		setData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// asyncRequestTask stays null until the first submit.
		if (asyncRequestTask != null) {
			// Cancels the request that is still running when the screen is destroyed.
			asyncRequestTask.cancel(true);
		}
	}

	private void setData() {

		// Retrieved group name
		TextView groupName = (TextView) findViewById(R.id.groups_reply_label);
		groupName.setText(group.getName());

		// hide topic name
		TextView topicName = (TextView) findViewById(R.id.groups_reply_TopicName);
		topicName.setVisibility(View.GONE);

		ImageView rowImage = (ImageView) findViewById(R.id.groups_reply_news_image);

		// The image view is tagged with the group's image URL before the load starts.
		rowImage.setTag(group.getUrlToImage());

		Utils.displayImage(group.getUrlToImage(), this, rowImage, new Utils.ImageConfig() {

			@Override
			public boolean isFixAspect() {
				return false;
			}

			@Override
			public int getWidth() {
				// The header image is 40 by 40 dp, converted to pixels for the current density.
				return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources()
						.getDisplayMetrics());
			}

			@Override
			public int getHeight() {
				return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources()
						.getDisplayMetrics());
			}
		});
		rowImage.setVisibility(View.VISIBLE);

	}

	private void submitData() {
		// Submit the group reply to the server
		// params: ClientId, email, password, discussionId, groupId & txtMessage

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ClientId", deviceUUID));
		nameValuePairs.add(new BasicNameValuePair("email", username));
		nameValuePairs.add(new BasicNameValuePair("password", password));
		nameValuePairs.add(new BasicNameValuePair("discussionId", group.getDiscussionID()));
		nameValuePairs.add(new BasicNameValuePair("groupId", group.getGroupID()));
		nameValuePairs.add(new BasicNameValuePair("txtMessage", strReplyText));

		// String.getBytes() with no argument encodes the form body in the platform's default
		// charset.
		byte[] postData = Utils.encodePostBody(nameValuePairs).getBytes();

		String url = Utils.buildU360Url(this, R.string.u360GroupReply);

		// The flag goes up before execute, so a second tap while the request runs returns early in
		// the click handler.
		isSubmitting = true;
		// Task id 1 comes back as taskId in both callbacks, which ignore it.
		asyncRequestTask = new AsyncRequestTask(this, 1, url, postData, this);
		asyncRequestTask.execute();

	}

	public void onDataReceiveError(int taskId, int responseCode, String errorMessage) {
		// Clearing the flag lets the user retry with the same text still in the box.
		isSubmitting = false;

		Toast.makeText(GroupReply.this, "There was an error in submitting the post, Please try again!",
				Toast.LENGTH_SHORT).show();

	}

	public void onDataReceived(int taskId, String response) {
		isSubmitting = false;

		// Only an exact "1" counts as success; any other body shows the error toast and leaves the
		// screen open for another try.
		if (response.equals("1")) {
			Toast.makeText(GroupReply.this, "Post submitted succesfully", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Toast.makeText(GroupReply.this, "There was an error in submitting the post, Please try again!",
					Toast.LENGTH_SHORT).show();
		}

	}

}
