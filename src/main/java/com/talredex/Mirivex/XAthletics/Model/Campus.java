package com.talredex.Mirivex.XAthletics.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One campus of a multi-campus athletics feed (CAMPUSLIST) or submodule config.
 */
public class Campus implements Parcelable {

	private String campusName;
	private String campusID;

	public Campus() {
	}

	public Campus(Parcel in) {
		campusName = in.readString();
		campusID = in.readString();
	}

	public String getCampusName() {
		return campusName;
	}

	public void setCampusName(String campusName) {
		this.campusName = campusName;
	}

	public String getCampusID() {
		return campusID;
	}

	public void setCampusID(String campusID) {
		this.campusID = campusID;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(campusName);
		dest.writeString(campusID);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Campus> CREATOR = new Creator<Campus>() {
		@Override
		public Campus createFromParcel(Parcel source) {
			return new Campus(source);
		}

		@Override
		public Campus[] newArray(int size) {
			return new Campus[size];
		}
	};
}
