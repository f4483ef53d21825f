/*
 * Shows the checklists of one module or category, and marks each row done when every item in it
 * has been ticked in the shared preferences. onCreate either forwards to ChecklistCategories or
 * builds the list and calls retriveFeedData, whose DownloadOrRetrieveTask reports back through
 * onFeedRetrevied. That result decides between an error dialog, opening the only list straight
 * away, or refreshing the rows. Tapping a list with items opens CheckListDetails, where items are
 * ticked under keys of the form listGuid|itemGuid. On return, onActivityResult rebinds the rows,
 * and onPause stores how many lists are complete under the iservid key.
 */
package com.talredex.Mirivex.Checklist.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Checklist.Model.CheckList;
import com.talredex.Mirivex.Checklist.Parser.CheckListFeedParser;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Main activity for the checklist.
 *
 */
public class CheckListActivity extends BaseFrameActivity implements OnFeedRetreivedListener {

    
	private static final String TAG = "CheckListActivity";

	/**
	 * Holds the parsed lists; its getData() list backs the adapter, gates retriveFeedData and is
	 * read by onPause and onListItemClick.
	 */
	private CheckListFeedParser checklistParser = new CheckListFeedParser();



	private ChecklistAdapter     checkAdapter;
	private DownloadOrRetrieveTask downloadTask;
	/**
	 * Sent as both cid and categoryid in the feed request and forwarded to CheckListDetails.
	 */
	private String categoryId;
	/**
	 * Preference key for the count of completed lists, written here in onPause or by
	 * CheckListDetails when there is a single list.
	 */
	private String iservId;
	/**
	 * Only read from the intent and passed on to CheckListDetails.
	 */
	private int categoryItemCount;
	/**
	 * Sent as smid only when greater than zero; 0 is the default when the extra is absent.
	 */
	private int smid;

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// A module whose categories come first (isInitialCategory, as in Bulletins) hands off to
			// its categories; a category picked there comes back here with its CategoryId.
			if (getIntent().getBooleanExtra("isInitialCategory", false)) {
				// The copied Intent carries all incoming extras to ChecklistCategories; finish
				// plus return keep the list setup below from running.
				startActivity(new Intent(getIntent()).setClass(this, ChecklistCategories.class));
				finish();
				return;
			}
            setContentPane(R.layout.checklist_checklist_main);
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.checklist_recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setHasFixedSize(true);

            // The adapter keeps the list object getData() returns now, so later
            // notifyDataSetChanged calls show new rows only if the parser fills that same object.
            checkAdapter = new ChecklistAdapter(R.layout.checklist_checklist_row,checklistParser.getData());
            recyclerView.setAdapter(checkAdapter);

        String modId = null;
			// ModuleID may arrive as a String or as an int; a non-empty string wins, otherwise the
			// int is used with ActivityPicker.CHECKLIST as default, e.g. an int extra 7 gives "7".
			modId = getIntent().getExtras().getString("ModuleID", null);
			if(TextUtils.isEmpty(modId))
			callingFromModule = ""+getIntent().getIntExtra("ModuleID", ActivityPicker.CHECKLIST);
			else
			callingFromModule = modId;
			
			smid = getIntent().getExtras().getInt("SubModuleID", 0);
			categoryId = getIntent().getExtras().getString("CategoryId", "");
			iservId = getIntent().getExtras().getString("iservid", "");
			categoryItemCount = getIntent().getExtras().getInt("category_count", 0);
			String title = getIntent().getStringExtra("Title");
			if(title == null)
			{
			title = getResources().getString(R.string.checklistheading);
			}
			this.setActivityTitle( title);
			
			retriveFeedData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a download still running when the screen is destroyed.
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
	}
	public void retriveFeedData()
	{
		// Runs only while no lists are loaded, so a call after a successful load does nothing.
		if (checklistParser.getData().size() == 0) {
			progressBar.setVisibility(View.VISIBLE);
			// The cache name includes the module, e.g. module "12" gives "CheckList_12", so
			// different modules use different cache names.
			String cacheName = "CheckList_" + callingFromModule;
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			
			params.add(new BasicNameValuePair("mid", callingFromModule +""));

			params.add(new BasicNameValuePair("cid", categoryId));

			params.add(new BasicNameValuePair("categoryid", categoryId));
			if(smid >0)
			params.add(new BasicNameValuePair("smid", smid+""));
		
			// The task gets this activity as its OnFeedRetreivedListener; its outcome arrives in
			// onFeedRetrevied.
			downloadTask = new DownloadOrRetrieveTask(this, cacheName,
					null, Utils.buildFeedUrl(CheckListActivity.this, R.string.checklistFeed, params),
					checklistParser, false, this);

			downloadTask.execute();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Returning from CheckListDetails (the request code is the list position) may have changed
		// ticks in mPrefs, so rebinding recomputes each row's checkmark through allItemVisited.
		if(checkAdapter != null)
		{
			checkAdapter.notifyDataSetChanged();
		}
	}


	private String callingFromModule;


	@Override protected void onPause() 
	{
		super.onPause();
		// Only saved for more than one list. With exactly one list, CheckListDetails stores the
		// count itself (see single_item). Each list is checked the same way onBindViewHolder does.
		if (checklistParser!=null && checklistParser.getData().size()> 1)
		{
			List<CheckList> data = checklistParser.getData();
			// Example: three lists, one without items, one fully ticked and one half ticked, store
			// 2.
			int visitedCount=0;
			for (int i = 0; i < data.size(); i++) {
				if(!data.get(i).hasItems() || checkAdapter.allItemVisited(i))
				{
					visitedCount++;
				}
			}
			mPrefs.edit().putInt(iservId, visitedCount).apply();
		}
	}
	@Override
	public void onFeedRetrevied(int responseCode) {
		progressBar.setVisibility(View.GONE);
		try {
			// With 200, zero lists show dialog 0, exactly one list is opened directly, and more
			// lists refresh the rows; any other code shows dialog 1.
			if (responseCode == 200) {
				if (checklistParser.getData().size() == 0) {
					showDialog(0);
				}
				else if(checklistParser.getData().size() == 1)
				{				
					// The overview is skipped for a single list: its details open at once and this
					// activity finishes, so going back does not return here.
					onListItemClick(0);
					finish();
				}
				else {
					setList();
					
				}
			} 
			else  {
				showDialog(1);
			}
		} catch (Exception e) {
			// Any exception from the branches above is only logged.
			Timber.d(e.getMessage());
		}
	}

    /**
     * When the user clicks this list item, open up to view the detail information for the item
     * that was selected.
     */

    private void onListItemClick( int position) {

           try{
                // Lists without items open nothing; their rows are already drawn as done.
                if( checklistParser.getData().get(position).hasItems()){

                     // open up deeper info to fill from items
                     Intent intent = new Intent(context, CheckListDetails.class);
                     intent.putExtra("checklistguid", checklistParser.getData().get(position).getCheckListGuid());
                     intent.putExtra("checklistid", position);
                     intent.putExtra("CategoryId", categoryId);
                     intent.putExtra("iservid", iservId);
                     intent.putExtra("single_item", checklistParser.getData().size() == 1);
                     intent.putExtra("category_count", categoryItemCount);
					 intent.putExtra("Title", checklistParser.getData().get(position).getCheckListName());
                     // The cast needs getCheckListItems() to return an ArrayList of Parcelable
                     // items; otherwise the ClassCastException is caught and printed below.
                     intent.putParcelableArrayListExtra("items", (ArrayList<? extends Parcelable>) checklistParser.getData().get(position).getCheckListItems());

                    Log.i( TAG, "onItemClicked() - view=" + position);
                    // The position doubles as the request code; onActivityResult ignores it and
                    // refreshes every row.
                    startActivityForResult(intent, position);
                    ApplicationController.sendTrackerEvent("Checklist", "Checklist Item Selected", checklistParser.getData().get(position).getCheckListName(), 0);

                }
            }catch(Exception e ){
                e.printStackTrace();
            }

    }
	


	public void setList() {

		checkAdapter.notifyDataSetChanged();
		// Hides the progress bar that retriveFeedData showed.
		progressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onNoDataDialogOKClicked() {
		// Retries the download, which proceeds only because the list is still empty.
		retriveFeedData();
		
	}




    /**
     * Binds one row per checklist, with a blue checkmark when the list has no items or all its
     * items are ticked, and an empty checkbox otherwise.
     */
    public class ChecklistAdapter extends RecyclerView.Adapter<ChecklistAdapter.ItemViewHolder> implements View.OnClickListener {

        private int layout_resourceId;
        private List<CheckList> checkLists;


        ChecklistAdapter(int resourceID, List<CheckList> data) {
            layout_resourceId = resourceID;
            checkLists = data;
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return checkLists == null ? 0 : checkLists.size();

        }
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(this.layout_resourceId, parent, false);
            return new ItemViewHolder(view);

        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, final int pos) {


            CheckList item = checkLists.get(pos);
            TextView tvDescription;
            TextView tvTitle;
            ImageView imgRadioEmpty;
            ImageView imgCheckListLink;

            tvDescription = holder.tvDescription;
            tvTitle = holder.tvTitle;
            imgRadioEmpty = holder.imgRadioEmpty;
            imgCheckListLink = holder.imgCheckListLink;

            String description = item.getCheckListDesc();

            String title = item.getCheckListName();

            // Shown by default. Lists without items override this with INVISIBLE, which keeps the
            // arrow's space.
            imgCheckListLink.setVisibility(View.VISIBLE);

            if (!item.hasItems()) {
                imgCheckListLink.setVisibility(View.INVISIBLE);
                imgRadioEmpty.setImageResource(R.drawable.checkmark_blue);
                imgRadioEmpty.setBackground(null);
                // Binding writes the checked state into the model.
                item.setChecked(true);
            }
            else if(allItemVisited(pos))
            {
                imgRadioEmpty.setImageResource(R.drawable.checkmark_blue);
                imgRadioEmpty.setBackground(null);
                item.setChecked(true);
            }
            else {
                // Rows are recycled, so the image is cleared and the empty box set here to drop a
                // checkmark left from an earlier binding.
                imgRadioEmpty.setImageDrawable(null);
                imgRadioEmpty.setBackground(ContextCompat.getDrawable(CheckListActivity.this.context,R.drawable.checklist_checkbox_off));
                item.setChecked(false);

            }
            // An empty title or description hides its view; the else branches make it visible
            // again for a recycled row.
            if (title.length() == 0) {
                tvTitle.setVisibility(View.GONE);

            } else {
                tvTitle.setVisibility(View.VISIBLE);

                tvTitle.setText(title);
            }


            if (description.length() == 0 ) {

                tvDescription.setVisibility(View.GONE);

            } else {
                tvDescription.setVisibility(View.VISIBLE);

                tvDescription.setText(description);
            }
           // The listener captures pos at bind time; each rebind replaces it.
           holder.itemView.setOnClickListener(v -> {
               onListItemClick(pos);
            });

        }
        /**
         * Counts the list's items whose preference under listGuid|itemGuid is anything but "0" (a
         * missing key reads as "0"). Returns true when that count equals the item count, e.g. 4 of
         * 4 ticked; a list with no items gives 0 == 0 and so true.
         */
        private boolean allItemVisited(int pos)
        {
            CheckList item = checkLists.get(pos);

            String checkListGuid = item.getCheckListGuid();

            int visitedCount = 0;

            for ( CheckList listItem : item.getCheckListItems()) {

                final String settingId = buildSettingId(checkListGuid, listItem.getCheckListGuid());

                if (!mPrefs.getString(settingId, "0").equals("0"))
                {
                    visitedCount++;
                }
            }

            return visitedCount == item.getCheckListItems().size();

        }


        @Override
        public void onClick(View v) {
			// Only the title and description views are handled; their tag is expected to hold the
			// link.
			if(v.getId() == R.id.checklist_row_title || v.getId() == R.id.checklist_row_desc) {
				String link = (String) v.getTag();
				processUrlClick(v.getContext(), link);
			}
        }




		/**
		 * Looks up the four row views once per inflated row, so binding does not search the layout
		 * again.
		 */
		private class ItemViewHolder extends RecyclerView.ViewHolder
        {
            private final TextView tvDescription;
            private final TextView tvTitle;
            private final ImageView imgRadioEmpty;
            private final ImageView imgCheckListLink;

            ItemViewHolder (View convertView) {
                super(convertView);
                this.tvDescription = convertView.findViewById(R.id.checklist_row_desc);
                this.tvTitle = convertView.findViewById(R.id.checklist_row_title);
                this.imgRadioEmpty = convertView.findViewById(R.id.checklist_row_radioTop);
                this.imgCheckListLink = convertView.findViewById(R.id.checklist_row_arrow);
            }
        }

		/**
		 * The key format must match CheckListDetails.buildSettingId, which writes the ticks this
		 * class reads.
		 */
		private String buildSettingId(String listguid,String itemguid)
		{
			return listguid + "|" + itemguid;
		}

		/**
		 * PDF links are downloaded, mp4/mp3/m4a links (extension compared case-insensitively) go
		 * to any app handling ACTION_VIEW, and everything else opens in URLWebView with a fixed
		 * title. The cast requires the given context to be an Activity.
		 */
		private void processUrlClick(Context context, String link) {
			String extension = Utils.getFileExtension(link);
			if(Utils.isUrlFile(link, Utils.FileType.PDF,true) ){

				Utils.downloadPdf((Activity) context, link);
			}
			else if(extension.equalsIgnoreCase("mp4")||extension.equalsIgnoreCase("mp3")||extension.equalsIgnoreCase("m4a"))
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                CheckListActivity.this.startActivity(intent);
			}
			else {
				Intent webIntent = new Intent(context, URLWebView.class);
				webIntent.putExtra("Link", link);
				webIntent.putExtra("Callingfrom", "Checklist");
				webIntent.putExtra("Title", "Details");
                CheckListActivity.this.startActivity(webIntent);
			}
		}
    }

}
