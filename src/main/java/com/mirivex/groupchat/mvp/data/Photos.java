/*
 * Holds one photo record and makes it a Parcelable, so it can also travel inside the photo list
 * that PhotosResponse parcels through Photos.CREATOR. Most fields are text, plus a long ModifiedOn
 * and a boolean isNewImage. writeToParcel and the Parcel constructor walk all 23 fields in the
 * same order with matching types, and CREATOR ties unparceling to that constructor. The remaining
 * methods are plain getters and setters with no checks.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Photos implements Parcelable {

    private String FirstName;
    private String LastName;
    private String PhotoId;
    private String Image;
    private String UserId;
    private String GroupId;
    private String IsApproved;
    private String CreatedOn;
    /**
     * ModifiedOn is the only long here, while CreatedOn and CompletedOn stay strings. It is
     * parceled with writeLong and readLong, so changing its type means changing both calls
     * together.
     */
    private long ModifiedOn;
    private String Inactive;
    private String APNSProcessed;
    private String IsReleased;
    private String GCMProcessed;
    private String IsProcessed;
    private String CompletedOn;
    private String ConfigId;
    private String Width;
    private String Height;
    private String Image2x;
    private String IsEmailProcessed;
    private String MessageId;
    private String Orientation;
    /**
     * Unlike text fields such as IsApproved or IsProcessed, isNewImage is a real boolean. It is
     * false for instances built with the empty constructor.
     */
    private boolean isNewImage;

    public Photos() {
    }

    /**
     * Reads the values back in the exact order writeToParcel wrote them. One mismatch in order or
     * type, such as reading ModifiedOn with readString, would misalign every later field.
     */
    public Photos(Parcel source) {
        this.FirstName = source.readString();
        this.LastName = source.readString();
        this.PhotoId = source.readString();
        this.Image = source.readString();
        this.UserId = source.readString();
        this.GroupId = source.readString();
        this.IsApproved = source.readString();
        this.CreatedOn = source.readString();
        // Read as a long to match writeLong, between CreatedOn and Inactive in the stream.
        this.ModifiedOn = source.readLong();
        this.Inactive = source.readString();
        this.APNSProcessed = source.readString();
        this.IsReleased = source.readString();
        this.GCMProcessed = source.readString();
        this.IsProcessed = source.readString();
        this.CompletedOn = source.readString();
        this.ConfigId = source.readString();
        this.Width = source.readString();
        this.Height = source.readString();
        this.Image2x = source.readString();
        this.IsEmailProcessed = source.readString();
        this.MessageId = source.readString();
        this.Orientation = source.readString();
        // Only the exact text "true" restores true. writeToParcel writes "true" for true, and
        // "true".equals gives true; it writes "false" for false, which gives false.
        this.isNewImage = source.readString().equals("true");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 21 strings, one long and the boolean as text, in the order the Parcel constructor
        // reads them. String fields left null are written as null and read back as null.
        dest.writeString(this.FirstName);
        dest.writeString(this.LastName);
        dest.writeString(this.PhotoId);
        dest.writeString(this.Image);
        dest.writeString(this.UserId);
        dest.writeString(this.GroupId);
        dest.writeString(this.IsApproved);
        dest.writeString(this.CreatedOn);
        dest.writeLong(this.ModifiedOn);
        dest.writeString(this.Inactive);
        dest.writeString(this.APNSProcessed);
        dest.writeString(this.IsReleased);
        dest.writeString(this.GCMProcessed);
        dest.writeString(this.IsProcessed);
        dest.writeString(this.CompletedOn);
        dest.writeString(this.ConfigId);
        dest.writeString(this.Width);
        dest.writeString(this.Height);
        dest.writeString(this.Image2x);
        dest.writeString(this.IsEmailProcessed);
        dest.writeString(this.MessageId);
        dest.writeString(this.Orientation);
        // The boolean is stored as text rather than as an int, and the Parcel constructor depends
        // on this exact spelling.
        dest.writeString(this.isNewImage ? "true" : "false");
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getPhotoId() {
        return PhotoId;
    }

    public void setPhotoId(String photoId) {
        PhotoId = photoId;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String groupId) {
        GroupId = groupId;
    }

    public String getIsApproved() {
        return IsApproved;
    }

    public void setIsApproved(String isApproved) {
        IsApproved = isApproved;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        CreatedOn = createdOn;
    }

    public long getModifiedOn() {
        return ModifiedOn;
    }

    public void setModifiedOn(long modifiedOn) {
        ModifiedOn = modifiedOn;
    }

    public String getInactive() {
        return Inactive;
    }

    public void setInactive(String inactive) {
        Inactive = inactive;
    }

    public String getAPNSProcessed() {
        return APNSProcessed;
    }

    public void setAPNSProcessed(String aPNSProcessed) {
        APNSProcessed = aPNSProcessed;
    }

    public String getIsReleased() {
        return IsReleased;
    }

    public void setIsReleased(String isReleased) {
        IsReleased = isReleased;
    }

    public String getGCMProcessed() {
        return GCMProcessed;
    }

    public void setGCMProcessed(String gCMProcessed) {
        GCMProcessed = gCMProcessed;
    }

    public String getIsProcessed() {
        return IsProcessed;
    }

    public void setIsProcessed(String isProcessed) {
        IsProcessed = isProcessed;
    }

    public String getCompletedOn() {
        return CompletedOn;
    }

    public void setCompletedOn(String completedOn) {
        CompletedOn = completedOn;
    }

    public String getConfigId() {
        return ConfigId;
    }

    public void setConfigId(String configId) {
        ConfigId = configId;
    }

    public String getWidth() {
        return Width;
    }

    public void setWidth(String width) {
        Width = width;
    }

    public String getHeight() {
        return Height;
    }

    public void setHeight(String height) {
        Height = height;
    }

    public String getImage2x() {
        return Image2x;
    }

    public void setImage2x(String image2x) {
        Image2x = image2x;
    }

    public String getIsEmailProcessed() {
        return IsEmailProcessed;
    }

    public void setIsEmailProcessed(String isEmailProcessed) {
        IsEmailProcessed = isEmailProcessed;
    }

    public String getMessageId() {
        return MessageId;
    }

    public void setMessageId(String messageId) {
        MessageId = messageId;
    }

    public String getOrientation() {
        return Orientation;
    }

    public void setOrientation(String orientation) {
        Orientation = orientation;
    }

    /**
     * The boolean accessors follow the is/set pattern, so the property is exposed as isNewImage
     * and setNewImage rather than through a get method.
     */
    public boolean isNewImage() {
        return isNewImage;
    }

    public void setNewImage(boolean newImage) {
        isNewImage = newImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Used by Android and by PhotosResponse's createTypedArrayList to unparcel Photos.
     * createFromParcel delegates to the Parcel constructor.
     */
    public static Parcelable.Creator<Photos> CREATOR = new Parcelable.Creator<Photos>() {

        @Override
        public Photos createFromParcel(Parcel source) {
            return new Photos(source);
        }

        @Override
        public Photos[] newArray(int size) {
            return new Photos[size];
        }
    };
}
