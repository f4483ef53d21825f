/*
 * Reads a flat list of Record.Detail entries from XML with SAX. Each detail element appends a new
 * entry. The trimmed text of a name or value element goes to the newest entry. An optional
 * multiline attribute on the name element sets that entry's multi-line flag. Text is buffered
 * across characters() calls and cleared at every end tag.
 */
package com.talredex.Mirivex.Library.Parser;

import android.util.Log;

import com.talredex.Mirivex.Library.Model.Record;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LookUpFeedParser extends DefaultHandler 
{
	
	 private static final String TAG = "LookUpFeedParser";
	 
	 
	 private List<Record.Detail> details = new ArrayList<Record.Detail>();	
	 private Record.Detail detail;	
	
	 private StringBuffer nodeData = new StringBuffer();
	 
	 
	 
	 @Override
	 public void startElement (String uri, String localName, String qName, Attributes attributes) throws SAXException 
	 {
		 try
		 {
			 if (localName.equalsIgnoreCase("detail")) 
			 {
				 detail = new Record.Detail();
				 details.add(detail);
			 }
			 // This is a separate if rather than else-if, but a tag can match at most one of the
			 // two names, so only one branch runs.
			 if (localName.equalsIgnoreCase("name")) 
			 {
	    		// The flag changes only when the attribute is present. The value "yes" in any
	    		// letter case gives true and any other value gives false. When the attribute is
	    		// absent, the detail keeps whatever default it has.
	    		if(attributes.getValue("multiline") != null)
	    			detail.setMultiLine(attributes.getValue("multiline").equalsIgnoreCase("yes") ? true:false); 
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
			 
			 // A name or value outside any detail finds detail null; the catch logs the exception
			 // and the text is discarded with the buffer.
			 if (localName.equalsIgnoreCase("name")) 
				 detail.setName(elemVal);
			 
			 else if (localName.equalsIgnoreCase("value")) 
				 detail.setValue(elemVal);
			 
			 // Reset after each end tag so the next element does not inherit this one's text.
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
	 public void characters(char[] ch, int start, int length) 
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
	  * Returns the live list, one entry per detail element in document order.
	  */
	 public List<Record.Detail> getData()
	 {
		 return details;
	 }
}
