package com.talredex.Mirivex.XAthletics.Model;

import java.util.Date;

/**
 * One game of a sport's schedule. The event time is the feed's text; date and time are the parts
 * the parser cut from it. Strings start empty.
 */
public class Game {

	private String campusID = "";
	private String timeOverride = "";
	private Category category;
	private String campus = "";
	private String opponent = "";
	private String opponentImage = "";
	private String title = "";
	private String location = "";
	private String eventTime = "";
	private Date date;
	private String time = "";
	private String homeScore = "";
	private String opponentScore = "";
	private String result = "";
	private String iservGuid = "";
	private String description = "";

	public Game() {
	}

	public String getCampusID() {
		return campusID;
	}

	public void setCampusID(String campusID) {
		this.campusID = campusID;
	}

	public String getTimeOverride() {
		return timeOverride;
	}

	public void setTimeOverride(String timeOverride) {
		this.timeOverride = timeOverride;
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public String getCampus() {
		return campus;
	}

	public void setCampus(String campus) {
		this.campus = campus;
	}

	public String getOpponent() {
		return opponent;
	}

	public void setOpponent(String opponent) {
		this.opponent = opponent;
	}

	public String getOpponentImage() {
		return opponentImage;
	}

	public void setOpponentImage(String opponentImage) {
		this.opponentImage = opponentImage;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getEventTime() {
		return eventTime;
	}

	public void setEventTime(String eventTime) {
		this.eventTime = eventTime;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getHomeScore() {
		return homeScore;
	}

	public void setHomeScore(String homeScore) {
		this.homeScore = homeScore;
	}

	public String getOpponentScore() {
		return opponentScore;
	}

	public void setOpponentScore(String opponentScore) {
		this.opponentScore = opponentScore;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getIservGuid() {
		return iservGuid;
	}

	public void setIservGuid(String iservGuid) {
		this.iservGuid = iservGuid;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return "Game [" + title + ", " + (category != null ? category.getName() : "") + ", " + eventTime + ", "
				+ location + ", " + homeScore + "-" + opponentScore + " " + result + "]";
	}
}
