/*
 * Models one prayer that Gson maps from JSON via the SerializedName keys and that can be passed
 * between Android components as a Parcelable. Parceling writes the id, four strings and the sort
 * value in one fixed order. The Parcel constructor reads them back through the setters in that
 * same order.
 */
package com.talredex.Mirivex.FaithService.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Prayer implements Parcelable {

	public static final Parcelable.Creator<Prayer> CREATOR = new Parcelable.Creator<Prayer>() {
		public Prayer[] newArray(int size) {
			return new Prayer[size];
		}

		public Prayer createFromParcel(Parcel source) {
			return new Prayer(source);
		}
	};
	@SerializedName("PrayerId")
	private int prayerId;
	@SerializedName("iServGuid")
	private String iServGuid;
	@SerializedName("Title")
	private String title;
	@SerializedName("PrayerText")
	private String prayerText;
	@SerializedName("Image")
	private String imageurl;
	/**
	 * Mapped from the JSON key "Sort" as an int, and left at 0 when that key is absent.
	 */
	@SerializedName("Sort")
	private int sort;

	public Prayer () {

	}

	/**
	 * Reads an int, four strings and then an int. Both int reads must line up with the writeInt
	 * calls, or the remaining fields are misread.
	 */
	public Prayer(Parcel in) {
		setPrayerId(in.readInt());
		setiServGuid(in.readString());
		setTitle(in.readString());
		setPrayerText(in.readString());
		setImageurl(in.readString());
		setSort(in.readInt());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The flags argument is unused. The order here is the layout the Parcel constructor depends
	 * on.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getPrayerId());
		dest.writeString(getiServGuid());
		dest.writeString(getTitle());
		dest.writeString(getPrayerText());
		dest.writeString(getImageurl());
		dest.writeInt(getSort());
	}

	public void setPrayerId(int prayerId) {
		this.prayerId = prayerId;
	}

	public int getPrayerId() {
		return prayerId;
	}

	public void setiServGuid(String iServGuid) {
		this.iServGuid = iServGuid;
	}

	public String getiServGuid() {
		return iServGuid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setPrayerText(String prayerText) {
		this.prayerText = prayerText;
	}

	public String getPrayerText() {
		return prayerText;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getSort() {
		return sort;
	}
}
