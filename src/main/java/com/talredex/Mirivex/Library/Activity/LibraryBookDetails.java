package com.talredex.Mirivex.Library.Activity;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.Library.Model.Record;
import com.talredex.Mirivex.Library.Parser.LookUpFeedParser;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Details of one book from the search results ("record" extra): cover, title, author, publisher,
 * status and the record's details. Single-line details share one table; each multi-line detail
 * gets a block of its own. With "isLookUpEnabled" the look-up feed is asked for more details of
 * the book, which are added below in the same way.
 */
public class LibraryBookDetails extends BaseFrameActivity implements OnFeedRetreivedListener {

	private Record record;
	private LinearLayout sectionLayout;
	private LookUpFeedParser lookUpParser = new LookUpFeedParser();
	private DownloadOrRetrieveTask downloadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.library_bookdetails_main);
		setActivityTitle(R.string.libraryheading);

		record = getIntent().getParcelableExtra("record");
		sectionLayout = (LinearLayout) findViewById(R.id.library_bookdetails_main_sectionlayout);

		setRecord();
		addDetails(record.getDescription());

		if (getIntent().getBooleanExtra("isLookUpEnabled", false) && record.getBookid().length() > 0) {
			progressBar.setVisibility(View.VISIBLE);
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("id", record.getBookid()));
			String url = Utils.buildFeedUrl(this, R.string.libraryLookUpFeed, params);
			downloadTask = new DownloadOrRetrieveTask(this, "Library_LookUp_" + record.getBookid(), null, url,
					lookUpParser, false, this);
			downloadTask.execute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downloadTask != null)
			downloadTask.cancel(true);
	}

	private void setRecord() {
		showText(R.id.library_bookdetails_main_bookTitle, record.getBookTitle());
		showText(R.id.library_bookdetails_main_bookAuthor, record.getAuthor());
		showText(R.id.library_bookdetails_main_bookPublisher, record.getPublisher());
		TextView status = showText(R.id.library_bookdetails_main_bookStatus, record.getStatus());
		if (record.getStatus().equalsIgnoreCase("available"))
			status.setTextColor(getResources().getColor(R.color.solid_dark_green));

		ImageView cover = (ImageView) findViewById(R.id.library_bookdetails_main_coverimage);
		if (record.getImageURL().length() > 0) {
			Utils.displayImage(record.getImageURL(), this, cover, new Utils.ImageConfig() {
				@Override
				public boolean isFixAspect() {
					return false;
				}

				@Override
				public int getWidth() {
					return (int) (80 * ApplicationController.density);
				}

				@Override
				public int getHeight() {
					return (int) (110 * ApplicationController.density);
				}
			});
		} else {
			cover.setBackgroundResource(R.drawable.librarybooknoimage);
		}
	}

	private TextView showText(int id, String text) {
		TextView view = (TextView) findViewById(id);
		view.setText(text);
		view.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
		return view;
	}

	/**
	 * Single-line details go into one "Details" table, multi-line ones each into their own block.
	 */
	private void addDetails(List<Record.Detail> details) {
		LayoutInflater inflater = getLayoutInflater();
		TableLayout table = null;
		for (Record.Detail detail : details) {
			if (detail.isMultiLine()) {
				View block = inflater.inflate(R.layout.library_bookdetails_block, sectionLayout, false);
				((TextView) block.findViewById(R.id.library_bookdetails_block_title)).setText(detail.getName());
				TableLayout blockTable = (TableLayout) block.findViewById(R.id.library_bookdetails_block_tablelayout);
				View row = inflater.inflate(R.layout.library_bookdetails_multirow, blockTable, false);
				((TextView) row.findViewById(R.id.library_bookdetails_multirow_timeCell))
						.setText(Html.fromHtml(detail.getValue()));
				row.findViewById(R.id.library_bookdetails_multirow_dayCell).setVisibility(View.GONE);
				blockTable.addView(row);
				sectionLayout.addView(block);
			} else {
				if (table == null) {
					View block = inflater.inflate(R.layout.library_bookdetails_block, sectionLayout, false);
					((TextView) block.findViewById(R.id.library_bookdetails_block_title)).setText("Details");
					table = (TableLayout) block.findViewById(R.id.library_bookdetails_block_tablelayout);
					sectionLayout.addView(block);
				}
				View row = inflater.inflate(R.layout.library_bookdetails_row, table, false);
				((TextView) row.findViewById(R.id.library_bookdetails_row_dayCell)).setText(detail.getName());
				((TextView) row.findViewById(R.id.library_bookdetails_row_timeCell)).setText(detail.getValue());
				table.addView(row);
			}
		}
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		progressBar.setVisibility(View.GONE);
		// The look-up only adds to what the record already shows, so a failure leaves the screen as
		// it is.
		if (statusCode == 200)
			addDetails(lookUpParser.getData());
	}
}
