package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The leader of a group as carried in GroupMember ("LeaderInfo"). JSON keys are the field names.
 */
public class LeaderInfo implements Parcelable {

    public static final Parcelable.Creator<LeaderInfo> CREATOR = new Parcelable.Creator<LeaderInfo>() {
        @Override
        public LeaderInfo createFromParcel(Parcel in) {
            return new LeaderInfo(in);
        }

        @Override
        public LeaderInfo[] newArray(int size) {
            return new LeaderInfo[size];
        }
    };
    private String UserId;
    private String FirstName;
    private String LastName;

    public LeaderInfo() {
    }

    protected LeaderInfo(Parcel in) {
        UserId = in.readString();
        FirstName = in.readString();
        LastName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(UserId);
        dest.writeString(FirstName);
        dest.writeString(LastName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUserId() {
        return UserId;
    }

    public String getFirstName() {
        return FirstName;
    }

    public String getLastName() {
        return LastName;
    }
}
