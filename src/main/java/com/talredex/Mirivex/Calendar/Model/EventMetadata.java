package com.talredex.Mirivex.Calendar.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Object maps event metadata received from Calendar FeedService
 */
public class EventMetadata implements Parcelable{

	private int recordCount; //Number of Records
	private Date minDate;  //Minimum Date
	private Date maxDate; //Maximum Date
	private boolean showTime; //Show Time
	private long lastInternalUpdatedTime;

	public EventMetadata(){}
	
	/**
	 * The read order must mirror writeToParcel exactly: count, min date, max date, show-time flag,
	 * update time. A new field goes at the same position in both.
	 */
	public EventMetadata(Parcel parcel){
		setRecordCount(parcel.readInt());
		setMinDate(parseDate(parcel.readString()));
		setMaxDate(parseDate(parcel.readString()));
		// The flag always arrives as "true" or "false" text, never null, because writeToParcel
		// always writes one of the two.
		setShowTime(parcel.readString().equalsIgnoreCase("true") ? true : false);
		setLastInternalUpdatedTime(parcel.readLong());
	}
	
	/**
	 * @return the recordCount
	 */
	public int getRecordCount() {
		return recordCount;
	}

	/**
	 * @param recordCount the recordCount to set
	 */
	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	/**
	 * @return the minDate
	 */
	public Date getMinDate() {
		return minDate;
	}

	/**
	 * @param minDate the minDate to set
	 */
	public void setMinDate(Date minDate) {
		this.minDate = minDate;
	}

	/**
	 * @return the maxDate
	 */
	public Date getMaxDate() {
		return maxDate;
	}

	/**
	 * @param maxDate the maxDate to set
	 */
	public void setMaxDate(Date maxDate) {
		this.maxDate = maxDate;
	}

	/**
	 * @return the showTime
	 */
	public boolean isShowTime() {
		return showTime;
	}

	/**
	 * @param showTime the showTime to set
	 */
	public void setShowTime(boolean showTime) {
		this.showTime = showTime;
	}

	/**
	 * @return the lastInternalUpdatedTime
	 */
	public long getLastInternalUpdatedTime() {
		return lastInternalUpdatedTime;
	}

	/**
	 * @param lastInternalUpdatedTime the lastInternalUpdatedTime to set
	 */
	public void setLastInternalUpdatedTime(long lastInternalUpdatedTime) {
		this.lastInternalUpdatedTime = lastInternalUpdatedTime;
	}

	@Override
	public String toString() {
		// lastInternalUpdatedTime is not included here.
		return recordCount + " " + minDate + " " + maxDate + " " + showTime;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getRecordCount());
		// Unlike max date, min date has no null check here, so it must be set before parceling.
		dest.writeString(getFormattedDate(getMinDate()));
		// a missing max date is written as null and read back as null
		dest.writeString(getMaxDate() != null ? getFormattedDate(getMaxDate()) : null);
		dest.writeString((isShowTime() ? "true" : "false"));
		dest.writeLong(getLastInternalUpdatedTime());
	}

	public static final Parcelable.Creator<EventMetadata> CREATOR = new Parcelable.Creator<EventMetadata>() {
		      public EventMetadata createFromParcel(Parcel in) {
		          return new EventMetadata(in);
		      }

		      public EventMetadata[] newArray(int size) {
		          return new EventMetadata[size];
		      }
	};
	
	/*
	 * Returns the String version of the Datetime for parceling.
	 */
	private String getFormattedDate(Date date) {
		// The text has second precision in the default locale, so a round trip loses milliseconds.
		SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy");
		return sdf.format(date);
	}
	
	/*
	 * Returns the parsed Datetime from String, or null if it cannot be parsed.
	 */
	private Date parseDate(String date){
		SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy");
		Date d = null;
		try {
			// A null or unparseable string ends in the catch and yields null, which is how a null
			// max date comes back.
			d = sdf.parse(date);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return d;
	}
}
