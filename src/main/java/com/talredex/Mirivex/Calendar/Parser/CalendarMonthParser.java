/*
 * Collects one DayEventCount per DAY element of a month feed. The DAY start tag creates and
 * appends the entry, and DATE and EVENTCOUNT end tags fill in the latest one from text buffered by
 * characters(). A field that fails to parse is logged and keeps its default.
 */
package com.talredex.Mirivex.Calendar.Parser;

import android.util.Log;

import com.talredex.Mirivex.Calendar.Model.DayEventCount;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import timber.log.Timber;

/**
 * Parser for parsing Calendar Month Feed response
 */
public class CalendarMonthParser extends DefaultHandler{
	
	private static final String TAG = "CalendarMonthParser";
	private final List<DayEventCount> activeDays = new ArrayList<DayEventCount>();
	private DayEventCount dayEventCount;
	
	final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	private final StringBuffer nodeData =new StringBuffer();
	
    @Override
    public void startElement(String uri, String localName, String qName,
    		Attributes attributes) throws SAXException 
    {
    	try {
    		
	    	if(localName.equalsIgnoreCase("DAY")){
	    		dayEventCount = new DayEventCount();
	    		activeDays.add(dayEventCount);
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
	    	
	    	// Keeps only the yyyy-MM-dd part before the first T, so the stored date is midnight in
	    	// the default time zone.
	    	if(localName.equalsIgnoreCase("DATE")){
	    		StringTokenizer st = new StringTokenizer(sTextValue, "T");
	    		String date = st.nextToken();
	    		dayEventCount.setDate(sdf.parse(date));
	    	}
	    	
	    	if(localName.equalsIgnoreCase("EVENTCOUNT")){
	    		dayEventCount.setCount(Integer.parseInt(sTextValue));
	    	}
	    	
        } catch (Exception e) {
        	Timber.e(e, "endElement");
        } finally {
        	// Clearing in finally resets the buffer even when parsing throws, so text never
        	// carries over into the next element.
        	nodeData.setLength(0);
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
			
			Timber.d("raised in characters()..." + e.toString());
    	}
    }
    
    public List<DayEventCount> getData(){
    	// Logs the number of collected days, then returns the list itself rather than a copy.
    	Timber.d("" + activeDays.size());
    	return activeDays;
    }
}
