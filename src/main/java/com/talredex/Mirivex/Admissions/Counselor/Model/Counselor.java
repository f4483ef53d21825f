package com.talredex.Mirivex.Admissions.Counselor.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One admission counselor of the counselor feed. Text fields default to "" so callers can use
 * them without null checks.
 */
public class Counselor implements Parcelable {

	private String iServGUID = "";
	private String fullName = "";
	private String title = "";
	private String email = "";
	private String phone = "";
	private String website = "";
	private String bio = "";
	private String region = "";
	private String imgThumbnail = "";
	private String imgLarge = "";

	public Counselor() {
	}

	public String getIServGUID() {
		return iServGUID;
	}

	public void setIServGUID(String iServGUID) {
		this.iServGUID = iServGUID.trim();
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName.trim();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title.trim();
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email.trim();
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone.trim();
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website.trim();
	}

	public String getBio() {
		return bio;
	}

	public void setBio(String bio) {
		this.bio = bio.trim();
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region.trim();
	}

	public String getImgThumbnail() {
		return imgThumbnail;
	}

	public void setImgThumbnail(String imgThumbnail) {
		this.imgThumbnail = imgThumbnail.trim();
	}

	/**
	 * The large photo, or the thumbnail when the feed gives none.
	 */
	public String getImgLarge() {
		return imgLarge.length() > 0 ? imgLarge : imgThumbnail;
	}

	public void setImgLarge(String imgLarge) {
		this.imgLarge = imgLarge.trim();
	}

	protected Counselor(Parcel in) {
		iServGUID = in.readString();
		fullName = in.readString();
		title = in.readString();
		email = in.readString();
		phone = in.readString();
		website = in.readString();
		bio = in.readString();
		region = in.readString();
		imgThumbnail = in.readString();
		imgLarge = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(iServGUID);
		dest.writeString(fullName);
		dest.writeString(title);
		dest.writeString(email);
		dest.writeString(phone);
		dest.writeString(website);
		dest.writeString(bio);
		dest.writeString(region);
		dest.writeString(imgThumbnail);
		dest.writeString(imgLarge);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Counselor> CREATOR = new Creator<Counselor>() {
		@Override
		public Counselor createFromParcel(Parcel in) {
			return new Counselor(in);
		}

		@Override
		public Counselor[] newArray(int size) {
			return new Counselor[size];
		}
	};
}
