package com.talredex.Mirivex.Common.Activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;

/**
 * A framed screen showing one list loaded from a feed. Subclasses load in retreiveFeed, fill the
 * list in setList and handle taps in onListItemClick. The scroll position at a tap is kept, so
 * setListPositon can restore it after the list is rebuilt on return.
 */
public abstract class BaseRetrieveListActivity extends BaseFrameActivity implements OnFeedRetreivedListener {

	protected ListView listView;
	protected DownloadOrRetrieveTask downloadTask;
	private Parcelable listState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.common_baseretreivelistactivity_main);
		listView = (ListView) findViewById(R.id.common_baseretreivelistactivity_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listState = listView.onSaveInstanceState();
				onListItemClick(listView, view, position, id);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return onLongItemClick(listView, view, position, id);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
	}

	protected abstract void retreiveFeed();

	protected abstract void setList();

	protected void onListItemClick(ListView l, View v, int position, long id) {
	}

	/**
	 * Returns true when the long press was used.
	 */
	protected boolean onLongItemClick(ListView l, View v, int position, long id) {
		return false;
	}

	/**
	 * Scrolls the list back to where it was when an item was last tapped.
	 */
	protected void setListPositon() {
		if (listState != null) {
			listView.onRestoreInstanceState(listState);
		}
	}

	protected void setText(String title) {
		setActivityTitle(title);
	}

	protected void setText(int resId) {
		setActivityTitle(resId);
	}
}
