package com.talredex.Mirivex.Library.Activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.talredex.Mirivex.Library.Model.Hour;
import com.talredex.Mirivex.Library.Parser.HoursFeedParser;
import com.talredex.Mirivex.R;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Library opening hours: one block per &lt;hours&gt; element of the hours feed, with a table of
 * days and times that the block's arrow folds and unfolds. The feed is the "Url" extra (the
 * submodule's feed URL) or, without one, the library hours feed of the module.
 */
public class LibraryHours extends LibraryFeedActivity {

	private HoursFeedParser parser = new HoursFeedParser();
	private LinearLayout listLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.library_hours_main);
		listLayout = (LinearLayout) findViewById(R.id.library_hours_main_listlayout);
		retreiveFeed();
	}

	@Override
	protected int getFeed() {
		return R.string.libraryHoursFeed;
	}

	@Override
	protected String getCacheName() {
		return "Library_Hours_";
	}

	@Override
	protected DefaultHandler newParser() {
		return parser = new HoursFeedParser();
	}

	@Override
	protected boolean isEmpty() {
		return parser.getData().isEmpty();
	}

	@Override
	protected void setList() {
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
