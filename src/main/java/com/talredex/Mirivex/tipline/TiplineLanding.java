/*
 * Downloads the tipline category feed and lists its categories as tappable cards that open
 * Activity_TipLine_Report. onCreate sets the title and the list, then retrieveFeed starts a
 * DownloadOrRetrieveTask with this activity as the listener. onGsonReceived takes the TipLine
 * root, shows the header, builds the shared row background and 12dp spacing, and only then
 * attaches TiplineAdapter. The adapter reads tipLines, promptEmergency, background and _12DP from
 * the activity, so those must be set before it is created. One TipLine class serves the root, its
 * categories and phone entries.
 */
package com.talredex.Mirivex.tipline;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.List;
import java.util.Objects;

public class TiplineLanding extends BaseFrameActivity implements OnGsonRetreivedListener {

    protected RecyclerView recyclerView;
    TextView emptyText;
    /**
     * Categories from the last successful response; the field starts null and is passed to the
     * task as its model argument.
     */
    private List<TipLine> tipLines;
    private String promptEmergency;
    private Drawable background;
    /**
     * 12dp in pixels, set in onGsonReceived and used for row padding and the gap below each row.
     */
    private int _12DP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentPane(R.layout.activity_tipline_main);
        // With extras present, a Title extra wins and a missing key falls back to the tipline
        // string; with no extras, the resource id is passed directly.
        if (getIntent().getExtras() != null)
            setActivityTitle(getIntent().getExtras().getString("Title", getString(R.string.tipline)));
        else
            setActivityTitle(R.string.tipline);

        emptyText = findViewById(R.id.empty_text);
        findViewById(R.id.tipline_header_line).setBackgroundColor(ContextCompat.getColor(context, R.color.mirivex_blue));

        recyclerView = findViewById(R.id.tipline_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        retrieveFeed();
    }

    private void retrieveFeed() {
        // The spinner stays visible until onGsonReceived hides it, on success and on failure
        // alike.
        progressBar.setVisibility(View.VISIBLE);
        String url = Utils.buildFeedUrl(context, R.string.tipline_safe_category_feed);
        // The task is given TipLine.class and this activity as the listener, so its result arrives
        // in onGsonReceived to be cast to TipLine.
        new DownloadOrRetrieveTask(context, "group_user_ist", null, "group_user_list", url, tipLines, TipLine.class, true, this).execute();
    }

    @Override
    public void onGsonReceived(Object model, int statusCode) {
        progressBar.setVisibility(View.GONE);

        // Only a 200 status with a non-null model counts as success; any other status or a null
        // model leaves the header hidden and shows No Data.
        if (statusCode == 200 && model != null) {

            emptyText.setVisibility(View.GONE);
            findViewById(R.id.tv_tipline_header_text).setVisibility(View.VISIBLE);
            findViewById(R.id.tipline_header_logo).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_tipline_header_text2).setVisibility(View.VISIBLE);
            findViewById(R.id.tipline_header_line).setVisibility(View.VISIBLE);

            // _12DP and background must be set before the adapter below is created, since each
            // holder reads them in its constructor.
            _12DP = Utils.dipConverter(this, 12);
            // The radius multiplies density before truncating. For example, a density of 2.625
            // gives 39 px.
            background = Utils.getGradientRoundRect(
                    Utils.RowType.MIDDLEROW,
                    R.color.black,
                    (int) (15 * ApplicationController.density),
                    new int[]{
                            Color.rgb(241, 241, 241),
                            Color.rgb(241, 241, 241),
                            Color.rgb(241, 241, 241),
                            Color.rgb(241, 241, 241)
                    },
                    1
            );
            // The root TipLine carries the category list and the one emergency prompt shared by
            // every category.
            TipLine tipLine = (TipLine) model;
            tipLines = tipLine.getCategories();
            promptEmergency = tipLine.getPromptEmergency();
            recyclerView.setVisibility(View.VISIBLE);
            // Each successful response attaches a fresh adapter over the new categories.
            recyclerView.setAdapter(new TiplineAdapter());
        } else {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("No Data");
        }
    }

    class TiplineAdapter extends RecyclerView.Adapter<TiplineAdapter.TipLineHolder> {
        @Override
        public TipLineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are plain TextViews built in code rather than inflated, and all their styling
            // happens in the holder constructor.
            TextView textView = new TextView(parent.getContext());
            return new TipLineHolder(textView);
        }

        @Override
        public void onBindViewHolder(final TipLineHolder holder, int position) {
            holder.tvTitle.setText(tipLines.get(position).getTitle());
            // The listener reads the holder's adapter position at tap time instead of the bound
            // position, so it follows the row if items shift.
            holder.tvTitle.setOnClickListener(view -> {
                Intent intent = new Intent(view.getContext(), Activity_TipLine_Report.class);
                intent.putExtra("issuecategory", tipLines.get(holder.getAdapterPosition()).getCategoryId());
                intent.putExtra("Title", tipLines.get(holder.getAdapterPosition()).getTitle());
                // IsRequired travels as a String extra, since the field is a String.
                intent.putExtra("IsRequired", tipLines.get(holder.getAdapterPosition()).getIsRequired());
                intent.putExtra("PromptEmergency", promptEmergency);
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            // tipLines is set before the adapter is attached, so this is the category count of the
            // latest response.
            return tipLines.size();
        }

        class TipLineHolder extends RecyclerView.ViewHolder {

            TextView tvTitle;

            private TipLineHolder(View itemView) {
                super(itemView);

                tvTitle = (TextView) itemView;

                // Every row shares the single background drawable built in onGsonReceived.
                tvTitle.setBackground(background);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.bottomMargin = _12DP;
                tvTitle.setLayoutParams(params);
                tvTitle.setPadding(_12DP, _12DP, _12DP, _12DP);
                tvTitle.setTextColor(Color.BLACK);
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.arrow_forward);
                // The arrow is tinted black with SRC_IN and placed at the right end of the row.
                Objects.requireNonNull(drawable).setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.black), PorterDuff.Mode.SRC_IN));
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                tvTitle.setElevation(20);
            }
        }
    }

    /**
     * One class models several levels of the feed: the root supplies categories and
     * PromptEmergency, and each category supplies categoryId, title and IsRequired. The fields
     * have no setters and are only read in this file.
     */
    public static class TipLine {
        int categoryId;
        String title, IsRequired, PromptEmergency, name, phone;
        List<TipLine> categories;
        List<TipLine> phones;

        public String getTitle() {
            return title;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public String getIsRequired() {
            return IsRequired;
        }

        public String getPromptEmergency() {
            return PromptEmergency;
        }

        public List<TipLine> getCategories() {
            return categories;
        }

        public List<TipLine> getPhones() {
            return phones;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }
    }
}
