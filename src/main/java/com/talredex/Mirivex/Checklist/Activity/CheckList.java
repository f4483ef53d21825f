/*
 * Shows the checklists fetched for a module. onCreate reads the module, submodule, category and
 * iserv ids from the intent and calls retriveFeedData, which starts a DownloadOrRetrieveTask with
 * CheckListFeedParser. onFeedRetrevied then shows an error dialog, opens the only checklist
 * directly, or refreshes the RecyclerView. Each row's checkmark is computed from mPrefs, where
 * each item's visit state is read under a "listGuid|itemGuid" key. Tapping a row with items opens
 * CheckListDetails for a result, returning rebinds the rows, and onPause stores the number of
 * completed checklists under the iserv id.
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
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

public class CheckList extends BaseFrameActivity implements OnFeedRetreivedListener {

    private static final String TAG = "CheckList";

    private DownloadOrRetrieveTask downloadTask;
    /**
     * Module id as a String; it is sent as the mid parameter and forms part of the download file
     * name.
     */
    private String callingFromModule;
    private String iservId;
    private ChecklistAdapter checkAdapter;
    private String categoryId;
    /**
     * Zero when the extra is missing, and then no smid parameter is sent.
     */
    private int smid;

    /**
     * Created with the activity, so onCreate can read getData() before any download starts and
     * build the adapter on it.
     */
    private final CheckListFeedParser checklistParser = new CheckListFeedParser();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentPane(R.layout.checklist_checklist_main);

        //Recycler View intitilaize
        RecyclerView recyclerView;
        recyclerView = findViewById(R.id.checklist_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);

        //Initiate the Adapter
        checkAdapter = new ChecklistAdapter(R.layout.checklist_checklist_row, checklistParser.getData());
        recyclerView.setAdapter(checkAdapter);

        Bundle extras = getIntent().getExtras();
        String moduleId = extras.getString("ModuleID", null);

        // ModuleID may arrive as a String or as an int extra. When the String is missing or empty,
        // the int is read instead, with ActivityPicker.CHECKLIST as the default, and turned into a
        // String, e.g. int 12 gives "12".
        if (TextUtils.isEmpty(moduleId)) {
            callingFromModule = "" + getIntent().getIntExtra("ModuleID", ActivityPicker.CHECKLIST);
        } else {
            callingFromModule = moduleId;
        }

        smid = extras.getInt("SubModuleID", 0);
        categoryId = extras.getString("CategoryId", "");
        iservId = extras.getString("iservid", "");

        String titleName = getIntent().getStringExtra("Title");
        setActivityTitle(titleName == null ? getResources().getString(R.string.checklistheading) : titleName);

        retriveFeedData();
    }


    //Cancels the DownloadOrRetrieveTask when the activity is destroyed
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when retriveFeedData started no download because data was already loaded.
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
    }

    //GetsData from Url and parsed the data using CheckListFeedParser
    public void retriveFeedData() {

        if (checklistParser.getData().size() == 0) { //Retrieve data only if nothing has been loaded yet.
            progressBar.setVisibility(View.VISIBLE); //Start the progressbar

            // The name carries the module id, e.g. "CheckList_12", so each module gets its own
            // download name.
            String downloadFile = "CheckList_" + callingFromModule;
            //Create the query string parameters
            ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("mid", "" + callingFromModule));
            // categoryId is sent under both cid and categoryid, and it is an empty string when the
            // extra is missing.
            nameValuePairs.add(new BasicNameValuePair("cid", categoryId));
            nameValuePairs.add(new BasicNameValuePair("categoryid", categoryId));
            if (smid > 0) {
                nameValuePairs.add(new BasicNameValuePair("smid", String.valueOf(smid)));
            }

            //Fire the url request
            String feedUrl = Utils.buildFeedUrl(this, R.string.checklistFeed, nameValuePairs);
            // The task is kept so onDestroy can cancel it; the activity is passed as the listener
            // whose onFeedRetrevied receives the status.
            downloadTask = new DownloadOrRetrieveTask(this, downloadFile, null, feedUrl, checklistParser, false, this);
            downloadTask.execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Rebinding runs allItemVisited again for every row, so visit flags stored in mPrefs while
        // the details screen was open update the checkmarks.
        if (checkAdapter != null) {
            checkAdapter.notifyDataSetChanged();
        }
    }

    //If there is more than one checklist, save the count of checked checklists
    @Override
    protected void onPause() {
        super.onPause();

        // Each checklist is checked the same way onBindViewHolder does, so rows never bound count
        // too. The count is stored under iservId. Nothing is stored when there is a single
        // checklist.
        if (checklistParser != null && checklistParser.getData().size() > 1) {
            // Example: with three checklists, one with no items, one whose two items are both
            // marked and one only partly marked, the stored count is 2.
            int count = 0;
            for (int i = 0; i < checklistParser.getData().size(); i++) {
                if (!checklistParser.getData().get(i).hasItems() || checkAdapter.allItemVisited(i)) {
                    count++;
                }
            }
            mPrefs.edit().putInt(iservId, count).apply();
        }
    }

    //Shows a dialog on a loading error or empty data, opens the only checklist directly or shows the list
    @Override
    public void onFeedRetrevied(int status) { //Feed Parsing completed call backmethod that sets the visibility of progressbar.
        progressBar.setVisibility(View.GONE);
        try {
            // Status 200 means the load succeeded; any other value shows dialog 1 without looking
            // at the data.
            if (status == 200) {
                if (checklistParser.getData().size() == 0) {
                    // Its OK button leads to onNoDataDialogOKClicked, which downloads again only
                    // because the list is still empty.
                    showDialog(0);
                } else if (checklistParser.getData().size() == 1) {
                    // With a single checklist the list screen is skipped: its details open and
                    // this activity finishes, even when that checklist has no items and nothing
                    // opens.
                    onListItemClick(0);
                    finish();
                } else {
                    setList();
                }
            } else {
                showDialog(1);
            }
        } catch (Exception e) {
            Timber.d(e.getMessage());
        }

    }

    //If Data has to be Refreshed after DialogBox is Shown
    @Override
    protected void onNoDataDialogOKClicked() { //If Retrieve button is clicked in showDialog(0)
        retriveFeedData();
    }

    //Opens the details of the checklist at the given position if it has items.
    //The checklist guid and its items are passed to the details screen through intent extras.
    private void onListItemClick(int position) {

        try {
            // A checklist without items opens nothing, although its row is shown as done.
            if (checklistParser.getData().get(position).hasItems()) {
                Intent intent = new Intent(context, CheckListDetails.class);
                intent.putExtra("checklistguid", checklistParser.getData().get(position).getCheckListGuid());
                // The position is also the request code; single_item is true in the one-checklist
                // case, where this activity finishes right after starting the details screen.
                intent.putExtra("checklistid", position);
                intent.putExtra("CategoryId", categoryId);
                intent.putExtra("iservid", iservId);
                intent.putExtra("single_item", checklistParser.getData().size() == 1);
                intent.putExtra("Title", checklistParser.getData().get(position).getCheckListName());
                // The cast needs getCheckListItems() to return an ArrayList of Parcelable items;
                // otherwise the ClassCastException is caught below and only printed.
                intent.putParcelableArrayListExtra("items", (ArrayList<? extends Parcelable>) checklistParser.getData().get(position).getCheckListItems());
                Log.i(TAG, "onItemClicked() - view=" + position);
                startActivityForResult(intent, position);

                //Send Analytics event for ListItem clicked
                ApplicationController.sendTrackerEvent("Checklist", "Checklist Item Selected", checklistParser.getData().get(position).getCheckListName(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //Refreshes the list with the parsed checklists
    //Also sets the progress bar from visible to hide
    public void setList() {

        checkAdapter.notifyDataSetChanged();

        progressBar.setVisibility(View.INVISIBLE); //The InvisibleState is different from ViewState.Gone State.
    }


    //Adapter class that is use by recyclear View for displaying results
    public class ChecklistAdapter extends RecyclerView.Adapter<ChecklistAdapter.ItemViewHolder> implements View.OnClickListener {

        private List<com.talredex.Mirivex.Checklist.Model.CheckList> checkLists;
        private int layout_resourceId;

        ChecklistAdapter(int layout_resource_view_id, List<com.talredex.Mirivex.Checklist.Model.CheckList> checkLists) {
            this.layout_resourceId = layout_resource_view_id;
            this.checkLists = checkLists;
        }

        @Override
        public int getItemCount() {
            // A null list shows zero rows.
            return checkLists == null ? 0 : checkLists.size();
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(layout_resourceId, parent, false);
            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, final int pos) {

            com.talredex.Mirivex.Checklist.Model.CheckList checkList = checkLists.get(pos);
            TextView desc = holder.tvDescription;
            TextView title = holder.tvTitle;
            ImageView radioButtonEmpty = holder.imgRadioEmpty;
            ImageView arrowshowed = holder.imgCheckListLink;
            String descdata = checkList.getCheckListDesc();
            String titleText = checkList.getCheckListName();
            arrowshowed.setVisibility(View.VISIBLE);

            // A checklist with no items always counts as done; setChecked writes the computed
            // state to the model each time a row is bound.
            if (!checkList.hasItems()) {
                arrowshowed.setVisibility(View.INVISIBLE);
                radioButtonEmpty.setImageResource(R.drawable.checkmark_blue);
                radioButtonEmpty.setBackground(null);
                checkList.setChecked(true);
            } else {
                if (allItemVisited(pos)) {
                    radioButtonEmpty.setImageResource(R.drawable.checkmark_blue);
                    radioButtonEmpty.setBackground(null);
                    checkList.setChecked(true);
                } else {
                    radioButtonEmpty.setImageDrawable(null);
                    radioButtonEmpty.setBackground(ContextCompat.getDrawable(context, R.drawable.checklist_checkbox_off));
                    checkList.setChecked(false);
                }
            }

            // An empty title or description hides its view, so a row with no description shows
            // only the title.
            if ((titleText.length() == 0)) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText(titleText);
            }
            if ((descdata.length() == 0)) {
                desc.setVisibility(View.GONE);
            } else {
                desc.setVisibility(View.VISIBLE);
                desc.setText(descdata);
            }

            // pos is captured when the row is bound, and a new listener is set on each bind, so a
            // reused row opens the checklist it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onListItemClick(pos);
                }
            });

        }


        //Checks if all items has been visited and returns Boolean
        private boolean allItemVisited(int groupPosition) {

            com.talredex.Mirivex.Checklist.Model.CheckList checkList = checkLists.get(groupPosition);
            String checkListGuid = checkList.getCheckListGuid();
            int visitItemsCount = 0;

            for (com.talredex.Mirivex.Checklist.Model.CheckList item : checkList.getCheckListItems()) {
                String settingId = buildSettingId(checkListGuid, item.getCheckListGuid());
                // A missing key reads as "0", meaning not visited, and any other stored value
                // counts. Three items with two non-"0" keys give 2 of 3, so false; an empty item
                // list gives 0 == 0, so true.
                String visitLabel = mPrefs.getString(settingId, "0");
                if (!visitLabel.equals("0")) {
                    visitItemsCount++;
                }
            }

            return visitItemsCount == checkList.getCheckListItems().size();
        }

        //Opens the link stored in the tag of a title or description view
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.checklist_row_title || view.getId() == R.id.checklist_row_desc) {
                // The tag must hold the link as a String, or the cast throws.
                String data = (String) view.getTag();
                processUrlClick(view.getContext(), data);
            }

        }

        //Returns the string by combining listguid and itemguid
        private String buildSettingId(String listGuid, String itemGuid) {
            // E.g. list guid "A" and item guid "B" give "A|B", the key that allItemVisited reads
            // from mPrefs.
            return listGuid + "|" + itemGuid;
        }


        //appropriate intent based on different filetypes.(PDF,MP3,MP4 etc)
        private void processUrlClick(Context context, String link) {

            String extension = Utils.getFileExtension(link);

            // The PDF check runs first and needs context to be an Activity; other links are chosen
            // by extension, so "tour.m4a" opens with ACTION_VIEW and "page.html" opens in
            // URLWebView.
            if (Utils.isUrlFile(link, Utils.FileType.PDF, true)) {
                Utils.downloadPdf((Activity) context, link);
            } else if (extension.equalsIgnoreCase("mp4")) {

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));

            } else if (extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("m4a")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            } else {
                Intent intent = new Intent(context, URLWebView.class);
                intent.putExtra("Link", link);
                intent.putExtra("Callingfrom", "Checklist");
                intent.putExtra("Title", "Details");
                startActivity(intent);
            }
        }

        //ViewHolder
        private class ItemViewHolder extends RecyclerView.ViewHolder {
            /**
             * The views are looked up once per inflated row and reused on every bind.
             */
            private TextView tvTitle, tvDescription;
            private ImageView imgCheckListLink, imgRadioEmpty;

            ItemViewHolder(View itemView) {
                super(itemView);
                tvDescription = itemView.findViewById(R.id.checklist_row_desc);
                tvTitle = itemView.findViewById(R.id.checklist_row_title);
                imgRadioEmpty = itemView.findViewById(R.id.checklist_row_radioTop);
                imgCheckListLink = itemView.findViewById(R.id.checklist_row_arrow);
            }
        }

    }//Adapter Class

}//MainClass
