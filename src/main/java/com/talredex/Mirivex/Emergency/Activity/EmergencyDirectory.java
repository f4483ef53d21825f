/*
 * Screen listing emergency contacts fetched from the directory feed, with tap-to-dial on each row.
 * onCreate reads the title, the module id (default 26) and stype from the intent, and sets up the
 * RecyclerView with an empty adapter. pullFeedData then either reuses data already in the parser
 * or starts a gzip download keyed by module id. When the status is 200 and there is data,
 * onFeedRetrevied fills the adapter. Otherwise it hides the progress bar and shows dialog 0 for an
 * empty feed or dialog 1 for any other status. onDestroy cancels a running download.
 */
package com.talredex.Mirivex.Emergency.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Directory.Model.Contact;
import com.talredex.Mirivex.Directory.Parser.DirectoryFeedParser;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class EmergencyDirectory extends BaseFrameActivity implements
		OnFeedRetreivedListener {

	private RecyclerView rv_list;
	private DirectoryAdapter listAdapter;
	private DownloadOrRetrieveTask downloadTask = null;
	private DirectoryFeedParser feedParser = new DirectoryFeedParser();
	private int mid, stype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentPane(R.layout.activity_emergency);
		setActivityTitle(R.string.emergencyheading);
		
		String title = getIntent().getStringExtra("Title");

		((TextView) findViewById(R.id.tv_emergency_resources_label)).setVisibility(View.VISIBLE);
		// Without a Title extra the label reads IMPORTANT NUMBERS; a given title is shown in upper
		// case.
		if (TextUtils.isEmpty(title))
			((TextView) findViewById(R.id.tv_emergency_resources_label))
					.setText("IMPORTANT NUMBERS");
		else
			((TextView) findViewById(R.id.tv_emergency_resources_label))
					.setText(title.toUpperCase());
		setActivityTitle(R.string.emergencyheading);
		mid = getIntent().getIntExtra("ModuleID", 26);
		stype = getIntent().getIntExtra("stype", 0);
		findViewById(R.id.rv_emergency_header).setVisibility(View.GONE);
		rv_list = findViewById(R.id.rv_emergency_list);
		// Starts with no data; getItemCount returns 0 for the null list until setItems is called.
		listAdapter = new DirectoryAdapter(null);
		rv_list.setLayoutManager(new LinearLayoutManager(this));
		rv_list.setAdapter(listAdapter);
		rv_list.addItemDecoration( new DividerItemDecoration(context,RecyclerView.VERTICAL));
		pullFeedData();
	}

	private void pullFeedData() {

		progressBar.setVisibility(View.VISIBLE);

		// Parsed data already held by this parser skips the network and goes straight to the
		// success path.
		if (null != feedParser.getData() && !feedParser.getData().isEmpty()) {
			onFeedRetrevied(200);
			return;
		}

		ArrayList params = new ArrayList<>();
		params.add(new BasicNameValuePair("mid", "" + mid));
		params.add(new BasicNameValuePair("stype", "" + stype));
		String url = Utils.buildFeedUrl(this, R.string.directoryFeed, params);

		// The name argument joins the screen name and module id, giving EmergencyDirectory26 for
		// the default module; this activity is the listener that receives onFeedRetrevied.
		downloadTask = new DownloadOrRetrieveTask(this, "EmergencyDirectory" + mid,
				null, url, feedParser, false, this);
		downloadTask.setGzipMode(true);
		downloadTask.execute();
	}

	@Override
	public void onFeedRetrevied(int statusCode) {

		if (statusCode == 200) {
			if (feedParser.getData().isEmpty()) {
				progressBar.setVisibility(View.GONE);
				showDialog(0);
			} else {
				listAdapter.setItems(feedParser.getData());
				listAdapter.notifyDataSetChanged();
				progressBar.setVisibility(View.GONE);
			}
		} else {
			progressBar.setVisibility(View.GONE);
			showDialog(1);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
	}

	private class DirectoryAdapter extends
			RecyclerView.Adapter<DirectoryAdapter.ItemView> {

		private List<Contact> contactList;

		DirectoryAdapter(List<Contact> contacts) {
			contactList = contacts;
		}

		@Override
		public ItemView onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ItemView(LayoutInflater.from(context).inflate(
					R.layout.emergency_emergencydirectory_row, parent, false));
		}

		@Override
		public void onBindViewHolder(ItemView holder, int position) {
			final Contact contact = contactList.get(position);
			holder.tv_title.setText(contact.getFullName());
			String phone = "";
			// A job title takes priority and is shown with the first phone's number but no
			// extension; otherwise the number is shown with its extension if there is one. Each
			// contact must have at least one phone, since the first entry is read directly.
			if (contact.getJobTitle() != null
					&& contact.getJobTitle().length() > 0)
				phone = (contact.getJobTitle() + " - " + contact.getPhones().get(0).getNumber());
			else if (contact.getPhones().get(0).getExt() != null
					&& contact.getPhones().get(0).getExt().length() > 0)
				phone = (contact.getPhones().get(0).getNumber() + " " + contact
						.getPhones().get(0).getExt());
			else
				phone = contact.getPhones().get(0).getNumber();

			holder.tv_dial_number.setText(phone);
			holder.itemView.setOnClickListener(view -> {
                try {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    String dialNumber = contact.getPhones().get(0).getCallNumber();

                    // Uses the first phone's call number when present, falling back to its display
                    // number.
                    if (TextUtils.isEmpty(dialNumber))
                        dialNumber = contact.getPhones().get(0).getNumber();
                    String isdPrefix = configFeedParser.getParsedData().getIsd();

                    // With an ISD prefix configured, separators are stripped and numbers shorter
                    // than 11 characters get the prefix. For example, "(555) 123-4567" becomes
                    // "5551234567", which has 10 characters, so the prefix is put in front. A
                    // number that already contains tel: is used as is.
                    if (!TextUtils.isEmpty(isdPrefix)) {
                        dialNumber = dialNumber.replace("-", "").replace(" ", "")
                                .replace("(", "").replace(")", "");
                        if (dialNumber.length() < 11)
                            dialNumber = (isdPrefix + dialNumber);
                        if (dialNumber.contains("tel:")) {
                            callIntent.setData(Uri.parse(dialNumber));
                        } else {
                            callIntent.setData(Uri.parse("tel:" + dialNumber));
                        }
                    } else {
                        if (!dialNumber.contains("tel:")) {
                            dialNumber = "tel:" + dialNumber;
                        }
                        callIntent.setData(Uri.parse(dialNumber));
                    }
                    startActivityForResult(callIntent, 0);
                    ApplicationController.sendTrackerEvent("Emergency",
                            "Selected Emergency Number", contact.getFullName(), 0);
                } catch (Exception e) {
                    // Any exception while building or starting the dial intent, such as no app
                    // handling ACTION_DIAL, ends here with a toast.
                    Toast.makeText(context, "No call Feature in this device!", Toast.LENGTH_SHORT).show();
                }
            });
		}

		@Override
		public int getItemCount() {
			return contactList == null ? 0 : contactList.size();
		}

		/**
		 * Only swaps the list; the caller must then call notifyDataSetChanged, as onFeedRetrevied
		 * does.
		 */
		public void setItems(List<Contact> dataSet) {
			contactList = dataSet;
		}

		private class ItemView extends RecyclerView.ViewHolder {

			private TextView tv_dial_number;
			private TextView tv_title;

			private ItemView(View itemView) {
				super(itemView);
				tv_dial_number = itemView
						.findViewById(R.id.emergency_directory_row_tvNumber);
				tv_title = itemView
						.findViewById(R.id.emergency_directory_row_tvTitle);
			}
		}
	}

	protected String getDefaultParam() {
		return "26";
	}

	protected String getDefaultTitle() {
		return "Emergency";
	}

}
