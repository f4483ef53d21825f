package com.mirivex.groupchat.ui.adapters;

/**
 * Implemented by the screens that show messages. initRefresh is called when a change to a message
 * starts (a vote or a reaction is being sent), onRefresh when it is done. isMcqRefresh is true
 * after a poll vote, so the screen reloads the poll counts of messageId.
 */
public interface IRefreshView {

    void initRefresh();

    void onRefresh(String messageId, boolean isMcqRefresh);
}
