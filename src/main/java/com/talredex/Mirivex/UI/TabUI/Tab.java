package com.talredex.Mirivex.UI.TabUI;

import com.talredex.Mirivex.Common.Activity.BaseTabContentView;

/**
 * One tab of a BaseTabActivity: its title, whether it is selected, the content shown when it is
 * selected and the measured width of its title.
 */
public class Tab {

	private final String title;
	private boolean selected;
	private BaseTabContentView tabContainer;
	private int tabTextWidth;

	/**
	 * The position is where the tab was asked to go; its place in the activity's tab list is what
	 * counts afterwards.
	 */
	public Tab(String title, int position, boolean selected) {
		this.title = title;
		this.selected = selected;
	}

	public String getTitle() {
		return title;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public BaseTabContentView getTabContainer() {
		return tabContainer;
	}

	public void setTabContainer(BaseTabContentView tabContainer) {
		this.tabContainer = tabContainer;
	}

	public int getTabTextWidth() {
		return tabTextWidth;
	}

	public void setTabTextWidth(int tabTextWidth) {
		this.tabTextWidth = tabTextWidth;
	}
}
