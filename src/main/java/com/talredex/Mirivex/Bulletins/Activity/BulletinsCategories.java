/*
 * Shows the category names passed in the "categories" extra and returns the tapped one as
 * "filterBy" to the activity that started it for result. onCreate stores the names, onResume
 * builds the list, and a tap sets RESULT_OK and finishes; no feed is fetched.
 */
package com.talredex.Mirivex.Bulletins.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseActivity;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.R;

import java.util.ArrayList;

public class BulletinsCategories extends BaseRetrieveListActivity {
	
	private ArrayList<String> categories;
	
	/**
	 * Inflates rows only when convertView is null, then sets the label and shows the arrow. The
	 * context must be an Activity that is also a BaseActivity, since both casts otherwise throw.
	 */
	static class CustomAdapter extends ArrayAdapter<String> {
		int resourceID;
		Activity context;

		CustomAdapter(Context context, ArrayList<String> categories,
                      int textViewResourceId) {
			super(context, textViewResourceId, categories);
			this.context = (Activity) context;
			this.resourceID = textViewResourceId;
		}

		@Override
		public View getView(final int position, View convertView,
                            ViewGroup parent) {
			View row = convertView;

			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(this.resourceID, null);
			}

			TextView textView = (TextView) row
					.findViewById(R.id.xcampusnews_categories_label);
			ImageView imageview = (ImageView) row
					.findViewById(R.id.xcampusnews_categories_arrow);

			textView.setText(getItem(position));
			imageview.setVisibility(View.VISIBLE);

			return ((BaseActivity)context).getCustomRow(context,row);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setText(getResources().getString(R.string.categories));
		this.categories = getIntent().getStringArrayListExtra("categories");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is rebuilt every time the screen resumes, from the names stored in onCreate.
		setList();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent();
		intent.putExtra("filterBy", categories.get(position));
		// The caller receives "filterBy" as this activity closes.
		setResult(RESULT_OK, intent);
		finish();
		// This still runs after finish(), because finish() only schedules the close.
		ApplicationController.sendTrackerEvent("Category Selected", 
				this.getActivityTitle().toString(), categories.get(position), 0);
	}

	@Override
	protected void retreiveFeed() {
		
	}

	@Override
	protected void setList() {
		listView.setAdapter(new CustomAdapter(this, categories,
				R.layout.xcampusnews_newscategories_row));
		listView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		
		setListPositon();
	}

	
	@Override
	public void onFeedRetrevied(int resultCode) {
		
	}
}
