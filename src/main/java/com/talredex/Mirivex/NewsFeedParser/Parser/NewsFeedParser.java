/*
 * A SAX handler that turns each item element of a feed into a NewsItem. startElement opens an item
 * and reads the image tag's showimage attribute, and characters() buffers text. endElement either
 * stores the trimmed text through the matching setter or, on the closing item tag, appends the
 * finished item to the feed. After parsing, getNews returns the items and getCategories derives
 * their distinct category names.
 */
package com.talredex.Mirivex.NewsFeedParser.Parser;

import android.text.Html;
import android.text.SpannableString;
import android.util.Log;

import com.talredex.Mirivex.NewsFeedParser.Model.NewsItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NewsFeedParser extends DefaultHandler {
	private static final String TAG = "NewsFeedParser"; 

	// ===========================================================
    // Fields
    // ===========================================================
    private boolean inItem;
    private StringBuffer nodeData = new StringBuffer();   
    private ArrayList<NewsItem> feed= new ArrayList<NewsItem>();
    private ArrayList<String> categories = new ArrayList<String>();
    private NewsItem item = null;
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    	 try { 
    		 
    		 // do we have a new item element? 
    		 if (localName.equalsIgnoreCase("item")) {
    			 // inItem keeps elements outside items that share names such as title or link from
    			 // being stored.
    			 inItem = true;
    			 item = new NewsItem();
    		 } 
    		 
    		 // are we inside an item? 
    		 if (inItem) { 
    			 if(localName.equalsIgnoreCase("image")){
    				// showImage is true only for exactly "1". A missing attribute makes getValue
    				// return null, and the resulting exception is caught and logged, so showImage
    				// is left unset.
    				boolean val = attributes.getValue("showimage").equals("1");
    				item.setShowImage(val);
    			 }
    		 } 
    		 
    	 } catch (Exception e) { 
    		 Log.e(getClass().getSimpleName(), " :rasied in startElement()..." 
    				 + e.toString()); 
    	 } 
    } 

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
       try { 
        String ch = nodeData.toString().trim();
        
        // end of the current item? 
       	if (localName.equalsIgnoreCase("item")) { 
       		// Items are added only when their closing tag arrives, so the feed keeps document
       		// order.
       		feed.add(item);
        	 item = null;
    		 inItem = false;
       	} else { 
       		if (inItem) {
       			// Flag elements (hidedate, external, pkardsecurity) are true only when the trimmed
       			// text is exactly "1". AUTOSCROLL text that is not an integer throws
       			// NumberFormatException, which is caught below, so that value is skipped. Unlisted
       			// element names are ignored.
       			if (localName.equalsIgnoreCase("title"))
       				item.setTitle(ch);
       			else if (localName.equalsIgnoreCase("description"))
       				item.setDescription(ch);
       			else if (localName.equalsIgnoreCase("shortdescription"))
       				item.setShortdescription(ch);
       			else if (localName.equalsIgnoreCase("link"))
       				item.setLink(ch);
       			else if (localName.equalsIgnoreCase("pubDate"))
       				item.setPubDate(ch);
       			else if (localName.equalsIgnoreCase("encoded")){
       				// Text still containing escaped markup is decoded by Html.fromHtml into plain
       				// text, so for example "&lt;" becomes "<".
       				if (ch.contains("lt;")){
	       				SpannableString span = new SpannableString(ch);
	       				ch = Html.fromHtml(span.toString()).toString();
       				}
       				// Content is stored whether or not it was decoded.
       				item.setContent(ch);
       			}else if (localName.equalsIgnoreCase("category"))
       				item.setCategory(ch);
       			else if (localName.equalsIgnoreCase("categoryid"))
       				item.setCategoryId(ch);
       			else if (localName.equalsIgnoreCase("iservid"))
       				item.setiservGUID(ch);
       			else if (localName.equalsIgnoreCase("SCHOOLID"))
       				item.setSchoolid(ch);
       			else if (localName.equalsIgnoreCase("SCHOOLNAME"))
       				item.setSchoolname(ch);
       			else if (localName.equalsIgnoreCase("hidedate"))
       				item.setHideDate(ch.equals("1"));
       			else if (localName.equalsIgnoreCase("external"))
       				item.setExternal(ch.equals("1"));
       			else if (localName.equalsIgnoreCase("pkardsecurity"))
       				item.setPkardSecurity(ch.equals("1"));
       			else if (localName.equalsIgnoreCase("image"))
    			    item.setImageURL(ch);     			
       			else if (localName.equalsIgnoreCase("AUTOSCROLL"))
 				    item.setAutoscroll(Integer.parseInt(ch));
         			
       		}
       	}
    
       	// reset nodeData 
        nodeData.setLength(0); 
       } catch (Exception e){ 
    	   // The buffer is also cleared on failure, so a bad element's text does not carry into
    	   // the next one.
    	   Log.e(getClass().getSimpleName(), " :rasied in endElement()..." + e.toString()); 
    	   nodeData.setLength(0);
       } 
    } 

    @Override
    public void characters(char[] ch, int start, int length)
    		throws SAXException {
       try { 
        nodeData.append(ch, start, length);  
       } catch (Exception e) { 
        Log.e(getClass().getSimpleName(), " :raised in characters()..." 
          + e.toString()); 
       } 
    } 
    
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}
    
    public ArrayList<NewsItem> getNews(){
    	// Returns the same list the parser appends to, not a copy.
    	return feed;
    }
    
    /**
    * Returns a list of all the distinct categories
    **/
    public ArrayList<String> getCategories(){
    	// Built only while the cached list is empty, so categories from items parsed after the
    	// first non-empty call never appear. For categories "Sports", "News" and "Sports", the
    	// result is ["Sports", "News"], in order of first appearance.
    	if (categories.size() == 0){
    		categories = new ArrayList<String>();
	    	for(NewsItem item : feed){
	    		if (!categories.contains(item.getCategory()))
	    			categories.add(item.getCategory());
	    	}
    	}
    	return categories;
    }
    
 }
