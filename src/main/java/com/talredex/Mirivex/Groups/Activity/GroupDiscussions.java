/*
 * Shows the discussions tab of a group profile as a list of posts. On every resume it cancels any
 * earlier download, makes a new DiscussionPostFeedParser and posts the device id, email, password
 * and group id to the group discussions URL through DownloadOrRetrieveTask, which reports back
 * through onFeedRetrevied. A 200 response with posts fills the list, a 200 response with no posts
 * shows dialog 0, and any other status shows dialog 1. The inner adapter binds each post row and
 * uses the image view's tag to avoid reloading an author image that the recycled row already
 * shows.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Discussion.Model.Posts;
import com.talredex.Mirivex.Discussion.Parser.DiscussionPostFeedParser;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.Groups.Model.Group;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.DeviceUuidFactory;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GroupDiscussions extends BaseFrameActivity implements OnFeedRetreivedListener {

	private String username;
	private String password;
	private String deviceUUID;
	private DownloadOrRetrieveTask downloadTask;
	
	private Group group;
	
	private ListView listView;
	/**
	 * Replaced at each retrieval, and setList reads this same field, so the list shows the results
	 * of the most recent request's parser.
	 */
	private DiscussionPostFeedParser parser = new DiscussionPostFeedParser();
	/**
	 * Saved when a row is clicked and restored in setList, so the scroll position comes back after
	 * the feed reloads on resume.
	 */
	protected Parcelable listState;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.groups_profile_main);
		setActivityTitle(R.string.GroupProfile);
		expandButton.setVisibility(View.VISIBLE);	
		expandButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(GroupDiscussions.this, GroupReply.class);
				i.putExtra("username", username);
				i.putExtra("password", password);
				i.putExtra("group", group);
				startActivityForResult(i, 0);
				
			}
		});
		
		listView = (ListView) findViewById(R.id.groups_profile_list);
		// bottomBarType and context come from the base activity; without the wheel bottom bar, the
		// list gets 40 dp of bottom padding.
		if (bottomBarType != R.layout.ui_bottombar_wheel){
			listView.setPadding(0, 0, 0, Utils.dipConverter(context, 40));
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The state is captured before the click is handled, so it reflects the list as
				// the user left it.
				listState = listView.onSaveInstanceState();
				onListItemClick(listView, view, position, id);
			}
		});
		
		Utils.enableFocusToList(this, listView);
		
		findViewById(R.id.groups_profile_left_layout).setBackgroundResource(R.color.mirivex_blue);
		findViewById(R.id.groups_profile_middle_layout).setBackgroundResource(R.color.hilite_blue);
		findViewById(R.id.groups_profile_right_layout).setBackgroundResource(R.color.hilite_blue);
		
		findViewById(R.id.groups_profile_left_layout).setOnClickListener(leftTabClicked);
		findViewById(R.id.groups_profile_middle_layout).setOnClickListener(middleTabClicked);
		findViewById(R.id.groups_profile_right_layout).setOnClickListener(rightTabClicked);
		
		// The device UUID is sent as ClientId with each feed request.
		deviceUUID = new DeviceUuidFactory(this).getDeviceUuid();
		
		username = getIntent().getStringExtra("username");
		password = getIntent().getStringExtra("password");
		group = getIntent().getParcelableExtra("group");
		


	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading in onResume also refreshes the list after returning from GroupReply.
		this.retreiveFeed();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks a download that may still be running to cancel when the activity is destroyed.
		if (downloadTask != null)
			downloadTask.cancel(true);
	}

	// The discussions tab is the current one, so nothing happens
	private View.OnClickListener leftTabClicked = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			
		}
	};

	private View.OnClickListener middleTabClicked = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i = new Intent(GroupDiscussions.this, GroupMember.class);
			i.putExtra("username", username);
			i.putExtra("password", password);
			i.putExtra("group", group);
			startActivity(i);
			finish();
		}
	};
	
	private View.OnClickListener rightTabClicked = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i = new Intent(GroupDiscussions.this, GroupAbout.class);
			i.putExtra("username", username);
			i.putExtra("password", password);
			i.putExtra("group", group);
			startActivity(i);
			finish();
		}
	};
	
	private void retreiveFeed() {
		// Cancels the previous request before starting a new one, so two downloads do not run at
		// once.
		if (downloadTask != null)
			downloadTask.cancel(true);
		parser = new DiscussionPostFeedParser();
		progressBar.setVisibility(View.VISIBLE);
		// The request posts four fields: ClientId, email, password and the group id.
		ArrayList<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair basicNameValuePair = new BasicNameValuePair("ClientId", deviceUUID);
		postData.add(basicNameValuePair);
		basicNameValuePair = new BasicNameValuePair("email", username);
		postData.add(basicNameValuePair);
		basicNameValuePair = new BasicNameValuePair("password", password);
		postData.add(basicNameValuePair);
		basicNameValuePair = new BasicNameValuePair("id", group.getGroupID());
		postData.add(basicNameValuePair);

		String url = Utils.buildU360Url(this, R.string.u360GroupDiscussions);
		// The cache key includes the group id, so with id "42" the key is "GroupDiscussionPosts42"
		// and each group is cached under its own key.
		downloadTask = new DownloadOrRetrieveTask(this, "GroupDiscussionPosts" + group.getGroupID(), null, url, postData, "POST", parser, true, this);
		downloadTask.setCacheMode(false);
		downloadTask.execute();
	}
	
	private void setList() {
		// A new adapter is made over parser.getData() each time the feed arrives.
		listView.setAdapter(new DiscussionPostAdapter(this, R.layout.groups_groupdiscussions_row, parser.getData()));
		progressBar.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		
		if (listState != null) {
            listView.onRestoreInstanceState(listState);
        }
	}
	
	/**
	 * Does nothing here; the row click handler calls it after saving the list state.
	 */
	protected void onListItemClick(ListView list, View v, int position, long id) {
	}

	@Override
	public void onFeedRetrevied(int httpStatusCode) {
		// Only status 200 is treated as success; an empty result is handled separately from a
		// failed request.
		if (httpStatusCode == 200){
			if (parser.getData().isEmpty())
			{
				progressBar.setVisibility(View.GONE);
				showDialog(0);
			}
			else{
				
				setList();
			}
		}else {
			progressBar.setVisibility(View.GONE);
			showDialog(1);
		}	
	
	}
	
	@Override
	protected void onNoDataDialogOKClicked() {
		// Pressing OK on the no-data dialog runs the request again.
		this.retreiveFeed();
	}
	
	
	/**
	 * Binds Posts to rows built from the given layout, recycling row views the ListView passes
	 * back.
	 */
	public class DiscussionPostAdapter extends ArrayAdapter<Posts> {
		private int resourceViewID;

		public DiscussionPostAdapter(Context context, int resoruceViewID,
				List<Posts> objects) {
			super(context, resoruceViewID, objects);
			resourceViewID = resoruceViewID;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row layout is inflated only when the ListView has no recycled view to reuse.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				convertView = inflater.inflate(resourceViewID, null);
			}

			// only reload the author image when the recycled row shows a different one
			if (getItem(position).getUrlToAuthorImage() != null)
			{
				ImageView rowImage = (ImageView) convertView.findViewById(R.id.groups_discussions_news_image);

				// A null tag means a new row, or a row that last showed a post without an image,
				// so the image is always loaded in that case.
				if (rowImage.getTag() == null) {
					rowImage.setTag(getItem(position).getUrlToAuthorImage());
					
					Utils.displayImage(getItem(position).getUrlToAuthorImage(), getContext(),
								rowImage, new Utils.ImageConfig() {
									@Override
									public boolean isFixAspect() {
										return false;
									}

									@Override
									public int getWidth() {
										return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());
									}

									@Override
									public int getHeight() {
										return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());
									}
								});

					rowImage.setVisibility(View.VISIBLE);
				}else if (!getItem(position).getUrlToAuthorImage().equals(rowImage.getTag())) {
					rowImage.setTag(getItem(position).getUrlToAuthorImage());
					Utils.displayImage(getItem(position).getUrlToAuthorImage(), getContext(), rowImage, new Utils.ImageConfig() {
						@Override
						public boolean isFixAspect() {
							return false;
						}
						
						@Override
						public int getWidth() {
							return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());
						}
						
						@Override
						public int getHeight() {
							return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());
						}
					});
					rowImage.setVisibility(View.VISIBLE);
				}
			
			}

			// Posts without an author image hide the view and clear its tag and drawable, so a
			// later post with an image takes the null-tag path and loads its image.
			if (getItem(position).getUrlToAuthorImage() == null) {
				ImageView rowImage = (ImageView) convertView.findViewById(R.id.groups_discussions_news_image);
				rowImage.setTag(null);
				rowImage.setImageDrawable(null);
				rowImage.setVisibility(View.GONE);
			}

			TextView rowContentTv = (TextView) convertView.findViewById(R.id.groups_discussions_GroupDes);
			rowContentTv.setVisibility(View.VISIBLE);
			rowContentTv.setText(getItem(position).getDescription());
			TextView rowAuthorTv = (TextView) convertView.findViewById(R.id.groups_discussions_GroupAuthor);

			rowAuthorTv.setText(getItem(position).getAuthor());
			
			
			
			
			
			// The finished row is passed through the base activity's getCustomRow, and the view
			// that returns is what the list shows.
			return context.getCustomRow(context, convertView);

		}
	}


}
