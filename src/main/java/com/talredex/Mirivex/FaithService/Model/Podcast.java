/*
 * Models one podcast entry that Gson maps from JSON through the SerializedName keys, and that can
 * be passed between Android components as a Parcelable. The public no-arg constructor gives Gson
 * an empty instance to populate. The Parcel constructor rebuilds a copy by feeding values through
 * the setters in the order writeToParcel emits them.
 */
package com.talredex.Mirivex.FaithService.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Podcast implements Parcelable {

	public static final Creator<Podcast> CREATOR = new Creator<Podcast>() {
		public Podcast[] newArray(int size) {
			return new Podcast[size];
		}

		public Podcast createFromParcel(Parcel source) {
			return new Podcast(source);
		}
	};
	/**
	 * Mapped from the JSON key "ReadingId", the same key Reading uses for its id.
	 */
	@SerializedName("ReadingId")
	private int podcastId;
	@SerializedName("iServGuid")
	private String iServGuid;
	@SerializedName("Title")
	private String title;
	@SerializedName("PrayerText")
	private String prayerText;
	@SerializedName("Image")
	private String imageurl;
	@SerializedName("Audio")
	private String audioUrl;
	@SerializedName("PubDate")
	private String pubDate;

	public Podcast () {

	}

	/**
	 * Reads one int and then six strings. The sequence must mirror writeToParcel exactly, because
	 * a Parcel stores values without names.
	 */
	public Podcast(Parcel in) {
		setPodcastId(in.readInt());
		setiServGuid(in.readString());
		setTitle(in.readString());
		setPrayerText(in.readString());
		setImageurl(in.readString());
		setAudioUrl(in.readString());
		setPubDate(in.readString());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the id first with writeInt, then the strings, while flags is not used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getPodcastId());
		dest.writeString(getiServGuid());
		dest.writeString(getTitle());
		dest.writeString(getPrayerText());
		dest.writeString(getImageurl());
		dest.writeString(getAudioUrl());
		dest.writeString(getPubDate());
	}

	public void setPodcastId(int podcastId) {
		this.podcastId = podcastId;
	}

	public int getPodcastId() {
		return podcastId;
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

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setPubDate(String pubDate) { this.pubDate = pubDate; }

	public String getPubDate() { return pubDate; }

}
