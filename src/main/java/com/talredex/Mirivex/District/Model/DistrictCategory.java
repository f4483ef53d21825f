package com.talredex.Mirivex.District.Model;

/**
 * An interest category of the district category feed (CATEGORYID, TITLE). active is 1 when the
 * user picked the category, 0 otherwise.
 */
public class DistrictCategory {

	private int catId;
	private String catName = "";
	private int active;

	public DistrictCategory() {
	}

	public int getCatId() {
		return catId;
	}

	public void setCatId(int catId) {
		this.catId = catId;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	/**
	 * @return 1 when the category is picked, 0 otherwise
	 */
	public int isActive() {
		return active;
	}

	public void setActive(int active) {
		this.active = active;
	}
}
