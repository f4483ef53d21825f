package com.talredex.Mirivex.Directory.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Directory.Model.Contact;
import com.talredex.Mirivex.Directory.Parser.DirectoryFeedParser;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The people directory (directory feed with mid and, after a directory login, username,
 * password and tagname). The list is sorted by name and narrowed by the search box as the user
 * types; a "search only" directory lists nobody until the user searches, and then asks the server
 * (search=...). Tapping a person opens DirectoryDetails.
 */
public class Directory extends BaseFrameActivity implements OnFeedRetreivedListener {

	private int moduleID;
	private String username;
	private String password;
	private String tagname;
	private DirectoryFeedParser parser;
	private DownloadOrRetrieveTask downloadTask;
	private boolean searchOnly;
	private final ArrayList<Contact> contacts = new ArrayList<Contact>();
	private final ArrayList<Contact> shown = new ArrayList<Contact>();
	private ContactAdapter adapter;
	private EditText searchText;
	private TextView emptyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.directory_directory_main);
		moduleID = getIntent().getIntExtra("ModuleID", 15);
		username = getIntent().getStringExtra("username");
		password = getIntent().getStringExtra("password");
		tagname = getIntent().getStringExtra("tagname");
		String title = getIntent().getStringExtra("Title");
		setActivityTitle(title != null ? title : getString(R.string.directoryheader));

		emptyText = (TextView) findViewById(R.id.directory_empty);
		searchText = (EditText) findViewById(R.id.directory_search_text);
		ListView list = (ListView) findViewById(R.id.directory_list);
		adapter = new ContactAdapter(this, shown);
		list.setAdapter(adapter);
		list.setOnItemClickListener((parent, view, position, id) -> {
			Contact contact = shown.get(position);
			Intent details = new Intent(this, DirectoryDetails.class);
			details.putExtra("contact", contact);
			details.putExtra("Title", getActivityTitle());
			startActivity(details);
			ApplicationController.sendTrackerEvent("Directory", "Contact Selected", contact.getFullName(), 0);
		});

		searchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!searchOnly)
					filter();
			}
		});
		searchText.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				search();
				return true;
			}
			return false;
		});
		findViewById(R.id.directory_search_button).setOnClickListener(v -> search());

		retreiveFeed(null);
	}

	private void search() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
		if (searchOnly) {
			String keyword = searchText.getText().toString().trim();
			if (keyword.length() > 0)
				retreiveFeed(keyword);
		} else {
			filter();
		}
	}

	private void retreiveFeed(String keyword) {
		progressBar.setVisibility(View.VISIBLE);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mid", "" + moduleID));
		if (!TextUtils.isEmpty(username) && !username.equalsIgnoreCase("null"))
			params.add(new BasicNameValuePair("username", username));
		if (!TextUtils.isEmpty(password) && !password.equalsIgnoreCase("null"))
			params.add(new BasicNameValuePair("password", password));
		if (!TextUtils.isEmpty(tagname))
			params.add(new BasicNameValuePair("tagname", tagname));
		if (keyword != null)
			params.add(new BasicNameValuePair("search", keyword));
		parser = new DirectoryFeedParser();
		String cacheKey = "Directory_" + moduleID + (tagname != null ? "_" + tagname : "") + (keyword != null ? "_search" : "");
		downloadTask = new DownloadOrRetrieveTask(this, cacheKey, null,
				Utils.buildFeedUrl(this, R.string.directoryFeed, params), parser, keyword != null, this);
		downloadTask.setGzipMode(true);
		downloadTask.execute();
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		progressBar.setVisibility(View.GONE);
		if (statusCode != 200) {
			showDialog(1);
			return;
		}
		searchOnly = parser.isSearchOnly();
		if (!TextUtils.isEmpty(parser.getBackgroundText()))
			searchText.setHint(parser.getBackgroundText());
		contacts.clear();
		contacts.addAll(parser.getData());
		Collections.sort(contacts, (a, b) -> a.getFullName().compareToIgnoreCase(b.getFullName()));
		if (searchOnly) {
			shown.clear();
			shown.addAll(contacts);
			adapter.notifyDataSetChanged();
			boolean searched = searchText.getText().toString().trim().length() > 0;
			showEmpty(searched && shown.isEmpty() ? getString(R.string.noresults) : null);
		} else {
			filter();
		}
	}

	/**
	 * Shows the contacts whose name, job title or department contains the search text.
	 */
	private void filter() {
		String keyword = searchText.getText().toString().trim().toLowerCase(Locale.getDefault());
		shown.clear();
		for (Contact contact : contacts) {
			if (keyword.length() == 0
					|| contact.getFullName().toLowerCase(Locale.getDefault()).contains(keyword)
					|| contact.getJobTitle().toLowerCase(Locale.getDefault()).contains(keyword)
					|| contact.getDepartment().toLowerCase(Locale.getDefault()).contains(keyword)) {
				shown.add(contact);
			}
		}
		adapter.notifyDataSetChanged();
		showEmpty(shown.isEmpty() ? getString(R.string.noresults) : null);
	}

	private void showEmpty(String text) {
		emptyText.setText(text);
		emptyText.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onNoDataDialogOKClicked() {
		retreiveFeed(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downloadTask != null)
			downloadTask.cancel(true);
	}

	private class ContactAdapter extends ArrayAdapter<Contact> {

		ContactAdapter(Context context, List<Contact> items) {
			super(context, R.layout.directory_directory_row, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.directory_directory_row, parent, false);
			Contact contact = getItem(position);
			((TextView) convertView.findViewById(R.id.directory_row_name)).setText(contact.getFullName());
			String detail = contact.getJobTitle();
			if (contact.getDepartment().length() > 0)
				detail = detail.length() > 0 ? detail + ", " + contact.getDepartment() : contact.getDepartment();
			TextView detailView = (TextView) convertView.findViewById(R.id.directory_row_detail);
			detailView.setText(detail);
			detailView.setVisibility(detail.length() > 0 ? View.VISIBLE : View.GONE);
			ImageView photo = (ImageView) convertView.findViewById(R.id.directory_row_photo);
			if (contact.getImageURL().length() > 0) {
				photo.setVisibility(View.VISIBLE);
				Utils.displayImage(contact.getImageURL(), getContext(), photo, null);
			} else {
				photo.setVisibility(View.GONE);
			}
			return context.getCustomRow(context, convertView);
		}
	}
}
