/*
 * Wraps a single APPMAINTENANCE object and passes it through Parcel as its only content.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Maintenaces  implements Parcelable {

    public static final Parcelable.Creator<Maintenaces> CREATOR = new Parcelable.Creator<Maintenaces>() {
        @Override
        public Maintenaces createFromParcel(Parcel in) {
            return new Maintenaces(in);
        }

        @Override
        public Maintenaces[] newArray(int size) {
            return new Maintenaces[size];
        }
    };
    /**
     * The field has the same name as its type, which is why the Parcel constructor names the type
     * together with its package.
     */
    private APPMAINTENANCE APPMAINTENANCE;

    public Maintenaces() {
    }

    protected Maintenaces(Parcel in) {
        // Resolves the nested class with APPMAINTENANCE's class loader. A null that
        // writeParcelable wrote comes back as null.
        APPMAINTENANCE = in.readParcelable(com.mirivex.groupchat.mvp.data.APPMAINTENANCE.class.getClassLoader());

    }

    public APPMAINTENANCE getAPPMAINTENANCE() {
        return APPMAINTENANCE;
    }

    public void setAPPMAINTENANCE(APPMAINTENANCE APPMAINTENANCE) {
        this.APPMAINTENANCE = APPMAINTENANCE;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only value written, so it matches the single read in the Parcel constructor.
        dest.writeParcelable(APPMAINTENANCE, flags);

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
