package com.mirivex.groupchat.mvp.data;

/**
 * The last row of the events list, with the subscribe and share actions. It is a separate
 * type, not a HeaderItem, so adapters can tell the two apart.
 */
public class SubscribeItem implements ListItem {

    private String subscribe;

    public SubscribeItem(String subscribe) {
        this.subscribe = subscribe;
    }

    public String getSubscribe() {
        return subscribe;
    }
}
