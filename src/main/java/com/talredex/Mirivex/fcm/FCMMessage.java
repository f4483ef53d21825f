/*
 * Carries the fields of one message, which NotificationUtils reads to choose the screen a tap
 * opens, the body text, the item guid and the badge count.
 */
package com.talredex.Mirivex.fcm;

public class FCMMessage {
    private String title;
    private String subtitle;
    /**
     * NotificationUtils parses codesegmentid with Integer.parseInt, so it must be a decimal
     * integer string to count; anything unparsable leaves the segment at -1, and codeidentifier is
     * compared by equals for the athletics segment.
     */
    private String codeidentifier;
    private String codesegmentid;
    private String itemguid;
    private String uid;
    private String gi;
    /**
     * badgecount and type default to 0; a badge of 0 leaves the app badge untouched, and type 0
     * matches none of the cases NotificationUtils switches on.
     */
    private int badgecount;
    private int type;
    private String mid;
    private String ruid;
    private String InstanceName;
    private String InstanceId;
    /**
     * NotificationUtils reads url whenever codesegmentid is non-empty, and sendDenaliNotification
     * also reads its length when the segment does not parse, so it must be non-null there; the
     * text "null" in any letter case counts as no URL.
     */
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCodesegmentid() {
        return codesegmentid;
    }

    public void setCodesegmentid(String codesegmentid) {
        this.codesegmentid = codesegmentid;
    }

    public String getCodeidentifier() {
        return codeidentifier;
    }

    public void setCodeidentifier(String codeidentifier) {
        this.codeidentifier = codeidentifier;
    }

    public String getItemguid() {
        return itemguid;
    }

    public void setItemguid(String itemguid) {
        this.itemguid = itemguid;
    }
    public String getGi() {
        return gi;
    }

    public void setGi(String gi) {
        this.gi = gi;
    }
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getBadgecount() {
        return badgecount;
    }

    public void setBadgecount(int badgecount) {
        this.badgecount = badgecount;
    }
    /**
     * getMsgId and setMsgId read and write the same mid field as getMid and setMid, so either pair
     * sees the other's change.
     */
    public String getMsgId() {
        return mid;
    }

    public void setMsgId(String msgId) {
        this.mid = msgId;
    }
    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }
    public String getRuid() {
        return ruid;
    }

    public void setRuid(String ruid) {
        this.ruid = ruid;
    }

    public String getInstanceName() {
        return InstanceName;
    }

    public void setInstanceName(String instanceName) {
        InstanceName = instanceName;
    }
    public String getInstanceId() {
        return InstanceId;
    }

    public void setInstanceId(String instanceId) {
        InstanceId = instanceId;
    }
}
