/*
 * Turns a directory XML feed into a list of Contact objects for the directory screens. Attributes
 * on the DIRECTORY root set the search-only flag, background text, display sort order and
 * international formatting. Elements open new Contact, Phone, Address, Email and Child objects,
 * attached to their parent right away, so later end-tag text fills objects already in the list.
 * While inside a PHONES, ADDRESSES, EMAILS or CHILDRENS group, end-tag text goes to the current
 * item through a parse helper, and the same tag is also checked against contact-level fields.
 * Exceptions are logged per element, so one malformed element does not stop the rest of the feed.
 */
package com.talredex.Mirivex.Directory.Parser;

import android.text.TextUtils;
import android.util.Log;

import com.talredex.Mirivex.Directory.Model.Contact;
import com.talredex.Mirivex.Directory.Model.Contact.Address;
import com.talredex.Mirivex.Directory.Model.Contact.Child;
import com.talredex.Mirivex.Directory.Model.Contact.Email;
import com.talredex.Mirivex.Directory.Model.Contact.Phone;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DirectoryFeedParser extends DefaultHandler {
	private ArrayList<Contact> contacts = new ArrayList<Contact>();

	private StringBuffer nodeData = new StringBuffer();

	private Contact contact;

	private Phone phone;
	private Address address;
	private Email email;
	
	/**
	 * Set from the DIRECTORY element, where only the value "1" (any case) turns it on.
	 */
	private boolean interNationalFormatting = false; 
	
	private Child child;

	private boolean isSearchOnly;
	private String backgroundText;
	private String sortOrder;
	// track nesting within multiple items being parsed
	private boolean isInPhones;
	private boolean isInEmails;
	private boolean isInAddresses;
	private boolean isChilds;


	@Override
	public void startElement(String namespaceURI, String elementName, String qualifiedName, Attributes atts) throws SAXException {

		try{
			if(elementName.equalsIgnoreCase("DIRECTORY")){
				// Every attribute read here must be present. A missing searchonly throws before
				// any setting is applied, and a missing internationalformatting skips
				// Contact.setSortOrder.
				setSearchOnly(atts.getValue("searchonly").equals("true"));
				setBackgroundText(atts.getValue("background"));
				setSortOrder(atts.getValue("display"));
				setInterNationalFormatting(atts.getValue("internationalformatting").equalsIgnoreCase("1"));
				// The sort order goes into Contact's static state before any contact is parsed, so
				// all contacts share it.
				Contact.setSortOrder(getSortOrder());
			}else if(elementName.equalsIgnoreCase("CONTACT")){
				contact = new Contact();
				// The contact is listed as soon as it opens, so one that fails partway through
				// parsing stays in the list partly filled.
				contacts.add(contact);
			}else if(elementName.equalsIgnoreCase("PHONES")){
				isInPhones = true;
			}else if(elementName.equalsIgnoreCase("PHONE")){
				phone = new Phone();
				phone.setId(atts.getValue("id"));
				// A PHONE, ADDRESS, EMAIL or CHILD outside any CONTACT hits a null contact; the
				// exception is logged and the item is dropped.
				contact.addPhone(phone);
			}else if(elementName.equalsIgnoreCase("ADDRESSES")){
				isInAddresses = true;
			}else if(elementName.equalsIgnoreCase("ADDRESS")){
				address = new Address();
				address.setId(atts.getValue("id"));
				contact.addAddress(address);
			}else if(elementName.equalsIgnoreCase("EMAILS")){
				isInEmails = true;
			}else if(elementName.equalsIgnoreCase("EMAIL")){
				email = new Email();
				email.setId(atts.getValue("id"));
				contact.addEmail(email);
			}
			else if(elementName.equalsIgnoreCase("CHILDRENS")){
						isChilds = true;
			}
			else if(elementName.equalsIgnoreCase("CHILD")){
				child = new Child();
				child.setId(atts.getValue("id"));
				contact.addChild(child);
			}

		}catch(Exception ex){
			Log.e(this.getClass().getSimpleName()," :raised in startElement()..."+ex.toString());
		}
	}

	private void setSortOrder(String attribute) {
		sortOrder = attribute;

	}
	public String getSortOrder() {
		return sortOrder;
	}

	public void endElement(String namespaceURI, String elementName, String qualifiedName) throws SAXException {
		try{
			// The buffer holds all text since the previous end tag, trimmed of surrounding
			// whitespace.
			String localData = nodeData.toString().trim();
			// Inside a PHONES, ADDRESSES, EMAILS or CHILDRENS group, element data
			// belongs to the phone, address, email or child currently being built
			if(isInPhones){
				parsePhones(elementName,localData); 
			}else if(isInAddresses){
				parseAddress(elementName, localData);
			}else if(isInEmails){
				parseEmail(elementName, localData);
			}else if(isChilds){
				parseChild(elementName, localData);
			}
			
			// The same tag also runs through this contact-level chain. GRADE and CLASS are guarded
			// by !isChilds so a child's grade or class never overwrites the contact's. TYPE and
			// NAME have no contact branch, so they stay with the group item.
			if(elementName.equalsIgnoreCase("FIRSTNAME")){
				contact.setFirstName(localData);
			}else if(elementName.equalsIgnoreCase("GRADE") && !isChilds){
				contact.setGrade(localData);
			}else if(elementName.equalsIgnoreCase("TAGS")){
				contact.setTags(localData);
			}else if(elementName.equalsIgnoreCase("SPOUSE")){
				contact.setSpouse(localData);
			}else if(elementName.equalsIgnoreCase("LASTNAME")){
				// TextUtils.isEmpty treats null as empty. For example, with no FIRSTNAME yet,
				// LASTNAME "Smith" fills the first name and leaves the last name unset. If
				// FIRSTNAME "John" comes after that, it replaces "Smith", so FIRSTNAME must come
				// first for both names to be kept.
				if (TextUtils.isEmpty(contact.getFirstName())){
				contact.setFirstName(localData);
				}
				else{	
					contact.setLastName(localData);
				}
			}else if(elementName.equalsIgnoreCase("MIDDLENAME")){
				contact.setMiddleName(localData);
			}else if(elementName.equalsIgnoreCase("IMAGE")){
				contact.setImageURL(localData);
			}else if(elementName.equalsIgnoreCase("COMPANY")){
				contact.setCompany(localData);
			}else if(elementName.equalsIgnoreCase("DEPARTMENT")){
				contact.setDepartment(localData);
			}else if(elementName.equalsIgnoreCase("JOBTITLE")){
				contact.setJobTitle(localData);
			}else if(elementName.equalsIgnoreCase("NOTE")){
				contact.setNote(localData);
			}else if(elementName.equalsIgnoreCase("PHONES")){
				// The closing group tag also passes through its parse helper first, which ignores
				// it, and only then is the flag cleared.
				isInPhones = false;
			}else if(elementName.equalsIgnoreCase("ADDRESSES")){
				isInAddresses = false;
			}else if(elementName.equalsIgnoreCase("EMAILS")){
				isInEmails = false;
			}else if(elementName.equalsIgnoreCase("CHILDREN")){
				// CHILDREN text is stored on the contact as a plain string, separate from the
				// CHILDRENS group whose CHILD elements become Child objects.
				contact.setChildren(localData);
			}else if(elementName.equalsIgnoreCase("CLASS") && !isChilds){
				contact.setClasses(localData);
			}else if(elementName.equalsIgnoreCase("COLLEGE")){
				contact.setCollege(localData);
			}else if(elementName.equalsIgnoreCase("ATHLETICCOACHING")){
				contact.setAthleticcoaching(localData);
			}else if(elementName.equalsIgnoreCase("ORIENTATION")){
				// Empty text makes charAt(0) throw. Text such as "12a" passes the digit check but
				// fails parseInt. Both cases are logged and leave the orientation unset.
				if(Character.isDigit(localData.charAt(0))) {	
					contact.setOrientation(Integer.parseInt(localData.trim()));
				}
			}else if(elementName.equalsIgnoreCase("COCURRICULAR")){
				contact.setCocurricular(localData);
			}else if(elementName.equalsIgnoreCase("NICKNAME")){
				contact.setNickName(localData);
			}else if(elementName.equalsIgnoreCase("Additional-Info")){
				contact.setAdditionalinfo(localData);
			}else if(elementName.equalsIgnoreCase("Holiday-Hours")){
				contact.setHolidayhours(localData);
			}else if(elementName.equalsIgnoreCase("WEBSITE")){
				contact.setWebsite(localData);
			} else if(elementName.equalsIgnoreCase("On-Call-Hours")){
				contact.setOncallhours(localData);
			} else if(elementName.equalsIgnoreCase("CHILDRENS")){
				isChilds = false;
			} 	else if(elementName.equalsIgnoreCase("CATEGORY")){
			 	contact.setCategory(localData);
			}else if(elementName.equalsIgnoreCase("Region")){
				contact.setRegion(localData);
			}else if(elementName.equalsIgnoreCase("Primary-County")){
				contact.setPrimary_country(localData);
			}
			 	// Clearing after every end tag, and again in the catch, keeps text from one
			 	// element out of the next.
			 	nodeData.setLength(0);
		}catch(Exception ex){
			Log.e(this.getClass().getSimpleName()," :rasied in endElement()..."+ex.toString());
			nodeData.setLength(0);
		}
	}

	/**
	 * Fills the phone opened by the latest PHONE tag. DONOTDIAL is true only for the text "1".
	 */
	private void parsePhones(String localName, String localData) {
		if(localName.equalsIgnoreCase("NUMBER")){
			phone.setNumber(localData);
		}else if(localName.equalsIgnoreCase("DISPLAYNUMBER")){
			phone.setDisplayNumber(localData);
		}else if(localName.equalsIgnoreCase("CALLNUMBER")){
			phone.setCallNumber(localData);
		}else if(localName.equalsIgnoreCase("EXT")){
			phone.setExt(localData);
		}else if(localName.equalsIgnoreCase("TYPE")){
			phone.setType(localData);
		}
		else if(localName.equalsIgnoreCase("DONOTDIAL")){
			phone.setDoNotDial(localData.equalsIgnoreCase("1"));
		}
	}

	/**
	 * Fills the address opened by the latest ADDRESS tag; PARENTNAME and TYPE are kept alongside
	 * the street fields.
	 */
	private void parseAddress(String localName, String localData) {
		if(localName.equalsIgnoreCase("STREET1")){
			address.setStreet1(localData);
		}else if(localName.equalsIgnoreCase("STREET2")){
			address.setStreet2(localData);
		}else if(localName.equalsIgnoreCase("CITY")){
			address.setCity(localData);
		}else if(localName.equalsIgnoreCase("STATE")){
			address.setState(localData);
		}else if(localName.equalsIgnoreCase("ZIP")){
			address.setZipCode(localData);
		}
		else if(localName.equalsIgnoreCase("PARENTNAME")){
			address.setParentname(localData);
		}
		else if(localName.equalsIgnoreCase("TYPE")){
			address.setType(localData);
		}
	}

	/**
	 * Fills the email opened by the latest EMAIL tag.
	 */
	private void parseEmail(String localName, String localData) {
		if(localName.equalsIgnoreCase("EMAILADDRESS")){
			email.setEmailAddress(localData);
		}else if(localName.equalsIgnoreCase("TYPE")){
			email.setType(localData);
		}
	}

	/**
	 * Fills the child opened by the latest CHILD tag. Its GRADE and CLASS land here, not on the
	 * contact, because of the !isChilds guards in endElement.
	 */
	private void parseChild(String localName, String localData) {
				if(localName.equalsIgnoreCase("NAME")){
					child.setChildname(localData);
				}else if(localName.equalsIgnoreCase("CLASS")){
					child.setChildclass(localData);
				}else if(localName.equalsIgnoreCase("GRADE")){
					child.setChildGrade(localData);
				}
	}
	public void characters(char[] ch, int start, int length) {
		try {
			nodeData.append(ch, start, length);
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), " :raised in characters()..." + e.toString());
		}
	}

	/**
	 * Returns the handler's own list, so callers see and share the parsed contacts directly.
	 */
	public List<Contact> getData(){
		return contacts;
	}


	public void setSearchOnly(boolean isSearchOnly){
		this.isSearchOnly = isSearchOnly;
	}

	public boolean isSearchOnly(){
		return isSearchOnly;
	}

	public void setBackgroundText(String text){
		this.backgroundText = text;
	}

	public String getBackgroundText(){
		return backgroundText;
	}


	public boolean isInterNationalFormatting() {
		return interNationalFormatting;
	}


	public void setInterNationalFormatting(boolean interNationalFormatting) {
		this.interNationalFormatting = interNationalFormatting;
	}


}
