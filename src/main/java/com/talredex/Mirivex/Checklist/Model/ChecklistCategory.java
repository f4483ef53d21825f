package com.talredex.Mirivex.Checklist.Model;

/**
 * A checklist category of the checklist categories feed (JSON; the field names are the keys):
 * {"MODULEID":6,"NAME":"Freshmen","CATEGORYID":"12","ISERVGUID":"cat-12","COUNTITEM":5}.
 */
public class ChecklistCategory {

	private int MODULEID;
	private String NAME;
	private String CATEGORYID;
	private String ISERVGUID;
	private int COUNTITEM;

	public int getMODULEID() {
		return MODULEID;
	}

	public String getNAME() {
		return NAME;
	}

	/**
	 * @return the category id as text (the checklist screen reads it as a String extra)
	 */
	public String getCATEGORYID() {
		return CATEGORYID;
	}

	public String getISERVGUID() {
		return ISERVGUID;
	}

	/**
	 * @return the number of checklists of the category
	 */
	public int getCOUNTITEM() {
		return COUNTITEM;
	}
}
