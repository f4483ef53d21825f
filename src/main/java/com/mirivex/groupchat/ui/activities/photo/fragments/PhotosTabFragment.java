/*
 * Shows a group's photos as a two-column staggered grid and keeps that list in sync with the
 * server. Each request is sent by retrieveFeed, or by the count check in setView, and its result
 * arrives in onGsonReceived. That method stores the photos in GroupDB, and setView then rebuilds
 * the grid from the database rather than from the response itself. A broadcast receiver,
 * registered only between onResume and onPause, and upload callbacks both trigger refreshes. The
 * fields photoList, photosResponse and unApprovedCount are shared between these callbacks and the
 * click handlers.
 */
package com.mirivex.groupchat.ui.activities.photo.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.listeners.OnPhotoUploadListener;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Photos;
import com.mirivex.groupchat.mvp.data.PhotosResponse;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.photo.PendingPhotosActivity;
import com.mirivex.groupchat.ui.activities.photo.PhotoViewPagerActivity;
import com.mirivex.groupchat.ui.adapters.PhotosAdapter;
import com.mirivex.groupchat.ui.custom.RecycleViewItemClickListener;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotosTabFragment extends Fragment implements OnGsonRetreivedListener,
		OnClickListener, OnPhotoUploadListener {
	private Activity context;
	private RecyclerView recyclerView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private GroupMember groupMember;
	private PhotosAdapter adapter = null;

	/**
	 * Replaced rather than mutated by onGsonReceived and setView, so the item click handler always
	 * reads the list that is current at click time.
	 */
	private ArrayList<Photos> photoList = new ArrayList<Photos>();
	/**
	 * Handed to each download task and then overwritten with the parsed result in onGsonReceived.
	 */
	private PhotosResponse photosResponse = new PhotosResponse();
	private LinearLayout layoutPhotoListContent;
	private LinearLayout layoutPhotoApproval;

	private TextView tvUnApprovedCount;
	private TextView tvReview;
	private int unApprovedCount = 0;
	/**
	 * Set the first time setView finds fewer stored photos than the saved count; nothing here
	 * resets it, so the extra full reload runs at most once per fragment instance.
	 */
	private boolean isCountMismatch = false;
	private View no_data_view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		mSwipeRefreshLayout = (SwipeRefreshLayout) LayoutInflater.from(inflater.getContext()).inflate(R.layout.fragment_files_attachment, container, false);
		recyclerView = mSwipeRefreshLayout.findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);
		no_data_view = mSwipeRefreshLayout.findViewById(R.id.layout_no_data);
		((TextView)(mSwipeRefreshLayout.findViewById(R.id.tv_add_item_button))).setOnClickListener(view -> {
			ImageView addPhotoView = requireActivity().findViewById(R.id.iv_add_photo);
			if(addPhotoView != null) {
				addPhotoView.performClick();
			}
		});
		return mSwipeRefreshLayout;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// When the tab is hidden, the icon is hidden only if there are items; with no items, it is
		// left as it is.
		if (isVisibleToUser && getActivity() != null ) {
			View addPhotoView = getActivity().findViewById(R.id.iv_add_photo);
			if(addPhotoView != null && isItemPresent()) {
				addPhotoView.setVisibility(View.VISIBLE);
			}else if(addPhotoView != null){
				addPhotoView.setVisibility(View.INVISIBLE);
			}
		} else {
			if (getActivity() != null) {
				View addPhotoView = getActivity().findViewById(R.id.iv_add_photo);
				if(addPhotoView != null && isItemPresent()) {
					addPhotoView.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	public boolean isItemPresent() {
		return recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		// Both the click handler and every request rely on groupMember, so the fragment must be
		// created with a "key_group_members" argument.
		groupMember = (GroupMember) getArguments().getParcelable("key_group_members");

		recyclerView.addOnItemTouchListener(new RecycleViewItemClickListener(context, (view, position) -> {
			try {
				Intent fileViewIntent = new Intent(view.getContext(), PhotoViewPagerActivity.class);
				fileViewIntent.putExtra("isDeleteEnabled", false);
				fileViewIntent.putExtra("key_group_members", groupMember);
				fileViewIntent.putExtra("id", groupMember.getGroupId());
				fileViewIntent.putExtra("position", position);
				fileViewIntent.putParcelableArrayListExtra("key_photo_list", photoList);
				startActivity(fileViewIntent);
			} catch (Exception e) {
				Toast.makeText(context, "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
			}
		}));

		// Starts with the still-empty photoList; setView later swaps in a new adapter once data
		// exists.
		adapter = new PhotosAdapter(photoList);
		recyclerView.setAdapter(adapter);

		layoutPhotoListContent = (LinearLayout) context.findViewById(R.id.layout_photo_list_content);
		layoutPhotoApproval = (LinearLayout) context.findViewById(R.id.layout_photo_approval);
		tvUnApprovedCount = (TextView) context.findViewById(R.id.tv_unapproved_count);
		tvReview = (TextView) context.findViewById(R.id.tv_review);

		// Pull-to-refresh sends ts "0" rather than the stored timestamp.
		mSwipeRefreshLayout.setOnRefreshListener(() -> retrieveFeed(true));
	}

	@Override
	public void onResume() {
		super.onResume();
		// The per-group counter starts at -1 and is only written while the incremented value stays
		// below 2. The first resume stores 0, the second stores 1, and from the third on the value
		// becomes 2 and is not saved, so it stays at 1.
		int launchCount = DataManager.getInstance().getInt(groupMember.getGroupId(), -1);
		if (++launchCount < 2) {
			DataManager.getInstance().setInt(groupMember.getGroupId(), launchCount);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("message_received");
		// Must stay paired with unregisterReceiver in onPause; unregistering a receiver that was
		// never registered throws IllegalArgumentException.
		context.registerReceiver(receiver, intentFilter);
		ApplicationController.messageListGroupId = groupMember.getGroupIdentifier();
		retrieveFeed(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		context.unregisterReceiver(receiver);
		if(mSwipeRefreshLayout!=null){ mSwipeRefreshLayout.setRefreshing(false);
		mSwipeRefreshLayout.destroyDrawingCache();
		mSwipeRefreshLayout.clearAnimation();}
	}

	private void retrieveFeed(boolean isUpdate) {
		if (Constants.isInternetAvailable()) {
			List<NameValuePair> params = null;
			// Stopped again in onGsonReceived, so a spinner is only left running if the callback
			// never arrives.
			mSwipeRefreshLayout.setRefreshing(true);
			params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
			params.add(new BasicNameValuePair("uid", Constants.GroupUID));
			params.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
			// isUpdate true sends ts "0"; false sends the last server timestamp saved for this
			// group, or "0" if none has been saved yet.
			if (isUpdate) {
				params.add(new BasicNameValuePair("ts", "0"));
			} else {
				params.add(new BasicNameValuePair("ts", DataManager.getInstance().getString("key_photos_server_timestamp-" + groupMember.getGroupId(), "0")));
			}
			String feedUrl = Constants.buildFeedUrl(context, R.string.group_photos_list_feed, params);
			DownloadOrRetreiveTask getPhotosList = new DownloadOrRetreiveTask(context, "photos_list", null, "photos_list", feedUrl, photosResponse,
					PhotosResponse.class, true, this);
			getPhotosList.execute();
		} else {
			Toast.makeText(context, "No network connection.", Toast.LENGTH_SHORT).show();
			// Offline, the grid is still filled from whatever GroupDB already holds.
			setView();
		}
	}

	@Override
	public void onGsonReceived(Object modelData, int statusCode) {
		mSwipeRefreshLayout.setRefreshing(false);

		// Non-OK statuses only stop the spinner; the list, badges and view are left untouched.
		if (statusCode == HttpURLConnection.HTTP_OK) {
			photosResponse = (PhotosResponse) modelData;
			if (photosResponse != null) {
				// The timestamp, approval count and photos are only taken from the response when
				// rc is 0. Badge counts below are applied for any non-null response.
				if (photosResponse.getRc() == 0) {
					DataManager.getInstance().setString("key_photos_server_timestamp-" + groupMember.getGroupId(), String.valueOf(photosResponse.getServer_timestamp()));
					// An empty count string keeps the previous unApprovedCount; a non-numeric
					// string would make parseInt throw NumberFormatException.
					if (!TextUtils.isEmpty(photosResponse.getUnApprovedPhotoCount())) {
						unApprovedCount = Integer.parseInt(photosResponse.getUnApprovedPhotoCount());
					}
					if ((photosResponse.getPhotos() != null) && !photosResponse.getPhotos().isEmpty()) {
						photoList = photosResponse.getPhotos();
						if ((photoList != null) && !photoList.isEmpty()) {
							// The photos are written to the database so that setView can read them
							// back together with any photos stored earlier.
							GroupDB.getInstance().addPhotos(photoList);
							Constants.isPhotoUpdate = false;
						}
					}
				}
				TabActivity.BadgeCount badgeCount = new TabActivity.BadgeCount();
				badgeCount.eventCount = photosResponse.getEventsCount();
				badgeCount.messageCount = photosResponse.getMessagesCount();
				badgeCount.photosCount = photosResponse.getPhotosCount();
				badgeCount.membersCount = photosResponse.getMembersCount();
				TabActivity.updateBadgeCounts(getActivity(), badgeCount, R.id.tv_photos_badge_count);
			}
			setView();
		}
	}

	/**
	 * Refreshes with the stored timestamp, and only when the broadcast's "gid" matches this group,
	 * compared without regard to case.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String gid = intent.getStringExtra("gid");
			if (groupMember.getGroupIdentifier().equalsIgnoreCase(gid)) {
				retrieveFeed(false);
			}

		}

	};

	protected Map<String, String> getDefaultParams() {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("i", ApplicationController.getContext().getString(R.string.instanceName));
		params.put("v", ApplicationController.getContext().getString(R.string.coreVersion));
		params.put("a", "1");
		return params;
	}

	private void setView() {
		// Download callbacks can arrive after the fragment is detached, when getResources and
		// requireActivity would fail.
		if (!isAdded()) {
			return;
		}
		// Always re-reads from GroupDB, so the grid shows every stored photo for the group, not
		// just the last response.
		photoList = GroupDB.getInstance().getPhotos(groupMember.getGroupId());
		if (((photoList != null) && !photoList.isEmpty())) {
			no_data_view.setVisibility(View.VISIBLE);
			no_data_view.setVisibility(View.GONE);
			layoutPhotoListContent.setVisibility(View.VISIBLE);
			recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
			adapter = new PhotosAdapter(photoList);
			recyclerView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// If the role label is empty, the approval banner keeps whatever visibility it already
			// had. It is shown only for a "Leader" with a pending count above zero; with a count
			// of 3, for example, the banner reads 3 and tv_review opens PendingPhotosActivity.
			if (!TextUtils.isEmpty(groupMember.getRoleLabel())) {
				if ((groupMember.getRoleLabel()).equalsIgnoreCase("Leader")) {
					if (unApprovedCount > 0) {
						tvUnApprovedCount.setText(String.valueOf(unApprovedCount));
						layoutPhotoApproval.setVisibility(View.VISIBLE);
						tvReview.setOnClickListener(this);
					} else {
						layoutPhotoApproval.setVisibility(View.GONE);
					}
				} else {
					layoutPhotoApproval.setVisibility(View.GONE);
				}
			}
			// Fewer photos stored locally than the known count: reload the full list once
			if (DataManager.getInstance().getInt(groupMember.getGroupId() + "_pCount", 0) > photoList.size() && !isCountMismatch && Constants.isInternetAvailable()) {
				isCountMismatch = true;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
				params.add(new BasicNameValuePair("uid", Constants.GroupUID));
				params.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
				params.add(new BasicNameValuePair("ts", "0"));
				String feedUrl = Constants.buildFeedUrl(context, R.string.group_photos_list_feed, params);
				// A fresh response object is used so this request does not share the instance that
				// onGsonReceived has just read.
				photosResponse = new PhotosResponse();
				DownloadOrRetreiveTask getPhotosList = new DownloadOrRetreiveTask(context, "photos_list", null, "photos_list", feedUrl, photosResponse,
						PhotosResponse.class, true, this);
				getPhotosList.execute();
			}
		} else {
			// With no photos, the adapter is removed so that isItemPresent returns false and the
			// add-photo icon below is hidden.
			recyclerView.setAdapter(null);
			no_data_view.setVisibility(View.VISIBLE);
		}
		View addPhotoView = requireActivity().findViewById(R.id.iv_add_photo);
		// The icon is shown only while this tab is the visible one and the grid has at least one
		// item.
		if( getUserVisibleHint() && addPhotoView != null && isItemPresent()) {
			addPhotoView.setVisibility(View.VISIBLE);
		}else if(addPhotoView != null){
			addPhotoView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_review) {
			Intent intent = new Intent(context, PendingPhotosActivity.class);
			intent.putExtra("key_group_members", groupMember);
			startActivity(intent);
		} else if (v.getId() == R.id.common_topbar_leftarrow) {
			GroupDB.getInstance().updateAllPhotos();
			exitActivity();
		}
	}

	private void exitActivity() {
		Intent intent = new Intent();
		intent.putExtra("key_group_members", groupMember);
		// Tells the caller which fragment index to show; FLAG_ACTIVITY_CLEAR_TOP has no effect on
		// a result intent.
		intent.putExtra("key_fragment", 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.setResult(Activity.RESULT_OK, intent);
		context.finish();
	}

	@Override
	public void onPhotoUpload(String photoCurrentFeed) {
		retrieveFeed(false);
	}
}
