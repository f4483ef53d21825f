package com.talredex.Mirivex.UI.CurvedList;

import android.graphics.drawable.Drawable;

/**
 * One row of a curved list (CurvedListAdapter, BaseListAdapter) or a cell of the GridViewAdapter.
 * An image URL, when set, wins over the icon. The adapters cast the icon to BitmapDrawable.
 * Items are used as map keys by identity.
 */
public class CurvedListItem {

	private String title;
	private String subTitle;
	private Drawable icon;
	private String imageURL;
	// Rows are clickable unless told otherwise; the adapters' isEnabled(position) returns this.
	private boolean enabled = true;

	public CurvedListItem() {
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

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
