package com.talredex.Mirivex.Common.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Listeners.BackButtonListener;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.GlobalShare.Model.ShareData;
import com.talredex.Mirivex.GlobalShare.ShareDataProvider;
import com.talredex.Mirivex.GlobalShare.ShareDialog;
import com.talredex.Mirivex.NewsFeedParser.Model.NewsItem;
import com.talredex.Mirivex.NewsFeedParser.Parser.NewsFeedParser;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

/**
 * Shows one news article: title, date, thumbnail and its content (or description) as HTML, with
 * "Read more" opening the article link and a share button. From a push notification it gets the
 * feed URL and the item's guid instead, downloads the feed and shows the matching item.
 */
public class NewsDetails extends BaseFrameActivity implements ShareDataProvider {

	private String title;
	private String description;
	private String content;
	private String link;
	private String pubDate;
	private String imageUrl;
	private boolean isHideDate;
	private String guid;
	private String feedURL;
	private DownloadOrRetrieveTask downloadTask;
	private NewsFeedParser newsFeedParser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.common_newsdetails_main);

		Intent intent = getIntent();
		title = intent.getStringExtra("Title");
		description = intent.getStringExtra("Des");
		content = intent.getStringExtra("Content");
		link = intent.getStringExtra("Link");
		pubDate = intent.getStringExtra("PubDate");
		imageUrl = intent.getStringExtra("imageThumbnailUrl");
		isHideDate = intent.getBooleanExtra("isHideDate", false);
		guid = intent.getStringExtra("guid");
		feedURL = intent.getStringExtra("feedURL");

		String titleBarName = intent.getStringExtra("TitleBarName");
		setActivityTitle(titleBarName != null ? titleBarName : (title != null ? title : ""));

		shareButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new ShareDialog(NewsDetails.this, NewsDetails.this).showDialog(NewsDetails.this);
			}
		});
		findViewById(R.id.common_newsdetails_readmore).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent web = new Intent(NewsDetails.this, URLWebView.class);
				web.putExtra("Link", link);
				web.putExtra("Title", title);
				web.putExtra("Callingfrom", "NewsDetails");
				startActivity(web);
			}
		});

		if (feedURL != null && guid != null) {
			retreiveFeed();
		} else {
			showNews();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
	}

	/**
	 * Downloads the news feed named by the notification and shows the item with its guid.
	 */
	private void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		newsFeedParser = new NewsFeedParser();
		downloadTask = new DownloadOrRetrieveTask(this, "NewsDetails", null, feedURL, newsFeedParser, true,
				new OnFeedRetreivedListener() {
					public void onFeedRetrevied(int statusCode) {
						progressBar.setVisibility(View.GONE);
						if (statusCode != 200) {
							showDialog(1);
							return;
						}
						for (NewsItem item : newsFeedParser.getNews()) {
							if (guid.equalsIgnoreCase(item.getiServGUID())) {
								title = item.getTitle();
								description = item.getDescription();
								content = item.getContent();
								link = item.getLink();
								pubDate = item.getPubDate();
								imageUrl = item.getImageURL();
								isHideDate = item.isHideDate();
								showNews();
								return;
							}
						}
						showDialog(0);
					}
				});
		downloadTask.execute();
	}

	@Override
	protected void onNoDataDialogOKClicked() {
		retreiveFeed();
	}

	private void showNews() {
		TextView titleView = (TextView) findViewById(R.id.common_newsdetails_NewsTitle);
		TextView dateView = (TextView) findViewById(R.id.common_newsdetails_pubdate);
		ImageView imageView = (ImageView) findViewById(R.id.common_newsdetails_image);
		WebView contentView = (WebView) findViewById(R.id.common_newsdetails_Content);

		titleView.setText(title != null ? title : "");

		if (!isHideDate && pubDate != null && pubDate.length() > 0) {
			String date;
			try {
				date = Utils.getNewsTimeZoneDate(pubDate);
			} catch (Exception e) {
				date = pubDate;
			}
			dateView.setText(date);
			dateView.setVisibility(View.VISIBLE);
		} else {
			dateView.setVisibility(View.GONE);
		}

		if (imageUrl != null && imageUrl.length() > 0) {
			imageView.setVisibility(View.VISIBLE);
			Glide.with(this).load(imageUrl).into(imageView);
		} else {
			imageView.setVisibility(View.GONE);
		}

		// The content is the full article when the feed has one; otherwise the description.
		String html = (content != null && content.length() >= 5) ? content : description;
		contentView.loadDataWithBaseURL(null, html != null ? html : "", "text/html", "utf-8", null);

		boolean hasLink = link != null && link.length() > 0;
		findViewById(R.id.common_newsdetails_button_layout).setVisibility(hasLink ? View.VISIBLE : View.GONE);
		shareButton.setVisibility(hasLink ? View.VISIBLE : View.GONE);
	}

	/**
	 * Opened from a push notification (guid set), leaving goes to the main screen.
	 */
	@Override
	public void onBackPressed() {
		new BackButtonListener().finish((ApplicationController) getApplication(), this, guid);
	}

	@Override
	public ShareData getData() {
		ShareData data = new ShareData();
		String shareTitle = (title != null) ? title : "";
		data.setName(shareTitle);
		data.setCaption(shareTitle);
		data.setDescription(description != null ? Utils.getDesString(description) : "");
		data.setUrlResource(link);
		data.setUrlImgThumbnail(imageUrl);
		data.setTwitterMessage(shareTitle + " " + link);
		data.setEmailSubject(shareTitle);
		data.setEmailBody(shareTitle + "\n\n" + link);
		return data;
	}

	@Override
	public String getDialogTitle() {
		return "Share";
	}

	@Override
	public boolean isFacebookEnabled() {
		return false;
	}

	@Override
	public boolean isEmailEnabled() {
		return true;
	}

	@Override
	public boolean isSMSEnabled() {
		return true;
	}

	@Override
	public boolean isTwitterEnabled() {
		return true;
	}
}
