/*
 * Fetches a direct-call number for a module from a feed and opens the phone dialer with it,
 * closing the screen in every case. onCreate reads the title and the module and sub-module IDs
 * from the intent extras. It stops at once if the device has no phone feature; otherwise it calls
 * reterieveFeed, which builds the feed URL from mid and an optional smid and runs a
 * DownloadOrRetrieveTask. The task's inline listener hides the progress bar, finishes the
 * activity, and then either dials the first entry's number or shows a "No data found" toast.
 */
package com.talredex.Mirivex.Call;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ActivityDirectCall extends BaseFrameActivity implements OnGsonRetreivedListener {
	
	
	/**
	 * Module ID sent as the "mid" feed parameter; onCreate replaces it with the ModuleID extra
	 * when one is present.
	 */
	String mid="87";
	int smid;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setActivityTitle(getIntent().getExtras().getString("Title", "DirectCall"));
		// Prefers the "SubModuleID" extra, then "smid", then 0; a value of 0 or less leaves smid
		// out of the feed request.
		smid = getIntent().getExtras().getInt("SubModuleID", getIntent().getExtras().getInt("smid", 0));		
		// ModuleID is read as an untyped extra and turned into a string, so either an int or a
		// string extra works.
		mid = getIntent().getExtras().get("ModuleID") != null ? String.valueOf(getIntent().getExtras().get("ModuleID")) : "87";

		if (!Utils.isPhoneEnabled(context)) {
			Toast.makeText(context, "No call feature available in device", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			reterieveFeed();
		}
	}
	
	
	private void reterieveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		
		if(smid>0)
			params.add(new BasicNameValuePair("smid", smid + ""));
		
		params.add(new BasicNameValuePair("mid", mid));
		
		String url = Utils.buildFeedUrl(context, R.string.directcall_feed, params);
		
		DownloadOrRetrieveTask downloadTask = new DownloadOrRetrieveTask(this,
				"direct_call", null, "direct_call", url, new Directcall(),
				Directcall.class, true, new OnGsonRetreivedListener() {

					@Override
					public void onGsonReceived(Object result, int statusCode) {

						// finish() runs before the result is checked, so the activity closes
						// whether a dial screen or a toast follows.
						progressBar.setVisibility(View.GONE);
						finish();

						if (statusCode == 200 && result != null) {

							directcall = (Directcall) result;

							if (directcall != null && directcall.getDirectcall() != null
									&& !directcall.getDirectcall().isEmpty()) {

								// Only the first entry in the list is used, even if the feed
								// returns several numbers.
								String number = directcall.getDirectcall().get(0).getCallnumber();
								if (!TextUtils.isEmpty(number)) {
									// Adds the "tel:" scheme unless the number already contains
									// it, e.g. "5551234" becomes "tel:5551234"; ACTION_DIAL opens
									// the dialer with the number filled in and does not place the
									// call.
									final String numberToDial = number.contains("tel:") ? number : "tel:" + number;
									Intent intent = new Intent(Intent.ACTION_DIAL,
											Uri.parse(numberToDial));
									startActivity(intent);
									return;
								}

							}
						}

						Toast.makeText(context, "No data found", Toast.LENGTH_SHORT)
								.show();
					}

				});

		downloadTask.execute();

	}
	
	@SuppressWarnings("unused")
	class Directcall {
		List<Directcall> directcall;

		String directcallId;
		String callnumber;
		String displaynumber;

		public List<Directcall> getDirectcall() {
			return directcall;
		}

		public String getCallnumber() {
			return callnumber;
		}

	}


	@Override
	public void onGsonReceived(Object result, int statusCode) {		
	}
	
	
	Directcall directcall;

}
