package com.talredex.Mirivex.Discussion.Model;

/**
 * One reply (post) of a discussion topic or group discussion.
 */
public class Posts {

	private String pubDate;
	private String description;
	private String topic;
	private String topicId;
	private String author;
	private String urlToAuthorImage;
	private String iservID;

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getUrlToAuthorImage() {
		return urlToAuthorImage;
	}

	public void setUrlToAuthorImage(String urlToAuthorImage) {
		this.urlToAuthorImage = urlToAuthorImage;
	}

	public String getIservID() {
		return iservID;
	}

	public void setIservID(String iservID) {
		this.iservID = iservID;
	}
}
