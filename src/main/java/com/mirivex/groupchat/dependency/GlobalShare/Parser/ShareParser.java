/*
 * Builds a ShareData model from a share XML document through SAX callbacks. Text from characters
 * goes into a buffer, and endElement copies the trimmed text into the model field that matches the
 * closing tag, then clears the buffer. At the end of the document, endDocument appends download
 * links and the tagline to the email body. The model exists only after a share element has
 * started, so every field tag must sit inside it. The BaseParser hooks expose the result as a
 * Parcelable that is cached under a fixed file name and can be restored through setModelData.
 */
package com.mirivex.groupchat.dependency.GlobalShare.Parser;

import android.os.Parcelable;
import android.util.Log;

import com.mirivex.groupchat.dependency.Common.Parser.BaseParser;
import com.mirivex.groupchat.dependency.GlobalShare.Model.ShareData;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ShareParser extends BaseParser {

	/**
	 * Stores the data from the current tag being parsed
	 */
	private StringBuffer data = new StringBuffer();

	/**
	 * The model data representing the share data itself
	 */
	private ShareData shareData;
	/**
	 * Stores data from the tagline tag in the XML file
	 */
	private String tagline;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if (localName.equals("share")) {
			// A second share element would replace the model and drop any fields already read.
			shareData = new ShareData();
		}
	}

	@Override
	public void endDocument() throws SAXException {
		// Needs the link element to have been read, since replace is called on its value. Removing
		// "/android/" turns a link such as "host/app/android/" into "host/app" for the iOS line.
		String tempString = shareData.getEmailBody()
				+ "\n\nClick below to download the app:\n\nFor Android: "
				+ shareData.getUrlResource() + "\n\nFor IOS: "
				+ shareData.getUrlResource().replace("/android/", "") + "\n\n"
				+ tagline;

		shareData.setEmailBody(tempString);

		Log.d("ShareParser", " Body " + shareData.getEmailBody() + " des "
				+ shareData.getDescription() + " link "
				+ shareData.getUrlResource());
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {

		if (localName.equals("subject")) {
			shareData.setEmailSubject(data.toString().trim());
		} else if (localName.equals("body")) {
			shareData.setEmailBody(data.toString().trim());
			// The description keeps the plain body, because only the email body gets the links
			// added in endDocument.
			shareData.setDescription(data.toString().trim());
		} else if (localName.equals("tagline")) {
			tagline = data.toString().trim();
		} else if (localName.equals("shortbody")) {
			shareData.setTwitterMessage(data.toString().trim());
		} else if (localName.equals("icon")) {
			shareData.setUrlImgThumbnail(data.toString().trim());
		} else if (localName.equals("link")) {
			shareData.setUrlResource(data.toString().trim());
		}
		// Cleared after every closing tag, including tags not listed above, so each field only
		// sees the text that arrived since the previous closing tag.
		data.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		data.append(ch, start, length);
	}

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
	public void setModelData(Parcelable cachedData) {
		// Restores a cached model; the cast fails with ClassCastException if the object is not a
		// ShareData.
		shareData = (ShareData) cachedData;
	}

	public ShareData getShareData() {
		return shareData;
	}

	@Override
	public String getCacheFileName() {
		return "ShareData";
	}

	@Override
	public boolean isToCache() {
		return true;
	}

	@Override
	public List<? extends Parcelable> getModelList() {
		// Not needed
		return null;
	}

}
