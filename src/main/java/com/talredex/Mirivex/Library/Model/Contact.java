/*
 * Holds one library contact's details as strings plus three lists of small wrapper objects, each
 * wrapper holding a single string. Every part implements Parcelable so a whole contact can be
 * written to a Parcel and rebuilt. writeToParcel writes the fields in a fixed order, and the
 * Contact(Parcel) constructor reads them back in that same order. The typed lists rely on the
 * nested classes' CREATOR fields to rebuild their elements.
 */
package com.talredex.Mirivex.Library.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Contact implements Parcelable {
	
	private String name;
	private String contactTitle;
	private String address1;
	private String address2;
	private String address3;
	private String latitude;
	private String longitude;
	private List<Phones> phones;
	private List<Emails> emails;
	private List<Links> links;
	private String imageUrl;
	private String linkAddress;

	/**
	 * Starts every string as "" and every list empty, so a new contact returns no nulls and the
	 * add methods work immediately.
	 */
	public Contact(){
		name = "";
		contactTitle = "";
		address1 = "";
		address2 = "";
		address3 = "";
		latitude = "";
		longitude = "";
		linkAddress = "";
		phones = new ArrayList<Phones>();
		emails = new ArrayList<Emails>();
		links = new ArrayList<Links>();
		imageUrl = "";
	}
	
	/**
	 * Wraps one phone string; its Parcel form is that single string.
	 */
	public static class Phones implements Parcelable{
		
		private String number;

		public void setNumbers(String numbers) {
			this.number = numbers;
		}
		
		public String getNumbers() {
			return number;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(getNumbers());
		}
		
		/**
		 * Used by readTypedList to rebuild each Phones element from the Parcel.
		 */
		public static final Creator<Phones> CREATOR = new Creator<Phones>() {

			@Override
			public Phones createFromParcel(Parcel source) {
				return new Phones(source);
			}

			@Override
			public Phones[] newArray(int size) {
				return new Phones[size];
			}
		};
		
		public Phones(Parcel source){
			this.setNumbers(source.readString());
		}
		
		public Phones(){
		}
		
	}
	
	/**
	 * Wraps one email string; writeToParcel and the Parcel constructor move just that string.
	 */
	public static class Emails implements Parcelable{
		
		private String emaildisplay;

		public void setEmail(String string) {
			this.emaildisplay = string;
		}
		
		public String getEmail() {
			return emaildisplay;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(getEmail());
		}
		
		public static final Creator<Emails> CREATOR = new Creator<Emails>() {

			@Override
			public Emails createFromParcel(Parcel source) {
				return new Emails(source);
			}

			@Override
			public Emails[] newArray(int size) {
				return new Emails[size];
			}
		};
		
		public Emails(Parcel source){
			this.setEmail(source.readString());
		}
		
		public Emails(){
		}
		
	}
	
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl; 
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * Wraps one link string, parcelled in the same single-string way as Phones and Emails.
	 */
	public static class Links implements Parcelable{

		private String linksdisplay;
		
		public void setLinks(String string) {
			this.linksdisplay = string;
		}
		
		public String getLinks() {
			return linksdisplay;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(getLinks());
		}
		
		public static final Creator<Links> CREATOR = new Creator<Links>() {

			@Override
			public Links createFromParcel(Parcel source) {
				return new Links(source);
			}

			@Override
			public Links[] newArray(int size) {
				return new Links[size];
			}
		};
		
		public Links(Parcel source){
			this.setLinks(source.readString());
		}
		
		public Links(){
		}
		
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setContactTitle(String title) {
		this.contactTitle = title;
	}
	
	public String getContactTitle(){
		return this.contactTitle;
	}
	
	public void setLinkAddress(String linkAddress) {
		this.linkAddress = linkAddress;
	}
	
	public String getLinkAddress() {
		return linkAddress;
	}
	
	public void setAddress1(String address) {
		this.address1 = address;
	}

	public String getAddress1() {
		return address1;
	}
	
	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getAddress2() {
		return address2;
	}
	
	public void setAddress3(String address3) {
		this.address3 = address3;
	}

	public String getAddress3() {
		return address3;
	}
	
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLatitude() {
		return latitude;
	}
	
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLongitude() {
		return longitude;
	}
	
	/**
	 * Stores the given list itself, not a copy, and addPhones then appends to it; passing null
	 * makes a later addPhones throw NullPointerException.
	 */
	public void setPhones(List<Phones> phones) {
		this.phones = phones;
	}
	
	public void addPhones(Phones singlephone) {
		this.phones.add(singlephone);
	}

	public List<Phones> getPhones() {
		return phones;
	}
	
	/**
	 * As with setPhones, the caller's list becomes the one addEmails appends to.
	 */
	public void setEmails(List<Emails> emails) {
		this.emails = emails;
	}
	
	public void addEmails(Emails singleemail) {
		this.emails.add(singleemail);
	}

	public void addLinks(Links singlelink) {
		this.links.add(singlelink);
	}
	
	public List<Links> getLinks() {
		return links;
	}
	
	/**
	 * The caller's list becomes the one addLinks appends to and the one writeToParcel writes.
	 */
	public void setLinks(List<Links> contactLinks){
		this.links = contactLinks;
	}
	
	public List<Emails> getEmails() {
		return emails;
	}
	
	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order must match the read order in Contact(Parcel).
		dest.writeString(name);
		dest.writeString(contactTitle);
		dest.writeString(address1);
		dest.writeString(address2);
		dest.writeString(address3);
		dest.writeString(latitude);
		dest.writeString(longitude);
		// Each list is written as a count followed by each element's own writeToParcel output, in
		// list order.
		dest.writeTypedList(getPhones());
		dest.writeTypedList(getEmails());
		dest.writeTypedList(getLinks());
		dest.writeString(imageUrl);
		dest.writeString(linkAddress);
	}
	
	public static final Creator<Contact> CREATOR = new Creator<Contact>() {

		@Override
		public Contact createFromParcel(Parcel source) {
			return new Contact(source);
		}

		@Override
		public Contact[] newArray(int size) {
			return new Contact[size];
		}
	};
	
	public Contact(Parcel source){
		// this() must run first: it creates the lists that readTypedList fills.
		this();
		this.setName(source.readString());
		this.setContactTitle(source.readString());
		this.setAddress1(source.readString());
		this.setAddress2(source.readString());
		this.setAddress3(source.readString());
		this.setLatitude(source.readString());
		this.setLongitude(source.readString());
		// readTypedList fills these existing lists, which this() created, using each nested
		// class's CREATOR.
		source.readTypedList(this.phones, Phones.CREATOR);
		source.readTypedList(this.emails, Emails.CREATOR);
		source.readTypedList(this.links, Links.CREATOR);
		// Assigned directly rather than through setters, with the same effect.
		this.imageUrl = source.readString();
		this.linkAddress = source.readString();
	}

}
