/*
 * Shows one roster participant, passed in the "participant" extra. The screen fills the player
 * image, name and description, then adds one key/value row to the points table for each point.
 * When accessibility is on, the name, description and table are made focusable, and focus flow is
 * set from the table.
 */
package com.talredex.Mirivex.XAthletics.Nuo.Activity;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.XAthletics.Model.Roster;

import java.util.List;

public class SportsRosterDetails extends BaseFrameActivity {
	
	private String strGameName;
	
	/**
	 * Target size for the player picture is 100 by 140 dp, converted to pixels; at density 3.0
	 * that is 300 by 420 px.
	 */
	private Utils.ImageConfig playerImageSize = new Utils.ImageConfig() {
		
		@Override
		public boolean isFixAspect() {
			return false;
		}
		
		@Override
		public int getWidth() {
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
		}
		
		@Override
		public int getHeight() {
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, getResources().getDisplayMetrics());
		}
	};
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The pane must be set before the findViewById calls below can find these views.
		setContentPane(R.layout.xathletics_nuo_sportsrosterdetails_main);
		strGameName = getIntent().getStringExtra("GameName");
		setActivityTitle(strGameName);
		// Written by SportsRoster.onListItemClick as a Parcelable.
		Roster.Participant participant = (Roster.Participant) getIntent().getParcelableExtra("participant");
		ImageView picIcon = (ImageView) findViewById(R.id.xathletics_rosterdetailsmain_imgPlayerPic);
		picIcon.setTag(participant.getImageURL());
		Utils.displayImage(participant.getImageURL(), SportsRosterDetails.this,  picIcon, playerImageSize);
		
		TextView playerName = (TextView) findViewById(R.id.xathletics_rosterdetailsmain_tvPlayerName);
		playerName.setText(participant.getName());
		
		TextView playerDescription = (TextView) findViewById(R.id.xathletics_rosterdetailsmain_tvPlayerDetails);
		playerDescription.setText(participant.getDescription());
		
		LinearLayout pointsTable = (LinearLayout) findViewById(R.id.xathletics_rosterdetailsmain_pointsTable);
		// One row is added per point, in list order; an empty points list leaves the table with no
		// rows.
		for(int i = 0; i < participant.getPoints().size(); i++)
		{
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// This margin is in raw pixels, not dp.
			lp.bottomMargin = 10;		
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// It is inflated without a parent, so the layout params are given in addView instead.
			View row = inflater.inflate(R.layout.xathletics_nuo_sportsrosterdetails_row, null);
			TextView name = (TextView) row.findViewById(R.id.xathletics_rosterdetailsrow_field_type);
			name.setText((participant.getPoints().get(i)).getKey());
			TextView value = (TextView) row.findViewById(R.id.xathletics_rosterdetailsrow_field_value);
			value.setText((participant.getPoints().get(i)).getValue());
			pointsTable.addView(row, lp);
		}
		
		// The extra focus setup runs only when accessibility is on.
		if (ApplicationController.isAccessibilityEnabled()) {
			Utils.enableFocus(context, playerName);
			Utils.enableFocus(context, playerDescription);
			Utils.enableFocus(context, pointsTable);
			setFocusFlowToBB(pointsTable, R.id.xathletics_rosterdetailsmain_pointsTable);
		}
	}

	/**
	 * Binds each Roster.Point to a key/value row, using the same row views as the points table.
	 */
	private class CustomAdapter extends ArrayAdapter<Roster.Point>{
		
		
		private int resourceID;
		
		public CustomAdapter(Context context, int textViewResourceId, List<Roster.Point> objects) {
			super(context, textViewResourceId, objects);
			resourceID = textViewResourceId;
		}

		@Override
		public boolean isEnabled(int position) {
			// Returning false makes every row unselectable.
			return false;
		}
		
		
		@Override
		public View getView(int position, View view, ViewGroup parent)
		{
			View row = view;
			if(row == null){
				LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(resourceID, null);
			}
			
			TextView name = (TextView) row.findViewById(R.id.xathletics_rosterdetailsrow_field_type);
			name.setText(getItem(position).getKey());
			TextView value = (TextView) row.findViewById(R.id.xathletics_rosterdetailsrow_field_value);
			value.setText(getItem(position).getValue());
			return context.getCustomRow(context, row);
		}
	}
}
