/*
 * Collects opening-hours blocks from XML with SAX. Each hours element starts an Hour whose title
 * comes from its title attribute. Each line element adds a Hour.Line to the current Hour. The
 * trimmed text of the days and times elements is stored on that newest line, with characters()
 * buffering the text between end tags.
 */
package com.talredex.Mirivex.Library.Parser;

import android.util.Log;

import com.talredex.Mirivex.Library.Model.Hour;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HoursFeedParser extends DefaultHandler 
{
	
	private static final String TAG = "HoursFeedParser";
	
	private List<Hour> hours = new ArrayList<Hour>();
	private Hour hour;
	private Hour.Line line;
	
	
	private StringBuffer nodeData = new StringBuffer();
	
	@Override
	public void startElement (String namespaceURI, String localName, String qName, Attributes atts) throws SAXException 
	{
		try 
		{
			if (localName.equalsIgnoreCase("hours")) 
			{
				hour = new Hour();
	           		
				// Attributes.getValue returns null when the title attribute is absent, so such an
				// Hour gets a null title.
				hour.setTitle(atts.getValue("title"));
	    		hours.add(hour);
			}
			else if (localName.equalsIgnoreCase("line")) 
			{    
				line = new Hour.Line();
				// A line element before any hours element finds hour null; the exception is caught
				// and logged and the line is not attached.
				hour.addLine(line);
			}	
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			Log.e(TAG," :rasied in startElement()..."+e.toString());
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException 
	{
		try 
		{
			String elemVal = nodeData.toString().trim();
			if (localName.equalsIgnoreCase("days")) 
			{
				line.setDays(elemVal);
			}
			else if (localName.equalsIgnoreCase("times")) 
			{
				line.setTimes(elemVal);
			}
			
			// Clearing here and in the catch keeps each element's value to its own text, even
			// after a failed setter.
			nodeData.setLength(0);
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG," :rasied in endElement()..."+e.toString());
			nodeData.setLength(0);
		}	
	} 

	@Override
	public void characters(char[] ch, int start, int length) 
	{
		try 
		{
			nodeData.append(ch, start, length);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			Log.e(getClass().getSimpleName()," :raised in characters()..."+e.toString());
		}
	}
	
	
	/**
	 * Returns the live list filled during parsing, in document order.
	 */
	public List<Hour> getData()
	{	
		return hours;
	}
}
