package com.talredex.Mirivex.Library.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Activity.AbstractFramedSubModule;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;

/**
 * Landing screen of the library module: a catalogue search box that opens LibrarySearchResults,
 * and below it the library's submodules from the submodule config feed (hours open LibraryHours,
 * contact LibraryContact, the others open as their feed type says).
 */
public class LibraryLanding extends AbstractFramedSubModule {

	private EditText searchText;
	private LinearLayout container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.library_landing_main);

		container = (LinearLayout) findViewById(R.id.library_landing_top_layout_container);
		searchText = (EditText) findViewById(R.id.library_landing_searchtext);
		searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
		findViewById(R.id.library_landing_searchicon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		findViewById(R.id.library_landing_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchText.setText("");
			}
		});
	}

	private void search() {
		String query = searchText.getText().toString().trim();
		if (query.length() == 0)
			return;
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);

		Intent i = new Intent(this, LibrarySearchResults.class);
		i.putExtra("query", query);
		i.putExtra("isLookupEnabled", getResources().getBoolean(R.bool.libraryLookupEnabled));
		startActivity(i);
	}

	@Override
	protected String getDefaultTitle() {
		return getResources().getString(R.string.libraryheading);
	}

	@Override
	protected String getDefaultParam() {
		return "23";
	}

	@Override
	protected void setList(SubModuleData subModuleData) {
		LayoutInflater inflater = getLayoutInflater();
		container.removeAllViews();
		for (final SubModuleData.SubModule subModule : subModuleData.getSubModules()) {
			View row = inflater.inflate(R.layout.links_links_row, container, false);
			((TextView) row.findViewById(R.id.links_row_title)).setText(subModule.getTitle());
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openSubModule(subModule);
				}
			});
			container.addView(row);
		}
	}

	private void openSubModule(SubModuleData.SubModule subModule) {
		ApplicationController.sendTrackerEvent("Selected " + subModule.getTitle(), getActivityTitle().toString(),
				subModule.getTitle(), 0);
		Intent intent;
		String code = subModule.getCodeIdentifier();
		if (code != null && (code.equalsIgnoreCase("library_hours") || code.equalsIgnoreCase("library_contact"))) {
			ApplicationController app = (ApplicationController) getApplication();
			boolean hours = code.equalsIgnoreCase("library_hours");
			intent = new Intent(this, hours ? app.getCustomClasses("library_hours", LibraryHours.class)
					: app.getCustomClasses("library_contact", LibraryContact.class));
			intent.putExtra("Title", subModule.getTitle());
			intent.putExtra("param", subModule.getParam());
			intent.putExtra("Url", subModule.getFeedURL());
			intent.putExtra("ModuleID", TextUtils.isEmpty(subModule.getParam()) ? moduleID
					: Integer.parseInt(subModule.getParam()));
			intent.putExtra("SubModuleID", subModule.getSubModuleID());
		} else {
			intent = parseItemClick(subModule);
			if (intent == null)
				return;
			intent.putExtra("ModuleID", moduleID);
			intent.putExtra("SubModuleID", subModule.getSubModuleID());
			intent.putExtra("useBrowser", subModule.isExternal());
		}
		startActivity(intent);
	}
}
