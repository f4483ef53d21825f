/*
 * Models one saint entry that Gson maps from JSON through its SerializedName keys and that can be
 * passed between Android components as a Parcelable. The Parcel constructor and writeToParcel
 * share one fixed order that differs from the field declarations. Those two methods, not the field
 * list, define the parcel layout.
 */
package com.talredex.Mirivex.FaithService.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Saint implements Parcelable {

	public static final Parcelable.Creator<Saint> CREATOR = new Parcelable.Creator<Saint>() {
		public Saint[] newArray(int size) {
			return new Saint[size];
		}

		public Saint createFromParcel(Parcel source) {
			return new Saint(source);
		}
	};
	/**
	 * Mapped from the JSON key "SaintId", and left at 0 when that key is absent.
	 */
	@SerializedName("SaintId")
	private int saintId;
	@SerializedName("iServGuid")
	private String iServGuid;
	@SerializedName("Title")
	private String title;
	@SerializedName("Link")
	private String link;
	@SerializedName("PubDate")
	private String pubDate;
	@SerializedName("Audio")
	private String audioUrl;
	@SerializedName("TextContent")
	private String textContent;

	public Saint () {

	}

	/**
	 * Reads id, guid, title, pubDate, textContent, link and audioUrl in that order, which puts
	 * pubDate and textContent ahead of link even though link is declared first. A new field must
	 * go into the same slot here and in writeToParcel, or later strings land in the wrong fields.
	 */
	public Saint(Parcel in) {
		setSaintId(in.readInt());
		setiServGuid(in.readString());
		setTitle(in.readString());
		setPubDate(in.readString());
		setTextContent(in.readString());
		setLink(in.readString());
		setAudioUrl(in.readString());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the id as an int and the rest as strings in the order the constructor reads them,
	 * while flags is unused.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getSaintId());
		dest.writeString(getiServGuid());
		dest.writeString(getTitle());
		dest.writeString(getPubDate());
		dest.writeString(getTextContent());
		dest.writeString(getLink());
		dest.writeString(getAudioUrl());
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

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setSaintId(int saintId) {
		this.saintId = saintId;
	}

	public int getSaintId() {
		return saintId;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setLink(String link) {this.link = link;}

	public String getLink() {
		return link;
	}

	public void setTextContent(String textContent) {this.textContent = textContent;}

	public String getTextContent() {
		return textContent;
	}

}
