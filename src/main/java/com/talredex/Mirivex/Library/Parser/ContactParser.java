/*
 * Parses contact XML with SAX into a list of Contact objects and tells the shared parser base how
 * to cache that list. Each SECTION start tag makes a new contact and appends it to the list.
 * PHONE, EMAIL and LINK start tags attach a new child object to the newest contact. characters()
 * collects text into one buffer, and endElement trims it and hands it to the matching setter on
 * the newest contact or child. The cache hooks describe the result as a parcelable list stored
 * under a fixed file name and rebuilt with Contact.CREATOR.
 */
package com.talredex.Mirivex.Library.Parser;

import android.os.Parcelable;
import android.util.Log;

import com.talredex.Mirivex.Common.Parser.BaseParser;
import com.talredex.Mirivex.Library.Model.Contact;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ContactParser extends BaseParser {
	
 private static final String TAG = "ContactParser";

 /**
  * The most recently opened SECTION, which gets every later child and leaf value. A child or leaf
  * before any SECTION finds it null, and the catch logs the resulting exception, so that element
  * is dropped.
  */
 private Contact contact;
 private Contact.Emails email;
 private Contact.Phones phone;
 private Contact.Links links;
 
 /**
  * Shared by characters() and endElement(). It is emptied after every end tag, so it holds only
  * the text seen since the previous end tag.
  */
 private StringBuffer nodeData = new StringBuffer();
 private List<Contact> contacts = new ArrayList<Contact>();
	
	@Override
	public void startElement (String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		try {
			if (localName.equalsIgnoreCase("SECTION")) {
				contact = new Contact() ;
				contacts.add(contact);
			}else if(localName.equalsIgnoreCase("PHONE")){
				phone = new Contact.Phones();
				contact.addPhones(phone);
			}else if(localName.equalsIgnoreCase("EMAIL")){
				email = new Contact.Emails();
				contact.addEmails(email);
			}else if (localName.equalsIgnoreCase("LINK")) {
				links = new Contact.Links();
				contact.addLinks(links);
			}	
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG," :raised in startElement()..."+e.toString());
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		try {
			// Trimming removes the indentation and newlines gathered after the previous end tag
			// and before this leaf's own text.
			String elemVal = nodeData.toString().trim();
			if (localName.equalsIgnoreCase("NAME")) {
				contact.setName(elemVal);
			}else if(localName.equalsIgnoreCase("TITLE")){
				contact.setContactTitle(elemVal);
			}else if(localName.equalsIgnoreCase("ADDRESS1")){
				contact.setAddress1(elemVal);
			}else if(localName.equalsIgnoreCase("ADDRESS2")){
				contact.setAddress2(elemVal);
			}else if(localName.equalsIgnoreCase("ADDRESS3")){
				contact.setAddress3(elemVal);
			}else if(localName.equalsIgnoreCase("PHONEDISPLAY")){
				// Goes to the newest PHONE object, so a PHONEDISPLAY belongs to the last PHONE
				// opened before it.
				phone.setNumbers(elemVal);
			}else if(localName.equalsIgnoreCase("EMAILDISPLAY")){
				email.setEmail(elemVal);
			}else if(localName.equalsIgnoreCase("LATITUDE")){
				contact.setLatitude(elemVal);
			}else if(localName.equalsIgnoreCase("LONGITUDE")){
				contact.setLongitude(elemVal);
			}else if(localName.equalsIgnoreCase("IMAGEURL")){
				contact.setImageUrl(elemVal);
			}else if(localName.equalsIgnoreCase("LINKDISPLAY")){
				links.setLinks(elemVal);
			}else if(localName.equalsIgnoreCase("LINKADDRESS")){
				// LINKADDRESS is stored on the contact, not on the current link object.
				contact.setLinkAddress(elemVal);
			}
			
			// Reached when no setter threw; the catch below clears it otherwise. This keeps each
			// leaf value limited to its own text.
			nodeData.setLength(0);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG," :raised in endElement()..."+e.toString());
			nodeData.setLength(0);
		}				
	} 

	@Override
	public void characters(char[] ch, int start, int length) {
		try {
			nodeData.append(ch, start, length);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG," :raised in characters()..."+e.toString());
		}
	}

	/**
	 * Returns the live list that parsing fills, and the same list that getModelList() hands to the
	 * cache.
	 */
	public List<Contact> getData() {
		return contacts;
	}

	@Override
	public boolean isToCache() {
		return true;
	}

	@Override
	public String getCacheFileName() {
		return "librarycontact";
	}

	@Override
	public ParcelType getParcelType() {
		return BaseParser.ParcelType.TYPE_PARCELABLE_LIST;
	}

	@Override
	public Parcelable.Creator getModelCreator() {
		return Contact.CREATOR;
	}

	@Override
	public Parcelable getModelData() {
		// Single-model data does not apply because getParcelType() reports a list; caching uses
		// getModelList().
		return null;
	}

	@Override
	public List<? extends Parcelable> getModelList() {		
		return contacts;
	}

	@Override
	public void setModelData(Parcelable cachedData) {

	}
}
