package com.talredex.Mirivex.Dining.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The meal-plan balances of a signed-in user, as text: Sodexo bucks, Eagle bucks and meals left.
 */
public class Balance implements Parcelable {

	private String sodexoBucks = "";
	private String eagleBucks = "";
	private String meals = "";

	public Balance() {
	}

	public String getSodexoBucks() {
		return sodexoBucks;
	}

	public void setSodexoBucks(String sodexoBucks) {
		this.sodexoBucks = sodexoBucks;
	}

	public String getEagleBucks() {
		return eagleBucks;
	}

	public void setEagleBucks(String eagleBucks) {
		this.eagleBucks = eagleBucks;
	}

	public String getMeals() {
		return meals;
	}

	public void setMeals(String meals) {
		this.meals = meals;
	}

	protected Balance(Parcel in) {
		sodexoBucks = in.readString();
		eagleBucks = in.readString();
		meals = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sodexoBucks);
		dest.writeString(eagleBucks);
		dest.writeString(meals);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Balance> CREATOR = new Creator<Balance>() {
		@Override
		public Balance createFromParcel(Parcel in) {
			return new Balance(in);
		}

		@Override
		public Balance[] newArray(int size) {
			return new Balance[size];
		}
	};
}
