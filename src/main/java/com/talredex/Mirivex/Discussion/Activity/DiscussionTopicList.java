/*
 * Lists the topics of the Discussion passed in the intent, with no network request; retreiveFeed
 * and onFeedRetrevied are empty. Each onResume builds the adapter from discussion.getTopics().
 * Tapping a topic opens DiscussionPosts with the forum's id, name and image URL, the chosen topic,
 * and the credentials copied from this screen's own intent.
 */
package com.talredex.Mirivex.Discussion.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.Discussion.Model.Discussion;
import com.talredex.Mirivex.Discussion.Model.Topic;
import com.talredex.Mirivex.R;

import java.util.List;

public class DiscussionTopicList extends BaseRetrieveListActivity {
	private Discussion discussion;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The discussion must be in the intent, since setList, the adapter and row taps all read
		// its topics.
		discussion = (Discussion)getIntent().getParcelableExtra(
				"discussion");
		setText(R.string.TopicList);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume rebuilds the adapter from the same in-memory topic list, with no download.
		setList();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent i = new Intent(this, DiscussionPosts.class);
		i.putExtra("forumID", discussion.getId());
		i.putExtra("forumName", discussion.getName());
		i.putExtra("forumImageURL", discussion.getUrlToImage());
		// Position indexes getTopics() directly, which is valid because the adapter was built over
		// that same list.
		i.putExtra("topic", (Parcelable)(discussion.getTopics().get(position)));
		i.putExtra("username", getIntent().getStringExtra("username"));
		i.putExtra("password", getIntent().getStringExtra("password"));
		startActivityForResult(i, 0);
		ApplicationController.sendTrackerEvent("Topic Selected", getActivityTitle().toString(),
				discussion.getTopics().get(position).getName() , 0);
	}

	/**
	 * Left empty because the topics arrive with the intent.
	 */
	@Override
	protected void retreiveFeed() {}

	@Override
	protected void setList() {
		listView.setAdapter(new DiscussionTopicListAdapter(this,
				R.layout.common_normal_row, discussion.getTopics()));
		listView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		setListPositon();
	}

	public class DiscussionTopicListAdapter extends ArrayAdapter<Topic> {
		private int resourceID;

		public DiscussionTopicListAdapter(Context context, int resourceViewID,
				List<Topic> data) {
			super(context, resourceViewID, data);
			resourceID = resourceViewID;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;

			if (view == null) {
				LayoutInflater viewInflator = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = viewInflator.inflate(resourceID, null);

			}
			// Unless the bottom bar is the wheel layout, the last row gets 40 * density pixels of
			// bottom padding, and other rows are reset to 0 for recycled views.
			if (bottomBarType != R.layout.ui_bottombar_wheel) {
				if (position == (getCount() - 1)) {
					view.setPadding(0, 0, 0, (int) (40 * ApplicationController.density));
				} else {
					view.setPadding(0, 0, 0, 0);
				}
			}
			
			TextView title = (TextView) view
					.findViewById(R.id.common_normalrow_Entry);
			title.setText(getItem(position).getName());
			// The row goes through getCustomRow, and the view it returns is what the list shows.
			view = context.getCustomRow(context, view);
			return view;

		}

	}

	@Override
	public void onFeedRetrevied(int status) {
		
	}

}
