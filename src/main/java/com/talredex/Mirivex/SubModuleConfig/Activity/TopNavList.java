/*
 * Fills the top-navigation container with a ListView built in code and links its keyboard focus to
 * the last tab. An item click saves the list's scroll state before calling the abstract
 * onListItemClick, and setListPositon restores that state later. getActiveSubModule picks the
 * entry whose code identifier matches getCurrentCodeSegmentIdentifier.
 */
package com.talredex.Mirivex.SubModuleConfig.Activity;

import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.Utils.Utils;

public abstract class TopNavList extends TopNavActivity
{	
	protected ListView listView;
	
	protected Parcelable listState;
	
	@Override
	protected void addViewToContainer(RelativeLayout container)
	{
		// Created in code and given a fixed id so focus links on the tabs and bottom bar can point
		// at it.
		listView = new ListView(this);
		listView.setId(R.id.topnavList);
		listView.setScrollingCacheEnabled(false);
		listView.setCacheColorHint(getResources().getColor(R.color.transparent));
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setFooterDividersEnabled(false);
		

		
		Utils.enableFocusToList(this, listView);
		listView.setSelector(R.drawable.list_view_normal_selector);
		
		listView.setNextFocusRightId(R.id.topnavList);	
		setFocusFlowToBB(listView, R.id.topnavList);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				listState = listView.onSaveInstanceState();
				onListItemClick(listView, view, position, id);
			}
			
		});
		
		// When tabs exist, up from the list reaches the last tab and right from that tab reaches
		// the list; this relies on the tab ids set in onCreate before this method runs.
		if(topNavLayout.getChildCount() != 0) {
			listView.setNextFocusUpId(topNavLayout.getChildAt(topNavLayout.getChildCount()-1).getId());
			topNavLayout.getChildAt(topNavLayout.getChildCount()-1).setNextFocusRightId(R.id.topnavList);
		}
		
		listView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		container.addView(listView);
	}

	@Override
	protected SubModuleData.SubModule getActiveSubModule()
	{
		// Expects subModuleItems to be non-null; returns the first matching entry, or null when
		// none matches.
		for(SubModuleData.SubModule entry: subModuleItems)
		{
			if(entry.getCodeIdentifier().equals(getCurrentCodeSegmentIdentifier()))
				return entry;
		}
		return null;
	}
	
	/**
	 * Does nothing until a click has saved a state or before the list exists.
	 */
	protected void setListPositon()
	{
		if(listView != null) {
			if(listState != null)
				listView.onRestoreInstanceState(listState);
		}
	}
	
	protected abstract void onListItemClick(ListView l, View v, int position, long id);
}
