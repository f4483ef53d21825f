/*
 * SAX handler that turns an RSS-style photo feed into MultimediaFeed.Feed objects. startElement
 * creates a Feed for each channel and an Image for each item, and characters buffers element text.
 * endElement copies the trimmed text into the current channel or image, chosen by the isItem flag,
 * then clears the buffer. A closed item is attached to the channel's Feed, and a closed channel is
 * appended to the list that getFeeds returns.
 */
package com.talredex.Mirivex.XMultimedia.Parser;

import android.util.Log;

import com.talredex.Mirivex.XMultimedia.Model.MultimediaFeed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FlickrFeedParser extends DefaultHandler {
	
	/**
	 * Gathers text across possibly several characters calls for one element; it is emptied at
	 * every end tag, also after a caught exception, so text never carries over into the next
	 * element.
	 */
	private StringBuffer nodeData = new StringBuffer();
	
	
	private ArrayList<MultimediaFeed.Feed> feeds;
	private MultimediaFeed.Feed feed;
	private MultimediaFeed.Feed.Image imageItem;
	private boolean isItem;
		
	@Override
    public void characters(char[] ch, int start, int length) {
        try {
        	
            nodeData.append(ch, start, length);

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), " :raised in characters()..." + e.toString());
        }

    }

	
	@Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        try {
        	// The media:title test on qName must come before the plain title test, because its
        	// local name is also title and inside an item it would otherwise be stored as the
        	// image title instead of the caption.
        	if (!isItem && localName.equalsIgnoreCase("title")) {
        		(feed).setName(nodeData.toString().trim());
        	} else if (!isItem && localName.equalsIgnoreCase("link")) {
        		(feed).setURL(nodeData.toString().trim());
        	} else if (!isItem && localName.equalsIgnoreCase("pubDate")) {
        		(feed).setCreatedOn(nodeData.toString().trim());
        		
			} else if (qName.equalsIgnoreCase("media:title")) {
				(imageItem).setCaption(nodeData.toString().trim());
			} else if (localName.equalsIgnoreCase("title")) {
				(imageItem).setTitle(nodeData.toString().trim());
			} else if (localName.equalsIgnoreCase("pubDate")) {
				(imageItem).setCreatedOn(nodeData.toString().trim());
			} 
			
			 else if (localName.equals("item")) {
				isItem = false;
				feed.addImages(imageItem);
			} else if (localName.equalsIgnoreCase("channel")) {
				feeds.add(feed);
			}
			
			nodeData.setLength(0);

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), " :rasied in endElement()..." + e.toString());
            nodeData.setLength(0);
        }
    }
	

	@Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
            throws SAXException {
        try {
			// The list is created on the first start tag of any kind, so getFeeds returns null
			// only if no element was parsed.
			if (feeds == null) {
				feeds = new ArrayList<MultimediaFeed.Feed>();
			}
			
			if (localName.equalsIgnoreCase("channel")) {
				feed = new MultimediaFeed.Feed();
				//FlickrFeedParser default ID is set with "0"
				feed.setType("Flickr");
				feed.setDefaultID("0");
				feed.setID("0");
			} else if (localName.equalsIgnoreCase("item")) {
				isItem = true;
				imageItem = new MultimediaFeed.Feed.Image();
			} else if (localName.equalsIgnoreCase("content")) {
				String url = atts.getValue("url");
				//swap the flickr size suffix in the image URL
				imageItem.setHighResURL(url.replace("_b.jpg", "_z.jpg"));
			} else if (localName.equalsIgnoreCase("thumbnail")) {
				String url = atts.getValue("url");
				//swap the flickr size suffix in the image URL
				imageItem.setLowResURL(url.replace("_s.jpg", "_m.jpg"));
			} 
			
			
		} catch (Exception e) {
            Log.e(getClass().getSimpleName(), " :rasied in startElement()..." + e.toString());
        }

    }


	public ArrayList<MultimediaFeed.Feed> getFeeds() {
		return feeds;
	}
	
}
