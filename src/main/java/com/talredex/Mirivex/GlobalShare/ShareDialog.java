package com.talredex.Mirivex.GlobalShare;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.mirivex.groupchat.dependency.GlobalShare.Model.SharingService;
import com.mirivex.groupchat.security.FeedSecurity;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a list dialog of the enabled sharing services; each row's handler is chosen by comparing
 * the row's title string.
 */
public class ShareDialog {

	private Activity activity;
	private ShareDataProvider dataProvider;
	private AlertDialog dialog;
	private CallbackManager callbackManager;
	private com.facebook.share.widget.ShareDialog facebookShareDialog;
	private LoginManager loginManager;
	private boolean isAccessibilityEnabled;

	private String url;

	private ArrayList<SharingService> sharingServices;
	private String app_id = "";
	private String app_name = "";
	private String shareFaceBook;
	private String shareTwitter;
	private String shareEmail;
	private String shareText;
	private String shareMore;

	public ShareDialog(Activity activity, ShareDataProvider dataProvider) {

		initDialog(activity, dataProvider);
	}

	public ShareDialog(Activity activity, ShareDataProvider dataProvider, String url) {

		// A null or empty url means Facebook shares no link and the tweet carries no image.
		this.url = url;
		initDialog(activity, dataProvider);
	}

	private void initDialog(Activity activity, ShareDataProvider dataProvider) {

		this.dataProvider = dataProvider;
		this.activity = activity;
		app_id = activity.getResources().getString(R.string.facebook_app_id);
		app_name = activity.getResources().getString(R.string.app_name);
		sharingServices = new ArrayList<SharingService>();
		shareFaceBook = activity.getResources().getString(R.string.facebooksharetitle);
		shareTwitter = activity.getResources().getString(R.string.twittersharetitle);
		shareEmail = activity.getResources().getString(R.string.emailsharetitle);
		shareText = activity.getResources().getString(R.string.smssharetitle);
		shareMore = activity.getResources().getString(R.string.moresharetitle);

		// The order of these checks sets the row order: Facebook, Twitter, Email, SMS, then More.
		if(dataProvider.isFacebookEnabled()) {
			sharingServices.add(new SharingService(R.drawable.action_facebook, shareFaceBook));
		}
		if(dataProvider.isTwitterEnabled()) {
			sharingServices.add(new SharingService(R.drawable.action_twitter, shareTwitter));
		}
		if(dataProvider.isEmailEnabled()){
		sharingServices.add(new SharingService(R.drawable.action_email, shareEmail));
		}
		if(dataProvider.isSMSEnabled()) {
			sharingServices.add(new SharingService(R.drawable.action_sms, shareText));
		}

		isAccessibilityEnabled = ApplicationController.isAccessibilityEnabled();

		// More is added unconditionally and last, so sharingServices always has at least one
		// entry.
		sharingServices.add(new SharingService(R.drawable.action_more, shareMore));


		initializeFacebook(activity);
	}

	public AlertDialog getShareDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setTitle(dataProvider.getDialogTitle());
		builder.setAdapter(new SharingServiceListAdapter(activity, sharingServices), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// Dispatch matches on display titles, so the five title strings must differ. If
				// two are equal, the earlier branch always wins. Facebook is matched ignoring
				// case; the rest must match exactly.
				if(sharingServices.get(which).nameService.equalsIgnoreCase(shareFaceBook)) {
					onFaceBookClicked();
				}else if(sharingServices.get(which).nameService.equals(shareTwitter)) {
					onTwitterClicked();
				}else if(sharingServices.get(which).nameService.equals(shareEmail)) {
					onEmailClicked();
				}else if(sharingServices.get(which).nameService.equals(shareText)) {
					onSMSClicked();
				}else if(sharingServices.get(which).nameService.equals(shareMore)) {
					onMoreClicked();
				}



			}
		});
		builder.setInverseBackgroundForced(true);

		AlertDialog alertDialog = builder.create();
		alertDialog.setCancelable(true);
		return alertDialog;
	}

	public void showDialog() {

		// The dialog is built on first show and reused afterwards, so a title from a later
		// provider change is never picked up.
		if (dialog == null) {
			dialog = getShareDialog();
		}
		if(sharingServices.size()>0) {
			dialog.show();
		}
	}

	/**
	 * Same as showDialog(); the context is the one the caller shows the dialog from, and the
	 * dialog itself belongs to the activity given to the constructor.
	 */
	public void showDialog(Context ctx) {
		showDialog();
	}


	 /**
	  * Does nothing if the dialog was never built or is already hidden.
	  */
	 public void dismissDialog() {
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}







	private class SharingServiceListAdapter extends ArrayAdapter<SharingService> {

		Context context;

		SharingServiceListAdapter(Context context, List<SharingService> items) {

			super(context, R.layout.globalshare_servicelist_row, items);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are reused when the list hands back a convertView, so every field is reset
			// below on each call.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.globalshare_servicelist_row, null);
			}

			RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.globalshare_service_rowlayout);
			ImageView imageViewIconService = (ImageView) convertView.findViewById(R.id.globalshare_service_imgIconService);
			TextView textViewService = (TextView) convertView.findViewById(R.id.globalshare_service_textViewService);

			// Services Data
			imageViewIconService.setImageDrawable(context.getResources().getDrawable(getItem(position).icon));
			textViewService.setText(getItem(position).nameService);

			return convertView;
		}
	}



	private void onFaceBookClicked() {


		// If the Facebook share dialog cannot show link content, the click does nothing and gives
		// no message.
		if (com.facebook.share.widget.ShareDialog.canShow(ShareLinkContent.class)) {

			// An empty url becomes a null content URL rather than an empty Uri.
			ShareLinkContent linkContent = new ShareLinkContent.Builder()
					.setContentTitle(dataProvider.getData().getCaption())
					.setContentDescription(dataProvider.getData().getDescription())
                    .setContentUrl(TextUtils.isEmpty(url) ? null : Uri.parse(url))

					.build();
			facebookShareDialog.show(linkContent);

		}




	}


	private void onEmailClicked() {
		try {

			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,dataProvider.getData().getEmailSubject());
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,dataProvider.getData().getEmailBody());
			// message/rfc822 limits the chooser to apps that declare mail handling.
			emailIntent.setType("message/rfc822");

			activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		} catch (android.content.ActivityNotFoundException ex) {
			Toast.makeText(activity , "There is no application available to handle this.", Toast.LENGTH_SHORT).show();

		}catch (Exception e){
			Toast.makeText(activity , "Something went wrong, try later", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Twitter is initialized again on every click, with the application context rather than the
	 * activity.
	 */
	private void onTwitterClicked() {
	    Context applicationContext = ApplicationController.getContext();

		//Initialize Twitter
		TwitterAuthConfig authConfig = new TwitterAuthConfig(FeedSecurity.decrypt(applicationContext.getResources().getString(R.string.twitter_consumer_key)) ,
                FeedSecurity.decrypt(applicationContext.getResources().getString(R.string.twitter_consumer_secret)));
		TwitterConfig config = new TwitterConfig.Builder(applicationContext)
				.logger(new DefaultLogger(Log.DEBUG))
				.twitterAuthConfig(authConfig)
				.debug(true)
				.build();
		Twitter.initialize(config);

        TweetComposer.Builder builder;
        if (TextUtils.isEmpty(url)) {
            builder = new TweetComposer.Builder(activity)
                    .text(dataProvider.getData().getTwitterMessage());
        }else{
            // A non-empty url is attached to the tweet as an image Uri.
            builder = new TweetComposer.Builder(activity)
                    .text(dataProvider.getData().getTwitterMessage())
                    .image(Uri.parse(url));
        }
        builder.show();

	}

	private void onSMSClicked() {

        try {
            // From API 19, a plain-text ACTION_SEND lets the user pick any messaging app. Below
            // 19, the sms: scheme with the sms_body extra opens the SMS app directly. Both paths
            // send the Twitter message as the body.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){

                String smsMsgBody = dataProvider.getData().getTwitterMessage();
                Intent defaultIntent = new Intent(Intent.ACTION_SEND);

                defaultIntent.setType("text/plain");

                defaultIntent.putExtra(Intent.EXTRA_TEXT, smsMsgBody);
                activity.startActivity(defaultIntent);

            }
            else {

                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setData(Uri.parse("sms:"));
                sendIntent.putExtra("sms_body", dataProvider.getData().getTwitterMessage());
                activity.startActivity(sendIntent);
            }
        }catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(activity , "There is no application available to handle this.", Toast.LENGTH_SHORT).show();

        }catch (Exception e){
            Toast.makeText(activity , "Something went wrong, try later", Toast.LENGTH_SHORT).show();
        }
	}

	private void onMoreClicked() {


        // Unlike email and SMS, this path has no handler for a missing activity.
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,dataProvider.getData().getEmailSubject());
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,dataProvider.getData().getEmailBody());
        shareIntent.setType("text/plain");

        activity.startActivity(Intent.createChooser(shareIntent, dataProvider.getDialogTitle()));


	}


	//Facebook Data Calls

	private void initializeFacebook(Activity activity) {
		callbackManager = CallbackManager.Factory.create();
		facebookShareDialog = new com.facebook.share.widget.ShareDialog(activity);

	}


}
