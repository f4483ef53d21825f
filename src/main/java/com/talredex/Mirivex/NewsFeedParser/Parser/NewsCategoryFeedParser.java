/*
 * A SAX handler that builds a list of NewsCategory objects. Each CATEGORY start tag appends a new,
 * empty category. characters() buffers the text, and each closing CATEGORYNAME, CATEGORYID or
 * SCHOOLID tag stores that trimmed text on the most recently started category. Exceptions in every
 * callback are logged and swallowed, so parsing carries on past bad elements.
 */
package com.talredex.Mirivex.NewsFeedParser.Parser;

import android.util.Log;

import com.talredex.Mirivex.NewsFeedParser.Model.NewsCategory;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NewsCategoryFeedParser extends DefaultHandler {
	
	// ===========================================================
    // Fields
    // ===========================================================
    
	private List<NewsCategory> list = null;
    private NewsCategory category;
    private StringBuffer nodeData = new StringBuffer();   
  
    // ===========================================================
    // Getter & Setter
    // ===========================================================
     
     public List<NewsCategory> getFeed() { 
          // Returns null if no element was ever started, for example when parsing never ran.
          return list; 
     }
     
    // ===========================================================
    // Methods
    // ===========================================================
     @Override
     public void startElement(String namespaceURI, String localName,
         String qName, Attributes atts) throws SAXException {
         try { 
          // The list is created on the first element of any name, so a document with no CATEGORY
          // still yields an empty list rather than null.
          if (list == null)
        	  list = new ArrayList<NewsCategory>();
          if (localName.equalsIgnoreCase("CATEGORY")){
              category = new NewsCategory();
              // The category is added before its fields arrive; endElement later fills this same
              // object through the category field.
              list.add(category);
          }
         } catch (Exception e) { 
          Log.e(getClass().getSimpleName(), " :rasied in startElement()..." 
            + e.toString()); 
         } 
    } 
      
    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException { 
     try{ 
      // nodeData holds all text since the previous end tag, so for a leaf element it is that
      // element's text; trim drops the surrounding whitespace and newlines.
      String ch = nodeData.toString().trim();
      
      // A field tag seen before any CATEGORY leaves category null; the NullPointerException is
      // caught below and only logged.
      if (localName.equalsIgnoreCase("CATEGORYNAME"))
    	  category.setName(ch);
      else if (localName.equalsIgnoreCase("CATEGORYID"))
    	  category.setId(ch);
      else if (localName.equalsIgnoreCase("SCHOOLID"))
    	  category.setSchoolid(ch);

      // Cleared after every end tag, including unknown ones, so one element's text never leaks
      // into the next field.
      nodeData.setLength(0);
     } catch (Exception e){
      Log.e(getClass().getSimpleName(), " :rasied in endElement()..." + e.toString()); 
      nodeData.setLength(0);
     }
    } 
    
    @Override
    public void characters(char[] ch, int start, int length){ 
     try { 
      // SAX may deliver one element's text in several chunks, so chunks are appended rather than
      // assigned.
      nodeData.append(ch, start, length);  
     } catch (Exception e) { 
      Log.e(getClass().getSimpleName(), " :raised in characters()..." 
        + e.toString()); 
     } 
    } 
      
 }
