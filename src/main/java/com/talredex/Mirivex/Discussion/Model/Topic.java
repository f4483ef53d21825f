package com.talredex.Mirivex.Discussion.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A topic (thread) of a discussion forum.
 */
public class Topic implements Parcelable {

	private String id;
	private String name;
	private String createdOn;

	public Topic() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}

	protected Topic(Parcel in) {
		id = in.readString();
		name = in.readString();
		createdOn = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(createdOn);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Topic> CREATOR = new Creator<Topic>() {
		@Override
		public Topic createFromParcel(Parcel in) {
			return new Topic(in);
		}

		@Override
		public Topic[] newArray(int size) {
			return new Topic[size];
		}
	};
}
