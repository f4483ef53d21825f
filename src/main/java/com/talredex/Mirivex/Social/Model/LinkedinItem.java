/*
 * Carries the seven string fields of one LinkedIn entry (group id, company name and id, and join,
 * company, job and classmates links) across Android parcels. writeToParcel writes the fields in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order, so the two sides must change together.
 */
package com.talredex.Mirivex.Social.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class LinkedinItem implements Parcelable {

	private String linkedInGroupId;
	private String linkedInCmpName;
	private String linkedInCmpId;
	private String joinLink;
	private String companyLink;
	private String jobLink;
	private String classmatesLink;

	public LinkedinItem() {
		super();
	}

	/**
	 * Reads the strings in exactly the order writeToParcel writes them. A field added to one side
	 * but not the other shifts every later value into the wrong field.
	 */
	public LinkedinItem(Parcel in) {
		super();
		this.setLinkedInGroupId(in.readString());
		this.setLinkedInCmpName(in.readString());
		this.setLinkedInCmpId(in.readString());
		this.setJoinLink(in.readString());
		this.setCompanyLink(in.readString());
		this.setJobLink(in.readString());
		this.setClassmatesLink(in.readString());
	}

	public String getLinkedInGroupId() {
		return linkedInGroupId;
	}

	public void setLinkedInGroupId(String linkedInGroupId) {
		this.linkedInGroupId = linkedInGroupId;
	}

	public String getLinkedInCmpName() {
		return linkedInCmpName;
	}

	public void setLinkedInCmpName(String linkedInCmpName) {
		this.linkedInCmpName = linkedInCmpName;
	}

	public String getLinkedInCmpId() {
		return linkedInCmpId;
	}

	public void setLinkedInCmpId(String linkedInCmpId) {
		this.linkedInCmpId = linkedInCmpId;
	}

	public String getJoinLink() {
		return joinLink;
	}

	public void setJoinLink(String joinLink) {
		this.joinLink = joinLink;
	}

	public String getCompanyLink() {
		return companyLink;
	}

	public void setCompanyLink(String companyLink) {
		this.companyLink = companyLink;
	}

	public String getJobLink() {
		return jobLink;
	}

	public void setJobLink(String jobLink) {
		this.jobLink = jobLink;
	}

	public String getClassmatesLink() {
		return classmatesLink;
	}

	public void setClassmatesLink(String classmatesLink) {
		this.classmatesLink = classmatesLink;
	}

	/**
	 * Android needs this static CREATOR to rebuild items from a parcel, for example when a
	 * SocialFeedData reads its typed LinkedIn list.
	 */
	public static final Parcelable.Creator<LinkedinItem> CREATOR = new Parcelable.Creator<LinkedinItem>() {
		@Override
		public LinkedinItem[] newArray(int size) {
			return new LinkedinItem[size];
		}

		@Override
		public LinkedinItem createFromParcel(Parcel source) {
			return new LinkedinItem(source);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null field is written as a null string, and readString in the constructor returns null
		// for it, so unset links survive the round trip.
		dest.writeString(getLinkedInGroupId());
		dest.writeString(getLinkedInCmpName());
		dest.writeString(getLinkedInCmpId());
		dest.writeString(getJoinLink());
		dest.writeString(getCompanyLink());
		dest.writeString(getJobLink());
		dest.writeString(getClassmatesLink());
	}

}
