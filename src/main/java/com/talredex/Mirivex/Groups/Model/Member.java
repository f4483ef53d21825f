package com.talredex.Mirivex.Groups.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One member of a private group, as listed under MEMBERS in the groups feed.
 */
public class Member implements Parcelable {
	private String id;
	private String name;
	private String urlToImage;
	private String iservID;

	public Member() {
	}

	public Member(Parcel in) {
		id = in.readString();
		name = in.readString();
		urlToImage = in.readString();
		iservID = in.readString();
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

	public String getIservID() {
		return iservID;
	}

	public void setIservID(String iservID) {
		this.iservID = iservID;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(urlToImage);
		dest.writeString(iservID);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Member> CREATOR = new Creator<Member>() {
		@Override
		public Member createFromParcel(Parcel source) {
			return new Member(source);
		}

		@Override
		public Member[] newArray(int size) {
			return new Member[size];
		}
	};
}
