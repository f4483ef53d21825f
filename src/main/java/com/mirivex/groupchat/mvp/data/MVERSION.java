/*
 * Holds two String values, MAINTENANCESTATUS and MAINTENANCEVERSION, and parcels them with status
 * first and version second.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MVERSION implements Parcelable {

    public static final Parcelable.Creator<MVERSION> CREATOR = new Parcelable.Creator<MVERSION>() {
        @Override
        public MVERSION createFromParcel(Parcel in) {
            return new MVERSION(in);
        }

        @Override
        public MVERSION[] newArray(int size) {
            return new MVERSION[size];
        }
    };
    private String MAINTENANCESTATUS;
    private String MAINTENANCEVERSION;

    /**
     * Both values stay null until set.
     */
    public MVERSION() {
    }

    /**
     * Both values are Strings, so reversing the two reads here alone would not fail. It would
     * simply swap status and version.
     */
    protected MVERSION(Parcel in) {
        MAINTENANCESTATUS = in.readString();
        MAINTENANCEVERSION = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order the Parcel constructor reads: status, then version.
        dest.writeString(MAINTENANCESTATUS);
        dest.writeString(MAINTENANCEVERSION);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMAINTENANCESTATUS() {
        return MAINTENANCESTATUS;
    }

    public void setMAINTENANCESTATUS(String MAINTENANCESTATUS) {
        this.MAINTENANCESTATUS = MAINTENANCESTATUS;
    }

    public String getMAINTENANCEVERSION() {
        return MAINTENANCEVERSION;
    }

    public void setMAINTENANCEVERSION(String MAINTENANCEVERSION) {
        this.MAINTENANCEVERSION = MAINTENANCEVERSION;
    }
}
