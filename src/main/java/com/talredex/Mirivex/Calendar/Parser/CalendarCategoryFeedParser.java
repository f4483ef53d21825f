/*
 * Builds a list of Category objects from SAX callbacks. Each CATEGORY start tag creates a Category
 * and appends it to the list at once. Later CATEGORYNAME, CATEGORYID and SCHOOLID end tags fill in
 * the most recent one, using the text that characters() has gathered. Read the result through
 * getFeed() after parsing ends.
 */
package com.talredex.Mirivex.Calendar.Parser;

import android.util.Log;

import com.talredex.Mirivex.Calendar.Model.Category;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parser for parsing Calendar Category Feed Service response
 */

public class CalendarCategoryFeedParser extends DefaultHandler{

	private List<Category> list = null;
	private Category category = null;
	
	private StringBuffer nodeData =new StringBuffer();
	
	public List<Category> getFeed() {
        return list;
    }
	
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		
		try {
			// The list is created on the first start tag of any kind, so getFeed() returns null if
			// the parser never saw an element.
			if(list == null){
				list = new ArrayList<Category>();
			}
			
			if(localName.equalsIgnoreCase("CATEGORY")){
				
				category = new Category();
				
				list.add(category);
			}
			
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :rasied in startElement()..."+e.toString());
		}
	}
	
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		
		try {
			
			String sTextValue = nodeData.toString().trim();
			
			if(localName.equalsIgnoreCase("CATEGORYNAME")){
				category.setName(sTextValue);
			}
			else if(localName.equalsIgnoreCase("CATEGORYID")){
				category.setId(sTextValue);
			}
			else if(localName.equalsIgnoreCase("SCHOOLID")){
				category.setSchoolid(sTextValue);
			}

			// The buffer is cleared after every end tag, including closing tags that set nothing,
			// so each field gets only the text since the previous closing tag.
			nodeData.setLength(0);
			
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :rasied in endElement()..."+e.toString());
			nodeData.setLength(0);
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		
		try {
			nodeData.append(ch, start, length);
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :raised in characters()..."+e.toString());
		}
	}
	
	
}
