package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The maintenance block of the maintenance feed: a list of MVERSION entries and the message to
 * show while maintenance is on. JSON keys are the field names.
 */
public class APPMAINTENANCE implements Parcelable {

    public static final Parcelable.Creator<APPMAINTENANCE> CREATOR = new Parcelable.Creator<APPMAINTENANCE>() {
        @Override
        public APPMAINTENANCE createFromParcel(Parcel in) {
            return new APPMAINTENANCE(in);
        }

        @Override
        public APPMAINTENANCE[] newArray(int size) {
            return new APPMAINTENANCE[size];
        }
    };
    private List<MVERSION> MVERSION;
    private String MAINTENANCEMESSAGE;

    public APPMAINTENANCE() {
    }

    /**
     * Reads the list, then the message, matching writeToParcel.
     */
    protected APPMAINTENANCE(Parcel in) {
        MVERSION = in.createTypedArrayList(com.mirivex.groupchat.mvp.data.MVERSION.CREATOR);
        MAINTENANCEMESSAGE = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(MVERSION);
        dest.writeString(MAINTENANCEMESSAGE);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<MVERSION> getMVERSION() {
        return MVERSION;
    }

    public String getMAINTENANCEMESSAGE() {
        return MAINTENANCEMESSAGE;
    }
}
