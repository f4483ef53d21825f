/*
 * Lists the videos for a multimedia module in a RecyclerView and opens DetailVideo for the one
 * tapped. Loading has two stages. First, retreiveFeed either uses a "Url" passed in the intent
 * directly or gets the multimedia feed through MultimediaFeedParser, and setList then picks a
 * video-list URL from that feed. Second, retrieveVideosData fetches that URL as a Gson list of
 * Videos. onGsonListReceived stores the list in videos, which onItemClick indexes by position.
 * When exactly one video comes back, it skips the list and opens that video's detail straight
 * away.
 */
package com.talredex.Mirivex.XMultimedia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.mirivex.groupchat.ui.custom.RecycleViewItemClickListener;
import com.mirivex.groupchat.ui.custom.SimpleDividerItemDecoration;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnGsonListRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.XMultimedia.Adapter.VideosAdapter;
import com.talredex.Mirivex.XMultimedia.Model.MultimediaFeed;
import com.talredex.Mirivex.XMultimedia.Model.Videos;
import com.talredex.Mirivex.XMultimedia.Parser.MultimediaFeedParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VideoList extends BaseRetrieveListActivity implements OnGsonListRetreivedListener,
        RecycleViewItemClickListener.OnItemClickListener {

    private ArrayList<MultimediaFeed.Feed> multimediaData;

    // Feed Parser Handler
    private MultimediaFeedParser parser;
    private String title;
    private String param;
    private String urlToParse;
    private VideosAdapter adapter;
    private List<Videos> videos;
    private RecyclerView recyclerView;

    /**
     * The parser is built here, before onCreate, and videos starts as an empty list instead of
     * null.
     */
    public VideoList() {
        parser = new MultimediaFeedParser();
        videos = new ArrayList<>();
    }

    private String strURL = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.layout_recycler_view);
        title = getIntent().getStringExtra("Title");
        param = getIntent().getStringExtra("Param");

        setTitle(title);
        strURL = getIntent().getStringExtra("Url");

        Utils.enableFocusToList(context, listView);
        String callFrom = getIntent().getStringExtra("Callingfrom");

        // When the screen is opened from the bottom bar, Param and Url are dropped and doClear is
        // called on the parser's feed. retreiveFeed then takes the default multimedia feed path
        // without an id.
        if (callFrom != null && callFrom.equals("bottombar")) {
            param = null;
            strURL = null;
            parser.getFeed().doClear();
            title = getIntent().getStringExtra("Title");
            setTitle(title);
        }

        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnItemTouchListener(new RecycleViewItemClickListener(this, this));
        retreiveFeed();
    }

    private void setTitle(String title) {
        if (title != null)
            setActivityTitle(title);
        else
            setActivityTitle(getResources().getString(R.string.videolist));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        multimediaData = null;
    }

    @Override
    protected void retreiveFeed() {
        progressBar.setVisibility(View.VISIBLE);
        // A "Url" extra longer than 10 characters skips the feed and is fetched directly as the
        // video list, while shorter or missing values fall through to the feed.
        if (strURL != null && strURL.length() > 10) {
            urlToParse = strURL;
            progressBar.setVisibility(View.VISIBLE);
            retrieveVideosData();
        } else {
            // A feed the parser already holds is reused by calling onFeedRetrevied(200). Otherwise
            // it is downloaded: with Param "7", for example, the cache key is "Multimedia_7" and
            // the URL gets an "id" pair, and without Param the default "Multimedia" feed is used.
            if (parser.getFeed().getFeeds().isEmpty()) {
                if (param != null) {
                    BasicNameValuePair pair = new BasicNameValuePair("id", param);
                    ArrayList<BasicNameValuePair> pairs = new ArrayList<>();
                    pairs.add(pair);
                    downloadTask = new DownloadOrRetrieveTask(this, "Multimedia_" + param, null,
                            Utils.buildFeedUrl(getApplicationContext(), R.string.multimediaFeed, pairs), parser, false, this);
                    downloadTask.execute();
                } else {
                    downloadTask = new DownloadOrRetrieveTask(this, "Multimedia", getString(R.string.multimediaFeed),
                            Utils.buildFeedUrl(getApplicationContext(), R.string.multimediaFeed), parser, false, this);
                    downloadTask.execute();
                }
            } else {
                onFeedRetrevied(200);
            }
        }
    }

    @Override
    public void onFeedRetrevied(int refreshStatus) {
        if (refreshStatus == 200) {
            // Any 200 result goes on to setList, even when the feed list is empty; setList then
            // finds no URL and closes the screen.
            multimediaData = parser.getFeed().getFeeds();
            setList();
        } else {
            progressBar.setVisibility(View.GONE);
            showDialog(0);
        }
    }

    @Override
    protected void setList() {

        // A lowercase "url" extra takes priority. The feed is scanned only when that extra is
        // absent, looking for an entry whose default id is "1" and whose type matches the utube
        // string.
        urlToParse = getIntent().getStringExtra("url");
        if (urlToParse == null) {
            for (int i = 0; i < multimediaData.size(); i++) {
                // The loop does not break, so the last default YouTube-type entry wins.
                if (multimediaData.get(i).getDefaultID().equalsIgnoreCase("1") && multimediaData.get(i).getType().equalsIgnoreCase(getResources().getString(R.string.utube))) {
                    urlToParse = multimediaData.get(i).getURL();
                }
            }
        }

        if (urlToParse != null) {
            // The feed's users.php path is switched to users_json.php so the response is JSON, also
            // for the feed URL that the multimedia menu passes as "url".
            urlToParse = urlToParse.replace("/users.php", "/users_json.php");
            progressBar.setVisibility(View.VISIBLE);
            retrieveVideosData();
        } else {
            // When neither the extra nor the feed gives a URL, the user sees a toast and the
            // screen closes.
            Toast.makeText(this, "No Videos Available", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Stays empty because taps come through the RecyclerView touch listener, which calls
     * onItemClick.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(this, DetailVideo.class);
        // position comes from the RecyclerView touch listener and indexes the list that
        // onGsonListReceived stored last.
        Videos data = videos.get(position);
        intent.putExtra("content", data.getContent());
        intent.putExtra("title", data.getTitle());
        intent.putExtra("Title", data.getTitle());
        intent.putExtra("thumbnail", data.getVideoThumbnails());
        intent.putExtra("contenturl", data.getLink());
        // A missing view count is sent as "0".
        intent.putExtra("viewcount", data.getVideoViewCount() != null ? data.getVideoViewCount() : "0");
        intent.putExtra("largethumb", data.getVideoThumbnails());
        intent.putExtra("average", data.getRating().getAverage());
        intent.putExtra("likes", data.getLikeCount());
        intent.putExtra("disLikes", data.getDislikeCount());
        // A non-null screen title overwrites the video's own title under "Title", while "title"
        // keeps the video title.
        if (title != null) {
            intent.putExtra("Title", title);
        }
        startActivityForResult(intent, 0);
        ApplicationController.sendTrackerEvent("Multimedia", "Video Selected", data.getTitle(), 0);
    }

    private void retrieveVideosData() {
        progressBar.setVisibility(View.VISIBLE);
        // The TypeToken carries the generic type ArrayList<Videos> so the task can build a typed
        // list. The result comes back through onGsonListReceived, since this activity is passed as
        // the listener.
        Type type = new TypeToken<ArrayList<Videos>>() {
        }.getType();
        new DownloadOrRetrieveTask(this, "videos", "videos", "videos", urlToParse, type, true, this).execute();
    }

    @Override
    public ArrayList<? extends Parcelable> getModelList() {
        return new ArrayList<>();
    }

    @Override
    public Parcelable.Creator getModelCreator() {
        return Videos.CREATOR;
    }

    @Override
    public void onGsonListReceived(ArrayList<?> modelData, int refreshStatus) {
        progressBar.setVisibility(View.GONE);
        if (refreshStatus == 200 && modelData != null) {
            videos = (List<Videos>) modelData;
            // With a single video, the list screen finishes without animation and the detail opens
            // straight away for index 0, so going back from the detail skips this list.
            if (modelData.size() == 1) {
                finish();
                overridePendingTransition(0, 0);
                onItemClick(recyclerView, 0);

            } else {
                adapter = new VideosAdapter(videos);
                recyclerView.setAdapter(adapter);
            }
        } else {
            // Any status other than 200, or a null list, shows this toast and leaves the current
            // list unchanged.
            Toast.makeText(context, "Unable to fetch data from server", Toast.LENGTH_SHORT).show();
        }
    }
}
