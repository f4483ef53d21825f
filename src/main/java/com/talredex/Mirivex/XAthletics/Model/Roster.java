package com.talredex.Mirivex.XAthletics.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A team roster: its participants, each with a name, photo, description and key/value points
 * (e.g. Position: QB). A participant goes to SportsRosterDetails as a Parcelable.
 */
public class Roster {

	private List<Participant> participants = new ArrayList<Participant>();

	public Roster() {
	}

	public void addParticipants(Participant participant) {
		participants.add(participant);
	}

	public List<Participant> getParticipants() {
		return participants;
	}

	public static class Participant implements Parcelable {
		private String name = "";
		private String imageURL = "";
		private String description = "";
		private List<Point> points = new ArrayList<Point>();

		public Participant() {
		}

		public Participant(Parcel in) {
			name = in.readString();
			imageURL = in.readString();
			description = in.readString();
			in.readTypedList(points, Point.CREATOR);
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getImageURL() {
			return imageURL;
		}

		public void setImageURL(String imageURL) {
			this.imageURL = imageURL;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public void addPoint(Point point) {
			points.add(point);
		}

		public List<Point> getPoints() {
			return points;
		}

		@Override
		public String toString() {
			return name;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(name);
			dest.writeString(imageURL);
			dest.writeString(description);
			dest.writeTypedList(points);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public static final Creator<Participant> CREATOR = new Creator<Participant>() {
			@Override
			public Participant createFromParcel(Parcel source) {
				return new Participant(source);
			}

			@Override
			public Participant[] newArray(int size) {
				return new Participant[size];
			}
		};
	}

	public static class Point implements Parcelable {
		private String key = "";
		private String value = "";

		public Point() {
		}

		public Point(Parcel in) {
			key = in.readString();
			value = in.readString();
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(key);
			dest.writeString(value);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public static final Creator<Point> CREATOR = new Creator<Point>() {
			@Override
			public Point createFromParcel(Parcel source) {
				return new Point(source);
			}

			@Override
			public Point[] newArray(int size) {
				return new Point[size];
			}
		};
	}
}
