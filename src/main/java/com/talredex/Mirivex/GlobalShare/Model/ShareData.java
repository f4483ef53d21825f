/*
 * Holds the texts and links used when sharing content, and keeps every field non-null: each field
 * starts as an empty string and each setter turns null into an empty string. The Parcel
 * constructor reads nine strings in the same order that writeToParcel writes them, so a field
 * added to one must be added to the other at the same position. CREATOR lets Android rebuild an
 * instance from a Parcel, for example when one is passed as an Intent extra or cached.
 */
package com.talredex.Mirivex.GlobalShare.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareData implements Parcelable {

	private String name = "";
	private String urlResource = "";
	private String urlImgThumbnail = "";
	private String caption = "";
	private String description = "";
	private String message = "";
	private String twitterMessage = "";
	private String emailSubject = "";
	private String emailBody = "";

	public ShareData() {
	}

	/**
	 * Each read goes through its setter, so a null string in the parcel becomes "" here.
	 */
	public ShareData(Parcel source) {
		this.setName(source.readString());
		this.setUrlResource(source.readString());
		this.setUrlImgThumbnail(source.readString());
		this.setCaption(source.readString());
		this.setDescription(source.readString());
		this.setMessage(source.readString());
		this.setTwitterMessage(source.readString());
		this.setEmailSubject(source.readString());
		this.setEmailBody(source.readString());
	}

	/**
	 * Android looks up this static field by name to rebuild ShareData objects from a Parcel.
	 */
	public static final Parcelable.Creator<ShareData> CREATOR = new Parcelable.Creator<ShareData>() {
		
		@Override
		public ShareData createFromParcel(Parcel source) {
			return new ShareData(source);
		}

		@Override
		public ShareData[] newArray(int size) {
			return new ShareData[size];
		}
	};

	public String getName() {
		return name;
	}

	public void setName(String name) {
		// The same null-to-empty rule is in every setter, which lets the getters and
		// getShortenedName use the fields without null checks.
		if (name == null) {
			name = "";
		}
		this.name = name;
	}

	public String getUrlResource() {
		return urlResource;
	}

	public void setUrlResource(String urlResource) {
		if (urlResource == null) {
			urlResource = "";
		}
		this.urlResource = urlResource;
	}

	public String getUrlImgThumbnail() {
		return urlImgThumbnail;
	}

	public void setUrlImgThumbnail(String urlImgThumbnail) {
		if (urlImgThumbnail == null) {
			urlImgThumbnail = "";
		}
		this.urlImgThumbnail = urlImgThumbnail;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		if (caption == null) {
			caption = "";
		}
		this.caption = caption;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		if (description == null) {
			description = "";
		}
		this.description = description;
	}
	
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		if (message == null) {
			message = "";
		}
		this.message = message;
	}
	
	public String getTwitterMessage() {
		return twitterMessage;
	}

	/**
	 * Only twitterMessage is set here; the plain message field is left unchanged.
	 */
	public void setTwitterMessage(String message) {
		if (message == null) {
			message = "";
		}
		this.twitterMessage = message;
	}

	/*
	* Function accepts an integer which
	* represents how many characters the new name will be
	*
	* used for sharing with other apps
	*
	* ex: Popular Articles
	* shortenedName(10) will return "Popular A\u2026"
	*
	* */

	public String getShortenedName(int maxLength){

		// The ellipsis takes one of the maxLength characters, so a shortened result is exactly
		// maxLength long. maxLength must be at least 1 when the name is longer than it, because
		// otherwise the substring end is negative and substring throws.
		if (name.length() > maxLength ) {
			return (name.substring(0, maxLength - 1)+"\u2026");
		}
		return name;
	}

	public String getEmailSubject() {
		return emailSubject;
	}

	public void setEmailSubject(String emailSubject) {
		if (emailSubject == null) {
			emailSubject = "";
		}
		this.emailSubject = emailSubject;
	}

	public String getEmailBody() {
		return emailBody;
	}

	public void setEmailBody(String emailBody) {
		if (emailBody == null) {
			emailBody = "";
		}
		this.emailBody = emailBody;
	}

	@Override
	public int describeContents() {
		// Only strings are written to the parcel, so there are no special contents to report.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in the Parcel constructor, because the fields
		// are read back by position, not by name.
		dest.writeString(this.getName());
		dest.writeString(this.getUrlResource());
		dest.writeString(this.getUrlImgThumbnail());
		dest.writeString(this.getCaption());
		dest.writeString(this.getDescription());
		dest.writeString(this.getMessage());
		dest.writeString(this.getTwitterMessage());
		dest.writeString(this.getEmailSubject());
		dest.writeString(this.getEmailBody());
	}

}
