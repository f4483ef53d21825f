package com.talredex.Mirivex.FaithService.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.Course.Activity.ContentDetails;
import com.talredex.Mirivex.FaithService.Model.ReligiousBook;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import java.util.List;

/**
 * The religious books (JSON "religiousbooks" from the row's Url, else the religious books feed).
 * A book of Type "pdf" is downloaded, one of Type "link" (or whose text is a web address) opens
 * in the web view, any other shows its text (HTML). Extras: Title, Url, ModuleID, SubModuleID.
 */
public class ReligiousBooksActivity extends BaseRetrieveListActivity implements OnGsonRetreivedListener {

	private ReligiousBook books;
	private DownloadOrRetrieveTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("Title");
		setActivityTitle(title != null ? title : getString(R.string.faithReligiousBooks));
		retreiveFeed();
	}

	@Override
	protected void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		String url = getIntent().getStringExtra("Url");
		if (TextUtils.isEmpty(url))
			url = Utils.buildFeedUrl(this, R.string.faithreligiousbooks);
		task = new DownloadOrRetrieveTask(this, "religiousbooks", null, "religiousbooks", url, books,
				ReligiousBook.class, false, this);
		task.execute();
	}

	@Override
	public void onGsonReceived(Object model, int statusCode) {
		progressBar.setVisibility(View.GONE);
		if (statusCode != 200) {
			showDialog(1);
			return;
		}
		books = (ReligiousBook) model;
		if (books == null || books.getReligiousbooks() == null || books.getReligiousbooks().isEmpty()) {
			showDialog(0);
		} else {
			setList();
		}
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
	}

	@Override
	protected void onNoDataDialogOKClicked() {
		retreiveFeed();
	}

	@Override
	protected void setList() {
		listView.setAdapter(new BookAdapter(this, books.getReligiousbooks()));
		listView.setVisibility(View.VISIBLE);
		setListPositon();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		ReligiousBook.Book book = books.getReligiousbooks().get(position);
		String type = book.getType() != null ? book.getType() : "";
		String text = book.getReligiousBookText() != null ? book.getReligiousBookText().trim() : "";
		if (type.equalsIgnoreCase("pdf")) {
			Utils.downloadPdf(this, text, book.getTitle());
		} else if (type.equalsIgnoreCase("link") || type.equalsIgnoreCase("url")
				|| text.startsWith("http://") || text.startsWith("https://")) {
			Intent web = new Intent(this, URLWebView.class);
			web.putExtra("Link", text);
			web.putExtra("Title", book.getTitle());
			startActivity(web);
		} else {
			Intent details = new Intent(this, ContentDetails.class);
			details.putExtra("Title", getActivityTitle());
			details.putExtra("name", book.getTitle());
			details.putExtra("content", text);
			startActivity(details);
		}
		ApplicationController.sendTrackerEvent("FaithService", "Religious Book Selected", book.getTitle(), 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (task != null)
			task.cancel(true);
	}

	private class BookAdapter extends ArrayAdapter<ReligiousBook.Book> {

		BookAdapter(Context context, List<ReligiousBook.Book> items) {
			super(context, R.layout.common_normal_row, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.common_normal_row, parent, false);
			((TextView) convertView.findViewById(R.id.common_normalrow_Entry)).setText(getItem(position).getTitle());
			return context.getCustomRow(context, convertView);
		}
	}
}
