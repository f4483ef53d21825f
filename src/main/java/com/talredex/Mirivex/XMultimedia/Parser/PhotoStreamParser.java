/*
 * SAX handler that fills a PhotoStream with feeds and images, each image carrying its comments.
 * startElement creates a fresh Feed, Image or Comment and raises the matching flag, and endElement
 * hands the trimmed buffered text to processFeed, processImage or processComments according to
 * those flags. Each processor copies fields by tag name and, on its own closing tag, clears its
 * flag and stores the object: feeds and images into the PhotoStream, comments into the current
 * image.
 */
package com.talredex.Mirivex.XMultimedia.Parser;

import android.util.Log;

import com.talredex.Mirivex.XMultimedia.Model.PhotoStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PhotoStreamParser extends DefaultHandler {
	private final static String TAG = "PhotStreamParser";

	/**
	 * Holds text of the element being read; cleared at each end tag, also after a caught
	 * exception.
	 */
	private StringBuffer nodeData = new StringBuffer();

	private PhotoStream photoStream;
	private PhotoStream.Feed feed;
	private PhotoStream.Image image;
	private PhotoStream.Comment comment;
	private boolean isInFeed;
	private boolean isInImage;
	private boolean isInItem;
	private boolean isInComments;
	private boolean isOnlyImageFeed;

	public PhotoStreamParser() {
		super();
		photoStream = new PhotoStream();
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
			// Feed mode wins, so fields closing inside an open FEED reach only processFeed; image
			// fields are skipped while a COMMENT is open, so a comment's CREATEDON cannot
			// overwrite the image's.
			if (isInFeed) {
				processFeed(localName, value);
			} else if (isInImage && !isInComments) {
				processImage(localName, value);
			} else if (isInComments) {
				processComments(localName, value);
			}

			nodeData.setLength(0);

		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :rasied in startElement()..." + e.toString());
			nodeData.setLength(0);
		}
	}
	
	private void processFeed(String localName, String localData) {
		if (localName.equalsIgnoreCase("NAME")) {
			feed.setName(localData);
		} else if (localName.equalsIgnoreCase("TYPE")) {
			feed.setType(localData);
		} else if (localName.equalsIgnoreCase("ID")) {
			feed.setID(localData);
		} else if (localName.equalsIgnoreCase("FEED")) {
			isInFeed = false;
			photoStream.addFeed(feed);
		}
	}

	private void processImage(String localName, String localData) {
		if (localName.equalsIgnoreCase("TITLE")) {
			image.setTitle(localData);
		} else if (localName.equalsIgnoreCase("ISERVGUID")) {
			image.setGuid(localData);
		} else if (localName.equalsIgnoreCase("CAPTION")) {
			image.setCaption(localData);
		} else if (localName.equalsIgnoreCase("HIGHRESLINK")) {
			image.setHighResURL(localData);
		} else if (localName.equalsIgnoreCase("LOWRESLINK")) {
			image.setLowResURL(localData);
		} else if (localName.equalsIgnoreCase("CREATEDON")) {
			image.setCreatedOn(localData);
		} else if (localName.equalsIgnoreCase("FEED_ID")) {
			image.setFeedId(localData);
		} else if (localName.equalsIgnoreCase("LINK")) {
			image.setImageLink(localData);
		} else if (localName.equalsIgnoreCase("MEDIA_ID")) {
			image.setMediaId(localData);
		} else if (localName.equalsIgnoreCase("COMMENT_COUNT")) {
			// A value such as "12" becomes 12; empty or non-numeric text throws
			// NumberFormatException, which endElement logs, leaving the count unset while parsing
			// goes on.
			image.setCommentCount(Integer.parseInt(localData));
		} else if (localName.equalsIgnoreCase("LIKE_COUNT")) {
			image.setLikeCount(Integer.parseInt(localData));
		} else if (localName.equalsIgnoreCase("IMAGE")) {
			isInImage = false;
			photoStream.addImage(image);
		}

	}
	
	private void processComments(String localName, String localData) {
		if (localName.equalsIgnoreCase("TEXT")) {
			comment.setText(localData);
		} else if (localName.equalsIgnoreCase("CREATEDON")) {
			comment.setCreatedOn(localData);
		} else if (localName.equalsIgnoreCase("USERNAME")) {
			comment.setUsername(localData);
		} else if (localName.equalsIgnoreCase("PROFILE_PICTURE")) {
			comment.setProfilePic(localData);
		} else if (localName.equalsIgnoreCase("COMMENT")) {
			isInComments = false;
			// Attached to the image started most recently; a COMMENT before any IMAGE finds image
			// null and the exception is only logged.
			image.addToComments(comment);
		}
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
			throws SAXException {
		try {
			// Only these three tags set up state; every other tag is handled solely when it
			// closes.
			if (localName.equalsIgnoreCase("FEED")) {
				feed = new PhotoStream.Feed();
				isInFeed = true;
			} else if (localName.equalsIgnoreCase("IMAGE")) {
				image = new PhotoStream.Image();
				isInImage = true;
			} else if (localName.equalsIgnoreCase("COMMENT")) {
				comment = new PhotoStream.Comment();
				isInComments = true;
			} 
			



		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :rasied in startElement()..." + e.toString());
		}

	}


	/**
	 * getData and getFeed return the same PhotoStream, created in the constructor, so neither
	 * returns null.
	 */
	public PhotoStream getData() {
		return photoStream;
	}

	public PhotoStream getFeed() {
		return photoStream;
	}


}
