/*
 * Form for posting a reply to a topic. onCreate reads the forum, the topic and the credentials
 * from the intent, sets up the submit image and fills the header in setData. A submit with more
 * than 3 characters calls submitData, which posts the credentials, the forum id, the topic id and
 * the text. A "1" reply shows a success toast and finishes, returning to DiscussionPosts, which
 * reloads on resume. An error or any other reply shows a toast and leaves the text in place for
 * another try.
 */
package com.talredex.Mirivex.Discussion.Activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Discussion.Model.Topic;
import com.talredex.Mirivex.FeedDownloader.AsyncRequestTask;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.FeedDownloader.OnDataReceivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.DeviceUuidFactory;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;

public class DiscussionReply extends BaseFrameActivity implements OnDataReceivedListener {
	private EditText editReplyText = null;
	/**
	 * Captured in the click handler and then read by submitData, so a submit always sends the text
	 * as it stood at that click.
	 */
	private String strReplyText = null;
	private String password = null;
	private String username = null;
	private String forumName;
	private String forumID;
	private String forumImageURL;
	private Topic topic;
	private AsyncRequestTask asyncRequestTask;
	private String deviceUUID;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.discussion_discussionreply_main);
		setActivityTitle(R.string.DiscussionReply);
		
		
		deviceUUID = new DeviceUuidFactory(this).getDeviceUuid();
		forumID = getIntent().getStringExtra("forumID");
		forumName = getIntent().getStringExtra("forumName");
		forumImageURL = getIntent().getStringExtra("forumImageURL");
		topic = getIntent().getParcelableExtra("topic");
		username = getIntent().getStringExtra("username");
		password = getIntent().getStringExtra("password");
		ImageView submit_image = (ImageView) findViewById(R.id.discussion_reply_submit_1);
		editReplyText = (EditText) findViewById(R.id.discussion_reply_ReplyText);
		editReplyText.setCursorVisible(true);
		// The cursor is made visible but focus is cleared, so the field starts unfocused until it
		// is touched.
		editReplyText.clearFocus();
		editReplyText.setFocusableInTouchMode(true);
		submit_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
						strReplyText = editReplyText.getText().toString();
				// At least 4 characters are needed: "abc" is rejected and "abcd" is sent. Spaces
				// count toward the length.
				if (strReplyText.length() > 3) {
					submitData();
				} else {
					Toast.makeText(DiscussionReply.this,
							"Please enter more than 3 characters", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		setData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The task field stays null until the first submit, which is why it is checked before the
		// pending request is cancelled.
		if (asyncRequestTask != null) {
			asyncRequestTask.cancel(true);
		}
	}

	private void setData() {
		
		TextView descriptionText = null;
		descriptionText = (TextView) findViewById(R.id.discussion_reply_label);
		descriptionText.setText(forumName);
		descriptionText = (TextView) findViewById(R.id.discussion_reply_TopicName);
		// The topic name is wrapped in double quotes, so Intro shows as "Intro".
		descriptionText.setText("\"" + topic.getName() + "\"");
		ImageView discussionPostImage = (ImageView) findViewById(R.id.discussion_reply_news_image);

		// The tag records the URL being shown, as in the list rows, and the header image is
		// requested at 40 dp square.
		discussionPostImage.setTag(forumImageURL);
		Utils.displayImage(forumImageURL,
				this, discussionPostImage,
				new Utils.ImageConfig() {

					@Override
					public int getWidth() {
						return (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 40,
								getResources().getDisplayMetrics());
					}

					@Override
					public int getHeight() {
						return (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 40,
								getResources().getDisplayMetrics());
					}

					@Override
					public boolean isFixAspect() {
						return false;
					}
				});
		discussionPostImage.setVisibility(View.VISIBLE);

	}

	private void submitData() {

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ClientId",deviceUUID));
		nameValuePairs.add(new BasicNameValuePair("email", username));
		nameValuePairs.add(new BasicNameValuePair("password", password));
		nameValuePairs.add(new BasicNameValuePair("forumId", forumID));
		nameValuePairs.add(new BasicNameValuePair("topicId", topic.getId()));
		// The reply text is sent exactly as typed, without trimming.
		nameValuePairs.add(new BasicNameValuePair("replyText", strReplyText));
		
		String entity = Utils
				.encodePostBody(nameValuePairs);

		String feedUrl = Utils.buildU360Url(this,
				R.string.u360DiscussionReply);

		// Uses request code 1; neither callback here checks requestCode.
		asyncRequestTask = new AsyncRequestTask(this, 1, feedUrl,
				entity.getBytes(), this);
		asyncRequestTask.execute();
	}

	@Override
	public void onDataReceiveError(int requestCode, int resultCode,
			String errorMessage) {
		// On an error the screen stays open with the text intact, so the user can submit again.
		Toast.makeText(DiscussionReply.this,
				"There was an error in submitting the post, Please try again!", Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onDataReceived(int requestCode, String encodedResults) {
		// Only an exact "1" counts as success and closes the form.
		if (encodedResults.equals("1")) {
			Toast.makeText(DiscussionReply.this,
					"Post submitted succesfully", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Toast.makeText(DiscussionReply.this,
					"There was an error in submitting the post, Please try again!", Toast.LENGTH_SHORT)
					.show();
		}
	}

}
