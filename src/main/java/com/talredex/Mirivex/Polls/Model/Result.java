package com.talredex.Mirivex.Polls.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The vote count of one option of a poll; the id is the id of that option.
 */
public class Result implements Parcelable {
    private String id;
    private int voteCount;

    public Result() {
    }

    public Result(Parcel in) {
        setId(in.readString());
        setVoteCount(in.readInt());
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public int getVoteCount() {
        return voteCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getId());
        dest.writeInt(getVoteCount());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Result> CREATOR = new Creator<Result>() {
        @Override
        public Result createFromParcel(Parcel source) {
            return new Result(source);
        }

        @Override
        public Result[] newArray(int size) {
            return new Result[size];
        }
    };
}
