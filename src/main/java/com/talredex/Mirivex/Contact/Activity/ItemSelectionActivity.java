/*
 * Shows a list of strings passed in the "items" extra and returns the one the user taps. onCreate
 * keeps the list and an optional title, and onResume attaches CommonListAdapter over that list.
 * onListItemClick sends the chosen string back as "selected_item" with RESULT_OK before finishing.
 */
package com.talredex.Mirivex.Contact.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.List;

public class ItemSelectionActivity extends BaseRetrieveListActivity {

	List<String> listItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bun = getIntent().getExtras();
		if (bun != null) {
			ArrayList<String> items = bun.getStringArrayList("items");
			// The received list is kept as is; it stays null when the extra is missing.
			listItems = items;
			if(bun.getString("Title") != null)
			setActivityTitle(bun.getString("Title"));
		}
	}

	@Override
	protected void setList() {
	}

	@Override
	protected void retreiveFeed() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new adapter is attached on every resume; a null or empty list only shows a toast and
		// leaves the list empty.
		if (listItems != null && !listItems.isEmpty()) {
			listView.setAdapter(new CommonListAdapter());
		} else {
			Toast.makeText(context, "No data found", Toast.LENGTH_SHORT).show();
		}
		listView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent data = new Intent();
		// The clicked position indexes listItems directly, in the same order the adapter shows.
		data.putExtra("selected_item", listItems.get(position));
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onFeedRetrevied(int status) {

	}

	public class CommonListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// The icon is hidden only when a row is first inflated; a recycled row already has it
			// hidden.
			if (view == null) {
				LayoutInflater inflater = context.getLayoutInflater();
				view = inflater.inflate(R.layout.ui_curvedlist_row, null);
				view.findViewById(R.id.ui_curvedlist_icon).setVisibility(
						View.GONE);
			}
			// Colors are set on every call, so reused rows always show a white background and
			// black text.
			view.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			TextView title = (TextView) view
					.findViewById(R.id.ui_curvedlist_title);
			title.setText(listItems.get(position));
			title.setTextColor(context.getResources().getColor(R.color.black));
			return view;
		}

	}

}
