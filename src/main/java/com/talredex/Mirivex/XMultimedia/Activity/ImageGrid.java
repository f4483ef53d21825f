package com.talredex.Mirivex.XMultimedia.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.XMultimedia.Model.MultimediaFeed;
import com.talredex.Mirivex.XMultimedia.Parser.FlickrFeedParser;
import com.talredex.Mirivex.XMultimedia.Parser.MultimediaFeedParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo gallery: a three-column grid of the low-res images; a tap opens the slide screen with the
 * high-res images. The gallery is the multimedia feed's sub-feed at "pos" (or its default image
 * feed); a Flickr sub-feed ("fetchFrom"=flickr, or module 1005's) or a "Url" given by the module is
 * read as a Flickr RSS feed. Each photo of the grid is told (content description) by its caption.
 */
public class ImageGrid extends BaseFrameActivity implements OnFeedRetreivedListener {

	private MultimediaFeedParser multimediaParser = new MultimediaFeedParser();
	private FlickrFeedParser flickrParser;
	private DownloadOrRetrieveTask downloadTask;
	private GridView gridView;
	private int moduleID;
	private int position;
	private boolean isFlickr;
	private String title;
	private List<MultimediaFeed.Feed.Image> images = new ArrayList<MultimediaFeed.Feed.Image>();
	private ArrayList<String> highResUrls = new ArrayList<String>();
	private int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.xmultimedia_imagegrid_main);

		moduleID = getIntent().getIntExtra("ModuleID", 10);
		position = getIntent().getIntExtra("pos", -1);
		// Module 1005 (Flickr) reads its module's Flickr sub-feed, as "fetchFrom" does from Multimedia.
		isFlickr = "flickr".equalsIgnoreCase(getIntent().getStringExtra("fetchFrom"))
				|| getIntent().getIntExtra("BaseModuleID", 0) == ActivityPicker.FLICKR;
		title = getIntent().getStringExtra("Title");
		if (title == null)
			title = getResources().getString(R.string.images);
		setActivityTitle(title);

		width = getResources().getDisplayMetrics().widthPixels;
		gridView = (GridView) findViewById(R.id.xmultimedia_imagegrid_gridview);
		gridView.setNumColumns(3);
		gridView.setColumnWidth((width - Utils.dipConverter(context, 10) * 4) / 3);
		setFocusFlowToBB(gridView, R.id.xmultimedia_imagegrid_gridview);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Class<?> slide = ((ApplicationController) getApplication()).getCustomClasses("slide", Slide.class);
				Intent intent = new Intent(ImageGrid.this, slide);
				intent.putExtra("position", pos);
				intent.putExtra("url", highResUrls);
				intent.putExtra("Title", title);
				startActivityForResult(intent, 0);
			}
		});

		String url = getIntent().getStringExtra("Url");
		if (!TextUtils.isEmpty(url))
			retrieveFlickr(url);
		else
			retrieveMultimedia();
	}

	private void retrieveMultimedia() {
		progressBar.setVisibility(View.VISIBLE);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mid", String.valueOf(moduleID)));
		String url = Utils.buildFeedUrl(getApplicationContext(), R.string.multimediaFeed, params);
		multimediaParser = new MultimediaFeedParser();
		downloadTask = new DownloadOrRetrieveTask(this, "Multimedia_" + moduleID, null, url, multimediaParser, false, this);
		downloadTask.execute();
	}

	private void retrieveFlickr(String url) {
		progressBar.setVisibility(View.VISIBLE);
		isFlickr = true;
		flickrParser = new FlickrFeedParser();
		downloadTask = new DownloadOrRetrieveTask(this, "Flickr_" + url.hashCode(), null, url, flickrParser, false, this);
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
		if (statusCode != 200) {
			progressBar.setVisibility(View.GONE);
			showDialog(1);
			return;
		}
		if (flickrParser != null) {
			images.clear();
			if (flickrParser.getFeeds() != null) {
				for (MultimediaFeed.Feed feed : flickrParser.getFeeds())
					images.addAll(feed.getImages());
			}
			setGrid();
			return;
		}

		MultimediaFeed.Feed feed = pickFeed(multimediaParser.getFeed().getFeeds());
		if (feed == null) {
			setGrid();
		} else if (isFlickr) {
			if (TextUtils.isEmpty(feed.getURL()))
				setGrid();
			else
				retrieveFlickr(feed.getURL());
		} else {
			images.clear();
			images.addAll(feed.getImages());
			setGrid();
		}
	}

	/**
	 * The sub-feed at "pos", or else the default feed of the image (or Flickr) type.
	 */
	private MultimediaFeed.Feed pickFeed(List<MultimediaFeed.Feed> feeds) {
		if (position >= 0 && position < feeds.size())
			return feeds.get(position);
		String type = getResources().getString(isFlickr ? R.string.flickrtype : R.string.imagetype);
		MultimediaFeed.Feed found = null;
		for (MultimediaFeed.Feed feed : feeds) {
			if (feed.getType().equalsIgnoreCase(type)) {
				if (found == null || feed.getDefaultID().equals("1"))
					found = feed;
				if (feed.getDefaultID().equals("1"))
					break;
			}
		}
		return found;
	}

	private void setGrid() {
		progressBar.setVisibility(View.GONE);
		highResUrls.clear();
		for (MultimediaFeed.Feed.Image image : images)
			highResUrls.add(image.getHighResURL());

		TextView emptyText = (TextView) findViewById(R.id.empty_text);
		if (images.isEmpty()) {
			emptyText.setText("No Data");
			emptyText.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
		} else {
			emptyText.setVisibility(View.GONE);
			gridView.setAdapter(new ImageAdapter(this));
			gridView.setVisibility(View.VISIBLE);
		}
	}

	private class ImageAdapter extends BaseAdapter {
		private final Activity activity;

		ImageAdapter(Activity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = new ImageView(activity);
				imageView.setId(R.id.imagegrid_row_image);
				int size = (width - Utils.dipConverter(activity, 5) * 4) / 3;
				imageView.setLayoutParams(new GridView.LayoutParams(size, size));
				imageView.setAdjustViewBounds(true);
			} else {
				imageView = (ImageView) convertView;
			}
			MultimediaFeed.Feed.Image image = images.get(position);
			String url = TextUtils.isEmpty(image.getLowResURL()) ? image.getHighResURL() : image.getLowResURL();
			imageView.setContentDescription(image.getCaption());
			Glide.with(activity).load(url).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
			return imageView;
		}
	}
}
