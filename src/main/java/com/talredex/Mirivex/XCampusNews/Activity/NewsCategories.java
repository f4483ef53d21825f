/*
 * Lists the categories of a news feed and opens NewsCategoriesList for the chosen one. onCreate
 * picks the parser: it reuses Campusnews.parser unless none exists or a ModuleID extra was passed,
 * in which case a new NewsFeedParser is used. setList skips the list when there is exactly one
 * category, opening it at once. Otherwise it sorts the categories in place and shows them.
 */
package com.talredex.Mirivex.XCampusNews.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseActivity;
import com.talredex.Mirivex.NewsFeedParser.Parser.NewsFeedParser;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.Collections;

public class NewsCategories extends BaseNews {

	private String title;
	private boolean showThumbnail;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		title = getIntent().getStringExtra("Title");
		if (title == null)
			setText(getResources().getString(R.string.categories));
		else
			setText(title);

		// A ModuleID extra always forces a new parser, even when Campusnews has one.
		if (Campusnews.parser == null || getIntent().hasExtra("ModuleID"))
			feedParser = new NewsFeedParser();
		else
			feedParser = Campusnews.parser;
		showThumbnail = getResources().getBoolean(R.bool.showNewsThumbnail);

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		onListClicked(position);
	}

	@Override
	protected void setList() {
		// With a single category the screen finishes without a transition and opens that category
		// directly.
		if (feedParser.getCategories().size() == 1) {
			finish();
			overridePendingTransition(0, 0);
			onListClicked(0);
		} else {
			// Sorts the parser's own list. When that parser is Campusnews.parser, the shared list
			// is reordered too.
			Collections.sort(feedParser.getCategories());
			listView.setAdapter(new CustomAdapter(NewsCategories.this, feedParser.getCategories(),
					R.layout.xcampusnews_newscategories_row));
			listView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			setListPositon();
		}
	}

	class CustomAdapter extends ArrayAdapter<String> {

		Activity context;
		int resourceID;

		CustomAdapter(Context context, ArrayList<String> categories, int resourceID) {
			super(context, resourceID, categories);
			this.context = (Activity) context;
			this.resourceID = resourceID;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(resourceID, null);
			}
			TextView title = ((TextView) row.findViewById(R.id.xcampusnews_categories_label));
			title.setText(getItem(position));

			(row.findViewById(R.id.xcampusnews_categories_arrow)).setVisibility(View.VISIBLE);

			return ((BaseActivity) context).getCustomRow(context, row);
		}

	}

	/**
	 * Sends the category name to NewsCategoriesList. ModuleID is forwarded only when this screen
	 * received it, so its -1 default is never sent. Then records the selection as a tracker event.
	 */
	private void onListClicked(int position) {
		Intent intent = new Intent(NewsCategories.this, NewsCategoriesList.class);
		intent.putExtra("category", feedParser.getCategories().get(position));
		if (getIntent().hasExtra("ModuleID"))
			intent.putExtra("ModuleID", getIntent().getIntExtra("ModuleID", -1));
		startActivityForResult(intent, 0);
		ApplicationController.sendTrackerEvent("News Category Selected", (getActivityTitle().toString()),
				feedParser.getCategories().get(position), 0);
	}

}
