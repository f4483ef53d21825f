/*
 * Holds five int counters, keyed by the Strings MessageId, GroupId and UserId, and parcels them as
 * those three Strings followed by the five ints. CREATOR rebuilds an instance with the reading
 * constructor, and writeToParcel writes the same eight values in the same order. The accessors get
 * and set each value with no checks, so counts may be any int, including negative ones.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * No total is stored. A total has to be summed from the five counts; for example, counts 2, 0, 1,
 * 0, 0 give 3.
 */
public class McqReplies implements Parcelable {

    private String MessageId;
    private String GroupId;
    private String UserId;

    /**
     * Exactly five fixed counters rather than an array. A sixth option would need a new field plus
     * a read and a write at the same position in both Parcel methods.
     */
    private int Option1Count;
    private int Option2Count;
    private int Option3Count;
    private int Option4Count;
    private int Option5Count;

    /**
     * Android finds this static field by the name CREATOR when unparcelling.
     */
    public static Parcelable.Creator<McqReplies> CREATOR = new Parcelable.Creator<McqReplies>() {
        @Override
        public McqReplies createFromParcel(Parcel source) {
            return new McqReplies(source);
        }

        @Override
        public McqReplies[] newArray(int size) {
            // The new array starts with all slots null.
            return new McqReplies[size];
        }
    };

    public McqReplies(){

    }

    /**
     * Reads the three Strings, then the five ints. The ints share a type, so an ordering slip
     * silently moves one option's count to another; for example, swapping the first two reads
     * turns counts 4 and 1 into 1 and 4.
     */
    public McqReplies(Parcel source) {

        this.MessageId = source.readString();
        this.GroupId = source.readString();
        this.UserId = source.readString();

        this.Option1Count = source.readInt();
        this.Option2Count = source.readInt();
        this.Option3Count = source.readInt();
        this.Option4Count = source.readInt();
        this.Option5Count = source.readInt();

    }

    /**
     * The order must mirror the reading constructor exactly: MessageId, GroupId, UserId, then
     * Option1Count through Option5Count.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(MessageId);
        dest.writeString(GroupId);
        dest.writeString(UserId);

        dest.writeInt(Option1Count);
        dest.writeInt(Option2Count);
        dest.writeInt(Option3Count);
        dest.writeInt(Option4Count);
        dest.writeInt(Option5Count);

    }

    public String getMessageId() {
        return MessageId;
    }

    public void setMessageId(String messageId) {
        MessageId = messageId;
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String groupId) {
        GroupId = groupId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public int getOption1Count() {
        return Option1Count;
    }

    public void setOption1Count(int option1Count) {
        Option1Count = option1Count;
    }

    public int getOption2Count() {
        return Option2Count;
    }

    public void setOption2Count(int option2Count) {
        Option2Count = option2Count;
    }

    public int getOption3Count() {
        return Option3Count;
    }

    public void setOption3Count(int option3Count) {
        Option3Count = option3Count;
    }

    public int getOption4Count() {
        return Option4Count;
    }

    public void setOption4Count(int option4Count) {
        Option4Count = option4Count;
    }

    public int getOption5Count() {
        return Option5Count;
    }

    public void setOption5Count(int option5Count) {
        Option5Count = option5Count;
    }

    /**
     * Zero declares that no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
