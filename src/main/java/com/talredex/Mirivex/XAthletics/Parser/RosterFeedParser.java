/*
 * Fills a single Roster from a SAX XML feed: each PARTICIPANT start tag adds a new participant,
 * each POINT start tag adds a point to the latest participant, and end tags copy buffered text
 * into whichever participant or point is current. Because these current objects are fields shared
 * across callbacks, NAME, IMAGE and DESCRIPTION go to the latest participant, and KEY and VALUE go
 * to the latest point.
 */
package com.talredex.Mirivex.XAthletics.Parser;

import android.util.Log;

import com.talredex.Mirivex.XAthletics.Model.Roster;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RosterFeedParser extends DefaultHandler 
{
    private static final String TAG = "RosterFeedParser";
    
    // Temporary holders
    private StringBuffer nodeData;
    private Roster roster;
    private Roster.Participant participant;
    private Roster.Point point;
 
    // Constructor
    public RosterFeedParser() 
    {
        nodeData = new StringBuffer();
        // The roster exists from construction, so getData returns an empty Roster, not null, when
        // no participant was read.
        roster = new Roster();
    }

    @Override 
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
    { 	        
        try {
        	if (localName.equalsIgnoreCase("PARTICIPANT")) 
            {
                participant = new Roster.Participant();
                roster.addParticipants(participant);
            }
        	else if (localName.equalsIgnoreCase("POINT")) 
        	{
                point = new Roster.Point();
                // A POINT before any PARTICIPANT finds participant null; the exception is logged
                // and the point is not attached to any participant.
                participant.addPoint(point);
            }
    	} catch (Exception e) {
			Log.e(TAG, " :rasied in startElement()..." + e.toString());
    	}
    } 
    
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException 
    {    	
    	try {
	    	String nodeValue = nodeData.toString().trim();
	    	            
	         // Only the tag name picks the target, so a NAME nested inside a POINT still goes to
	         // the participant.
	         if (localName.equalsIgnoreCase("NAME")) 
	                participant.setName(nodeValue);
	         else if (localName.equalsIgnoreCase("IMAGE")) 
	        	 participant.setImageURL(nodeValue);
	         else if(localName.equalsIgnoreCase("DESCRIPTION"))
	        	 participant.setDescription(nodeValue);
	         else if(localName.equalsIgnoreCase("KEY"))
	        	 point.setKey(nodeValue);
	         else if(localName.equalsIgnoreCase("VALUE"))
	        	 point.setValue(nodeValue);
	         
	         nodeData.setLength(0); 
    	
		} catch (Exception e) {
			Log.e(TAG, " :rasied in endElement()..." + e.toString());
			// Clearing here too keeps text from a failed element out of the next one.
			nodeData.setLength(0);
		}
    }
    
    // Collects the text between a start and end element. 
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
    	try {
    		nodeData.append(ch, start, length); 
		} catch (Exception e) {
			Log.e(TAG, " :raised in characters()..." + e.toString());
		}
    }
    
    public Roster getData() {
        return roster;
    }
}
