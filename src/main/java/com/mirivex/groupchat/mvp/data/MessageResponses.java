/*
 * Holds four int settings and carries them across Android Parcels. The Parcel constructor reads
 * them back in exactly the order writeToParcel writes them, and CREATOR is the entry point the
 * platform calls to rebuild an instance on the receiving side.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageResponses implements Parcelable {
    private int isResponseDirectReplyOn;
    private int isResponseCommentOn;
    private int isResponseMessageOn;
    private int IsDirectMessagingOn;

    public MessageResponses() {

    }

    /**
     * Reads the four ints in writeToParcel's order. A Parcel holds no field names, so swapping any
     * two reads would silently give one setting the other's value.
     */
    protected MessageResponses(Parcel in) {
        isResponseDirectReplyOn = in.readInt();
        isResponseCommentOn = in.readInt();
        isResponseMessageOn = in.readInt();
        IsDirectMessagingOn = in.readInt();
    }   @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isResponseDirectReplyOn);
        dest.writeInt(isResponseCommentOn);
        dest.writeInt(isResponseMessageOn);
        dest.writeInt(IsDirectMessagingOn);
    } @Override public int describeContents() { return 0; }

    /**
     * The platform looks up this public static field to rebuild instances from a Parcel. newArray
     * returns an array of nulls of the requested length for the platform to fill.
     */
    public static final Creator<MessageResponses> CREATOR = new Creator<MessageResponses>() {
        @Override
        public MessageResponses createFromParcel(Parcel in) {
            return new MessageResponses(in);
        }
        @Override   public MessageResponses[] newArray(int size) {
            return new MessageResponses[size];
        }
    };

    public int getIsResponseDirectReplyOn() {
        return isResponseDirectReplyOn;
    }

    public void setIsResponseDirectReplyOn(int isResponseDirectReplyOn) {
        this.isResponseDirectReplyOn = isResponseDirectReplyOn;
    }

    public int getIsResponseCommentOn() {
        return isResponseCommentOn;
    }

    public void setIsResponseCommentOn(int isResponseCommentOn) {
        this.isResponseCommentOn = isResponseCommentOn;
    }

    public int getIsResponseMessageOn() {
        return isResponseMessageOn;
    }

    public void setIsResponseMessageOn(int isResponseMessageOn) {
        this.isResponseMessageOn = isResponseMessageOn;
    }

    public int getIsDirectMessagingOn() {
        return IsDirectMessagingOn;
    }

    public void setIsDirectMessagingOn(int isDirectMessagingOn) {
        IsDirectMessagingOn = isDirectMessagingOn;
    }
}
