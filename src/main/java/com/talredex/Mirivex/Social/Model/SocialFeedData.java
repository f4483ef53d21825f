/*
 * Groups the LinkedIn and Facebook items from the social feed and passes them between components
 * as one parcel. The parcel holds two typed lists, LinkedIn first and Facebook second, and the
 * Parcel constructor reads them back in that order.
 */
package com.talredex.Mirivex.Social.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SocialFeedData implements Parcelable {

		
	ArrayList<LinkedinItem> linkedInData = new ArrayList<LinkedinItem>();
	ArrayList<FacebookItem> facebookData = new ArrayList<FacebookItem>();
	
	public SocialFeedData(){
	}
	
	public SocialFeedData(Parcel in){				
		in.readTypedList(linkedInData, LinkedinItem.CREATOR);
		in.readTypedList(facebookData,FacebookItem.CREATOR);
	}
	
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(linkedInData);
		dest.writeTypedList(facebookData);
		
	}
	
	public static final Parcelable.Creator<SocialFeedData> CREATOR = new Parcelable.Creator<SocialFeedData>() {

		public SocialFeedData createFromParcel(Parcel in) {
			return new SocialFeedData(in);
		}
		
		public SocialFeedData[] newArray(int size) {
			return new SocialFeedData[size];
		}
		
	
	};
	
	public void insertFbItem(FacebookItem item){
		facebookData.add(item);		
	}
	
	public void insertLinkedInItem(LinkedinItem item){
		linkedInData.add(item);	
	}
	
	/**
	 * Returns the live list, so changes made by the caller alter this object.
	 */
	public ArrayList<FacebookItem> getFaceBookData(){
		return facebookData;
	}
	
	/**
	 * Only the first LinkedIn item is exposed. An empty list gives null rather than an exception.
	 */
	public LinkedinItem getLinkedInData(){
		if(linkedInData != null && !linkedInData.isEmpty()){
			return linkedInData.get(0);
		}else{
			return null;
		}
	}

}
