package com.talredex.Mirivex.Admissions.Counselor.Parser;

import com.talredex.Mirivex.Admissions.Counselor.Model.Counselor;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * Parses the counselor feed, element names in any case:
 * COUNSELORS / COUNSELOR { ISERVGUID, NAME, TITLE, EMAIL, PHONE, WEBSITE, BIO, REGION, THUMBNAIL, IMAGE }.
 */
public class CounselorFeedParser extends DefaultHandler {

	private final ArrayList<Counselor> counselors = new ArrayList<>();
	private Counselor counselor;
	private final StringBuilder nodeData = new StringBuilder();

	public ArrayList<Counselor> getData() {
		return counselors;
	}

	@Override
	public void startDocument() throws SAXException {
		counselors.clear();
		counselor = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		nodeData.setLength(0);
		if (localName.equalsIgnoreCase("COUNSELOR")) {
			counselor = new Counselor();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		nodeData.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase("COUNSELOR")) {
			if (counselor != null)
				counselors.add(counselor);
			counselor = null;
		} else if (counselor != null) {
			String value = nodeData.toString();
			if (localName.equalsIgnoreCase("ISERVGUID")) {
				counselor.setIServGUID(value);
			} else if (localName.equalsIgnoreCase("NAME")) {
				counselor.setFullName(value);
			} else if (localName.equalsIgnoreCase("TITLE")) {
				counselor.setTitle(value);
			} else if (localName.equalsIgnoreCase("EMAIL")) {
				counselor.setEmail(value);
			} else if (localName.equalsIgnoreCase("PHONE")) {
				counselor.setPhone(value);
			} else if (localName.equalsIgnoreCase("WEBSITE")) {
				counselor.setWebsite(value);
			} else if (localName.equalsIgnoreCase("BIO")) {
				counselor.setBio(value);
			} else if (localName.equalsIgnoreCase("REGION")) {
				counselor.setRegion(value);
			} else if (localName.equalsIgnoreCase("THUMBNAIL")) {
				counselor.setImgThumbnail(value);
			} else if (localName.equalsIgnoreCase("IMAGE")) {
				counselor.setImgLarge(value);
			}
		}
		nodeData.setLength(0);
	}
}
