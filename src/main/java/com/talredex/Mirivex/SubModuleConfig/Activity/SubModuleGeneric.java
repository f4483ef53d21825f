/*
 * Shows a framed list of sub-modules and opens the one the user picks. setList receives the
 * SubModuleData, keeps it for the click listener and binds its entries through a private
 * ArrayAdapter that shows only each title. A click first saves the list's scroll state into
 * listState, which setList restores the next time it binds the list. It then either downloads the
 * feed URL as a PDF or turns the entry into an Intent through parseItemClick, showing an error
 * dialog if that throws. The checklist module and the showSingleCourses resource can both skip the
 * list and open a lone entry directly.
 */
package com.talredex.Mirivex.SubModuleConfig.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;

public class SubModuleGeneric extends AbstractFramedSubModule {
	
	/**
	 * Its item listener is listClickListener, set once in onCreate.
	 */
	private ListView listView;
	private Activity context;

	private SubModuleData subModuleData;
	
	/**
	 * Set only by an item click; null until the first click, so nothing is restored before then.
	 */
	protected Parcelable listState;

	/**
	 * Read from a boolean resource in onCreate; when true, a list with exactly one row is hidden
	 * and that row is clicked automatically.
	 */
	private boolean showSingleItem = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentPane(R.layout.submoduleconfig_submodulegeneric_main);
		
		listView = (ListView) findViewById(R.id.submodulegeneric_main_list);
		listView.setOnItemClickListener(listClickListener);
		
		Utils.enableFocusToList(this, listView);
		listView.setNextFocusRightId(R.id.submodulegeneric_main_list);
		setFocusFlowToBB(listView, R.id.submodulegeneric_main_list);
		setActivityTitle(title);
		
		showSingleItem = getResources().getBoolean(R.bool.showSingleCourses);
		
		// Sets the current thread's StrictMode policy to permit every operation, so disk or
		// network work on it is not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
	}

	@Override
	protected void setList(SubModuleData subModuleData) {
		// Kept so the click listener can map a row position back to its SubModule.
		this.subModuleData = subModuleData;
		SubModuleListAdapter adapter = new SubModuleListAdapter(getApplicationContext(), 
				R.layout.submoduleconfig_submodulegeneric_row, subModuleData.getSubModules());
		
		// For the checklist module, a list with one entry opens that entry straight away. If building or
		// starting its intent throws, an error dialog for that entry is shown instead.
		if(moduleID == ActivityPicker.CHECKLIST){
			// More than one entry shows the list; with zero entries no adapter is set, so the
			// single-row check below is skipped too.
			if(subModuleData.getSubModules().size() > 1){
				listView.setAdapter(adapter);
				listView.setVisibility(View.VISIBLE);
			} else if(!subModuleData.getSubModules().isEmpty()) {
				try {
					Intent intent = parseItemClick(subModuleData.getSubModules().get(0));
					startActivity(intent);
				} catch (Exception e) {
					Dialog errorDialog = createErrorDialog(subModuleData.getSubModules().get(0));
					if(errorDialog != null) {
						errorDialog.show();
					}
				}
			}
		} else {
			listView.setAdapter(adapter);
			listView.setVisibility(View.VISIBLE);
		}

		// Restores the scroll position saved by the last click whenever the list is bound again.
		if(listState != null)
			listView.onRestoreInstanceState(listState);
		
		// In the checklist case with one entry no adapter was set, so this branch cannot open that
		// entry a second time. Example: with showSingleCourses true and one row, the row is built
		// at position 0 and clicked as if tapped.
		if(showSingleItem && listView.getAdapter() != null && listView.getCount() == 1)
		{
			listView.setVisibility(View.GONE);
			// getView is called directly only to get a View and id to pass to performItemClick.
			View v = listView.getAdapter().getView(0, null, null);
			// finish only marks the activity to close; the click below still runs and starts the
			// next screen.
			finish();
			listView.performItemClick(v, 0, v.getId());
		}
	}

	protected AdapterView.OnItemClickListener listClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			
			// Saved before leaving so setList can put the list back at the same scroll position.
			listState = listView.onSaveInstanceState();

			SubModuleData.SubModule subModule = subModuleData.getSubModules().get(position);
			// Feed URLs that isPdf reports as PDFs go to Utils.downloadPdf; all others are turned
			// into an Intent.
			if(!isPdf(subModule.getFeedURL(), false))
			{
				
				try {
					Intent intent = parseItemClick(subModule);
					startActivity(intent);
				} catch (Exception e) {
					// Any exception from parsing or starting is caught here; createErrorDialog may
					// return null, in which case nothing is shown.
					Dialog errorDialog = createErrorDialog(subModule);
					if(errorDialog != null) {
						errorDialog.show();
					}
				}
			} else {
				Utils.downloadPdf(context, subModule.getFeedURL());
			}
		}
	};

	private class SubModuleListAdapter extends ArrayAdapter<SubModuleData.SubModule> {

		private final int resourceID;

		public SubModuleListAdapter(Context context, int textViewResourceId, ArrayList<SubModuleData.SubModule> items) {
			super(context, textViewResourceId, items);
			resourceID = textViewResourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			// Inflates only when no recycled view is passed in; a recycled row keeps its old
			// padding, so both branches below reset it.
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(resourceID, null);
			}

			// Unless the bottom bar is the wheel layout, the last row gets 40 density-scaled
			// pixels of bottom padding, e.g. 80 px at density 2.0, and every other row gets none.
			if (bottomBarType != R.layout.ui_bottombar_wheel) {
				if (position == getCount() - 1) {
					v.setPadding(0, 0, 0, (int) (40f * ApplicationController.density));
				} else {
					v.setPadding(0, 0, 0, 0);
				}
			}

			SubModuleData.SubModule curModule = getItem(position);
			TextView title = (TextView) v.findViewById(R.id.submodulegeneric_row_Entry);
			title.setText(curModule.getTitle());

			return v;
		}
	}

	/**
	 * Defaults supplied to the superclass when no other param or title is given.
	 */
	@Override
	protected String getDefaultParam() {
		return "20";
	}

	@Override
	protected String getDefaultTitle() {
		return "Alumni";
	}

}
