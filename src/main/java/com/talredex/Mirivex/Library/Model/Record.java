package com.talredex.Mirivex.Library.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One book from the library search feed. All strings start empty, so callers can test them
 * without null checks. The record goes to LibraryBookDetails as the "record" extra.
 */
public class Record implements Parcelable {

	private String bookTitle = "";
	private String author = "";
	private String publisher = "";
	private String imageURL = "";
	private String bookid = "";
	private String callNumber = "";
	private String status = "";
	private List<Detail> description = new ArrayList<Detail>();

	public Record() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	public Record(Parcel in) {
		bookTitle = in.readString();
		author = in.readString();
		publisher = in.readString();
		imageURL = in.readString();
		bookid = in.readString();
		callNumber = in.readString();
		status = in.readString();
		in.readTypedList(description, Detail.CREATOR);
	}

	/**
	 * One name/value line of a record (from the search feed or the look-up feed). A multi-line
	 * detail is shown as a block of its own.
	 */
	public static class Detail implements Parcelable {
		private String name = "";
		private String value = "";
		private boolean multiLine = false;

		public Detail() {
		}

		public Detail(Parcel in) {
			name = in.readString();
			value = in.readString();
			multiLine = in.readInt() == 1;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public boolean isMultiLine() {
			return multiLine;
		}

		public void setMultiLine(boolean multiLine) {
			this.multiLine = multiLine;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(name);
			dest.writeString(value);
			dest.writeInt(multiLine ? 1 : 0);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public static final Creator<Detail> CREATOR = new Creator<Detail>() {
			@Override
			public Detail createFromParcel(Parcel source) {
				return new Detail(source);
			}

			@Override
			public Detail[] newArray(int size) {
				return new Detail[size];
			}
		};
	}

	public String getBookTitle() {
		return bookTitle;
	}

	public void setBookTitle(String bookTitle) {
		this.bookTitle = bookTitle;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getBookid() {
		return bookid;
	}

	public void setBookid(String bookid) {
		this.bookid = bookid;
	}

	public String getCallNumber() {
		return callNumber;
	}

	public void setCallNumber(String callNumber) {
		this.callNumber = callNumber;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void addToDescription(Detail detail) {
		description.add(detail);
	}

	public List<Detail> getDescription() {
		return description;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(bookTitle);
		dest.writeString(author);
		dest.writeString(publisher);
		dest.writeString(imageURL);
		dest.writeString(bookid);
		dest.writeString(callNumber);
		dest.writeString(status);
		dest.writeTypedList(description);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Record> CREATOR = new Creator<Record>() {
		@Override
		public Record createFromParcel(Parcel source) {
			return new Record(source);
		}

		@Override
		public Record[] newArray(int size) {
			return new Record[size];
		}
	};
}
