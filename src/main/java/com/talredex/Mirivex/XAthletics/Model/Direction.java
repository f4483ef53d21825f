package com.talredex.Mirivex.XAthletics.Model;

/**
 * One school of the athletics directions feed, with its address and coordinates.
 */
public class Direction {

	private String schoolname = "";
	private String schooladdress = "";
	private String latitude = "";
	private String longitude = "";

	public Direction() {
	}

	public String getSchoolname() {
		return schoolname;
	}

	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}

	public String getSchooladdress() {
		return schooladdress;
	}

	public void setSchooladdress(String schooladdress) {
		this.schooladdress = schooladdress;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
