/*
 * SAX handler that builds a MultimediaFeed from FEED elements, each holding feed-level fields plus
 * IMAGE, ITEM and NEWS children. startElement creates each child object and attaches it to the
 * current Feed at once, so endElement only fills in fields of objects already linked. The isInItem
 * and isInNews flags route TITLE, LINK, THUMBURL and CREATEDON to the news, media or image object.
 * A closed FEED is added to the container unless its type is iTunesU; in image-only mode the Feed
 * is read back through getData instead.
 */
package com.talredex.Mirivex.XMultimedia.Parser;

import android.util.Log;

import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.XMultimedia.Model.MultimediaFeed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MultimediaFeedParser extends DefaultHandler {
	private final static String TAG = "MultimediaFeedParser";
	
	private final StringBuffer nodeData = new StringBuffer();
	private MultimediaFeed multiMediaFeed;
	private MultimediaFeed.Feed feed;
	private MultimediaFeed.Feed.Image image;
	private boolean isInItem;
	private boolean isInNews;
	private boolean isOnlyImageFeed;
	private MultimediaFeed.Feed.Media media;
	private MultimediaFeed.Feed.News news;
	
	/**
	 * Collects every qualifying FEED into the container returned by getFeed.
	 */
	public MultimediaFeedParser() {
		super();
		multiMediaFeed = new MultimediaFeed();
		feed = new MultimediaFeed.Feed();
	}
	
	/**
	 * Image-only mode: no container is created, so getFeed returns null and the parsed Feed is
	 * read through getData.
	 */
	public MultimediaFeedParser(boolean isOnly) {
		super();
		isOnlyImageFeed = isOnly;
		feed = new MultimediaFeed.Feed();
	}
	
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
        	String value = nodeData.toString().trim();
        	 // Feed-level names are tested first and regardless of nesting, so a NAME or ID
        	 // closing inside an IMAGE or ITEM still overwrites the enclosing feed's field.
        	 if (localName.equalsIgnoreCase("NAME"))
        	 	(feed).setName(value);
        	 else if (localName.equalsIgnoreCase("TYPE")) 
        	 	(feed).setType(value);
        	 else if (localName.equalsIgnoreCase("ID")) 
        		(feed).setID(value);
        	 else if (localName.equalsIgnoreCase("PARAM")) 
 				(feed).setMid(value);
        	 else if (localName.equalsIgnoreCase("URL")) 
        		 (feed).setURL(value);
        	 else if (localName.equalsIgnoreCase("ICON")) 
        		 (feed).setIcon(value);
				
			 else if (isInNews && localName.equalsIgnoreCase("TITLE"))
				(news).setTitle(value);
			 else if (isInNews && localName.equalsIgnoreCase("LINK"))
				(news).setLink(Utils.getWebString(value));
			 else if (isInNews && localName.equalsIgnoreCase("THUMBURL"))
				(news).setThumbUrl(value);
			 else if (isInNews && localName.equalsIgnoreCase("CREATEDON"))
				(news).setCreatedOn(value);
        	 else if (localName.equalsIgnoreCase("TITLE")) {
				// Outside ITEM and NEWS a TITLE is taken as the current image's title, whereas
				// LINK, THUMBURL and CREATEDON there are dropped.
				if (isInItem) {
					(media).setTitle(value);
				} else {
					(image).setTitle(value);
				}
			} else if (localName.equalsIgnoreCase("LINK")) {
				if (isInItem) {
					(media).setLink(Utils.getWebString(value));
				}	
			} else if (localName.equalsIgnoreCase("THUMBURL")) {
				if (isInItem) {
					(media).setThumbUrl(value);
				}
			} else if (localName.equalsIgnoreCase("CREATEDON")) {
				if (isInItem) {
					(media).setCreatedOn(value);
				}
			} 
			
			else if (localName.equalsIgnoreCase("CAPTION")) 
				(image).setCaption(value);
			else if (localName.equalsIgnoreCase("HIGHRESLINK")) 
				(image).setHighResURL(value);
			else if (localName.equalsIgnoreCase("LOWRESLINK")) 
				(image).setLowResURL(value);
			else if (localName.equalsIgnoreCase("FEED") && !(feed).getType().equalsIgnoreCase("iTunesU") ) 
				multiMediaFeed.addFeed(feed);
	
			
		
			
			// The flags are cleared only after the dispatch above, so children still see the flag
			// set; ITEM's own end tag falls through every branch and then leaves item mode.
			if (localName.equalsIgnoreCase("ITEM"))
				isInItem = false;
			else if (localName.equalsIgnoreCase("NEWS"))
				isInNews = false;
			  
			nodeData.setLength(0);

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), " :rasied in startElement()..." + e.toString());
            nodeData.setLength(0);
        }
    }
	
	@Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
            throws SAXException {
        try {
        		if (localName.equalsIgnoreCase("FEED")) {
        			// The feed is replaced before the default attribute is read, so if that
        			// attribute is missing the exception is logged and the fresh feed still
        			// collects the children.
        			feed = new MultimediaFeed.Feed();
        			(feed).setDefaultID(atts.getValue("default").trim());
				} else if (localName.equalsIgnoreCase("IMAGE")) {
					image = new MultimediaFeed.Feed.Image();
					feed.addImages(image);
				} else if (localName.equalsIgnoreCase("ITEM")) {
					media = new MultimediaFeed.Feed.Media();
					feed.addMedia(media);
					isInItem = true;
				} else if (localName.equalsIgnoreCase("NEWS")) {
					news = new MultimediaFeed.Feed.News();
					feed.addNews(news);
					isInNews = true;
				} 

	
		} catch (Exception e) {
            Log.e(getClass().getSimpleName(), " :rasied in startElement()..." + e.toString());
        }

    }
	
	
	/**
	 * Returns the Feed built last, or the empty one from the constructor if none was parsed;
	 * outside image-only mode it always throws.
	 */
	public MultimediaFeed.Feed getData() {
		if(isOnlyImageFeed)
			return feed;
		
		throw new UnsupportedOperationException("Retreive feed only if isOnlyImageFeed is true");
	}
	

	public MultimediaFeed getFeed() {
		return multiMediaFeed;
	}


}
