package com.mirivex.groupchat.mvp.data;

/**
 * A footer row of the events list (e.g. "No Upcoming Events"), holding only its text.
 */
public class FooterItem implements ListItem {

    private String footer;

    public FooterItem(String footer) {
        this.footer = footer;
    }

    public String getFooter() {
        return footer;
    }
}
