/*
 * Shows one bulletin passed in the intent extra "details": its HTML description goes in a WebView,
 * its attachments become tappable rows, and its title, date and time are shown or hidden by a
 * resource flag. onCreate reads the item and wires the share button, and onResume rebuilds every
 * view through setDataToViews. Links tapped inside the WebView never load in place; they go either
 * to URLWebView or to the system through ACTION_VIEW. The same ShareDialog asks this activity for
 * share content through getData and for which channels to offer through the is*Enabled methods,
 * each of which reads a string resource.
 */
package com.talredex.Mirivex.Bulletins.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.GlobalShare.Model.ShareData;
import com.talredex.Mirivex.GlobalShare.ShareDataProvider;
import com.talredex.Mirivex.GlobalShare.ShareDialog;
import com.talredex.Mirivex.NewsFeedParser.Model.NewsItem;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;
import com.talredex.Mirivex.WebView.Activity.URLWebViewAPI;

import java.util.regex.Pattern;

import org.jsoup.Jsoup;

public class BulletinsDetails extends BaseFrameActivity implements ShareDataProvider, OnFeedRetreivedListener {
   private NewsItem newsItem;
   private ShareDialog shareArticleDialog;

   private static final int MAX_NAME_LENGTH = 100;
   private final Pattern pattern = Pattern.compile(HTML_PATTERN);
   private boolean showHeader = true;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The item must be present under "details"; nothing below checks it for null, so a missing
      // extra throws at the title check.
      newsItem = (NewsItem) getIntent().getParcelableExtra("details");
      // Read once here and used in setDataToViews to show or hide the title, date and time rows
      // together.
      showHeader = getResources().getBoolean(R.bool.showBulletinHeader);
      setContentPane(R.layout.bulletins_bulletinsdetails_main);
      if (newsItem.getTitle() != null && !newsItem.getTitle().isEmpty())
         setActivityTitle(newsItem.getTitle());
      else
         setActivityTitle("Details");

      // The activity is both the context and the ShareDataProvider, so the dialog pulls its
      // content from getData and the is*Enabled methods below.
      shareArticleDialog = new ShareDialog(this, this);
      shareButton.setVisibility(View.VISIBLE);

      shareButton.setOnClickListener(view -> shareArticleDialog.showDialog(context));
   }

   @Override
   protected void onResume() {
	   super.onResume();

	   // Runs on every return to the screen, so all view setup, including the WebView load and the
	   // attachment rows, is repeated each time.
	   setDataToViews();
   }

   private void setDataToViews() {
	   TextView descView = ( TextView ) findViewById(R.id.bulletins_details_desc);

	   descView.setVisibility(View.VISIBLE);
	   WebView webView = ( WebView ) findViewById(R.id.bulletins_details_webview);
		final WebSettings webSettings = webView.getSettings();
	   webSettings.setBuiltInZoomControls(true);
	   webSettings.setUseWideViewPort(true);
	   webSettings.setJavaScriptEnabled(true);
	   webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
	   webSettings.setLoadsImagesAutomatically(true);
	   webSettings.setDomStorageEnabled(true);
	   webSettings.setLoadWithOverviewMode(true);
	   // The current scale is turned into a percentage for setInitialScale; for example, a scale
	   // of 1.5 gives 150.
	   int initScale = (int) (webView.getScale() * 100);
	   webView.setInitialScale(initScale);
		// A null or empty description loads an empty page instead of passing null as the data.
		webView.loadDataWithBaseURL(
				null,
				  !TextUtils.isEmpty(newsItem.getDescription()) ? newsItem.getDescription() : "",
				"text/html",
				"utf-8",
				null);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// Any scheme other than mailto, sms and tel opens URLWebView. When the item has a
				// non-empty link, that link is sent in place of the tapped URL, so every anchor
				// leads to the item's link. getLink() must not be null, because equals is called
				// on it.
				if (!request.getUrl().toString().startsWith("mailto:")&& !request.getUrl().toString().startsWith("sms:") &&
				        !request.getUrl().toString().startsWith("tel:")) {
					Intent webpage = new Intent(BulletinsDetails.this, URLWebView.class);
					webpage.putExtra("Title", newsItem.getTitle());
					String link = newsItem.getLink().equals("") ? request.getUrl().toString() : newsItem.getLink();
					webpage.putExtra("Link", link);
					startActivityForResult(webpage, 0);
				} else {
                    try {
						// mailto, sms and tel URLs go to whatever app handles ACTION_VIEW; if
						// starting it throws, for example because no app can handle it, a toast is
						// shown instead.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString()));
						BulletinsDetails.this.startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(context, "No call Feature in this device!", Toast.LENGTH_SHORT).show();
					}
				}
				// Returning true for every URL means the WebView itself never navigates away from
				// the description.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// The dialog has a single Cancel button, which cancels the handler and closes this
				// activity.
				progressBar.setVisibility(View.GONE);
			   AlertDialog alertDialog = new AlertDialog.Builder(context).create();
			   alertDialog.setTitle("Security warning");
			   alertDialog.setMessage("The identity of this website can't be verified and we can't confirm a secure connection.");
			   alertDialog.setButton("Cancel", (dialogInterface, i) -> {
				  handler.cancel();
				  BulletinsDetails.this.finish();
			   });
			   alertDialog.show();
			}
		});

	   // Once the WebView holds the content, the plain description TextView and the shimmer
	   // placeholder are both hidden.
	   webView.setVisibility(View.VISIBLE);
	   descView.setVisibility(View.GONE);

       findViewById(R.id.bulletins_details_shimdesc).setVisibility(View.GONE);

       LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.bulletins_button_layout);
	   // Assuming the helper returns 10dp in pixels: at a density of 3 that is 30 px, used for the
	   // margins, and the vertical padding is 30 / 4 = 7 px by integer division.
	   int dipValue = Utils.dipConverter(context, 10f);
       if (newsItem.getAttachment() != null && newsItem.getAttachment().size() > 0) {
		   buttonLayout.setVisibility(View.VISIBLE);
		   // Needed because setDataToViews runs on each resume; without it, every return to the
		   // screen would append a duplicate set of attachment rows.
		   buttonLayout.removeAllViews();
		   // One LayoutParams instance is shared by all attachment rows.
		   LinearLayout.LayoutParams linearLayoutButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		   linearLayoutButton.rightMargin = dipValue;
		   linearLayoutButton.bottomMargin = dipValue;
		   for (NewsItem.Attachment attachment : newsItem.getAttachment()) {
			   TextView attachTextView = new TextView(context);
			   attachTextView.setLayoutParams(linearLayoutButton);
			   attachTextView.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_black));
			   attachTextView.setText(attachment.getName());
			   attachTextView.setGravity(Gravity.START);
			   attachTextView.setTextColor(Color.BLACK);
			   // The URL is kept in the view's tag and read back in the click listener, which
			   // opens it in URLWebViewAPI under the "Url" extra.
			   attachTextView.setTag(attachment.getUrl());
			   attachTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			   attachTextView.setPadding(dipValue, dipValue / 4, dipValue, dipValue / 4);
			   attachTextView.setOnClickListener(v -> {
			   		String appUrl = v.getTag().toString();
			   		Intent intent = new Intent(context, URLWebViewAPI.class);
			   		intent.putExtra("Url", appUrl);
			   		startActivity(intent);
				});
			   buttonLayout.addView(attachTextView);
		   }
	   }
	   TextView titleView = ( TextView ) findViewById(R.id.bulletins_details_title);
	   titleView.setText(newsItem.getTitle());
	   if(showHeader == true)
		   titleView.setVisibility(View.VISIBLE);
	   else
		   titleView.setVisibility(View.GONE);
	   TextView pubDateView = ( TextView ) findViewById(R.id.bulletins_details_pubdate);
		if(showHeader == true)
			pubDateView.setVisibility(View.VISIBLE);
		else
			pubDateView.setVisibility(View.GONE);
		// The publication date is trimmed before formatting; with no date the row gets empty text.
		String dateString = newsItem.getPubDate() != null ? getDateString(newsItem.getPubDate().trim()) : "";
		pubDateView.setText(dateString);
		pubDateView.setTextColor(Color.GRAY);
		TextView pubTimeView = ( TextView ) findViewById(R.id.bulletins_details_pubtime);
		// Visibility is set before parsing, so if getTimeString or getAmPmTimeString throws, the
		// time row can stay visible with its previous text, and the exception is only printed.
		if (newsItem.getPubDate() != null) {
			try {
				if (showHeader == true)
					pubTimeView.setVisibility(View.VISIBLE);
				else
					pubTimeView.setVisibility(View.GONE);

				String timeString = getTimeString(newsItem.getPubDate().trim());
				pubTimeView.setText(getAmPmTimeString(timeString));
				pubTimeView.setTextColor(Color.GRAY);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

       // With accessibility on, left and up focus moves from the title to the share button and
       // from the WebView to the time row. The WebView's rightward focus is then handed to
       // setFocusFlowRightToBB.
       if(ApplicationController.isAccessibilityEnabled())
	   {
		   Utils.enableFocus(context, titleView);
		   Utils.enableFocus(context, pubDateView);
		   Utils.enableFocus(context, pubTimeView);
		   webView.setNextFocusLeftId(R.id.bulletins_details_pubtime);
		   webView.setNextFocusUpId(R.id.bulletins_details_pubtime);
		   titleView.setNextFocusLeftId(R.id.common_topbar_sharebutton);
		   titleView.setNextFocusUpId(R.id.common_topbar_sharebutton);

		   setFocusFlowRightToBB(webView,R.id.bulletins_details_webview);

	   }
   }


   @Override
   public void onFeedRetrevied(int resultCode) {

   }

   @Override
   public ShareData getData() {
      // Each attachment URL is followed by a blank line; with no attachments this stays empty and
      // the attachment section is left out of the email body.
      StringBuilder urls = new StringBuilder();
      ShareData shareData = new ShareData();

	  if (newsItem.getAttachment() != null && !newsItem.getAttachment().isEmpty()) {
		  for (NewsItem.Attachment attachment : newsItem.getAttachment()) {
			  urls.append(attachment.getUrl());
			  urls.append("\n\n");
		  }
	  }


      shareData.setName(newsItem.getTitle());
      // The caption is the raw publication date string, not the formatted date shown on screen.
      shareData.setCaption(newsItem.getPubDate());
      if (!TextUtils.isEmpty(newsItem.getLink())) {
         shareData.setUrlResource(newsItem.getLink());
      }
      if (!TextUtils.isEmpty(newsItem.getImageURL())) {
         shareData.setUrlImgThumbnail(newsItem.getImageURL());
      }
      // The tweet text is the title cut by getShortenedName to MAX_NAME_LENGTH (100).
      shareData.setTwitterMessage(shareData.getShortenedName(MAX_NAME_LENGTH));

      // The email body is title, plain-text description, item link, then "Attachment:" with the
      // URLs, each separated by a blank line; empty parts are skipped.
      StringBuilder messageBody = new StringBuilder();

      if (!TextUtils.isEmpty(shareData.getName())) {
         messageBody.append(shareData.getName());
         messageBody.append("\n\n");
      }

	  // Jsoup's text() strips the markup, so "<p>Hi <b>all</b></p>" becomes "Hi all".
	  String description = !TextUtils.isEmpty(newsItem.getDescription()) ? Jsoup.parse(newsItem.getDescription()).text() : "";
      if (!TextUtils.isEmpty(description)) {
         messageBody.append(description);
         messageBody.append("\n\n");
      }

      if (!TextUtils.isEmpty(shareData.getUrlResource())) {
         messageBody.append(shareData.getUrlResource());
         messageBody.append("\n\n");
      }

      if (!TextUtils.isEmpty(urls)) {
         messageBody.append("Attachment:" + "\n");
         messageBody.append(urls);
      }
      shareData.setEmailBody(String.valueOf(messageBody));
      shareData.setEmailSubject(shareData.getName());

      return shareData;
   }

   @Override
   public boolean isEmailEnabled( ){
      // A share channel is enabled only when its string resource equals exactly "true"; the
      // comparison is case-sensitive.
      return getResources().getString(R.string.shareEmailEnabled).equals("true");
   }

   @Override
   public boolean isFacebookEnabled( ){
      return getResources().getString(R.string.shareFacebookEnabled).equals("true");
   }

   @Override
    public boolean isSMSEnabled(){
      return getResources().getString(R.string.shareSMSEnabled).equals("true");
   }

   @Override
   public boolean isTwitterEnabled( ){
      return getResources().getString(R.string.shareTwitterEnabled).equals("true");
   }

   @Override
   public String getDialogTitle( ){
      return getResources().getString(R.string.shareArticleTitle);
   }

   /**
    * Matches one HTML tag and treats a '>' inside a quoted attribute value as part of the tag, so
    * <a title="a>b"> matches as a whole.
    */
   private static final String HTML_PATTERN = "<(\"[^\"]*\"|'[^']*'|[^'\">])*>";
}
