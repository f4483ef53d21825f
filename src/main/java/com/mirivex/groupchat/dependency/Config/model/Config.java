/*
 * Holds an app's settings (names, flags, modules, push segments, a Security block, inactive-state
 * values, D2L values, reminder values and UI names) and carries them across Android Parcels. A
 * Parcel has no field names, so writeToParcel and the Parcel constructor must write and read the
 * same values in the same order. CREATOR routes unmarshalling through that constructor. Modules
 * and segments travel as typed lists, and Security is nested through its own writeToParcel. The
 * static ApplicationController.isThemesEnabled flag sets the length of one boolean array on both
 * sides, so it must hold the same value when a Config is written and when it is read.
 */
package com.mirivex.groupchat.dependency.Config.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talredex.Mirivex.ApplicationController.ApplicationController;

import java.util.ArrayList;

public class Config implements Parcelable {

    private String appName;
    private String appType;
    private boolean isDistrict = false;
    private boolean isCelsius = false;
    /**
     * Starts at 1 only for objects built with the no-argument constructor; the Parcel constructor
     * overwrites it with the stored int.
     */
    private int strictLevel = 1;
    /**
     * Created eagerly because the Parcel constructor fills this same list with readTypedList,
     * which needs a non-null list. getModules hands out this live list, so callers' changes show
     * up in the next writeToParcel.
     */
    private ArrayList<Module> modules = new ArrayList<Module>();
    /**
     * Only appended to, by addPushSegment and by readTypedList in the Parcel constructor; no
     * method in this class replaces it.
     */
    private ArrayList<Segment> segments = new ArrayList<Segment>();
    private String instanceID;
    private String chantMedia;
    private String pushId;
    private Security security;
    private boolean isPushEnabled;
    /**
     * This flag and isResourceUpdate are parceled only while themes are enabled. Otherwise the
     * write drops them and a rebuilt Config keeps false.
     */
    private boolean isThemeUpgrade;
    private boolean isResourceUpdate;
    /**
     * This flag is written to the parcel, so it survives a round trip.
     */
    private boolean isInActive = false;
    private boolean hasCategory = false;
    private String inactiveText = "";
    private String inActiveLink;
    private String inActiveBundleId;
    private String gaAccountCode = "";
    private String primaryUI;
    private String secondaryUI;
    private boolean hasD2L = false;
    private String d2lHostUrl;
    private String d2lAppId;
    private String d2lAppKey;
    private boolean hasReminder = false;
    private String reminderTitle;
    private String reminderText;
    private String reminderDate;
    private String reminderLink;
    private boolean isDirectoryVisible;

    /**
     * Leaves every field at its declared default, for code that fills the object through setters.
     */
    public Config() {

    }

    /**
     * Rebuilds a Config from a Parcel written by writeToParcel, taking each value in exactly the
     * order it was written. Reading one value too many or too few would shift every later value
     * onto the wrong field.
     */
    public Config(Parcel in) {

        setAppName(in.readString());
        setAppType(in.readString());
        // These booleans travel as the strings "true"/"false". equalsIgnoreCase maps "true" in any
        // letter case to true and every other string to false.
        setDistrictApp(in.readString().equalsIgnoreCase("true") ? true : false);
        setCelsius(in.readString().equalsIgnoreCase("true") ? true : false);
        setStrictLevel(in.readInt());
        setInstanceID(in.readString());
        setChantMedia(in.readString());
        // Both typed lists are read into the field lists, whose initializers have already run, and
        // each element is built by its type's CREATOR.
        in.readTypedList(modules, Module.CREATOR);
        in.readTypedList(segments, Segment.CREATOR);
        setPushId(in.readString());
        setGaAccountCode(in.readString());

        // will read theme clause only if themes are present!!
        if (ApplicationController.isThemesEnabled == true) {

            // The array length must match the written one: three entries when themes are enabled,
            // one otherwise. For example, a Config written with themes on and read with themes off
            // finds a stored length of 3 where 1 is expected, and readBooleanArray throws instead
            // of reading.
            boolean[] booleans = new boolean[3];
            in.readBooleanArray(booleans);
            setPushEnabled(booleans[0]);
            setThemeUpgrade(booleans[1]);
            setResUpdate(booleans[2]);
        } else {

            boolean[] booleans = new boolean[1];
            in.readBooleanArray(booleans);
            setPushEnabled(booleans[0]);
        }

        // Uses Config's class loader to find the Security class, which is in the same package. A
        // null security written by writeParcelable comes back as null.
        setSecurity((Security) in.readParcelable(getClass().getClassLoader()));
        setInactiveText(in.readString());
        setCategory(in.readString().equalsIgnoreCase("true") ? true : false);
        setInactiveLink(in.readString());
        setInactiveBundleId(in.readString());
        setPrimaryUI(in.readString());
        setSecondaryUI(in.readString());

        // Each single flag from here on travels as a one-element boolean array, so the same length
        // rule applies as for the theme flags.
        boolean[] hasD2L = new boolean[1];
        in.readBooleanArray(hasD2L);
        setHasD2L(hasD2L[0]);
        // The D2L strings come back as id, key, then host. This matches the write order, not the
        // field order.
        setD2lAppId(in.readString());
        setD2lAppKey(in.readString());
        setD2lHostUrl(in.readString());

        boolean[] hasReminder = new boolean[1];
        in.readBooleanArray(hasReminder);
        setHasReminder(hasReminder[0]);
        setReminderTitle(in.readString());
        setReminderText(in.readString());
        setReminderDate(in.readString());
        setReminderLink(in.readString());

        boolean[] directoryVisible = new boolean[1];
        in.readBooleanArray(directoryVisible);
        setDirectoryVisible(directoryVisible[0]);

        // The inactive flag is the last value in the Parcel. A new field has to go into the same
        // position in both the constructor and writeToParcel.
        boolean[] inactive = new boolean[1];
        in.readBooleanArray(inactive);
        setInActive(inactive[0]);
    }

    public void setCelsius(boolean isCelsius) {

        this.isCelsius = isCelsius;
    }

    public void setAppType(String appType) {

        this.appType = appType;
    }

    public String getGaAccountCode() {

        return gaAccountCode;
    }

    public void setGaAccountCode(String gaAccountCode) {

        this.gaAccountCode = gaAccountCode;
    }

    public void setAppName(String appName) {

        this.appName = appName;
    }

    public void setDistrictApp(boolean isDistrict) {

        this.isDistrict = isDistrict;
    }

    public boolean isDistrictApp() {

        return this.isDistrict;
    }

    public int getStrictLevel() {

        return strictLevel;
    }

    public void setStrictLevel(int strictLevel) {

        this.strictLevel = strictLevel;
    }

    public void setInstanceID(String instanceID) {

        this.instanceID = instanceID;
    }

    /**
     * Appends without checking for duplicates or null; the module is parceled with the rest of the
     * list.
     */
    public void insertModules(Module module) {

        modules.add(module);
    }

    public ArrayList<Module> getModules() {

        return modules;
    }

    /**
     * Replaces the list reference, so later getModules calls and writeToParcel use the caller's
     * own list.
     */
    public void setModules(ArrayList<Module> modules) {

        this.modules = modules;
    }

    public void addPushSegment(Segment segment) {

        segments.add(segment);
    }

    public void setChantMedia(String chantMedia) {

        this.chantMedia = chantMedia;
    }

    public String getPushId() {

        return pushId;
    }

    public void setPushId(String id) {

        pushId = id;
    }

    public Security getSecurity() {

        return security;
    }

    public void setSecurity(Security security) {

        this.security = security;
    }

    public boolean isInActive() {

        return isInActive;
    }

    public void setInActive(boolean isInActive) {

        this.isInActive = isInActive;
    }

    public void setCategory(boolean hasCategory) {

        this.hasCategory = hasCategory;
    }

    public boolean hasCategory() {

        return hasCategory;
    }

    public String getInactiveText() {

        return inactiveText;
    }

    public void setInactiveText(String inactiveText) {

        this.inactiveText = inactiveText;
    }

    public String getInactiveLink() {

        return inActiveLink;
    }

    public void setInactiveLink(String value) {

        inActiveLink = value;
    }

    public String getInactiveBundleId() {

        return inActiveBundleId;
    }

    public void setInactiveBundleId(String value) {

        inActiveBundleId = value;
    }

    public boolean isHasD2L() {
        return hasD2L;
    }

    public void setHasD2L(boolean hasD2L) {
        this.hasD2L = hasD2L;
    }

    public String getD2lHostUrl() {
        return d2lHostUrl;
    }

    public void setD2lHostUrl(String d2lHostUrl) {
        this.d2lHostUrl = d2lHostUrl;
    }

    public String getD2lAppId() {
        return d2lAppId;
    }

    public void setD2lAppId(String d2lAppId) {
        this.d2lAppId = d2lAppId;
    }

    public String getD2lAppKey() {
        return d2lAppKey;
    }

    public void setD2lAppKey(String d2lAppKey) {
        this.d2lAppKey = d2lAppKey;
    }

    public boolean isHasReminder() {
        return hasReminder;
    }

    public void setHasReminder(boolean hasReminder) {
        this.hasReminder = hasReminder;
    }

    public String getReminderTitle() {
        return reminderTitle;
    }

    public void setReminderTitle(String reminderTitle) {
        this.reminderTitle = reminderTitle;
    }

    public String getReminderText() {
        return reminderText;
    }

    public void setReminderText(String reminderText) {
        this.reminderText = reminderText;
    }

    public String getReminderDate() {
        return reminderDate;
    }

    public void setReminderDate(String reminderDate) {
        this.reminderDate = reminderDate;
    }

    public String getReminderLink() {
        return reminderLink;
    }

    public void setReminderLink(String reminderLink) {
        this.reminderLink = reminderLink;
    }

    public boolean isDirectoryVisible() {
        return isDirectoryVisible;
    }

    public void setDirectoryVisible(boolean value) {
        isDirectoryVisible = value;
    }

    public void setThemeUpgrade(boolean val) {

        isThemeUpgrade = val;
    }

    /**
     * Returns 0, so no special contents such as file descriptors are reported.
     */
    @Override
    public int describeContents() {

        return 0;
    }

    /**
     * Android calls this to rebuild Config objects, and arrays of them, through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<Config> CREATOR = new Creator<Config>() {

        @Override
        public Config[] newArray(int size) {

            return new Config[size];
        }

        @Override
        public Config createFromParcel(Parcel source) {

            return new Config(source);
        }
    };

    /**
     * Writes every field in the order the Parcel constructor reads it. Each boolean goes out in
     * the form the constructor expects: a "true"/"false" string or a one-element array.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appName);
        dest.writeString(this.appType);
        dest.writeString(isDistrictApp() == true ? "true" : "false");
        dest.writeString(this.isCelsius == true ? "true" : "false");
        dest.writeInt(getStrictLevel());
        dest.writeString(this.instanceID);
        dest.writeString(this.chantMedia);
        dest.writeTypedList(this.modules);
        dest.writeTypedList(this.segments);
        dest.writeString(pushId);
        dest.writeString(gaAccountCode);

        // will write theme clause only if themes are present!!
        if (ApplicationController.isThemesEnabled == true) {
            // Mirrors the constructor: three flags when themes are enabled, only the push flag
            // otherwise.
            boolean[] booleans = {isPushEnabled, isThemeUpgrade ,isResourceUpdate};
            dest.writeBooleanArray(booleans);
        } else {
            boolean[] booleans = {isPushEnabled};
            dest.writeBooleanArray(booleans);
        }

        // Flag 0 passes no write options on to Security.writeToParcel.
        dest.writeParcelable(security, 0);
        dest.writeString(getInactiveText());
        dest.writeString(hasCategory() == true ? "true" : "false");
        dest.writeString(getInactiveLink());
        dest.writeString(getInactiveBundleId());
        dest.writeString(getPrimaryUI());
        dest.writeString(getSecondaryUI());

        // The D2L strings follow as id, key, host, the same order the constructor reads them.
        boolean[] hasD2L = {isHasD2L()};
        dest.writeBooleanArray(hasD2L);
        dest.writeString(getD2lAppId());
        dest.writeString(getD2lAppKey());
        dest.writeString(getD2lHostUrl());

        boolean[] hasReminder = {isHasReminder()};
        dest.writeBooleanArray(hasReminder);
        dest.writeString(getReminderTitle());
        dest.writeString(getReminderText());
        dest.writeString(getReminderDate());
        dest.writeString(getReminderLink());

        boolean[] directoryVisible = {isDirectoryVisible()};
        dest.writeBooleanArray(directoryVisible);

        boolean[] inactive = {isInActive()};
        dest.writeBooleanArray(inactive);
    }

    public void setResUpdate(boolean val) {

        isResourceUpdate = val;
    }

    public boolean isPushEnabled() {
        return isPushEnabled;
    }

    public void setPushEnabled(boolean isPushEnabled) {
        this.isPushEnabled = isPushEnabled;
    }

    public String getPrimaryUI() {
        return primaryUI;
    }

    public void setPrimaryUI(String primaryUI) {
        this.primaryUI = primaryUI;
    }

    public String getSecondaryUI() {
        return secondaryUI;
    }

    public void setSecondaryUI(String secondaryUI) {
        this.secondaryUI = secondaryUI;
    }
}
