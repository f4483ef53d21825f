package com.talredex.Mirivex.NewsFeedParser.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One item of a news-like feed (news, links, bulletins). All strings start empty, so callers can
 * test them without null checks. Note the names: the GUID is set with setiservGUID and read with
 * getiServGUID.
 */
public class NewsItem implements Parcelable {

	private String title = "";
	private String description = "";
	private String shortdescription = "";
	private String link = "";
	private String pubDate = "";
	private String content = "";
	private String category = "";
	private String categoryId = "";
	private String iservGUID = "";
	private String schoolid = "";
	private String schoolname = "";
	private String imageURL = "";
	private boolean showImage = false;
	private boolean hideDate = false;
	private boolean external = false;
	private boolean pkardSecurity = false;
	private int autoscroll = 0;
	private List<Attachment> attachment = new ArrayList<Attachment>();

	public NewsItem() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	public NewsItem(Parcel in) {
		title = in.readString();
		description = in.readString();
		shortdescription = in.readString();
		link = in.readString();
		pubDate = in.readString();
		content = in.readString();
		category = in.readString();
		categoryId = in.readString();
		iservGUID = in.readString();
		schoolid = in.readString();
		schoolname = in.readString();
		imageURL = in.readString();
		showImage = in.readInt() == 1;
		hideDate = in.readInt() == 1;
		external = in.readInt() == 1;
		pkardSecurity = in.readInt() == 1;
		autoscroll = in.readInt();
		in.readTypedList(attachment, Attachment.CREATOR);
	}

	/**
	 * A file attached to a bulletin: its display name and its URL.
	 */
	public static class Attachment implements Parcelable {
		private String name;
		private String url;

		public Attachment() {
		}

		public Attachment(Parcel in) {
			name = in.readString();
			url = in.readString();
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(name);
			dest.writeString(url);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
			@Override
			public Attachment createFromParcel(Parcel source) {
				return new Attachment(source);
			}

			@Override
			public Attachment[] newArray(int size) {
				return new Attachment[size];
			}
		};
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

	/**
	 * True when the item has no description text to show.
	 */
	public boolean isDescriptionEmpty() {
		return description == null || description.trim().length() == 0;
	}

	public String getShortdescription() {
		return shortdescription;
	}

	public void setShortdescription(String shortdescription) {
		this.shortdescription = shortdescription;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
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

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getiServGUID() {
		return iservGUID;
	}

	public void setiservGUID(String iservGUID) {
		this.iservGUID = iservGUID;
	}

	public String getSchoolid() {
		return schoolid;
	}

	public void setSchoolid(String schoolid) {
		this.schoolid = schoolid;
	}

	public String getSchoolname() {
		return schoolname;
	}

	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public boolean isShowImage() {
		return showImage;
	}

	public void setShowImage(boolean showImage) {
		this.showImage = showImage;
	}

	public boolean isHideDate() {
		return hideDate;
	}

	public void setHideDate(boolean hideDate) {
		this.hideDate = hideDate;
	}

	public boolean isExternal() {
		return external;
	}

	public void setExternal(boolean external) {
		this.external = external;
	}

	public boolean isPkardSecurity() {
		return pkardSecurity;
	}

	public void setPkardSecurity(boolean pkardSecurity) {
		this.pkardSecurity = pkardSecurity;
	}

	public int getAutoscroll() {
		return autoscroll;
	}

	public void setAutoscroll(int autoscroll) {
		this.autoscroll = autoscroll;
	}

	public List<Attachment> getAttachment() {
		return attachment;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(shortdescription);
		dest.writeString(link);
		dest.writeString(pubDate);
		dest.writeString(content);
		dest.writeString(category);
		dest.writeString(categoryId);
		dest.writeString(iservGUID);
		dest.writeString(schoolid);
		dest.writeString(schoolname);
		dest.writeString(imageURL);
		dest.writeInt(showImage ? 1 : 0);
		dest.writeInt(hideDate ? 1 : 0);
		dest.writeInt(external ? 1 : 0);
		dest.writeInt(pkardSecurity ? 1 : 0);
		dest.writeInt(autoscroll);
		dest.writeTypedList(attachment);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<NewsItem> CREATOR = new Creator<NewsItem>() {
		@Override
		public NewsItem createFromParcel(Parcel source) {
			return new NewsItem(source);
		}

		@Override
		public NewsItem[] newArray(int size) {
			return new NewsItem[size];
		}
	};
}
