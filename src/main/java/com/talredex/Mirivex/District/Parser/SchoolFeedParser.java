/*
 * SAX handler that builds School objects from SCHOOL elements, filling the id, display name and
 * short name from their child elements. Each finished school is stored both in a list and in a map
 * keyed by school id. Both collections are static, so every instance and every parse adds to the
 * same list and map, and getSchoolMap can be read without a parser instance.
 */
package com.talredex.Mirivex.District.Parser;

import android.util.Log;

import com.talredex.Mirivex.District.Model.School;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SchoolFeedParser extends DefaultHandler {

	private static List<School> schools = new ArrayList<>();
	private static LinkedHashMap<Integer, School> schoolMap = new LinkedHashMap<>();

	private StringBuffer nodeData = new StringBuffer();
	boolean isInItem;
	School school;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attr) throws SAXException {

		try {
			if (localName.equalsIgnoreCase("SCHOOL")) {
				school = new School();
				isInItem = true;
			}
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :rasied in startElement():"
					+ e.toString());
		}
	}

	public void characters(char ch[], int start, int length)
			throws SAXException {
		try {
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

				if (localName.equalsIgnoreCase("SCHOOLID")) {
					school.setSchooldID(Integer.parseInt(data));
				} else if (localName.equalsIgnoreCase("DISPLAYNAME")) {
					school.setDisplayName(data);
				} else if (localName.equalsIgnoreCase("SHORTNAME")) {
					school.setshortName(data);
				}

			}

			if (localName.equalsIgnoreCase("SCHOOL")) {
				isInItem = false;
				schools.add(school);
				// The map keeps insertion order; a repeated school id replaces the earlier map
				// entry in its original position, while the list keeps both entries.
				schoolMap.put(school.getSchoolID(), school);
			}

			nodeData.setLength(0);

		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :rasied in endElement():"
					+ e.toString());
		} finally {
			// Clears the buffer after every end tag, including one whose id failed to parse, so
			// text from one element never leaks into the next.
			nodeData.setLength(0);
		}
	}

	public List<School> getSchools() {
		return schools;
	}

	public static LinkedHashMap<Integer, School> getSchoolMap() {
		return schoolMap;
	}

}
