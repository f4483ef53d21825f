/*
 * Shows one level of a tree of HTML reference entries. When started without a "data" extra, it
 * downloads the feed for the module and submodule IDs, and onGsonReceived wraps the top-level list
 * as a Levels node before calling setView. A node that has no children but has a description is
 * rendered as HTML in the WebView. A node with exactly one child is replaced by a new instance of
 * this activity showing that child. Otherwise the children's titles are listed, and tapping a
 * title opens that child in a new instance. Every instance passes on the same module and submodule
 * IDs and forwards the WebView lifecycle.
 */
package com.talredex.Mirivex.HtmlReferences.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.ui.custom.DividerItemDecoration;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Mirivex.HtmlReferences.Model.HTMLData;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HtmlReferencesActivity extends BaseFrameActivity implements OnGsonRetreivedListener {

    /**
     * This node holds the current level. setView and the adapter read its child list, and
     * onGsonReceived replaces it with a node built from the downloaded feed.
     */
    HTMLData.Levels htmlData = new HTMLData.Levels();

    RecyclerView recyclerView;
    TextView emptyText;
    WebView webView;

    ImageView refHeader;

    private LinearLayout mContentView;
    private FrameLayout mCustomViewContainer;

    /**
     * The module and submodule IDs come from the intent. getInt returns 0 when an ID is absent,
     * and 0 is then left out of the feed request.
     */
    private int mid, smid;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentPane(R.layout.activity_html_references);

        mid = getIntent().getExtras().getInt("ModuleID");
        smid = getIntent().getExtras().getInt("SubModuleID");

        title = getIntent().getExtras().getString("Title");
        if (!TextUtils.isEmpty(title))
            setActivityTitle(String.valueOf(Html.fromHtml(title, Html.FROM_HTML_MODE_COMPACT)));

        recyclerView = findViewById(R.id.recycler_view);
        emptyText = findViewById(R.id.custom_empty_text);

        webView = findViewById(R.id.web_view);
        // Passing true also deletes cached files on disk, so each screen fetches its resources
        // again.
        webView.clearCache(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.enableSmoothTransition();

        // setMixedContentMode exists only from API 21. With ALWAYS_ALLOW, http resources load
        // inside a page whose base URL is https.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        refHeader = findViewById(R.id.custom_text_header);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.line_divider_light));


        // A node passed in by a parent screen arrives as a Serializable and is cast back to
        // Levels. When it is null, the data comes from the network through retrieveFeed instead.
        htmlData = (HTMLData.Levels) getIntent().getExtras().getSerializable("data");
        if (htmlData != null) {
            if (htmlData.getLevel() == null || htmlData.getLevel().isEmpty()) {
                // A leaf without a description shows neither the list nor the WebView, so the
                // screen stays as the layout inflated it.
                if (htmlData.getDescription() != null) {

                    refHeader.setVisibility(View.GONE);

                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {

                            if (url.endsWith(".pdf")) {

                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.parse(url), "application/pdf");
                                if (intent.resolveActivity(getPackageManager()) != null) {
                                    startActivity(intent);
                                }
                                else {
                                    Toast.makeText(getApplicationContext(), "no pdf viewer installed", Toast.LENGTH_SHORT).show();
                                }

                            } else if (url.startsWith("mailto:")) {
                                try {
                                    startActivity(new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse(url)));
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(getApplicationContext(), "no mail app installed", Toast.LENGTH_SHORT).show();
                                }

                            } else if (url.startsWith("tel:")) {
                                try {
                                    startActivity(new Intent(android.content.Intent.ACTION_DIAL, Uri.parse(url)));
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(getApplicationContext(), "no dialer installed", Toast.LENGTH_SHORT).show();
                                }
                            }
                            else {
                                view.loadUrl(url);
                            }
                            return true;
                        }
                    });
                    webView.getSettings().setJavaScriptEnabled(true);
                    // The feed URL serves as the base, so relative links and images in the
                    // description resolve against it. The null history URL leaves no previous page
                    // to go back to.
                    webView.loadDataWithBaseURL(Utils.buildFeedUrl(context, R.string.customtext_feed), htmlData.getDescription(), "text/html", "UTF-8", null);

                    webView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);


                }
            } else
                setView();
        } else
            retrieveFeed();

    }

    @Override
    public void onResume() {
        if (webView != null) webView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (webView != null) webView.onPause();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages opened inside the WebView and leaves the activity only
        // when the WebView has no history left.
        if (webView.canGoBack()) webView.goBack();
        else super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed after super and then set to null, which makes the null checks
        // in onResume and onPause skip it.
        super.onDestroy();
        if (webView != null) {
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
        }
        webView = null;
    }

    void retrieveFeed() {
        progressBar.setVisibility(View.VISIBLE);
        // Only positive IDs are sent. For example, mid 12 with smid 0 sends just mid=12.
        List params = new ArrayList<>();
        if (mid > 0)
            params.add(new BasicNameValuePair("mid", mid + ""));
        if (smid > 0)
            params.add(new BasicNameValuePair("smid", smid + ""));
        String url = Utils.buildFeedUrl(context, R.string.customtext_feed, params);
        // This activity is passed as the listener, so the parsed HTMLData comes back through
        // onGsonReceived.
        new DownloadOrRetrieveTask(context, "html_references", null, "html_references", url, new HTMLData(), HTMLData.class, true, this).execute();

    }

    private void setView() {

        // A single entry is opened directly instead of showing a one-row list
        if (htmlData.getLevel().size() == 1) {
            Intent intent = new Intent(context, HtmlReferencesActivity.class);
            intent.putExtra("data", (Serializable) htmlData.getLevel().get(0));
            intent.putExtra("Title", htmlData.getLevel().get(0).getTitle());
            intent.putExtra("ModuleID", mid);
            intent.putExtra("SubModuleID", smid);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);

        } else {

            // Module 78 gets no header image. Otherwise a positive smid takes precedence in the
            // drawable name: smid 5 looks up "htmlreferenceheader_5", and smid 0 with mid 12 looks
            // up "htmlreferenceheader_12".
            Drawable drawable = null;
            if (mid != 78) {
                if (smid > 0)
                    drawable = Utils.getCustomDrawable(context, "htmlreferenceheader_" + smid);
                else
                    drawable = Utils.getCustomDrawable(context, "htmlreferenceheader_" + mid);
            }

            if (drawable != null) {
                refHeader.setVisibility(View.VISIBLE);
                refHeader.setBackground(drawable);
            } else {
                refHeader.setVisibility(View.GONE);
            }

            // On extra-high-resolution devices, whatever background the header holds at this point
            // is rescaled.
            if (ApplicationController.isXXHighResolution)
                refHeader.setBackground(Utils.resizeToXXhdpi(context, refHeader.getBackground()));

            // A feed that returns an empty list still reaches this branch and gives an adapter
            // with zero rows, not the "No Data" text.
            recyclerView.setAdapter(new ReferenceAdapter());
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGsonReceived(Object modelData, int statusCode) {
        // Only code 200 with level data counts as success; anything else shows "No Data".
        if (statusCode == 200 && modelData != null && ((HTMLData) modelData).getLevel() != null) {
            if (modelData != null) {
                HTMLData presentationData = (HTMLData) modelData;
                // The top-level list is wrapped in a Levels node so that setView and the adapter
                // use the same type as for nested nodes passed between screens.
                htmlData = new HTMLData.Levels();
                htmlData.setLevel(presentationData.getLevel());
            }
            setView();
        } else {
            // Every content view is hidden, leaving only the empty-state text.
            refHeader.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("No Data");
        }
        progressBar.setVisibility(View.GONE);
    }

    class ReferenceAdapter extends RecyclerView.Adapter<ReferenceAdapter.ViewHolder> {

        @Override
        public ReferenceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.links_links_row, null);
            return new ReferenceAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ReferenceAdapter.ViewHolder holder, final int position) {
            holder.title.setText(htmlData.getLevel().get(position).getTitle());

            // The listener captures the bound position. A child with neither a description nor
            // children only shows a toast. Otherwise the child opens in a new instance without
            // calling finish, so Back returns to this list.
            holder.title.setOnClickListener(v -> {
                if (TextUtils.isEmpty(htmlData.getLevel().get(position).getDescription()) && (htmlData.getLevel().get(position).getLevel() == null || htmlData.getLevel().get(position).getLevel().isEmpty())) {
                    Toast.makeText(context, "No data found", Toast.LENGTH_SHORT).show();
                } else {

                    Intent intent = new Intent(v.getContext(), HtmlReferencesActivity.class);
                    intent.putExtra("data", (Serializable) htmlData.getLevel().get(position));
                    intent.putExtra("Title", htmlData.getLevel().get(position).getTitle());
                    intent.putExtra("ModuleID", mid);
                    intent.putExtra("SubModuleID", smid);
                    startActivity(intent);

                }
            });

        }

        @Override
        public int getItemCount() {
            // The row count is the size of the current node's child list.
            return htmlData == null ? 0 : htmlData.getLevel().size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView title;

            public ViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.links_row_title);
            }
        }
    }
}
