/*
 * SAX handler that builds a TwitterAccount for each TWITTER element and fills it from the ACCOUNT,
 * CREATEDON, SCHOOLID and FEED child elements. Each account is added to the list as soon as its
 * element starts, and later end events write into it through the shared account field. getFeed
 * returns null if parsing never reached a start element.
 */
package com.talredex.Mirivex.Twitter.Parser;

import android.util.Log;

import com.talredex.Mirivex.Twitter.Model.TwitterAccount;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TwitterAccountFeedParser extends DefaultHandler {

	private List<TwitterAccount> list = null;
	private TwitterAccount account;
	
	private StringBuffer nodeData = new StringBuffer();

	public TwitterAccountFeedParser() {
	}

	public List<TwitterAccount> getFeed() {
		return this.list;
	}
	
	@Override
	public void startElement(String namespaceURI, String localName,String qName, Attributes atts) throws SAXException {
		try {
			if(list == null)
				list = new ArrayList<TwitterAccount>();
			if (localName.equalsIgnoreCase("TWITTER")) {
				account = new TwitterAccount();
				// Adding the account before its fields are set works because the list holds the
				// same object that the later setters change.
				list.add(account);
			}
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :rasied in startElement()..."+ e.toString());
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		try {
			String nodedata = nodeData.toString().trim();
			if (localName.equalsIgnoreCase("ACCOUNT"))
				account.setAccount(nodedata);
			else if (localName.equalsIgnoreCase("CREATEDON"))
				account.setCreatedOn(nodedata);
			else if (localName.equalsIgnoreCase("SCHOOLID"))
				account.setSchoolid(nodedata);
			else if (localName.equalsIgnoreCase("FEED"))
				account.setFeedURL(nodedata);

			// Cleared after each closing element, matched or not, so each field gets only its own
			// text; a field element before any TWITTER element throws on the null account, and the
			// exception is only logged.
			nodeData.setLength(0);
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :rasied in endElement()..."+ e.toString());
			nodeData.setLength(0);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		try {
			nodeData.append(ch, start, length);
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :raised in characters()..."+ e.toString());
		}
	}
}
