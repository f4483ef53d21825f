package com.mirivex.groupchat.mvp.data;

import java.util.List;

/**
 * Reply of the message comments feed: the comments of one message, plus the ids of the emoji
 * reactions on it ("1,4") and the number of reactions.
 */
public class CommentsList {

    private List<Comments> comments;
    private String EmojiIconId;
    private String TotalLikes;

    public List<Comments> getComments() {
        return comments;
    }

    public String getEmojiIconId() {
        return EmojiIconId;
    }

    public String getTotalLikes() {
        return TotalLikes;
    }
}
