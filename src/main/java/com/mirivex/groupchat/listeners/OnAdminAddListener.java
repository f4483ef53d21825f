package com.mirivex.groupchat.listeners;

import com.mirivex.groupchat.mvp.data.Members;

/**
 * Called when the add button of a member row in the administrators list is tapped.
 */
public interface OnAdminAddListener {

    void onAddClick(Members member);
}
