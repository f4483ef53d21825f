/*
 * Logs in with the credentials from the launching intent, then downloads the discussion list and
 * shows it. When the intent says the user is already logged in, onResume calls onDataReceived with
 * "1" itself; otherwise submitData posts the login request, and the reply comes back to
 * onDataReceived or onDataReceiveError. A "1" reply marks the user as logged in and calls
 * retreiveFeed, which fills the shared parser; onFeedRetrevied then shows the list or a dialog.
 * Tapping a row opens DiscussionTopicList with that Discussion and the credentials, while any
 * failed login returns to DiscussionLogin and closes this screen.
 */
package com.talredex.Mirivex.Discussion.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.Discussion.Model.Discussion;
import com.talredex.Mirivex.Discussion.Parser.DiscussionFeedParser;
import com.talredex.Mirivex.FeedDownloader.AsyncRequestTask;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.FeedDownloader.OnDataReceivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.DeviceUuidFactory;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DiscussionList extends BaseRetrieveListActivity implements OnDataReceivedListener{
	/**
	 * Holds the downloaded discussions for the life of the activity, so later resumes can reuse
	 * the list instead of downloading it again.
	 */
	private DiscussionFeedParser parser = new DiscussionFeedParser();
	private String username;
	private String password;
	/**
	 * Set from the intent extra or after a "1" login reply; once true, later onResume calls skip
	 * the login request.
	 */
	private boolean isAlreadyLoggedIn = false;
	private AsyncRequestTask asyncRequestTask;
	private String deviceUUID;
	

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sent as ClientId with both the login request and the feed request.
		deviceUUID = new DeviceUuidFactory(this).getDeviceUuid();
		setText(R.string.discussion1);
		username = getIntent().getStringExtra("username");
		password = getIntent().getStringExtra("password");
		isAlreadyLoggedIn = getIntent().getBooleanExtra("isAlreadyLoggedIn",
				false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from DiscussionTopicList, so the flag decides
		// whether the login is repeated.
		if(isAlreadyLoggedIn){
			// Passes the same "1" a successful login reply carries, so this path reuses the
			// success branch of onDataReceived.
			onDataReceived(1, "1");
		}else{
			submitData();
		}
	}

	@Override
	public void onFeedRetrevied(int status) {
		// A 200 status with no discussions and a non-200 status both hide the spinner, but they
		// show different dialogs, 0 and 1.
		if (status == 200) {
			if (parser.getData().isEmpty()) {
				progressBar.setVisibility(View.GONE);
				showDialog(0);
			} else {
				setList();
			}
		} else {
			progressBar.setVisibility(View.GONE);
			showDialog(1);
		}
	}

	@Override
	protected void retreiveFeed() {
		// Downloads only while the parser holds nothing, so a second call after data has arrived
		// does nothing.
		if (parser.getData() == null || parser.getData().isEmpty()) {
			progressBar.setVisibility(View.VISIBLE);
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("ClientId",deviceUUID));
			nameValuePairs.add(new BasicNameValuePair("email", username));
			nameValuePairs.add(new BasicNameValuePair("password", password));
			String feedURL = Utils.buildU360Url(this, R.string.u360Discussions);
			// The task fills parser, and onFeedRetrevied reads parser.getData(), so that check
			// only means something once this download has finished.
			downloadTask = new DownloadOrRetrieveTask(this, "Discussions",null, feedURL,
					nameValuePairs, "POST", parser, false,this);
			downloadTask.execute();
		}

	}
	

	@Override
	protected void setList() {
		// The adapter is built over the parser's own list, so row positions match indexes into
		// parser.getData().
		listView.setAdapter(new DiscussionFeedAdapter(this,
				R.layout.discussion_discussionlist_row, parser.getData()));
		progressBar.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		setListPositon();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Position indexes parser.getData() directly, which is valid because setList built the
		// adapter over that same list.
		Intent i = new Intent(DiscussionList.this,
				DiscussionTopicList.class);
		i.putExtra("discussion",
				(Parcelable) parser.getData().get(position));
		i.putExtra("username", username);
		i.putExtra("password", password);
		startActivityForResult(i, 0);
		// The tracker label is the chosen discussion's name.
		ApplicationController.sendTrackerEvent("Topic Selected", getActivityTitle().toString(),
				parser.getData().get(position).getName(), 0);
	}

	public class DiscussionFeedAdapter extends ArrayAdapter<Discussion> {
		/**
		 * Layout inflated whenever no recycled row is available.
		 */
		private int resourceID;

		public DiscussionFeedAdapter(Context context, int resourceViewID,
				List<Discussion> data) {
			super(context, resourceViewID, data);
			resourceID = resourceViewID;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			Discussion discussion;
			if (view == null) {
				LayoutInflater viewInflator = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = viewInflator.inflate(resourceID, null);
							}
			// Unless the bottom bar is the wheel layout, the last row gets 40 * density pixels of
			// bottom padding (80 px at density 2). Every other row is reset to 0 because a
			// recycled view may still carry the last row's padding.
			if (bottomBarType != R.layout.ui_bottombar_wheel) {
				if (position == (getCount() - 1)) {
					view.setPadding(0, 0, 0, (int) (40 * ApplicationController.density));
				} else {
					view.setPadding(0, 0, 0, 0);
				}
			}

			discussion = getItem(position);

			// The ImageView's tag holds the URL it is showing, and a load starts only when the tag
			// is empty or differs. A recycled row that is shown again for the same item therefore
			// does not reload its image.
			if (discussion.getUrlToImage() != null) {
				ImageView discussionListImage = (ImageView) view
						.findViewById(R.id.discussion_list_imgNews);
				if (discussionListImage.getTag() == null) {
					discussionListImage
							.setTag(discussion.getUrlToImage());
					Utils.displayImage(discussion.getUrlToImage(),
							this.getContext(), discussionListImage,
							new Utils.ImageConfig() {

								@Override
								public int getWidth() {
				            		// Converts 60 dp to pixels; at density 2 this gives 120, and
				            		// the height below gives 88.
				            		return (int) TypedValue.applyDimension(
				        					TypedValue.COMPLEX_UNIT_DIP, 60,
				        					getResources().getDisplayMetrics());
								}

								@Override
								public int getHeight() {
									return (int) TypedValue.applyDimension(
				        					TypedValue.COMPLEX_UNIT_DIP, 44,
				        					getResources().getDisplayMetrics());
								}

								@Override
								public boolean isFixAspect() {
									return false;
								}
								
							});
					discussionListImage.setVisibility(View.VISIBLE);
				} else {
					if (!discussion.getUrlToImage().equals(discussionListImage.getTag())) {
						discussionListImage.setTag(discussion
								.getUrlToImage());
						Utils.displayImage(discussion.getUrlToImage(),
								this.getContext(), discussionListImage,
								new Utils.ImageConfig() {
									
									@Override
									public int getWidth() {
					            		return (int) TypedValue.applyDimension(
					        					TypedValue.COMPLEX_UNIT_DIP, 60,
					        					getResources().getDisplayMetrics());
									}

									@Override
									public int getHeight() {
										return (int) TypedValue.applyDimension(
					        					TypedValue.COMPLEX_UNIT_DIP, 44,
					        					getResources().getDisplayMetrics());
									}

									@Override
									public boolean isFixAspect() {
										return false;
									}
								});
						discussionListImage.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// Clears the tag, so that when this view is recycled for an item with an image,
				// the tag-null branch starts a fresh load.
				ImageView discussionListImage = (ImageView) view
						.findViewById(R.id.discussion_list_imgNews);
				discussionListImage.setTag(null);
				discussionListImage.setVisibility(View.GONE);
			}

			TextView title = (TextView) view
					.findViewById(R.id.discussion_list_label);
			title.setVisibility(View.VISIBLE);
			title.setText(discussion.getName());
			ImageView arrow = (ImageView) view
					.findViewById(R.id.discussion_list_arrow);
			arrow.setVisibility(View.VISIBLE);
			// The filled row is passed through getCustomRow, and whatever view that returns is the
			// one the list shows.
			view = context.getCustomRow(context, view);
			return view;
		}
	}

	/**
	 * Posts the device id and credentials, form-encoded, to the login URL with request code 1,
	 * using this activity as the listener for the reply.
	 */
	protected void submitData() {
		
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ClientId",deviceUUID));
		nameValuePairs.add(new BasicNameValuePair("email", username));
		nameValuePairs.add(new BasicNameValuePair("password", password));
		
		String entity = Utils.encodePostBody(nameValuePairs);

		String feedUrl = Utils.buildU360Url(this,
				R.string.u360PrivateLogin);

		asyncRequestTask = new AsyncRequestTask(this, 1, feedUrl,
				entity.getBytes(), this);
		asyncRequestTask.execute();
	}

	@Override
	public void onDataReceiveError(int requestCode, int resultCode,
			String errorMessage) {
		// Any request error is treated as a failed login. The screen is finished so that Back does
		// not return to a list that never loaded.
		progressBar.setVisibility(View.GONE);
		Toast.makeText(this, "Unable to login, Please try again!", Toast.LENGTH_SHORT).show();
		Intent i = new Intent(this, DiscussionLogin.class);
		i.putExtra("isLoginFailed", true);
		startActivity(i);
		finish();
	}

	@Override
	public void onDataReceived(int requestCode, String encodedResults) {
		// Only a body of exactly "1" counts as success; any other text, including an empty string,
		// goes to the login screen.
		if (encodedResults.equals("1")) {

			isAlreadyLoggedIn = true;
			// When data is already present, for example after returning from a topic list,
			// onFeedRetrevied(200) rebuilds the list without a network call.
			if (parser.getData().isEmpty()) {
				retreiveFeed();
			} else {
				onFeedRetrevied(200);
			}
		} else {
			progressBar.setVisibility(View.GONE);
			Toast.makeText(this, "Unable to login, Please try again!", Toast.LENGTH_SHORT).show();
			Intent i = new Intent(this, DiscussionLogin.class);
			i.putExtra("isLoginFailed", true);
			startActivity(i);
			finish();
		}
	}

}
