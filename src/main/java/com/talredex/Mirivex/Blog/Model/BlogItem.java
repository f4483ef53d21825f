package com.talredex.Mirivex.Blog.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One post of the blog feed. Text fields default to "" so the list and details screens can use
 * them without null checks.
 */
public class BlogItem implements Parcelable {

	private boolean showImage;
	private String title = "";
	private String description = "";
	private String link = "";
	private String author = "";
	private String pubDate = "";
	private String diffTime = "";
	private String content = "";
	private String category = "";
	private String iservGUID = "";
	private String imageURL = "";

	public BlogItem() {
	}

	public boolean isShowImage() {
		return showImage;
	}

	public void setShowImage(boolean showImage) {
		this.showImage = showImage;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getDiffTime() {
		return diffTime;
	}

	public void setDiffTime(String diffTime) {
		this.diffTime = diffTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getiservGUID() {
		return iservGUID;
	}

	public void setiservGUID(String iservGUID) {
		this.iservGUID = iservGUID;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	protected BlogItem(Parcel in) {
		showImage = in.readInt() == 1;
		title = in.readString();
		description = in.readString();
		link = in.readString();
		author = in.readString();
		pubDate = in.readString();
		diffTime = in.readString();
		content = in.readString();
		category = in.readString();
		iservGUID = in.readString();
		imageURL = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(showImage ? 1 : 0);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(link);
		dest.writeString(author);
		dest.writeString(pubDate);
		dest.writeString(diffTime);
		dest.writeString(content);
		dest.writeString(category);
		dest.writeString(iservGUID);
		dest.writeString(imageURL);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<BlogItem> CREATOR = new Creator<BlogItem>() {
		@Override
		public BlogItem createFromParcel(Parcel in) {
			return new BlogItem(in);
		}

		@Override
		public BlogItem[] newArray(int size) {
			return new BlogItem[size];
		}
	};
}
