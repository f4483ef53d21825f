package com.talredex.Mirivex.Custom_Login.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable carrier for a custom login screen's settings, so it can be passed between Android
 * components in an Intent or Bundle.
 */
public class LoginModel implements Parcelable {
    int autoScrollY;
    String titlename;
    String successurl;
    String url;
    String shorturl;
    String wrongcredential;
    String logoff;
    public static final Parcelable.Creator<LoginModel> CREATOR = new Parcelable.Creator<LoginModel>() {
        @Override
        public LoginModel[] newArray(int i) {
            return new LoginModel[i];
        }

        @Override
        public LoginModel createFromParcel(Parcel parcel) {
            return new LoginModel(parcel);
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Reads the six strings and then autoScrollY, in the same order writeToParcel writes them.
     * Reordering either method alone shifts every value into the wrong field.
     */
    public LoginModel(Parcel parcel) {
        this.titlename = parcel.readString();
        this.successurl = parcel.readString();
        this.url = parcel.readString();
        this.shorturl = parcel.readString();
        this.wrongcredential = parcel.readString();
        this.logoff = parcel.readString();
        this.autoScrollY = parcel.readInt();
    }

    /**
     * Leaves every string null and autoScrollY at 0. writeString accepts null, so an unset model
     * still parcels.
     */
    public LoginModel() {
    }

    public String getTitlename() {
        return this.titlename;
    }

    public void setTitlename(String str) {
        this.titlename = str;
    }

    public String getSuccessurl() {
        return this.successurl;
    }

    public void setSuccessurl(String str) {
        this.successurl = str;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String str) {
        this.url = str;
    }

    public String getShorturl() {
        return this.shorturl;
    }

    public void setShorturl(String str) {
        this.shorturl = str;
    }

    public String getWrongcredential() {
        return this.wrongcredential;
    }

    public void setWrongcredential(String str) {
        this.wrongcredential = str;
    }

    public String getLogoff() {
        return this.logoff;
    }

    public void setLogoff(String str) {
        this.logoff = str;
    }

    public int getAutoScrollY() {
        return this.autoScrollY;
    }

    public void setAutoScrollY(int i) {
        this.autoScrollY = i;
    }

    /**
     * autoScrollY goes last even though it is declared first, to match the read order in the
     * Parcel constructor.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(getTitlename());
        parcel.writeString(getSuccessurl());
        parcel.writeString(getUrl());
        parcel.writeString(getShorturl());
        parcel.writeString(getWrongcredential());
        parcel.writeString(getLogoff());
        parcel.writeInt(getAutoScrollY());
    }
}
