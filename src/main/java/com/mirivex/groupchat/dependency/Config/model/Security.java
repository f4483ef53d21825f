/*
 * Groups a Config's security settings: four string lists of parameters and seven link or text
 * strings. writeToParcel sends the four lists first and the seven strings after. The Parcel
 * constructor reads them back in that same order. Config writes this object as a nested Parcelable
 * and rebuilds it through CREATOR.
 */
package com.mirivex.groupchat.dependency.Config.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public  class Security implements Parcelable {

	/**
	 * The four lists start empty and non-null so the Parcel constructor can fill them in place
	 * with readStringList. The getters return these live lists, so changes by callers are written
	 * by the next writeToParcel.
	 */
	private List<String> groupsubmitParams = new ArrayList<String>();
	private List<String> privateParams = new ArrayList<String>();
	private List<String> protectedReqParams = new ArrayList<String>();
	private List<String> protectedSubParams = new ArrayList<String>();
	
	private String privateReqLink;
	private String protectedReqLink;
	private String protectedSubmitLink;
	private String privateHelpLink;
	
	private String protectedReqStr;
	private String protectedResponseStr;
	private String groupSubmitLink;

	public Security() {}

	/**
	 * Reads the four lists first, then the strings in the written order. That order differs from
	 * the field declarations: the group submit link comes after the response string, and the help
	 * link comes last.
	 */
	public Security(Parcel in) {

		in.readStringList(groupsubmitParams);
		in.readStringList(privateParams);
		in.readStringList(protectedReqParams);
		in.readStringList(protectedSubParams);

		// setPrivateLink stores into privateReqLink.
		setPrivateLink(in.readString());
		setProtectedReqLink(in.readString());
		setProtectedSubmitLink(in.readString());
		setProtectedReqStr(in.readString());
		setProtectedResponseStr(in.readString());
		setGroupSubmitLink(in.readString());
		setPrivateHelpLink(in.readString());
	}
	 
	public List<String> getGroupsubmitParams() {
		return groupsubmitParams;
	}

	/**
	 * Replaces the list reference, so the caller's list is the one later written to the Parcel.
	 */
	public void setGroupsubmitParams(List<String> groupsubmitParams) {
		this.groupsubmitParams = groupsubmitParams;
	}
	
	public String getGroupSubmitLink() {

		return groupSubmitLink;
	}

	public void setGroupSubmitLink(String groupSubmitLink) {

		this.groupSubmitLink = groupSubmitLink;
	}
    
	public List<String> getPrivateParams() {
		return privateParams;
	}

	public void setPrivateParams(List<String> privateParams) {
		this.privateParams = privateParams;
	}

	public List<String> getProtectedReqParams() {
		return protectedReqParams;
	}

	public void setProtectedReqParams(List<String> protectedReqParams) {
		this.protectedReqParams = protectedReqParams;
	}

	public List<String> getProtectedSubParams() {
		return protectedSubParams;
	}

	public void setProtectedSubParams(List<String> protectedSubParams) {
		this.protectedSubParams = protectedSubParams;
	}

	public String getPrivateLink() {
		return privateReqLink;
	}

	public void setPrivateLink(String value) {
		this.privateReqLink = value;
	}

	public String getProtectedReqLink() {
		return protectedReqLink;
	}

	public void setProtectedReqLink(String protectedReqLink) {
		this.protectedReqLink = protectedReqLink;
	}

	public String getProtectedSubmitLink() {
		return protectedSubmitLink;
	}

	public void setProtectedSubmitLink(String protectedSubmitLink) {
		this.protectedSubmitLink = protectedSubmitLink;
	}

	public String getProtectedReqStr() {
		return protectedReqStr;
	}

	public void setProtectedReqStr(String protectedReqStr) {
		this.protectedReqStr = protectedReqStr;
	}

	public String getProtectedResponseStr() {
		return protectedResponseStr;
	}

	public void setProtectedResponseStr(String protectedResponseStr) {
		this.protectedResponseStr = protectedResponseStr;
	}

	public String getPrivateHelpLink() {

		return privateHelpLink;
	}

	public void setPrivateHelpLink(String privateHelpLink) {

		this.privateHelpLink = privateHelpLink;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	/**
	 * Used when Config's readParcelable rebuilds this object through the Parcel constructor.
	 */
	public static final Parcelable.Creator<Security> CREATOR = new Creator<Security>() {

        @Override
        public Security[] newArray(int size) {

            return new Security[size];
        }

        @Override
        public Security createFromParcel(Parcel source) {

            return new Security(source);
        }
    };
    
	/**
	 * Any change to this order must also be made in the constructor, since Parcel data carries no
	 * field names.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeStringList(getGroupsubmitParams());
		dest.writeStringList(getPrivateParams());
		dest.writeStringList(getProtectedReqParams());
		dest.writeStringList(getProtectedSubParams());

		dest.writeString(getPrivateLink());
		dest.writeString(getProtectedReqLink());
		dest.writeString(getProtectedSubmitLink());
		dest.writeString(getProtectedReqStr());
		dest.writeString(getProtectedResponseStr());
		dest.writeString(getGroupSubmitLink());
		dest.writeString(getPrivateHelpLink());

}

}
