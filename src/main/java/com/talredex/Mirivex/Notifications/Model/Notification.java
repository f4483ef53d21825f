package com.talredex.Mirivex.Notifications.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirivex.groupchat.mvp.data.Photos;

import java.util.ArrayList;
import java.util.List;

/**
 * One notification of the notification feed (Gson: JSON keys are the field names). The feed's root
 * is a Notification whose "notifications" holds the list.
 */
public class Notification implements Parcelable {
	private List<Notification> notifications;
	private String messageId;
	private String title;
	private String message;
	private String url;
	private String photo;
	private List<Photos> photoList;
	private String firstName;
	private long createdOnTimeStamp;

	public Notification() {
	}

	protected Notification(Parcel in) {
		messageId = in.readString();
		title = in.readString();
		message = in.readString();
		url = in.readString();
		photo = in.readString();
		photoList = in.createTypedArrayList(Photos.CREATOR);
		firstName = in.readString();
		createdOnTimeStamp = in.readLong();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(messageId);
		dest.writeString(title);
		dest.writeString(message);
		dest.writeString(url);
		dest.writeString(photo);
		dest.writeTypedList(photoList);
		dest.writeString(firstName);
		dest.writeLong(createdOnTimeStamp);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Notification> CREATOR = new Creator<Notification>() {
		@Override
		public Notification createFromParcel(Parcel in) {
			return new Notification(in);
		}

		@Override
		public Notification[] newArray(int size) {
			return new Notification[size];
		}
	};

	public List<Notification> getNotifications() {
		return notifications != null ? notifications : new ArrayList<Notification>();
	}

	public String getMessageId() {
		return messageId;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getUrl() {
		return url;
	}

	public String getPhoto() {
		return photo;
	}

	public List<Photos> getPhotoList() {
		return photoList;
	}

	public String getFirstName() {
		return firstName;
	}

	public long getCreatedOnTimeStamp() {
		return createdOnTimeStamp;
	}
}
