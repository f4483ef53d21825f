/*
 * Holds one account record (account name, feed URL, created-on text, school id and an inactive
 * flag) so Android can pass it between components as a Parcelable. The Parcel constructor and
 * writeToParcel must agree on order: four strings (account, feed URL, created-on, school id), then
 * one int. CREATOR rebuilds instances through that constructor.
 */
package com.talredex.Mirivex.Twitter.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class TwitterAccount implements Parcelable{
	
	private String account;
	private String feedURL;
	private String createdOn;
	private String schoolid;
	private int inActive;
	
	public TwitterAccount() {	}
	
	/**
	 * Reads in exactly the order writeToParcel writes; reordering either side shifts each value
	 * into the wrong field.
	 */
	public TwitterAccount(Parcel in) {
		this.setAccount(in.readString());
		this.setFeedURL(in.readString());
		this.setCreatedOn(in.readString());
		this.setSchoolid(in.readString());
		this.setInActive(in.readInt());
	}
	
	public int getInActive() {
		return inActive;
	}

	public void setInActive(int inActive) {
		this.inActive = inActive;
	}

	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getFeedURL() {
		return feedURL;
	}
	public void setFeedURL(String feedURL) {
		this.feedURL = feedURL;
	}
	public String getCreatedOn() {
		return createdOn;
	}
	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}
	public String getSchoolid() {
		return schoolid;
	}
	public void setSchoolid(String schoolid) {
		this.schoolid = schoolid;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.getAccount());
		dest.writeString(this.getFeedURL());
		dest.writeString(this.getCreatedOn());
		dest.writeString(this.getSchoolid());
		dest.writeInt(this.getInActive());
	}
	
	/**
	 * Android finds this static field by name when unparceling; newArray only allocates an empty
	 * array of the requested size.
	 */
	public static final Parcelable.Creator<TwitterAccount> CREATOR = new Parcelable.Creator<TwitterAccount>() {
        public TwitterAccount createFromParcel(Parcel in) {
            return new TwitterAccount(in);
        }

        public TwitterAccount[] newArray(int size) {
            return new TwitterAccount[size];
        }
    };
}
