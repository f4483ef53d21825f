package com.talredex.Mirivex.XMultimedia.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The multimedia feed: its sub-feeds (photo galleries, podcasts, news, YouTube, Vimeo, Flickr,
 * links ...), each with a TYPE that decides which screen opens it.
 */
public class MultimediaFeed {

	private ArrayList<Feed> feeds = new ArrayList<Feed>();

	public MultimediaFeed() {
	}

	public void addFeed(Feed feed) {
		feeds.add(feed);
	}

	public ArrayList<Feed> getFeeds() {
		return feeds;
	}

	/**
	 * Drops the parsed feeds, so the parser can fill this object again.
	 */
	public void doClear() {
		feeds.clear();
	}

	/**
	 * One sub-feed. ID and Mid (the PARAM) are kept as the feed's text; the default ID is "1" for
	 * the feed of its type that opens by default. Strings start empty.
	 */
	public static class Feed {
		private String name = "";
		private String type = "";
		private String ID = "";
		private String mid = "";
		private String URL = "";
		private String icon = "";
		private String defaultID = "";
		private String createdOn = "";
		private List<Image> images = new ArrayList<Image>();
		private ArrayList<Media> medias = new ArrayList<Media>();
		private ArrayList<News> news = new ArrayList<News>();

		public Feed() {
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getID() {
			return ID;
		}

		public void setID(String ID) {
			this.ID = ID;
		}

		public String getMid() {
			return mid;
		}

		public void setMid(String mid) {
			this.mid = mid;
		}

		public String getURL() {
			return URL;
		}

		public void setURL(String URL) {
			this.URL = URL;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getDefaultID() {
			return defaultID;
		}

		public void setDefaultID(String defaultID) {
			this.defaultID = defaultID;
		}

		public String getCreatedOn() {
			return createdOn;
		}

		public void setCreatedOn(String createdOn) {
			this.createdOn = createdOn;
		}

		public void addImages(Image image) {
			images.add(image);
		}

		public List<Image> getImages() {
			return images;
		}

		public void addMedia(Media media) {
			medias.add(media);
		}

		public ArrayList<Media> getMedias() {
			return medias;
		}

		public void addNews(News item) {
			news.add(item);
		}

		public ArrayList<News> getNews() {
			return news;
		}

		/**
		 * One photo of a gallery: the low-res link is shown in the grid, the high-res one full
		 * screen.
		 */
		public static class Image {
			private String title = "";
			private String caption = "";
			private String highResURL = "";
			private String lowResURL = "";
			private String createdOn = "";

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getCaption() {
				return caption;
			}

			public void setCaption(String caption) {
				this.caption = caption;
			}

			public String getHighResURL() {
				return highResURL;
			}

			public void setHighResURL(String highResURL) {
				this.highResURL = highResURL;
			}

			public String getLowResURL() {
				return lowResURL;
			}

			public void setLowResURL(String lowResURL) {
				this.lowResURL = lowResURL;
			}

			public String getCreatedOn() {
				return createdOn;
			}

			public void setCreatedOn(String createdOn) {
				this.createdOn = createdOn;
			}
		}

		/**
		 * One podcast or media item (ITEM of a "Media" feed).
		 */
		public static class Media implements Parcelable {
			private String title = "";
			private String link = "";
			private String thumbUrl = "";
			private String createdOn = "";

			public Media() {
			}

			public Media(Parcel in) {
				title = in.readString();
				link = in.readString();
				thumbUrl = in.readString();
				createdOn = in.readString();
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getLink() {
				return link;
			}

			public void setLink(String link) {
				this.link = link;
			}

			public String getThumbUrl() {
				return thumbUrl;
			}

			public void setThumbUrl(String thumbUrl) {
				this.thumbUrl = thumbUrl;
			}

			public String getCreatedOn() {
				return createdOn;
			}

			public void setCreatedOn(String createdOn) {
				this.createdOn = createdOn;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				dest.writeString(title);
				dest.writeString(link);
				dest.writeString(thumbUrl);
				dest.writeString(createdOn);
			}

			@Override
			public int describeContents() {
				return 0;
			}

			public static final Creator<Media> CREATOR = new Creator<Media>() {
				@Override
				public Media createFromParcel(Parcel source) {
					return new Media(source);
				}

				@Override
				public Media[] newArray(int size) {
					return new Media[size];
				}
			};
		}

		/**
		 * One news item (NEWS of a "News" feed): the same fields and parcel as a Media item.
		 */
		public static class News extends Media {
			public News() {
			}

			public News(Parcel in) {
				super(in);
			}

			public static final Creator<News> CREATOR = new Creator<News>() {
				@Override
				public News createFromParcel(Parcel source) {
					return new News(source);
				}

				@Override
				public News[] newArray(int size) {
					return new News[size];
				}
			};
		}
	}
}
