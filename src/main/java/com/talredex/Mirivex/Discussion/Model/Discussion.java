package com.talredex.Mirivex.Discussion.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A discussion forum with its topics.
 */
public class Discussion implements Parcelable {

	private String id;
	private String name;
	private String urlToImage;
	private String createdOn;
	private ArrayList<Topic> topics = new ArrayList<Topic>();

	public Discussion() {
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

	public String getUrlToImage() {
		return urlToImage;
	}

	public void setUrlToImage(String urlToImage) {
		this.urlToImage = urlToImage;
	}

	public String getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}

	public List<Topic> getTopics() {
		return topics;
	}

	public void setTopics(ArrayList<Topic> topics) {
		this.topics = topics == null ? new ArrayList<Topic>() : topics;
	}

	protected Discussion(Parcel in) {
		id = in.readString();
		name = in.readString();
		urlToImage = in.readString();
		createdOn = in.readString();
		in.readTypedList(topics, Topic.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(urlToImage);
		dest.writeString(createdOn);
		dest.writeTypedList(topics);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Discussion> CREATOR = new Creator<Discussion>() {
		@Override
		public Discussion createFromParcel(Parcel in) {
			return new Discussion(in);
		}

		@Override
		public Discussion[] newArray(int size) {
			return new Discussion[size];
		}
	};
}
