/*
 * Groups a count, a label and a list of UserInfo entries, and carries them through Parcel by way
 * of CREATOR. The accessors get and replace each of the three directly.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MayBeData implements Parcelable {

    /**
     * The count is a String stored apart from userinfo. Nothing here keeps it equal to
     * userinfo.size(); for example, a list of 3 users can carry the count "5".
     */
    private String MaybeCount;
    private String MaybeLable;
    private List<UserInfo> userinfo;

    public static final Parcelable.Creator<MayBeData> CREATOR = new Parcelable.Creator<MayBeData>() {
        @Override
        public MayBeData createFromParcel(Parcel source) {
            return new MayBeData(source);
        }

        @Override
        public MayBeData[] newArray(int size) {
            return new MayBeData[size];
        }
    };

    public MayBeData(){

    }

    /**
     * Reads the count, the label, then the users. The order must match writeToParcel.
     */
    public MayBeData(Parcel source) {

        this.MaybeCount = source.readString();
        this.MaybeLable = source.readString();
        // Returns a new ArrayList of the written entries, or null if writeList was given null.
        this.userinfo = source.readArrayList(UserInfo.class.getClassLoader());

    }

    /**
     * Writes the count, the label, then the users, mirroring the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(MaybeCount);
        dest.writeString(MaybeLable);
        // Each element is written through writeValue, so every UserInfo must be a type Parcel
        // supports, such as a Parcelable. Otherwise the write throws at runtime.
        dest.writeList(userinfo);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMaybeCount() {
        return MaybeCount;
    }

    public void setMaybeCount(String maybeCount) {
        MaybeCount = maybeCount;
    }

    public String getMaybeLable() {
        return MaybeLable;
    }

    public void setMaybeLable(String maybeLable) {
        MaybeLable = maybeLable;
    }

    public List<UserInfo> getUserinfo() {
        return userinfo;
    }

    /**
     * Stores the caller's list reference rather than a copy.
     */
    public void setUserinfo(List<UserInfo> userinfo) {
        this.userinfo = userinfo;
    }
}
