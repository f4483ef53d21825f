package com.talredex.Mirivex.XAthletics.Model;

/**
 * One sport of the athletics category feed. The enabled flags say which of the sport's tabs
 * (news, schedule, roster, photos) have content; they start off.
 */
public class Category {

	private String sportID;
	private String name = "";
	private String image;
	private boolean newsEnabled = false;
	private boolean scheduleEnabled = false;
	private boolean rosterEnabled = false;
	private boolean imageGridEnabled = false;

	public Category() {
	}

	public String getSportID() {
		return sportID;
	}

	public void setSportID(String sportID) {
		this.sportID = sportID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public boolean isNewsEnabled() {
		return newsEnabled;
	}

	public void setNewsEnabled(boolean newsEnabled) {
		this.newsEnabled = newsEnabled;
	}

	public boolean isScheduleEnabled() {
		return scheduleEnabled;
	}

	public void setScheduleEnabled(boolean scheduleEnabled) {
		this.scheduleEnabled = scheduleEnabled;
	}

	public boolean isRosterEnabled() {
		return rosterEnabled;
	}

	public void setRosterEnabled(boolean rosterEnabled) {
		this.rosterEnabled = rosterEnabled;
	}

	public boolean isImageGridEnabled() {
		return imageGridEnabled;
	}

	public void setImageGridEnabled(boolean imageGridEnabled) {
		this.imageGridEnabled = imageGridEnabled;
	}

	@Override
	public String toString() {
		return name;
	}
}
