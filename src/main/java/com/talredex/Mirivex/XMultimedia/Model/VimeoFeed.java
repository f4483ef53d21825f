package com.talredex.Mirivex.XMultimedia.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The videos of a Vimeo account, read with Gson from the Vimeo simple API JSON (.json form of the
 * feed URL).
 */
public class VimeoFeed {

	private ArrayList<VimeoItem> feeds = new ArrayList<VimeoItem>();

	public VimeoFeed() {
	}

	public void setFeed(ArrayList<VimeoItem> feeds) {
		this.feeds = feeds != null ? feeds : new ArrayList<VimeoItem>();
	}

	public ArrayList<VimeoItem> getFeeds() {
		return feeds;
	}

	/**
	 * One Vimeo video. Strings read as "" when the JSON leaves them out, except the play and like
	 * counts, which stay null: VimeoList passes "0" for them.
	 */
	public static class VimeoItem implements Parcelable {
		@SerializedName("id")
		private String id;
		@SerializedName("title")
		private String title;
		@SerializedName("description")
		private String description;
		@SerializedName("url")
		private String url;
		@SerializedName("thumbnail_large")
		private String largeImageUrl;
		@SerializedName("thumbnail_medium")
		private String imageurl;
		@SerializedName("stats_number_of_plays")
		private String statPlays;
		@SerializedName("stats_number_of_likes")
		private String statLikes;
		@SerializedName("duration")
		private int duration;

		public VimeoItem() {
		}

		public VimeoItem(Parcel in) {
			id = in.readString();
			title = in.readString();
			description = in.readString();
			url = in.readString();
			largeImageUrl = in.readString();
			imageurl = in.readString();
			statPlays = in.readString();
			statLikes = in.readString();
			duration = in.readInt();
		}

		private static String text(String value) {
			return value == null ? "" : value;
		}

		public String getId() {
			return text(id);
		}

		public String getTitle() {
			return text(title);
		}

		public String getDescription() {
			return text(description);
		}

		public String getUrl() {
			return text(url);
		}

		public String getLargeImageUrl() {
			return text(largeImageUrl);
		}

		public String getImageurl() {
			return text(imageurl);
		}

		public String getStatPlays() {
			return statPlays;
		}

		public String getStatLikes() {
			return statLikes;
		}

		public int getDuration() {
			return duration;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(id);
			dest.writeString(title);
			dest.writeString(description);
			dest.writeString(url);
			dest.writeString(largeImageUrl);
			dest.writeString(imageurl);
			dest.writeString(statPlays);
			dest.writeString(statLikes);
			dest.writeInt(duration);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public static final Creator<VimeoItem> CREATOR = new Creator<VimeoItem>() {
			@Override
			public VimeoItem createFromParcel(Parcel source) {
				return new VimeoItem(source);
			}

			@Override
			public VimeoItem[] newArray(int size) {
				return new VimeoItem[size];
			}
		};
	}
}
