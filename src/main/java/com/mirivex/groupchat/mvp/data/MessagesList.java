/*
 * Carries a list of Messages plus string and int side values across Android Parcels. writeToParcel
 * fixes the order that the Parcel constructor reads back, and CREATOR rebuilds instances on the
 * receiving side. The counts here are stored as given and are not derived from the messages list.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MessagesList implements Parcelable {
    private List<Messages> messages;

    private String LatestCommentMsgId;
    /**
     * The two UnApprove values are held as Strings, so callers must parse them before doing any
     * arithmetic. A null string survives the Parcel round trip as null.
     */
    private String UnApprovePhotoCount;
    private String UnApproveMemberCount;
    private int rc;
    private String rm;

    /**
     * These four counters are independent of messages.size(). Setting messages does not update
     * them, so MessagesCount can differ from the list's length.
     */
    private int EventsCount;
    private int PhotosCount;
    private int MembersCount;
    private int MessagesCount;

    public static Parcelable.Creator<MessagesList> CREATOR = new Parcelable.Creator<MessagesList>() {
        public MessagesList createFromParcel(Parcel source) {
            return new MessagesList(source);
        }
        public MessagesList[] newArray(int size) {
            return new MessagesList[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    public MessagesList() {
    }

    /**
     * Reads in writeToParcel's order: three Strings, rc, rm, then the four int counters and the messages. A change
     * to either method needs the same change in the other, or every later value shifts.
     */
    public MessagesList(Parcel source) {
        LatestCommentMsgId = source.readString();
        UnApprovePhotoCount = source.readString();
        UnApproveMemberCount= source.readString();
        rc = source.readInt();
        rm = source.readString();
        EventsCount = source.readInt();
        PhotosCount= source.readInt();
        MembersCount = source.readInt();
        MessagesCount = source.readInt();
        // readArrayList rebuilds each element from the type tag and class name that writeList
        // stored with it, so the Messages class loader is needed to reach Messages.CREATOR. A null
        // list reads back as null.
        messages = source.readArrayList(Messages.class.getClassLoader());
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(LatestCommentMsgId);
        dest.writeString(UnApprovePhotoCount);
        dest.writeString(UnApproveMemberCount);
        dest.writeInt(rc);
        dest.writeString(rm);

        dest.writeInt(EventsCount);
        dest.writeInt(PhotosCount);
        dest.writeInt(MembersCount);
        dest.writeInt(MessagesCount);
        // writeList writes each element with a type tag and class name, so the reading side needs
        // no CREATOR passed in, unlike the typed lists inside Messages.
        dest.writeList(messages);

    }

    /**
     * Returns the held list itself, not a copy, so edits made by the caller change this object.
     */
    public List<Messages> getMessages() {
        return messages;
    }

    public void setMessages(List<Messages> messages) {
        this.messages = messages;
    }

    public String getLatestCommentMsgId() {
        return LatestCommentMsgId;
    }

    public void setLatestCommentMsgId(String latestCommentMsgId) {
        LatestCommentMsgId = latestCommentMsgId;
    }

    public String getUnApprovePhotoCount() {
        return UnApprovePhotoCount;
    }

    public void setUnApprovePhotoCount(String unApprovePhotoCount) {
        UnApprovePhotoCount = unApprovePhotoCount;
    }

    public String getUnApproveMemberCount() {
        return UnApproveMemberCount;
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

}
