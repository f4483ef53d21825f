package com.mirivex.groupchat.listeners;

/**
 * Called when the user answers a role change offered to them in a group. roleType is the value
 * sent as "rt" to the role update feed, groupId the group it applies to.
 */
public interface OnMemberRoleChangeListener {

    void onButtonClicked(String roleType, String groupId);
}
