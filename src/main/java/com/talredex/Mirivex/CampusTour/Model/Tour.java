package com.talredex.Mirivex.CampusTour.Model;

import java.util.ArrayList;

/**
 * One tour: its places in walking order and the way points of the path between them.
 */
public class Tour {

	private String title;
	private String subtitle;
	private double centreLatitude;
	private double centreLongitude;
	private String guid;
	private int zoomLevel;
	private String mapType;
	private String imageName;
	private ArrayList<Place> placeList = new ArrayList<Place>();
	private ArrayList<WayPoint> waypoints = new ArrayList<WayPoint>();

	public Tour() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public double getCentreLatitude() {
		return centreLatitude;
	}

	public void setCentreLatitude(double centreLatitude) {
		this.centreLatitude = centreLatitude;
	}

	public double getCentreLongitude() {
		return centreLongitude;
	}

	public void setCentreLongitude(double centreLongitude) {
		this.centreLongitude = centreLongitude;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public void setZoomLevel(int zoomLevel) {
		this.zoomLevel = zoomLevel;
	}

	public String getMapType() {
		return mapType;
	}

	public void setMapType(String mapType) {
		this.mapType = mapType;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public ArrayList<Place> getPlaceList() {
		return placeList;
	}

	public void setPlaceList(ArrayList<Place> placeList) {
		this.placeList = placeList;
	}

	public ArrayList<WayPoint> getWaypoints() {
		return waypoints;
	}

	public void setWaypoints(ArrayList<WayPoint> waypoints) {
		this.waypoints = waypoints;
	}

	/**
	 * A point of the drawn path; the parser fills the fields directly.
	 */
	public static class WayPoint {
		public double latitude;
		public double longitude;
	}
}
