package com.mirivex.groupchat.mvp.data;

/**
 * Reply of the message create feeds. rc 0 is success; msid is the id of the new message, which
 * the following photos of a multi-photo message are attached to.
 */
public class CreateMessageResponse {

    private int rc;
    private String rm;
    private String msid;

    public int getRc() {
        return rc;
    }

    public String getRm() {
        return rm;
    }

    public String getMsid() {
        return msid;
    }
}
