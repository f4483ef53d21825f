/*
 * Holds one contact record as eighteen string fields and lets it pass between Android components
 * as a Parcelable. writeToParcel emits the fields in a fixed sequence, and the Parcel constructor
 * reads them back in that same sequence, so the two lists must stay in step. Every field,
 * including the dates, the inactive flag and the sort value, is kept as raw text with no parsing
 * or validation. The getters and setters only read and replace single fields.
 */
package com.talredex.Mirivex.FaithService.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * No field carries a serialization-name annotation. The only constructor is protected and takes a
 * Parcel, so code outside the package and subclasses obtains instances through CREATOR.
 */
public class FaithContactData implements Parcelable {
    private String ContactMinistriId;
    private String InstanceId;
    private String CampusId;
    private String SubModuleId;
    private String iServGuid;
    private String Name;
    private String Title;
    private String Email;
    private String Phone;
    /**
     * CreatedOn, ModifiedOn, Inactive and SortOrder are stored as text, and any date parsing, flag
     * test or numeric ordering is left to callers. Sorting on SortOrder as a string would put "10"
     * before "9".
     */
    private String CreatedOn;
    private String ModifiedOn;
    private String Inactive;
    private String Image;
    private String SortOrder;
    private String Address1;
    private String Address2;
    private String Address3;
    private String DialPhone;

    /**
     * Reads eighteen strings in the exact order writeToParcel wrote them. Parcel values carry no
     * field names, so reading is purely positional. Swapping two lines here, say Email and Phone,
     * would silently put each value into the other field rather than fail. A field written as null
     * comes back as null.
     */
    protected FaithContactData (Parcel in) {

        ContactMinistriId = in.readString();
        InstanceId = in.readString();
        CampusId = in.readString();
        SubModuleId = in.readString();
        iServGuid = in.readString();
        Name = in.readString();
        Title = in.readString();
        Email = in.readString();
        Phone = in.readString();
        CreatedOn = in.readString();
        ModifiedOn = in.readString();
        Inactive = in.readString();
        Image = in.readString();
        SortOrder = in.readString();
        Address1 = in.readString();
        Address2 = in.readString();
        Address3 = in.readString();
        DialPhone = in.readString();
    }

    public String getContactMinistriId() {
        return ContactMinistriId;
    }

    public void setContactMinistriId(String contactMinistriId) {
        ContactMinistriId = contactMinistriId;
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

    public String getSubModuleId() {
        return SubModuleId;
    }

    public void setSubModuleId(String subModuleId) {
        SubModuleId = subModuleId;
    }

    public String getiServGuid() {
        return iServGuid;
    }

    public void setiServGuid(String iServGuid) {
        this.iServGuid = iServGuid;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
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

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(String sortOrder) {
        SortOrder = sortOrder;
    }

    public String getAddress1() {
        return Address1;
    }

    public void setAddress1(String address1) {
        Address1 = address1;
    }

    public String getAddress2() {
        return Address2;
    }

    public void setAddress2(String address2) {
        Address2 = address2;
    }

    public String getAddress3() {
        return Address3;
    }

    public void setAddress3(String address3) {
        Address3 = address3;
    }

    public String getDialPhone() {
        return DialPhone;
    }

    public void setDialPhone(String dialPhone) {
        DialPhone = dialPhone;
    }

    /**
     * Required by the Parcelable contract. The platform calls createFromParcel to rebuild one
     * object and newArray to allocate a typed array of the given size, with every slot null.
     */
    public static final Creator<FaithContactData> CREATOR = new Creator<FaithContactData>() {
        @Override
        public FaithContactData createFromParcel(Parcel in) {
            return new FaithContactData(in);
        }

        @Override
        public FaithContactData[] newArray(int size) {
            return new FaithContactData[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each field with writeString, which accepts null. The flags argument is ignored, so
     * the output is the same in every context. Adding a field means adding a writeString here and
     * a readString in the constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(ContactMinistriId);
        parcel.writeString(InstanceId);
        parcel.writeString(CampusId);
        parcel.writeString(SubModuleId);
        parcel.writeString(iServGuid);
        parcel.writeString(Name);
        parcel.writeString(Title);
        parcel.writeString(Email);
        parcel.writeString(Phone);
        parcel.writeString(CreatedOn);
        parcel.writeString(ModifiedOn);
        parcel.writeString(Inactive);
        parcel.writeString(Image);
        parcel.writeString(SortOrder);
        parcel.writeString(Address1);
        parcel.writeString(Address2);
        parcel.writeString(Address3);
        parcel.writeString(DialPhone);
    }

}
