package com.talredex.Mirivex.XAthletics.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Common.Activity.NewsDetails;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;
import com.talredex.Mirivex.XAthletics.Model.News;
import com.talredex.Mirivex.XAthletics.Parser.NewsFeedParser;

import java.util.ArrayList;
import java.util.List;

/**
 * News of one sport ("GameName", "SportID"), the left tab of the old-style sport screen. When the
 * sport has a schedule ("AthleticsScheduleEnabled"), the right tab opens ScheduleEvent with the
 * same extras and this screen closes, as ScheduleEvent does for its news tab.
 */
public class AthleticsNews extends BaseFrameActivity implements OnFeedRetreivedListener {

	private NewsFeedParser newsFeedParser = new NewsFeedParser();
	private DownloadOrRetrieveTask downloadTask;
	private ListView listview;
	private Bundle extra;
	private String gameName;
	private String sportId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.xathletics_athleticnews_main);

		extra = getIntent().getExtras();
		gameName = extra.getString("GameName");
		sportId = extra.getString("SportId");
		if (sportId == null)
			sportId = extra.getString("SportID");
		setActivityTitle(gameName);

		Utils.setTopBarStyle(this, R.id.xathletics_newsmain_leftHalftone, R.id.xathletics_newsmain_leftShine);
		Utils.setTopBarStyle(this, R.id.xathletics_newsmain_rightHalftone, R.id.xathletics_newsmain_rightShine);

		LinearLayout fullLayout = (LinearLayout) findViewById(R.id.xathletics_newsmain_full_layout);
		fullLayout.setVisibility(extra.getBoolean("AthleticsScheduleEnabled") ? View.VISIBLE : View.GONE);

		RelativeLayout newsLayout = (RelativeLayout) findViewById(R.id.xathletics_newsmain_left_layout);
		RelativeLayout scheduleLayout = (RelativeLayout) findViewById(R.id.xathletics_newsmain_right_layout);
		newsLayout.setBackgroundResource(R.color.mirivex_blue);
		scheduleLayout.setBackgroundResource(R.color.hilite_blue);
		scheduleLayout.setOnClickListener(scheduleLayoutListener);
		findViewById(R.id.xathletics_newsmain_rightShine).setOnClickListener(scheduleLayoutListener);

		listview = (ListView) findViewById(R.id.xathletics_newsmain_list);
		Utils.enableFocusToList(context, listview);
		setFocusFlowToBB(listview, R.id.xathletics_newsmain_list);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openNews(newsFeedParser.getNews().get(position));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (newsFeedParser.getNews() != null && newsFeedParser.getNews().size() != 0)
			onFeedRetrevied(200);
		else
			retreiveFeed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downloadTask != null)
			downloadTask.cancel(true);
	}

	private void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		String campusId = getSharedPreferences("u360prefs", MODE_PRIVATE).getString("athleticsCampusID", "none");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("s", sportId));
		if (!campusId.equals("none") && !campusId.isEmpty())
			params.add(new BasicNameValuePair("CampusId", campusId));
		String url = Utils.buildFeedUrl(this, R.string.athleticsNewsFeed, params);
		newsFeedParser = new NewsFeedParser();
		downloadTask = new DownloadOrRetrieveTask(this, "Athletics_News_" + sportId, null, url, newsFeedParser, false, this);
		downloadTask.execute();
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		progressBar.setVisibility(View.GONE);
		if (statusCode == 200) {
			if (newsFeedParser.getNews() == null || newsFeedParser.getNews().isEmpty()) {
				Toast.makeText(this, R.string.athletics_news_none, Toast.LENGTH_LONG).show();
			} else {
				listview.setAdapter(new NewsAdapter(newsFeedParser.getNews()));
				listview.setVisibility(View.VISIBLE);
			}
		} else {
			showDialog(1);
		}
	}

	/**
	 * Items with a description open in NewsDetails; the others open their link (PDFs are
	 * downloaded, media go to a player, pages to the web view).
	 */
	private void openNews(News news) {
		if (news.getDescription().length() < 5 && !news.getLink().isEmpty()) {
			String type = Utils.getFileExtension(news.getLink());
			if (type.equalsIgnoreCase("pdf")) {
				Utils.downloadPdf(context, news.getLink());
			} else if (type.equalsIgnoreCase("mp4") || type.equalsIgnoreCase("mp3") || type.equalsIgnoreCase("m4a")) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(news.getLink())));
			} else {
				Intent intent = new Intent(this, URLWebView.class);
				intent.putExtra("Link", news.getLink());
				intent.putExtra("Callingfrom", "Athleticsnews");
				intent.putExtra("Title", news.getTitle());
				startActivity(intent);
			}
		} else {
			Intent intent = new Intent(this, NewsDetails.class);
			intent.putExtra("Link", news.getLink());
			intent.putExtra("Des", news.getDescription());
			intent.putExtra("PubDate", news.getPubDate());
			intent.putExtra("Title", news.getTitle());
			intent.putExtra("imageThumbnailUrl", news.getImageURL());
			intent.putExtra("TitleBarName", news.getTitle());
			startActivity(intent);
		}
		ApplicationController.sendTrackerEvent(gameName + " - News Article Selected", getActivityTitle().toString(),
				news.getTitle(), 0);
	}

	private View.OnClickListener scheduleLayoutListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(AthleticsNews.this, ScheduleEvent.class);
			i.putExtras(extra);
			startActivityForResult(i, 0);
			finish();
		}
	};

	private class NewsAdapter extends ArrayAdapter<News> {

		NewsAdapter(List<News> items) {
			super(AthleticsNews.this, R.layout.xathletics_common_news_row, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.xathletics_common_news_row, null);

			News news = getItem(position);
			ImageView imgNews = (ImageView) convertView.findViewById(R.id.xathletics_commonnews_imgNews);
			if (news.isShowImage() && news.getImageURL().length() > 0) {
				Glide.with(AthleticsNews.this).load(news.getImageURL()).placeholder(R.drawable.icon).centerCrop()
						.diskCacheStrategy(DiskCacheStrategy.ALL).into(imgNews);
				imgNews.setVisibility(View.VISIBLE);
			} else {
				imgNews.setVisibility(View.GONE);
			}
			((TextView) convertView.findViewById(R.id.xathletics_commonnews_label)).setText(news.getTitle());
			TextView date = (TextView) convertView.findViewById(R.id.xathletics_commonnews_date);
			date.setText(news.getShortdescription().length() > 0 ? news.getShortdescription() : news.getPubDate());
			return context.getCustomRow(context, convertView);
		}
	}
}
