package com.talredex.Mirivex.UI.QuickAction;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One entry of a QuickActionBar: a title, an icon and the listener run when the entry is tapped.
 */
public class ActionItem {

	private String title;
	private Drawable icon;
	private View.OnClickListener listener;
	// Separator rows show only their title and take no clicks.
	private boolean isSeperator = false;

	public ActionItem() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public View.OnClickListener getListener() {
		return listener;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public boolean isSeperator() {
		return isSeperator;
	}
}
