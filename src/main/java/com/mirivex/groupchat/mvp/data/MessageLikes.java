/*
 * Holds a Gson-mapped record made of a list of per-user entries with an emoji icon id, plus rc, rm
 * and seven emoji counts, and lets the whole object pass between Android components as a Parcel.
 * @SerializedName binds each field to its JSON key. The outer object parcels the list first and
 * then its scalars through writeValue, and its CREATOR reads them back in that same order. Each
 * list element is parcelled by the nested MessageLikesInfo through its own writeToParcel and
 * CREATOR.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageLikes implements Parcelable {

    @SerializedName("MessageLikesInfo")
    @Expose
    private List<MessageLikesInfo> messageLikesInfo = null;
    @SerializedName("rc")
    @Expose
    private int rc;
    @SerializedName("rm")
    @Expose
    private String rm;
    /**
     * emojiAllCount and the six numbered counts are stored as given, and nothing here checks how
     * they relate to each other or to the list.
     */
    @SerializedName("EmojiAllCount")
    @Expose
    private int emojiAllCount;
    @SerializedName("Emoji1Count")
    @Expose
    private int emoji1Count;
    @SerializedName("Emoji2Count")
    @Expose
    private int emoji2Count;
    @SerializedName("Emoji3Count")
    @Expose
    private int emoji3Count;
    @SerializedName("Emoji4Count")
    @Expose
    private int emoji4Count;
    @SerializedName("Emoji5Count")
    @Expose
    private int emoji5Count;
    @SerializedName("Emoji6Count")
    @Expose
    private int emoji6Count;

    public List<MessageLikesInfo> getMessageLikesInfo() {
        return messageLikesInfo;
    }

    public void setMessageLikesInfo(List<MessageLikesInfo> messageLikesInfo) {
        this.messageLikesInfo = messageLikesInfo;
    }

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getRm() {
        return rm;
    }

    public void setRm(String rm) {
        this.rm = rm;
    }

    public int getEmojiAllCount() {
        return emojiAllCount;
    }

    public void setEmojiAllCount(int emojiAllCount) {
        this.emojiAllCount = emojiAllCount;
    }

    public int getEmoji1Count() {
        return emoji1Count;
    }

    public void setEmoji1Count(int emoji1Count) {
        this.emoji1Count = emoji1Count;
    }

    public int getEmoji2Count() {
        return emoji2Count;
    }

    public void setEmoji2Count(int emoji2Count) {
        this.emoji2Count = emoji2Count;
    }

    public int getEmoji3Count() {
        return emoji3Count;
    }

    public void setEmoji3Count(int emoji3Count) {
        this.emoji3Count = emoji3Count;
    }

    public int getEmoji4Count() {
        return emoji4Count;
    }

    public void setEmoji4Count(int emoji4Count) {
        this.emoji4Count = emoji4Count;
    }

    public int getEmoji5Count() {
        return emoji5Count;
    }

    public void setEmoji5Count(int emoji5Count) {
        this.emoji5Count = emoji5Count;
    }

    public int getEmoji6Count() {
        return emoji6Count;
    }

    public void setEmoji6Count(int emoji6Count) {
        this.emoji6Count = emoji6Count;
    }
    /**
     * Static nested class, so it is created, and rebuilt from a parcel, without a MessageLikes.
     */
    public static class MessageLikesInfo implements Parcelable {

        /**
         * All six fields are strings parcelled through writeValue, so a null value comes back as
         * null after a round trip.
         */
        @SerializedName("MessageLikeId")
        @Expose
        private String messageLikeId;
        @SerializedName("UserId")
        @Expose
        private String userId;
        @SerializedName("MessageId")
        @Expose
        private String messageId;
        @SerializedName("FirstName")
        @Expose
        private String firstName;
        @SerializedName("LastName")
        @Expose
        private String lastName;
        @SerializedName("EmojiIconId")
        @Expose
        private String emojiIconId;

        public String getMessageLikeId() {
            return messageLikeId;
        }

        public void setMessageLikeId(String messageLikeId) {
            this.messageLikeId = messageLikeId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getMessageId() {
            return messageId;
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public String getEmojiIconId() {
            return emojiIconId;
        }

        public void setEmojiIconId(String emojiIconId) {
            this.emojiIconId = emojiIconId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Each writeValue stores a type tag before its string, so the reader must use readValue,
         * not readString, in this same six-field order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(messageLikeId);
            dest.writeValue(userId);
            dest.writeValue(messageId);
            dest.writeValue(firstName);
            dest.writeValue(lastName);
            dest.writeValue(emojiIconId);
        }
        /**
         * createFromParcel sets the private fields directly, which works because this Creator is
         * declared inside MessageLikesInfo. newArray returns an array of nulls.
         */
        public static final Creator<MessageLikesInfo> CREATOR = new Creator<MessageLikesInfo>() {


            @SuppressWarnings({
                    "unchecked"
            })
            public MessageLikesInfo createFromParcel(Parcel in) {
                MessageLikesInfo instance = new MessageLikesInfo();
                // The cast to String holds because writeValue stored either a string or null at
                // this position.
                instance.messageLikeId = ((String) in.readValue((String.class.getClassLoader())));
                instance.userId = ((String) in.readValue((String.class.getClassLoader())));
                instance.messageId = ((String) in.readValue((String.class.getClassLoader())));
                instance.firstName = ((String) in.readValue((String.class.getClassLoader())));
                instance.lastName = ((String) in.readValue((String.class.getClassLoader())));
                instance.emojiIconId = ((String) in.readValue((String.class.getClassLoader())));
                return instance;
            }

            public MessageLikesInfo[] newArray(int size) {
                return (new MessageLikesInfo[size]);
            }

        };

    }

    /**
     * Reads the list, then rc, rm and the seven counts, in the order writeToParcel writes them.
     */
    public static final Parcelable.Creator<MessageLikes> CREATOR = new Parcelable.Creator<MessageLikes>() {


        @SuppressWarnings({
                "unchecked"
        })
        public MessageLikes createFromParcel(Parcel in) {
            MessageLikes instance = new MessageLikes();
            // readArrayList uses the MessageLikesInfo class loader to find the CREATOR for each
            // element, and a list written as null reads back as null. The result is an untyped
            // ArrayList assigned to the typed field, and that unchecked assignment is what the
            // suppression covers.
            instance.messageLikesInfo = in.readArrayList((com.mirivex.groupchat.mvp.data.MessageLikes.MessageLikesInfo.class.getClassLoader()));
            // readValue returns a boxed Integer, and the int cast unboxes it.
            // int.class.getClassLoader() is null, which readValue accepts. The value is never null
            // because writeValue was given a boxed int.
            instance.rc = ((int) in.readValue((int.class.getClassLoader())));
            instance.rm = ((String) in.readValue((String.class.getClassLoader())));
            instance.emojiAllCount = ((int) in.readValue((int.class.getClassLoader())));
            instance.emoji1Count = ((int) in.readValue((int.class.getClassLoader())));
            instance.emoji2Count = ((int) in.readValue((int.class.getClassLoader())));
            instance.emoji3Count = ((int) in.readValue((int.class.getClassLoader())));
            instance.emoji4Count = ((int) in.readValue((int.class.getClassLoader())));
            instance.emoji5Count = ((int) in.readValue((int.class.getClassLoader())));
            instance.emoji6Count = ((int) in.readValue((int.class.getClassLoader())));
            return instance;
        }

        public MessageLikes[] newArray(int size) {
            return (new MessageLikes[size]);
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeList goes first, so the list length and its entries come before the scalars. Each int
     * is autoboxed by writeValue and tagged as an integer, which matches the readValue calls in
     * CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(messageLikesInfo);
        dest.writeValue(rc);
        dest.writeValue(rm);
        dest.writeValue(emojiAllCount);
        dest.writeValue(emoji1Count);
        dest.writeValue(emoji2Count);
        dest.writeValue(emoji3Count);
        dest.writeValue(emoji4Count);
        dest.writeValue(emoji5Count);
        dest.writeValue(emoji6Count);
    }

}
