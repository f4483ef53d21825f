package com.talredex.Mirivex.Twitter.Model;

/**
 * One status of a tweet feed. The status id is used in the status link
 * https://twitter.com/&lt;screen name&gt;/status/&lt;id&gt;. A retweeted status fills the Retweet
 * part, which always exists.
 */
public class Tweet {

	private String createdAt = "";
	private String diffTime = "";
	private String statusId = "";
	private String text = "";
	private String profileURL;
	private String userName = "";
	private String screenName = "";
	private String retweetName;
	private Retweet retweet = new Retweet();

	public Tweet() {
	}

	/**
	 * The original author and text of a retweeted status.
	 */
	public static class Retweet {
		private String text;
		private String profile_image_url;
		private String name;

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getProfile_image_url() {
			return profile_image_url;
		}

		public void setProfile_image_url(String profile_image_url) {
			this.profile_image_url = profile_image_url;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getDiffTime() {
		return diffTime;
	}

	public void setDiffTime(String diffTime) {
		this.diffTime = diffTime;
	}

	public String getStatusId() {
		return statusId;
	}

	public void setStatusId(String statusId) {
		this.statusId = statusId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getProfileURL() {
		return profileURL;
	}

	public void setProfileURL(String profileURL) {
		this.profileURL = profileURL;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getScreenName() {
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public String getRetweetName() {
		return retweetName;
	}

	public void setRetweetName(String retweetName) {
		this.retweetName = retweetName;
	}

	public Retweet getRetweet() {
		return retweet;
	}
}
