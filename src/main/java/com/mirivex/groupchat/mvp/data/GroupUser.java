/*
 * Carries one record of 21 values (20 Strings and the int rc) across Android component boundaries
 * with Parcel. CREATOR hands a Parcel to the reading constructor, which must consume the values in
 * exactly the order writeToParcel writes them. CreatedOn, ModifiedOn and the flag-named fields are
 * plain Strings, so this class does no parsing or validation. Accessors read and replace the
 * fields directly.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Each field is parcelled, so a field added here needs matching read and write calls at the same
 * position in both Parcel methods.
 */
public class GroupUser implements Parcelable{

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
    private String IsNotificationOn;
    private String CreatedOn;
    private String ModifiedOn;
    private String Inactive;
    private String GuestAssociation;
    private String Children;
    private String RoleLabel;
    /**
     * rc is the only int in the stream. It sits between RoleLabel and rm, so its readInt must stay
     * at that same position.
     */
    private int rc;
    private String rm;
    /**
     * Last in both declaration and Parcel order. New fields are easiest to add after it, at the
     * end of both methods.
     */
    private String IsEmailNotificationOn;

    /**
     * Leaves every String null and rc zero until setters fill them.
     */
    public GroupUser() {

    }

    /**
     * Android locates this static field by the name CREATOR when it recreates a GroupUser from a
     * Parcel.
     */
    public static final Parcelable.Creator<GroupUser> CREATOR =  new Parcelable.Creator<GroupUser>() {

        @Override
        public GroupUser[] newArray(int size) {
            // The new array holds only nulls; the Parcel machinery fills the slots.
            return new GroupUser[size];
        }

        @Override
        public GroupUser createFromParcel(Parcel source) {
            return new GroupUser(source);
        }
    };

    /**
     * Reads in write order. Because almost every value is a String, swapping two reads gives no
     * error but puts each value into the wrong field, for example FirstName into LastName.
     */
    public GroupUser(Parcel source) {

        this.UserId = source.readString();
        this.FirstName = source.readString();
        this.LastName = source.readString();
        this.Phone = source.readString();
        this.Email = source.readString();
        this.RoleId = source.readString();
        this.Photo = source.readString();
        this.InstanceId = source.readString();
        this.CampusId = source.readString();
        this.ModuleId = source.readString();
        this.DeviceId = source.readString();
        this.IsNotificationOn = source.readString();
        this.CreatedOn = source.readString();
        this.ModifiedOn = source.readString();
        this.Inactive = source.readString();
        this.GuestAssociation = source.readString();
        this.Children = source.readString();
        this.RoleLabel = source.readString();
        this.rc = source.readInt();
        this.rm = source.readString();
        this.IsEmailNotificationOn = source.readString();
    }

    /**
     * Writes in the exact order the reading constructor reads. Reordering here alone would
     * scramble the rebuilt object.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(UserId);
        dest.writeString(FirstName);
        dest.writeString(LastName);
        dest.writeString(Phone);
        dest.writeString(Email);
        dest.writeString(RoleId);
        dest.writeString(Photo);
        dest.writeString(InstanceId);
        dest.writeString(CampusId);
        dest.writeString(ModuleId);
        dest.writeString(DeviceId);
        dest.writeString(IsNotificationOn);
        dest.writeString(CreatedOn);
        dest.writeString(ModifiedOn);
        dest.writeString(Inactive);
        dest.writeString(GuestAssociation);
        dest.writeString(Children);
        dest.writeString(RoleLabel);
        dest.writeInt(rc);
        dest.writeString(rm);
        // Written last, matching the final read in the Parcel constructor.
        dest.writeString(IsEmailNotificationOn);
    }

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

    public String getIsNotificationOn() {
        return IsNotificationOn;
    }

    public void setIsNotificationOn(String isNotificationOn) {
        IsNotificationOn = isNotificationOn;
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

    public String getRoleLabel() {
        return RoleLabel;
    }

    public void setRoleLabel(String roleLabel) {
        RoleLabel = roleLabel;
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

    /**
     * Zero declares that no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getIsEmailNotificationOn() {
        return IsEmailNotificationOn;
    }

    /**
     * The parameter shares the field's name, so this. is required. Without it the assignment would
     * set the parameter to itself and leave the field unchanged.
     */
    public void setIsEmailNotificationOn(String IsEmailNotificationOn) {
        this.IsEmailNotificationOn = IsEmailNotificationOn;
    }



}
