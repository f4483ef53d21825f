/*
 * Fills a ShareData object from share XML as SAX events arrive: characters gathers element text
 * into a buffer, and endElement stores the trimmed text in the matching field and then clears the
 * buffer. When the document ends, the download links and the tagline are appended to the email
 * body. The object is held in a static field, so getShareData and every parser instance see the
 * most recently parsed or restored data. The BaseParser overrides report a single parcelable model
 * that is cached under "ShareData".
 */
package com.talredex.Mirivex.GlobalShare.Parser;

import android.os.Parcelable;

import com.talredex.Mirivex.Common.Parser.BaseParser;
import com.talredex.Mirivex.GlobalShare.Model.ShareData;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import timber.log.Timber;

public class ShareParser extends BaseParser {

	/**
	 * Static, so a new parse replaces what getShareData returns for all callers. A fresh object is
	 * made only when a <share> element starts.
	 */
	private static ShareData shareData = new ShareData();
	private final StringBuffer data = new StringBuffer();
	private String tagline;
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (localName.equals("share")) {
			shareData = new ShareData();
		}
	}

	@Override
	public void endDocument() throws SAXException {
		// The iOS link is the resource URL with every "/android/" substring removed. If no tagline
		// element was seen, tagline is null and string concatenation appends "null".
		String bodyToUse = shareData.getEmailBody() + "\n" + "\n" + "Click below to download the app:" + "\n" + "\n" + "For Android: " + shareData.getUrlResource() + "\n" + "\n" + "For IOS: " + shareData.getUrlResource().replace("/android/", "") + "\n" + "\n" + tagline;
		shareData.setEmailBody(bodyToUse);
		
		Timber.d(" Body " + shareData.getEmailBody() + " des " + shareData.getDescription() + " link " + shareData.getUrlResource());
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		switch (localName) {
		case "link":
			shareData.setUrlResource(data.toString().trim());
			break;
		case "icon":
			shareData.setUrlImgThumbnail(data.toString().trim());
			break;
		case "body":
			// The body text fills both the email body and the description.
			shareData.setEmailBody(data.toString().trim());
			shareData.setDescription(data.toString().trim());
			break;
		case "tagline":
			tagline = data.toString().trim();
			break;
		case "subject":
			shareData.setEmailSubject(data.toString().trim());
			break;
		case "twitterShareText":
			shareData.setTwitterMessage(data.toString().trim());
			break;
		}
		// The buffer is cleared after every end tag, recognized or not, so each element's text
		// holds only what arrived since the previous end tag; trim removes the whitespace gathered
		// between tags.
		data.setLength(0);
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX can deliver one element's text in several chunks, so the chunks are appended rather
		// than assigned.
		data.append(ch, start, length);
	}


	/*
	*    Methods overridden from  BaseParser
	*/

	@Override
	public ParcelType getParcelType() {
		return ParcelType.TYPE_PARCELABLE;
	}

	@Override
	public Parcelable.Creator getModelCreator() {
		return ShareData.CREATOR;
	}

	@Override
	public Parcelable getModelData() {
		return shareData;
	}

	@Override
	public void setModelData(Parcelable data) {
		// Replaces the static object, so data restored this way is also what getShareData returns.
		shareData = (ShareData) data;
	}

	@Override
	public List<? extends Parcelable> getModelList() {
		// This model is a single object, not a list.
		return null;
	}

	@Override
	public String getCacheFileName() {
		return "ShareData";
	}


	/*
	*    Getter for the shared ShareData object
	*/

	public static ShareData getShareData(){
		return shareData;
	}


	@Override
	public boolean isToCache() {
		return true;
	}
}
