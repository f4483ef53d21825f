package com.talredex.Mirivex.Admissions.Counselor.Activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import com.talredex.Mirivex.Admissions.Counselor.Model.Counselor;

import java.util.Locale;

/**
 * "Find my counselor": the counselor grid with a search bar that narrows it by name or region
 * (state, county, school) as the user types.
 */
public class FindCounselor extends CustomListCounselor {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				setList();
			}
		});
	}

	@Override
	protected boolean isSearchEnabled() {
		return true;
	}

	@Override
	protected void setList() {
		String keyword = searchText.getText().toString().trim().toLowerCase(Locale.getDefault());
		shownCounselors.clear();
		for (Counselor counselor : counselors) {
			if (keyword.length() == 0
					|| counselor.getFullName().toLowerCase(Locale.getDefault()).contains(keyword)
					|| counselor.getRegion().toLowerCase(Locale.getDefault()).contains(keyword)) {
				shownCounselors.add(counselor);
			}
		}
		adapter.notifyDataSetChanged();
		emptyText.setVisibility(shownCounselors.isEmpty() && !counselors.isEmpty() ? android.view.View.VISIBLE : android.view.View.GONE);
	}
}
