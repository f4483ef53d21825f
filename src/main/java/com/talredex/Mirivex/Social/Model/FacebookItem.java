package com.talredex.Mirivex.Social.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One FACEBOOK block of the social feed: the school it belongs to and its Facebook page. Any field
 * may be null when the feed leaves it out.
 */
public class FacebookItem implements Parcelable {

	private String schoolId;
	private String schoolName;
	private String url;
	private String userName;
	private String userId;
	private String pageName;
	private String pageId;

	public FacebookItem() {
	}

	/**
	 * Fields are read in the order writeToParcel writes them.
	 */
	public FacebookItem(Parcel in) {
		schoolId = in.readString();
		schoolName = in.readString();
		url = in.readString();
		userName = in.readString();
		userId = in.readString();
		pageName = in.readString();
		pageId = in.readString();
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(schoolId);
		dest.writeString(schoolName);
		dest.writeString(url);
		dest.writeString(userName);
		dest.writeString(userId);
		dest.writeString(pageName);
		dest.writeString(pageId);
	}

	public static final Parcelable.Creator<FacebookItem> CREATOR = new Parcelable.Creator<FacebookItem>() {
		public FacebookItem createFromParcel(Parcel in) {
			return new FacebookItem(in);
		}

		public FacebookItem[] newArray(int size) {
			return new FacebookItem[size];
		}
	};
}
