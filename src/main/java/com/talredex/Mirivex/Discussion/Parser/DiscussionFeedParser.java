/*
 * Builds a list of Discussion objects, each with its own Topic list, from a SAX parse of a
 * discussion XML feed. startElement creates objects when DISCUSSION, TOPICS and TOPIC elements
 * open, characters collects text into one buffer, and endElement stores the trimmed text on the
 * current topic or discussion before clearing the buffer. A discussion joins the result only when
 * its closing DISCUSSION tag arrives, and getData is read after parsing ends. Any exception in a
 * callback is logged and swallowed, so parsing continues.
 */
package com.talredex.Mirivex.Discussion.Parser;

import android.util.Log;

import com.talredex.Mirivex.Discussion.Model.Discussion;
import com.talredex.Mirivex.Discussion.Model.Topic;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 
 * Local XML parser to parse the discussion xml
 * 
 */
public class DiscussionFeedParser extends DefaultHandler {
	/**
	 * When true, closing NAME and CREATEDON tags go to the current topic rather than to the
	 * discussion.
	 */
	private boolean isInTopic;

	private ArrayList<Discussion> discussions = new ArrayList<Discussion>();
	private ArrayList<Topic> topics;
	private Discussion discussion;
	private Topic topic;
	/**
	 * Holds only the text seen since the last closing tag, because endElement empties it every
	 * time.
	 */
	private StringBuffer nodeData = new StringBuffer();

	private boolean isInDiscussionTag = false;

	@Override
	public void startElement(String namespaceURI, String localName,
							 String qName, Attributes atts) throws SAXException {

		try {
			// Opening tags are matched case-sensitively here, while endElement matches child names
			// ignoring case.
			if (localName.equals("DISCUSSION")) {
				discussion = new Discussion();
				isInDiscussionTag = true;
			} else if (localName.equals("TOPICS")) {
				// The same list object is handed to the discussion, so each TOPIC added later
				// appears in discussion.getTopics(); TOPICS must be nested in a DISCUSSION for
				// discussion to be set.
				topics = new ArrayList<Topic>();
				discussion.setTopics(topics);
			} else if (localName.equals("TOPIC")) {
				isInTopic = true;
				topic = new Topic();
				topic.setId(atts.getValue("id"));
				topics.add(topic);
			}
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :rasied in startElement():"
					+ e.toString());
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {

		try {
			if (isInDiscussionTag) {
				// For a leaf element such as <NAME> Foo </NAME>, the buffer holds " Foo " and this
				// gives "Foo".
				String content = nodeData.toString().trim();
				if (isInTopic) {
					if (localName
							.equalsIgnoreCase("NAME")) {
						topic.setName(content);
					} else if (localName
							.equalsIgnoreCase("CREATEDON")) {
						topic.setCreatedOn(content);
					}
				} else {
					if (localName
							.equalsIgnoreCase("NAME")) {
						discussion.setName(content);
					} else if (localName
							.equalsIgnoreCase("IMAGE")) {
						discussion.setUrlToImage(content);
					} else if (localName
							.equalsIgnoreCase("ID")) {
						discussion.setId(content);
					} else if (localName
							.equalsIgnoreCase("CREATEDON")) {
						discussion.setCreatedOn(content);
					}
				}
			}
			// Checked after the field block; the closing DISCUSSION tag matches none of the child
			// names, so its text is dropped.
			if (localName.equals("DISCUSSION")) {
				isInDiscussionTag = false;
				discussions.add(discussion);
			}
			if (localName.equals("TOPIC")) {
				isInTopic = false;
			}
			// Emptied on every closing tag so the next element's text does not pick up earlier
			// text.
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
	 * Returns the field itself, which keeps growing if the handler is used for another parse.
	 */
	public ArrayList<Discussion> getData() {
		return discussions;
	}
}
