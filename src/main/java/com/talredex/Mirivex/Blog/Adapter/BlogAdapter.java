/*
 * Shows blog posts as list rows and lets the user narrow them by title. The constructor keeps the
 * caller's list in items and starts filteredBlogs as a copy of it. getCount and getItem read only
 * filteredBlogs, so the rows on screen always match the latest filter result. BlogFilter builds a
 * new list from items on each query, and publishResults swaps that list in and refreshes the view.
 * getView reuses recycled rows and fills in the background, an optional thumbnail, the title, the
 * category and the formatted publish time.
 */
package com.talredex.Mirivex.Blog.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Blog.Model.BlogItem;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BlogAdapter extends ArrayAdapter<BlogItem> implements
		Filterable {
	private final Activity context;
	private boolean isCategory = false;
	/**
	 * The full, unfiltered list; every filter pass reads from this and never changes it.
	 */
	private List<BlogItem> items;
	private final int resourceId;
	/**
	 * Pixel size for 40dp, truncated by the int cast: at density 2.0 this is 80, and at 1.5 it is
	 * 60.
	 */
	private final int dip40;

	/** Filter related attributes */
	private ArrayList<BlogItem> filteredBlogs;

	/**
	 * Guards the copy of items when the filter is cleared.
	 */
	private final Object mLock = new Object();
	private BlogFilter filter;
	/**
	 * The int cast truncates: at density 1.5, 5 * 1.5 = 7.5 becomes 7.
	 */
	private final int dip5;
	/**
	 * A shared static formatter that gives a short month name, day, year, two spaces, then 12-hour
	 * time with an AM/PM marker.
	 */
	private static final SimpleDateFormat format = new SimpleDateFormat(
			"MMM dd, yyyy  hh:mm a");

	public BlogAdapter(Context context, int textViewResourceId,
			List<BlogItem> objects) {
		super(context, textViewResourceId, objects);
		this.context = (Activity) context;
		this.resourceId = textViewResourceId;
		items = objects;
		// Starting with every item makes an unfiltered adapter show all rows.
		filteredBlogs = new ArrayList<BlogItem>(objects);
		ApplicationController.getBottomBarLayout(Utils.getUIChoice(context));
		dip40 = (int) (40 * ApplicationController.density);
		dip5 = (int) (5 * ApplicationController.density);
	}

	/**
	 * When true, the category line is hidden on rows bound after this call.
	 */
	public void setCategory(boolean isCategory) {
		this.isCategory = isCategory;
	}

	@Override
	public BlogItem getItem(int location) {
		// Positions index the filtered list, so they follow the current search result and not the
		// original list.
		return filteredBlogs.get(location);
	}

	@Override
	public int getCount() {
		return filteredBlogs.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when there is none to reuse; a reused row keeps its old state, so
		// each field is set again below.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(resourceId, null);

		}
		BlogItem item = getItem(position);

		ImageView thumbimage = (ImageView) convertView
				.findViewById(R.id.blog_row_thumbnail);
		// A reused row may have been set to GONE for an earlier item without an image, so
		// visibility is reset here first.
		thumbimage.setVisibility(View.VISIBLE);

		Drawable d = ContextCompat.getDrawable(context, R.drawable.blogregularrow);
		Drawable d2 = ContextCompat.getDrawable(context, R.drawable.blogtoprow);
		if (ApplicationController.isXXHighResolution) {
			d = Utils.resizeToXXhdpi(context, d);
			d2 = Utils.resizeToXXhdpi(context, d2);
		}
		convertView.setBackground(d);

		((RelativeLayout.LayoutParams) thumbimage
				.getLayoutParams()).width = dip40;
		((RelativeLayout.LayoutParams) thumbimage
				.getLayoutParams()).height = dip40;
		// The thumbnail is shown only when the item allows images, the URL is non-empty and
		// Utils.isImageExt accepts it; otherwise the view collapses.
		if (item.isShowImage() && !TextUtils.isEmpty(item.getImageURL())
				&& Utils.isImageExt(item.getImageURL())) {
			thumbimage.setTag(item.getImageURL());
			Utils.displayImage(item.getImageURL(), getContext(), thumbimage,
					null);
		} else {
			thumbimage.setVisibility(View.GONE);
		}
		TextView text = (TextView) convertView.findViewById(R.id.blog_row_title);
		text.setText(item.getTitle());

		text = (TextView) convertView.findViewById(R.id.blog_row_author);
		text.setText(item.getCategory());
		text.setVisibility(isCategory ? View.GONE : View.VISIBLE);

		text = (TextView) convertView.findViewById(R.id.blog_row_time);
		// The stored pubDate string is parsed back into a Date and then reformatted with the
		// shared pattern.
		text.setText(format.format(Date.parse(item.getPubDate())));
		if (ApplicationController.isThemesEnabled)
			text.setTextColor(ContextCompat.getColor(context,
					R.color.mirivex_blue));

		return convertView;
	}

	@Override
	public Filter getFilter() {
		// Created on first request and reused afterwards.
		if (filter == null)
			filter = new BlogFilter();
		return filter;
	}

	private class BlogFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			ArrayList<BlogItem> filteredBlogs = new ArrayList<BlogItem>();
			// A null or empty query restores every item.
			if (prefix == null || prefix.length() == 0) {
				synchronized (mLock) {
					filteredBlogs.addAll(items);
				}
			} else {
				// Matching is a case-insensitive substring test on the title: the query "ELL"
				// matches the title "Hello".
				String searchStr = prefix.toString().toLowerCase();
				for (BlogItem b : items) {
					if (b.getTitle().toLowerCase().contains(searchStr))
						filteredBlogs.add(b);
				}
			}
			// Each pass returns a new list, so publishing replaces the adapter's reference and
			// never edits the old list in place.
			results.values = filteredBlogs;
			results.count = filteredBlogs.size();
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Takes effect on the UI side; notifyDataSetChanged makes the list re-query getCount
			// and getView.
			BlogAdapter.this.filteredBlogs = (ArrayList<BlogItem>) results.values;
			notifyDataSetChanged();
		}

	}

}
