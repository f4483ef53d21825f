/*
 * Turns a SAX stream of social-feed XML into one SocialFeedData holding Facebook and LinkedIn
 * items. startElement opens a new item on each FACEBOOK or LINKEDIN tag and adds it to the feed at
 * once. characters buffers text, and endElement copies the trimmed text into the open item by tag
 * name. The finished feed is handed out as a single Parcelable through the BaseParser model
 * methods.
 */
package com.talredex.Mirivex.Social.parser;

import android.os.Parcelable;
import android.util.Log;

import com.talredex.Mirivex.Common.Parser.BaseParser;
import com.talredex.Mirivex.Social.Model.FacebookItem;
import com.talredex.Mirivex.Social.Model.LinkedinItem;
import com.talredex.Mirivex.Social.Model.SocialFeedData;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SocialFeedParser extends BaseParser{
	
	private SocialFeedData socialFeed;
	private FacebookItem facebookItem;
	private LinkedinItem linkedinItem;
	/**
	 * True after a FACEBOOK tag and false after a LINKEDIN tag; endElement uses it to send field
	 * tags to facebookItem or linkedinItem.
	 */
	private boolean inFb;
	private StringBuffer nodeData;
	
	public SocialFeedParser() {
		socialFeed = new SocialFeedData();
		nodeData = new StringBuffer();
	}
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// Replaces any feed from an earlier parse, so a reused parser does not mix items from two
		// documents.
		socialFeed = new SocialFeedData();
	};
	
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if(localName.equals("FACEBOOK")) {
			facebookItem = new FacebookItem();
			// The item is added before its fields arrive; endElement then fills this same object.
			socialFeed.insertFbItem(facebookItem);
			inFb = true;
		} else if (localName.equals("LINKEDIN")) {
			linkedinItem = new LinkedinItem();
			socialFeed.insertLinkedInItem(linkedinItem);
			inFb = false;
		}
		
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		try {
			// text may arrive in several chunks; endElement clears the buffer
			nodeData.append(ch, start, length);
		} catch(Exception c) {
			// A failed append is only logged, and parsing goes on with whatever text was buffered.
			Log.e(getClass().getSimpleName(), " :raised in characters()..." + c.toString());
		}
		
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Trimming drops the whitespace the buffer collects between tags, so a line break and
		// indent before 42 leave just 42.
		String value = nodeData.toString().trim();
		if(inFb) {
			if(localName.equals("SCHOOLID")) {
				facebookItem.setSchoolId(value);
			} else if (localName.equals("SCHOOLNAME")) {
				facebookItem.setSchoolName(value);
			} else if(localName.equals("URL")) {
				facebookItem.setUrl(value);
			} else if (localName.equals("USERNAME")) {
				facebookItem.setUserName(value);
			} else if (localName.equals("USERID")){
				facebookItem.setUserId(value);
			} else if (localName.equals("PAGENAME")) {
				facebookItem.setPageName(value);
			} else if (localName.equals("PAGEID")) {
				facebookItem.setPageId(value);
			}
			
		} else {
			if (localName.equals("GROUPID")) {
				linkedinItem.setLinkedInGroupId(value);
			} else if(localName.equals("COMPANYNAME")) {
				linkedinItem.setLinkedInCmpName(value);
			} else if (localName.equals("COMPANYID")) {
				linkedinItem.setLinkedInCmpId(value);
			} else if(localName.equals("JOINLINK")) {
				linkedinItem.setJoinLink(value);
			} else if(localName.equals("COMPANYLINK")){
				linkedinItem.setCompanyLink(value);
			} else if (localName.equals("JOBLINK")) {
				linkedinItem.setJobLink(value);
			} else if(localName.equals("CLASSMATELINK")) {
				linkedinItem.setClassmatesLink(value);
			}
		}
		// Cleared on every end tag, including ones with no matching field such as FACEBOOK itself,
		// so one element's text never carries into the next.
		nodeData.setLength(0);
	}
	
	@Override
	public ParcelType getParcelType() {
		return ParcelType.TYPE_PARCELABLE;
	}
	
	/**
	 * The whole feed is the model; getLinkedInData and getFacebookData give its parts.
	 */
	@Override
	public Parcelable getModelData() {
		return socialFeed;
	}

	public LinkedinItem getLinkedInData() {
		return socialFeed.getLinkedInData();
	}
	
	public ArrayList<FacebookItem> getFacebookData() {
		return socialFeed.getFaceBookData();
	}
	
	@Override
	public Parcelable.Creator getModelCreator() {
		return SocialFeedData.CREATOR;
	}
	@Override
	public void setModelData(Parcelable data) {
		// The given Parcelable must be a SocialFeedData; any other type makes the cast throw
		// ClassCastException.
		socialFeed =  (SocialFeedData) data;
	}
	
	@Override
	public List<? extends Parcelable> getModelList() {
		// There is no list model; the whole feed is exposed only through getModelData.
		return null;
	}
	@Override
	public String getCacheFileName() {
		return "socialfeed_data";
	}
	
	/** Not cached as one Parcel: the downloader keeps each social feed under its caller's module name. */
	@Override
	public boolean isToCache() {
		return false;
	}
}
