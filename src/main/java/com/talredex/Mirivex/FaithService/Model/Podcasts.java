/*
 * Wraps a list of Podcast items so Gson can map the JSON array under the key "reading" and the
 * whole list can be parceled in one step. writeTypedList writes the list length followed by each
 * Podcast's own writeToParcel output. The Parcel constructor rebuilds the list through
 * Podcast.CREATOR, so three podcasts become a count of 3 and three records.
 */
package com.talredex.Mirivex.FaithService.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Podcasts implements Parcelable {

	public static final Parcelable.Creator<Podcasts> CREATOR = new Parcelable.Creator<Podcasts>() {
		public Podcasts[] newArray(int size) {
			return new Podcasts[size];
		}

		public Podcasts createFromParcel(Parcel source) {
			return new Podcasts(source);
		}
	};
	@SerializedName("reading")
	public List<Podcast> podcasts;

	/**
	 * Creates a fresh list before reading, because readTypedList fills the list it is given.
	 */
	public Podcasts(Parcel in) {
		podcasts= new ArrayList<Podcast>();
		in.readTypedList(podcasts, Podcast.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(getPodcasts());
	}

	/**
	 * Starts with an empty list, so getPodcasts returns a non-null list until it is replaced.
	 */
	public Podcasts () {
		podcasts= new ArrayList<Podcast>();
	}

	public List<Podcast> getPodcasts() {
		return podcasts;
	}

	/**
	 * Accepts only an ArrayList, although the field is typed as List.
	 */
	public void setPodcasts(ArrayList<Podcast> podcasts) {
		this.podcasts = podcasts;
	}

}
