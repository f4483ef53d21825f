/*
 * Builds lists of Category and Campus objects from an XML feed as a SAX handler: startElement
 * creates each object and adds it to its list at once, characters buffers element text, and
 * endElement fills the current object from that text. The current category and campus are fields
 * shared between the callbacks, so child elements land on whichever object was opened last. The
 * categories element also sets two feed-wide disabled flags, which the getters expose once parsing
 * is done.
 */
package com.talredex.Mirivex.XAthletics.Parser;

import android.util.Log;

import com.talredex.Mirivex.XAthletics.Model.Campus;
import com.talredex.Mirivex.XAthletics.Model.Category;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CategoryFeedParser extends DefaultHandler 
{
	private ArrayList<Category> categories; 
	private ArrayList<Campus> campuses; 
	private Category category;
	private Campus campus;
	/**
	 * Text buffer shared by characters and endElement; it is reset after each end tag so one
	 * element's text does not run into the next.
	 */
	private StringBuffer nodeData = new StringBuffer();
	private boolean isScheduleDisabled = false; 
	private boolean isNewsDisabled = false; 
	
    // Constructor
    public CategoryFeedParser() 
    { 
        categories = new ArrayList<Category>();
        category = null;
        campus = null;
    }
    
    @Override 
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException 
    {	
    	if (atts == null || localName == null) {
			return;
		}
    	
    	try {
			
	    	// Campus master tag
	    	if (localName.equalsIgnoreCase("campuslist")) 
	    	{
	    		// The campus list exists only after a campuslist start tag; with none, getCampuses
	    		// returns null, and a campus tag's add throws, which the catch logs.
	    		campuses = new ArrayList<Campus>();
	    	}
	    	else if(localName.equalsIgnoreCase("campus"))
	    	{
	    		campus = new Campus();
	    		campuses.add(campus);
	    	}
	    	else if (localName.equalsIgnoreCase("categories")) 
	    	{
	    		// getValue returns null for a missing attribute, so the call throws and the catch
	    		// skips the rest: without SCHEDULEDISABLED neither flag is set, and without
	    		// NEWSDISABLED only the schedule flag is. Only the text "1" counts as true.
	    		setScheduleDisabled(atts.getValue("SCHEDULEDISABLED").equalsIgnoreCase("1") ? true : false);
	       		setNewsDisabled(atts.getValue("NEWSDISABLED").equalsIgnoreCase("1") ? true : false);
	    	} 
	    	else if (localName.equalsIgnoreCase("category")) 
	    	{
	    		category = new Category();
	    		category.setSportID(atts.getValue("sportid"));
	    		
	    		// The category is listed before its children are read; endElement then fills this
	    		// same object through the category field.
	    		categories.add(category);
	    	} 
	    	
    	} catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :rasied in startElement()..." + e.toString());
    	}
    } 
					
    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException 
    {    	
    	try {
	    	String data = nodeData.toString().trim();
	    	
	         // The campus checks and the category checks below are two separate chains, so each
	         // end tag is tested against both; a tag name that matches neither chain leaves every
	         // object unchanged.
	         if (localName.equalsIgnoreCase("campusName")) 
	        	 campus.setCampusName(data);
	         else if(localName.equalsIgnoreCase("campusId"))
	        	 campus.setCampusID(data);

	         if (localName.equalsIgnoreCase("NAME")) 
	        	 category.setName(data); 
	         else if(localName.equalsIgnoreCase("IMAGE"))
	        	 category.setImage(data);
	         else if(localName.equalsIgnoreCase("NEWSCOUNT")) {
	        	 // parseInt throws on empty or non-numeric text, and the catch leaves the flag as
	        	 // it was; a count of 0 or less also leaves it, since these flags are only ever
	        	 // set to true here.
	        	 int count = Integer.parseInt(data);
	        	 if(count > 0)
		        	 category.setNewsEnabled(true);
	         }
	         else if(localName.equalsIgnoreCase("SCHEDCOUNT")) {
	        	 int count = Integer.parseInt(data);
	        	 if(count > 0)
		        	 category.setScheduleEnabled(true);
	         }
	         else if(localName.equalsIgnoreCase("ROSTERCOUNT")) {
	        	 int count = Integer.parseInt(data);
	        	 if(count > 0)
		        	 category.setRosterEnabled(true);
	         }
	         else if(localName.equalsIgnoreCase("IMAGECOUNT")) {
	        	 int count = Integer.parseInt(data);
	        	 if(count > 0)
		        	 category.setImageGridEnabled(true);
	         }
	         
	         // Skipped when a setter above throws; the catch below clears the buffer then.
	         nodeData.setLength(0);
    	
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :rasied in startElement()..." + e.toString());
			nodeData.setLength(0);
		}
    }
 
    // Collects the text between a start and end element. 
    @Override
    public void characters(char[] ch, int start, int length) 
    {
    	try {
    		nodeData.append(ch, start, length); 
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :raised in characters()..." + e.toString());
		}
    }
    
    public void setScheduleDisabled(boolean isScheduleDisabled) {
		this.isScheduleDisabled = isScheduleDisabled;
	}

	public boolean isScheduleDisabled() {
		return isScheduleDisabled;
	}
	
	public void setNewsDisabled(boolean isNewsDisabled) {
		this.isNewsDisabled = isNewsDisabled;
	}

	public boolean isNewsDisabled() {
		return isNewsDisabled;
	}
	
	public ArrayList<Category> getCategories() {
        return categories;
    }
	
	public ArrayList<Campus> getCampuses() {
        return campuses;
    }
}
