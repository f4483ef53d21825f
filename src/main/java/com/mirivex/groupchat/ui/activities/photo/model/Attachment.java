package com.mirivex.groupchat.ui.activities.photo.model;

/**
 * One file of a group's files feed: the file URL, its thumbnail, and the message and user it was
 * posted with.
 */
public class Attachment {

    private String attachment;
    private String attachmentThumb;
    private String messageId;
    private String userId;

    public String getAttachment() {
        return attachment;
    }

    public String getAttachmentThumb() {
        return attachmentThumb;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getUserId() {
        return userId;
    }
}
