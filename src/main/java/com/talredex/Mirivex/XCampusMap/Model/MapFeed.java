package com.talredex.Mirivex.XCampusMap.Model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The campus map feed (JSON, read with Gson):
 * {"buildings":{"campus":[{"name":..,"latitude":..,"longitude":..,"building":[{"name":..,
 * "description":..,"latitude":..,"longitude":..}]}]}}.
 * Buildings travels to CampusLocationList as the "buildings" extra.
 */
public class MapFeed implements Serializable {

	private Buildings buildings = new Buildings();

	public Buildings getBuildings() {
		return buildings;
	}

	public void setBuildings(Buildings buildings) {
		this.buildings = buildings;
	}

	public static class Buildings implements Serializable {

		private List<Campus> campus = new ArrayList<Campus>();

		public List<Campus> getCampus() {
			return campus;
		}

		public void setCampus(List<Campus> campus) {
			this.campus = campus;
		}
	}
}
