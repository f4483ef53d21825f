package com.talredex.Mirivex.XMultimedia.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One YouTube video of the school's video list (JSON from the server's users_json.php, read with
 * Gson): {"title","content","link","videoThumbnails","videoViewCount","likeCount","dislikeCount",
 * "rating":{"average"}}. Counts read as "0" and the average as "NotThere" (unrated) when the feed
 * leaves them out.
 */
public class Videos implements Parcelable {

	private String title;
	private String content;
	private String link;
	private String videoThumbnails;
	private String videoViewCount;
	private String likeCount;
	private String dislikeCount;
	private Rating rating;

	public Videos() {
	}

	public Videos(Parcel in) {
		title = in.readString();
		content = in.readString();
		link = in.readString();
		videoThumbnails = in.readString();
		videoViewCount = in.readString();
		likeCount = in.readString();
		dislikeCount = in.readString();
		rating = new Rating();
		rating.average = in.readString();
	}

	/**
	 * The average star rating of a video.
	 */
	public static class Rating {
		private String average;

		public String getAverage() {
			return average == null || average.trim().isEmpty() ? "NotThere" : average;
		}
	}

	public String getTitle() {
		return title == null ? "" : title;
	}

	public String getContent() {
		return content;
	}

	public String getLink() {
		return link == null ? "" : link;
	}

	public String getVideoThumbnails() {
		return videoThumbnails;
	}

	public String getVideoViewCount() {
		return videoViewCount;
	}

	public String getLikeCount() {
		return likeCount == null ? "0" : likeCount;
	}

	public String getDislikeCount() {
		return dislikeCount == null ? "0" : dislikeCount;
	}

	public Rating getRating() {
		return rating == null ? new Rating() : rating;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(link);
		dest.writeString(videoThumbnails);
		dest.writeString(videoViewCount);
		dest.writeString(likeCount);
		dest.writeString(dislikeCount);
		dest.writeString(getRating().getAverage());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Videos> CREATOR = new Creator<Videos>() {
		@Override
		public Videos createFromParcel(Parcel source) {
			return new Videos(source);
		}

		@Override
		public Videos[] newArray(int size) {
			return new Videos[size];
		}
	};
}
