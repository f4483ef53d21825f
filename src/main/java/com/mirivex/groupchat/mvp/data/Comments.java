package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One comment on a group message. JSON keys are the field names. IsModified is "1" for an edited
 * comment and "2" for a removed one, whose text is then replaced by AliasComment.
 */
public class Comments implements Parcelable {

    public static final Parcelable.Creator<Comments> CREATOR = new Parcelable.Creator<Comments>() {
        @Override
        public Comments createFromParcel(Parcel in) {
            return new Comments(in);
        }

        @Override
        public Comments[] newArray(int size) {
            return new Comments[size];
        }
    };
    private String MessageCommentId;
    private String MessageId;
    private String GroupId;
    private String UserId;
    private String FirstName;
    private String LastName;
    private String mPhoto;
    private String Comment;
    private String Photo;
    private long CreatedOnTimeStamp;
    private String IsModified;
    private String AliasComment;

    public Comments() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Comments(Parcel in) {
        MessageCommentId = in.readString();
        MessageId = in.readString();
        GroupId = in.readString();
        UserId = in.readString();
        FirstName = in.readString();
        LastName = in.readString();
        mPhoto = in.readString();
        Comment = in.readString();
        Photo = in.readString();
        CreatedOnTimeStamp = in.readLong();
        IsModified = in.readString();
        AliasComment = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(MessageCommentId);
        dest.writeString(MessageId);
        dest.writeString(GroupId);
        dest.writeString(UserId);
        dest.writeString(FirstName);
        dest.writeString(LastName);
        dest.writeString(mPhoto);
        dest.writeString(Comment);
        dest.writeString(Photo);
        dest.writeLong(CreatedOnTimeStamp);
        dest.writeString(IsModified);
        dest.writeString(AliasComment);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMessageCommentId() {
        return MessageCommentId;
    }

    public String getMessageId() {
        return MessageId;
    }

    public String getUserId() {
        return UserId;
    }

    public String getFirstName() {
        return FirstName;
    }

    public String getLastName() {
        return LastName;
    }

    public String getmPhoto() {
        return mPhoto;
    }

    public String getComment() {
        return Comment;
    }

    public String getPhoto() {
        return Photo;
    }

    public long getCreatedOnTimeStamp() {
        return CreatedOnTimeStamp;
    }

    public String getIsModified() {
        return IsModified;
    }

    public String getAliasComment() {
        return AliasComment;
    }
}
