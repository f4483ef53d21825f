package com.mirivex.groupchat.listeners;

/**
 * Called with the time zone id picked in the time zone list.
 */
public interface OnTimezoneClickListener {

    void onItemSelected(String timezone);
}
