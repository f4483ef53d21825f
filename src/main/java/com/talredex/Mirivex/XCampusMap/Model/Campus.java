package com.talredex.Mirivex.XCampusMap.Model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One campus of the campus map: its name, the point the map centres on and its buildings.
 */
public class Campus implements Serializable {

	private String name = "";
	private String latitude = "";
	private String longitude = "";
	private List<Building> building = new ArrayList<Building>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public List<Building> getBuilding() {
		return building;
	}

	public void setBuilding(List<Building> building) {
		this.building = building;
	}

	/**
	 * A building or place marked on a campus.
	 */
	public static class Building implements Serializable {
		private String name = "";
		private String description = "";
		private String latitude = "";
		private String longitude = "";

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

		public String getLatitude() {
			return latitude;
		}

		public void setLatitude(String latitude) {
			this.latitude = latitude;
		}

		public String getLongitude() {
			return longitude;
		}

		public void setLongitude(String longitude) {
			this.longitude = longitude;
		}
	}
}
