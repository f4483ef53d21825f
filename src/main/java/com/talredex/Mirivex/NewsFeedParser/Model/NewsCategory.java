/*
 * A Parcelable holder for one news category's name, id, school id and inactive flag. The Parcel
 * constructor and writeToParcel must stay in step, because CREATOR rebuilds instances through that
 * constructor.
 */
package com.talredex.Mirivex.NewsFeedParser.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsCategory implements Parcelable{
	private String name;
	private String id;
	private String schoolid;
	private int inActive;
	
	/**
	 * Fields are read in exactly the order writeToParcel writes them (three strings, then an int);
	 * changing the order on one side only would misassign every later field.
	 */
	public NewsCategory(Parcel source) {
		setName(source.readString());
		setId(source.readString());
		setSchoolid(source.readString());
		setInActive(source.readInt());
	}

	public NewsCategory() {
		
	}

	public void setName(String name){
		this.name = name;
	}
	
	public String getName(){
		return this.name;
	}

	public void setId(String id){
		this.id = id;
	}
	
	public String getId(){
		return this.id;
	}

	public String getSchoolid() {
		return schoolid;
	}

	public void setSchoolid(String schoolid) {
		this.schoolid = schoolid;
	}

	/**
	 * The int field defaults to 0 when it is never set, for example by NewsCategoryFeedParser,
	 * which has no case for it.
	 */
	public void setInActive(int inactive) {
		inActive = inactive;
	}
	
	public int getInActive() {
		return inActive;
	}
	  
    public static final Parcelable.Creator<NewsCategory> CREATOR = new Parcelable.Creator<NewsCategory>() {
        public NewsCategory[] newArray(int size) {
            return new NewsCategory[size];
        }
        
        public NewsCategory createFromParcel(Parcel source) {
            return new NewsCategory(source); 
        }
    };
    
	@Override
	public int describeContents() {
		// Returns 0 because only strings and an int are written, with no special objects such as
		// file descriptors.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(getName());
		out.writeString(getId());
		out.writeString(getSchoolid());
		out.writeInt(getInActive());
	}
}
