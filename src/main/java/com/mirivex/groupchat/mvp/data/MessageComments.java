/*
 * Parcelable holder for five string fields (UserId, GroupId, OptionNumber, Answer and MessageId)
 * with plain get/set pairs and no checks on any value.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageComments implements Parcelable {
    public static Creator<MessageComments> CREATOR = new Creator<MessageComments>() {
        @Override
        public MessageComments createFromParcel(Parcel source) {
            return new MessageComments(source);
        }

        @Override
        public MessageComments[] newArray(int size) {
            return new MessageComments[size];
        }
    };
    private String UserId;
    private String GroupId;
    private String OptionNumber;

    public MessageComments() {
    }

    /**
     * Reads the five strings in the same order writeToParcel writes them. Answer and MessageId are
     * declared below this constructor, but only the order of reads and writes sets the parcel
     * layout, not where the fields are declared.
     */
    public MessageComments(Parcel in) {
        UserId =in.readString();
        GroupId =in.readString();
        OptionNumber =in.readString();
        Answer =in.readString();
        MessageId =in.readString();

    }
    private String Answer;
    private String MessageId;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null fields are written as null, and readString returns them as null on the reading side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(UserId);
        dest.writeString(GroupId);
        dest.writeString(OptionNumber);
        dest.writeString(Answer);
        dest.writeString(MessageId);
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

    public String getOptionNumber() {
        return OptionNumber;
    }

    public void setOptionNumber(String optionNumber) {
        OptionNumber = optionNumber;
    }

    public String getAnswer() {
        return Answer;
    }

    public void setAnswer(String answer) {
        Answer = answer;
    }

    public String getMessageId() {
        return MessageId;
    }

    public void setMessageId(String messageId) {
        MessageId = messageId;
    }
}
