/*
 * Turns a category XML feed into BlogCategory objects through SAX callbacks. characters collects
 * element text in nodeData. startElement adds a new category to the list at each CATEGORY tag.
 * endElement stores the trimmed text in the current category's name, id or school id, chosen by
 * tag name, and clears the buffer. getFeed returns the list after parsing, or null if no element
 * was ever started.
 */
package com.talredex.Mirivex.Blog.Parser;

import android.util.Log;

import com.talredex.Mirivex.Blog.Model.BlogCategory;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BlogCategoryFeedParser extends DefaultHandler {

	private StringBuffer nodeData;
	private List<BlogCategory> list = null;
	private BlogCategory category;

	public BlogCategoryFeedParser() {
		nodeData = new StringBuffer();
	}

	public List<BlogCategory> getFeed() {
		return this.list;
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		try {
			// The list is created at the first element of any name, so a document with no CATEGORY
			// tags yields an empty list, not null.
			if (list == null)
				list = new ArrayList<BlogCategory>();
			if (localName.equalsIgnoreCase("CATEGORY")) {
				category = new BlogCategory();
				// The category is added before its fields arrive; later setters fill in this same
				// object.
				list.add(category);
			}
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :rasied in startElement()..."
					+ e.toString());
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		try {
			// Holds all text since the last end tag, so trim drops the whitespace between tags.
			String chars = nodeData.toString().trim();
			if (localName.equalsIgnoreCase("CATEGORYNAME"))
				category.setName(chars);
			else if (localName.equalsIgnoreCase("CATEGORYID"))
				category.setId(chars);
			else if (localName.equalsIgnoreCase("SCHOOLID"))
				category.setSchoolid(chars);
			nodeData.setLength(0);
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :rasied in endElement()..."
					+ e.toString());
			// Clearing here too keeps stale text out of the next element; for example, a
			// CATEGORYNAME before any CATEGORY finds category null, and the exception is only
			// logged.
			nodeData.setLength(0);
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
}
