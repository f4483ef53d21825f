/*
 * SAX handler that turns CATEGORY elements of an XML feed into DistrictCategory objects, kept in
 * document order. startElement opens a new category, characters buffers element text, and
 * endElement copies the trimmed text into the current category's id or title. The category is
 * added to the list when its CATEGORY element closes. Read getCategories after parsing finishes.
 */
package com.talredex.Mirivex.District.Parser;

import android.util.Log;

import com.talredex.Mirivex.District.Model.DistrictCategory;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DistrictCategoryFeedParser extends DefaultHandler {

	List<DistrictCategory> categories = new ArrayList<>();

	private StringBuffer nodeData = new StringBuffer();
	boolean isInItem;
	DistrictCategory category;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attr) throws SAXException {

		try {
			if (localName.equalsIgnoreCase("CATEGORY")) {
				category = new DistrictCategory();
				isInItem = true;
			}
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :rasied in startElement():" + e.toString());
		}
	}

	public void characters(char ch[], int start, int length)
			throws SAXException {
		try {
			// The text of one element can arrive in several chunks, so it is accumulated here
			// until endElement.
			nodeData.append(ch, start, length);
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(),
					" :raised in characters()..." + e.toString());
		}
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		try {
			if (isInItem) {
				String data = nodeData.toString().trim();

				if (localName.equalsIgnoreCase("CATEGORYID")) {
					// A non-numeric id throws here; the catch logs it and clears the buffer,
					// leaving the id unset, but the category is still added when CATEGORY closes.
					category.setCatId(Integer.parseInt(data));
				} else if (localName.equalsIgnoreCase("TITLE")) {
					category.setCatName(data);
				}

			}

			if (localName.equalsIgnoreCase("CATEGORY")) {
				isInItem = false;
				categories.add(category);
			}

			nodeData.setLength(0);

		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :rasied in endElement():"
					+ e.toString());
			nodeData.setLength(0);
		}
	}

	public List<DistrictCategory> getCategories() {
		return categories;
	}

}
