package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A Parcelable whose parcel layout is two strings, the count first and the label second, then the
 * list of users.
 */
public class UnknownData implements Parcelable {


    private String UnknownCount;
    private String UnknownLable;
    private List<UserInfo> userinfo;

    public UnknownData() {
    }

    /**
     * Reads UnknownCount, UnknownLable and the users, the same order writeToParcel uses. Swapping
     * either side exchanges the two values.
     */
    public UnknownData(Parcel source) {
        this.UnknownCount =source.readString();
        this.UnknownLable =source.readString();
        this.userinfo = source.readArrayList(UserInfo.class.getClassLoader());

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.UnknownCount);
        dest.writeString(this.UnknownLable);
        dest.writeList(this.userinfo);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UnknownData> CREATOR = new Parcelable.Creator<UnknownData>() {

        @Override
        public UnknownData createFromParcel(Parcel source) {
            return new UnknownData(source);
        }

        @Override
        public UnknownData[] newArray(int size) {
            return new UnknownData[size];
        }
    };

    public String getUnknownCount() {
        return UnknownCount;
    }

    public void setUnknownCount(String unknownCount) {
        UnknownCount = unknownCount;
    }

    public String getUnknownLable() {
        return UnknownLable;
    }

    public void setUnknownLable(String unknownLable) {
        UnknownLable = unknownLable;
    }

    public List<UserInfo> getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(List<UserInfo> userinfo) {
        this.userinfo = userinfo;
    }
}
