package com.talredex.Mirivex.Calendar.Model;

import java.util.Date;

/**
 * One event of the calendar feed. Two events are the same event when their guids are equal, so
 * a page that repeats an event is not listed twice.
 */
public class CalendarEvent {

	private String title;
	private String description;
	private Date date;
	private Date endDate;
	private Date pubDate;
	private String pubTime;
	private String eventTime;
	private String eventendTime;
	private String UTCTime;
	private String url;
	private String location;
	private String eventTimeOverride = "";
	private String categoryId;
	private String guid;
	private String schoolName;
	private String allday = "0";

	public CalendarEvent() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the local day of the event (midnight)
	 */
	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Date getPubDate() {
		return pubDate;
	}

	public void setPubDate(Date pubDate) {
		this.pubDate = pubDate;
	}

	public String getPubTime() {
		return pubTime;
	}

	public void setPubTime(String pubTime) {
		this.pubTime = pubTime;
	}

	/**
	 * @return the local start time, e.g. "9:05 PM"
	 */
	public String getEventTime() {
		return eventTime;
	}

	public void setEventTime(String eventTime) {
		this.eventTime = eventTime;
	}

	public String getEventendTime() {
		return eventendTime;
	}

	public void setEventendTime(String eventendTime) {
		this.eventendTime = eventendTime;
	}

	/**
	 * @return the feed's start date and time with its offset, e.g. 2026-05-01T18:00:00.000-05:00
	 */
	public String getUTCTime() {
		return UTCTime;
	}

	public void setUTCTime(String UTCTime) {
		this.UTCTime = UTCTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * @return the text shown instead of the time, never null
	 */
	public String getEventTimeOverride() {
		return eventTimeOverride;
	}

	public void setEventTimeOverride(String eventTimeOverride) {
		this.eventTimeOverride = eventTimeOverride == null ? "" : eventTimeOverride;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	/**
	 * @return "1" all day, "3" no time, "0" timed; never null
	 */
	public String getAllday() {
		return allday;
	}

	public void setAllday(String allday) {
		this.allday = allday == null ? "0" : allday;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof CalendarEvent))
			return false;
		CalendarEvent other = (CalendarEvent) o;
		return guid != null && guid.equals(other.guid);
	}

	@Override
	public int hashCode() {
		return guid != null ? guid.hashCode() : 0;
	}
}
