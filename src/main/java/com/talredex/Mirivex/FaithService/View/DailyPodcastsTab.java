/*
 * Shows a list of podcasts in a tab and plays the chosen one. Each onResume runs retreiveFeed,
 * which downloads the feed through DownloadOrRetrieveTask only when no podcasts are held yet.
 * onGsonReceived then either builds a PodCastAdapter or shows a dialog whose OK handler runs
 * retreiveFeed again. A row's play button, or a row tap when accessibility is on, goes to
 * playAudio. playAudio pauses, resumes or prepares the audio in AudioPlayer, or opens a web view
 * for links that are not audio files. The handler turns player state codes into the adapter's
 * position and mode, which getView draws as play, pause or loading.
 */
package com.talredex.Mirivex.FaithService.View;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseTabContentView;
import com.talredex.Mirivex.FaithService.Model.Podcast;
import com.talredex.Mirivex.FaithService.Model.Podcasts;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.AudioPlayer;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class DailyPodcastsTab extends BaseTabContentView implements OnGsonRetreivedListener{

	/**
	 * Position of the last selected podcast; -1 until one is picked. The handler passes it to the
	 * adapter with each state change, so it must be set before a message arrives.
	 */
	private int selItemPos=-1;

	private boolean isAudioServiceConnected;
	private AudioPlayer audioPlayer;

	private DownloadOrRetrieveTask task;
	private Podcasts podcasts;
	private ProgressBar progressBar;

	private PodCastAdapter podcastAdapter;
	private ListView listView;

	private Context context;


	public DailyPodcastsTab(Context context) {
		this.context=context;	
		
	}

	@Override
	public void onCreate(Context context, Bundle saveInstance) {
		
		super.onCreate(context,saveInstance);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.common_listview_main, null);
		
		listView=(ListView) contentView.findViewById(R.id.common_listview_listView);

		progressBar = (ProgressBar) contentView.findViewById(R.id.common_listview_progressBar);
		progressBar.setVisibility(View.VISIBLE);
		
		setContentView(contentView);
		// The handler field is initialized with the object, before onCreate runs, so the player
		// receives a non-null handler here.
		audioPlayer = new AudioPlayer(context,handler);
		Utils.enableFocusToList(context, listView);
		
		// The bottom bar icon that takes focus below the list depends on the primary_ui resource
		// reading coverflow, compared without case.
		if(context.getResources().getString(R.string.primary_ui).equalsIgnoreCase("coverflow")) 
			listView.setNextFocusDownId(R.id.bottombar_chant_icon);
		else
			listView.setNextFocusDownId(R.id.bottombar_mainapp_icon);
		
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback is paused rather than stopped, so the same URL can go through playAudio's
		// paused branch after the tab returns.
		if(audioPlayer!=null)
			audioPlayer.pause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		retreiveFeed();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(audioPlayer!=null){
			audioPlayer.stop();
			audioPlayer.cleanUp();
		}
	}

	/**
	 * Maps player state codes to the row display: the code's mode number is stored with selItemPos
	 * in the adapter and the list is redrawn. It is handed to AudioPlayer in onCreate, and
	 * playAudio also posts to it directly; unknown codes return false and go unhandled. Each case
	 * dereferences podcastAdapter, so messages must only arrive after setListView has run.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message msg) {

			switch (msg.what) {

			case AudioPlayer.PLAYER_STARTED: {


				podcastAdapter.setCurrentPlayingMode(selItemPos,0); //0 for playing
				podcastAdapter.notifyDataSetChanged();

				return true;
			}

			case 1: {


				podcastAdapter.setCurrentPlayingMode(selItemPos,1); //1 for pause
				podcastAdapter.notifyDataSetChanged();

				return true;  
			} 

			case AudioPlayer.PREPARING_STARTED: {

				podcastAdapter.setCurrentPlayingMode(selItemPos,2); //2 for preparing
				podcastAdapter.notifyDataSetChanged();
				return true;
			} 


			default:

				break;

			}

			return false;
		}



	});


	private void retreiveFeed() {

		// The list stays hidden behind the progress bar until setListView shows it.
		listView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		// A download runs only when nothing is held; otherwise the cached podcasts go straight to
		// onGsonReceived with status 200, which rebuilds the adapter and so clears any playing
		// indicator.
		if(podcasts==null || podcasts.getPodcasts().isEmpty())
		{
			task = new DownloadOrRetrieveTask(context, "podcasts", null, "podcasts", Utils.buildFeedUrl(context,R.string.faithpodcasts), podcasts, Podcasts.class,false, this);

			task.execute();
		}
		else
			onGsonReceived(podcasts, 200);
	}

	@Override
	public void onGsonReceived(Object modelData, int statusCode) {

		// Any status other than 200 shows dialog 1, while a 200 with null or empty data shows
		// dialog 0; only non-empty data reaches setListView.
		if(statusCode==200){

			podcasts=(Podcasts)modelData;
			if(podcasts!=null && !podcasts.getPodcasts().isEmpty())
				setListView();	
			else
				showDialog(0);

		}else{
			showDialog(1);
		}

	}

	private void setListView() {

		// A fresh adapter starts with position and mode -1, so no row shows pause or loading.
		podcastAdapter=new PodCastAdapter(context, R.layout.faithservice_podcast_row, podcasts.getPodcasts());
		listView.setAdapter(podcastAdapter);

		// Row taps play audio only when accessibility is enabled; otherwise only the play button
		// in each row starts playback.
		if(ApplicationController.isAccessibilityEnabled())
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					playAudio(position);
				}
			});	

		
		progressBar.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);

	}

	private View.OnClickListener playButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			// getView stores the row position in the button's tag as an Integer, recovered here
			// through its string form; a tag of 3 selects the fourth podcast.
			selItemPos = Integer.parseInt(v.getTag().toString());
			playAudio(selItemPos);
		}
	};


	public void playAudio(int position){

		selItemPos=position;
		// Only the position changes here; the mode keeps its previous value until the handler sets
		// it.
		podcastAdapter.setCurrentPlayingPos(selItemPos);

		Podcast podcast=podcasts.getPodcasts().get(selItemPos);
		
		ApplicationController.sendTrackerEvent("FaithService", "Podcast Selected", podcast.getTitle(), 0);
		
		String podcastUrl=podcast.getAudioUrl();
		// Only mp4, mp3 and m4a extensions, in any case, are played. A link ending in .MP3 plays,
		// while any other extension opens the URL in URLWebView.
		String urlfileextension=Utils.getFileExtension(podcastUrl);
		/*
		 *if link is not a podcast. Open a webview with the link.
		 *
		 */
		if(!urlfileextension.equalsIgnoreCase("mp4") && !urlfileextension.equalsIgnoreCase("mp3") && !urlfileextension.equalsIgnoreCase("m4a")){

			// The context must be an Activity because the web view is started with
			// startActivityForResult; the method returns before touching the player.
			final Intent intent = new Intent(context, URLWebView.class);
			intent.putExtra("Url", podcast.getAudioUrl());
			((Activity) context).startActivityForResult(intent, 0);


			return;
		}

		
		
		// The same URL toggles playback: playing pauses and posts 1, paused plays again and posts
		// PLAYER_STARTED, and any other player state does nothing.
		if(audioPlayer.getUrl()!=null && audioPlayer.getUrl().equals(podcast.getAudioUrl())){

			if(audioPlayer.isPlaying()){
				audioPlayer.pause();
				handler.sendEmptyMessage(1);
			}else if(audioPlayer.isPaused()){				
				audioPlayer.play(audioPlayer.getUrl());
				handler.sendEmptyMessage(AudioPlayer.PLAYER_STARTED);
			}

		}else {
			// A different URL is prepared from scratch. These exceptions are logged, and the
			// row is reset to the play icon.
			try {
				audioPlayer.prepare(podcast.getAudioUrl());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				// Code 1 sets the row's mode to pause, which getView draws as the plain play
				// button.
				handler.sendEmptyMessage(1);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(1);
			}
		} 

	}


	//Podcasts Adapter
	private class PodCastAdapter extends ArrayAdapter<Podcast>{

		int resourceID;
		/**
		 * Row and state code drawn by getView; -1 means no row is marked.
		 */
		private int currentPlayingPos=-1;
		private int mode=-1;

		
		/**
		 * Weekday name, abbreviated month and day number are all formatted from pubDate after
		 * parsing it with simpleDate's pattern.
		 */
		SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");
		SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
		SimpleDateFormat dateFormat = new SimpleDateFormat("d");
		SimpleDateFormat simpleDate =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		
		public PodCastAdapter(Context context, int resource,List<Podcast> objects) {
			super(context, resource, objects);
			resourceID=resource;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if(convertView==null){
				LayoutInflater inflater = 
						(LayoutInflater) getContext().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(resourceID,null);	
			}
			
			// Unless the bottom bar is the wheel layout, the last row gets 40 dp of bottom
			// padding; with 10 items, position 9 is padded. Other rows are reset to 0 because
			// views are recycled.
			if(bottomBarType!=R.layout.ui_bottombar_wheel){
			   if(position==getCount()-1)
				  convertView.setPadding(0, 0,0, Utils.dipConverter(context, 40));
			   else
				  convertView.setPadding(0, 0,0, 0);
		   }
			
			TextView description =(TextView)convertView.findViewById(R.id.faithservice_podcast_desc);
			TextView dayofWeek = (TextView)convertView.findViewById(R.id.faithservice_podcast_title);
			TextView month = (TextView)convertView.findViewById(R.id.faithservice_podcast_month);
			TextView dayNumber = (TextView)convertView.findViewById(R.id.faithservice_podcast_day);

			  	// Each field parses pubDate on its own. If a parse fails or the date is missing,
			  	// that field is cleared.
			  	try {
	              dayofWeek.setText(dayFormat.format(simpleDate.parse(getItem(position).getPubDate())));
	               } 
			  	catch (ParseException | NullPointerException e) {
			  		dayofWeek.setText("");
	                      e.printStackTrace();
			  	}

			  	try {
			  		dayNumber.setText(dateFormat.format(simpleDate.parse(getItem(position).getPubDate())));
			  	}
				catch (ParseException | NullPointerException e) {
					dayNumber.setText("");
	                     e.printStackTrace();
			  	}


			  	try {
				    month.setText(monthFormat.format(simpleDate.parse(getItem(position).getPubDate())).toUpperCase());
			  	}
				catch (ParseException | NullPointerException e) {
					month.setText("");
	                      e.printStackTrace();
				}



			if(getItem(position).getTitle()!=null)
				description.setText(Html.fromHtml(getItem(position).getTitle()));

			final ImageView playButton = (ImageView)convertView.findViewById(R.id.faithservice_podcast_play);
			// Drawable, button visibility and spinner are reset on every call so a recycled row
			// does not keep another row's state.
			playButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.faithservice_playbutton));
			playButton.setOnClickListener(playButtonListener );
			// The tag is the position read back by playButtonListener.
			playButton.setTag(position);
			playButton.setVisibility(View.VISIBLE);
			
			final ProgressBar loadingProgress = (ProgressBar)convertView.findViewById(R.id.faithservice_podcast_loadingplayer);
			loadingProgress.setVisibility(View.GONE);

			// Only the marked row changes: mode 0 shows the pause drawable, mode 2 swaps the
			// button for the spinner, and mode 1 or -1 leaves the play button.
			if(position==currentPlayingPos){

				if(mode==0){
					playButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.faithservice_pausebutton));

				}else if(mode==2) {

					loadingProgress.setVisibility(View.VISIBLE);
					playButton.setVisibility(View.INVISIBLE);
				}

			}
			

			return convertView;
		}

		/**
		 * Called by the handler, which then calls notifyDataSetChanged so the rows redraw.
		 */
		public void setCurrentPlayingMode(int position,int mode) {
			this.currentPlayingPos=position;
			this.mode=mode;
		}

		public void setCurrentPlayingPos(int position) {
			this.currentPlayingPos=position;
		}
		
		public int getCurrentPlayingPos(){
			return currentPlayingPos;
		}

	}

	
	//retry dialog delegate
	@Override
	protected void onNoDataDialogOKClicked() {
		// Retrying goes through retreiveFeed, which downloads again because a failed or empty
		// result leaves the held podcasts null or empty.
		retreiveFeed();
	}


}
