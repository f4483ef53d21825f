package com.talredex.Mirivex.CampusTour.Model;

import java.util.ArrayList;

/**
 * The campus tour feed, held once per process: the start image, the welcome text and the tours.
 * getTours() is null until a feed was parsed.
 */
public class TourFeed {

	private static TourFeed instance;

	private String startImage;
	private WelcomeDescription welcomeDescription;
	private ArrayList<Tour> tours;

	private TourFeed() {
	}

	public static synchronized TourFeed getInstance() {
		if (instance == null)
			instance = new TourFeed();
		return instance;
	}

	public String getStartImage() {
		return startImage;
	}

	public void setStartImage(String startImage) {
		this.startImage = startImage;
	}

	public WelcomeDescription getWelcomeDescription() {
		return welcomeDescription;
	}

	public void setWelcomeDescription(WelcomeDescription welcomeDescription) {
		this.welcomeDescription = welcomeDescription;
	}

	public ArrayList<Tour> getTours() {
		return tours;
	}

	public void setTours(ArrayList<Tour> tours) {
		this.tours = tours;
	}

	/**
	 * The WELCOME block of the feed.
	 */
	public static class WelcomeDescription {
		private String title;
		private String subTitle;
		private String text;
		private String imageLink;
		private String imageName;

		public WelcomeDescription() {
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getSubTitle() {
			return subTitle;
		}

		public void setSubTitle(String subTitle) {
			this.subTitle = subTitle;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getImageLink() {
			return imageLink;
		}

		public void setImageLink(String imageLink) {
			this.imageLink = imageLink;
		}

		public String getImageName() {
			return imageName;
		}

		public void setImageName(String imageName) {
			this.imageName = imageName;
		}
	}
}
