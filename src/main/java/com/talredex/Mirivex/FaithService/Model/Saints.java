/*
 * Wraps the list of Saint items under the JSON key "saints" for Gson and parcels it as one unit.
 * writeTypedList stores the count and each Saint, and the Parcel constructor reads them back
 * through Saint.CREATOR into a new ArrayList.
 */
package com.talredex.Mirivex.FaithService.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Saints implements Parcelable {

	public static final Parcelable.Creator<Saints> CREATOR = new Parcelable.Creator<Saints>() {
		public Saints[] newArray(int size) {
			return new Saints[size];
		}

		public Saints createFromParcel(Parcel source) {
			return new Saints(source);
		}
	};
	@SerializedName("saints")
	public List<Saint> saints;

	public Saints(Parcel in) {
		saints = new ArrayList<Saint>();
		in.readTypedList(saints, Saint.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(getSaints());
	}

	/**
	 * Starts empty, so getSaints is non-null until setSaints replaces the list, and setSaints
	 * accepts only an ArrayList.
	 */
	public Saints () {
		saints = new ArrayList<Saint>();
	}

	public List<Saint> getSaints() {
		return saints;
	}

	public void setSaints(ArrayList<Saint> saints) {
		this.saints = saints;
	}

}
