/*
 * Holds one catalogue entry: its text fields, an ordered list of sections and a boolean flag.
 * getType picks a display kind from which of link, attachment and content is non-empty. The object
 * travels through Android Parcels: writeToParcel puts the fields in a fixed order and
 * readFromParcel reads them back positionally in that same order, with the section count written
 * just before the sections themselves.
 */
package com.talredex.Mirivex.Course.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Course implements Parcelable {

	/**
	 * Text fields start as empty strings so getType and toString can compare and append without
	 * null checks; linktype has no default and stays null until set.
	 */
	private String name = "";
	private String subtext = "";
	private String id = "";
	private String link = "";
	private String linktype;
	private String attachment = "";
	private String content = "";
	private String image = "";
	private boolean pkardSecurity;

	private ArrayList<Section> sections = new ArrayList<Section>();

	public Course() {
		super();
	}

	public boolean isPkardSecurity() {
		return pkardSecurity;
	}

	public void setPkardSecurity(boolean pkardSecurity) {
		this.pkardSecurity = pkardSecurity;
	}

	public void setName(String name) {
		// The argument must be non-null, because trim() is called on it; surrounding whitespace
		// such as XML indentation is stripped.
		this.name = name.trim();
	}

	public String getName() {
		return name;
	}

	public void setSubtext(String subtext) {
		this.subtext = subtext.trim();
	}

	public String getSubtext() {
		return subtext;
	}

	public void setId(String id) {
		this.id = id.trim();
	}

	public String getId() {
		return id;
	}

	public void setLink(String link) {
		this.link = link.trim();
	}

	public String getLink() {
		return link;
	}
	public void setLinkType(String linktype) {
		this.linktype =linktype;
	}

	public String getLinkType() {
		return linktype;
	}
	public void setAttachment(String attachment) {
		this.attachment = attachment.trim();
	}

	public String getAttachment() {
		return attachment;
	}

	public void setContent(String content) {
		// Content is stored as given, without the trimming the other text setters apply.
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void addSection(Section section) {
		sections.add(section);
	}

	/**
	 * Returns the live list, so callers that change it change this course.
	 */
	public ArrayList<Section> getSections() {
		return sections;
	}

	public int getSectionCount() {
		return sections.size();
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public static final int TYPE_ITEM = 0;
	public static final int TYPE_LINK = 1;
	public static final int TYPE_PDF = 2;
	public static final int TYPE_HTML = 3;

	/**
	 * Link wins over attachment, and attachment over content; for example an empty link,
	 * attachment "a.pdf" and content "<p>" give TYPE_PDF, and all three empty give TYPE_ITEM.
	 */
	public int getType() {
		if (!link.equalsIgnoreCase("")) {
			return TYPE_LINK;
		} else if (!attachment.equals("")) {
			return TYPE_PDF;
		} else if (!content.equals("")) {
			return TYPE_HTML;
		}

		return TYPE_ITEM;
	}

	/************************ Parcelable Implementation ***************************/

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in readFromParcel exactly, because a
		// Parcel has no field names.
		dest.writeString(name);
		dest.writeString(subtext);
		dest.writeString(id);
		dest.writeString(link);
		dest.writeString(getLinkType());
		dest.writeString(attachment);
		dest.writeString(content);
		dest.writeString(image);
		// The count goes before the sections so the reader knows how many nested parcelables
		// follow.
		dest.writeInt(sections.size());
		for (Section section : sections) {
			dest.writeParcelable(section, flags);
		}
		
		// The flag is written as the text "true" or "false" and parsed back as text.
		dest.writeString(isPkardSecurity()?"true":"false");
	}

	public static final Parcelable.Creator<Course> CREATOR = new Parcelable.Creator<Course>() {
		@Override
		public Course createFromParcel(Parcel source) {
			return new Course(source);
		}

		@Override
		public Course[] newArray(int size) {
			return new Course[size];
		}
	};

	public Course(Parcel in) {
		readFromParcel(in);
	}

	public void readFromParcel(Parcel in) {
		// The reads assign fields directly rather than through the trimming setters, so values
		// come back exactly as they were written.
		name = in.readString();
		subtext = in.readString();
		id = in.readString();
		link = in.readString();
		setLinkType(in.readString());
		attachment = in.readString();
		content = in.readString();
		image = in.readString();
		int count = in.readInt();
		// Sections are appended to the existing list, which is empty when this is called from the
		// parcel constructor.
		for (int i = 0; i < count; i++) {
			Section section = in.readParcelable(Section.class.getClassLoader());
			addSection(section);
		}
		
		// Any stored text other than "true", in any letter case, gives false.
		pkardSecurity=in.readString().equalsIgnoreCase("true")?true:false;
	}

	/*****************************************************************************/

	@Override
	public String toString() {
		// Produces the name alone, or the name followed by a line listing the sections when there
		// are any.
		StringBuilder result = new StringBuilder(name);
		if (sections.size() > 0) {
			result.append("\n");
			result.append("Sections: ");
			result.append(sections.toString());
		}
		return result.toString();
	}
}
