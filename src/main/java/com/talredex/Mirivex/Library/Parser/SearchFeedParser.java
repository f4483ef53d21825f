/*
 * Builds a list of Record objects from search-result XML with SAX. A records element starts a new
 * list, each record element appends a Record, and each detail element adds a Record.Detail to the
 * current record's description. Leaf elements set fields on the newest record or on the newest
 * detail. A detail whose name is callnumber or status also copies its value onto the record. Text
 * comes from one buffer filled by characters() and cleared after each end tag.
 */
package com.talredex.Mirivex.Library.Parser;

import android.util.Log;

import com.talredex.Mirivex.Library.Model.Record;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SearchFeedParser extends DefaultHandler 
{
	
	 private static final String TAG = "SearchFeedParser"; 
	
	 private List<Record> records = new ArrayList<Record>();
	 
	 private Record record; 
	 private Record.Detail detail;
	
	 private StringBuffer  nodeData = new StringBuffer();
	 
	 
	 @Override
	 public void startElement (String uri, String localName, String qName, Attributes attributes) throws SAXException 
	 {	 
		 try
		 {	
			 // Replaces the list rather than clearing it, so records parsed before this tag are
			 // dropped and getData() returns the new list.
			 if(localName.equalsIgnoreCase("records"))
			   records = new ArrayList<Record>();	
			 else if(localName.equalsIgnoreCase("record"))
			 {
			     record = new Record();
			     records.add(record);
			 }
			 else if (localName.equalsIgnoreCase("detail")) 
			 {
			     detail = new Record.Detail();
			     record.addToDescription(detail);
			 }
		}
		catch (Exception e) 
		{
	        e.printStackTrace();
	        Log.e(TAG," :raised in startElement()..."+e.toString());
		}
	 }
	
	 @Override
	 public void endElement(String uri, String localName, String qName) throws SAXException 
	 {
	 	try
	 	{	
			String elemVal = nodeData.toString().trim();
			 
			// Direct child tags and named details can both set call number and status; whichever
			// ends later in the document wins.
			if(localName.equalsIgnoreCase("booktitle"))
			    record.setBookTitle(elemVal);
			else if(localName.equalsIgnoreCase("author"))
				record.setAuthor(elemVal);
			else if(localName.equalsIgnoreCase("publisher"))
			    record.setPublisher(elemVal);
			else if(localName.equalsIgnoreCase("image"))
			    record.setImageURL(elemVal);
			else if(localName.equalsIgnoreCase("bookid"))
			    record.setBookid(elemVal);
			else if(localName.equalsIgnoreCase("callnumber")) 
			   record.setCallNumber(elemVal);
			else if(localName.equalsIgnoreCase("status"))
			   record.setStatus(elemVal);
			else if (localName.equalsIgnoreCase("name")) 
			   detail.setName(elemVal);
			else if (localName.equalsIgnoreCase("value")) 
			{
			    detail.setValue(elemVal);
			    // This relies on the detail's name element ending before its value. For example,
			    // name "Status" then value "Available" sets both the detail value and the record
			    // status to "Available".
			    if(detail.getName().equalsIgnoreCase("callnumber"))
			        record.setCallNumber(elemVal);
			    else if(detail.getName().equalsIgnoreCase("status"))
			        record.setStatus(elemVal);
			}
			else if(localName.equalsIgnoreCase("multiline"))
			     detail.setMultiLine(elemVal.equalsIgnoreCase("yes") ? true:false);	
		
		    // Cleared on success and in the catch, so one bad element does not leak text into the
		    // next.
		    nodeData.setLength(0);
				
	 	}
	 	catch (Exception e) 
	 	{
	        e.printStackTrace();
	        Log.e(TAG," :raised in endElement()..."+e.toString());
	        nodeData.setLength(0);
	 	}				
	 }

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException 
	{
		try 
		{
			nodeData.append(ch, start, length);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			Log.e(TAG," :raised in characters()..."+e.toString());
		}
	}
	
	
	/**
	 * Returns the current list, which is the one created by the last records tag if there was one.
	 */
	public List<Record> getData()
	{
		return records;
	}
}
