package com.mirivex.groupchat.mvp.data;

/**
 * Reply of the notification count feed: the number of new posts since the timestamp sent, and
 * the server time to count from next.
 */
public class NotificationCountResponse {

    private long server_timestamp;
    private String postcount;

    public long getServer_timestamp() {
        return server_timestamp;
    }

    public String getPostcount() {
        return postcount;
    }
}
