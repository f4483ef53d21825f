/*
 * Holds one user's profile, account and login details plus the rc and rm values, and makes them a
 * Parcelable. The Parcel constructor and writeToParcel process the 32 fields in one fixed order
 * with matching types: 28 strings, the MultiRoleLabels string array, two ints and a final string.
 * CREATOR sends unparceling through the constructor. The getters and setters copy values in and
 * out without checking them.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

public class UserData implements Parcelable {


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
    /**
     * Fields such as IsNotificationOn, Inactive and IsEmailNotificationOn are Strings and hold
     * whatever text the caller set. Among these yes/no-style fields, only IsAutoApproval is an
     * int.
     */
    private String IsNotificationOn;
    private String CreatedOn;
    private String ModifiedOn;
    private String Inactive;
    private String GuestAssociation;
    private String Children;
    private String IsEmailNotificationOn;
    private String FaceBookId;
    private String GoogleId;
    private String AppleId;
    private String Password;
    private String ActivationCode;
    private String ActivationCodeCreatedOn;
    private String CreateAccess;
    private String SocialLoginEmail;
    private String LoginType;
    private String RoleLabel;
    /**
     * An array of labels, parceled as a length followed by each string, so it keeps its size and
     * order. RoleLabel above is a separate single string.
     */
    private String[] MultiRoleLabels;
    /**
     * IsAutoApproval and rc are ints and stay 0 when the empty constructor is used. They come
     * right after the array in the parcel, and only rm follows them.
     */
    private int IsAutoApproval;
    private int rc;
    private String rm;

    /**
     * Leaves every field at its Java default: null for the strings and the array, 0 for the ints.
     */
    public UserData() {

    }

    /**
     * Reads the parcel in the order writeToParcel produced it. Because most entries are strings,
     * swapping two reads would not fail; it would silently exchange the two values, for example
     * Phone and Email.
     */
    public UserData(Parcel source) {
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
        this.IsEmailNotificationOn = source.readString();
        this.FaceBookId = source.readString();
        this.GoogleId = source.readString();
        this.AppleId = source.readString();
        this.Password = source.readString();
        this.ActivationCode = source.readString();
        this.ActivationCodeCreatedOn = source.readString();
        this.CreateAccess = source.readString();
        this.SocialLoginEmail = source.readString();
        this.LoginType = source.readString();
        this.RoleLabel = source.readString();
        // createStringArray reads the length and then each element. An array written as null comes
        // back as null, and an empty one comes back as a zero-length array.
        this.MultiRoleLabels = source.createStringArray();
        // The two int reads must follow the array and come before rm. Reading them as strings
        // would misalign everything after them.
        this.IsAutoApproval = source.readInt();
        this.rc = source.readInt();
        this.rm = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.UserId);
        dest.writeString(this.FirstName);
        dest.writeString(this.LastName);
        dest.writeString(this.Phone);
        dest.writeString(this.Email);
        dest.writeString(this.RoleId);
        dest.writeString(this.Photo);
        dest.writeString(this.InstanceId);
        dest.writeString(this.CampusId);
        dest.writeString(this.ModuleId);
        dest.writeString(this.DeviceId);
        dest.writeString(this.IsNotificationOn);
        dest.writeString(this.CreatedOn);
        dest.writeString(this.ModifiedOn);
        dest.writeString(this.Inactive);
        dest.writeString(this.GuestAssociation);
        dest.writeString(this.Children);
        dest.writeString(this.IsEmailNotificationOn);
        dest.writeString(this.FaceBookId);
        dest.writeString(this.GoogleId);
        dest.writeString(this.AppleId);
        dest.writeString(this.Password);
        dest.writeString(this.ActivationCode);
        dest.writeString(this.ActivationCodeCreatedOn);
        dest.writeString(this.CreateAccess);
        dest.writeString(this.SocialLoginEmail);
        dest.writeString(this.LoginType);
        dest.writeString(this.RoleLabel);
        // writeStringArray writes the length, or -1 for a null array, followed by each element.
        dest.writeStringArray(this.MultiRoleLabels);
        dest.writeInt(this.IsAutoApproval);
        dest.writeInt(this.rc);
        // rm is the last value in the parcel, so anything appended after it must also be read
        // after it.
        dest.writeString(this.rm);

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

    public String getIsEmailNotificationOn() {
        return IsEmailNotificationOn;
    }

    public void setIsEmailNotificationOn(String isEmailNotificationOn) {
        IsEmailNotificationOn = isEmailNotificationOn;
    }

    public String getFaceBookId() {
        return FaceBookId;
    }

    public void setFaceBookId(String faceBookId) {
        FaceBookId = faceBookId;
    }

    public String getGoogleId() {
        return GoogleId;
    }

    public void setGoogleId(String googleId) {
        GoogleId = googleId;
    }

    public String getAppleId() {
        return AppleId;
    }

    public void setAppleId(String appleId) {
        AppleId = appleId;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getActivationCode() {
        return ActivationCode;
    }

    public void setActivationCode(String activationCode) {
        ActivationCode = activationCode;
    }

    public String getActivationCodeCreatedOn() {
        return ActivationCodeCreatedOn;
    }

    public void setActivationCodeCreatedOn(String activationCodeCreatedOn) {
        ActivationCodeCreatedOn = activationCodeCreatedOn;
    }

    public String getCreateAccess() {
        return CreateAccess;
    }

    public void setCreateAccess(String createAccess) {
        CreateAccess = createAccess;
    }

    public String getSocialLoginEmail() {
        return SocialLoginEmail;
    }

    public void setSocialLoginEmail(String socialLoginEmail) {
        SocialLoginEmail = socialLoginEmail;
    }

    public String getLoginType() {
        return LoginType;
    }

    public void setLoginType(String loginType) {
        LoginType = loginType;
    }

    public String getRoleLabel() {
        return RoleLabel;
    }

    public void setRoleLabel(String roleLabel) {
        RoleLabel = roleLabel;
    }

    /**
     * Returns the stored array itself, so any changes a caller makes through it show up in this
     * object.
     */
    public String[] getMultiRoleLabels() {
        return MultiRoleLabels;
    }

    /**
     * Stores the given array reference as is. A null array is kept and parceled as null.
     */
    public void setMultiRoleLabels(String[] multiRoleLabels) {
        MultiRoleLabels = multiRoleLabels;
    }

    public int getIsAutoApproval() {
        return IsAutoApproval;
    }

    public void setIsAutoApproval(int isAutoApproval) {
        IsAutoApproval = isAutoApproval;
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android reads this static field to unparcel UserData. createFromParcel delegates to the
     * Parcel constructor.
     */
    public static Parcelable.Creator<UserData> CREATOR = new Parcelable.Creator<UserData>() {

        @Override
        public UserData createFromParcel(Parcel source) {
            return new UserData(source);
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };

}
