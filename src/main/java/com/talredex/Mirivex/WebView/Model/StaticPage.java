/*
 * Holds six strings describing a static page and carries them across an Android Parcel. The Parcel
 * constructor reads the fields in the same order that writeToParcel writes them: title, module
 * name, page type, text, instance ID, then static page ID. The two must change together, since
 * CREATOR rebuilds every instance through that constructor.
 */
package com.talredex.Mirivex.WebView.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Modal class to hold the static page info.
 */
public class StaticPage implements Parcelable{
	private String title;
	private String moduleName;
	private String pageType;
	private String text;
	private String instanceID;
	private String staticPageID;

	public StaticPage () {}

	/**
	 * The reads must match writeToParcel field for field. Every field is a string, so a reordering
	 * would not fail; it would silently put values into the wrong fields.
	 */
	public StaticPage(Parcel pc)
	{
		setTitle(pc.readString());
		setModuleName(pc.readString());
		setPageType(pc.readString());
		setText(pc.readString());
		setInstanceID(pc.readString());
		setStaticPageID(pc.readString());
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setPageType(String pageType) {
		this.pageType = pageType;
	}

	public String getPageType() {
		return pageType;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setInstanceID(String instanceID) {
		this.instanceID = instanceID;
	}

	public String getInstanceID() {
		return instanceID;
	}

	public void setStaticPageID(String staticPageID) {
		this.staticPageID = staticPageID;
	}

	public String getStaticPageID() {
		return staticPageID;
	}

	/**
	 * Android finds this factory through the public static field named CREATOR, so the field's
	 * name and modifiers cannot change.
	 */
	public static final Parcelable.Creator<StaticPage> CREATOR = new Parcelable.Creator<StaticPage>()
	{

		@Override
		public StaticPage createFromParcel(Parcel source)
		{
			return new StaticPage(source);
		}

		@Override
		public StaticPage[] newArray(int size)
		{
			return new StaticPage[size];
		}

	};

	@Override
	public int describeContents()
	{
		// Returns 0 because only strings are written and no file descriptors are included.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Parcel.writeString accepts null, so an unset field comes back as null from readString in
		// the Parcel constructor.
		dest.writeString(getTitle());
		dest.writeString(getModuleName());
		dest.writeString(getPageType());
		dest.writeString(getText());
		dest.writeString(getInstanceID());
		dest.writeString(getStaticPageID());
	}
}
