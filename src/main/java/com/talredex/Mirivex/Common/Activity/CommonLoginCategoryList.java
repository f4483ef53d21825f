/*
 * Lists the categories passed in the "categories" extra and opens the activity named by
 * "activity_name" for the one the user taps. onCreate copies each category's tagname into items in
 * the same order, and ListAdapter shows one row per entry, so a list position indexes both items
 * and categories. The tap handler forwards the credentials received from the login screen along
 * with the chosen category.
 */
package com.talredex.Mirivex.Common.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.Directory.Model.Category;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.List;

public class CommonLoginCategoryList extends BaseFrameActivity {

	private String userid = null, pword = null;
	ListView listView;
	List<String> items;
	ListAdapter adapter;
	private String title;
	private ArrayList<Category> categories;
	private Class<?> targetActivity;

	protected void onCreate(Bundle savedBundle) {
		super.onCreate(savedBundle);
		setContentPane(R.layout.directory_filter_layout);
		userid = getIntent().getExtras().getString("username");
		pword = getIntent().getExtras().getString("password");
		categories = getIntent().getParcelableArrayListExtra("categories");
		listView = (ListView) findViewById(R.id.listView_Groups);

		String targetActivityName = getIntent().getStringExtra("activity_name");
		try {
			// A missing or unknown class name lands in the catch and falls back to this activity's
			// own class.
			targetActivity = Class.forName(targetActivityName);
		} catch (Exception e) {
			e.printStackTrace();
			targetActivity = this.getClass();
		}

		title = getIntent().getStringExtra("Title");
		// Without a "Title" extra, the directoryheader string resource is used as the screen
		// title.
		if (title == null)
			title = getResources().getString(R.string.directoryheader);

		setActivityTitle(title);

		items = new ArrayList<String>();

		for (Category category : categories) {
			items.add(category.getTagname());
		}

		adapter = new ListAdapter();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
				// The tagname is read from the tapped row's text, which getView set from items at
				// this same position.
				TextView clickedTextView = (TextView) v.findViewById(R.id.group_list_item);

				Intent intent = new Intent(context,
						targetActivity);
				intent.putExtra("username", userid);
				intent.putExtra("password", pword);
				intent.putExtra("tagname", clickedTextView.getText().toString());
				intent.putExtra("Title", clickedTextView.getText().toString());
				// The position and the full category list are passed on with the choice. This
				// activity is not finished, so going back returns to the list.
				intent.putExtra("cat_pos", position);
				intent.putParcelableArrayListExtra("categories", categories);
				startActivity(intent);
			}
		});
	}

	protected void onResume() {
		super.onResume();
		// The adapter built in onCreate is attached here each time the activity resumes.
		listView.setAdapter(adapter);
	}

	private class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: an existing convertView is reused, and group_list_row is inflated
			// only when none is given.
			View view = convertView;
			if (view == null) {
				LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = mInflater.inflate(R.layout.group_list_row, null);
			}
			TextView txt = (TextView) view.findViewById(R.id.group_list_item);
			txt.setText(items.get(position));
			return view;
		}
	}
	
}
