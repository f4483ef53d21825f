package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place found by geocoding a name: its address text and coordinates. The address service
 * returns a list of these in its result Bundle.
 */
public class GeoLocations implements Parcelable {

    public static final Parcelable.Creator<GeoLocations> CREATOR = new Parcelable.Creator<GeoLocations>() {
        @Override
        public GeoLocations createFromParcel(Parcel in) {
            return new GeoLocations(in);
        }

        @Override
        public GeoLocations[] newArray(int size) {
            return new GeoLocations[size];
        }
    };
    private String address;
    private double latitude;
    private double longitude;

    public GeoLocations() {
    }

    public GeoLocations(String address, double latitude, double longitude) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    protected GeoLocations(Parcel in) {
        address = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
