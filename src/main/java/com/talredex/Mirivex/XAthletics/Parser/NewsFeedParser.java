/*
 * Turns an XML feed into a list of News items as a SAX handler. Each item start tag creates a News
 * and adds it to the feed at once; the shared item field is then filled from attributes in
 * startElement and from buffered element text in endElement. Once the first item has started,
 * inItem stays true, so every later matching tag goes to the latest item.
 */
package com.talredex.Mirivex.XAthletics.Parser;

import android.util.Log;

import com.talredex.Mirivex.XAthletics.Model.News;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NewsFeedParser extends DefaultHandler 
{
    private static final String TAG = "NewsFeedParser";
    private boolean inItem;
    private News item = null;
    
    private StringBuffer nodeData;
    private ArrayList<News> feed;
 
	
    // Constructor
    public NewsFeedParser() 
    {
        nodeData = new StringBuffer();
        feed = new ArrayList<News>();
    }


    @Override
    public void startDocument() throws SAXException 
    {
    } 

    @Override
    public void endDocument() throws SAXException 
    {
    } 
							
    @Override 
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
    { 	        
        try {
            // The item exists before its child tags arrive, so the category and image attributes
            // below go to the latest item; a category or image tag before any item finds item
            // null, and the catch logs it.
            if (localName.equalsIgnoreCase("item")) 
            {
                inItem = true;
                item = new News();
                feed.add(item);
            }
            else if (localName.equalsIgnoreCase("category")) 
            	item.setSportID(attributes.getValue("sportid"));                	
            else if(localName.equalsIgnoreCase("image"))
            	item.setShowImage(attributes.getValue("showimage").equalsIgnoreCase("1") ? true : false);
    	} catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :rasied in startElement()..." + e.toString());
    	}
    } 
    
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException 
    {    	
    	try {
	    	String nodeValue = nodeData.toString().trim();
	    	            
	        // Tags are compared by local name in any letter case, and with a namespace-aware
	        // parser the local name leaves out any prefix.
	        if (inItem) 
	        {
	            if (localName.equalsIgnoreCase("title")) 
	                item.setTitle(nodeValue);
	            else if (localName.equalsIgnoreCase("description")) 
	            	item.setDescription(nodeValue);
	            else if (localName.equalsIgnoreCase("link")) 
	                item.setLink(nodeValue);
	            else if (localName.equalsIgnoreCase("pubDate")) 
	            	item.setPubDate(nodeValue);
	            else if (localName.equalsIgnoreCase("encoded")) 
	            	item.setContent(nodeValue);
	            else if (localName.equalsIgnoreCase("category")) 
	            	item.setCategory(nodeValue);
	            else if (localName.equalsIgnoreCase("image")) 
	            	item.setImageURL(nodeValue);
	            else if (localName.equalsIgnoreCase("shorttext")) 
	            	item.setShortdescription(nodeValue);

	        }
	            
	         // Reset after every end tag, including tags outside items, so the next element starts
	         // with empty text.
	         nodeData.setLength(0); 
    	
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :rasied in endElement()..." + e.toString());
		}
    }
 
    // Collects the text between a start and end element. 
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
    	try {
    		nodeData.append(ch, start, length); 
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :raised in characters()..." + e.toString());
		}
    }
    
    /**
     * Returns the list this handler fills, with items in document order.
     */
    public ArrayList<News> getNews() {
        return feed;
    }
}
