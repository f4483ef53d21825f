package com.mirivex.groupchat.ui.activities.photo.model;

import java.util.List;

/**
 * Reply of the group files feed: {"attachments":[..]}.
 */
public class FileAttachment {

    private List<Attachment> attachments;

    public List<Attachment> getAttachments() {
        return attachments;
    }
}
