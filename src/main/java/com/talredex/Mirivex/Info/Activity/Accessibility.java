/*
 * Shows the current accessibility choice in a text view that behaves like a spinner. Tapping it
 * opens a dialog with two choices, and picking one stores the boolean preference
 * "ignore_accessibility" and updates the label. A stored true, or no stored value at all, shows
 * "Accessibility Off"; only an explicit false shows "Use System Defaults".
 */
package com.talredex.Mirivex.Info.Activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.List;

public class Accessibility extends BaseFrameActivity {
	TextView spinnerAccessibility;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.activity_accessibility);
		setActivityTitle("Accessibility");
		spinnerAccessibility = (TextView) this.findViewById(R.id.spinner_accessibility);
		// The contains check makes the getBoolean default irrelevant here: a missing key falls to
		// the else branch, which shows the same label as a stored true.
		if (mPrefs.contains("ignore_accessibility")){
			if (mPrefs.getBoolean("ignore_accessibility", false)) {
				spinnerAccessibility.setText("Accessibility Off");
			} else {
				spinnerAccessibility.setText("Use System Defaults");
			}
		} else {
			spinnerAccessibility.setText("Accessibility Off");
		}

		spinnerAccessibility.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reuses the directory filter layout as a plain picker by hiding its header and
				// letting the list wrap its content instead of filling the dialog.
				View view = LayoutInflater.from(context).inflate(R.layout.directory_filter_layout, null);
				view.findViewById(R.id.filter_header_layout).setVisibility(View.GONE);
				view.findViewById(R.id.directory_filter_list).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				TextView selectedTab = (TextView) view.findViewById(R.id.tvGroups);
				selectedTab.setText("Select");
				final List<String> spinnerList = new ArrayList<>();
				spinnerList.add("Accessibility Off");
				spinnerList.add("Use System Defaults");
				ListView listGroupsView = (ListView) view.findViewById(R.id.listView_Groups);
				listGroupsView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, spinnerList));
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setView(view);
				final AlertDialog dialog = builder.create();
				dialog.show();

				listGroupsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
						// Position 0 is "Accessibility Off", so the flag is true only for that row
						// and false for "Use System Defaults". The label is read from the same
						// list, which keeps the text and the stored value in step. apply() writes
						// the preference in the background.
						mPrefs.edit().putBoolean("ignore_accessibility", position == 0).apply();
						spinnerAccessibility.setText(spinnerList.get(position));
						dialog.dismiss();
					}
				});
			}
		});
	}
}
