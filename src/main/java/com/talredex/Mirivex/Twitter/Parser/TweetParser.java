/*
 * SAX handler that turns status XML into a list of Tweet objects. startDocument creates the list,
 * and startElement opens a Tweet at each status element and raises flags on entering a retweet or
 * user element. characters gathers text into a shared buffer. endElement sends the trimmed text to
 * a field chosen by element name and those flags, and adds the Tweet to the list when its status
 * element closes. Call getParsedData once parsing has finished.
 */
package com.talredex.Mirivex.Twitter.Parser;

import android.util.Log;

import com.talredex.Mirivex.Twitter.Model.Tweet;
import com.talredex.Mirivex.Utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TweetParser extends DefaultHandler {

	private List<Tweet> list = null;
	private Tweet tweet = null;
	/**
	 * isRetweet sends fields to the nested retweet; isInUser stops a user's created_at and id from
	 * overwriting the tweet's own.
	 */
	private boolean isRetweet, isInUser;

	/**
	 * Text can arrive over several characters calls, so it is appended here and cleared after each
	 * closing element.
	 */
	private StringBuffer nodeData = new StringBuffer();

	/**
	 * Static and shared by all parser instances; expects English weekday and month names followed
	 * by day, time, zone and year.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat(
			"EEE MMM d HH:mm:ss zzz yyyy", Locale.ENGLISH);

	public TweetParser() {
	}

	public List<Tweet> getParsedData() {
		return this.list;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		list = new ArrayList<Tweet>();
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		try {
			if (list == null)
				list = new ArrayList<Tweet>();
			if (localName.equalsIgnoreCase("status")) {
				tweet = new Tweet();
				isRetweet = false;
			} else {
				if (localName.equalsIgnoreCase("retweeted_status")
						|| localName.equalsIgnoreCase("retweet"))
					isRetweet = true;
				else if (localName.equalsIgnoreCase("user")) {
					isInUser = true;
				}
			}
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(),
					" :rasied in startElement()..." + e.toString());
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		try {
			// The retweet checks come before the plain text, image and name checks, so inside a
			// retweet those values go to tweet.getRetweet() rather than the outer tweet.
			if (!isInUser && !isRetweet && localName.equalsIgnoreCase("created_at")) {
				tweet.setCreatedAt(nodeData.toString().trim());
				tweet.setDiffTime(Utils.getTweetDiffTime(tweet.getCreatedAt(), sdf));
			}
			else if (!isInUser && !isRetweet && localName.equalsIgnoreCase("id"))
				tweet.setStatusId(nodeData.toString().trim());
			else if (localName.equalsIgnoreCase("text") && isRetweet)
				tweet.getRetweet().setText(nodeData.toString().trim());
			else if (localName.equalsIgnoreCase("profile_image_url") && isRetweet)
				tweet.getRetweet().setProfile_image_url(
						nodeData.toString().trim());
			else if (localName.equalsIgnoreCase("name") && isRetweet)
				tweet.getRetweet().setName(nodeData.toString().trim());
			else if (localName.equalsIgnoreCase("text")) {
				tweet.setText(nodeData.toString().trim()
						.replaceAll("&amp;", "&"));
			}
			else if (localName.equalsIgnoreCase("profile_image_url"))
				tweet.setProfileURL(nodeData.toString().trim());
			else if (localName.equalsIgnoreCase("name"))
				tweet.setUserName(nodeData.toString().trim());
			else if (localName.equalsIgnoreCase("screen_name")) {
				// Inside a retweet, the screen name held so far moves to retweetName before it is
				// replaced: with "a" already stored, a retweet screen_name "b" leaves retweetName
				// "a" and screenName "b".
				if (isRetweet)
					tweet.setRetweetName(tweet.getScreenName());
				tweet.setScreenName(nodeData.toString().trim());
			}else if (localName.equalsIgnoreCase("status"))
				list.add(tweet);
			else if (localName.equalsIgnoreCase("retweeted_status"))
				isRetweet = false;
			else if(localName.equals("user"))
				isInUser = false;


			nodeData.setLength(0);
		} catch (Exception e) {
			// A field element that arrives before any status element finds tweet still null and
			// throws; the exception is only logged, and the buffer is still cleared so stale text
			// does not join the next element.
			Log.e(getClass().getSimpleName(),
					" :rasied in endElement()..." + e.toString());
			nodeData.setLength(0);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		try {
			nodeData.append(ch, start, length);
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(),
					" :raised in characters()..." + e.toString());
		}

	}
}
