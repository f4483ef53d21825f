package com.talredex.Mirivex.Weather.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Current conditions of one weather station (STATION of the current weather feed). The sky image
 * is the numeric sky code (65-116); Image1x is the URL of its icon.
 */
public class Station implements Parcelable {
    private String city = "";
    private String temperature = "";
    private String relativeHumidity = "";
    private String dewpoint = "";
    private String windSpeed = "";
    private String skyImage = "";
    private String image1x = "";
    private String heatIndex = "";
    private String windChill = "";

    public Station() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public Station(Parcel in) {
        city = in.readString();
        temperature = in.readString();
        relativeHumidity = in.readString();
        dewpoint = in.readString();
        windSpeed = in.readString();
        skyImage = in.readString();
        image1x = in.readString();
        heatIndex = in.readString();
        windChill = in.readString();
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getRelativeHumidity() {
        return relativeHumidity;
    }

    public void setRelativeHumidity(String relativeHumidity) {
        this.relativeHumidity = relativeHumidity;
    }

    public String getDewpoint() {
        return dewpoint;
    }

    public void setDewpoint(String dewpoint) {
        this.dewpoint = dewpoint;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(String windSpeed) {
        this.windSpeed = windSpeed;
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

    public String getHeatIndex() {
        return heatIndex;
    }

    public void setHeatIndex(String heatIndex) {
        this.heatIndex = heatIndex;
    }

    public String getWindChill() {
        return windChill;
    }

    public void setWindChill(String windChill) {
        this.windChill = windChill;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(city);
        dest.writeString(temperature);
        dest.writeString(relativeHumidity);
        dest.writeString(dewpoint);
        dest.writeString(windSpeed);
        dest.writeString(skyImage);
        dest.writeString(image1x);
        dest.writeString(heatIndex);
        dest.writeString(windChill);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Station> CREATOR = new Creator<Station>() {
        @Override
        public Station createFromParcel(Parcel source) {
            return new Station(source);
        }

        @Override
        public Station[] newArray(int size) {
            return new Station[size];
        }
    };
}
