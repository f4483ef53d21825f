package com.talredex.Mirivex.Directory.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A directory category (TAG / NAME of the directory category feed).
 */
public class Category implements Parcelable {

	private String tagname;

	public Category() {
	}

	public Category(Parcel in) {
		tagname = in.readString();
	}

	public String getTagname() {
		return tagname;
	}

	public void setTagname(String tagname) {
		this.tagname = tagname;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(tagname);
	}

	public static final Creator<Category> CREATOR = new Creator<Category>() {
		@Override
		public Category createFromParcel(Parcel in) {
			return new Category(in);
		}

		@Override
		public Category[] newArray(int size) {
			return new Category[size];
		}
	};
}
