/*
 * Holds one poll's question text, publication date, GUID string and its lists of options and
 * results, and lets Android pass it between components as a Parcel. The Parcel constructor reads
 * values in exactly the order writeToParcel writes them: three strings, then the options list,
 * then the results list. Changing the order on one side but not the other would misread the data.
 * CREATOR rebuilds instances from a Parcel through that constructor.
 */
package com.talredex.Mirivex.Polls.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Poll implements Parcelable {
    private String text;
    private String pubDate;
    private String iServGUID;

    /**
     * Both lists start empty so that insertOption and readTypedList have a list to fill;
     * setOptions and setResults store the given list itself in place of this one.
     */
    private ArrayList<Option> options = new ArrayList<Option>();
    private ArrayList<Result> results = new ArrayList<Result>();

    public Poll() {
    }

    public Poll(Parcel in) {
        setText(in.readString());
        setPubDate(in.readString());
        setiServGUID(in.readString());

        // readTypedList fills the existing list, which is why the field initializers must already
        // have created it.
        in.readTypedList(options, Option.CREATOR);
        in.readTypedList(results, Result.CREATOR);
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setiServGUID(String guid) {
        this.iServGUID = guid;
    }

    public String getiServGUID() {
        return iServGUID;
    }

    public void setOptions(ArrayList<Option> options) {
        this.options = options;
    }

    public void insertOption(Option option) {
        options.add(option);
    }

    public ArrayList<Option> getOptions() {
        return options;
    }

    public void setResults(ArrayList<Result> results) {
        this.results = results;
    }

    public ArrayList<Result> getResults() {
        return results;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getText());
        dest.writeString(getPubDate());
        dest.writeString(getiServGUID());

        dest.writeTypedList(getOptions());
        dest.writeTypedList(getResults());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Poll> CREATOR = new Creator<Poll>() {
        @Override
        public Poll createFromParcel(Parcel source) {
            return new Poll(source);
        }

        @Override
        public Poll[] newArray(int size) {
            return new Poll[size];
        }
    };
}
