package com.mirivex.groupchat.listeners;

import com.mirivex.groupchat.mvp.data.Members;

/**
 * Called when a member row is picked in a member selection list.
 */
public interface IMemberSelectListener {

    void itemSelected(Members members);
}
