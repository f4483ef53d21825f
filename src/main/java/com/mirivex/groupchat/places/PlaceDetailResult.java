/*
 * Holds a place's two address strings and its Geometry and parcels them, writing the two strings
 * and then the geometry, and reading them back in that same order.
 */
package com.mirivex.groupchat.places;

import android.os.Parcel;
import android.os.Parcelable;

public class PlaceDetailResult implements Parcelable {

    private String adr_address;
    private String formatted_address;
    private Geometry geometry;


    public PlaceDetailResult() {

    }

    protected PlaceDetailResult(Parcel in) {
        adr_address = in.readString();
        formatted_address = in.readString();
        // Geometry's class loader is needed to rebuild the nested object; a null geometry written
        // by writeParcelable comes back as null.
        geometry = in.readParcelable(Geometry.class.getClassLoader());
    }


    public String getAdr_address() {
        return adr_address;
    }

    public void setAdr_address(String adr_address) {
        this.adr_address = adr_address;
    }

    public String getFormatted_address() {
        return formatted_address;
    }

    public void setFormatted_address(String formatted_address) {
        this.formatted_address = formatted_address;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adr_address);
        dest.writeString(formatted_address);
        // flags are passed on so the nested Geometry is written under the same conditions as this
        // object.
        dest.writeParcelable(geometry,flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework goes through CREATOR to reach the protected Parcel constructor, which code
     * outside this package and its subclasses cannot call directly.
     */
    public static final Creator<PlaceDetailResult> CREATOR = new Creator<PlaceDetailResult>() {
        @Override
        public PlaceDetailResult createFromParcel(Parcel in) {
            return new PlaceDetailResult(in);
        }

        @Override
        public PlaceDetailResult[] newArray(int size) {
            return new PlaceDetailResult[size];
        }
    };
}
