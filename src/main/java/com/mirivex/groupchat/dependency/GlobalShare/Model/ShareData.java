/*
 * Holds the strings used to share one item (a name, URLs, a caption, messages and email text) and
 * passes them between Android components as a Parcelable. Every field starts as an empty string,
 * and every setter turns null into an empty string, so the getters never return null.
 * writeToParcel writes the nine strings in a fixed order, and the Parcel constructor reads them
 * back through the setters in that same order, so the two must change together.
 */
package com.mirivex.groupchat.dependency.GlobalShare.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareData implements Parcelable {
    private String name = "";
    private String urlResource = "";
    private String urlImgThumbnail = "";
    private String caption = "";
    private String description = "";
    private String message = "";
    private String twitterMessage = "";
    private String emailSubject = "";
    private String emailBody = "";

    /**
     * The Android framework uses this to rebuild instances from a Parcel; newArray only allocates
     * an array of the requested size with every slot null.
     */
    public static final Creator<ShareData> CREATOR = new Creator<ShareData>() {

        @Override
        public ShareData createFromParcel(Parcel source) {
            return new ShareData(source);
        }

        @Override
        public ShareData[] newArray(int size) {
            return new ShareData[size];
        }
    };

    public ShareData() {
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them. A null read from the
     * parcel becomes an empty string through each setter.
     */
    public ShareData(Parcel source) {

        setName(source.readString());
        setUrlResource(source.readString());
        setUrlImgThumbnail(source.readString());
        setCaption(source.readString());
        setDescription(source.readString());
        setMessage(source.readString());
        setTwitterMessage(source.readString());
        setEmailSubject(source.readString());
        setEmailBody(source.readString());
    }

    public String getName() {

        return name;
    }

    public void setName(String name) {

        this.name = (name == null) ? "" : name;
    }

    public String getUrlResource() {

        return urlResource;
    }

    public void setUrlResource(String urlResource) {

        this.urlResource = (urlResource == null) ? "" : urlResource;
    }

    public String getUrlImgThumbnail() {

        return urlImgThumbnail;
    }

    public void setUrlImgThumbnail(String urlImgThumbnail) {

        this.urlImgThumbnail = (urlImgThumbnail == null) ? "" : urlImgThumbnail;
    }

    public String getCaption() {

        return caption;
    }

    public void setCaption(String caption) {

        this.caption = (caption == null) ? "" : caption;
    }

    public String getDescription() {

        return description;
    }

    public void setDescription(String description) {

        this.description = (description == null) ? "" : description;
    }

    public String getMessage() {

        return message;
    }

    public void setMessage(String message) {

        this.message = (message == null) ? "" : message;
    }
    public String getTwitterMessage() {

        return twitterMessage;
    }

    public void setTwitterMessage(String message) {

        this.twitterMessage = (message == null) ? "" : message;
    }

    /**
     * Cuts the name so the result is count characters long, including the trailing ellipsis. For
     * example, name "Hello World" with count 5 gives "Hell…". A name of count characters or fewer
     * is returned unchanged.
     */
    public String getShortenedName(int count) {

        return (name.length() > count) ? name.substring(0, count - 1) + "\u2026" : name;
    }



    public String getEmailSubject() {
        return emailSubject;
    }

    public void setEmailSubject(String emailSubject) {
        this.emailSubject = (emailSubject == null) ? "" : emailSubject;
    }

    public String getEmailBody() {
        return emailBody;
    }

    public void setEmailBody(String emailBody) {
        this.emailBody = (emailBody == null) ? "" : emailBody;
    }

    @Override
    public int describeContents() {

        // Nothing here writes file descriptors, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The order of these writes defines the parcel layout that the Parcel constructor reads
        // back.
        dest.writeString(getName());
        dest.writeString(getUrlResource());
        dest.writeString(getUrlImgThumbnail());
        dest.writeString(getCaption());
        dest.writeString(getDescription());
        dest.writeString(getMessage());
        dest.writeString(getTwitterMessage());
        dest.writeString(getEmailSubject());
        dest.writeString(getEmailBody());
    }

}
