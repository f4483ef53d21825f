/*
 * Loads a JSON list of faith contacts from the "Url" intent extra through DownloadOrRetrieveTask,
 * which hands the decoded list to onGsonListReceived. If the list has exactly one contact, this
 * screen skips the list, opens FaithScheduleDetails straight away and finishes itself. Otherwise
 * the names fill a vertical RecyclerView whose rows open the same details screen. Both paths pass
 * the same six extras.
 */
package com.talredex.Mirivex.FaithService.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FaithService.Model.FaithContactData;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnGsonListRetreivedListener;
import com.talredex.Mirivex.Library.Parser.ContactParser;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.WebView.Parser.StaticPageParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FaithContactList extends BaseFrameActivity implements OnGsonListRetreivedListener {

    private RecyclerView recyclerView;
    /**
     * Replaced by the downloaded list; the adapter is then built on that same list reference.
     */
    private List<FaithContactData> faithContactsList = new ArrayList<>();

    private String contactfeedUrl;
    private ContactParser parser;
    private DownloadOrRetrieveTask downloadTask;
    private StaticPageParser feedParser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.activity_faith_contact_list);
        recyclerView = findViewById(R.id.rvFaithContactList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);


        String pageTitle = getIntent().getStringExtra("Title");
        if (pageTitle == null) {
            setActivityTitle(R.string.contactcampusMinisters_heading);
        } else {
            setActivityTitle(pageTitle);
        }
        contactfeedUrl = getIntent().getExtras().getString("Url");
        parser = new ContactParser();
        feedParser = new StaticPageParser();
        // The download starts only from onCreate, so the feed is fetched once per activity
        // instance rather than on every resume.
        retrieveFaithContactData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The task exists only after retrieveFaithContactData runs, hence the null check.
        // Cancelling stops a download that is still running when the screen closes.
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
    }

    @Override
    public void onGsonListReceived(ArrayList<?> response, int status) {
        // The spinner is hidden for every outcome, success or failure.
        progressBar.setVisibility(View.GONE);
        if (status == 200 && response != null) {
            // The task was built with an ArrayList<FaithContactData> type, which is what this
            // unchecked cast relies on.
            faithContactsList = (List<FaithContactData>) response;
            // With a single contact the list step is skipped: the details screen opens directly
            // and finish() removes this screen, so Back returns to whatever opened it. An empty
            // list falls through to the adapter and shows no rows.
            if (!response.isEmpty() && faithContactsList.size() == 1) {
                FaithContactData modelData = faithContactsList.get(0);
                Intent intent = new Intent(FaithContactList.this, FaithScheduleDetails.class);
                intent.putExtra("Title", modelData.getTitle());
                intent.putExtra("name", modelData.getName());
                intent.putExtra("email", modelData.getEmail());
                intent.putExtra("phone", modelData.getPhone());
                intent.putExtra("dialnumber", modelData.getDialPhone());
                intent.putExtra("imageurl", modelData.getImage());
                startActivity(intent);
                finish();
            } else {
                FaithScheduleAdapter familyAdapter = new FaithScheduleAdapter(faithContactsList);
                recyclerView.setAdapter(familyAdapter);
                progressBar.setVisibility(View.GONE);
            }
        } else {
            // A non-200 status or a null list ends here, with a toast and an empty screen.
            Toast.makeText(context, "Unable to fetch data from server", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Both methods belong to OnGsonListRetreivedListener. The creator tells callers how to rebuild
     * FaithContactData objects from a Parcel.
     */
    @Override
    public ArrayList<? extends Parcelable> getModelList() {
        return new ArrayList<>();
    }

    @Override
    public Parcelable.Creator getModelCreator() {

        return FaithContactData.CREATOR;
    }

    public class FaithScheduleAdapter extends RecyclerView.Adapter<FaithScheduleAdapter.ItemView> {
        protected List<FaithContactData> items;


        private FaithScheduleAdapter(List<FaithContactData> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return getCount();
        }

        public int getCount() {
            // A null list counts as zero rows instead of failing.
            return (items == null) ? 0 : items.size();
        }

        @Override
        public ItemView onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.common_normal_row, parent, false);
            return new ItemView(view);
        }

        @Override
        public void onBindViewHolder(ItemView holder, int position) {
            FaithContactData item = items.get(position);
            holder.label.setText(item.getName());
        }


        private class ItemView extends RecyclerView.ViewHolder {
            TextView label;
            ImageView common_normalrow_arrow;

            private ItemView(final View itemView) {
                super(itemView);
                label = itemView.findViewById(R.id.common_normalrow_Entry);
                common_normalrow_arrow = itemView.findViewById(R.id.common_normalrow_arrow);

                common_normalrow_arrow.setImageResource(R.drawable.arrow_forward_blue);

                // The position is read at tap time, so the click maps to the row's current item.
                // The extras match the single-contact path in onGsonListReceived and must be kept
                // in step with it.
                itemView.setOnClickListener(view -> {
                    FaithContactData modelData = items.get(getAdapterPosition());
                    Intent intent = new Intent(FaithContactList.this, FaithScheduleDetails.class);
                    intent.putExtra("Title", modelData.getTitle());
                    intent.putExtra("name", modelData.getName());
                    intent.putExtra("email", modelData.getEmail());
                    intent.putExtra("phone", modelData.getPhone());
                    intent.putExtra("dialnumber", modelData.getDialPhone());
                    intent.putExtra("imageurl", modelData.getImage());
                    startActivityForResult(intent, 0);
                });


            }

        }

    }

    private void retrieveFaithContactData() {
        progressBar.setVisibility(View.VISIBLE);
        // The anonymous TypeToken subclass keeps the generic ArrayList<FaithContactData> type that
        // erasure would otherwise drop, so Gson can build a typed list.
        Type collectionType = new TypeToken<ArrayList<FaithContactData>>() {
        }.getType();
        downloadTask = new DownloadOrRetrieveTask(this,  /// context
                "FaithContact", /// feed identifier for save and retreive
                "FaithContactData", ///model identifier
                "FaithContactData", ///file identifier
                contactfeedUrl, ///url
                collectionType, ///type of modelItem
                true, this);
        downloadTask.execute();

    }
}
