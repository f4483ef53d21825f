/*
 * Turns a calendar feed into a list of CalendarEvent objects, one EventMetadata and an optional
 * list of Category objects, all driven by SAX callbacks. Start tags for EVENT, METADATA,
 * CATEGORIES and CATEGORY create the current object, and end tags copy the buffered text into it.
 * The fields event and category track which object is current, so a CATEGORYID inside a CATEGORIES
 * block sets a category, while one inside an EVENT sets that event's category id. An exception in
 * a callback is logged and parsing continues, leaving that field unset.
 */
package com.talredex.Mirivex.Calendar.Parser;

import android.text.format.Time;
import android.util.Log;

import com.talredex.Mirivex.Calendar.Model.CalendarEvent;
import com.talredex.Mirivex.Calendar.Model.Category;
import com.talredex.Mirivex.Calendar.Model.EventMetadata;
import com.talredex.Mirivex.Utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parser for parsing Calendar Feed response
 */
public class CalendarFeedParser extends DefaultHandler {
	
	private static final String TAG = "CalendarFeedParser";
	/**
	 * Created up front, so getData() returns an empty list rather than null when no EVENT appears;
	 * metaData and categories stay null until their start tags are seen.
	 */
	private List<CalendarEvent> events = new ArrayList<CalendarEvent>();
	private EventMetadata metaData = null; 
	private ArrayList<Category> categories = null;
	
	private Category category = null;
	private CalendarEvent event = null; 
	
	/**
	 * All three formats use Locale.US, so month names and AM/PM markers format the same on any
	 * device; timezoneTimeFormat yields text such as 02:30 PM.
	 */
	SimpleDateFormat timezoneDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	SimpleDateFormat timezoneTimeFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	Time time = new Time();
	
	private final StringBuffer nodeData =new StringBuffer();
	
    @Override
    public void startElement(String uri, String localName, String qName,
    		Attributes attributes) throws SAXException {
    	try {
	    	if(localName.equalsIgnoreCase("EVENT")){
	    		event = new CalendarEvent();
	            events.add(event);
	            // Clearing category stops CATEGORYNAME, CATEGORYID and COUNT inside this event
	            // from overwriting a category from an earlier CATEGORIES block.
	            category = null;
	    		return;
	    	}
	    	if(localName.equalsIgnoreCase("METADATA")){
	    		metaData = new EventMetadata();
	    		return;
	    	}
	    	
	    	if(localName.equalsIgnoreCase("CATEGORIES")){
	    		categories = new ArrayList<Category>();
	    		// Clearing event means a CATEGORYID in the categories block sets only the category
	    		// and not the category id of the last parsed event.
	    		event = null;
	    		return;
	    	}
	    	
	    	if(localName.equalsIgnoreCase("CATEGORY")){
	    		category = new Category();
	    		categories.add(category);
	    		return;
	    	}
    	} catch (Exception e) {
    		Log.e(TAG, "startElement", e);
    	}
    }
    
    @Override
    public void endElement(String uri, String localName, String qName)
    		throws SAXException 
    {
    	try {
	    	String sTextValue = nodeData.toString().trim();
	    	// The buffer is cleared before any branch runs, so a branch that throws still leaves
	    	// no text for the next element.
	    	nodeData.setLength(0);
	    	
	    	if(localName.equalsIgnoreCase("RECORDCOUNT")){
	    		metaData.setRecordCount(Integer.parseInt(sTextValue));
	    	}	
	    	
	    	if(localName.equalsIgnoreCase("MINDATE")){
	    		// Only the text before the first T, the yyyy-MM-dd part, is parsed, which gives
	    		// midnight in the default time zone.
	    		StringTokenizer st = new StringTokenizer(sTextValue, "T");
	    		String date = st.nextToken();
	    		metaData.setMinDate(sdf.parse(date));
	    	}
	    	
	    	if(localName.equalsIgnoreCase("MAXDATE")){
	    		StringTokenizer st = new StringTokenizer(sTextValue, "T");
	    		String date = st.nextToken();
	    		metaData.setMaxDate(sdf.parse(date));
	    	}
	    	
	    	if(localName.equalsIgnoreCase("SHOWTIME")){
	    		metaData.setShowTime(sTextValue.equalsIgnoreCase("true") ? true : false);
	    	}
	    	
	    	if(localName.equalsIgnoreCase("CATEGORYNAME")){
	    		if (category != null) {
	    			category.setName(sTextValue);
	    		}
	    	}
	    	
	    	if(localName.equalsIgnoreCase("CATEGORYID")){
	    		if (category != null) {
	    			category.setId(sTextValue);
	    		}
	    		
	    		if (event != null) {
	    			event.setCategoryId(sTextValue);
	    		}
	    	}
	    	
	    	if(localName.equalsIgnoreCase("COUNT")){
	    		if(category != null){
	    			category.setCount(Integer.parseInt(sTextValue));
	    		}
	    	}
	    	
	    	if(localName.equalsIgnoreCase("TITLE")){
	    		event.setTitle(sTextValue);
	    	}
	    	
	    	if(localName.equalsIgnoreCase("SCHOOLNAME")){
	    		event.setSchoolName(sTextValue);
	    	}
	    	
	    	if(localName.equalsIgnoreCase("DESCRIPTION")){
	    		event.setDescription(sTextValue);
	    	}
	    	
	    	if(localName.equalsIgnoreCase("LINK")){
	    		event.setUrl(sTextValue);
	    	}
	    	
	    	if (localName.equalsIgnoreCase("EVENTTIMEOVERRIDE")) {
	    		event.setEventTimeOverride(sTextValue);
	    	}
	    	
			if (localName.equalsIgnoreCase("EVENTDATE")) {

				// turn a trailing offset like -0500 into .000-05:00
				StringBuilder dateStringBuilder = new StringBuilder(sTextValue);
				// Runs only when the text ends in a five-character offset: 10:00:00-0500 becomes
				// 10:00:00.000-05:00.
				if (sTextValue.matches(".*[+-]\\d{4}")) {
					// The first insert goes five characters from the end, just before the sign.
					// After it the offset's last two digits are still at the end, so the colon
					// lands between offset hours and minutes.
					dateStringBuilder.insert(dateStringBuilder.length() - 5, ".000");
					dateStringBuilder.insert(dateStringBuilder.length() - 2, ":");
				}
				
				// The normalized string is stored as-is. It is also passed to
				// Utils.getDeviceTimeZoneDate, whose Date result feeds the day and time set below.
				event.setUTCTime(dateStringBuilder.toString());

				Date localTimeZoneDatetime = Utils.getDeviceTimeZoneDate(dateStringBuilder.toString());
				
				try {
									
					// Formatting and then parsing with yyyy-MM-dd drops the time of day, which
					// leaves midnight of the same calendar day.
					event.setDate(timezoneDateFormat.parse(timezoneDateFormat.format(localTimeZoneDatetime)));
					event.setEventTime(timezoneTimeFormat.format(localTimeZoneDatetime));
					
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
 
	    	if(localName.equalsIgnoreCase("EVENTENDDATE")){
	    		
	    	
	    		// The end date is set from the first token. The second token, such as 03:00pm,
	    		// becomes the end time with pm upper-cased, giving 03:00PM. Text without a T makes
	    		// the second nextToken throw, which is logged after the end date is already set.
	    		StringTokenizer st = new StringTokenizer(sTextValue, "T");
	    		String endDate = st.nextToken();
	    		event.setEndDate(sdf.parse(endDate));
	    		
	    		String endateTime = st.nextToken();
	    		endateTime = endateTime.replace("pm", "PM");
	    		event.setEventendTime(endateTime);
	    	}
	    	
	    	if(localName.equalsIgnoreCase("EVENTLOCATION")){
	    		event.setLocation(sTextValue);	
	    	}
	    	
	    	if(localName.equalsIgnoreCase("PUBDATE")){
	    		
	    		// Uses the same split as EVENTENDDATE, but the time token is stored unchanged.
	    		StringTokenizer st = new StringTokenizer(sTextValue, "T");
	    		String pubDate = st.nextToken();
	    		event.setPubDate(sdf.parse(pubDate));
	   
	    		String pubTime = st.nextToken();
	    		event.setPubTime(pubTime);
	    	}
	    	
	    	if(localName.equalsIgnoreCase("ISERVGUID")){
	    		event.setGuid(sTextValue);
	    	}
	    	
	    	if(localName.equalsIgnoreCase("ALLDAY")){
	    		event.setAllday(sTextValue);
	    	}
	    	
        } catch (Exception e) {
        	Log.e(TAG, "endElement", e);
        }
    }
    
    @Override
    public void characters(char[] ch, int start, int length)
    		throws SAXException 
    {
    	try {
    		nodeData.append(ch, start, length);
    		
    	} catch (Exception e) {
    		e.printStackTrace();
			Log.e(getClass().getSimpleName(),
					" :raised in characters()..." + e.toString());
    	}
    }

	public List<CalendarEvent> getData(){
		return events;
	}
	
	public EventMetadata getMetaData() {
		return metaData;
	}
	
	public ArrayList<Category> getCategories() {
		return categories;
	}

}
