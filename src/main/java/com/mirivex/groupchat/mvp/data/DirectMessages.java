package com.mirivex.groupchat.mvp.data;

import java.util.List;

/**
 * Reply of the direct messages feed, and its parts, in one class like the JSON: the reply holds
 * MemberCountText and directmessages, a list of day groups; a day group holds header (its date)
 * and messages; a message holds the row fields, named as in Messages. attachmentTypeLabel is
 * "mcq", "q", "photo", "location", "attachment" or empty.
 */
public class DirectMessages {

    private List<DirectMessages> directmessages;
    private String MemberCountText;
    private String header;
    private List<DirectMessages> messages;
    private String MessageId;
    private String GroupId;
    private String UserId;
    private String FirstName;
    private String LastName;
    private String mPhoto;
    private String Message;
    private String ModifiedOn;
    private String attachmentTypeLabel;
    private String Question;
    private String Option1;
    private String Option2;
    private String Option3;
    private String Option4;
    private int IsCommentsOn;
    private List<MessageComments> comments;
    private List<Photos> PhotoList;
    private String Photo;
    private String Location;
    private String Address;
    private String Latitude;
    private String Longitude;
    private String MapType;
    private String Attachment;

    public List<DirectMessages> getDirectmessages() {
        return directmessages;
    }

    public String getMemberCountText() {
        return MemberCountText;
    }

    public String getHeader() {
        return header;
    }

    public List<DirectMessages> getMessages() {
        return messages;
    }

    public String getMessageId() {
        return MessageId;
    }

    public String getGroupId() {
        return GroupId;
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

    public String getMessage() {
        return Message;
    }

    public String getModifiedOn() {
        return ModifiedOn;
    }

    public String getAttachmentTypeLabel() {
        return attachmentTypeLabel;
    }

    public String getQuestion() {
        return Question;
    }

    public String getOption1() {
        return Option1;
    }

    public String getOption2() {
        return Option2;
    }

    public String getOption3() {
        return Option3;
    }

    public String getOption4() {
        return Option4;
    }

    public int getIsCommentsOn() {
        return IsCommentsOn;
    }

    public List<MessageComments> getComments() {
        return comments;
    }

    public List<Photos> getPhotoList() {
        return PhotoList;
    }

    public String getPhoto() {
        return Photo;
    }

    public String getLocation() {
        return Location;
    }

    public String getAddress() {
        return Address;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getMapType() {
        return MapType;
    }

    public String getAttachment() {
        return Attachment;
    }
}
