/*
 * Base activity that fetches a module's submodule list from the submodule config feed and gives it
 * to a subclass through setList. onCreate fixes the title and numeric module id from intent extras
 * or subclass defaults. onResume then either reuses data already held by feedParser or starts a
 * DownloadOrRetrieveTask that reports back through onFeedRetrevied. An empty result shows a dialog
 * offering Retry, and a failed request shows one whose OK closes the activity.
 */
package com.talredex.Mirivex.SubModuleConfig.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.SubModuleConfig.Parser.SubModuleParser;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;

public abstract class AbstractSubModule extends BaseActivity implements
		OnFeedRetreivedListener {

	private static final String TAG = "AbstractSubModule";
	protected abstract void setList(SubModuleData subModuleData);
	protected abstract String getDefaultTitle();
	protected abstract String getDefaultParam();
	
	/**
	 * Set by subclasses; it is null-checked before use in onResume and for an empty result.
	 */
	protected ProgressBar progressBar;
	protected int moduleID;
	protected String param;
	protected String title;
	/**
	 * Kept across resumes, so data parsed once is reused when the activity comes back to the
	 * foreground.
	 */
	private SubModuleParser feedParser = new SubModuleParser();
	private boolean isDistrict;
	private DownloadOrRetrieveTask downloadTask;
	protected int[] accessibleResources = {R.drawable.submodule_accessible_row, R.drawable.submodule_accessible_row, R.drawable.submodule_accessible_row,R.color.black,R.color.black};
	protected boolean isAccessiblityEnabled = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isAccessiblityEnabled = ApplicationController.isAccessibilityEnabled();
		isDistrict = getIntent().getExtras().getBoolean("isDistrict", false);
		title = getIntent().getStringExtra("Title");
		param = getIntent().getStringExtra("Param");
		
		if(title == null) {
			title = getDefaultTitle();
		}
		// A null or empty Param goes straight to getDefaultParam; no ModuleID extra is read here.
		if(param == null || param.equals("")){
			param = getDefaultParam();
		}
		// Reached only when getDefaultTitle or getDefaultParam returned null.
		if(param == null ||title == null ) 
			throw new RuntimeException("Not Enough Parameters to initialize, Did you pass in ModuleID and Title?");
		
		// Throws NumberFormatException when param is not a decimal integer.
		moduleID = Integer.parseInt(param);
	}
	
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the list is handed to setList again each time the activity
		// returns.
		if(progressBar != null) progressBar.setVisibility(View.VISIBLE);
		// At least one parsed submodule means no download: the data goes straight through
		// onFeedRetrevied(200).
		if (feedParser.getSubModuleData() != null
				&& feedParser.getSubModuleData().getSubModules().size() != 0) {
			onFeedRetrevied(200);
		} else {
			BasicNameValuePair nameValue = new BasicNameValuePair("m", param);
			ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(nameValue);
			// The cache name is submodule_<id>, for example submodule_42 for module 42; passing
			// this as listener brings the result to onFeedRetrevied.
			downloadTask = new DownloadOrRetrieveTask(
					this, "submodule_" + moduleID, null,
					Utils.buildFeedUrl(getApplicationContext(),
							R.string.subModuleConfigFeed, nameValuePair),
					feedParser, false, this);
			downloadTask.execute();
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the latest download task, if one was started.
		if (downloadTask != null ) {
			downloadTask.cancel(true);
		}
	}
	
	protected boolean isPdf(String url, boolean isHttpcheck) {
		return Utils.isUrlFile(url, Utils.FileType.PDF, isHttpcheck);
	}
	
	
	protected Intent parseItemClick(SubModuleData.SubModule submodule) {
		Intent i = null;
		// Audio and video MediaURL1P items get an ACTION_VIEW Intent on the feed URL with a
		// wildcard MIME type taken from the param prefix; a MediaURL1P item with any other param
		// returns null.
		if (submodule.getFeedType().equalsIgnoreCase("MediaURL1P")) {
			
				if ((submodule.getParam()).startsWith("audio/")) {
					i = new Intent(Intent.ACTION_VIEW);
					i.setDataAndType(Uri.parse(submodule.getFeedURL()),"audio/*");
				} else if(submodule.getParam().startsWith("video/")) {
					i = new Intent(Intent.ACTION_VIEW);
					i.setDataAndType(Uri.parse(submodule.getFeedURL()), "video/*");
				}
		} else{
			// InCode passes the module id and other feed types pass NOT_VALID; neither passes the
			// submodule id or the feed type, and no scrollY extra is added.
			if (submodule.getFeedType().equalsIgnoreCase("InCode")){
				i = ActivityPicker.pickActivity(this, submodule.getCodeSegmentID(),moduleID, submodule.getFeedURL(), submodule.getTitle(), submodule.getParam(), isDistrict);
			}else{
				i = ActivityPicker.pickActivity(this, submodule.getCodeSegmentID(), ActivityPicker.NOT_VALID, submodule.getFeedURL(), submodule.getTitle(), submodule.getParam(), isDistrict);
			}	
		}
		return i;
		
	}

	/**
	 * Final, so subclasses react only through setList; 200 means feedParser holds the parsed data.
	 */
	final public void onFeedRetrevied(int statusCode) {
		if (statusCode == 200) {
			if (feedParser.getSubModuleData().getSubModules().size() == 0) {
				// no data available
				if(progressBar != null) progressBar.setVisibility(View.GONE);
				// An empty list shows the no-data dialog, which offers Retry or Cancel.
				showDialog(DIALOG_NO_DATA);
			} else {
				setList(feedParser.getSubModuleData());
				progressBar.setVisibility(View.GONE);
			}
		} else {
			// Any non-200 status shows the no-network dialog, whose OK finishes the activity.
			showDialog(this.DIALOG_NO_NET);
		}
	}
	protected  int getDefaultIcon(int codeSegment) {
		if (codeSegment == 1 ) {
			return R.drawable.news_row_thumb;
		} else if (codeSegment == 3) {
			return R.drawable.eventicon;
		} else if (codeSegment == 8) {
			return R.drawable.twitter_logo_icon;
		} else if (codeSegment == 16) {
			return R.drawable.linkicon;
		}  else if (codeSegment== 30) {
			return R.drawable.news_row_thumb;
		}
		// Codes 1 and 30 use the news thumbnail, 3, 8 and 16 have their own icons, and every other
		// code gets the links icon.
		return R.drawable.linksicon; 
	}
	
	private static final int DIALOG_NO_NET = 0;
	private static final int DIALOG_NO_DATA = 1;
	
	/**
	 * Picks the dialog for a submodule that could not be opened: a player-search dialog for audio
	 * or video MediaURL1P items, and the no-network dialog for all others.
	 */
	protected Dialog createErrorDialog(SubModuleData.SubModule submodule) {
		if (submodule.getFeedType().equalsIgnoreCase("MediaURL1P")){
			if ((submodule.getParam()).startsWith("audio/")) {
				return createAudioPlayerDialog();
			} else if(submodule.getParam().startsWith("video/")) {
				return createVideoPlayerDialog();
			} else {
				return onCreateDialog(DIALOG_NO_NET);
			}
		} else {
			return onCreateDialog(DIALOG_NO_NET);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch(id) {
		case DIALOG_NO_NET:
			builder.setMessage(this.getResources().getString(R.string.noNetworkErrorMessage))
			       .setPositiveButton("Ok", (dialog, which) -> finish());
			return builder.create();
		case DIALOG_NO_DATA:
			builder.setMessage(this.getResources().getString(R.string.noDataMessage))
			       .setPositiveButton("Retry",(dialog, which) -> {
					progressBar.setVisibility(View.VISIBLE);
					BasicNameValuePair nameValue = new BasicNameValuePair("m", param);
					ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
					nameValuePair.add(nameValue);
					downloadTask = new DownloadOrRetrieveTask(
										this, "submodule_" + moduleID, null,
										Utils.buildFeedUrl(getApplicationContext(), R.string.subModuleConfigFeed, nameValuePair), feedParser, false, this);
					downloadTask.execute();
					}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					});
			return builder.create();
		}
		// Ids other than the two dialog constants get no dialog.
		return null;
	}
	
	private AlertDialog createAudioPlayerDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(AbstractSubModule.this);
		builder.setTitle("Audio Player");
		builder.setMessage(this.getResources().getString(R.string.audio_problem_msg));
		builder.setCancelable(true);
		builder.setPositiveButton("Goto Market", new DialogInterface.OnClickListener() {
									           public void onClick(DialogInterface dialog, int id) {
									        	   // Opens an app store search for mp3 player apps; the
									        	   // negative button only dismisses the dialog.
									        	   Uri uri = Uri.parse("market://search?q=mp3+player&c=apps");
									        	   Intent intent = new Intent(Intent.ACTION_VIEW, uri);
									        	   startActivity(intent);
								           }})
				.setIcon(android.R.drawable.ic_media_play);
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {
									        	   dialog.dismiss();
								           }});
		return builder.create();
	}


	private AlertDialog createVideoPlayerDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(AbstractSubModule.this);
		builder.setTitle("Video Player");
		builder.setMessage(this.getResources().getString(R.string.video_problem_msg));
		builder.setCancelable(true);
		builder.setPositiveButton("Goto Market", new DialogInterface.OnClickListener() {
											           public void onClick(DialogInterface dialog, int id) {
											        	   Uri uri = Uri.parse("market://search?q=video+player&c=apps");
											        	   Intent intent = new Intent(Intent.ACTION_VIEW, uri);
											        	   startActivity(intent);
										           }})
						.setIcon(android.R.drawable.ic_media_play);
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								           public void onClick(DialogInterface dialog, int id) {
											        	   dialog.dismiss();
										           }});
		return builder.create();
	}

}
