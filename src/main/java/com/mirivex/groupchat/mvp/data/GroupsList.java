/*
 * Bundles a list of Members, one separate Members entry, and the values rc and rm into one
 * Parcelable that CREATOR rebuilds from a Parcel. The accessors expose the single entry as
 * GroupDetail and the list as groups.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GroupsList implements Parcelable {

    private List<Members> groups;
    private int rc;
    private String rm;
    private Members groupdetails;

    public static final Parcelable.Creator<GroupsList> CREATOR = new Parcelable.Creator<GroupsList>() {
        @Override
        public GroupsList createFromParcel(Parcel source) {
            return new GroupsList(source);
        }

        @Override
        public GroupsList[] newArray(int size) {
            return new GroupsList[size];
        }
    };

    public GroupsList(){

    }

    /**
     * Reads rc, then rm, then groupdetails, then groups, matching the order in writeToParcel.
     */
    public GroupsList(Parcel source){

        this.rc = source.readInt();
        this.rm = source.readString();
        // Uses GroupMember's class loader to resolve the class name stored in the Parcel. A null
        // written by writeParcelable reads back as null.
        this.groupdetails = source.readParcelable(GroupMember.class.getClassLoader());
        // Returns a new ArrayList, or null if writeList was given null. Each element is read back
        // through readValue.
        this.groups = source.readArrayList(Members.class.getClassLoader());

    }

    /**
     * Writes the same four items in the same order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(rc);
        dest.writeString(rm);
        dest.writeParcelable(groupdetails, flags);
        // writeList writes each element with writeValue, so every Members entry must be a type
        // Parcel can write, such as a Parcelable. Otherwise the write throws at runtime.
        dest.writeList(groups);
    }

    public Members getGroupDetail() {
        return groupdetails;
    }

    public void setGroupDetail(Members members) {
        this.groupdetails = members;
    }

    public List<Members> getGroups() {
        return groups;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list show up here.
     */
    public void setGroups(List<Members> groups) {
        this.groups = groups;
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

    @Override
    public int describeContents() {
        return 0;
    }
}
