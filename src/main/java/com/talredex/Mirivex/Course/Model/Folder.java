/*
 * Forms a tree node holding courses and child folders, plus a partial flag, a header image and a
 * level number. The lists are filled through the add methods and returned live by the getters.
 * Each course and each child folder is parceled through writeParcelable, so writing one folder
 * serializes its whole subtree depth-first. readFromParcel rebuilds the tree in the same order.
 */
package com.talredex.Mirivex.Course.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Folder implements Parcelable {
	private String name = "";
	private String id = "";
	private boolean partial = false;
	/**
	 * May stay null; it is written and read as a string that may be null.
	 */
	private String HeaderImage = null;

	private ArrayList<Course> courses = new ArrayList<Course>();
	private ArrayList<Folder> subfolders = new ArrayList<Folder>();

	private int folderLevel;

	public Folder() {
		super();
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setPartial(boolean partial) {
		this.partial = partial;
	}

	public boolean isPartial() {
		return partial;
	}

	public void addCourse(Course course) {
		courses.add(course);
	}

	/**
	 * Returns the live list, so changes made by callers affect this folder.
	 */
	public ArrayList<Course> getCourses() {
		return courses;
	}

	public int getCourseCount() {
		return courses.size();
	}

	public void addSubfolder(Folder subfolder) {
		subfolders.add(subfolder);
	}

	public ArrayList<Folder> getSubfolders() {
		return subfolders;
	}

	public int getSubfolderCount() {
		return subfolders.size();
	}

	public String getHeaderImage() {
		return HeaderImage;
	}

	public void setHeaderImage(String headerImage) {
		HeaderImage = headerImage;
	}

	public int getFolderLevel() {
		return folderLevel;
	}

	public void setFolderLevel(int folderLevel) {
		this.folderLevel = folderLevel;
	}

	/************************ Parcelable Implementation ***************************/

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order (name, id, header image, level, partial, courses, subfolders) must mirror
		// readFromParcel exactly.
		dest.writeString(name);
		dest.writeString(id);
		dest.writeString(HeaderImage);
		dest.writeInt(folderLevel);

		// The boolean is encoded as 1 or 0 because it is written with writeInt.
		if (partial) {
			dest.writeInt(1);
		} else {
			dest.writeInt(0);
		}

		// Each list is preceded by its size; courses come before subfolders.
		dest.writeInt(courses.size());
		for (Course course : courses) {
			dest.writeParcelable(course, flags);
		}

		dest.writeInt(subfolders.size());
		// Each child folder recurses into this same method, so nested levels serialize inside
		// their parent's data.
		for (Folder folder : subfolders) {
			dest.writeParcelable(folder, flags);
		}
	}

	public static final Parcelable.Creator<Folder> CREATOR = new Parcelable.Creator<Folder>() {
		@Override
		public Folder createFromParcel(Parcel source) {
			return new Folder(source);
		}

		@Override
		public Folder[] newArray(int size) {
			return new Folder[size];
		}
	};

	public Folder(Parcel in) {
		readFromParcel(in);
	}

	public void readFromParcel(Parcel in) {
		name = in.readString();
		id = in.readString();
		HeaderImage = in.readString();
		folderLevel = in.readInt();
		
		// Any non-zero value reads as true.
		partial=in.readInt()==0?false:true;

		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			// Course's class loader is supplied so the nested Course objects can be created
			// through its CREATOR.
			Course course = in.readParcelable(Course.class.getClassLoader());
			addCourse(course);
		}

		// The same counter is reused for the subfolder list, which follows the courses.
		count = in.readInt();
		for (int i = 0; i < count; i++) {
			Folder folder = in.readParcelable(Folder.class.getClassLoader());
			addSubfolder(folder);
		}
	}

	/*****************************************************************************/

	@Override
	public String toString() {
		// The nested lists' toString calls each element's toString, so output covers the whole
		// subtree.
		StringBuilder result = new StringBuilder(name);
		if (courses.size() > 0) {
			result.append("\n");
			result.append("Courses: ");
			result.append(courses.toString());
		}

		if (subfolders.size() > 0) {
			result.append("\n");
			result.append("Subfolders: ");
			result.append(subfolders.toString());
		}

		return result.toString();
	}
}
