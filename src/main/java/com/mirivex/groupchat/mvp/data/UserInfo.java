package com.mirivex.groupchat.mvp.data;

import java.io.Serializable;

/**
 * One attendee of an event answer group (YesData, MayBeData, UnknownData): the name and the
 * comment given with the answer.
 */
public class UserInfo implements Serializable {

    private String username;
    private String comments;

    public String getUsername() {
        return username;
    }

    public String getComments() {
        return comments;
    }
}
