package com.mirivex.groupchat.mvp.data;

/**
 * A header row of the events list (e.g. "Load previous events..."), holding only its text.
 */
public class HeaderItem implements ListItem {

    private String header;

    public HeaderItem(String header) {
        this.header = header;
    }

    public String getHeader() {
        return header;
    }
}
