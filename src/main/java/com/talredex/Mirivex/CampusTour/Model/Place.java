package com.talredex.Mirivex.CampusTour.Model;

/**
 * A stop of a tour: name, description, position, media links, phone and address.
 */
public class Place {

	private String name = "";
	private String description = "";
	private double latitude;
	private double longitude;
	private String guid = "";
	private String videoLink = "";
	private String audioLink = "";
	private String imageLink = "";
	private String phone = "";
	private Address address;

	public Place() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * @return the latitude in micro degrees
	 */
	public int getLatitude1E6() {
		return (int) (latitude * 1E6);
	}

	/**
	 * @return the longitude in micro degrees
	 */
	public int getLongitude1E6() {
		return (int) (longitude * 1E6);
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getVideoLink() {
		return videoLink;
	}

	public void setVideoLink(String videoLink) {
		this.videoLink = videoLink;
	}

	public String getAudioLink() {
		return audioLink;
	}

	public void setAudioLink(String audioLink) {
		this.audioLink = audioLink;
	}

	public String getImageLink() {
		return imageLink;
	}

	public void setImageLink(String imageLink) {
		this.imageLink = imageLink;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * @return the address, or null when the feed gives none
	 */
	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	/**
	 * The ADDRESS block of a place.
	 */
	public static class Address {
		private String address1 = "";
		private String address2 = "";
		private String city = "";
		private String state = "";
		private String zipcode = "";

		public String getAddress1() {
			return address1;
		}

		public void setAddress1(String address1) {
			this.address1 = address1;
		}

		public String getAddress2() {
			return address2;
		}

		public void setAddress2(String address2) {
			this.address2 = address2;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public String getZipcode() {
			return zipcode;
		}

		public void setZipcode(String zipcode) {
			this.zipcode = zipcode;
		}

		/**
		 * The address on up to two lines: street lines, then "city, state zip".
		 */
		@Override
		public String toString() {
			StringBuilder text = new StringBuilder(address1);
			if (address2.length() > 0)
				text.append(text.length() > 0 ? ", " : "").append(address2);
			String cityLine = (city + (state.length() > 0 ? ", " + state : "") + " " + zipcode).trim();
			if (cityLine.startsWith(","))
				cityLine = cityLine.substring(1).trim();
			if (cityLine.length() > 0)
				text.append(text.length() > 0 ? "\n" : "").append(cityLine);
			return text.toString();
		}
	}
}
