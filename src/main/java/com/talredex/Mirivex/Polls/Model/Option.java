package com.talredex.Mirivex.Polls.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One answer option of a poll question: its id (as sent back with a vote, 1-based) and its text.
 */
public class Option implements Parcelable {
    private String id;
    private String value;

    public Option() {
    }

    public Option(Parcel in) {
        setId(in.readString());
        setValue(in.readString());
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getId());
        dest.writeString(getValue());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Option> CREATOR = new Creator<Option>() {
        @Override
        public Option createFromParcel(Parcel source) {
            return new Option(source);
        }

        @Override
        public Option[] newArray(int size) {
            return new Option[size];
        }
    };
}
