/*
 * Logs the user in, then lists their groups. onResume either posts the credentials to the login
 * URL or, once logged in, calls onDataReceived(1, "1") itself. A "1" response marks the user as
 * logged in and either downloads the groups or reuses the list the parser already holds.
 * onFeedRetrevied then renders the list or shows dialog 0 for an empty feed or dialog 1 for a
 * failed one. Any other login response, or a request error, opens GroupLogin with isLoginFailed
 * and finishes. Tapping a group opens its discussions and sends a tracker event.
 */
package com.talredex.Mirivex.Groups.Activity;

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
import com.talredex.Mirivex.FeedDownloader.AsyncRequestTask;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.FeedDownloader.OnDataReceivedListener;
import com.talredex.Mirivex.Groups.Model.Group;
import com.talredex.Mirivex.Groups.Parser.GroupFeedParser;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.DeviceUuidFactory;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Groups extends BaseRetrieveListActivity implements OnDataReceivedListener {

	/**
	 * Holds the parsed groups across resumes; retreiveFeed, onDataReceived, setList and
	 * onListItemClick all read its list.
	 */
	private GroupFeedParser parser = new GroupFeedParser();
	private String username = null;
	private String password = null;
	private String deviceUUID;
	private AsyncRequestTask asyncRequestTask;
	/**
	 * Starts from the intent extra and is set true after a successful login, so later resumes skip
	 * the network login.
	 */
	private boolean isAlreadyLoggedIn = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		deviceUUID = new DeviceUuidFactory(this).getDeviceUuid();

		setText(R.string.Group);

		username = getIntent().getStringExtra("username");
		password = getIntent().getStringExtra("password");
		isAlreadyLoggedIn = getIntent().getBooleanExtra("isAlreadyLoggedIn", false);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the first resume logs in and each later one replays a
		// successful login locally.
		if (!isAlreadyLoggedIn)
			submitData();
		else
			onDataReceived(1, "1");
	}

	@Override
	protected void onListItemClick(ListView l, View v, final int position, final long id) {

		Intent i = new Intent(Groups.this, GroupDiscussions.class);

		i.putExtra("username", this.username);
		i.putExtra("password", this.password);
		// The adapter was built from parser.getData(), so a list position indexes the same group
		// here; the cast selects the Parcelable overload of putExtra.
		i.putExtra("group", (Parcelable) parser.getData().get(position));
		startActivityForResult(i, 0);

		// The event carries the activity title and the chosen group's name, with a value of 0.
		ApplicationController.sendTrackerEvent("Group Selected", getActivityTitle().toString(), parser.getData()
				.get(position).getName(), 0);

	}

	protected void submitData() {
		// Log in to the server; the list of groups is downloaded once login succeeds

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ClientId", deviceUUID));
		nameValuePairs.add(new BasicNameValuePair("email", username));
		nameValuePairs.add(new BasicNameValuePair("password", password));

		byte[] postData = Utils.encodePostBody(nameValuePairs).getBytes();

		String url = Utils.buildU360Url(this, R.string.u360PrivateLogin);

		// Task id 1 matches the id onResume passes when it calls onDataReceived itself.
		asyncRequestTask = new AsyncRequestTask(this, 1, url, postData, this);
		asyncRequestTask.execute();
	}

	@Override
	protected void retreiveFeed() {
		// only retrieve the feed once
		if (parser.getData() == null || parser.getData().isEmpty()) {
			progressBar.setVisibility(View.VISIBLE);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("ClientId", deviceUUID));
			nameValuePairs.add(new BasicNameValuePair("email", username));
			nameValuePairs.add(new BasicNameValuePair("password", password));
			String url = Utils.buildU360Url(this, R.string.u360Groups);

			// The request posts the same credential pairs as the login, and this parser receives
			// the response.
			downloadTask = new DownloadOrRetrieveTask(this, "Groups", null, url, nameValuePairs, "POST", parser,
					false, this);
			downloadTask.execute();
		}
	}

	@Override
	protected void setList() {

		listView.setAdapter(new GroupFeedAdapter(this, R.layout.groups_groups_row, parser.getData()));
		progressBar.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);

		// try to scroll to desired position
		setListPositon();
	}

	public class GroupFeedAdapter extends ArrayAdapter<Group> {

		private int resourceID;

		public GroupFeedAdapter(Context context, int resource, List<Group> objects) {
			super(context, resource, objects);

			resourceID = resource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(resourceID, null);
			}

			if (getItem(position).getUrlToImage() != null) {
				ImageView imageView = (ImageView) view.findViewById(R.id.groups_row_news_image);

				// A null tag means this row view has never loaded an image, so the load starts and
				// the URL is stored as the tag.
				if (imageView.getTag() == null) {
					imageView.setTag(getItem(position).getUrlToImage());
					Utils.displayImage(getItem(position).getUrlToImage(), getContext(), imageView,
							new Utils.ImageConfig() {

								@Override
								public boolean isFixAspect() {
									return false;
								}

								@Override
								public int getWidth() {
									// Group images are 60 dp wide and 44 dp high, converted to
									// pixels for the current density.
									return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
											getResources().getDisplayMetrics());
								}

								@Override
								public int getHeight() {
									return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
											getResources().getDisplayMetrics());
								}
							});
					imageView.setVisibility(View.VISIBLE);
				} else if (!getItem(position).getUrlToImage().equals(imageView.getTag())) {
					imageView.setTag(getItem(position).getUrlToImage());
					Utils.displayImage(getItem(position).getUrlToImage(), getContext(), imageView,
							new Utils.ImageConfig() {

								@Override
								public boolean isFixAspect() {
									return false;
								}

								@Override
								public int getWidth() {
									return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
											getResources().getDisplayMetrics());
								}

								@Override
								public int getHeight() {
									return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
											getResources().getDisplayMetrics());
								}
							});
					imageView.setVisibility(View.VISIBLE);
				}
			} else {
				ImageView imageView = (ImageView) view.findViewById(R.id.groups_row_news_image);
				// Clearing the tag makes a later row with an image take the null-tag branch and
				// load afresh.
				imageView.setTag(null);
				imageView.setImageDrawable(null);
				imageView.setVisibility(View.GONE);
			}

			TextView textView = (TextView) view.findViewById(R.id.groups_row_label);
			textView.setVisibility(View.VISIBLE);
			textView.setText(getItem(position).getName());

			ImageView arrowImage = (ImageView) view.findViewById(R.id.groups_row_arrow);
			// Group rows show the arrow because tapping one opens its discussions.
			arrowImage.setVisibility(View.VISIBLE);

			return context.getCustomRow(context, view);
		}

	}

	@Override
	public void onFeedRetrevied(int result) {
		// Only a result of 200 leads to rendering; an empty parse still counts as a failure and
		// shows dialog 0.
		if (result == 200) {
			// check for a valid feed
			if (parser.getData().isEmpty()) {

				progressBar.setVisibility(View.GONE);
				showDialog(0);
			} else {

				// parser has succesffully parsed the feed now render it
				setList();
			}
		} else {

			progressBar.setVisibility(View.GONE);
			// Any other result hides the progress bar and shows dialog 1.
			showDialog(1);
		}
	}

	public void onDataReceiveError(int taskId, int responseCode, String errorMessage) {

		// A request error takes the same path as a rejected login: a toast, then back to
		// GroupLogin flagged as failed.
		progressBar.setVisibility(View.GONE);
		Toast.makeText(Groups.this, "Unable to login, Please try again!", Toast.LENGTH_SHORT).show();

		Intent nextIntent = new Intent(Groups.this, GroupLogin.class);
		nextIntent.putExtra("isLoginFailed", true);
		startActivity(nextIntent);
		finish();

	}

	public void onDataReceived(int taskId, String response) {

		if (response.equals("1")) {
			isAlreadyLoggedIn = true;
			// If the groups are already parsed, the download is skipped. For example, on return
			// from GroupDiscussions, onResume calls this with "1", the data is not empty, and
			// onFeedRetrevied(200) rebuilds the list from memory.
			if (parser.getData().isEmpty()) {
				retreiveFeed();
			} else {
				onFeedRetrevied(200);
			}
		} else {
			// Any response other than "1" counts as a failed login.
			progressBar.setVisibility(View.GONE);
			Toast.makeText(Groups.this, "Unable to login, Please try again!", Toast.LENGTH_SHORT).show();

			Intent nextIntent = new Intent(Groups.this, GroupLogin.class);
			nextIntent.putExtra("isLoginFailed", true);
			startActivity(nextIntent);
			finish();
		}
	}

}
