package com.talredex.Mirivex.Notifications.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Mirivex.Notifications.Model.Notification;
import com.talredex.Mirivex.Notifications.adapter.NotificationAdapter;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.List;

/**
 * Lists the user's notifications from the feed; tapping a row opens NotificationDetails for it.
 */
public class NotificationLanding extends BaseFrameActivity implements OnGsonRetreivedListener {

	protected RecyclerView recyclerView;
	private List<Notification> notifications;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentPane(R.layout.notification_recyleview);
		// getExtras() must be non-null, so the launching intent needs at least one extra. A
		// missing "Title" falls back to the default string.
		setActivityTitle(getIntent().getExtras().getString("Title",getString(R.string.notifications)));
		recyclerView = findViewById(R.id.notification_recyclerview);

		recyclerView.setHasFixedSize(true);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
			@Override
			public void onClick(View view, final int position) {
				// position indexes the same list handed to NotificationAdapter, so rows and taps
				// stay aligned.
				Notification notification = notifications.get(position);
				Intent intent = new Intent(view.getContext(), NotificationDetails.class);
				intent.putExtra("notification", notification);
				startActivity(intent);
			}

			@Override
			public void onLongClick(View view, int position) {

			}
		}));
		GroupDB db = GroupDB.getInstance();
		// Stores the server timestamp that NotificationCountService saved into the database,
		// before the list loads.
		db.updateNotificationCountTimestamp(DataManager.getInstance().getLong("key_nc_timestamp", 0L));
		retrieveFeed();
	}

	private void retrieveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		String feedUrl = Utils.buildFeedUrl(this.context, R.string.notification_data_feed);
		// notifications is still null on the first call; the task fills the list through
		// onGsonReceived.
		new DownloadOrRetrieveTask(this.context, "group_user_ist", null, "group_user_list", feedUrl, notifications, Notification.class, true, this).execute();

	}

	@Override
	public void onGsonReceived(Object modelData, int responseCode) {
		progressBar.setVisibility(View.GONE);
		// Any non-200 code or null model shows the empty state.
		if ((responseCode == 200) && modelData != null) {
			notifications = ((Notification)modelData).getNotifications();

			if (!notifications.isEmpty()) {

				// With one item only the real-time banner is hidden; with two or more only the
				// empty layout is hidden.
				if (notifications.size() == 1) {
					findViewById(R.id.tv_real_time_notification).setVisibility(View.GONE);
				} else {
					findViewById(R.id.layout_empty_notification).setVisibility(View.GONE);
				}
				recyclerView.setAdapter(new NotificationAdapter(notifications));

			} else {
				setNoData();
			}
		} else {

			setNoData();
		}
	}

	private void setNoData() {
		findViewById(R.id.layout_empty_notification).setVisibility(View.VISIBLE);
	}

	@Override
	protected void onBackButtonPressed(View view) {
		onBackPressed();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}
}
