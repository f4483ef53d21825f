/*
 * Bundles a list of Members with a code rc, a text rm, four counts and a long server_timestamp,
 * and lets the whole bundle pass between Android components as a Parcel. The Parcel constructor
 * and writeToParcel share one order. The list is parcelled element by element through each Members
 * object's own writeToParcel and CREATOR.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MembersList implements Parcelable{
    public static final Creator<MembersList> CREATOR = new Creator<MembersList>() {
        @Override
        public MembersList createFromParcel(Parcel source) {
            return new MembersList(source);
        }

        @Override
        public MembersList[] newArray(int size) {
            return new MembersList[size];
        }
    };
    private int rc;
    private String rm;
    private int EventsCount;
    private int PhotosCount;
    private int MembersCount;
    private int MessagesCount;
    private long server_timestamp;
    /**
     * Stays null unless it is set or read from a parcel. getMembers returns this same list object.
     */
    private List<Members> members;

    public MembersList() {
    }

    /**
     * Reads the same eight values writeToParcel writes, in the same order: int, string, four ints,
     * the members list, then the long.
     */
    public MembersList(Parcel in) {
        rc=in.readInt();
        rm=in.readString();
        EventsCount=in.readInt();
        PhotosCount=in.readInt();
        MembersCount=in.readInt();
        MessagesCount=in.readInt();
        // readArrayList returns an untyped ArrayList and uses the Members class loader so each
        // element's CREATOR can be found. A list that was written as null reads back as null.
        members=in.readArrayList(Members.class.getClassLoader());
        server_timestamp=in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rc);
        dest.writeString(rm);
        dest.writeInt(EventsCount);
        dest.writeInt(PhotosCount);
        dest.writeInt(MembersCount);
        dest.writeInt(MessagesCount);
        // writeList writes the size, or -1 for a null list, then each element through writeValue.
        // For a Members element, writeValue stores its class name and then calls its
        // writeToParcel.
        dest.writeList(members);
        // The timestamp comes after the list, so the reader must consume the whole list before
        // calling readLong.
        dest.writeLong(server_timestamp);
    }

    public List<Members> getMembers() {
        return members;
    }

    public void setMembers(List<Members> members) {
        this.members = members;
    }

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getRm() {
        return rm;
    }

    public void setRm(String rm) {
        this.rm = rm;
    }

    public int getEventsCount() {
        return EventsCount;
    }

    public void setEventsCount(int eventsCount) {
        EventsCount = eventsCount;
    }

    public int getPhotosCount() {
        return PhotosCount;
    }

    public void setPhotosCount(int photosCount) {
        PhotosCount = photosCount;
    }

    public int getMembersCount() {
        return MembersCount;
    }

    public void setMembersCount(int membersCount) {
        MembersCount = membersCount;
    }

    public int getMessagesCount() {
        return MessagesCount;
    }

    public void setMessagesCount(int messagesCount) {
        MessagesCount = messagesCount;
    }

    public long getServer_timestamp() {
        return server_timestamp;
    }

    public void setServer_timestamp(long server_timestamp) {
        this.server_timestamp = server_timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
