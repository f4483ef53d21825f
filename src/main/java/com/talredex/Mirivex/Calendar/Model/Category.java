package com.talredex.Mirivex.Calendar.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An event category: id and name, the number of events (COUNT), and for district apps the school
 * and whether the user turned it off (inActive 1). selected marks rows picked for a subscription
 * and is not parcelled.
 */
public class Category implements Parcelable {

	private String id;
	private String name;
	private int count;
	private String schoolid;
	private int inActive;
	private transient boolean selected;

	public Category() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	public Category(Parcel in) {
		id = in.readString();
		name = in.readString();
		count = in.readInt();
		schoolid = in.readString();
		inActive = in.readInt();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getSchoolid() {
		return schoolid;
	}

	public void setSchoolid(String schoolid) {
		this.schoolid = schoolid;
	}

	public int getInActive() {
		return inActive;
	}

	public void setInActive(int inActive) {
		this.inActive = inActive;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeInt(count);
		dest.writeString(schoolid);
		dest.writeInt(inActive);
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
