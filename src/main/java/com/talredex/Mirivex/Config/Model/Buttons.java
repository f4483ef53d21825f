package com.talredex.Mirivex.Config.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One bottom bar button from a BUTTON element of the config feed. The type is the action code
 * (an ActivityPicker id, for example 28 for Info or 2006 for share app). It is parcelled
 * positionally, so the Parcel constructor reads in exactly the order writeToParcel writes.
 */
public class Buttons implements Parcelable {

	private String id;
	private String text;
	private String icon;
	private String security;
	private int type;
	private int order;
	private int dupmoduleId;
	private int submoduleId;
	private String link;
	private int autoscroll;
	private long lastUpdated;

	public Buttons() {
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIcon() {
		return icon;
	}

	public void setSecurity(String security) {
		this.security = security;
	}

	public String getSecurity() {
		return security;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getOrder() {
		return order;
	}

	/**
	 * The MODULEID element: the id of the module this button opens, 0 when none.
	 */
	public void setDupmoduleId(int dupmoduleId) {
		this.dupmoduleId = dupmoduleId;
	}

	public int getDupmoduleId() {
		return dupmoduleId;
	}

	public void setSubmoduleId(int submoduleId) {
		this.submoduleId = submoduleId;
	}

	public int getSubmoduleId() {
		return submoduleId;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getLink() {
		return link;
	}

	public void setAutoscroll(int autoscroll) {
		this.autoscroll = autoscroll;
	}

	public int getAutoscroll() {
		return autoscroll;
	}

	public void setLastUpdated(long lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public long getLastUpdated() {
		return lastUpdated;
	}

	public Buttons(Parcel in) {
		id = in.readString();
		text = in.readString();
		icon = in.readString();
		security = in.readString();
		type = in.readInt();
		order = in.readInt();
		dupmoduleId = in.readInt();
		submoduleId = in.readInt();
		link = in.readString();
		autoscroll = in.readInt();
		lastUpdated = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(text);
		dest.writeString(icon);
		dest.writeString(security);
		dest.writeInt(type);
		dest.writeInt(order);
		dest.writeInt(dupmoduleId);
		dest.writeInt(submoduleId);
		dest.writeString(link);
		dest.writeInt(autoscroll);
		dest.writeLong(lastUpdated);
	}

	public static final Parcelable.Creator<Buttons> CREATOR = new Parcelable.Creator<Buttons>() {
		public Buttons createFromParcel(Parcel in) {
			return new Buttons(in);
		}

		public Buttons[] newArray(int size) {
			return new Buttons[size];
		}
	};
}
