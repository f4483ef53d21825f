/*
 * Holds one server reply about a group and the current user's role in it, built from JSON by parse
 * and passed between Android components as a Parcelable. Gson fills the fields straight from JSON
 * keys, while the Parcel constructor and writeToParcel copy the scalar fields and groupdetails in
 * one fixed order that both must keep. The three GroupMember lists are set only through JSON or
 * their setters, because the parcel code never reads or writes them. toString builds a short log
 * line from a subset of the fields.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

/**
 * Gson matches JSON keys to these field names exactly, case included, so renaming a field means
 * its key no longer fills it.
 */
public class Group implements Parcelable {
    private int rc;
    private String rm;
    private String vem;
    private String gid;
    private String qrid;
    private String uid;
    private String image;
    private String PhotoId;
    private String sm;

    private String userrole;
    private String RoleId;
    private String RoleLabel;
    private String FirstName;
    private String LastName;
    private String Email;
    /**
     * Leader and Member are filled from JSON keys of those exact names, even though their
     * accessors are getLeaders and getMembers, because Gson reads fields and not accessors.
     */
    private List<GroupMember> Leader;
    private List<GroupMember> Member;
    private String CreateAccess;
    private String pns;
    private List<GroupMember> SWNGroup;
    private int IsPhotoApproved;
    private String MessageId;
    private String server_timestamp;
    private String RatingStatus;
    private int post_max_size;
    private String AutoApprovalText;
    private int IsAutoApproval;
    private String uemail;
    private String ratingid;
    /**
     * Of the object-typed fields, only groupdetails goes into the parcel, as the last entry
     * written and read.
     */
    private GroupMember groupdetails;

    public GroupMember getGroupdetails() {
        return groupdetails;
    }

    public void setGroupdetails(GroupMember groupdetails) {
        this.groupdetails = groupdetails;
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

    public String getVem() {
        return vem;
    }

    public void setVem(String vem) {
        this.vem = vem;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSm() {
        return sm;
    }

    public void setSm(String sm) {
        this.sm = sm;
    }

    public String getPhotoId() {
        return PhotoId;
    }

    public void setPhotoId(String PhotoId) {
        this.PhotoId = PhotoId;
    }

    public String getUserrole() {
        return userrole;
    }

    public void setUserrole(String userrole) {
        this.userrole = userrole;
    }

    public String getRoleId() {
        return RoleId;
    }

    public void setRoleId(String roleId) {
        RoleId = roleId;
    }

    public String getRoleLabel() {
        return RoleLabel;
    }

    public void setRoleLabel(String roleLabel) {
        RoleLabel = roleLabel;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public List<GroupMember> getLeaders() {
        return Leader;
    }

    public void setLeaders(List<GroupMember> leaders) {
        Leader = leaders;
    }

    public List<GroupMember> getMembers() {
        return Member;
    }

    public void setMembers(List<GroupMember> members) {
        Member = members;
    }

    public String getQrid() {
        return qrid;
    }

    public void setQrid(String qrid) {
        this.qrid = qrid;
    }

    public String getCreateAccess() {
        return CreateAccess;
    }

    public void setCreateAccess(String createAccess) {
        CreateAccess = createAccess;
    }

    public String getPns() {
        return pns;
    }

    public void setPns(String pns) {
        this.pns = pns;
    }

    public int getIsPhotoApproved() {
        return IsPhotoApproved;
    }

    public void setIsPhotoApproved(int isPhotoApproved) {
        IsPhotoApproved = isPhotoApproved;
    }

    public String getMessageId() {
        return MessageId;
    }

    public void setMessageId(String messageId) {
        MessageId = messageId;
    }

    public String getServer_timestamp() {
        return server_timestamp;
    }

    public void setServer_timestamp(String server_timestamp) {
        this.server_timestamp = server_timestamp;
    }

    public String getRatingStatus() {
        return RatingStatus;
    }

    public void setRatingStatus(String ratingStatus) {
        RatingStatus = ratingStatus;
    }

    public int getPost_max_size() {
        return post_max_size;
    }

    public void setPost_max_size(int post_max_size) {
        this.post_max_size = post_max_size;
    }

    public String getAutoApprovalText() {
        return AutoApprovalText;
    }

    public void setAutoApprovalText(String autoApprovalText) {
        AutoApprovalText = autoApprovalText;
    }

    public int getIsAutoApproval() {
        return IsAutoApproval;
    }

    public void setIsAutoApproval(int isAutoApproval) {
        IsAutoApproval = isAutoApproval;
    }

    public String getUemail() {
        return uemail;
    }

    public void setUemail(String uemail) {
        this.uemail = uemail;
    }

    public String getRatingid() {
        return ratingid;
    }

    public void setRatingid(String ratingid) {
        this.ratingid = ratingid;
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds a Group from a parcel,
     * so the field name must stay as it is.
     */
    public static Parcelable.Creator<Group> CREATOR = new Parcelable.Creator<Group>() {
        public Group createFromParcel(Parcel source) {
            return new Group(source);
        }

        public Group[] newArray(int size) {
            return new Group[size];
        }
    };

    public List<GroupMember> getSWNGroup() {
        return SWNGroup;
    }

    public void setSWNGroup(List<GroupMember> SWNGroup) {
        this.SWNGroup = SWNGroup;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. For example, rc is written
     * first as an int and read first here; if a write were added after rm without a matching read,
     * every later value would shift into the wrong field.
     */
    public Group(Parcel src) {
        rc = src.readInt();
        rm = src.readString();
        vem = src.readString();
        gid = src.readString();
        qrid = src.readString();
        uid = src.readString();
        image = src.readString();
        PhotoId = src.readString();
        sm = src.readString();
        userrole = src.readString();
        RoleId = src.readString();
        RoleLabel = src.readString();
        FirstName = src.readString();
        LastName = src.readString();
        Email = src.readString();
        CreateAccess = src.readString();
        pns = src.readString();
        IsPhotoApproved = src.readInt();
        MessageId = src.readString();
        server_timestamp = src.readString();
        RatingStatus = src.readString();
        post_max_size = src.readInt();
        AutoApprovalText = src.readString();
        IsAutoApproval = src.readInt();
        uemail = src.readString();
        ratingid = src.readString();
        // The GroupMember class loader lets the parcel rebuild the nested GroupMember; a
        // groupdetails written as null is read back as null.
        groupdetails = src.readParcelable(GroupMember.class.getClassLoader());
    }

    /**
     * Gson can use this no-arg constructor to build the instance before it sets fields, so int
     * fields absent from the JSON stay 0 and String fields stay null.
     */
    public Group() {

    }

    /** A server reply as a Group: null for a null or empty reply, and for one that is not JSON. */
    public static Group parse(String reply) {
        // Creates a new Gson on each call with default settings, so field names are matched as
        // spelled.
        try {
            return new Gson().fromJson(reply, Group.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the read order of the Parcel constructor; any field added here needs a
        // read at the same position there.
        dest.writeInt(rc);
        dest.writeString(rm);
        dest.writeString(vem);
        dest.writeString(gid);
        dest.writeString(qrid);
        dest.writeString(uid);
        dest.writeString(image);
        dest.writeString(PhotoId);
        dest.writeString(sm);
        dest.writeString(userrole);
        dest.writeString(RoleId);
        dest.writeString(RoleLabel);
        dest.writeString(FirstName);
        dest.writeString(LastName);
        dest.writeString(Email);
        dest.writeString(CreateAccess);
        dest.writeString(pns);
        dest.writeInt(IsPhotoApproved);
        dest.writeString(MessageId);
        dest.writeString(server_timestamp);
        dest.writeString(RatingStatus);
        dest.writeInt(post_max_size);
        dest.writeString(AutoApprovalText);
        dest.writeInt(IsAutoApproval);
        dest.writeString(uemail);
        dest.writeString(ratingid);
        // The caller's flags are passed on so groupdetails is written under the same flags as this
        // object.
        dest.writeParcelable(groupdetails,flags);
    }

    @Override
    public int describeContents() {
        // A value of 0 declares that the parcel holds no file descriptors, which holds true
        // because only ints, strings and one GroupMember are written.
        return 0;
    }

    @Override
    public String toString() {
        // The output stops at LastName, so Email, the member lists, groupdetails and the later
        // fields never appear in logs built from it.
        return "rc=" + rc + ", rm=" + rm + ", vem=" + vem + ", gid=" + gid + ", qrid=" + qrid
                + ", uid=" + uid + ", image=" + image + ", sm=" + sm + ", userrole=" + userrole
                + ", RoleId=" + RoleId + ", RoleLabel=" + RoleLabel + ", FirstName=" + FirstName
                + ", LastName=" + LastName;
    }
}
