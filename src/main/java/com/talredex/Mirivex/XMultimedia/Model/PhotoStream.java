package com.talredex.Mirivex.XMultimedia.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * The photostream feed: its category feeds (Instagram, SmugMug, image galleries, Flickr ...) and
 * all images. Each image names its feed with FEED_ID; a feed's getImages() gives those images.
 */
public class PhotoStream {

	private List<Feed> feeds = new ArrayList<Feed>();
	private List<Image> images = new ArrayList<Image>();

	public PhotoStream() {
	}

	public void addFeed(Feed feed) {
		feeds.add(feed);
		for (Image image : images) {
			if (image.getFeedId().equals(feed.getID()))
				feed.images.add(image);
		}
	}

	public void addImage(Image image) {
		images.add(image);
		for (Feed feed : feeds) {
			if (image.getFeedId().equals(feed.getID()))
				feed.images.add(image);
		}
	}

	public List<Feed> getFeeds() {
		return feeds;
	}

	public List<Image> getImages() {
		return images;
	}

	public Feed getFeedById(String id) {
		for (Feed feed : feeds) {
			if (feed.getID().equals(id))
				return feed;
		}
		return null;
	}

	public Feed getFeedByName(String name) {
		for (Feed feed : feeds) {
			if (feed.getName().equalsIgnoreCase(name))
				return feed;
		}
		return null;
	}

	public Feed getFeedByType(String type) {
		for (Feed feed : feeds) {
			if (feed.getType().equalsIgnoreCase(type))
				return feed;
		}
		return null;
	}

	/**
	 * The first image gallery ("Images" or "Image") of the stream.
	 */
	public Feed getImageFeed() {
		Feed feed = getFeedByType("Images");
		return feed != null ? feed : getFeedByType("Image");
	}

	public Feed getFlickrFeed() {
		return getFeedByType("Flickr");
	}

	/**
	 * One category feed of the photostream. Strings start empty.
	 */
	public static class Feed {
		private String name = "";
		private String type = "";
		private String ID = "";
		private final List<Image> images = new ArrayList<Image>();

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

		public List<Image> getImages() {
			return images;
		}
	}

	/**
	 * One photo of the stream: a gallery image with its feed, links, counts and comments. Strings
	 * start empty.
	 */
	public static class Image extends MultimediaFeed.Feed.Image {
		private String guid = "";
		private String feedId = "";
		private String imageLink = "";
		private String mediaId = "";
		private int commentCount;
		private int likeCount;
		private List<Comment> comments = new ArrayList<Comment>();

		public String getGuid() {
			return guid;
		}

		public void setGuid(String guid) {
			this.guid = guid;
		}

		public String getFeedId() {
			return feedId;
		}

		public void setFeedId(String feedId) {
			this.feedId = feedId;
		}

		public String getImageLink() {
			return imageLink;
		}

		public void setImageLink(String imageLink) {
			this.imageLink = imageLink;
		}

		public String getMediaId() {
			return mediaId;
		}

		public void setMediaId(String mediaId) {
			this.mediaId = mediaId;
		}

		public int getCommentCount() {
			return commentCount;
		}

		public void setCommentCount(int commentCount) {
			this.commentCount = commentCount;
		}

		public int getLikeCount() {
			return likeCount;
		}

		public void setLikeCount(int likeCount) {
			this.likeCount = likeCount;
		}

		public void addToComments(Comment comment) {
			comments.add(comment);
		}

		public List<Comment> getComments() {
			return comments;
		}
	}

	/**
	 * One comment on a photo.
	 */
	public static class Comment {
		private String text = "";
		private String createdOn = "";
		private String username = "";
		private String profilePic = "";

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getCreatedOn() {
			return createdOn;
		}

		public void setCreatedOn(String createdOn) {
			this.createdOn = createdOn;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getProfilePic() {
			return profilePic;
		}

		public void setProfilePic(String profilePic) {
			this.profilePic = profilePic;
		}
	}
}
