/*
 * Models one reading entry that Gson maps from JSON through its SerializedName keys, carrying both
 * a full and a short prayer text, and that can be passed between Android components as a
 * Parcelable. The no-arg constructor serves Gson. The Parcel constructor restores the id and six
 * strings through the setters in the same order writeToParcel writes them.
 */
package com.talredex.Mirivex.FaithService.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Reading implements Parcelable {

	public static final Parcelable.Creator<Reading> CREATOR = new Parcelable.Creator<Reading>() {
		public Reading[] newArray(int size) {
			return new Reading[size];
		}

		public Reading createFromParcel(Parcel source) {
			return new Reading(source);
		}
	};
	@SerializedName("ReadingId")
	private int readingId;
	@SerializedName("iServGuid")
	private String iServGuid;
	@SerializedName("Title")
	private String title;
	@SerializedName("PrayerText")
	private String prayerText;
	/**
	 * Comes from its own JSON key "PrayerShortText". Nothing here derives it from prayerText, so
	 * the two can differ and either can be null.
	 */
	@SerializedName("PrayerShortText")
	private String prayershorttext;
	@SerializedName("Image")
	private String imageurl;
	@SerializedName("Audio")
	private String audioUrl;

	public Reading () {

	}

	/**
	 * Reads the int id, then guid, title, prayer text, short text, image and audio. A new field
	 * added anywhere but the matching slot in writeToParcel would shift every later value into the
	 * wrong field.
	 */
	public Reading(Parcel in) {
		setReadingId(in.readInt());
		setiServGuid(in.readString());
		setTitle(in.readString());
		setPrayerText(in.readString());
		setPrayerShortText(in.readString());
		setImageurl(in.readString());
		setAudioUrl(in.readString());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Mirrors the Parcel constructor step for step, while flags is ignored.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getReadingId());
		dest.writeString(getiServGuid());
		dest.writeString(getTitle());
		dest.writeString(getPrayerText());
		dest.writeString(getPrayerShortText());
		dest.writeString(getImageurl());
		dest.writeString(getAudioUrl());
	}

	public void setReadingId(int readingId) {
		this.readingId = readingId;
	}

	public int getReadingId() {
		return readingId;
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

	public String getPrayerShortText() {return prayershorttext;}

	public void setPrayerShortText(String prayershorttext) {this.prayershorttext = prayershorttext;}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

}
