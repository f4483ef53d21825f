/*
 * Holds one record of user, group and notification-setting values and lets Android pass it between
 * components by flattening it into a Parcel. Most values are strings; two are ints. writeToParcel
 * writes every field in a fixed sequence. The Parcel constructor, reached through
 * CREATOR.createFromParcel, reads them back in that same sequence, so the two lists form one
 * layout that must change together. Nothing is validated or converted: getters return exactly what
 * a setter or the parcel supplied, and unset values stay null or zero. An object can be filled
 * field by field through the setters after the no-argument constructor, or all at once from a
 * Parcel.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Implementing Parcelable lets instances go into an Intent or Bundle; the platform calls
 * writeToParcel on the sending side and the static CREATOR on the receiving side.
 */
public class GroupConfig implements Parcelable {
    /**
     * Leaves every String field null and every int field 0 until setters are called. Such an
     * object still parcels without error, because Parcel.writeString accepts null and readString
     * gives null back.
     */
    public GroupConfig () {}

    /**
     * Rebuilds an object from a Parcel positioned at the start of data written by writeToParcel.
     * Parcel values carry no field names, so each read simply takes the next value in the stream,
     * and the order here must match writeToParcel exactly. Example: if a new String were written
     * right after Email but not read here, RoleId would receive the new value and Photo would
     * receive RoleId's. The shift would continue down the list, and the int reads near the end
     * would land on string data.
     */
    public GroupConfig (Parcel source) {

        // Fifty-six strings come first, UserId through AliasRoleNames, matching the 56 writeString
        // calls that open writeToParcel.
        UserId = source.readString ();
        FirstName = source.readString ();
        LastName = source.readString ();
        Phone = source.readString ();
        Email = source.readString ();
        RoleId = source.readString ();
        Photo = source.readString ();
        InstanceId = source.readString ();
        CampusId = source.readString ();
        ModuleId = source.readString ();
        DeviceId = source.readString ();
        CreatedOn = source.readString ();
        ModifiedOn = source.readString ();
        Inactive = source.readString ();
        GuestAssociation = source.readString ();
        Children = source.readString ();
        // Settings like this one are kept as text, not booleans; whatever string was written,
        // including null, comes back unchanged and no conversion happens in this class.
        IsEmailNotificationOn = source.readString ();
        IsGroupUserEmailNotificationsOn = source.readString ();
        GroupId = source.readString ();
        GroupIdentifier = source.readString ();
        Name = source.readString ();
        SponsorEmailId = source.readString ();
        Icon = source.readString ();
        IsDirectRepliesOn = source.readString ();
        IsNotificationsOn = source.readString ();
        IsStudentGroup = source.readString ();
        IsGroupApproved = source.readString ();
        IsEnabled = source.readString ();
        // StartTime and EndTime travel as plain strings, so no time parsing or range check takes
        // place when unparceling.
        StartTime = source.readString ();
        EndTime = source.readString ();
        IsMemberAgeLimitOn = source.readString ();
        IsAvailableHoursOn = source.readString ();
        ApproveKey = source.readString ();
        GroupType = source.readString ();
        IsPhotoAutoApprovalOn = source.readString ();
        IsCommentsOn = source.readString ();
        Type = source.readString ();
        RoleLable = source.readString ();
        LastActivityOn = source.readString ();
        LastEmailSentOn = source.readString ();
        SilenceType = source.readString ();
        SilenceUntilTimeStamp = source.readString ();
        IsLeaderOnlyNOn = source.readString ();
        IsMemberOnlyNOn = source.readString ();
        IsMNOn = source.readString ();
        IsENOn = source.readString ();
        IsCNOn = source.readString ();
        IsPNOn = source.readString ();
        IsLNOn = source.readString ();
        IsLeaderOnlyEmailNOn = source.readString ();
        IsMEmailNOn = source.readString ();
        IsEEmailNOn = source.readString ();
        IsCEmailNOn = source.readString ();
        IsPEmailNOn = source.readString ();
        Wallpaper = source.readString ();
        AliasRoleNames = source.readString ();
        // These are the only int values in the layout and must line up with the two writeInt calls
        // in writeToParcel; reading a string slot as an int would misalign every value after it.
        IsDirectMessagingOn = source.readInt ();
        rc = source.readInt ();
        // Last value in the layout: a new field has to be read here and written in writeToParcel
        // at the same position, or every value after the insertion point shifts.
        rm = source.readString ();
    }

    /**
     * Fields are assigned only by the Parcel constructor and the setters, and read by the getters
     * and writeToParcel; no other method in this class touches them.
     */
    private String UserId;
    private String FirstName;
    private String LastName;
    private String Phone;
    private String Email;
    private String RoleId;
    private String Photo;
    private String InstanceId;
    private String CampusId;
    private String ModuleId;
    private String DeviceId;
    private String CreatedOn;
    private String ModifiedOn;
    private String Inactive;
    private String GuestAssociation;
    private String Children;
    private String IsEmailNotificationOn;
    private String IsGroupUserEmailNotificationsOn;
    private String GroupId;
    private String GroupIdentifier;
    private String Name;
    private String SponsorEmailId;
    private String Icon;
    private String IsDirectRepliesOn;
    private String IsNotificationsOn;
    private String IsStudentGroup;
    private String IsGroupApproved;
    private String IsEnabled;
    private String StartTime;
    private String EndTime;
    private String IsMemberAgeLimitOn;
    private String IsAvailableHoursOn;
    private String ApproveKey;
    private String GroupType;
    private String IsPhotoAutoApprovalOn;
    private String IsCommentsOn;
    private String Type;
    private String RoleLable;
    private String LastActivityOn;
    private String LastEmailSentOn;
    private String SilenceType;
    private String SilenceUntilTimeStamp;
    private String IsLeaderOnlyNOn;
    private String IsMemberOnlyNOn;
    private String IsMNOn;
    private String IsENOn;
    private String IsCNOn;
    private String IsPNOn;
    private String IsLNOn;
    private String IsLeaderOnlyEmailNOn;
    private String IsMEmailNOn;
    private String IsEEmailNOn;
    private String IsCEmailNOn;
    private String IsPEmailNOn;
    private String Wallpaper;
    private String AliasRoleNames;
    /**
     * Unlike the string-typed settings, this one is an int, so an object that never had it set
     * reports 0 rather than null.
     */
    private int IsDirectMessagingOn;
    /**
     * Carried in the parcel as the second int, directly before rm.
     */
    private int rc;
    /**
     * The final String in the parcel layout, coming after the two ints.
     */
    private String rm;

    /**
     * The getters and setters below are plain field access with no trimming, defaulting or null
     * checks; a setter replaces the stored value and the next getter returns it as is.
     */
    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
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

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getRoleId() {
        return RoleId;
    }

    public void setRoleId(String roleId) {
        RoleId = roleId;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public String getInstanceId() {
        return InstanceId;
    }

    public void setInstanceId(String instanceId) {
        InstanceId = instanceId;
    }

    public String getCampusId() {
        return CampusId;
    }

    public void setCampusId(String campusId) {
        CampusId = campusId;
    }

    public String getModuleId() {
        return ModuleId;
    }

    public void setModuleId(String moduleId) {
        ModuleId = moduleId;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        CreatedOn = createdOn;
    }

    public String getModifiedOn() {
        return ModifiedOn;
    }

    public void setModifiedOn(String modifiedOn) {
        ModifiedOn = modifiedOn;
    }

    public String getInactive() {
        return Inactive;
    }

    public void setInactive(String inactive) {
        Inactive = inactive;
    }

    public String getGuestAssociation() {
        return GuestAssociation;
    }

    public void setGuestAssociation(String guestAssociation) {
        GuestAssociation = guestAssociation;
    }

    public String getChildren() {
        return Children;
    }

    public void setChildren(String children) {
        Children = children;
    }

    public String getIsEmailNotificationOn() {
        return IsEmailNotificationOn;
    }

    public void setIsEmailNotificationOn(String isEmailNotificationOn) {
        IsEmailNotificationOn = isEmailNotificationOn;
    }

    public String getIsGroupUserEmailNotificationsOn() {
        return IsGroupUserEmailNotificationsOn;
    }

    public void setIsGroupUserEmailNotificationsOn(String isGroupUserEmailNotificationsOn) {
        IsGroupUserEmailNotificationsOn = isGroupUserEmailNotificationsOn;
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String groupId) {
        GroupId = groupId;
    }

    public String getGroupIdentifier() {
        return GroupIdentifier;
    }

    /**
     * Kept separately from GroupId; the class keeps no link or consistency rule between the two
     * values.
     */
    public void setGroupIdentifier(String groupIdentifier) {
        GroupIdentifier = groupIdentifier;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getSponsorEmailId() {
        return SponsorEmailId;
    }

    public void setSponsorEmailId(String sponsorEmailId) {
        SponsorEmailId = sponsorEmailId;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getIsDirectRepliesOn() {
        return IsDirectRepliesOn;
    }

    public void setIsDirectRepliesOn(String isDirectRepliesOn) {
        IsDirectRepliesOn = isDirectRepliesOn;
    }

    public String getIsNotificationsOn() {
        return IsNotificationsOn;
    }

    public void setIsNotificationsOn(String isNotificationsOn) {
        IsNotificationsOn = isNotificationsOn;
    }

    public String getIsStudentGroup() {
        return IsStudentGroup;
    }

    public void setIsStudentGroup(String isStudentGroup) {
        IsStudentGroup = isStudentGroup;
    }

    public String getIsGroupApproved() {
        return IsGroupApproved;
    }

    public void setIsGroupApproved(String isGroupApproved) {
        IsGroupApproved = isGroupApproved;
    }

    public String getIsEnabled() {
        return IsEnabled;
    }

    public void setIsEnabled(String isEnabled) {
        IsEnabled = isEnabled;
    }

    /**
     * Returned as stored text, in whatever format the setter or parcel supplied.
     */
    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getIsMemberAgeLimitOn() {
        return IsMemberAgeLimitOn;
    }

    public void setIsMemberAgeLimitOn(String isMemberAgeLimitOn) {
        IsMemberAgeLimitOn = isMemberAgeLimitOn;
    }

    public String getIsAvailableHoursOn() {
        return IsAvailableHoursOn;
    }

    public void setIsAvailableHoursOn(String isAvailableHoursOn) {
        IsAvailableHoursOn = isAvailableHoursOn;
    }

    public String getApproveKey() {
        return ApproveKey;
    }

    public void setApproveKey(String approveKey) {
        ApproveKey = approveKey;
    }

    public String getGroupType() {
        return GroupType;
    }

    public void setGroupType(String groupType) {
        GroupType = groupType;
    }

    public String getIsPhotoAutoApprovalOn() {
        return IsPhotoAutoApprovalOn;
    }

    public void setIsPhotoAutoApprovalOn(String isPhotoAutoApprovalOn) {
        IsPhotoAutoApprovalOn = isPhotoAutoApprovalOn;
    }

    public String getIsCommentsOn() {
        return IsCommentsOn;
    }

    public void setIsCommentsOn(String isCommentsOn) {
        IsCommentsOn = isCommentsOn;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getRoleLable() {
        return RoleLable;
    }

    public void setRoleLable(String roleLable) {
        RoleLable = roleLable;
    }

    public String getLastActivityOn() {
        return LastActivityOn;
    }

    public void setLastActivityOn(String lastActivityOn) {
        LastActivityOn = lastActivityOn;
    }

    public String getLastEmailSentOn() {
        return LastEmailSentOn;
    }

    public void setLastEmailSentOn(String lastEmailSentOn) {
        LastEmailSentOn = lastEmailSentOn;
    }

    public String getSilenceType() {
        return SilenceType;
    }

    public void setSilenceType(String silenceType) {
        SilenceType = silenceType;
    }

    /**
     * No parsing or comparison with the current time happens here; the value is only stored and
     * returned.
     */
    public String getSilenceUntilTimeStamp() {
        return SilenceUntilTimeStamp;
    }

    public void setSilenceUntilTimeStamp(String silenceUntilTimeStamp) {
        SilenceUntilTimeStamp = silenceUntilTimeStamp;
    }

    public String getIsLeaderOnlyNOn() {
        return IsLeaderOnlyNOn;
    }

    public void setIsLeaderOnlyNOn(String isLeaderOnlyNOn) {
        IsLeaderOnlyNOn = isLeaderOnlyNOn;
    }

    public String getIsMemberOnlyNOn() {
        return IsMemberOnlyNOn;
    }

    public void setIsMemberOnlyNOn(String isMemberOnlyNOn) {
        IsMemberOnlyNOn = isMemberOnlyNOn;
    }

    public String getIsMNOn() {
        return IsMNOn;
    }

    public void setIsMNOn(String isMNOn) {
        IsMNOn = isMNOn;
    }

    public String getIsENOn() {
        return IsENOn;
    }

    public void setIsENOn(String isENOn) {
        IsENOn = isENOn;
    }

    public String getIsCNOn() {
        return IsCNOn;
    }

    public void setIsCNOn(String isCNOn) {
        IsCNOn = isCNOn;
    }

    public String getIsPNOn() {
        return IsPNOn;
    }

    public void setIsPNOn(String isPNOn) {
        IsPNOn = isPNOn;
    }

    public String getIsLNOn() {
        return IsLNOn;
    }

    public void setIsLNOn(String isLNOn) {
        IsLNOn = isLNOn;
    }

    public String getIsLeaderOnlyEmailNOn() {
        return IsLeaderOnlyEmailNOn;
    }

    public void setIsLeaderOnlyEmailNOn(String isLeaderOnlyEmailNOn) {
        IsLeaderOnlyEmailNOn = isLeaderOnlyEmailNOn;
    }

    public String getIsMEmailNOn() {
        return IsMEmailNOn;
    }

    public void setIsMEmailNOn(String isMEmailNOn) {
        IsMEmailNOn = isMEmailNOn;
    }

    public String getIsEEmailNOn() {
        return IsEEmailNOn;
    }

    public void setIsEEmailNOn(String isEEmailNOn) {
        IsEEmailNOn = isEEmailNOn;
    }

    public String getIsCEmailNOn() {
        return IsCEmailNOn;
    }

    public void setIsCEmailNOn(String isCEmailNOn) {
        IsCEmailNOn = isCEmailNOn;
    }

    public String getIsPEmailNOn() {
        return IsPEmailNOn;
    }

    public void setIsPEmailNOn(String isPEmailNOn) {
        IsPEmailNOn = isPEmailNOn;
    }

    public String getWallpaper() {
        return Wallpaper;
    }

    public void setWallpaper(String wallpaper) {
        Wallpaper = wallpaper;
    }

    public String getAliasRoleNames() {
        return AliasRoleNames;
    }

    public void setAliasRoleNames(String aliasRoleNames) {
        AliasRoleNames = aliasRoleNames;
    }

    /**
     * Returns 0 for an object built with the no-argument constructor and never set, since int
     * fields default to 0.
     */
    public int getIsDirectMessagingOn() {
        return IsDirectMessagingOn;
    }

    public void setIsDirectMessagingOn(int isDirectMessagingOn) {
        IsDirectMessagingOn = isDirectMessagingOn;
    }

    public int getRc() {
        return rc;
    }

    /**
     * The this qualifier is required because the parameter has the same name as the field; the
     * capitalised fields avoid this because their parameters differ in case.
     */
    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getRm() {
        return rm;
    }

    /**
     * Accepts null, which writeToParcel then writes and the Parcel constructor reads back as null.
     */
    public void setRm(String rm) {
        this.rm = rm;
    }

    // No file descriptors are written to the parcel.
    @Override
    public int describeContents () {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        dest.writeString (UserId);
        dest.writeString (FirstName);
        dest.writeString (LastName);
        dest.writeString (Phone);
        dest.writeString (Email);
        dest.writeString (RoleId);
        dest.writeString (Photo);
        dest.writeString (InstanceId);
        dest.writeString (CampusId);
        dest.writeString (ModuleId);
        dest.writeString(DeviceId);
        dest.writeString (CreatedOn);
        dest.writeString (ModifiedOn);
        dest.writeString (Inactive);
        dest.writeString (GuestAssociation);
        dest.writeString (Children);
        dest.writeString (IsEmailNotificationOn);
        dest.writeString (IsGroupUserEmailNotificationsOn);
        dest.writeString (GroupId);
        dest.writeString (GroupIdentifier);
        dest.writeString (Name);
        dest.writeString (SponsorEmailId);
        dest.writeString (Icon);
        dest.writeString (IsDirectRepliesOn);
        dest.writeString (IsNotificationsOn);
        dest.writeString (IsStudentGroup);
        dest.writeString (IsGroupApproved);
        dest.writeString (IsEnabled);
        dest.writeString (StartTime);
        dest.writeString (EndTime);
        dest.writeString (IsMemberAgeLimitOn);
        dest.writeString (IsAvailableHoursOn);
        dest.writeString (ApproveKey);
        dest.writeString (GroupType);
        dest.writeString (IsPhotoAutoApprovalOn);
        dest.writeString (IsCommentsOn);
        dest.writeString (Type);
        dest.writeString (RoleLable);
        dest.writeString (LastActivityOn);
        dest.writeString (LastEmailSentOn);
        dest.writeString (SilenceType);
        dest.writeString (SilenceUntilTimeStamp);
        dest.writeString (IsLeaderOnlyNOn);
        dest.writeString (IsMemberOnlyNOn);
        dest.writeString (IsMNOn);
        dest.writeString (IsENOn);
        dest.writeString (IsCNOn);
        dest.writeString (IsPNOn);
        dest.writeString (IsLNOn);
        dest.writeString (IsLeaderOnlyEmailNOn);
        dest.writeString (IsMEmailNOn);
        dest.writeString (IsEEmailNOn);
        dest.writeString (IsCEmailNOn);
        dest.writeString (IsPEmailNOn);
        dest.writeString (Wallpaper);
        dest.writeString (AliasRoleNames);
        // The two ints sit between AliasRoleNames and rm; moving them here without moving the
        // matching readInt calls would shift every later read in the constructor.
        dest.writeInt (IsDirectMessagingOn);
        dest.writeInt (rc);
        dest.writeString (rm);

    }

    /**
     * Android looks up this field by the name CREATOR when unparceling; without it, reading a
     * GroupConfig from a Parcel or Bundle fails at runtime.
     */
    public static Parcelable.Creator<GroupConfig> CREATOR = new Parcelable.Creator<GroupConfig> () {
        @Override
        public GroupConfig []newArray (int size) {
            // Gives an array of the requested length whose slots are all null; Parcel fills it
            // when reading arrays of this type.
            return new GroupConfig[size];
        }

        @Override
        public GroupConfig createFromParcel (Parcel source) {
            // Delegates to the Parcel constructor, which consumes exactly the 59 values
            // writeToParcel produced and leaves the Parcel positioned just after rm.
            return new GroupConfig (source);
        }
    };

}
