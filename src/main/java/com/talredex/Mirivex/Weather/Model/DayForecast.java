package com.talredex.Mirivex.Weather.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Forecast of one day for one station. The date is yyyyMMdd; temperatures come in Fahrenheit
 * (maxTemp, minTemp) and Celsius (maxTempC, minTempC); precipitation is a percentage or "*".
 */
public class DayForecast implements Parcelable {
    private String date = "";
    private String dayOfWeek = "";
    private String maxTemp = "";
    private String minTemp = "";
    private String maxTempC = "";
    private String minTempC = "";
    private String precipitation = "";
    private String skyImage = "";
    private String image1x = "";
    private String sunRise = "";
    private String sunSet = "";

    public DayForecast() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public DayForecast(Parcel in) {
        date = in.readString();
        dayOfWeek = in.readString();
        maxTemp = in.readString();
        minTemp = in.readString();
        maxTempC = in.readString();
        minTempC = in.readString();
        precipitation = in.readString();
        skyImage = in.readString();
        image1x = in.readString();
        sunRise = in.readString();
        sunSet = in.readString();
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public String getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(String maxTemp) {
        this.maxTemp = maxTemp;
    }

    public String getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(String minTemp) {
        this.minTemp = minTemp;
    }

    public String getMaxTempC() {
        return maxTempC;
    }

    public void setMaxTempC(String maxTempC) {
        this.maxTempC = maxTempC;
    }

    public String getMinTempC() {
        return minTempC;
    }

    public void setMinTempC(String minTempC) {
        this.minTempC = minTempC;
    }

    public String getPrecipitation() {
        return precipitation;
    }

    public void setPrecipitation(String precipitation) {
        this.precipitation = precipitation;
    }

    public String getSkyImage() {
        return skyImage;
    }

    public void setSkyImage(String skyImage) {
        this.skyImage = skyImage;
    }

    public String getImage1x() {
        return image1x;
    }

    public void setImage1x(String image1x) {
        this.image1x = image1x;
    }

    public String getSunRise() {
        return sunRise;
    }

    public void setSunRise(String sunRise) {
        this.sunRise = sunRise;
    }

    public String getSunSet() {
        return sunSet;
    }

    public void setSunSet(String sunSet) {
        this.sunSet = sunSet;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(dayOfWeek);
        dest.writeString(maxTemp);
        dest.writeString(minTemp);
        dest.writeString(maxTempC);
        dest.writeString(minTempC);
        dest.writeString(precipitation);
        dest.writeString(skyImage);
        dest.writeString(image1x);
        dest.writeString(sunRise);
        dest.writeString(sunSet);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DayForecast> CREATOR = new Creator<DayForecast>() {
        @Override
        public DayForecast createFromParcel(Parcel source) {
            return new DayForecast(source);
        }

        @Override
        public DayForecast[] newArray(int size) {
            return new DayForecast[size];
        }
    };
}
