package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Parcelable holder for a count, a label and a list of users.
 */
public class YesData implements Parcelable {

    private String YesCount;
    private String YesLable;
    private List<UserInfo> userinfo;
    public static final Parcelable.Creator<YesData> CREATOR = new Parcelable.Creator<YesData>() {

        public YesData createFromParcel(Parcel source) {
            return new YesData(source);
        }

        public YesData[] newArray(int size) {
            return new YesData[size];
        }

    };

    public YesData() {

    }

    /**
     * Only the count and label are read back. userinfo is not part of the parcel, so it is null
     * after a round-trip.
     */
    public YesData(Parcel source) {
        YesCount = source.readString();
        YesLable = source.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(YesCount);
        dest.writeString(YesLable);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public String getYesCount() {
        return YesCount;
    }

    public void setYesCount(String yesCount) {
        YesCount = yesCount;
    }

    public String getYesLable() {
        return YesLable;
    }

    public void setYesLable(String yesLable) {
        YesLable = yesLable;
    }

    public List<UserInfo> getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(List<UserInfo> userinfo) {
        this.userinfo = userinfo;
    }
}
