/*
 * Carries a list of Photos together with count totals, rc, rm and a server timestamp as one
 * Parcelable. writeToParcel writes the values in an order that differs from the field
 * declarations: rc, UnApprovedPhotoCount, rm, the photo list, the four int counts, then the
 * timestamp. The Parcel constructor must read them in that same order. The photo list is handed to
 * the Photos class's own parceling.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PhotosResponse implements Parcelable {

    private ArrayList<Photos> photos;
    private int rc;
    private String rm;
    private int EventsCount;
    private int PhotosCount;
    private int MembersCount;
    private int MessagesCount;
    /**
     * Unlike the other counts, UnApprovedPhotoCount is held as a String and parceled with
     * writeString.
     */
    private String UnApprovedPhotoCount;
    private long server_timestamp;

    public PhotosResponse() {
    }

    /**
     * Reads in write order, not declaration order: rc first, then UnApprovedPhotoCount, then rm.
     * Moving any read would give one field another's value or misalign the int reads that follow.
     */
    public PhotosResponse(Parcel source) {
        this.rc = source.readInt();
        this.UnApprovedPhotoCount = source.readString();
        this.rm = source.readString();
        // Reads the element count, then builds each element through Photos.CREATOR. A list written
        // as null comes back as null rather than as an empty list.
        this.photos = source.createTypedArrayList(Photos.CREATOR);
        this.EventsCount = source.readInt();
        this.PhotosCount = source.readInt();
        this.MembersCount = source.readInt();
        this.MessagesCount = source.readInt();
        this.server_timestamp = source.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.rc);
        dest.writeString(this.UnApprovedPhotoCount);
        dest.writeString(this.rm);
        // Writes the list size, then each Photos through its writeToParcel. A null list is written
        // with a size of -1.
        dest.writeTypedList(this.photos);
        dest.writeInt(this.EventsCount);
        dest.writeInt(this.PhotosCount);
        dest.writeInt(this.MembersCount);
        dest.writeInt(this.MessagesCount);
        dest.writeLong(this.server_timestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<Photos> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<Photos> photos) {
        this.photos = photos;
    }

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getRm() {
        return rm;
    }

    public void setRm(String rm) {
        this.rm = rm;
    }

    public int getEventsCount() {
        return EventsCount;
    }

    public void setEventsCount(int eventsCount) {
        EventsCount = eventsCount;
    }

    public int getPhotosCount() {
        return PhotosCount;
    }

    public void setPhotosCount(int photosCount) {
        PhotosCount = photosCount;
    }

    public int getMembersCount() {
        return MembersCount;
    }

    public void setMembersCount(int membersCount) {
        MembersCount = membersCount;
    }

    public int getMessagesCount() {
        return MessagesCount;
    }

    public void setMessagesCount(int messagesCount) {
        MessagesCount = messagesCount;
    }

    public String getUnApprovedPhotoCount() {
        return UnApprovedPhotoCount;
    }

    public void setUnApprovedPhotoCount(String unApprovedPhotoCount) {
        UnApprovedPhotoCount = unApprovedPhotoCount;
    }

    public long getServer_timestamp() {
        return server_timestamp;
    }

    public void setServer_timestamp(long server_timestamp) {
        this.server_timestamp = server_timestamp;
    }

    public static Parcelable.Creator<PhotosResponse> CREATOR = new Parcelable.Creator<PhotosResponse>() {


        @Override
        public PhotosResponse createFromParcel(Parcel source) {
            return new PhotosResponse(source);
        }

        @Override
        public PhotosResponse[] newArray(int size) {
            return new PhotosResponse[size];
        }
    };
}
