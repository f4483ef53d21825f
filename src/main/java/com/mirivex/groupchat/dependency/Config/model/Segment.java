package com.mirivex.groupchat.dependency.Config.model;

import android.os.Parcel;

/**
 * The groupchat config's push segment: the same model as the app's
 * {@link com.talredex.Mirivex.Config.Model.Segment}, with a CREATOR typed for this class so the
 * groupchat Config can read its segment list.
 */
public class Segment extends com.talredex.Mirivex.Config.Model.Segment {

    public Segment() {
    }

    protected Segment(Parcel in) {
        super(in);
    }

    public static final Creator<Segment> CREATOR = new Creator<Segment>() {
        @Override
        public Segment createFromParcel(Parcel in) {
            return new Segment(in);
        }

        @Override
        public Segment[] newArray(int size) {
            return new Segment[size];
        }
    };
}
