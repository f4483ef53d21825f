/*
 * Wraps the list under the JSON key "prayers" so Gson can fill it and the list can be parceled as
 * a unit. writeTypedList writes the element count and then each Prayer. The Parcel constructor
 * reads them back into a new ArrayList through Prayer.CREATOR.
 */
package com.talredex.Mirivex.FaithService.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Prayers implements Parcelable {

	public static final Parcelable.Creator<Prayers> CREATOR = new Parcelable.Creator<Prayers>() {
		public Prayers[] newArray(int size) {
			return new Prayers[size];
		}

		public Prayers createFromParcel(Parcel source) {
			return new Prayers(source);
		}
	};
	@SerializedName("prayers")
	public List<Prayer> prayers;

	public Prayers(Parcel in) {
		prayers = new ArrayList<Prayer>();
		in.readTypedList(prayers, Prayer.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(getPrayers());
	}

	/**
	 * Starts with an empty list, so getPrayers returns a non-null list until setPrayers replaces
	 * it with an ArrayList.
	 */
	public Prayers () {
		prayers = new ArrayList<Prayer>();
	}

	public List<Prayer> getPrayers() {
		return prayers;
	}

	public void setPrayers(ArrayList<Prayer> prayers) {
		this.prayers = prayers;
	}

}
