/*
 * Lets the user tick or untick the Twitter accounts stored for one module and school, reading them
 * from the district_categories table instead of downloading anything. getSavedCategories loads the
 * accounts in onCreate, and clicks flip each account's InActive flag: 0 shows a checkmark and 1
 * leaves the box empty. update saves on both back paths by clearing the stored rows for this
 * school and module and writing every account again with its flag. The forward "Clear" button does
 * the same save but forces every flag to 1. The accounts list is shared by the loader, the
 * adapter, the click handler and both save paths, and changes stay in memory until one of those
 * saves runs.
 */
package com.talredex.Mirivex.Twitter.Activity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.District.Activity.SchoolDataReader;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Twitter.Model.TwitterAccount;
import com.talredex.Mirivex.Utils.DatabaseHelper;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TwitterCategoryListActivity extends BaseRetrieveListActivity {

	String TAG = "CategoryListActivity";
	private CategoryAdpater adapter;
	private int callingFromModule;
	List<TwitterAccount> accounts;
	/**
	 * Two density-independent pixels converted to pixels, used as the checkbox padding in both the
	 * click handler and the adapter.
	 */
	int UNIT_2;
	int schoolId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("Title");
		// School id from the "sid" extra, 0 when absent; it is part of the query and of every
		// save.
		schoolId = getIntent().getIntExtra("sid", 0);
		setActivityTitle(title);
		callingFromModule = getIntent().getIntExtra("ModuleID", 8);
		UNIT_2 = Utils.dipConverter(context, 2.0F);
		getSavedCategories();
		// The Clear button appears only when saved accounts exist; accounts is never null here
		// because getSavedCategories assigns it before querying.
		if (!accounts.isEmpty()) {
			forwardTextView.setVisibility(View.VISIBLE);
			forwardTextView.setText("Clear");
			forwardButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (accounts != null && !accounts.isEmpty()) {
			setList();
		} else {
			// With no accounts, no adapter is created and the list shows this empty view.
			TextView noEntryTextView = (TextView) findViewById(R.id.empty);
			noEntryTextView.setText("No Categories Available");
			listView.setEmptyView(noEntryTextView);
		}
	}

	protected void setList() {
		adapter = new CategoryAdpater(this, R.layout.ui_curvedlist_row, accounts);
		listView.setAdapter(adapter);
		listView.setVisibility(View.VISIBLE);
		listView.requestFocus();
		setListPositon();
	}

	@Override
	protected void onListItemClick(ListView listView, View v, int position, long id) {
		// The clicked row's icon is redrawn in place rather than through the adapter: the empty
		// box is set again and the checkmark is added only when the account becomes active.
		ImageView icon = (ImageView) v.findViewById(R.id.ui_curvedlist_icon);
		Drawable drawable_EmptyCheckbox = context.getResources().getDrawable(R.drawable.dis_checkbox);
		icon.setBackgroundDrawable(ApplicationController.isXXHighResolution ? Utils.resizeToXXhdpi(context, drawable_EmptyCheckbox) : drawable_EmptyCheckbox);
		icon.setPadding(UNIT_2, UNIT_2, UNIT_2, UNIT_2);
		// The tag is the account that getView stored for this row.
		TwitterAccount category = (TwitterAccount) v.getTag();
		icon.setImageDrawable(null);
		// Toggle, e.g. InActive 1 becomes 0 and gains the checkmark, while 0 becomes 1 and keeps
		// the image cleared two lines above.
		if (category.getInActive() == 1) {
			category.setInActive(0);
			accounts.get(position).setInActive(0);
			Drawable drawable_checkbox = context.getResources().getDrawable(R.drawable.checkmark);
			icon.setImageDrawable(ApplicationController.isXXHighResolution ? Utils.resizeToXXhdpi(context, drawable_checkbox) : drawable_checkbox);
		} else {
			accounts.get(position).setInActive(1);
			category.setInActive(1);
		}
	}

	@Override
	protected void onBackButtonPressed(View view) {
		super.onBackButtonPressed(view);
		// Saving runs after the base back handling, writing whatever flags the clicks left in
		// memory.
		update();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		update();
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		super.onForwardButtonPressed(v);
		// Clear deletes this school and module's rows and then rewrites each account with InActive
		// "1"; notifyDataSetChanged redraws every row without its checkmark.
		SchoolDataReader.clearDB(context, schoolId + "", callingFromModule + "");
		for (TwitterAccount account : accounts) {
			// Argument order differs from clearDB: cacheCategoryList takes the module before the
			// school, and clearDB takes the school first.
			SchoolDataReader.cacheCategoryList(context, callingFromModule + "", schoolId + "", account.getAccount(), "", "1");
			account.setInActive(1);
		}
		adapter.notifyDataSetChanged();
	}

	private void update() {
		// Same clear-then-rewrite as Clear, but each account keeps its current flag, e.g. a ticked
		// account is written with "0".
		SchoolDataReader.clearDB(context, schoolId + "", callingFromModule + "");
		for (TwitterAccount account : accounts) {
			SchoolDataReader.cacheCategoryList(context, callingFromModule + "", schoolId + "", account.getAccount(), "", account.getInActive() + "");
		}
	}

	/**
	 * Method fetches the list of Categories stored in database which is
	 * selected/deselected by the user
	 */
	private void getSavedCategories() {

		// accounts is replaced before the query, so a failed query still leaves a non-null list
		// holding only the rows read before the failure.
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase database = null;
		accounts = new ArrayList<TwitterAccount>();
		try {
			database = databaseHelper.getWritableDatabase();
			// Selects every column of the rows whose mid and sid match this screen, with both ids
			// bound as strings.
			Cursor cursor = database.query("district_categories", null, " mid=? and sid=?", new String[] {
					callingFromModule + "", schoolId + "" }, null, null, null);
			if (cursor.getCount() != 0) {
				while (cursor.moveToNext()) {
					TwitterAccount account = new TwitterAccount();
					// The catid column is stored as the account name, and that name is what the
					// rows display and what saves write back.
					account.setAccount(cursor.getString(cursor.getColumnIndex("catid")));
					account.setSchoolid(cursor.getString(cursor.getColumnIndex("sid")));
					account.setInActive(cursor.getInt(cursor.getColumnIndex("InActive")));
					accounts.add(account);
				}
			}
			cursor.close();
			database.close();
		} catch (Exception exception) {
			// Any exception is swallowed here; the database is closed only if it was opened.
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * This screen downloads nothing, so the base class's download hooks are left empty.
	 */
	@Override
	protected void retreiveFeed() {

	}

	@Override
	public void onFeedRetrevied(int statusCode) {

	}

	/**
	 * Row adapter for the curved-list layout: a checkbox icon, a bold black account name, a hidden
	 * arrow and no row background.
	 */
	private class CategoryAdpater extends ArrayAdapter<TwitterAccount> {
		private int textViewResourceId;

		public CategoryAdpater(Context context, int textViewResourceId, List<TwitterAccount> objects) {
			super(context, textViewResourceId, objects);
			this.textViewResourceId = textViewResourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(textViewResourceId, null);
			}
			ImageView checkBoxImageView = (ImageView) view.findViewById(R.id.ui_curvedlist_icon);
			Drawable drawable_EmptyCheckbox = context.getResources().getDrawable(R.drawable.dis_checkbox);
			// The empty-box background and padding are set on every call because recycled rows may
			// come from a different account.
			checkBoxImageView.setBackgroundDrawable(ApplicationController.isXXHighResolution ? Utils.resizeToXXhdpi(context, drawable_EmptyCheckbox) : drawable_EmptyCheckbox);
			checkBoxImageView.setPadding(UNIT_2, UNIT_2, UNIT_2, UNIT_2);
			// InActive 1 clears the checkmark image, and any other value draws it.
			if (getItem(position).getInActive() == 1) {
				checkBoxImageView.setImageDrawable(null);
			} else {
				Drawable drawable_checkbox = context.getResources().getDrawable(R.drawable.checkmark);
				checkBoxImageView.setImageDrawable(ApplicationController.isXXHighResolution ? Utils.resizeToXXhdpi(context, drawable_checkbox) : drawable_checkbox);
			}
			TextView titleTextView = (TextView) view.findViewById(R.id.ui_curvedlist_title);
			titleTextView.setText(getItem(position).getAccount());
			titleTextView.setTextColor(Color.BLACK);
			titleTextView.setTypeface(null, Typeface.BOLD);
			ImageView arrowImageView = (ImageView) view.findViewById(R.id.ui_curvedlist_arrowimage);
			arrowImageView.setVisibility(View.INVISIBLE);
			view.setBackgroundDrawable(null);
			// keeps the row's account on the view for click handling
			view.setTag(getItem(position));
			return view;
		}
	}
}
