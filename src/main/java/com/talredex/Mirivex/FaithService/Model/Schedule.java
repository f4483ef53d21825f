package com.talredex.Mirivex.FaithService.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The mass schedule feed (Gson): places with address, phone, web site, email and position, each
 * with groups of times (e.g. "Sunday Mass": days, times and notes).
 */
public class Schedule {

	@SerializedName("places")
	private ArrayList<Places> places = new ArrayList<Places>();

	/**
	 * @return the places (never null)
	 */
	public ArrayList<Places> getPlaces() {
		if (places == null)
			places = new ArrayList<Places>();
		return places;
	}

	/**
	 * A church or chapel with its schedule.
	 */
	public static class Places implements Parcelable {
		@SerializedName("PlaceName")
		private String placeName;
		@SerializedName("Street1")
		private String street1;
		@SerializedName("Street2")
		private String street2;
		@SerializedName("City")
		private String city;
		@SerializedName("State")
		private String state;
		@SerializedName("Zip")
		private String zip;
		@SerializedName("Phone")
		private String phone;
		@SerializedName("Url")
		private String url;
		@SerializedName("Email")
		private String email;
		@SerializedName("Latitude")
		private String latitude;
		@SerializedName("Longitude")
		private String longitude;
		@SerializedName("groups")
		private ArrayList<Groups> groups = new ArrayList<Groups>();

		public String getPlaceName() {
			return placeName;
		}

		public String getStreet1() {
			return street1;
		}

		public String getStreet2() {
			return street2;
		}

		public String getCity() {
			return city;
		}

		public String getState() {
			return state;
		}

		public String getZip() {
			return zip;
		}

		public String getPhone() {
			return phone;
		}

		public String getUrl() {
			return url;
		}

		public String getEmail() {
			return email;
		}

		public String getLatitude() {
			return latitude;
		}

		public String getLongitude() {
			return longitude;
		}

		/**
		 * @return the time groups (never null)
		 */
		public List<Groups> getGroups() {
			if (groups == null)
				groups = new ArrayList<Groups>();
			return groups;
		}

		protected Places(Parcel in) {
			placeName = in.readString();
			street1 = in.readString();
			street2 = in.readString();
			city = in.readString();
			state = in.readString();
			zip = in.readString();
			phone = in.readString();
			url = in.readString();
			email = in.readString();
			latitude = in.readString();
			longitude = in.readString();
			groups = in.createTypedArrayList(Groups.CREATOR);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(placeName);
			dest.writeString(street1);
			dest.writeString(street2);
			dest.writeString(city);
			dest.writeString(state);
			dest.writeString(zip);
			dest.writeString(phone);
			dest.writeString(url);
			dest.writeString(email);
			dest.writeString(latitude);
			dest.writeString(longitude);
			dest.writeTypedList(getGroups());
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public static final Creator<Places> CREATOR = new Creator<Places>() {
			@Override
			public Places createFromParcel(Parcel in) {
				return new Places(in);
			}

			@Override
			public Places[] newArray(int size) {
				return new Places[size];
			}
		};
	}

	/**
	 * A titled group of times, e.g. "Sunday Mass".
	 */
	public static class Groups implements Parcelable {
		@SerializedName("Title")
		private String title;
		@SerializedName("grouptimes")
		private ArrayList<GroupTimes> groupTimes = new ArrayList<GroupTimes>();

		public String getTitle() {
			return title;
		}

		/**
		 * @return the times of the group (never null)
		 */
		public List<GroupTimes> getGroupTimes() {
			if (groupTimes == null)
				groupTimes = new ArrayList<GroupTimes>();
			return groupTimes;
		}

		protected Groups(Parcel in) {
			title = in.readString();
			groupTimes = in.createTypedArrayList(GroupTimes.CREATOR);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(title);
			dest.writeTypedList(getGroupTimes());
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public static final Creator<Groups> CREATOR = new Creator<Groups>() {
			@Override
			public Groups createFromParcel(Parcel in) {
				return new Groups(in);
			}

			@Override
			public Groups[] newArray(int size) {
				return new Groups[size];
			}
		};
	}

	/**
	 * Days, times and notes of one line of a group.
	 */
	public static class GroupTimes implements Parcelable {
		@SerializedName("Days")
		private String days;
		@SerializedName("Times")
		private String times;
		@SerializedName("Notes")
		private String notes;

		public String getDays() {
			return days;
		}

		public String getTimes() {
			return times;
		}

		public String getNotes() {
			return notes;
		}

		protected GroupTimes(Parcel in) {
			days = in.readString();
			times = in.readString();
			notes = in.readString();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(days);
			dest.writeString(times);
			dest.writeString(notes);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public static final Creator<GroupTimes> CREATOR = new Creator<GroupTimes>() {
			@Override
			public GroupTimes createFromParcel(Parcel in) {
				return new GroupTimes(in);
			}

			@Override
			public GroupTimes[] newArray(int size) {
				return new GroupTimes[size];
			}
		};
	}
}
