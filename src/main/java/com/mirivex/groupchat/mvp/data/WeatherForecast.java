/*
 * Holds one day's forecast as strings and moves it between Android components through a Parcel.
 * The Parcel constructor and writeToParcel handle the same eleven fields in the same fixed order,
 * and CREATOR lets the framework call that constructor when unparcelling. The no-arg constructor
 * plus the setters serve code that fills an object by hand. Every field is a String, so
 * temperatures and other values arrive already formatted and nothing is parsed here.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

public class WeatherForecast implements Parcelable {


    private String day;
    private String date;
    private String keyIcon;
    private String keyTempLow;
    private String keyTempHigh;
    private String precipString;
    private String SkyString;

    private String Image1x;
    private String Image2x;

    /**
     * keyTempLowC and keyTempHighC are declared apart from keyTempLow and keyTempHigh, but in the
     * Parcel each sits straight after its counterpart: low, lowC, high, highC.
     */
    private String keyTempLowC;

    private String keyTempHighC;

    public WeatherForecast(){

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; parcelled strings carry no
     * names, so swapping two reads here without swapping the matching writes silently puts the
     * keyTempLowC value into keyTempLow.
     */
    public WeatherForecast(Parcel source) {
        day = source.readString();
        date = source.readString();
        keyIcon = source.readString();
        keyTempLow = source.readString();
        keyTempLowC = source.readString();
        keyTempHigh = source.readString();
        keyTempHighC = source.readString();
        precipString = source.readString();
        SkyString = source.readString();
        Image1x = source.readString();
        Image2x = source.readString();
    }

    /**
     * The framework uses this to rebuild single instances and arrays when a WeatherForecast is
     * read back from a Parcel or Bundle.
     */
    public static Parcelable.Creator<WeatherForecast> CREATOR = new Parcelable.Creator<WeatherForecast>() {

        public WeatherForecast createFromParcel(Parcel source) {
            return new WeatherForecast(source);
        }

        public WeatherForecast[] newArray(int size) {
            return new WeatherForecast[size];
        }

    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(day);
        dest.writeString(date
        );
        dest.writeString(keyIcon);
        dest.writeString(keyTempLow);
        dest.writeString(keyTempLowC);
        dest.writeString(keyTempHigh);
        dest.writeString(keyTempHighC);
        dest.writeString(precipString);
        dest.writeString(SkyString);
        dest.writeString(Image1x);
        dest.writeString(Image2x);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getKeyIcon() {
        return keyIcon;
    }

    public void setKeyIcon(String keyIcon) {
        this.keyIcon = keyIcon;
    }

    public String getKeyTempLow() {
        return keyTempLow;
    }

    public void setKeyTempLow(String keyTempLow) {
        this.keyTempLow = keyTempLow;
    }

    public String getKeyTempHigh() {
        return keyTempHigh;
    }

    public String getKeyTempLowC() {
        return keyTempLowC;
    }

    public void setKeyTempLowC(String keyTempLowC) {
        this.keyTempLowC = keyTempLowC;
    }

    public String getKeyTempHighC() {
        return keyTempHighC;
    }

    public void setKeyTempHighC(String keyTempHighC) {
        this.keyTempHighC = keyTempHighC;
    }

    public void setKeyTempHigh(String keyTempHigh) {
        this.keyTempHigh = keyTempHigh;
    }

    public String getPrecipString() {
        return precipString;
    }

    public void setPrecipString(String precipString) {
        this.precipString = precipString;
    }

    public String getSkyString() {
        return SkyString;
    }

    public void setSkyString(String skyString) {
        SkyString = skyString;
    }

    public String getImage1x() {
        return Image1x;
    }

    public void setImage1x(String image1x) {
        Image1x = image1x;
    }

    public String getImage2x() {
        return Image2x;
    }

    public void setImage2x(String image2x) {
        Image2x = image2x;
    }
}
