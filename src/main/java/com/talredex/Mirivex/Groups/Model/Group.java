package com.talredex.Mirivex.Groups.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One private group from the groups feed, with its members. It travels between the group screens
 * as the "group" extra, so the members list is parcelled with it.
 */
public class Group implements Parcelable {
	private String groupID;
	private String discussionID;
	private String name;
	private String description;
	private String urlToImage;
	private String iservGUID;
	private ArrayList<Member> members = new ArrayList<Member>();

	public Group() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	public Group(Parcel in) {
		groupID = in.readString();
		discussionID = in.readString();
		name = in.readString();
		description = in.readString();
		urlToImage = in.readString();
		iservGUID = in.readString();
		in.readTypedList(members, Member.CREATOR);
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public String getDiscussionID() {
		return discussionID;
	}

	public void setDiscussionID(String discussionID) {
		this.discussionID = discussionID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrlToImage() {
		return urlToImage;
	}

	public void setUrlToImage(String urlToImage) {
		this.urlToImage = urlToImage;
	}

	public String getIservGUID() {
		return iservGUID;
	}

	public void setIservGUID(String iservGUID) {
		this.iservGUID = iservGUID;
	}

	/**
	 * The list is kept, not copied: the parser goes on adding members to it.
	 */
	public void setMembers(ArrayList<Member> members) {
		this.members = members;
	}

	public List<Member> getMembers() {
		return members;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(groupID);
		dest.writeString(discussionID);
		dest.writeString(name);
		dest.writeString(description);
		dest.writeString(urlToImage);
		dest.writeString(iservGUID);
		dest.writeTypedList(members);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Group> CREATOR = new Creator<Group>() {
		@Override
		public Group createFromParcel(Parcel source) {
			return new Group(source);
		}

		@Override
		public Group[] newArray(int size) {
			return new Group[size];
		}
	};
}
