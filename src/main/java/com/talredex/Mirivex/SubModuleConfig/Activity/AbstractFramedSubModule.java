/*
 * Base screen that loads a module's submodule list from the submodule config feed and passes it to
 * a subclass through setList. onCreate works out the title, the numeric module id and an optional
 * campus. loadData then either reuses data already in feedParser or starts a
 * DownloadOrRetrieveTask whose result comes back through onFeedRetrevied. Subclasses supply the
 * default title and parameter, draw the list, and turn a tapped submodule into an Intent with
 * parseItemClick or into an error dialog with createErrorDialog.
 */
package com.talredex.Mirivex.SubModuleConfig.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.SubModuleConfig.Parser.SubModuleParser;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;

public abstract class AbstractFramedSubModule extends BaseFrameActivity implements OnFeedRetreivedListener{
	
	private static final String TAG = "AbstractFramedSubModule"; 

	protected DownloadOrRetrieveTask.FeedType feedType = DownloadOrRetrieveTask.FeedType.XML;
	protected int[] accessibleResources = {R.drawable.submodule_accessible_row, R.drawable.submodule_accessible_row, R.drawable.submodule_accessible_row,R.color.black,R.color.black};
	protected boolean isAccessiblityEnabled = false;

	
	protected abstract void setList(SubModuleData subModuleData);
	protected abstract String getDefaultTitle();
	protected abstract String getDefaultParam();
	
	protected int moduleID;
	protected String param;
	protected String title;
	protected SubModuleParser feedParser = new SubModuleParser();
	private boolean isDistrict;
	private String campusId;
	private String cacheName;
	private boolean useMultiCampusFeed;
	private DownloadOrRetrieveTask downloadTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getInt returns 0 when ModuleID is absent, which the param checks below treat as no id.
		int id = getIntent().getExtras().getInt("ModuleID");
		isDistrict = getIntent().getExtras().getBoolean("isDistrict", false);
		isAccessiblityEnabled = ApplicationController.isAccessibilityEnabled();
		
	    title = getIntent().getStringExtra("Title");
	    param = getIntent().getStringExtra("Param");
	    campusId = getIntent().getStringExtra("athleticsCampusID");

		
		if(title == null) {
			title = getDefaultTitle();
		}
		// Param falls back to the ModuleID extra: with no Param and ModuleID 42, param becomes
		// "42".
		if(param == null || param.equals("")) {
			param = ""+id;
		}
		// An id of 0, which is also what a missing ModuleID gives, is replaced by the subclass
		// default.
		if(param.equals("") || param.equals("0")) {
			param = getDefaultParam();
		}
		// Only a null from getDefaultTitle or getDefaultParam reaches this throw, since the lines
		// above already filled both.
		if(param == null ||title == null ) 
			throw new RuntimeException("Not Enough Parameters to initialize, Did you pass in ModuleID and Title?");
		
		useMultiCampusFeed = getResources().getBoolean(R.bool.useMultiCampusFeed);
		// param must be a decimal integer here; anything else makes parseInt throw
		// NumberFormatException and onCreate fail.
		moduleID = Integer.parseInt(param);
		setActivityTitle(title);
		loadData();
	
	}

	public void setCacheName(String cacheName) {
		this.cacheName = cacheName;
	}

	protected void setCampusId(String selectedCampusId) {
		campusId = selectedCampusId;
	}

	protected void onResume() {
		super.onResume();
	}
	
	private void  loadData() {
		if (progressBar != null)
		progressBar.setVisibility(View.VISIBLE);
		if (feedParser == null) {
			feedParser = new SubModuleParser();
		}
		// When feedParser already holds at least one submodule, the data goes straight through
		// onFeedRetrevied(200) and no download starts.
		if (feedParser.getSubModuleData() != null && feedParser.getSubModuleData().getSubModules().size() != 0) {
			onFeedRetrevied(200);
		} else {		
			BasicNameValuePair nameValue = new BasicNameValuePair("m", param);
			ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(nameValue);
			
			// The campus goes into the request only when the useMultiCampusFeed resource is true
			// and the id is set and not "none".
			if( campusId!= null && !campusId.equals("none") && useMultiCampusFeed) {
				nameValue = new BasicNameValuePair("c", campusId);
				nameValuePair.add(nameValue);
			}
			String url = Utils.buildFeedUrl(context, R.string.subModuleConfigFeed, nameValuePair);
			// The cache name adds the campus whenever it is set and not "none", whatever
			// useMultiCampusFeed says: module 42 with campus 7 caches as submodule_42_7, and with
			// no campus as submodule_42. Passing this as listener sends the result to
			// onFeedRetrevied.
			downloadTask = new DownloadOrRetrieveTask(
					this, "submodule_" + moduleID + (campusId!= null && !campusId.equals("none") ? "_" + campusId : ""), null,
									url, feedParser, false, this);

			downloadTask.execute();
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the most recent download task, if one was created.
		if (downloadTask != null ) {
			downloadTask.cancel(true);
		}
	}
	
	protected boolean isPdf(String url, boolean isHttpcheck) {
		return Utils.isUrlFile(url, Utils.FileType.PDF, isHttpcheck);
	}
	
	protected Intent parseItemClick(SubModuleData.SubModule submodule) {
		Intent i = null;
		// MediaURL1P items open the feed URL in an external player chosen by the MIME prefix of
		// param; any other prefix leaves the Intent null.
		if (submodule.getFeedType().equalsIgnoreCase("MediaURL1P")){
			if ((submodule.getParam()).startsWith("audio/")) {
				i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse(submodule.getFeedURL()),"audio/*");
				
			} else if(submodule.getParam().startsWith("video/")) {
				i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse(submodule.getFeedURL()), "video/*");
			} 
		} else {
			// InCode passes the module id and the submodule id, InCode1P passes the module id
			// without a submodule id, and every other feed type passes NOT_VALID plus the feed
			// type string.
			if (submodule.getFeedType().equalsIgnoreCase("InCode")) {
				i = ActivityPicker.pickActivity(this, submodule.getCodeSegmentID(),moduleID, submodule.getFeedURL(), submodule.getTitle(), submodule.getParam(), submodule.getSubModuleID(), isDistrict);
			} else if( submodule.getFeedType().equalsIgnoreCase("InCode1P")) {
				i = ActivityPicker.pickActivity(this, submodule.getCodeSegmentID(),moduleID, submodule.getFeedURL(), submodule.getTitle(), submodule.getParam(), isDistrict);
			} else {
				i = ActivityPicker.pickActivity(this, submodule.getCodeSegmentID(), ActivityPicker.NOT_VALID, submodule.getFeedURL(), submodule.getTitle(), submodule.getParam(), submodule.getFeedType(), isDistrict);
			}	
		}
		
		// scrollY scales the submodule's autoscroll value by screen class: autoscroll 10 gives 30
		// on XX-high resolution and 20 otherwise.
		if (i != null) {
			if(ApplicationController.isXXHighResolution) {
				i.putExtra("scrollY", submodule.getAutoscroll()*3);
			} else {
				i.putExtra("scrollY", submodule.getAutoscroll()*2);
			}
		}
		return i;
		
	}

	@Override
	public final void onFeedRetrevied(int statusCode) {
		if (statusCode == 200) {
			try {
				// An empty list only hides the progress bar; no dialog is shown.
				if (feedParser.getSubModuleData().getSubModules().size() == 0) {
					// no data available
					if (progressBar != null)
					progressBar.setVisibility(View.GONE);
				} else {
					setList(feedParser.getSubModuleData());
					progressBar.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			showDialog(DIALOG_NO_NET);
		}
	}
	/**
	 * Codes 1 and 30 and every unlisted code fall back to the news thumbnail; only 3, 8 and 16 get
	 * their own icons.
	 */
	protected int getDefaultIcon(int codeSegment) {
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
		return R.drawable.news_row_thumb; 
	}
	
	private static final int DIALOG_NO_NET = 0;
	private static final int DIALOG_NO_DATA = 1;
	
	/**
	 * Mirrors parseItemClick: audio and video media items get a dialog offering a player search in
	 * the app store, and everything else gets the no-network dialog.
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
			builder.setMessage("No Network Connection ")
			.setPositiveButton("Ok", (dialog, _id) -> finish());
			return builder.create();
		case DIALOG_NO_DATA:
			builder.setMessage("Network signal strength is weak! Please try again  ")
			 .setPositiveButton("Retry",(dialog, _id) -> {
						progressBar.setVisibility(View.VISIBLE);
						BasicNameValuePair nameValue = new BasicNameValuePair("m", param);
						ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
						nameValuePair.add(nameValue);
						downloadTask = new DownloadOrRetrieveTask(
											this, "submodule_" + moduleID, null,
											Utils.buildFeedUrl(getApplicationContext(), R.string.subModuleConfigFeed, nameValuePair), feedParser, false, this);
						downloadTask.execute();
						})
		           .setNegativeButton("Cancel", (dialog, _id) -> finish());
			return builder.create();
		}
		return null;
	}
	
	private AlertDialog createAudioPlayerDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(AbstractFramedSubModule.this);
		builder.setTitle("Audio Player");
		builder.setMessage(this.getResources().getString(R.string.audio_problem_msg));
		builder.setCancelable(true);
		builder.setPositiveButton("Goto Market",(dialog, which) -> {
			Uri uri = Uri.parse("market://search?q=mp3+player&c=apps");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			})
			.setIcon(android.R.drawable.ic_media_play);
		builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
		return builder.create();
	}


	private AlertDialog createVideoPlayerDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(AbstractFramedSubModule.this);
		builder.setTitle("Video Player");
		builder.setMessage(this.getResources().getString(R.string.video_problem_msg));
		builder.setCancelable(true);
		builder.setPositiveButton("Goto Market",(dialog, which) -> {
			Uri uri = Uri.parse("market://search?q=video+player&c=apps");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			})
				.setIcon(android.R.drawable.ic_media_play);
		builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
		return builder.create();
	}
}
