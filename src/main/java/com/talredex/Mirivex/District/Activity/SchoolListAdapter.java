/*
 * Shows schools in a searchable list where each row has a checkbox icon, a checkmark for active
 * schools and a one-line title. The full list (schoolList) is the source for filtering. The
 * visible list (schools) starts as the active schools passed to the constructor and is replaced by
 * each filter result. SearchTextWatcher turns typed text into filter calls: non-empty text matches
 * display or short names, and blank text falls back to the active schools. getItem, getCount and
 * getView all read the visible list, so a row position refers to the latest filter result.
 */
package com.talredex.Mirivex.District.Activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.District.Model.School;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SchoolListAdapter extends ArrayAdapter<School> implements Filterable {
	private final Object mLock = new Object();
	/**
	 * Two density-independent pixels, converted to pixels once in the constructor and reused as
	 * the icon padding on every row.
	 */
	private int UNIT_2;
	private Context context;
	private int resource;
	protected List<School> schools;
	public List<School> schoolList;
	private SchoolFilter filter;

	/**
	 * The base adapter is given the full list, but getItem and getCount are overridden to read
	 * activeSchools, so the rows first shown are only those in activeSchools.
	 */
	public SchoolListAdapter(Context context, int textViewResourceId,
			List<School> schools, List<School> activeSchools) {
		super(context, textViewResourceId, schools);
	 	this.UNIT_2 = Utils.dipConverter(context, 2);
		this.schoolList = schools;
		this.context = context;
		this.schools = activeSchools;
		this.resource = textViewResourceId;
	}

	@Override
	public School getItem(int position) {
		return schools.get(position);
	}

	@Override
	public int getCount() {
		return schools.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		if (v == null) {
			LayoutInflater vi;
			vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(resource, null);

		}

		ImageView iconImageView = (ImageView) v
				.findViewById(R.id.ui_curvedlist_icon);
		Drawable checkboxDrawable = context.getResources().getDrawable(
				R.drawable.dis_checkbox);
		checkboxDrawable = ApplicationController.isXXHighResolution ? Utils
				.resizeToXXhdpi(context, checkboxDrawable) : checkboxDrawable;
		iconImageView.setBackgroundDrawable(checkboxDrawable);

		iconImageView.setPadding(UNIT_2, UNIT_2, UNIT_2, UNIT_2);
		// Clears any checkmark left over from a recycled row before deciding whether this school
		// needs one; without this an inactive school could show a checkmark.
		iconImageView.setImageDrawable(null);
		if (schools.get(position).isActive() == 1) {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.checkmark);
			drawable = ApplicationController.isXXHighResolution ? Utils
					.resizeToXXhdpi(context, drawable) : drawable;
			iconImageView.setImageDrawable(drawable);
		}

		TextView titleTextView = (TextView) v
				.findViewById(R.id.ui_curvedlist_title);
		titleTextView.setText(getItem(position).getDisplayName());
		titleTextView.setTextColor(Color.BLACK);
		titleTextView.setSingleLine(true);
		titleTextView.setEllipsize(TextUtils.TruncateAt.END);
		titleTextView.setPadding(Utils.dipConverter(context, 8), 0, 0, 0);

		ImageView arrow = (ImageView) v
				.findViewById(R.id.ui_curvedlist_arrowimage);
		arrow.setVisibility(View.GONE);
		v.setTag(getItem(position));
		v.setBackgroundDrawable(null);
		return v;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new SchoolFilter();
		}
		return filter;
	}

	private class SchoolFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			ArrayList<School> searchResults = new ArrayList<>();
			// Non-empty text keeps a school when its lowercased display name or short name
			// contains the lowercased text, so "high" matches "North High School"; the else-if
			// adds each school at most once even when both names match.
			if (prefix != null && prefix.length() != 0) {
				String prefixString = prefix.toString().toLowerCase();
				for (School school : schoolList) {
					final String insName = school.getDisplayName()
							.toLowerCase();
					final String shortName = school.getshortName().toLowerCase();
					if (insName.contains(prefixString)) {
						searchResults.add(school);
					} else if (shortName.contains(prefixString)) {
						searchResults.add(school);
					}
				}
			} else {
				// No search text: show only the active schools
				synchronized (mLock) {

					for (School school : schoolList) {
						if (school.isActive() == 1) {
							searchResults.add(school);
						}
					}

				}
			}
			results.values = searchResults;
			results.count = searchResults.size();
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Filter runs this on the UI thread after filtering; swapping the visible list and
			// notifying makes getCount and getView use the new result.
			schools = (ArrayList<School>) results.values;
			notifyDataSetChanged();
		}
	}

	protected void clearFilter() {
		getFilter().filter("");
	}

	/**
	 * Null or empty strings are ignored here; the blank case goes through clearFilter, which
	 * filters with "" to restore the active schools.
	 */
	protected void filterString(final String string) {
		if (!TextUtils.isEmpty(string)) {
			getFilter().filter(string);
		}
	}

	protected TextWatcher SearchTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence current, int arg1, int arg2,
				int arg3) {
			// Only the trimmed text picks the branch, but the untrimmed text is what gets
			// filtered, so " high" searches with its leading space, while "   " shows the active
			// schools again.
			if (current.toString().trim().length() > 0) {
				filterString(current.toString());
			} else {
				clearFilter();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {

		}
	};

}
