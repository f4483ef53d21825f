package com.talredex.Mirivex.Notifications.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.mirivex.groupchat.utilities.DateTimeUtils;
import com.talredex.Mirivex.Notifications.Model.Notification;
import com.talredex.Mirivex.R;

import java.util.List;

/**
 * Binds Notification rows. It keeps the caller's list reference, so changes through addAll are
 * visible to the list's owner too.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {


	private List<Notification> notifications;

	public NotificationAdapter(List<Notification> notifications) {
		this.notifications = notifications;
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero rows, so the adapter can be created before data arrives.
		if (notifications == null || notifications.isEmpty()) {
			return 0;
		}
		return notifications.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_notification_row, parent, false);
		return new ViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		Notification notification = notifications.get(position);
		String firstName = notification.getFirstName();
		holder.tvHeader.setText(firstName);
		// The header is hidden, not blanked, when there is no first name.
		holder.tvHeader.setVisibility(TextUtils.isEmpty(firstName) ? View.GONE : View.VISIBLE);

		// Load the sender photo as a circular icon, falling back to the app icon
		Glide.with(holder.ivIcon.getContext())
				.load(notification.getPhoto())
				.asBitmap()
				.centerCrop()
				.into(new BitmapImageViewTarget(holder.ivIcon) {
					@Override
					protected void setResource(Bitmap resource) {
						RoundedBitmapDrawable circularBitmapDrawable =
								RoundedBitmapDrawableFactory.create(holder.ivIcon.getResources(), resource);
						circularBitmapDrawable.setCircular(true);
						holder.ivIcon.setImageDrawable(circularBitmapDrawable);
					}
					@Override
					public void onLoadFailed(Exception e, Drawable errorDrawable) {
						// super shows Glide's error drawable first; the circular app icon then
						// replaces it.
						super.onLoadFailed(e, errorDrawable);
						try {
							Drawable d = holder.ivIcon.getContext().getResources().getDrawable(R.drawable.icon);

							// This cast holds only if R.drawable.icon is a bitmap; anything else
							// throws and is caught, leaving the error drawable.
							Bitmap b = ((BitmapDrawable) d).getBitmap();

							RoundedBitmapDrawable circularBitmapDrawable =
									RoundedBitmapDrawableFactory.create(holder.ivIcon.getResources(), b);
							circularBitmapDrawable.setCircular(true);
							holder.ivIcon.setImageDrawable(circularBitmapDrawable);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});

		if (TextUtils.isEmpty(notification.getTitle())) {

			holder.tvTitle.setVisibility(View.GONE);
		} else {
			holder.tvTitle.setText(notification.getTitle());
			holder.tvTitle.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(notification.getMessage())) {

			holder.tvMessage.setVisibility(View.GONE);
		} else {

			holder.tvMessage.setVisibility(View.VISIBLE);
			holder.tvMessage.setText(notification.getMessage());
		}

		// The time is always bound, so a recycled row never keeps a stale value.
		holder.tvTime.setText(DateTimeUtils.formatTimeOrDate(notification.getCreatedOnTimeStamp()));
	}


	/**
	 * This appends to the list given to the constructor, so the list must be non-null and mutable.
	 */
	public void addAll(List<Notification> list) {
		this.notifications.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * There is no bounds check; position must be below getItemCount().
	 */
	public Notification getItem(int position) {
		return notifications.get(position);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		private ImageView ivIcon;
		private TextView tvTitle, tvTime, tvHeader, tvMessage;
		private LinearLayout layoutAttachment;


		public ViewHolder(View itemView) {
			super(itemView);
			layoutAttachment = itemView.findViewById(R.id.layout_message_attachment);
			ivIcon = itemView.findViewById(R.id.iv_notification_row_icon);
			tvHeader = itemView.findViewById(R.id.tv_notification_header);
			tvTime = itemView.findViewById(R.id.tv_notification_time);
			tvTitle = itemView.findViewById(R.id.tv_notification_title);
			tvMessage = itemView.findViewById(R.id.tv_notification_text);



		}


	}
}
