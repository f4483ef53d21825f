/*
 * Describes one module entry of a config: ids, enabled and district flags, names, a security
 * string, feed address, icons, two sort values, display options and a last-updated value. It is a
 * ListItem and also a Parcelable carried inside Config's module list. writeToParcel and
 * Module(Parcel) use the same field sequence: booleans go as "true"/"false" strings, while the
 * ints and the long go as native values.
 */
package com.talredex.Mirivex.Config.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirivex.groupchat.mvp.data.ListItem;

public class Module implements ListItem, Parcelable {

	private int id;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
	
	private  int baseModuleId;
	public void setBasemoduleId(int baseModuleId) {
		this.baseModuleId = baseModuleId;
	}

	public int getBaseModuleId() {
		return baseModuleId;
	}

	private boolean enabled;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
	
	private String moduleName;

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getModuleName() {
		return moduleName;
	}

	private boolean isDistrict;

	public void setDistrict(boolean isDistrict) {
		this.isDistrict = isDistrict;
	}

	public boolean isDistrictApp() {
		return isDistrict;
	}

	private String displayName;

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}

	private String security;

	public void setSecurity(String security) {
		this.security = security;
	}

	public String getSecurity() {
		return security;
	}
	private String feedURL;
	public void setFeedURL(String feedURL) {
		 this.feedURL=feedURL;
	}

	public String getFeedURL() {
		return feedURL;
	}
	private int flowSort;
	public void setFlowSort(int flowSort) {
		 this.flowSort=flowSort;
	}

	public int getFlowSort() {
		return flowSort;
	}
	private String primaryicon;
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

	private String secondaryicon;

	private int listSort;
	public void setListSort(int listSort) {
		 this.listSort=listSort;
	}

	public int getListSort() {
		return listSort;
	}

	private boolean isDefaultInFlow;
	public void setDefaultInFlow(boolean isDefaultInFlow) {
		this.isDefaultInFlow=isDefaultInFlow;
	}

	public boolean isDefaultInFlow() {
		return isDefaultInFlow;
	}

	private boolean useExternalBrowser=false;

	public boolean isUseExternalBrowser() {
		return useExternalBrowser;
	}

	public void setUseExternalBrowser(boolean useExternalBrowser) {
		this.useExternalBrowser = useExternalBrowser;
	}

	private boolean isInitialCategory;

	public boolean isInitialCategory() {
		return isInitialCategory;
	}

	public void setInitialCategory(boolean initialCategory) {
		isInitialCategory = initialCategory;
	}

	private boolean isSkipDetails;

	public boolean isSkipDetails() {
		return isSkipDetails;
	}

	public void setSkipDetails(boolean isSkipDetails) {
		this.isSkipDetails = isSkipDetails;
	}

	/**
	 * Reads fields in the order writeToParcel writes them. id, flowSort, listSort and baseModuleId
	 * are native ints and lastUpdated is a long, so one misplaced read puts every later value in
	 * the wrong field or type.
	 */
	public Module(Parcel in) {
		setId(in.readInt());
		// Compared with equals, so only lowercase "true" counts. The writer always emits
		// lowercase, so a round trip keeps the value.
		setEnabled(in.readString().equals("true") ? true : false);
		setModuleName(in.readString());
		setDistrict(in.readString().equalsIgnoreCase("true") ? true : false);

		setInitialCategory(in.readString().equalsIgnoreCase("true") ? true : false);
		setDisplayName(in.readString());
		setSecurity(in.readString());
		setFeedURL(in.readString());
		setFlowSort(in.readInt());
		setPrimaryicon(in.readString());
		setSecondaryicon(in.readString());
		setListSort(in.readInt());
		setBasemoduleId(in.readInt());
		// Also case-sensitive, unlike the equalsIgnoreCase checks around it; the writer's
		// lowercase output still reads back correctly.
		setDefaultInFlow(in.readString().equals("true") ? true : false);
		setUseExternalBrowser(in.readString().equalsIgnoreCase("true")?true:false);
		setSkipDetails(in.readString().equalsIgnoreCase("true")?true:false);
		// lastUpdated is the final value in the parcel and is read as a long.
		setLastUpdated(in.readLong());
	}

	/**
	 * Used when modules are built in code: numbers start at 0, flags false and strings null.
	 */
	public Module() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here must mirror the Parcel constructor field for field. The flags argument
	 * is not used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(enabled ? "true" : "false");
		dest.writeString(moduleName);
		dest.writeString(isDistrictApp() ? "true" : "false");
		dest.writeString(isInitialCategory() ? "true" : "false");
		dest.writeString(displayName);
		dest.writeString(security);
		dest.writeString(feedURL);
		dest.writeInt(flowSort);

		dest.writeString(primaryicon);
		dest.writeString(secondaryicon);
		dest.writeInt(listSort);
		dest.writeInt(baseModuleId);
		dest.writeString(isDefaultInFlow ? "true" : "false");
		dest.writeString(isUseExternalBrowser() ? "true" : "false");
		dest.writeString(isSkipDetails ? "true" : "false");
		dest.writeLong(lastUpdated);
	}

	/**
	 * Config's readTypedList uses this creator to rebuild each module in the list.
	 */
	public static final Parcelable.Creator<Module> CREATOR = new Parcelable.Creator<Module>() {
		public Module createFromParcel(Parcel in) {
			return new Module(in);
		}

		public Module[] newArray(int size) {
			return new Module[size];
		}
	};
	
	/**
	 * Declared after the parcel code that reads and writes it; Java allows this for fields used
	 * inside methods.
	 */
	private long lastUpdated;
	
	public void setLastUpdated(long lastUpdated){
		this.lastUpdated = lastUpdated;
	}
	
	public long getLastUpdated(){
		return lastUpdated;
	}
}
