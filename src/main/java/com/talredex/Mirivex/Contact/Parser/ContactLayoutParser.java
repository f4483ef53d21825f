/*
 * SAX handler that turns contact-form XML into ContactLayout objects. characters collects element
 * text into nodeData. endElement trims that text, stores it on the current layout, line or field
 * according to the tag name, and clears the buffer. startElement creates a new layout for each
 * contactform element, plus Line or Field objects attached to the current layout, so those must
 * appear inside a contactform. getData returns every parsed layout, while getModelData and
 * getLayoutData return only the last one.
 */
package com.talredex.Mirivex.Contact.Parser;

import android.os.Parcelable;

import com.talredex.Mirivex.Common.Parser.BaseParser;
import com.talredex.Mirivex.Contact.Model.ContactLayout;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ContactLayoutParser extends BaseParser {
	private StringBuffer nodeData;
	private ArrayList<ContactLayout> contact;
	private ContactLayout contactData;
	private ContactLayout.Field contactField;
	private ContactLayout.Line contactLine;
	
	/**
	 * Carries over between fields: each field gets the last group name seen when it ends, until
	 * another groupname element replaces it.
	 */
	private String groupName; 

	public ContactLayoutParser() {
		nodeData = new StringBuffer();
		contact = new ArrayList<ContactLayout>();
	}

	@Override
	public void startElement(String namespaceURI, String localName,
                             String qName, Attributes atts) throws SAXException {
		try {
			if (localName.equalsIgnoreCase("contactform")) {
				// Each contactform becomes the current layout; later line and field elements
				// attach to it.
				contactData = null;
				contactData = new ContactLayout();
				contact.add(contactData);
			} else if (localName.equalsIgnoreCase("line")) {
				contactLine = new ContactLayout.Line();
				contactData.addLine(contactLine);
			} else if (localName.equalsIgnoreCase("field")) {
				contactField = new ContactLayout.Field();
				contactData.addField(contactField);
			}else if (localName.equalsIgnoreCase("groupname")){
				groupName = "";				
			}
		} catch (Exception e) {
			// Exceptions here are printed and parsing continues; one example is a line or field
			// with no enclosing contactform.
			e.printStackTrace();
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		String data = nodeData.toString().trim();
		if (localName.equalsIgnoreCase("textcolor")) {
			contactData.setTextColor(data);
		} else if (localName.equalsIgnoreCase("requirednote")) {
			contactData.setReqNote(data);
		} else if (localName.equalsIgnoreCase("requiredprefix")) {
			contactData.setReqPrefix(data);
		} else if (localName.equalsIgnoreCase("display")) {
			contactLine.setDisplay(data);
		} else if (localName.equalsIgnoreCase("link")) {
			contactLine.setLink(data);
		} else if (localName.equalsIgnoreCase("linktype")) {
			contactLine.setLinkType(data);
		} else if (localName.equalsIgnoreCase("title")) {
			contactField.setTitle(data);
		} else if (localName.equalsIgnoreCase("type")) {
			// Type is parsed unconditionally, while required is parsed only when non-empty and
			// otherwise keeps its current value (0 for a new field).
			contactField.setType(Integer.parseInt(data));
		} else if (localName.equalsIgnoreCase("fieldname")) {
			contactField.setFieldname(data);
		} else if (localName.equalsIgnoreCase("required")) {
			if (!data.isEmpty())
				contactField.setRequired(Integer.parseInt(data));
		} else if (localName.equalsIgnoreCase("placeholder")) {
			contactField.setPlaceHolder(data);
		} else if (localName.equalsIgnoreCase("item")) {
			// Each item element both marks the field as having items and appends one option, so
			// three item elements yield three options.
			contactField.setCheckItems(true);
			contactField.addToItems(data);
		} else if(localName.equalsIgnoreCase("groupname")){
			groupName = data;
		} else if(localName.equalsIgnoreCase("field")){
			contactField.setGroupName(groupName);			
		}
		// The buffer is cleared after every end tag, so each value holds only text seen since the
		// previous end tag.
		nodeData.setLength(0);
	}

	public ArrayList<ContactLayout> getData() {
		return contact;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		try {
			nodeData.append(ch, start, length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public BaseParser.ParcelType getParcelType() {
		return BaseParser.ParcelType.TYPE_PARCELABLE;
	}

	@Override
	public Parcelable.Creator getModelCreator() {
		return ContactLayout.CREATOR;
	}

	@Override
	public Parcelable getModelData() {
		return contactData;
	}

	@Override
	public void setModelData(Parcelable cachedData) {
		contactData = (ContactLayout) cachedData;
	}

	public ContactLayout getLayoutData() {
		return contactData;
	}

	@Override
	public String getCacheFileName() {
		return "contact";
	}
	
	@Override
	public List<? extends Parcelable> getModelList() {
		return null;
	}

	@Override 
	public boolean isToCache() {	
        return false;
    }

}
