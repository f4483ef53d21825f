package com.talredex.Mirivex.Checklist.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A checklist of the checklist feed, or one item of a checklist (items have no items of their own).
 * Name, description and link default to "".
 */
public class CheckList implements Parcelable {

	private String checkListGuid = "";
	private String checkListName = "";
	private String checkListDesc = "";
	private String itemLink = "";
	private boolean checked;
	private ArrayList<CheckList> checkListItems = new ArrayList<CheckList>();

	public CheckList() {
	}

	public String getCheckListGuid() {
		return checkListGuid;
	}

	public void setCheckListGuid(String checkListGuid) {
		this.checkListGuid = checkListGuid;
	}

	public String getCheckListName() {
		return checkListName;
	}

	public void setCheckListName(String checkListName) {
		this.checkListName = checkListName;
	}

	public String getCheckListDesc() {
		return checkListDesc;
	}

	public void setCheckListDesc(String checkListDesc) {
		this.checkListDesc = checkListDesc;
	}

	public String getItemLink() {
		return itemLink;
	}

	public void setItemLink(String itemLink) {
		this.itemLink = itemLink;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean hasItems() {
		return !checkListItems.isEmpty();
	}

	/**
	 * @return the items of this checklist (an ArrayList, never null)
	 */
	public List<CheckList> getCheckListItems() {
		return checkListItems;
	}

	public void addCheckListItem(CheckList item) {
		checkListItems.add(item);
	}

	protected CheckList(Parcel in) {
		checkListGuid = in.readString();
		checkListName = in.readString();
		checkListDesc = in.readString();
		itemLink = in.readString();
		checked = in.readInt() == 1;
		in.readTypedList(checkListItems, CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(checkListGuid);
		dest.writeString(checkListName);
		dest.writeString(checkListDesc);
		dest.writeString(itemLink);
		dest.writeInt(checked ? 1 : 0);
		dest.writeTypedList(checkListItems);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<CheckList> CREATOR = new Creator<CheckList>() {
		@Override
		public CheckList createFromParcel(Parcel in) {
			return new CheckList(in);
		}

		@Override
		public CheckList[] newArray(int size) {
			return new CheckList[size];
		}
	};
}
