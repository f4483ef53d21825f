/*
 * Shows the checklist categories of one module as a list and opens the chosen category's
 * checklist. onCreate builds the layout in code, forms the feed URL from the intent's module id
 * and starts the download. DownloadOrRetrieveTask hands the parsed list back through
 * onGsonListReceived, which replaces categories and refreshes the adapter. The inner adapter reads
 * the shared categories field on every bind and badges each row with how many items are still
 * unchecked, using a count kept in mPrefs under the category's ISERVGUID. When the feed holds
 * exactly one category, that category is opened directly.
 */
package com.talredex.Mirivex.Checklist.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.mirivex.groupchat.ui.custom.SimpleDividerItemDecoration;
import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Checklist.Model.ChecklistCategory;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnGsonListRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.XMultimedia.Model.Videos;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ChecklistCategories extends BaseFrameActivity implements OnGsonListRetreivedListener {

	/**
	 * Replaced as a whole by the feed result rather than filled in place; the adapter reads this
	 * field directly, so each reassignment needs notifyDataSetChanged before the rows reflect it.
	 */
	private List<ChecklistCategory> categories = new ArrayList<>();
	private CategoryAdapter adapter = new CategoryAdapter();
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout mainLayout = new LinearLayout(this);

		RecyclerView list = new RecyclerView(this);
		list.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		list.setLayoutManager(new LinearLayoutManager(context));
		list.setHasFixedSize(true);
		list.addItemDecoration(new SimpleDividerItemDecoration(context, true));

		list.setBackground(ContextCompat.getDrawable(context, R.drawable.favorites_list_bg));
		mainLayout.addView(list);

		View mDivider = new View(this);
		mDivider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dipConverter(context, 1.0F)));
		mDivider.setBackgroundResource(R.drawable.line_divider_light);

		mainLayout.addView(mDivider);
		list.setAdapter(adapter);
		setContentPane(mainLayout);

		// Falls back to ActivityPicker.CHECKLIST when the launching intent carries no ModuleID;
		// the id scopes the feed request through the mid query parameter.
		int moduleId = getIntent().getIntExtra("ModuleID", ActivityPicker.CHECKLIST);
		String tempTitle = getIntent().getStringExtra("Title");
		setActivityTitle(tempTitle ==  null ? getResources().getString(R.string.categories) : tempTitle);
		url = Utils.buildFeedUrl(this, R.string.checklist_categories) + "&mid=" + moduleId;

		retreiveFeed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinding re-reads the stored counts from mPrefs, so the badges reflect any count
		// written while this screen was in the background.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Passes the category's module, id, ISERVGUID and item count to CheckListActivity, with
	 * isDistrict always false from this screen, then logs the selection as a tracker event.
	 */
	protected void onListItemClick(int position) {
		Intent mIntent = new Intent(this, CheckListActivity.class);
		mIntent.putExtra("ModuleID", categories.get(position).getMODULEID());
		mIntent.putExtra("isDistrict", false);
		mIntent.putExtra("Title", categories.get(position).getNAME());
		mIntent.putExtra("CategoryId", categories.get(position).getCATEGORYID());
		mIntent.putExtra("iservid", categories.get(position).getISERVGUID());
		mIntent.putExtra("category_count", categories.get(position).getCOUNTITEM());

		startActivity(mIntent);
		ApplicationController.sendTrackerEvent("CheckListActivity", "Checklist Category selected", categories.get(position).getNAME(), 0);
	}

	protected void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		// The anonymous TypeToken subclass keeps the generic element type that erasure would drop,
		// so Gson can parse the feed into ChecklistCategory objects rather than untyped maps.
		Type type = new TypeToken<ArrayList<ChecklistCategory>>(){}.getType();
		new DownloadOrRetrieveTask(this, "checklist", "checklist", "checklist", url, type, true, this).execute();
	}

	@Override
	public void onGsonListReceived(ArrayList<?> list, int responseCode) {
		progressBar.setVisibility(View.GONE);
		if (responseCode == 200 && list != null) {
			// Assigned before the emptiness check, so an empty response also replaces the list
			// held here.
			categories = (List<ChecklistCategory>) list;
			if (list.isEmpty()) {
				Toast.makeText(context, "Unable to fetch data from server", Toast.LENGTH_SHORT).show();
				return;
			}
			// A single category is opened at once and this activity finished, so Back from that
			// checklist does not return to a one-row list.
			if (categories.size() == 1) {
				onListItemClick(0);
				finish();
			} else {
				adapter.notifyDataSetChanged();
			}
		} else {
			Toast.makeText(context, "Unable to fetch data from server", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public ArrayList<? extends Parcelable> getModelList() {
		return new ArrayList<>();
	}

	@Override
	public Parcelable.Creator getModelCreator() {
		return Videos.CREATOR;
	}

	class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CheckListItem> {
		@Override
		public CheckListItem onCreateViewHolder(ViewGroup parent, int viewType) {
			return new CheckListItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.checklist_category_row_item, parent, false));
		}

		@Override
		public void onBindViewHolder(CheckListItem holder, final int position) {
			ChecklistCategory category = categories.get(position);
			holder.label.setText(category.getNAME());

			holder.tvCatCount.setText(String.valueOf(category.getCOUNTITEM()));
			// With COUNTITEM 5 and 2 stored under the ISERVGUID, the row shows 3 and no icon; with
			// COUNTITEM 0, or a stored count of 5 or more, the text is cleared and the blue
			// checkmark is shown instead. A missing preference counts as 0.
			int checkCount = mPrefs.getInt(category.getISERVGUID(), 0);
			int catCount = category.getCOUNTITEM();
			if(catCount != 0 && catCount > checkCount) {
				holder.tvCatCount.setText(String.valueOf(catCount - checkCount));
				holder.tvCatCount.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			} else {
				holder.tvCatCount.setText("");
				holder.tvCatCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkmark_blue, 0, 0, 0);
			}
			holder.itemView.setOnClickListener(view -> onListItemClick(position));
		}
		@Override
		public int getItemCount() {
			return categories == null ? 0 : categories.size();
		}

		private class CheckListItem extends RecyclerView.ViewHolder {
			private TextView label;
			private TextView tvCatCount;

			private CheckListItem(View row) {
				super(row);
				label = row.findViewById(R.id.xcampusnews_categories_label);
				tvCatCount = row.findViewById(R.id.tvCatCount);
			}
		}
	}
}
