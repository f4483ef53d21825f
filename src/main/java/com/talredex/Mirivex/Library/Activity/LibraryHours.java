package com.talredex.Mirivex.Library.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.Library.Model.Hour;
import com.talredex.Mirivex.Library.Parser.HoursFeedParser;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;

/**
 * Library opening hours: one block per &lt;hours&gt; element of the hours feed, with a table of
 * days and times that the block's arrow folds and unfolds. The feed is the "Url" extra (the
 * submodule's feed URL) or, without one, the library hours feed of the module.
 */
public class LibraryHours extends BaseFrameActivity implements OnFeedRetreivedListener {

	private HoursFeedParser parser = new HoursFeedParser();
	private DownloadOrRetrieveTask downloadTask;
	private LinearLayout listLayout;
	private int moduleID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.library_hours_main);

		String title = getIntent().getStringExtra("Title");
		if (title != null)
			setActivityTitle(title);
		else
			setActivityTitle(R.string.libraryheading);

		moduleID = getIntent().getIntExtra("ModuleID", 23);
		listLayout = (LinearLayout) findViewById(R.id.library_hours_main_listlayout);

		retreiveFeed();
	}

	private void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		String url = getIntent().getStringExtra("Url");
		if (TextUtils.isEmpty(url)) {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("mid", String.valueOf(moduleID)));
			url = Utils.buildFeedUrl(this, R.string.libraryHoursFeed, params);
		}
		parser = new HoursFeedParser();
		downloadTask = new DownloadOrRetrieveTask(this, "Library_Hours_" + moduleID, null, url, parser, false, this);
		downloadTask.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downloadTask != null)
			downloadTask.cancel(true);
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		progressBar.setVisibility(View.GONE);
		if (statusCode == 200) {
			if (parser.getData().isEmpty())
				showDialog(0);
			else
				setList();
		} else {
			showDialog(1);
		}
	}

	@Override
	protected void onNoDataDialogOKClicked() {
		retreiveFeed();
	}

	private void setList() {
		LayoutInflater inflater = getLayoutInflater();
		listLayout.removeAllViews();
		for (Hour hour : parser.getData()) {
			View block = inflater.inflate(R.layout.library_hours_block, listLayout, false);
			TextView title = (TextView) block.findViewById(R.id.library_hours_block_title);
			title.setText(hour.getTitle() == null ? "" : hour.getTitle());

			final TableLayout table = (TableLayout) block.findViewById(R.id.library_hours_block_tablelayout);
			for (Hour.Line line : hour.getLines()) {
				View row = inflater.inflate(R.layout.library_hours_row, table, false);
				((TextView) row.findViewById(R.id.library_hours_row_dayCell)).setText(line.getDays());
				((TextView) row.findViewById(R.id.library_hours_row_timeCell)).setText(line.getTimes());
				table.addView(row);
			}

			// The arrow folds the table away and opens it again.
			final ImageView expandButton = (ImageView) block.findViewById(R.id.library_hours_block_expandButton);
			View.OnClickListener toggle = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean open = table.getVisibility() != View.VISIBLE;
					table.setVisibility(open ? View.VISIBLE : View.GONE);
					expandButton.setImageResource(open ? R.drawable.headeruparrow : R.drawable.headerdownarrow);
				}
			};
			expandButton.setOnClickListener(toggle);
			title.setOnClickListener(toggle);

			listLayout.addView(block);
		}
	}
}
