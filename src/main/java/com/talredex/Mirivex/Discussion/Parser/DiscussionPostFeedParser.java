/*
 * Turns item elements of a posts XML feed into a list of Posts during a SAX parse. Opening an item
 * creates a new Posts and sets isInItem; each closing child tag (pubDate, description, topic,
 * topicid, author, authorimage, iservid) stores the trimmed buffered text on it, and closing the
 * item appends it to the list. All tag names are matched ignoring case. The text buffer is cleared
 * at every closing tag, and exceptions are only logged.
 */
package com.talredex.Mirivex.Discussion.Parser;

import android.util.Log;

import com.talredex.Mirivex.Discussion.Model.Posts;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 
 * Local XML parser to parse the discussion posts xml
 * 
 */
public class DiscussionPostFeedParser extends DefaultHandler {
	/**
	 * Child tags closed outside an item, such as a channel-level description, are ignored because
	 * of this flag.
	 */
	private boolean isInItem;
	private ArrayList<Posts> contents = new ArrayList<Posts>();
	private Posts content;

	private StringBuffer nodeData = new StringBuffer();

	@Override
	public void startElement(String uri, String localName, String qName,
							 Attributes attributes) throws SAXException {
		try {
			if (localName.equalsIgnoreCase("item")) {
				content = new Posts();
				isInItem = true;
			}
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :rasied in startElement():"
					+ e.toString());
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		try {
			if (isInItem) {
				// The buffer holds only text since the previous closing tag, so this is the
				// just-closed element's own text.
				String text = nodeData.toString().trim();

				if (localName.equalsIgnoreCase("pubDate")) {
					content.setPubDate(text);
				} else if (localName.equalsIgnoreCase("description")) {
					content.setDescription(text);
				} else if (localName.equalsIgnoreCase("topic")) {
					content.setTopic(text);
				} else if (localName.equalsIgnoreCase("topicid")) {
					content.setTopicId(text);
				} else if (localName.equalsIgnoreCase("author")) {
					content.setAuthor(text);
				} else if (localName.equalsIgnoreCase("authorimage")) {
					content.setUrlToAuthorImage(text);
				} else if (localName.equalsIgnoreCase("iservid")) {
					content.setIservID(text);
				}

			}

			// Runs after the field block; "item" matches none of the child names, so the item's
			// own text is discarded.
			if (localName.equalsIgnoreCase("item")) {
				isInItem = false;
				contents.add(content);
			}
			// Reset on every closing tag, not only on stored fields.
			nodeData.setLength(0);
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :rasied in endElement():"
					+ e.toString());
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		try {
			nodeData.append(ch, start, length);
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :raised in characters()..."
					+ e.toString());
		}
	}

	/**
	 * Returns the live list that the parse fills.
	 */
	public ArrayList<Posts> getData() {
		return contents;
	}
}
