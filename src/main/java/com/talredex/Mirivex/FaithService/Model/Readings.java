/*
 * Holds the list of Reading items found under the JSON key "reading", the same key Podcasts uses,
 * and parcels it as one unit. writeTypedList stores the count and each Reading's fields. The
 * Parcel constructor restores them into a new ArrayList through Reading.CREATOR.
 */
package com.talredex.Mirivex.FaithService.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Readings implements Parcelable {

	public static final Parcelable.Creator<Readings> CREATOR = new Parcelable.Creator<Readings>() {
		public Readings[] newArray(int size) {
			return new Readings[size];
		}

		public Readings createFromParcel(Parcel source) {
			return new Readings(source);
		}
	};
	@SerializedName("reading")
	public List<Reading> readings;

	public Readings(Parcel in) {
		readings = new ArrayList<Reading>();
		in.readTypedList(readings, Reading.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(getReadings());
	}

	/**
	 * Begins with an empty list, so getReadings is non-null until setReadings swaps in another
	 * ArrayList.
	 */
	public Readings () {
		readings = new ArrayList<Reading>();
	}

	public List<Reading> getReadings() {
		return readings;
	}

	public void setReadings(ArrayList<Reading> readings) {
		this.readings = readings;
	}

}
