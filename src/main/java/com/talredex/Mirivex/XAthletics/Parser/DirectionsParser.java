/*
 * Collects Direction objects from a SAX XML feed: a Directions start tag opens a new Direction,
 * its child tags fill it from buffered text, and its end tag adds it to the list that
 * getDirections returns. The inDirection flag keeps child tags outside a Directions element from
 * being applied.
 */
package com.talredex.Mirivex.XAthletics.Parser;

import android.util.Log;

import com.talredex.Mirivex.XAthletics.Model.Direction;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DirectionsParser extends DefaultHandler
{
	private static final String TAG = "DirectionsParser";
	private StringBuffer nodeData;
	private Direction direction;
	private ArrayList<Direction> directions;
	private boolean inDirection;
	
	public DirectionsParser()
	{
		nodeData = new StringBuffer();
		directions = new ArrayList<Direction>();
	}
	
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
	{
		try{
			if(localName.equalsIgnoreCase("Directions"))
			{
				inDirection = true;
				direction = new Direction();
			}	        
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, " :raised in startElement()..." + e.toString());
		} 
	}
	
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException 
	{    	
		try 
		{
			String data = nodeData.toString().trim();

			if (localName.equalsIgnoreCase("Directions")){
				// A Direction joins the list only at its end tag, so one still open when parsing
				// stops is never added.
				directions.add(direction);   
				direction = null;
				inDirection = false;
			}
			else if(inDirection){
				// Child tags are matched in any letter case; other tag names are ignored but still
				// clear the buffer below.
				if(localName.equalsIgnoreCase("SCHOOLNAME"))
					direction.setSchoolname(data);
				else if(localName.equalsIgnoreCase("SCHOOLADDRESS")) 
					direction.setSchooladdress(data);
				else if(localName.equalsIgnoreCase("LATITUDE")) 
					direction.setLatitude(data);
				else if(localName.equalsIgnoreCase("LONGITUDE")) 
					direction.setLongitude(data);
			}
				
			nodeData.setLength(0); 
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, " :raised in endElement()..." + e.toString());
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		try {
			nodeData.append(ch, start, length);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, " :raised in characters()..." + e.toString());
		}
	}

	public ArrayList<Direction> getDirections() {
		return directions;
	}
}
