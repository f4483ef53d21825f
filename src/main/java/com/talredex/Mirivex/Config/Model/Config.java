/*
 * Holds one app's settings: names and type, strict level, instance and push ids, analytics code,
 * modules, buttons, push segments, a nested Security object, inactive-app redirect, D2L
 * credentials, reminder text and several display flags. Plain setters fill it, and it moves
 * between Android components as a Parcelable. writeToParcel writes the fields in a fixed sequence
 * and the Config(Parcel) constructor reads them back in that same sequence, so the two must change
 * together. Booleans travel either as "true"/"false" strings or as boolean arrays, and each must
 * be read the way it was written; the push, theme-upgrade and resource-update flags also depend on
 * the static ApplicationController.isThemesEnabled switch at both ends.
 */
package com.talredex.Mirivex.Config.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talredex.Mirivex.ApplicationController.ApplicationController;

import java.util.ArrayList;

public class Config implements Parcelable {
	private boolean isCelsius = false;
	private String isd;
	private boolean isGroupFlagOn = false;
	private String groupAppType;

	/**
	 * Builds an empty config: lists start empty, flags false, strictLevel 1, appType,
	 * gaAccountCode and inactiveText empty strings, and the other strings null.
	 */
	public Config() {
	}

	// For App Name - General
	// ----------------------------------------------------------------------
	private String appName;

	public boolean isCelsius() {
		return isCelsius;
	}

	public String getIsd() {
		return isd;
	}

	public void setIsd(String isd) {
		this.isd = isd;
	}

	public boolean isGroupFlagOn() {
		return isGroupFlagOn;
	}

	public void setGroupFlagOn(boolean isGroupFlagOn) {
		this.isGroupFlagOn = isGroupFlagOn;
	}

	public String getGroupAppType() {
		return groupAppType;
	}

	public void setGroupAppType(String groupAppType) {
		this.groupAppType = groupAppType;
	}

	public void setCelsius(boolean isCelsius) {
		this.isCelsius = isCelsius;
	}

	/**
	 * Starts as an empty string rather than null, so a config that never got a code still writes
	 * an empty string to the parcel.
	 */
	private String gaAccountCode = "";

	/**
	 * @param gaAccountCode the gaAccountCode to set
	 */
	public void setGaAccountCode(String gaAccountCode) {
		this.gaAccountCode = gaAccountCode;
	}

	/**
	 * @return the gaAccountCode
	 */
	public String getGaAccountCode() {
		return gaAccountCode;
	}

	public void setAppName(String name) {
		appName = name;
	}

	public String getAppName() {
		return appName;
	}

	// For App Name End
	// ---------------------------------------------------------------------

	// For App Type - General
	// ---------------------------------------------------------------------
	private String appType = "";

	public void setAppType(String type) {
		appType = type;
	}

	public String getAppType() {
		return appType;
	}

	// For App Type End----------------------------------

	// For Strict Level - General
	// --------------------------------------------------------------

	private int strictLevel = 1;

	/**
	 * The field starts at 1. There is no range check, so any int is stored and parcelled
	 * unchanged.
	 */
	public void setStrictLevel(int level) {
		strictLevel = level;
	}

	public int getStrictLevel() {
		return strictLevel;
	}

	// For Strict Level End
	// ----------------------------------------------------------

	// For InstanceID - General
	// ----------------------------------------------------------
	private String instanceID;

	public void setInstanceID(String instanceID) {
		this.instanceID = instanceID;
	}

	public String getInstanceID() {
		return instanceID;
	}

	// For InstanceID End
	// ------------------------------------------------------

	// For Modules - General
	// --------------------------------------------------------
	private ArrayList<Module> modules = new ArrayList<Module>();

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to that list show up here and
	 * in the next parcel.
	 */
	public void setModules(ArrayList<Module> modules) {
		this.modules = modules;
	}

	/**
	 * Appends to the current list and keeps duplicates; insertion order is the order written to a
	 * parcel.
	 */
	public void insertModules(Module mod) {
		modules.add(mod);
	}

	/**
	 * Returns the live list, so a caller's edits change this config directly.
	 */
	public ArrayList<Module> getModules() {
		return modules;
	}

	// For Modules End
	// -----------------------------------------------------------------

	// For Buttons - General
	// ---------------------------------------------------
	private ArrayList<Buttons> buttons = new ArrayList<Buttons>();

	public void setButtons(ArrayList<Buttons> buttons) {
		this.buttons = buttons;
	}

	public void insertButtons(Buttons button) {
		buttons.add(button);
	}

	public ArrayList<Buttons> getButtons() {
		return buttons;
	}

	// For Buttons End
	// --------------------------------------------------

	// For PushSegments - General
	// ------------------------------------------------------
	private ArrayList<Segment> segments = new ArrayList<Segment>();

	/**
	 * Appends to the same list that getSegments returns and setPushSegments replaces.
	 */
	public void addPushSegment(Segment seg) {
		segments.add(seg);
	}

	public void setPushSegments(ArrayList<Segment> segments) {
		this.segments = segments;
	}

	public ArrayList<Segment> getSegments() {
		return segments;
	}

	// For PushSegments End
	// ---------------------------------------------------

	// For ChantMedia - General
	// ------------------------------------------------------------

	private String chantMedia;

	public void setChantMedia(String chantMedia) {
		this.chantMedia = chantMedia;
	}

	public String getChantMedia() {
		return chantMedia;
	}

	// For ChantMedia End
	// --------------------------------------------------------

	private String pushId;

	public void setPushId(String id) {
		pushId = id;
	}

	public String getPushId() {
		return pushId;
	}

	/**
	 * May stay null; writeParcelable and readParcelable carry a null through as null.
	 */
	private Security security;

	public Security getSecurity() {
		return security;
	}

	public void setSecurity(Security security) {
		this.security = security;
	}

	private boolean isInActive = false;

	public void setInActive(boolean isInActive) {
		this.isInActive = isInActive;
	}

	public boolean isInActive() {
		return isInActive;
	}

	/**
	 * Set through setCategory and parcelled as a "true"/"false" string.
	 */
	private boolean hasCategory = false;

	public void setCategory(boolean category) {
		this.hasCategory = category;
	}

	public boolean hasCategory() {
		return hasCategory;
	}

	private String inactiveText = "";

	public void setInactiveText(String inactiveText) {
		this.inactiveText = inactiveText;
	}

	public String getInactiveText() {
		return inactiveText;
	}

	// For inactive app navigation

	private String inActiveLink;

	public void setInactiveLink(String value) {
		inActiveLink = value;
	}

	public String getInactiveLink() {
		return inActiveLink;
	}

	private String inActiveBundleId;

	// For inactive app bundle id
	public void setInactiveBundleId(String value) {
		inActiveBundleId = value;
	}

	public String getInactiveBundleId() {
		return inActiveBundleId;
	}

	// ---------------------------------------------------------------
	// D2L settings: d2lHostUrl, d2lAppId & d2lAppKey
	// ---------------------------------------------------------------

	private boolean hasD2L = false;

	public boolean isHasD2L() {
		return hasD2L;
	}

	public void setHasD2L(boolean hasD2L) {
		this.hasD2L = hasD2L;
	}

	private String d2lHostUrl;

	public String getD2lHostUrl() {
		return d2lHostUrl;
	}

	public void setD2lHostUrl(String d2lHostUrl) {
		this.d2lHostUrl = d2lHostUrl;
	}

	private String d2lAppId;

	public String getD2lAppId() {
		return d2lAppId;
	}

	public void setD2lAppId(String d2lAppId) {
		this.d2lAppId = d2lAppId;
	}

	private String d2lAppKey;

	public String getD2lAppKey() {
		return d2lAppKey;
	}

	public void setD2lAppKey(String d2lAppKey) {
		this.d2lAppKey = d2lAppKey;
	}

	// ----------------------------------------------------------------------------------------------------
	// Reminder settings
	// ----------------------------------------------------------------------------------------------------

	private boolean hasReminder = false;

	public boolean isHasReminder() {
		return this.hasReminder;
	}

	public void setHasReminder(boolean hasReminder) {
		this.hasReminder = hasReminder;
	}

	private String reminderTitle;

	public String getReminderTitle() {
		return reminderTitle;
	}

	public void setReminderTitle(String reminderTitle) {
		this.reminderTitle = reminderTitle;
	}

	private String reminderText;

	public String getReminderText() {
		return reminderText;
	}

	public void setReminderText(String reminderText) {
		this.reminderText = reminderText;
	}

	private String reminderDate;

	public String getReminderDate() {
		return reminderDate;
	}

	public void setReminderDate(String reminderDate) {
		this.reminderDate = reminderDate;
	}

	private String reminderLink;

	public String getReminderLink() {
		return reminderLink;
	}

	public void setReminderLink(String reminderLink) {
		this.reminderLink = reminderLink;
	}

	private boolean isDirectoryVisible;
	private boolean isDirectoryFilterOn = false;


	/**
	 * @param isDirectoryVisible the isDirectoryVisible to set
	 */
	public void setDirectoryVisible(boolean isDirectoryVisible) {
		this.isDirectoryVisible = isDirectoryVisible;
	}
	/**
	 * @return the isDirectoryVisible
	 */
	public boolean isDirectoryVisible() {
		return this.isDirectoryVisible;
	}


	/**
	 * @return the isDirectoryFilterOn
	 */
	public boolean isDirectoryFilterOn() {
		return isDirectoryFilterOn;
	}

	/**
	 * @param isDirectoryFilterOn the isDirectoryFilterOn to set
	 */
	public void setDirectoryFilterOn(boolean isDirectoryFilterOn) {
		this.isDirectoryFilterOn = isDirectoryFilterOn;
	}

	/**
	 * Crosses a parcel only when ApplicationController.isThemesEnabled is true; otherwise a config
	 * rebuilt from a parcel has it false.
	 */
	private boolean isThemeUpgrade = false;

	public void setThemeUpgrade(boolean val) {
		isThemeUpgrade = val;
	}

	private boolean isBadgeIndicatorOn = false;

	public boolean isBadgeIndicatorOn() {
		return isBadgeIndicatorOn;
	}

	public void setBadgeIndicatorOn(boolean isBadgeIndicatorOn) {
		this.isBadgeIndicatorOn = isBadgeIndicatorOn;
	}

	public boolean isThemeUpgrade() {
		return isThemeUpgrade;
	}


	/**
	 * Rebuilds a config from a parcel that writeToParcel produced, reading each value in exactly
	 * the order it was written. Reading one item out of place shifts every later read onto the
	 * wrong field.
	 */
	public Config(Parcel in) {
		setAppName(in.readString());
		setAppType(in.readString());
		// String-encoded flag: the writer puts "true" or "false", and any other text reads as
		// false.
		setCelsius(in.readString().equalsIgnoreCase("true") ? true : false);
		setIsd(in.readString());
		setGroupFlagOn(in.readString().equalsIgnoreCase("true") ? true : false);
		setGroupAppType(in.readString());

		setStrictLevel(in.readInt());
		setInstanceID(in.readString());
		setChantMedia(in.readString());

		// readTypedList fills the lists already created by the field initializers, which run
		// before this constructor body; each element is rebuilt through its type's CREATOR.
		in.readTypedList(modules, Module.CREATOR);
		in.readTypedList(buttons, Buttons.CREATOR);
		in.readTypedList(segments, Segment.CREATOR);
		setPushId(in.readString());


		setGaAccountCode(in.readString());
		// The array length must match what the writer used: 3 with themes enabled (push, theme
		// upgrade, resource update), otherwise 1 (push only). Both sides therefore need the same
		// isThemesEnabled value.
		if (ApplicationController.isThemesEnabled) {
			boolean bools[] = new boolean[3];
			in.readBooleanArray(bools);
			setPushEnabled(bools[0]);
			setThemeUpgrade(bools[1]);
			setResUpdate(bools[2]);
		} else {
			// Only the push flag arrives here, so isThemeUpgrade and isResourceUpdate keep their
			// false defaults.
			boolean bools[] = new boolean[1];
			in.readBooleanArray(bools);
			setPushEnabled(bools[0]);
		}

		// Uses this class's loader to locate the Security class named in the parcel and its
		// CREATOR.
		setSecurity((Security) in.readParcelable(getClass().getClassLoader()));
		setInactiveText(in.readString());
		setCategory(in.readString().equalsIgnoreCase("true") ? true : false);
		setInactiveLink(in.readString());
		setInactiveBundleId(in.readString());
		setPrimaryUI(in.readString());
		setSecondaryUI(in.readString());
		// Each plain flag that follows is wrapped in a one-slot array, matching the one-element
		// arrays the writer uses.
		boolean bs[] = new boolean[1];
		in.readBooleanArray(bs);
		setHasD2L(bs[0]);
		setD2lAppId(in.readString());
		setD2lAppKey(in.readString());
		setD2lHostUrl(in.readString());
		boolean bsn[] = new boolean[1];
		in.readBooleanArray(bsn);
		setHasReminder(bsn[0]);
		setReminderTitle(in.readString());
		setReminderText(in.readString());
		setReminderDate(in.readString());
		setReminderLink(in.readString());


		boolean bsdv[] = new boolean[1];
		in.readBooleanArray(bsdv);
		setDirectoryVisible(bsdv[0]);


		// The badge flag is a string here, unlike the array-encoded directory flags on either side
		// of it, matching the writer's layout.
		setBadgeIndicatorOn(in.readString().equalsIgnoreCase("true") ? true : false);
		boolean bs2[] = new boolean[1];
		in.readBooleanArray(bs2);
		setDirectoryFilterOn(bs2[0]);
	}

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes fields in the exact order the Config(Parcel) constructor reads them, so a new field
	 * must go in at the same position on both sides. The flags argument is not used, and the
	 * nested Security is written with flags 0.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {

		// Variable appName
		out.writeString(appName);

		// Variable appType
		out.writeString(getAppType());

		// Written as text so the reader can compare it with equalsIgnoreCase.
		out.writeString(isCelsius ? "true" : "false");

		// Variable isd
		out.writeString(isd);

		out.writeString(isGroupFlagOn ? "true" : "false");

		// Variable groupAppType
		out.writeString(groupAppType);

		// Variable strict Level
		out.writeInt(getStrictLevel());

		// Variable instanceId
		out.writeString(instanceID);

		// Variable chantMedia
		out.writeString(chantMedia);

		// Each list is written as its size followed by every element's own writeToParcel output.
		out.writeTypedList(modules);
		out.writeTypedList(buttons);
		out.writeTypedList(segments);

		// Variable pushId
		out.writeString(pushId);

		// Variable GAAccountCode
		out.writeString(gaAccountCode);

		// The array length depends on isThemesEnabled. For example, with themes on, {true, false,
		// true} is written and read back as push on, no theme upgrade, resource update on.
		if (ApplicationController.isThemesEnabled) {
			out.writeBooleanArray(new boolean[]{isPushEnabled, isThemeUpgrade, isResourceUpdate});
		} else {
			out.writeBooleanArray(new boolean[]{isPushEnabled});
		}

		// writeParcelable records the class name before the data, which lets readParcelable find
		// the matching creator.
		out.writeParcelable(security, 0);

		out.writeString(getInactiveText());

		out.writeString(hasCategory() ? "true" : "false");

		out.writeString(getInactiveLink());
		out.writeString(getInactiveBundleId());

		out.writeString(getPrimaryUI());
		out.writeString(getSecondaryUI());

		out.writeBooleanArray(new boolean[]{isHasD2L()});

		out.writeString(getD2lAppId());
		out.writeString(getD2lAppKey());
		out.writeString(getD2lHostUrl());

		out.writeBooleanArray(new boolean[]{isHasReminder()});

		out.writeString(getReminderTitle());
		out.writeString(getReminderText());
		out.writeString(getReminderDate());
		out.writeString(getReminderLink());
		out.writeBooleanArray(new boolean[]{isDirectoryVisible()});

		out.writeString(isBadgeIndicatorOn ? "true" : "false");
		out.writeBooleanArray(new boolean[]{isDirectoryFilterOn()});
	}

	/**
	 * Android looks up this static field by name to rebuild configs, including from typed lists;
	 * newArray supplies correctly typed arrays.
	 */
	public static final Parcelable.Creator<Config> CREATOR = new Parcelable.Creator<Config>() {
		public Config createFromParcel(Parcel in) {
			return new Config(in);
		}

		public Config[] newArray(int size) {
			return new Config[size];
		}
	};

	/**
	 * @param isEnabled
	 *            boolean enable/disable push
	 */

	private boolean isPushEnabled;

	public void setPushEnabled(boolean isEnabled) {
		this.isPushEnabled = isEnabled;
	}

	public boolean isPushEnabled() {
		return this.isPushEnabled;
	}

	/**
	 * Like isThemeUpgrade, this crosses a parcel only when themes are enabled; otherwise it reads
	 * back false.
	 */
	private boolean isResourceUpdate = false;

	public boolean isResUpdate() {
		return isResourceUpdate;
	}

	public void setResUpdate(boolean val) {
		this.isResourceUpdate = val;
	}

	private String primaryUI;

	public String getPrimaryUI() {
		return primaryUI;
	}

	public void setPrimaryUI(String primaryUI) {
		this.primaryUI = primaryUI;
	}

	private String secondaryUI;

	public String getSecondaryUI() {
		return secondaryUI;
	}

	public void setSecondaryUI(String secondaryUI) {
		this.secondaryUI = secondaryUI;
	}
}
