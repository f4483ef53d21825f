package com.talredex.Mirivex.Admissions.Counselor.Activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talredex.Mirivex.Admissions.Adapter.CounselorGridAdapter;
import com.talredex.Mirivex.Admissions.Counselor.Model.Counselor;
import com.talredex.Mirivex.Admissions.Counselor.Parser.CounselorFeedParser;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.Notifications.Activity.RecyclerTouchListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;

/**
 * Grid of the admission counselors of a module (counselor feed, mid and smid). Tapping a
 * counselor shows the details: photo, name, title, region, bio, email, phone and web site.
 */
public class CustomListCounselor extends BaseFrameActivity implements OnFeedRetreivedListener {

	private static final int DEFAULT_MODULE_ID = 22;

	protected int moduleID;
	protected int subModuleID;
	protected RecyclerView gridView;
	protected EditText searchText;
	protected TextView emptyText;
	/** All counselors of the feed. */
	protected final ArrayList<Counselor> counselors = new ArrayList<>();
	/** The counselors shown in the grid. */
	protected final ArrayList<Counselor> shownCounselors = new ArrayList<>();
	protected CounselorGridAdapter adapter;
	private final CounselorFeedParser parser = new CounselorFeedParser();
	private DownloadOrRetrieveTask downloadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.admissions_findcounselor_main);

		Bundle extras = getIntent().getExtras();
		moduleID = DEFAULT_MODULE_ID;
		if (extras != null && extras.get("ModuleID") != null) {
			try {
				moduleID = Integer.parseInt(String.valueOf(extras.get("ModuleID")));
			} catch (NumberFormatException e) {
				moduleID = DEFAULT_MODULE_ID;
			}
		}
		subModuleID = getIntent().getIntExtra("SubModuleID", 0);
		String title = getIntent().getStringExtra("Title");
		setActivityTitle(TextUtils.isEmpty(title) ? getString(R.string.admissionsheading) : title);

		searchText = (EditText) findViewById(R.id.admissions_findcounselor_main_searchtext);
		emptyText = (TextView) findViewById(R.id.admissions_findcounselor_main_empty);
		gridView = (RecyclerView) findViewById(R.id.admissions_findcounselor_main_grid);
		gridView.setLayoutManager(new GridLayoutManager(this, 3));
		adapter = new CounselorGridAdapter(this, shownCounselors, moduleID);
		gridView.setAdapter(adapter);
		gridView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), gridView,
				new RecyclerTouchListener.ClickListener() {
					@Override
					public void onClick(View view, int position) {
						showDetails((Counselor) adapter.getItem(position));
					}

					@Override
					public void onLongClick(View view, int position) {
					}
				}));
		findViewById(R.id.admissions_findcounselor_main_searchbar).setVisibility(isSearchEnabled() ? View.VISIBLE : View.GONE);

		retreiveFeed();
	}

	/**
	 * Whether the search bar is shown; FindCounselor turns it on.
	 */
	protected boolean isSearchEnabled() {
		return false;
	}

	protected void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		ArrayList<BasicNameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("mid", "" + moduleID));
		if (subModuleID > 0)
			params.add(new BasicNameValuePair("smid", "" + subModuleID));
		String url = Utils.buildFeedUrl(this, R.string.counselorFeed, params);
		downloadTask = new DownloadOrRetrieveTask(this, "Counselors_" + moduleID + "_" + subModuleID, null, url,
				parser, false, this);
		downloadTask.execute();
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		progressBar.setVisibility(View.GONE);
		if (statusCode == 200) {
			counselors.clear();
			counselors.addAll(parser.getData());
			if (counselors.isEmpty()) {
				showDialog(0);
			}
			setList();
		} else {
			showDialog(1);
		}
	}

	/**
	 * Shows every counselor; FindCounselor narrows the list to its search.
	 */
	protected void setList() {
		shownCounselors.clear();
		shownCounselors.addAll(counselors);
		adapter.notifyDataSetChanged();
		emptyText.setVisibility(shownCounselors.isEmpty() && !counselors.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onNoDataDialogOKClicked() {
		retreiveFeed();
	}

	protected void showDetails(Counselor counselor) {
		View view = getLayoutInflater().inflate(R.layout.admissions_counselordetails_main, null);
		ImageView photo = (ImageView) view.findViewById(R.id.admissions_counselordetails_main_photo);
		setDetailText(view, R.id.admissions_counselordetails_main_counselorName, counselor.getFullName());
		setDetailText(view, R.id.admissions_counselordetails_main_counselorTitle, counselor.getTitle());
		setDetailText(view, R.id.admissions_counselordetails_main_bioTitle, counselor.getRegion());
		setDetailText(view, R.id.admissions_counselordetails_main_counselorBio, counselor.getBio());
		setDetailText(view, R.id.admissions_counselordetails_main_bioEmail, counselor.getEmail());
		setDetailText(view, R.id.admissions_counselordetails_main_bioPhone, counselor.getPhone());
		setDetailText(view, R.id.admissions_counselordetails_main_bioWeb, counselor.getWebsite());
		Linkify.addLinks((TextView) view.findViewById(R.id.admissions_counselordetails_main_bioEmail), Linkify.EMAIL_ADDRESSES);
		Linkify.addLinks((TextView) view.findViewById(R.id.admissions_counselordetails_main_bioPhone), Linkify.PHONE_NUMBERS);
		Linkify.addLinks((TextView) view.findViewById(R.id.admissions_counselordetails_main_bioWeb), Linkify.WEB_URLS);
		if (counselor.getImgLarge().length() > 0) {
			Utils.displayImage(counselor.getImgLarge(), this, photo, null);
		} else {
			photo.setVisibility(View.GONE);
		}
		new AlertDialog.Builder(this)
				.setView(view)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	private void setDetailText(View parent, int id, String text) {
		TextView textView = (TextView) parent.findViewById(id);
		textView.setText(text);
		textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downloadTask != null)
			downloadTask.cancel(true);
	}
}
