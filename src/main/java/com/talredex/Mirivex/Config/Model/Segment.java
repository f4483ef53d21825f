package com.talredex.Mirivex.Config.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push segment from PUSH/SEGMENT in the config feed: the id is what push registration sends,
 * the title is what the settings dialog shows.
 */
public class Segment implements Parcelable {

	private String id;
	private String title;

	public Segment() {
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	protected Segment(Parcel in) {
		id = in.readString();
		title = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
	}

	public static final Parcelable.Creator<Segment> CREATOR = new Parcelable.Creator<Segment>() {
		public Segment createFromParcel(Parcel in) {
			return new Segment(in);
		}

		public Segment[] newArray(int size) {
			return new Segment[size];
		}
	};
}
