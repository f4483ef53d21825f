/*
 * Holds one option record as text fields and makes it a Parcelable. The Parcel constructor reads
 * the thirteen strings in exactly the order writeToParcel writes them, and CREATOR sends
 * unparceling through that constructor. The getters and setters only copy values in and out, with
 * no checks.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Options implements Parcelable {

    /**
     * Every field is a String. Values that look numeric or flag-like, such as OptionNumber and
     * Inactive, are kept as whatever text the caller set, and nothing here parses or validates
     * them.
     */
    private String QuestionResultId;
    private String MessageAttachmentId;
    private String UserId;
    private String GroupId;
    private String MessageId;
    private String OptionNumber;
    private String CreatedOn;
    private String ModifiedOn;
    private String Inactive;
    private String Answer;
    private String FirstName;
    private String LastName;
    private String mPhoto;

    public Options() {
    }

    /**
     * Rebuilds an instance from a parcel produced by writeToParcel. Each readString takes the next
     * value, so the reads must stay in the same order as the writes; otherwise fields shift into
     * their neighbours, and UserId would receive GroupId's text.
     */
    public Options(Parcel source) {
        this.QuestionResultId = source.readString();
        this.MessageAttachmentId = source.readString();
        this.UserId = source.readString();
        this.GroupId = source.readString();
        this.MessageId = source.readString();
        this.OptionNumber = source.readString();
        this.CreatedOn = source.readString();
        this.ModifiedOn = source.readString();
        this.Inactive = source.readString();
        this.Answer = source.readString();
        this.FirstName = source.readString();
        this.LastName = source.readString();
        this.mPhoto = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.QuestionResultId);
        dest.writeString(this.MessageAttachmentId);
        dest.writeString(this.UserId);
        dest.writeString(this.GroupId);
        dest.writeString(this.MessageId);
        dest.writeString(this.OptionNumber);
        dest.writeString(this.CreatedOn);
        dest.writeString(this.ModifiedOn);
        dest.writeString(this.Inactive);
        dest.writeString(this.Answer);
        dest.writeString(this.FirstName);
        dest.writeString(this.LastName);
        dest.writeString(this.mPhoto);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field to unparcel Options. createFromParcel delegates to the
     * Parcel constructor, and newArray returns an array of the requested size with every slot
     * null.
     */
    public static final Creator<Options> CREATOR = new Parcelable.Creator<Options>() {
        @Override
        public Options createFromParcel(Parcel source) {
            return new Options(source);
        }

        @Override
        public Options[] newArray(int size) {
            return new Options[size];
        }
    };

    public String getQuestionResultId() {
        return QuestionResultId;
    }

    public void setQuestionResultId(String questionResultId) {
        QuestionResultId = questionResultId;
    }

    public String getMessageAttachmentId() {
        return MessageAttachmentId;
    }

    public void setMessageAttachmentId(String messageAttachmentId) {
        MessageAttachmentId = messageAttachmentId;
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

    public String getMessageId() {
        return MessageId;
    }

    public void setMessageId(String messageId) {
        MessageId = messageId;
    }

    public String getOptionNumber() {
        return OptionNumber;
    }

    public void setOptionNumber(String optionNumber) {
        OptionNumber = optionNumber;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        CreatedOn = createdOn;
    }

    public String getModifiedOn() {
        return ModifiedOn;
    }

    public void setModifiedOn(String modifiedOn) {
        ModifiedOn = modifiedOn;
    }

    public String getInactive() {
        return Inactive;
    }

    public void setInactive(String inactive) {
        Inactive = inactive;
    }

    public String getAnswer() {
        return Answer;
    }

    public void setAnswer(String answer) {
        Answer = answer;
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

    /**
     * The accessor names keep the field's mPhoto spelling, giving getmPhoto and setmPhoto rather
     * than getPhoto.
     */
    public String getmPhoto() {
        return mPhoto;
    }

    public void setmPhoto(String mPhoto) {
        this.mPhoto = mPhoto;
    }
}
