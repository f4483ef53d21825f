package com.talredex.Mirivex.District.Model;

/**
 * A school of the district school feed (SCHOOLID, DISPLAYNAME, SHORTNAME). active is 1 when the
 * user picked the school, 0 otherwise.
 */
public class School {

	private int schoolID;
	private String displayName = "";
	private String shortName = "";
	private int active;

	public School() {
	}

	public int getSchoolID() {
		return schoolID;
	}

	public void setSchooldID(int schoolID) {
		this.schoolID = schoolID;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getshortName() {
		return shortName;
	}

	public void setshortName(String shortName) {
		this.shortName = shortName;
	}

	/**
	 * @return 1 when the school is picked, 0 otherwise
	 */
	public int isActive() {
		return active;
	}

	public void setActive(int active) {
		this.active = active;
	}
}
