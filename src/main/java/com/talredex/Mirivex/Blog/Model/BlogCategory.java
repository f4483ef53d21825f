package com.talredex.Mirivex.Blog.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Category that can be passed in a Parcel. writeToParcel and the Parcel constructor must keep the
 * same field order.
 */
public class BlogCategory implements Parcelable{
	private String name;
	private String id;
	private String schoolid;
	private int inActive;

	public BlogCategory() {

	}

	/**
	 * Reads name, id, schoolid and inActive in the order writeToParcel writes them. Reordering
	 * either side mixes up the fields.
	 */
	public BlogCategory(Parcel in) {
		this.setName(in.readString());
		this.setId(in.readString());
		this.setSchoolid(in.readString());
		this.setInActive(in.readInt());
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the schoolid
	 */
	public String getSchoolid() {
		return schoolid;
	}

	/**
	 * @param schoolid
	 *            the schoolid to set
	 */
	public void setSchoolid(String schoolid) {
		this.schoolid = schoolid;
	}

	/**
	 * @param inActive
	 *            the inActive to set
	 */
	public void setInActive(int inActive) {
		this.inActive = inActive;
	}

	/**
	 * @return the inActive
	 */
	public int getInActive() {
		return inActive;
	}
	
	/**
	 * No file descriptors are written, so 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(id);
		dest.writeString(schoolid);
		dest.writeInt(getInActive());
	}

	/**
	 * Parcelable requires this CREATOR to rebuild instances and arrays.
	 */
	public static final Parcelable.Creator<BlogCategory> CREATOR = new Parcelable.Creator<BlogCategory>() {

		@Override
		public BlogCategory[] newArray(int size) {
			return new BlogCategory[size];
		}

		@Override
		public BlogCategory createFromParcel(Parcel source) {
			return new BlogCategory(source);
		}
	};
	
}
