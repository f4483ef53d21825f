/*
 * Shows a list of Vimeo videos and opens a detail screen for the one tapped. The feed URL comes
 * from the "url" extra; without it, the activity first downloads the multimedia feed through
 * MultimediaFeedParser and picks the default Vimeo entry from it. Either way, a
 * DownloadOrRetrieveTask fetches the JSON item list into vimeofeeds, and onGsonListReceived then
 * binds it through CustomListAdpater. onResume always calls retreiveFeed, so the already-loaded
 * vimeofeeds list is reused on return instead of being downloaded again. listState carries the
 * scroll position across a trip to the detail screen.
 */
package com.talredex.Mirivex.XMultimedia.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseActivity;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnGsonListRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.XMultimedia.Model.MultimediaFeed;
import com.talredex.Mirivex.XMultimedia.Model.VimeoFeed;
import com.talredex.Mirivex.XMultimedia.Parser.MultimediaFeedParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VimeoList extends BaseRetrieveListActivity implements
        OnGsonListRetreivedListener {
    /**
     * Saved in onListItemClick just before leaving and reapplied at the end of setList.
     */
    protected Parcelable listState;
    private DownloadOrRetrieveTask task;
    private final MultimediaFeedParser parser = new MultimediaFeedParser();
    private final ArrayList<VimeoFeed.VimeoItem> vimeolist = new ArrayList<VimeoFeed.VimeoItem>();
    /**
     * Starts as null and is created fresh right before each download; once it holds items,
     * retreiveFeed and onFeedRetrevied reuse it instead of downloading again.
     */
    private VimeoFeed vimeofeeds;
    /**
     * Null or ten characters or fewer makes retreiveFeed take the multimedia-feed path instead of
     * downloading this URL directly.
     */
    private String strURL = null;
    /**
     * Set by whichever retrieval path ran; setList uses null here to show "No Data" instead of the
     * list.
     */
    private String urlToParse;
    private ArrayList<MultimediaFeed.Feed> multimediadata;
    private String title;
    private String param;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTextView.setText("Vimeo"); //Intializing text
        this.title = getIntent().getStringExtra("Title");
        this.param = getIntent().getStringExtra("Param");
        if (title != null) {
            setText(title);

        } else {
            setText(getResources().getString(R.string.vimeolist));
        }
        // The pattern's dot matches any character, so any trailing "?xml" becomes ".json"; for
        // example "a/feed.xml" becomes "a/feed.json".
        if (getIntent().getStringExtra("url") != null) {
            strURL = getIntent().getStringExtra("url").replaceFirst(".xml$", ".json");
        } else {
            strURL = getIntent().getStringExtra("url");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Check for calling from footer
        final String callingFrom = getIntent().getStringExtra("Callingfrom");

        // Opening from the bottom bar drops the intent-supplied id and URL and empties the parsed
        // multimedia feed, so retreiveFeed downloads the multimedia feed again rather than reusing
        // it.
        if ((callingFrom != null) && (callingFrom.equals("bottombar"))) {
            param = null;
            strURL = null;
            parser.getFeed().doClear();
            title = getIntent().getStringExtra("Title");
            if (title != null) {
                setActivityTitle(title);
            } else {
                setActivityTitle(getResources().getString(R.string.vimeolist));
            }
        }
        retreiveFeed();
    }

    @Override
    protected void retreiveFeed() {
        progressBar.setVisibility(View.VISIBLE);
        // Two paths lead to the same Vimeo download. The first uses a direct URL from the intent.
        // The second first needs the multimedia feed, which onFeedRetrevied uses to find the Vimeo
        // URL.
        if (strURL != null && strURL.length() > 10) {
            urlToParse = strURL;
            // Cached items skip the network and go straight to the list callback with a synthetic
            // 200.
            if (null != vimeofeeds && !vimeofeeds.getFeeds().isEmpty()) {
                onGsonListReceived(vimeofeeds.getFeeds(), 200);
            } else {
                vimeofeeds = new VimeoFeed();
                // The TypeToken tells the task to read the response as a list of VimeoItem;
                // results arrive in onGsonListReceived.
                Type type = new TypeToken<ArrayList<VimeoFeed.VimeoItem>>(){}.getType();
                task =new DownloadOrRetrieveTask(this, "vimeofeeds", null, "vimeofeeds", urlToParse,
                        type, false, this);
                task.execute();
            }
        } else {
            // An already-parsed multimedia feed is reused by calling onFeedRetrevied directly with
            // 200.
            if (parser.getFeed().getFeeds().isEmpty()) {
                // With an id, the feed URL gets an "id" query pair and a cache key of
                // "Multimedia_" plus the id, so each id is cached apart from the plain
                // "Multimedia" feed.
                if (null != param) {
                    final BasicNameValuePair nameValuePair =
                            new BasicNameValuePair("id", param);
                    final ArrayList<BasicNameValuePair> params =
                            new ArrayList<BasicNameValuePair>();
                    params.add(nameValuePair);
                    downloadTask =
                            new DownloadOrRetrieveTask(this, "Multimedia_" + param, null,
                                    Utils.buildFeedUrl(getApplicationContext(),
                                            R.string.multimediaFeed, params), parser, false, this);
                    downloadTask.execute();
                } else {
                    downloadTask =
                            new DownloadOrRetrieveTask(this, "Multimedia",
                                    getString(R.string.multimediaFeed), Utils.buildFeedUrl(
                                    getApplicationContext(), R.string.multimediaFeed), parser,
                                    false, this);
                    downloadTask.execute();
                }
            } else {
                onFeedRetrevied(200);
            }

        }
    }

    @Override
    protected void setList() {
        // A null urlToParse means no Vimeo URL was found in either path, so the empty label is
        // shown instead.
        if (null != urlToParse) {
            listView.setAdapter(new CustomListAdpater(this, R.layout.xmultimedia_videolist_row,
                    vimeofeeds.getFeeds()));

            listView.setVisibility(View.VISIBLE);
            Utils.enableFocusToList(context, listView);
            progressBar.setVisibility(View.GONE);

        } else {
            progressBar.setVisibility(View.GONE);
            final TextView emptyTitle = (TextView) findViewById(R.id.empty);
            emptyTitle.setVisibility(View.VISIBLE);
            emptyTitle.setText("No Data");
        }
        // Restores the scroll position saved when an item was last tapped.
        if (listState != null) {
            listView.onRestoreInstanceState(listState);
        }

    }

    @Override
    protected void onListItemClick(final ListView listView, final View v, final int position,
            final long id) {
        Log.e("", "**********List click**********" + position);
        final Intent detailintent = new Intent(VimeoList.this, DetailVimeo.class);
        // The detail screen gets the same title under both "Title" and "title". Null play and like
        // counts are sent as "0".
        detailintent.putExtra("content", vimeofeeds.getFeeds().get(position).getDescription());
        detailintent.putExtra("Title", vimeofeeds.getFeeds().get(position).getTitle());
        detailintent.putExtra("title", vimeofeeds.getFeeds().get(position).getTitle());
        detailintent.putExtra("thumbnail", vimeofeeds.getFeeds().get(position).getLargeImageUrl());
        detailintent.putExtra("contenturl", vimeofeeds.getFeeds().get(position).getUrl());
        detailintent.putExtra("urlID", vimeofeeds.getFeeds().get(position).getId());
        detailintent.putExtra(
                "viewcount",
                vimeofeeds.getFeeds().get(position).getStatPlays() != null ? vimeofeeds.getFeeds()
                        .get(position).getStatPlays() : "0");
        detailintent.putExtra(
                "likecount",
                vimeofeeds.getFeeds().get(position).getStatLikes() != null ? vimeofeeds.getFeeds()
                        .get(position).getStatLikes() : "0");
        startActivityForResult(detailintent, 0);
        // The position is saved here so the next setList, reached through onResume and the
        // cached-items branch, scrolls back to it.
        listState = listView.onSaveInstanceState();
        ApplicationController.sendTrackerEvent("Multimedia", "Video Selected", vimeofeeds
                .getFeeds().get(position).getTitle(), 0);

    }

    // Call back with the downloaded Vimeo items
    @SuppressWarnings("unchecked")
    @Override
    public void onGsonListReceived(ArrayList<?> modelData,
            int statusCode) {
        // Any status other than 200 shows dialog 1. An empty list with 200 shows dialog 0, and the
        // list stays unbound.
        if (statusCode == 200) {
            vimeofeeds.setFeed((ArrayList<VimeoFeed.VimeoItem>) modelData);
            if (vimeofeeds.getFeeds().isEmpty()) {
                progressBar.setVisibility(View.GONE);
                showDialog(0);
            } else {
                setList();
            }
        } else {
            progressBar.setVisibility(View.GONE);
            showDialog(1);
        }
    }

    @Override
    public Parcelable.Creator getModelCreator() {
        return VimeoFeed.VimeoItem.CREATOR;
    }

    @Override
    public ArrayList<? extends Parcelable> getModelList() {
        return vimeolist;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Hidden on pause; setList makes it visible again once onResume has rebound the data.
        listView.setVisibility(View.INVISIBLE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        multimediadata = null;
    }

    @Override
    public void onFeedRetrevied(final int statusCode) {
        if (statusCode == 200) {
            multimediadata = parser.getFeed().getFeeds();
            if (getIntent().getStringExtra("url") != null) {
                urlToParse = getIntent().getStringExtra("url").replaceFirst(".xml$", ".json");
            } else {
                urlToParse = getIntent().getStringExtra("url");
            }
            if (null == urlToParse) {
                for (int i = 0; i < multimediadata.size(); i++) {
                    if (multimediadata.get(i).getDefaultID().equalsIgnoreCase("1")
                            && multimediadata
                            .get(i)
                            .getType()
                            .equalsIgnoreCase(getResources().getString(R.string.vimeo))) {
                        urlToParse =
                                multimediadata.get(i).getURL().replaceFirst(".xml$", ".json");
                        Log.e("vimeoList", "*****" + urlToParse);
                    }
                }
            }
            // Same reuse-or-download step as in retreiveFeed, now with the URL taken from the
            // feed.
            if (null != vimeofeeds && !vimeofeeds.getFeeds().isEmpty()) {
                onGsonListReceived(vimeofeeds.getFeeds(), 200);
            } else {
                vimeofeeds = new VimeoFeed();
                Type type = new TypeToken<ArrayList<VimeoFeed.VimeoItem>>(){}.getType();
                task =new DownloadOrRetrieveTask(this, "vimeofeeds", null, "vimeofeeds", urlToParse,
                        type, false, this);
                task.execute();
            }
        } else {
            // A failed multimedia download shows dialog 0, the same one used for an empty Vimeo
            // list.
            progressBar.setVisibility(View.GONE);
            showDialog(0);
        }
    }

    /**
     * Adapter class to show the Custom list view implementation
     */
    class CustomListAdpater extends ArrayAdapter<VimeoFeed.VimeoItem> {
        int resourceID;
        Activity context;

        public CustomListAdpater(final Activity context, final int textViewResourceId,
                final List<VimeoFeed.VimeoItem> objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
            this.resourceID = textViewResourceId;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                convertView = context.getLayoutInflater().inflate(resourceID, null);
            }
            // Unless the bottom bar is the wheel layout, the last row gets 40 dp of bottom
            // padding, for example 80 px at density 2.0. The other rows are reset to zero because
            // recycled views may still carry that padding.
            if (bottomBarType != R.layout.ui_bottombar_wheel) {
                if (position == (getCount() - 1)) {
                    convertView.setPadding(0, 0, 0,
                            (int) (ApplicationController.density * 40.0f));
                } else {
                    convertView.setPadding(0, 0, 0, 0);
                }
            }

            final VimeoFeed.VimeoItem multimedia = getItem(position);
            final TextView vTitle =
                    (TextView) convertView.findViewById(R.id.xmultimedia_videolist_name);
            final ImageView logo =
                    (ImageView) convertView.findViewById(R.id.xmultimedia_videolist_icon);
            final ImageView starImage = (ImageView) convertView.findViewById(R.id.xmultimedia_videolist_star1);
            starImage.setVisibility(View.INVISIBLE);
            final TextView vLike =
                    (TextView) convertView.findViewById(R.id.xmultimedia_videolist_likes);
            final TextView vdisLikes =
                    (TextView) convertView.findViewById(R.id.xmultimedia_videolist_dislikes);
            final TextView vViews =
                    (TextView) convertView.findViewById(R.id.xmultimedia_videolist_views);
            final TextView vTime =
                    (TextView) convertView.findViewById(R.id.xmultimedia_videolist_time);
            // Like and dislike counts are always hidden; the view count shows only when the play
            // count is non-empty.
            vdisLikes.setVisibility(View.GONE);
            vLike.setVisibility(View.GONE);
            if ((multimedia.getStatPlays() != null) && (!multimedia.getStatPlays().equals(""))) {
                vViews.setText(multimedia.getStatPlays() + " Views");
            } else {
                vViews.setVisibility(View.GONE);
            }
            // Seconds are shown as h:mm:ss. For example, 3725 gives 3725 % 60 = 5, shown as "05".
            // Then 3725 / 60 = 62 minutes, which is 1 hour and 62 % 60 = 2 minutes, shown as "02",
            // giving "1:02:05". A zero duration leaves the time view unchanged.
            if (multimedia.getDuration() != 0) {
                int totalTime = multimedia.getDuration();
                int tsec = totalTime % 60;
                String tsecStr;
                if (tsec < 10) {
                    tsecStr = "0" + tsec;
                } else {
                    tsecStr = "" + tsec;
                }
                tsec = totalTime / 60;
                int thour = tsec / 60;
                tsec = tsec % 60;
                vTime.setText(thour + ":" + (tsec < 10 ? "0" + tsec : "" + tsec) + ":" + tsecStr);
            }
            vTitle.setText(multimedia.getTitle());
            // Glide caches the thumbnail on disk and shows the placeholder until it loads.
            Glide.with(context).load(multimedia.getImageurl()).placeholder(R.drawable.thumb_image).fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(logo);
            // The finished row goes through the base activity's getCustomRow before it is
            // returned.
            return ((BaseActivity) context).getCustomRow(context, convertView);
        }
    }

    private final Utils.ImageConfig mediumSize = new Utils.ImageConfig() {

        @Override
        public int getWidth() {
            return (int)(120.0f * ApplicationController.density);
        }

        @Override
        public int getHeight() {
            return (int)(80.0f * ApplicationController.density);
        }

        @Override
        public boolean isFixAspect() {
            return false;
        }
    };


}
