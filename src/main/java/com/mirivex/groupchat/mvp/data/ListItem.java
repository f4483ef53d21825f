package com.mirivex.groupchat.mvp.data;

/**
 * Marker for the rows of a mixed list (events, headers, footers, modules). Adapters tell the row
 * kinds apart with instanceof.
 */
public interface ListItem {
}
