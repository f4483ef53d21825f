/*
 * Describes one configuration module: an id, an enabled flag, names, a security string, a feed
 * URL, two sort keys, two icon names, a base module id and whether it is a default in the flow.
 * writeToParcel and the Parcel constructor move these twelve values in one fixed order. Config
 * carries its modules as a typed list through CREATOR.
 */
package com.mirivex.groupchat.dependency.Config.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Module implements Parcelable {

    private int id;
    private boolean enabled;
    private String moduleName;
    private String displayName;
    private String security;
    private String feedURL;
    private int flowSort;
    private String primaryicon;
    private String secondaryicon;
    private int listSort;
    private int baseModuleId;
    private boolean isDefaultInFlow;

    /**
     * Reads values in the order writeToParcel wrote them. Ints and strings must stay in step,
     * since one mismatch shifts every later read.
     */
    public Module(Parcel in) {

        setId(in.readInt());
        // Both booleans here are stored as strings. equals is case-sensitive, so only exactly
        // "true" gives true.
        setEnabled(in.readString().equals("true") ? true : false);
        setModuleName(in.readString());
        setDisplayName(in.readString());
        setSecurity(in.readString());
        setFeedURL(in.readString());
        setFlowSort(in.readInt());
        setPrimaryicon(in.readString());
        setSecondaryicon(in.readString());
        setListSort(in.readInt());
        setBasemoduleId(in.readInt());
        setDefaultInFlow(in.readString().equals("true") ? true : false);
    }

    /**
     * Fields keep Java defaults: 0 for ints, false for booleans and null for strings.
     */
    public Module() {

    }

    public int getId() {

        return id;
    }

    public void setId(int id) {

        this.id = id;
    }

    public void setBasemoduleId(int baseModuleId) {

        this.baseModuleId = baseModuleId;
    }

    public int getBaseModuleId() {

        return this.baseModuleId;
    }

    public boolean isEnabled() {

        return enabled;
    }

    public void setEnabled(boolean enabled) {

        this.enabled = enabled;
    }

    public String getModuleName() {

        return moduleName;
    }

    public void setModuleName(String moduleName) {

        this.moduleName = moduleName;
    }

    public String getDisplayName() {

        return displayName;
    }

    public void setDisplayName(String displayName) {

        this.displayName = displayName;
    }

    public String getSecurity() {

        return security;
    }

    public void setSecurity(String security) {

        this.security = security;
    }

    public String getFeedURL() {

        return feedURL;
    }

    public void setFeedURL(String feedURL) {

        this.feedURL = feedURL;
    }

    public int getFlowSort() {

        return flowSort;
    }

    public void setFlowSort(int flowSort) {

        this.flowSort = flowSort;
    }

    public String getPrimaryicon() {

        return primaryicon;
    }

    public void setPrimaryicon(String primaryicon) {

        this.primaryicon = primaryicon;
    }

    public String getSecondaryicon() {

        return secondaryicon;
    }

    public void setSecondaryicon(String secondaryicon) {

        this.secondaryicon = secondaryicon;
    }

    public int getListSort() {

        return listSort;
    }

    public void setListSort(int listSort) {

        this.listSort = listSort;
    }

    public boolean isDefaultInFlow() {

        return isDefaultInFlow;
    }

    public void setDefaultInFlow(boolean isDefaultInFlow) {

        this.isDefaultInFlow = isDefaultInFlow;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    /**
     * Lets readTypedList in Config rebuild each element through the Parcel constructor.
     */
    public static final Parcelable.Creator<Module> CREATOR = new Creator<Module>() {

        @Override
        public Module[] newArray(int size) {

            return new Module[size];
        }

        @Override
        public Module createFromParcel(Parcel source) {

            return new Module(source);
        }
    };

    /**
     * Writes the fields in the same order the constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(this.id);
        dest.writeString(this.enabled == true ? "true" : "false");
        dest.writeString(this.moduleName);
        dest.writeString(this.displayName);
        dest.writeString(this.security);
        dest.writeString(this.feedURL);
        dest.writeInt(this.flowSort);
        dest.writeString(this.primaryicon);
        dest.writeString(this.secondaryicon);
        dest.writeInt(this.listSort);
        dest.writeInt(this.baseModuleId);

        // The comparison is reversed compared with the enabled flag's, but the output is the same:
        // "true" for true, "false" for false.
        dest.writeString(this.isDefaultInFlow == false ? "false" : "true");
    }
}
