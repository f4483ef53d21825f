/*
 * Carries a yes-count, its label and the list of UserInfo entries behind it, and parcels all three
 * so the object can pass between Android components.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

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
     * Reads the count, the label, then the users, in writeToParcel's order.
     */
    public YesData(Parcel source) {
        YesCount = source.readString();
        YesLable = source.readString();
        // readArrayList needs UserInfo's class loader to rebuild each element; if writeToParcel
        // wrote a null list, this yields null rather than an empty list.
        userinfo = source.readArrayList(UserInfo.class.getClassLoader());
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(YesCount);
        dest.writeString(YesLable);
        // writeList writes each element by its runtime type, so UserInfo must be a type Parcel can
        // write, such as a Parcelable.
        dest.writeList(userinfo);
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
