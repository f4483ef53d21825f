package com.talredex.Mirivex.Notifications.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirivex.groupchat.utilities.DateTimeUtils;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Notifications.Model.Notification;
import com.talredex.Mirivex.Notifications.NotificationAttachment;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

/**
 * Shows one Notification passed as the Parcelable extra "notification"; each empty text field is
 * hidden rather than left blank.
 */
public class NotificationDetails extends BaseFrameActivity{
private Notification notification;
private TextView tvTime,tvTitle,tvMessage,tvLink;
private LinearLayout layoutMessageAttachment;



@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentPane(R.layout.activity_notification_details);

	setActivityTitle(getResources().getString(R.string.notifications));
	// Without this extra the screen shows a toast and closes immediately.
	notification = getIntent().getParcelableExtra("notification");
	if (notification != null) {

		tvTitle = findViewById(R.id.tv_notification_title);
		tvTime = findViewById(R.id.tv_notification_time);
		tvMessage = findViewById(R.id.tv_notification_message);
		tvLink = findViewById(R.id.tv_notification_link);
		layoutMessageAttachment = findViewById(R.id.layout_message_attachment);

		if (TextUtils.isEmpty(notification.getTitle())) {

			tvTitle.setVisibility(View.GONE);
		} else {
			tvTitle.setText(notification.getTitle());
			tvTitle.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(notification.getMessage())) {

			tvMessage.setVisibility(View.GONE);
		} else {

			tvMessage.setText(notification.getMessage());
			tvMessage.setVisibility(View.VISIBLE);
		}


		// The time is always shown, even when title and message are hidden.
		tvTime.setText(DateTimeUtils.formatTimeOrDate(notification.getCreatedOnTimeStamp()));
		if (!TextUtils.isEmpty(notification.getUrl())) {
			tvLink.setText(notification.getUrl());
			tvLink.setVisibility(View.VISIBLE);
			tvLink.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, URLWebView.class);
					// The same URL shown in tvLink is passed under "url" to the in-app web view.
					intent.putExtra("url", notification.getUrl());
					startActivity(intent);
				}
			});

		}else{
			tvLink.setVisibility(View.GONE);
		}
		// The photo grid is added only when photos exist. With isChatScreen false, no right margin
		// is applied, so the parent need not be a RelativeLayout.
		if (notification.getPhotoList()!=null && !notification.getPhotoList().isEmpty() ) {
			NotificationAttachment.addPhotoAttachment(layoutMessageAttachment, notification, false);

		}

	}
	else{
		Toast.makeText(this, "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
		finish();
	}

}
}
