/*
 * Builds a screen with a horizontal strip of top-navigation tabs above a content container.
 * onCreate reads the "topNavModules" list from the intent and inflates one tab per enabled
 * sub-module, but only when more than one is enabled; otherwise it hides the strip. It then passes
 * the container to addViewToContainer. Each tab and its title carry their SubModule as a tag, so
 * one shared listener routes clicks on either to onTopNavClicked. Subclasses supply styling, the
 * active-entry lookup, feed retrieval and list setup, while the no-data dialog's Retry calls
 * retreiveFeed and onDestroy cancels any downloadTask.
 */
package com.talredex.Mirivex.SubModuleConfig.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;

/**
 * This Activity has the basic layout for adding a top navigation. Subclasses
 * supply the content shown below it through {@link #addViewToContainer(RelativeLayout)}.
 */
public abstract class TopNavActivity extends BaseFrameActivity 
	implements OnFeedRetreivedListener
{

	/**
	 * Assigned by subclasses; cancelled in onDestroy if still set.
	 */
	protected DownloadOrRetrieveTask downloadTask;
	protected ArrayList<SubModuleData.SubModule> subModuleItems;
	/**
	 * Dialog ids handled by onCreateDialog.
	 */
	protected static final int DIALOG_NO_DATA = 0;
	protected static final int DIALOG_NO_NET = 1;
	protected LinearLayout topNavLayout;
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentPane(R.layout.submoduleconfig_topnav_main);

		// Null when the intent has no such extra; the tab loop and getActiveSubModuleCount both
		// check for that.
		subModuleItems = getIntent().getParcelableArrayListExtra("topNavModules");

		HorizontalScrollView scroller = (HorizontalScrollView) findViewById(R.id.submoduletopnav_main_topNav);
		topNavLayout = (LinearLayout) findViewById(R.id.submoduletopnav_main_topNavLayout);
		
		int moduleCount = getActiveSubModuleCount();
		// Tabs appear only for two or more enabled entries; with one or none the scroller is
		// hidden.
		if (subModuleItems != null && moduleCount > 1) {
			int count = 0;
			for (final SubModuleData.SubModule entry : subModuleItems) {
				if(entry.isEnabled())
				{
					View topNav = getLayoutInflater().inflate(R.layout.submoduleconfig_topnav_row, null);
					
					// count is the tab's index among enabled entries and moduleCount their total,
					// e.g. the third of four enabled tabs gets count 2 and moduleCount 4.
					if(entry.equals(getActiveSubModule()))
						styleActiveColumn(topNav, count, moduleCount);
					else
						styleInActiveColumn(topNav, count, moduleCount);
							
					final TextView title = (TextView) topNav.findViewById(R.id.submoduletopnav_row_title);
					
					Utils.enableFocus(context, topNav);
					topNav.setOnFocusChangeListener(new View.OnFocusChangeListener()
					{

						@Override
						public void onFocusChange(View v, boolean hasFocus)
						{
							// Focus turns the title red and losing it turns it white again, for
							// key-driven navigation.
							if(hasFocus)
								title.setTextColor(context.getResources().getColor(R.color.solid_red));
							else
								title.setTextColor(context.getResources().getColor(R.color.white));
						}
						
					});
					
					title.setText(entry.getTitle());
					title.setClickable(true);
					topNavLayout.addView(topNav);
					
					// Both the row and its title are tagged so viewClickListener reads the same
					// SubModule whichever view receives the click.
					topNav.setTag(entry);
					title.setTag(entry);
					
					// While the layout starts empty, count equals the index of the child just
					// added, so tabs get ids 0, 1, 2 and so on; TopNavList uses the last tab's id
					// for focus links.
					topNavLayout.getChildAt(count).setId(count);
					title.setOnClickListener(viewClickListener);
					topNav.setOnClickListener(viewClickListener);
					
					count++;
				}
			}
		} else {
			scroller.setVisibility(View.GONE);
		}
		
		Utils.enableFocusToLayoutItems(topNavLayout);

		// Container that holds the content shown below the top navigation
		RelativeLayout	container	= (RelativeLayout) findViewById(R.id.submoduletopnav_main_container);
		this.container				= container;
		
		// Called after the tabs are built, so subclasses can link focus to the last tab.
		addViewToContainer(container);
	}
	
	/**
	 * Adds the content view shown below the top navigation to the given container.
	 */
	protected abstract void addViewToContainer(RelativeLayout container);
	
	/**
	 * Counts entries whose isEnabled is true; returns 0 when the list is null.
	 */
	private int getActiveSubModuleCount()
	{
		int count = 0;
		
		if(subModuleItems != null)
		{
			for(SubModuleData.SubModule entry: subModuleItems)
			{
				if(entry.isEnabled())
					count++;
			}
		}
		
		return count;
	}
	
	private View.OnClickListener viewClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Only tab rows and titles tagged in onCreate get this listener, so the tag is always
			// a SubModule.
			onTopNavClicked(v, (SubModuleData.SubModule) v.getTag());
		}
	};
	
	private RelativeLayout container;

	protected abstract void onTopNavClicked(View v, SubModuleData.SubModule entry);
	
	protected abstract void styleActiveColumn(View topNav, int count, int moduleCount);
	
	protected abstract void styleInActiveColumn(View topNav, int count, int moduleCount);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels an unfinished download, with interruption allowed, when the activity is
		// destroyed.
		if (downloadTask != null)
			downloadTask.cancel(true);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// Any other id falls through and returns null.
		switch (id) {
		case DIALOG_NO_DATA: {
			builder.setMessage(getResources().getString(R.string.noDataMessage))
					.setPositiveButton("Retry",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Retry fetches the feed again; Cancel closes the activity.
									retreiveFeed();
								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									finish();
								}
							});

			return builder.create();
		}

		case DIALOG_NO_NET: {
			
			builder.setMessage(getResources().getString(R.string.noNetworkErrorMessage))
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// The no-network dialog only offers closing the activity.
									finish();
								}
							});

			return builder.create();
	
		}
		}
		
		
		return null;
	}

	protected abstract String getCurrentCodeSegmentIdentifier();

	protected abstract SubModuleData.SubModule getActiveSubModule();

	protected abstract void retreiveFeed();

	protected abstract void setList();
	
}
