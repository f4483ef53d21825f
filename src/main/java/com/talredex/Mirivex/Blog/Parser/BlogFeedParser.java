/*
 * Builds BlogItem objects from an RSS-style feed through SAX callbacks. An item tag starts a new
 * BlogItem and sets inItem. While inItem is set, each end tag copies the buffered text into the
 * field that matches the tag name, and the closing item tag appends the finished object to items.
 * Category names are also gathered once each, in the order first seen. getData and getCategories
 * return these lists after parsing.
 */
package com.talredex.Mirivex.Blog.Parser;

import android.util.Log;

import com.talredex.Mirivex.Blog.Model.BlogItem;
import com.talredex.Mirivex.Utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BlogFeedParser extends DefaultHandler {

	/**
	 * Stops feed-level title, link and similar tags outside an item from being written into a
	 * BlogItem.
	 */
	private boolean inItem;
	private BlogItem item;
	private final StringBuffer nodeData = new StringBuffer();
	private final ArrayList<BlogItem> items = new ArrayList<BlogItem>();
	private final ArrayList<String> categories = new ArrayList<String>();
	/**
	 * Pattern for RFC 822 style dates; the English locale lets day and month names parse whatever
	 * the device locale is.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat(
			"EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		try {
			if (localName.equalsIgnoreCase("item")) {
				inItem = true;
				item = new BlogItem();
			}

			if (inItem) {
				if (localName.equalsIgnoreCase("image")) {
					// Only the exact attribute value "1" turns images on; if the attribute is
					// absent, getValue returns null, the exception is logged, and showImage keeps
					// its default.
					item.setShowImage(attributes.getValue("showimage").equals(
							"1"));
				}
			}
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :rasied in startElement()..."
					+ e.toString());
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		try {
			String chars = nodeData.toString().trim();

			if (localName.equalsIgnoreCase("item")) {
				// An item reaches the list only when its closing tag is seen.
				items.add(item);
				item = null;
				inItem = false;
			} else if (inItem) {
				if (localName.equalsIgnoreCase("title")) {
					item.setTitle(chars);
				} else if (localName.equalsIgnoreCase("description")) {
					item.setDescription(chars);
				} else if (localName.equalsIgnoreCase("link")) {
					item.setLink(chars);
				} else if (localName.equalsIgnoreCase("author")) {
					item.setAuthor(chars);
				} else if (localName.equalsIgnoreCase("pubDate")) {
					item.setPubDate(chars);
					// The time difference is worked out from the same pubDate text, using the
					// shared sdf pattern.
					item.setDiffTime(Utils.getDiffTime(item.getPubDate(), sdf));
				} else if (localName.equalsIgnoreCase("encoded")) {
					item.setContent(chars);
				} else if (localName.equalsIgnoreCase("category")) {
					item.setCategory(chars);
					// The contains check keeps each category once, in first-seen order; it is a
					// linear scan of the list each time.
					if (!categories.contains(chars))
						categories.add(chars);
				} else if (localName.equalsIgnoreCase("iservid")) {
					item.setiservGUID(chars);
				} else if (localName.equalsIgnoreCase("content:encoded")) {
					item.setContent(chars);
				} else if (localName.equalsIgnoreCase("content:encoded")) {
					item.setContent(chars);
				} else if (localName.equalsIgnoreCase("image")) {
					// The element's text becomes the URL; the showimage attribute was already read
					// in startElement.
					item.setImageURL(chars);
				}
			}
			// Cleared after every end tag, the item tag included, so text never carries over into
			// the next field.
			nodeData.setLength(0);

		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :rasied in endElement()..."
					+ e.toString());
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

	/**
	 * Returns the parser's own list, not a copy.
	 */
	public ArrayList<BlogItem> getData() {
		return items;
	}

	public ArrayList<String> getCategories() {
		return categories;
	}
}
