package com.talredex.Mirivex.Calendar.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Class represents event availability for a particular day in a month.
 */
public class DayEventCount implements Parcelable{

	private int count;	// total number of events for given day
	private Date date; // day for which event count is provided

	public DayEventCount(){
		super();
	}
	
	/**
	 * Reads fields in the same order writeToParcel writes them: the date string first, then the
	 * count.
	 */
	public DayEventCount(Parcel source) {
		setDate(parseDate(source.readString()));
		setCount(source.readInt());
	}
	
	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}
	
	/**
	 * @param count the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}

	
	/**
	 * @return the date
	 */
	public Date getDate() {
		return date;
	}
	
	/**
	 * @param date the date to set
	 */
	public void setDate(Date date) {
		this.date = date;
	}
	
	public int describeContents() {
		return 0;
	}

	/**
	 * The date must be set before parceling. It travels as text, so milliseconds are dropped and
	 * only whole seconds survive.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getFormattedDate(getDate()));
		dest.writeInt(getCount());
		
	}
	
	public static final Parcelable.Creator<DayEventCount> CREATOR = new Parcelable.Creator<DayEventCount>() {
		      public DayEventCount createFromParcel(Parcel in) {
		          return new DayEventCount(in);
		      }

		      public DayEventCount[] newArray(int size) {
		          return new DayEventCount[size];
		      }
	};
	
	/**
	 * returns formatted String containing Date info
	 * @param date Date object containing Date info
	 * @return String containing formatted Date info
	 */
	private String getFormattedDate(Date date) {
		// No locale is given, so day, month and zone names follow the default locale. Both
		// directions use this same pattern and must stay in step.
		SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy");
		return sdf.format(date);
	}
	
	/**
	 * parses a formatted String containing Date info
	 * @param date String containing Date info in raw format
	 * @return Date object containing Date info, or null if it cannot be parsed
	 */
	private Date parseDate(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy");
		Date d = null;
		try {
			d = sdf.parse(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}
}
