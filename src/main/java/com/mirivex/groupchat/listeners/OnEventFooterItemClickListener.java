package com.mirivex.groupchat.listeners;

/**
 * Clicks on the footer row of the events list: subscribe to the calendar, or share the schedule.
 */
public interface OnEventFooterItemClickListener {

    void onSubscribeClick();

    void onShareClick();
}
