/*
 * Shows the items of one checklist, passed in through the intent, and lets the user tick each one.
 * A tick is stored only in the shared preferences, as "1" or "0" under listGuid|itemGuid, the same
 * key CheckListActivity reads to mark a list done. After each toggle and on every onResume,
 * showAllSelectedText counts the ticked items and shows tvSelectAll when all are ticked. For a
 * single-list checklist, it also writes that count under the iservid key. Item links open as PDF
 * downloads, in a media viewer, or in URLWebView.
 */
package com.talredex.Mirivex.Checklist.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talredex.Mirivex.Checklist.Model.CheckList;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import java.util.List;

import timber.log.Timber;

public class CheckListDetails extends BaseFrameActivity  {

    private ChecklistAdapter checkAdapter;


    /**
     * Guid of the list being shown; the first half of every preference key built here.
     */
    private String listguid;
    private String title;
	private String categoryId;
	private String iservId;
    /**
     * Item list from the intent, read by the adapter and iterated by showAllSelectedText;
     * items.size() in onResume needs it non-null.
     */
    private List<CheckList> items;
    private TextView tvSelectAll;
    private int categoryItemCount;
    /**
     * True when the parent had exactly one list; then this screen, not CheckListActivity.onPause,
     * saves the completed count.
     */
    private boolean singleItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentPane(R.layout.checklist_checklist_main);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.checklist_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        tvSelectAll = (TextView) findViewById(R.id.tvSelectAll);

        final Bundle extras = getIntent().getExtras();
        listguid = extras.getString("checklistguid");
		categoryId = getIntent().getStringExtra("CategoryId");
        // pull value from parent
        // gets the 'array list from intent'
        items = extras.getParcelableArrayList("items");

        checkAdapter = new ChecklistAdapter(R.layout.checklist_checklist_row, items);
        recyclerView.setAdapter(checkAdapter);
        progressBar.setVisibility(View.GONE);
		title = getIntent().getExtras().getString("Title");
		if(title == null)
		{
			title = getResources().getString(R.string.checklistheading);
		}
		this.setActivityTitle( title);
		iservId = getIntent().getStringExtra("iservid");
        singleItem = getIntent().getBooleanExtra("single_item", false);
        categoryItemCount = getIntent().getExtras().getInt("category_count", 0);
    }


	@Override
	public void onResume() {
		super.onResume();
		Timber.d("Records found: " + items.size());
		// Rebinding on every resume re-reads ticks from mPrefs and updates the all-selected
		// banner.
		setList();
	}

    public void setList() {

        checkAdapter.notifyDataSetChanged();

        progressBar.setVisibility(View.INVISIBLE);
       showAllSelectedText();

	}
	/**
	 * Uses the same routing as CheckListActivity's adapter, except that the web view is started
	 * for a result with request code 0; onResume still rebinds the rows on return.
	 */
	private void processUrlClick(String link) {
		String extension = Utils.getFileExtension(link);
		if(Utils.isUrlFile(link, Utils.FileType.PDF,true) ){

			Utils.downloadPdf(context, link);
		}
		else if(extension.equalsIgnoreCase("mp4")||extension.equalsIgnoreCase("mp3")||extension.equalsIgnoreCase("m4a"))
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			CheckListDetails.this.startActivity(intent);
		}
		else {
			Intent webIntent = new Intent(CheckListDetails.this, URLWebView.class);
			webIntent.putExtra("Link", link);
			webIntent.putExtra("Callingfrom", "Checklist");
			webIntent.putExtra("Title", "Details");
			CheckListDetails.this.startActivityForResult(webIntent,0);
		}
	}

	private String buildSettingId(String listguid,String itemguid)
	{
		return listguid + "|" + itemguid;
	}
	/**
	 * Counts items whose stored value is not "0": e.g. 3 of 5 ticked hides tvSelectAll and returns
	 * false, while 5 of 5 shows it and returns true. An empty item list counts as all ticked.
	 */
	private boolean showAllSelectedText()
	{
		int visitedCount = 0;
		for ( CheckList item : items) {
			final String settingId = buildSettingId(listguid, item.getCheckListGuid());

			if (!mPrefs.getString(settingId, "0").equals("0")) {
				visitedCount++;
			}
		}
		// Saved only for a single list; with several lists, CheckListActivity.onPause writes the
		// number of complete lists under the same key.
		if(singleItem)
		{
			mPrefs.edit().putInt(iservId, visitedCount).apply();
		}
		if(visitedCount == items.size())
		{
			tvSelectAll.setVisibility(View.VISIBLE);
			return true;
		}
		else
		{
			tvSelectAll.setVisibility(View.GONE);
			return false;

		}
	}
	  /**
	   * Binds one row per item, with a tick box whose state comes from mPrefs and a link arrow
	   * shown only when the item has a link.
	   */
	  public class ChecklistAdapter extends RecyclerView.Adapter<ChecklistAdapter.ItemViewHolder> implements View.OnClickListener {

		private int layout_resourceId;
		private List<CheckList> items;


		ChecklistAdapter(int resourceID, List<CheckList> data) {
			layout_resourceId = resourceID;
			items = data;
		}

		@Override
		public int getItemCount() {
			return items == null ? 0 : items.size();

		}
		@Override
		public CheckListDetails.ChecklistAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(this.layout_resourceId, parent, false);
			return new ItemViewHolder(view);

		}

		@Override
		public void onBindViewHolder(final ItemViewHolder holder, final int position) {


			TextView tvDescription;
			TextView tvTitle;
			ImageView imgRadioEmpty;
			ImageView imgCheckListLink;

			tvDescription = holder.tvDescription;
			tvTitle = holder.tvTitle;
			imgRadioEmpty = holder.imgRadioEmpty;
			imgCheckListLink = holder.imgCheckListLink;

			String description = items.get(position).getCheckListDesc();

			String title = items.get(position).getCheckListName();
			final String itemGuid = items.get(position).getCheckListGuid();
			final String link = items.get(position).getItemLink();
			final String settingId = buildSettingId(listguid, itemGuid);

			// A missing key reads as "0", meaning unticked.
			String checkedState = mPrefs.getString(settingId, "0");
			// Rows are recycled, so both branches set the arrow and listeners; the else clears
			// listeners left by an earlier row that had a link.
			if (!TextUtils.isEmpty(link))
				{
						imgCheckListLink.setVisibility(View.VISIBLE);
						tvTitle.setTag(link);
						tvDescription.setTag(link);
				 		tvTitle.setOnClickListener(this);
						tvDescription.setOnClickListener(this);
				}
				else
				{
					imgCheckListLink.setVisibility(View.GONE);
					tvTitle.setOnClickListener(null);
					tvDescription.setOnClickListener(null);
				}

				// Only "0" and "1" change the image here; the toggle below writes only these two
				// values.
				if(checkedState.equalsIgnoreCase("0"))
				{
					imgRadioEmpty.setImageDrawable(null);
				}
				else if(checkedState.equalsIgnoreCase("1"))
				{
					imgRadioEmpty.setImageResource(R.drawable.checklist_checkbox_on);
				}
				imgRadioEmpty.setOnClickListener(v -> {
					// Reads the stored value at click time rather than the bind-time checkedState,
					// so each tap flips the current state; any value other than "0" counts as
					// ticked and is reset to "0".
					String currentSettigsLabel = mPrefs.getString(settingId, "0");
					if (currentSettigsLabel.equals("0")) {
						imgRadioEmpty.setImageResource(R.drawable.checklist_checkbox_on);
						mPrefs.edit().putString(settingId, "1").apply();
					} else {
						mPrefs.edit().putString(settingId, "0").apply();
						imgRadioEmpty.setImageDrawable(null);
					}
                    // Keeps the banner, and for a single list the saved count, in step with the
                    // tap.
                    showAllSelectedText();
				});
				if (title.length() == 0) {
					tvTitle.setVisibility(View.GONE);

				} 
				else {
					tvTitle.setVisibility(View.VISIBLE);
					tvTitle.setText(title);
				}


				if (description.length() == 0) {

					tvDescription.setVisibility(View.GONE);

				} else {
					tvDescription.setVisibility(View.VISIBLE);
					tvDescription.setText(description);
				}

			// Opens the item's link, read at click time, when the row is tapped
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String link = items.get(position).getItemLink();
					if(link != null && link.length()>0)
					processUrlClick(link);
				}
			});

		}
		@Override
		public void onClick(View v) {
			// Title and description get this listener only when the item has a link, which bind
			// time stores in their tag.
			if(v.getId() == R.id.checklist_row_title || v.getId() == R.id.checklist_row_desc) {
				String link = (String) v.getTag();
				processUrlClick(link);
			}
		}


		private class ItemViewHolder extends RecyclerView.ViewHolder
		{
			private TextView tvDescription;
			private TextView tvTitle;
			private ImageView imgRadioEmpty;
			private ImageView imgCheckListLink;

			ItemViewHolder (View convertView) {
				super(convertView);
				this.tvDescription = convertView.findViewById(R.id.checklist_row_desc);
				this.tvTitle = convertView.findViewById(R.id.checklist_row_title);
				this.imgRadioEmpty = convertView.findViewById(R.id.checklist_row_radioTop);
				this.imgCheckListLink = convertView.findViewById(R.id.checklist_row_arrow);
			}
		}
	}
}
