/*
 * Holds one group member record as plain fields and lets it pass between Android components as a
 * Parcel. The Parcel constructor, reached through CREATOR, reads each field back in exactly the
 * order writeToParcel writes it, so the two methods form one fixed layout of forty string fields
 * and three int fields. The accessors are plain get/set pairs with no checks, and photo, 2x photo
 * and role each have two pairs that share one field.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Members implements Parcelable {
    private String GroupId;
    private String UserId;
    private String InstanceId;
    private String ModuleId;
    private String CampusId;
    private String GroupIdentifier;
    private String Name;
    private String SponsorEmailId;
    private String Icon;
    private String IsDirectRepliesOn;
    private String IsNotificationsOn;
    private String IsEnabled;
    private String StartTime;
    private String EndTime;
    private String IsMemberAgeLimitOn;
    private String IsAvailableHoursOn;
    private String CreatedOn;
    private String ModifiedOn;
    private String Inactive;
    private String Type;
    private String IsUpdateRole;
    private String JoinedOn;
    private String RoleLable;
    /**
     * Kept as an int, unlike the string flag fields around it, so it is parcelled with
     * writeInt/readInt rather than writeString/readString; this class gives its values no meaning.
     */
    private int MemberStatus;
    private int IsLeader;
    private String FirstName;
    private String LastName;
    private String Email;
    private String Phone;
    private String mPhoto;
    private String mPhoto2x;
    private String Children;
    private String GuestAssociation;
    private String mRole;
    private String RolePendingText;
    /**
     * selected is an int, not a boolean, and this class puts no range on it.
     */
    private int selected;
    private String JoinStatus;
    private String reJoinStatus;
    private String IsRoleChangedBy;
    private String GroupCreatorId;
    private String AliasRoleNames;
    private String UserRegistrationType;
    private String IsDirectMessagingOn;

    /**
     * Leaves every String field null and every int field 0, so callers fill the record through the
     * setters.
     */
    public Members() {
    }

    /**
     * Rebuilds a record from a parcel filled by writeToParcel. Each read takes the next value in
     * the parcel, so this sequence must match the write sequence one for one. Moving, adding or
     * dropping a line on only one side shifts every later field. For example, reading MemberStatus
     * with readString would misread its int slot and leave IsLeader, FirstName and everything
     * after them offset.
     */
    public Members(Parcel in) {
        GroupId = in.readString();
        UserId = in.readString();
        InstanceId = in.readString();
        ModuleId = in.readString();
        CampusId = in.readString();
        GroupIdentifier = in.readString();
        Name = in.readString();
        SponsorEmailId = in.readString();
        Icon = in.readString();
        IsDirectRepliesOn = in.readString();
        IsNotificationsOn = in.readString();
        IsEnabled = in.readString();
        StartTime = in.readString();
        EndTime = in.readString();
        IsMemberAgeLimitOn = in.readString();
        IsAvailableHoursOn = in.readString();
        CreatedOn = in.readString();
        ModifiedOn = in.readString();
        Inactive = in.readString();
        Type = in.readString();
        IsUpdateRole = in.readString();
        JoinedOn = in.readString();
        RoleLable = in.readString();
        // The two int fields sit between RoleLable and FirstName in both methods, and they use
        // readInt here because writeToParcel uses writeInt at the same positions.
        MemberStatus = in.readInt();
        IsLeader = in.readInt();
        FirstName = in.readString();
        LastName = in.readString();
        Email = in.readString();
        Phone = in.readString();
        mPhoto = in.readString();
        mPhoto2x = in.readString();
        Children = in.readString();
        GuestAssociation = in.readString();
        mRole = in.readString();
        RolePendingText = in.readString();
        // selected is the third int and sits between RolePendingText and JoinStatus, again
        // mirroring the write side.
        selected = in.readInt();
        JoinStatus = in.readString();
        reJoinStatus = in.readString();
        IsRoleChangedBy = in.readString();
        GroupCreatorId = in.readString();
        AliasRoleNames = in.readString();
        UserRegistrationType = in.readString();
        // IsDirectMessagingOn is the last value in the layout. A new field appended after it on
        // both sides leaves the existing order intact.
        IsDirectMessagingOn = in.readString();
    }

    /**
     * Parcel looks up this static CREATOR to rebuild Members objects, including the elements of
     * lists such as MembersList.members. createFromParcel delegates to the Parcel constructor, and
     * newArray returns an array of nulls of the requested size.
     */
    public static Creator<Members> CREATOR = new Creator<Members>() {
        @Override
        public Members createFromParcel(Parcel source) {
            return new Members(source);
        }

        @Override
        public Members[] newArray(int size) {
            return new Members[size];
        }
    };

    /**
     * Defines the layout the Parcel constructor reads. flags is not consulted. A null string is
     * written as null and readString returns it as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GroupId);
        dest.writeString(UserId);
        dest.writeString(InstanceId);
        dest.writeString(ModuleId);
        dest.writeString(CampusId);
        dest.writeString(GroupIdentifier);
        dest.writeString(Name);
        dest.writeString(SponsorEmailId);
        dest.writeString(Icon);
        dest.writeString(IsDirectRepliesOn);
        dest.writeString(IsNotificationsOn);
        dest.writeString(IsEnabled);
        dest.writeString(StartTime);
        dest.writeString(EndTime);
        dest.writeString(IsMemberAgeLimitOn);
        dest.writeString(IsAvailableHoursOn);
        dest.writeString(CreatedOn);
        dest.writeString(ModifiedOn);
        dest.writeString(Inactive);
        dest.writeString(Type);
        dest.writeString(IsUpdateRole);
        dest.writeString(JoinedOn);
        dest.writeString(RoleLable);
        // Written as raw ints, so the reader must call readInt at these same two positions, right
        // after RoleLable.
        dest.writeInt(MemberStatus);
        dest.writeInt(IsLeader);
        dest.writeString(FirstName);
        dest.writeString(LastName);
        dest.writeString(Email);
        dest.writeString(Phone);
        dest.writeString(mPhoto);
        dest.writeString(mPhoto2x);
        dest.writeString(Children);
        dest.writeString(GuestAssociation);
        dest.writeString(mRole);
        dest.writeString(RolePendingText);
        dest.writeInt(selected);
        dest.writeString(JoinStatus);
        dest.writeString(reJoinStatus);
        dest.writeString(IsRoleChangedBy);
        dest.writeString(GroupCreatorId);
        dest.writeString(AliasRoleNames);
        dest.writeString(UserRegistrationType);
        dest.writeString(IsDirectMessagingOn);
    }

    /**
     * Each getter returns the field as stored, which is null (or 0 for the int fields) until a
     * setter or the Parcel constructor fills it.
     */
    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String groupId) {
        GroupId = groupId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getInstanceId() {
        return InstanceId;
    }

    public void setInstanceId(String instanceId) {
        InstanceId = instanceId;
    }

    public String getModuleId() {
        return ModuleId;
    }

    public void setModuleId(String moduleId) {
        ModuleId = moduleId;
    }

    public String getCampusId() {
        return CampusId;
    }

    public void setCampusId(String campusId) {
        CampusId = campusId;
    }

    public String getGroupIdentifier() {
        return GroupIdentifier;
    }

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

    public String getIsEnabled() {
        return IsEnabled;
    }

    public void setIsEnabled(String isEnabled) {
        IsEnabled = isEnabled;
    }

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

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getIsUpdateRole() {
        return IsUpdateRole;
    }

    public void setIsUpdateRole(String isUpdateRole) {
        IsUpdateRole = isUpdateRole;
    }

    public String getJoinedOn() {
        return JoinedOn;
    }

    public void setJoinedOn(String joinedOn) {
        JoinedOn = joinedOn;
    }

    public String getRoleLable() {
        return RoleLable;
    }

    public void setRoleLable(String roleLable) {
        RoleLable = roleLable;
    }

    public int getMemberStatus() {
        return MemberStatus;
    }

    public void setMemberStatus(int memberStatus) {
        MemberStatus = memberStatus;
    }

    public int getIsLeader() {
        return IsLeader;
    }

    public void setIsLeader(int isLeader) {
        IsLeader = isLeader;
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

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    /**
     * getmPhoto/setmPhoto and getPhoto/setPhoto all read and write mPhoto, so a value set through
     * one pair is returned by the other.
     */
    public String getmPhoto() {
        return mPhoto;
    }

    public void setmPhoto(String mPhoto) {
        this.mPhoto = mPhoto;
    }

    /**
     * getmPhoto2x/setmPhoto2x share mPhoto2x with getPhoto2x/setPhoto2x.
     */
    public String getmPhoto2x() {
        return mPhoto2x;
    }

    public void setmPhoto2x(String mPhoto2x) {
        this.mPhoto2x = mPhoto2x;
    }

    public String getChildren() {
        return Children;
    }

    public void setChildren(String children) {
        Children = children;
    }

    public String getGuestAssociation() {
        return GuestAssociation;
    }

    public void setGuestAssociation(String guestAssociation) {
        GuestAssociation = guestAssociation;
    }

    /**
     * getmRole/setmRole share mRole with getRole/setRole, so either setter replaces what both
     * getters return.
     */
    public String getmRole() {
        return mRole;
    }

    public void setmRole(String mRole) {
        this.mRole = mRole;
    }

    public String getRolePendingText() {
        return RolePendingText;
    }

    public void setRolePendingText(String rolePendingText) {
        RolePendingText = rolePendingText;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    /**
     * Returns the same mPhoto field as getmPhoto.
     */
    public String getPhoto() {
        return mPhoto;
    }

    public void setPhoto(String photo) {
        mPhoto = photo;
    }

    /**
     * Returns the same mRole field as getmRole.
     */
    public String getRole() {
        return mRole;
    }

    public void setRole(String role) {
        mRole = role;
    }

    /**
     * Returns the same mPhoto2x field as getmPhoto2x.
     */
    public String getPhoto2x() {
        return mPhoto2x;
    }

    public void setPhoto2x(String photo2x) {
        mPhoto2x = photo2x;
    }

    public String getJoinStatus() {
        return JoinStatus;
    }

    public void setJoinStatus(String joinStatus) {
        JoinStatus = joinStatus;
    }

    public String getReJoinStatus() {
        return reJoinStatus;
    }

    public void setReJoinStatus(String reJoinStatus) {
        this.reJoinStatus = reJoinStatus;
    }

    public String getIsRoleChangedBy() {
        return IsRoleChangedBy;
    }

    public void setIsRoleChangedBy(String isRoleChangedBy) {
        IsRoleChangedBy = isRoleChangedBy;
    }

    public String getGroupCreatorId() {
        return GroupCreatorId;
    }

    public void setGroupCreatorId(String groupCreatorId) {
        GroupCreatorId = groupCreatorId;
    }

    public String getAliasRoleNames() {
        return AliasRoleNames;
    }

    public void setAliasRoleNames(String aliasRoleNames) {
        AliasRoleNames = aliasRoleNames;
    }

    public String getUserRegistrationType() {
        return UserRegistrationType;
    }

    public void setUserRegistrationType(String userRegistrationType) {
        UserRegistrationType = userRegistrationType;
    }

    /**
     * Returns 0 because the written content holds only strings and ints and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * These accessors sit after describeContents, but their field is still the last value
     * parcelled in both methods.
     */
    public String getIsDirectMessagingOn() {
        return IsDirectMessagingOn;
    }

    public void setIsDirectMessagingOn(String isDirectMessagingOn) {
        IsDirectMessagingOn = isDirectMessagingOn;
    }
}
