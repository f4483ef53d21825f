/*
 * Shows the replies in one topic and lets the user add a reply. onCreate reads the forum, the
 * topic and the credentials from the intent and makes the expand button open DiscussionReply with
 * those same values. Each onResume calls retreiveFeed, which makes a fresh parser and posts the
 * credentials plus the topic id. Because of this, coming back from DiscussionReply reloads the
 * list. onFeedRetrevied then fills the adapter or shows a dialog. The rows show the author image,
 * the text, the date and the author, and tapping a row does nothing.
 */
package com.talredex.Mirivex.Discussion.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.Discussion.Model.Posts;
import com.talredex.Mirivex.Discussion.Model.Topic;
import com.talredex.Mirivex.Discussion.Parser.DiscussionPostFeedParser;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.DeviceUuidFactory;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DiscussionPosts extends BaseRetrieveListActivity{
	private DiscussionPostFeedParser parser = new DiscussionPostFeedParser();
	private String username;
	private String password;
	/**
	 * Comes from the intent and must be present: retreiveFeed reads its id for the request
	 * parameter and for the task's name string.
	 */
	private Topic topic;
	private String forumName;
	private String forumID;
	private String forumImageURL;
	private String deviceUUID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		deviceUUID = new DeviceUuidFactory(this).getDeviceUuid();
		setText("Responses");
		forumName = getIntent().getStringExtra("forumName");
		forumID = getIntent().getStringExtra("forumID");
		forumImageURL = getIntent().getStringExtra("forumImageURL");
		topic = getIntent().getParcelableExtra("topic");
		username = getIntent().getStringExtra("username");
		password = getIntent().getStringExtra("password");
		// The expand button is this screen's only way to open the reply form.
		expandButton.setVisibility(View.VISIBLE);
		expandButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DiscussionPosts.this, DiscussionReply.class);
				intent.putExtra("topic", topic);
				intent.putExtra("forumID", forumID);
				intent.putExtra("forumName", forumName);
				intent.putExtra("forumImageURL", forumImageURL);
				intent.putExtra("username", username);
				intent.putExtra("password", password);
				// The list refreshes after a reply because onResume calls retreiveFeed again.
				startActivityForResult(intent, 0);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Unlike DiscussionList, nothing checks for data already loaded here, so every resume
		// downloads the posts again.
		retreiveFeed();
	}

	/**
	 * Rows are for display only, so tapping one does nothing.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
	}

	@Override
	protected void retreiveFeed() {
		// A new parser for each request, so setList and onFeedRetrevied read only this request's
		// result.
		parser = new DiscussionPostFeedParser();
		progressBar.setVisibility(View.VISIBLE);
		
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		nameValuePairs.add(new BasicNameValuePair("ClientId",deviceUUID));
		nameValuePairs.add(new BasicNameValuePair("email", username));
		nameValuePairs.add(new BasicNameValuePair("password", password));
		
		nameValuePairs.add(new BasicNameValuePair("id", topic.getId()));
		String feedURL = Utils.buildU360Url(this,R.string.u360DiscussionPosts);
		// The name string ends with the topic id; for id "42" it is "Discussions_Posts42", so each
		// topic gets a different one.
		downloadTask = new DownloadOrRetrieveTask(this,
				"Discussions_Posts"+topic.getId(), null, feedURL, nameValuePairs,
				"POST", parser, true, this);
		downloadTask.setCacheMode(false);
		downloadTask.execute();

	}

	@Override
	protected void setList() {
		listView.setAdapter(new DiscussionPostAdapter(this, R.layout.discussion_discussionpost_row,
				parser.getData()));
		progressBar.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		setListPositon();
	}

	@Override
	public void onFeedRetrevied(int status) {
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

	public class DiscussionPostAdapter extends ArrayAdapter<Posts> {
		/**
		 * Layout inflated whenever no recycled row is available.
		 */
		private int resourceViewID;

		public DiscussionPostAdapter(Context context, int resoruceViewID,
				List<Posts> objects) {
			super(context, resoruceViewID, objects);
			resourceViewID = resoruceViewID;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View view = convertView;
			Posts discussionPost;
			if (view == null) {
				LayoutInflater vinflator = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vinflator.inflate(resourceViewID, null);

			}
			// Unless the bottom bar is the wheel layout, the last row gets 40 * density pixels of
			// bottom padding, and other rows are reset to 0 because a recycled view may carry it.
			if (bottomBarType != R.layout.ui_bottombar_wheel) {
				if (position == (getCount() - 1)) {
					view.setPadding(0, 0, 0, (int) (40 * ApplicationController.density));
				} else {
					view.setPadding(0, 0, 0, 0);
				}
			}
			discussionPost = getItem(position);
			

			// The tag holds the author image URL already shown, so a load starts only when the tag
			// is empty or names a different URL.
			if (discussionPost.getUrlToAuthorImage() != null) {

				ImageView discussionPostImage = (ImageView) view
						.findViewById(R.id.discussion_post_news_image);
				if (discussionPostImage.getTag() == null) {
					discussionPostImage.setTag(discussionPost
							.getUrlToAuthorImage());
					Utils.displayImage(discussionPost.getUrlToAuthorImage(),
							this.getContext(), discussionPostImage,
							new Utils.ImageConfig() {

								@Override
								public int getWidth() {
									// The author image is requested at 95 dp square, which is 190
									// px at density 2.
									return (int) TypedValue.applyDimension(
											TypedValue.COMPLEX_UNIT_DIP, 95,
											getResources().getDisplayMetrics());
								}

								@Override
								public int getHeight() {
									return (int) TypedValue.applyDimension(
											TypedValue.COMPLEX_UNIT_DIP, 95,
											getResources().getDisplayMetrics());
								}

								@Override
								public boolean isFixAspect() {
									return false;
								}
							});
					discussionPostImage.setVisibility(View.VISIBLE);
				} else {
					if (!discussionPost.getUrlToAuthorImage().equals(discussionPostImage.getTag())) {

						discussionPostImage.setTag(discussionPost
								.getUrlToAuthorImage());
						Utils.displayImage(discussionPost.getUrlToAuthorImage(),
								this.getContext(), discussionPostImage,new Utils.ImageConfig() {
																	
									@Override
									public int getWidth() {
										return (int) TypedValue.applyDimension(
												TypedValue.COMPLEX_UNIT_DIP, 95,
												getResources().getDisplayMetrics());
									}

									@Override
									public int getHeight() {
										return (int) TypedValue.applyDimension(
												TypedValue.COMPLEX_UNIT_DIP, 95,
												getResources().getDisplayMetrics());
									}

									@Override
									public boolean isFixAspect() {
										return false;
									}
								});
						discussionPostImage.setVisibility(View.VISIBLE);

					}
				}
			} else {
				// Clearing the tag makes the next item with an image, on this recycled view, take
				// the tag-null branch and load.
				ImageView discussionPostImage = (ImageView) view
						.findViewById(R.id.discussion_post_news_image);
				discussionPostImage.setTag(null);
				discussionPostImage.setVisibility(View.GONE);
			}
			TextView title = (TextView) view
					.findViewById(R.id.discussion_post_label);
			title.setVisibility(View.VISIBLE);
			title.setText(discussionPost.getDescription());

			TextView day = (TextView) view
					.findViewById(R.id.discussion_post_day);
			// getDateString formats the post's pubDate for display.
			day.setText(getDateString(discussionPost.getPubDate()));
			TextView author = (TextView) view
					.findViewById(R.id.discussion_post_author);
			author.setText(discussionPost.getAuthor());
			// The filled row goes through getCustomRow, and the view it returns is what the list
			// shows.
			view = context.getCustomRow(context, view);
			return view;

		}

	}
}
