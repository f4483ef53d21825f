package com.talredex.Mirivex.XAthletics.Nuo.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Activity.AbstractFramedSubModule;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.XAthletics.Activity.Athletics;
import com.talredex.Mirivex.XAthletics.Activity.SportsHeadlines;
import com.talredex.Mirivex.XAthletics.AthleticsTopNavActivitiyPicker;
import com.talredex.Mirivex.XAthletics.Model.Campus;

import java.util.ArrayList;

/**
 * Landing screen of the enhanced athletics module (useEnhanceAthletics): the athletics submodules
 * of the submodule config feed. "social" items sit in a row of their own, the others in the list.
 * The sports list (code athletics_sports) opens Athletics with the sport tabs of the "topnav"
 * group, athletics_directions opens AthleticsDirections and athletics_headlines SportsHeadlines;
 * other items open as their feed type says. With several campuses, "Campuses" lets the user pick
 * one; it is kept in u360prefs athleticsCampusID, which the sport screens read.
 */
public class AthleticsLanding extends AbstractFramedSubModule {

	private static final String SPORTS = "athletics_sports";
	private static final String DIRECTIONS = "athletics_directions";
	private static final String HEADLINES = "athletics_headlines";

	private LinearLayout listLayout;
	private LinearLayout socialLayout;
	private ArrayList<SubModuleData.SubModule> topNavModules = new ArrayList<SubModuleData.SubModule>();
	private ArrayList<Campus> campuses;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.xathletics_landing_main);
		listLayout = (LinearLayout) findViewById(R.id.xathletics_landing_listlayout);
		socialLayout = (LinearLayout) findViewById(R.id.xathletics_landing_sociallayout);
	}

	@Override
	protected String getDefaultTitle() {
		return getResources().getString(R.string.athleticsheading);
	}

	@Override
	protected String getDefaultParam() {
		return "2";
	}

	@Override
	protected void setList(SubModuleData subModuleData) {
		topNavModules.clear();
		listLayout.removeAllViews();
		socialLayout.removeAllViews();

		for (final SubModuleData.SubModule subModule : subModuleData.getSubModules()) {
			if ("topnav".equalsIgnoreCase(subModule.getGroup())) {
				topNavModules.add(subModule);
				continue;
			}
			boolean social = "social".equalsIgnoreCase(subModule.getGroup());
			ViewGroup parent = social ? socialLayout : listLayout;
			View row = getLayoutInflater().inflate(R.layout.links_links_row, parent, false);
			((TextView) row.findViewById(R.id.links_row_title)).setText(subModule.getTitle());
			if (social)
				row.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openSubModule(subModule);
				}
			});
			parent.addView(row);
		}
		socialLayout.setVisibility(socialLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);

		if (subModuleData.hasCampuses()) {
			campuses = subModuleData.getCampusList();
			forwardTextView.setText("Campuses");
			forwardTextView.setVisibility(View.VISIBLE);
		}
	}

	private String getCampusId() {
		return getSharedPreferences("u360prefs", MODE_PRIVATE).getString("athleticsCampusID", "none");
	}

	private void openSubModule(SubModuleData.SubModule subModule) {
		String code = subModule.getCodeIdentifier() == null ? "" : subModule.getCodeIdentifier();
		Intent intent;
		if (code.equals(SPORTS)) {
			intent = new Intent(this, Athletics.class);
			intent.putExtra("athleticslanding", true);
			intent.putExtra("athleticsCampusID", getCampusId());
			if (!topNavModules.isEmpty())
				intent.putParcelableArrayListExtra("topNavModules", topNavModules);
			intent.putExtra("ModuleID", moduleID);
			intent.putExtra("SubModuleID", subModule.getSubModuleID());
			intent.putExtra("Title", subModule.getTitle());
		} else if (code.equals(DIRECTIONS)) {
			intent = new Intent(this, AthleticsDirections.class);
			intent.putExtra("feedUrl", subModule.getFeedURL());
			intent.putExtra("ModuleID", moduleID);
			intent.putExtra("Title", subModule.getTitle());
			intent.putExtra("Param", subModule.getParam());
		} else if (code.equals(HEADLINES)) {
			intent = new Intent(this, SportsHeadlines.class);
			intent.putExtra("GameName", subModule.getTitle());
			intent.putExtra("athleticsCampusID", getCampusId());
		} else if (code.equals(AthleticsTopNavActivitiyPicker.NEWS) || code.equals(AthleticsTopNavActivitiyPicker.SCHEDULE)
				|| code.equals(AthleticsTopNavActivitiyPicker.ROSTER) || code.equals(AthleticsTopNavActivitiyPicker.PHOTOS)) {
			// A sport tab outside a sport needs a sport, so it leads to the sports list.
			intent = new Intent(this, Athletics.class);
			intent.putExtra("athleticslanding", true);
			intent.putExtra("athleticsCampusID", getCampusId());
			intent.putExtra("ModuleID", moduleID);
			intent.putExtra("Title", subModule.getTitle());
		} else if (isPdf(subModule.getFeedURL(), false)) {
			Utils.downloadPdf(context, subModule.getFeedURL());
			return;
		} else {
			intent = parseItemClick(subModule);
			if (intent == null)
				return;
			intent.putExtra("ModuleID", moduleID);
			intent.putExtra("SubModuleID", subModule.getSubModuleID());
			intent.putExtra("useBrowser", subModule.isExternal());
		}
		ApplicationController.sendTrackerEvent("Selected " + subModule.getTitle(), getActivityTitle().toString(),
				subModule.getTitle(), 0);
		startActivity(intent);
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		if (campuses == null || campuses.isEmpty())
			return;
		String[] names = new String[campuses.size()];
		for (int i = 0; i < campuses.size(); i++)
			names[i] = campuses.get(i).getCampusName();
		new AlertDialog.Builder(this).setTitle("Campuses").setItems(names, (dialog, which) -> {
			SharedPreferences.Editor editor = getSharedPreferences("u360prefs", MODE_PRIVATE).edit();
			editor.putString("athleticsCampusID", campuses.get(which).getCampusID());
			editor.commit();
			// The submodules can differ per campus, so the screen opens again for the chosen one.
			Intent intent = getIntent();
			intent.putExtra("athleticsCampusID", campuses.get(which).getCampusID());
			finish();
			startActivity(intent);
		}).show();
	}
}
