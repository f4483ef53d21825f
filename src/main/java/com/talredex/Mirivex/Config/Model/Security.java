/*
 * Groups a config's security settings: four lists of parameter strings (group submit, private,
 * protected request, protected submit) plus links and request/response strings for those flows and
 * a help link. It travels inside Config as a nested Parcelable. writeToParcel writes the four
 * lists first and then seven strings, and the Security(Parcel) constructor reads them back in that
 * same order.
 */
package com.talredex.Mirivex.Config.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Security implements Parcelable {
	/**
	 * The lists start empty rather than null, so getters on a new object return empty lists and
	 * the parcel constructor has lists to fill.
	 */
	private List<String> groupsubmitParams = new ArrayList<String>();
	private List<String> privateParams = new ArrayList<String>();
	private List<String> protectedReqParams = new ArrayList<String>();
	private List<String> protectedSubParams = new ArrayList<String>();

	public Security() {
	}

	/**
	 * Returns the live list, so edits made through it change this object.
	 */
	public List<String> getGroupsubmitParams() {
		return groupsubmitParams;
	}

	/**
	 * Stores the given list itself, not a copy.
	 */
	public void setGroupsubmitParams(List<String> groupsubmitParams) {
		this.groupsubmitParams = groupsubmitParams;
	}

	private String groupSubmitLink;

	public String getGroupSubmitLink() {
		return this.groupSubmitLink;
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

	private String privateSubmitLink;

	/**
	 * These accessors read and write the privateSubmitLink field.
	 */
	public String getPrivateLink() {
		return this.privateSubmitLink;
	}

	public void setPrivateLink(String value) {
	 this.privateSubmitLink = value;
	 }

	private String protectedReqLink;

	public String getProtectedReqLink() {
		return protectedReqLink;
	}

	public void setProtectedReqLink(String protectedReqLink) {
		this.protectedReqLink = protectedReqLink;
	}

	private String protectedSubmitLink;

	public String getProtectedSubmitLink() {
		return protectedSubmitLink;
	}

	public void setProtectedSubmitLink(String protectedSubmitLink) {
		this.protectedSubmitLink = protectedSubmitLink;
	}

	private String protectedReqStr;

	public String getProtectedReqStr() {
		return protectedReqStr;
	}

	public void setProtectedReqStr(String protectedReqStr) {
		this.protectedReqStr = protectedReqStr;
	}

	private String protectedResponseStr;

	public String getProtectedResponseStr() {
		return protectedResponseStr;
	}

	public void setProtectedResponseStr(String protectedResponseStr) {
		this.protectedResponseStr = protectedResponseStr;
	}

	private String privateHelpLink;

	public String getPrivateHelpLink() {
		return privateHelpLink;
	}

	public void setPrivateHelpLink(String privateHelpLink) {
		this.privateHelpLink = privateHelpLink;
	}

	/**
	 * readStringList fills the lists made by the field initializers, which run before this body.
	 * The strings after them must follow the writer's order.
	 */
	public Security(Parcel in) {
		in.readStringList(groupsubmitParams);
		in.readStringList(privateParams);
		in.readStringList(protectedReqParams);
		in.readStringList(protectedSubParams);

		// The strings come back in the written order: private link first, help link last.
		setPrivateLink(in.readString());
		setProtectedReqLink(in.readString());
		setProtectedSubmitLink(in.readString());
		setProtectedReqStr(in.readString());
		setProtectedResponseStr(in.readString());
		setGroupSubmitLink(in.readString());
		setPrivateHelpLink(in.readString());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the lists before the strings, matching the constructor's reads. The flags argument is
	 * not used.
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

	/**
	 * Config's readParcelable call finds this creator through the class name written by
	 * writeParcelable.
	 */
	public static final Parcelable.Creator<Security> CREATOR = new Parcelable.Creator<Security>() {

		@Override
		public Security createFromParcel(Parcel source) {
			return new Security(source);
		}

		@Override
		public Security[] newArray(int size) {
			return new Security[size];
		}

	};
}
