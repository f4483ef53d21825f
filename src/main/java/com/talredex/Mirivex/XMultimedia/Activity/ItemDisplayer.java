/*
 * Lists the media entries passed in the "medias" intent extra, and handles a tap according to the
 * link's extension: PDF links go to a download helper, mp3/m4a links are played inline, and any
 * other link opens ItemDisplayerDetails. For each entry the adapter picks one of two row layouts.
 * Audio rows draw a play, pause or loading state from the adapter's current position and mode. The
 * handler sets that mode for selItemPos and redraws the list when it gets message codes 0, 1 or 2,
 * so playAudio must set selItemPos before any message for that row is handled.
 */
package com.talredex.Mirivex.XMultimedia.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseActivity;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.AudioPlayer;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.XMultimedia.Model.MultimediaFeed;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ItemDisplayer extends BaseRetrieveListActivity {
	
	protected static final String TAG = "ItemDisplayer";
	/**
	 * Entries read from the intent in onCreate; this is also the adapter's backing list, which
	 * getView indexes directly by row position.
	 */
	protected ArrayList<MultimediaFeed.Feed.Media> medias;
	/**
	 * Index of the audio row chosen last; every play-state message from the handler is applied to
	 * this row.
	 */
	protected int selItemPos;

	private class CustomAdapter extends ArrayAdapter<MultimediaFeed.Feed.Media> {
		private Activity context;
		private int resourceID;
		private  final static int ORDINARY_VIEW = 0;
		private  final static int PLAYER_VIEW = 1;
		/**
		 * Row whose play state is drawn; -1 matches no row.
		 */
		private  int currentPlayingPos = -1;
		/**
		 * Play state for currentPlayingPos: 0 shows the pause button, 2 shows the loading
		 * indicator, and any other value leaves the play button.
		 */
		private int mode=-1;
		public CustomAdapter(Context context, int textViewResourceId,
				List<MultimediaFeed.Feed.Media> objects) {
			super(context, textViewResourceId, objects);
			this.context = (Activity)context;
			this.resourceID = textViewResourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 // ListView only passes a convertView recycled from a row of the same type, so each
			 // branch can reuse it without checking its layout.
			 int type = getItemViewType(position);
			 switch (type) {
			case ORDINARY_VIEW:				
				if(convertView==null)
					convertView = LayoutInflater.from(context).inflate(resourceID, null);
				TextView lblTitle = (TextView)convertView.findViewById(R.id.common_imgnormalrow_Entry);
				ImageView imageView = (ImageView)convertView.findViewById(R.id.common_imgnormalrow_Image);
				TextView itemDate = (TextView)convertView.findViewById(R.id.common_imgnormalrow_date);
				lblTitle.setText(medias.get(position).getTitle());
				
				final String imgPath = medias.get(position).getThumbUrl();
				// Every path sets the thumbnail's visibility, so a recycled row never keeps the
				// previous entry's image state.
				if(imgPath != null && !imgPath.isEmpty()) {
					imageView.setVisibility(View.VISIBLE);			
					imageView.setTag(imgPath);
					Utils.displayImage(imgPath, ItemDisplayer.this, imageView, new Utils.ImageConfig() {
						
						@Override
						public boolean isFixAspect() {
							return false;
						}
						
						@Override
						public int getWidth() {
							// 60 dp in pixels at the current density, for example 120 px at
							// density 2.0; the height uses the same value.
							return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
						}
						
						@Override
						public int getHeight() {
							return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
						}
					});
				} else {
					imageView.setVisibility(View.GONE);
				}
				final String date = medias.get(position).getCreatedOn();
				
				// In ordinary rows the date also depends on the showcreatedDate resource flag, and
				// a date that does not match FEED_DATE_FORMAT hides the view.
				if(showcreatedDate && date != null && !date.isEmpty()) {
					SimpleDateFormat dateFormat = new SimpleDateFormat(FEED_DATE_FORMAT,Locale.getDefault());
			        Date parsedDate = null;
			        try {
			            parsedDate = dateFormat.parse(date);
			            // The yyy pattern still prints the full year, because SimpleDateFormat
			            // treats any year count other than two as the full number.
			            SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE, MMM dd yyy",Locale.getDefault());
	    				String finaldate = dateFormatter.format(parsedDate);
						itemDate.setText(finaldate);
						itemDate.setVisibility(View.VISIBLE);
			        } catch (ParseException e) {		        	
			            itemDate.setVisibility(View.GONE);
			            e.printStackTrace();
			        }
				} else {
					itemDate.setVisibility(View.GONE);
				}
				break;
			case PLAYER_VIEW:
				if(convertView==null)
					convertView = LayoutInflater.from(context).inflate(R.layout.common_podcast_row, null);			
				ImageView podcastimageView = (ImageView)convertView.findViewById(R.id.common_imgnormalrow_Images);
				final String podcastimgPath = medias.get(position).getThumbUrl();
				if(podcastimgPath != null && !podcastimgPath.isEmpty()) {
					
					podcastimageView.setVisibility(View.VISIBLE);			
					podcastimageView.setTag(podcastimgPath);
					Utils.displayImage(podcastimgPath, ItemDisplayer.this, podcastimageView, new Utils.ImageConfig() {
						
						@Override
						public boolean isFixAspect() {
							return false;
						}
						
						@Override
						public int getWidth() {
							return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
						}
						
						@Override
						public int getHeight() {
							return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
						}
					});
				} else {
					podcastimageView.setVisibility(View.GONE);
				}
				
				TextView podcastitemDate = (TextView)convertView.findViewById(R.id.common_podcast_desc);
				final String podcastdate = medias.get(position).getCreatedOn();
				
				// Unlike ordinary rows, podcast rows show the date whenever one is present,
				// whatever showcreatedDate says.
				if(podcastdate != null && !podcastdate.isEmpty()) {
					podcastitemDate.setVisibility(View.VISIBLE);
					SimpleDateFormat dateFormat = new SimpleDateFormat(FEED_DATE_FORMAT,Locale.getDefault());
			        Date parsedDate = null;
			        try {
			            parsedDate = dateFormat.parse(podcastdate);
			            SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE, MMM dd yyy",Locale.getDefault());
	    				String finaldate = dateFormatter.format(parsedDate);
	    				podcastitemDate.setText(finaldate);
			        } catch (ParseException e) {		
			        	podcastitemDate.setVisibility(View.GONE);
			            e.printStackTrace();
			        }
				} else {
					podcastitemDate.setVisibility(View.GONE);
				}
				
				TextView podcasttitle = (TextView)convertView.findViewById(R.id.common_podcast_title);
				podcasttitle.setText(medias.get(position).getTitle());
				ImageView playbutton = (ImageView)convertView.findViewById(R.id.common_podcast_play);
				// On every bind the button and loading indicator are reset to idle, because a
				// recycled row may still show another row's pause or loading state.
				playbutton.setBackground(context.getResources().getDrawable(R.drawable.playbutton));				
				playbutton.setOnClickListener(playButtonListener);
				// playButtonListener reads this tag to learn which entry to play.
				playbutton.setTag(position);
				playbutton.setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.common_podcast_loadingplayer).setVisibility(View.INVISIBLE);
				// Only the row at currentPlayingPos gets a non-idle look; mode 1 falls to default
				// and keeps the play button.
				if(position == currentPlayingPos) {
					switch (mode) {
					case 0:
						playbutton.setBackground(context.getResources().getDrawable(R.drawable.pausebutton));
						break;					
					case 2:
						convertView.findViewById(R.id.common_podcast_loadingplayer).setVisibility(View.VISIBLE);	
						playbutton.setVisibility(View.INVISIBLE);
						break;
					default:
						break;
					}
				}
				
				
				break;
			}
			// Unless the wheel bottom bar is used, the last row gets 40 dp of bottom padding and
			// every other row is set back to zero, since a recycled view could still carry that
			// padding.
			if(bottomBarType != R.layout.ui_bottombar_wheel) {
				if(position==getCount()-1) {
					convertView.setPadding(0, 0, 0, Utils.dipConverter(context, 40F));
				} else {
					convertView.setPadding(0, 0, 0, 0);
				}
			}
			// The finished row goes through the activity's getCustomRow, and the view it returns
			// is the one displayed.
			return ((BaseActivity)context).getCustomRow(context, convertView);
		}
		
		@Override
		public int getItemViewType(int position) {
			// A substring test on the extension chooses the player row; onListItemClick uses the
			// same test to decide whether a tap plays audio.
			String extension = Utils.getFileExtension(medias.get(position).getLink());
			if(extension.contains("mp3") || extension.contains("m4a") || extension.contains(".mp3") || extension.contains(".MP3"))  {				
				return PLAYER_VIEW;		
			}
			return ORDINARY_VIEW;
		}
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		
		/**
		 * Callers must then call notifyDataSetChanged to redraw the rows, as the handler does.
		 */
		public void setCurrentPlayingMode(int pos, int mode) {
			currentPlayingPos = pos;
			this.mode = mode;
		}

		public int getCurrentPlayingPos() {
			return currentPlayingPos;
		}

		/**
		 * Changes only the row, so the mode left from the previous row applies to it until the
		 * next handler message.
		 */
		public void setCurrentPlayingPos(int currentPlayingPos) {
			this.currentPlayingPos = currentPlayingPos;
		}
	}
	private AudioPlayer audioPlayer;
	private CustomAdapter customAdapter;	
	/**
	 * Created while the activity is built, so it runs on that thread's looper; codes other than 0,
	 * 1 and 2 return false.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				customAdapter.setCurrentPlayingMode(selItemPos, 0);
				customAdapter.notifyDataSetChanged();
				return true;

			case 1:
				customAdapter.setCurrentPlayingMode(selItemPos, 1);
				customAdapter.notifyDataSetChanged();
				return true;
			case 2:
				customAdapter.setCurrentPlayingMode(selItemPos, 2);
				customAdapter.notifyDataSetChanged();
				return true;
			default:
				break;
			}			
			return false;
		}
	});
	private boolean showcreatedDate = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);		
		// Both display flags are read from boolean resources.
		showcreatedDate = getResources().getBoolean(R.bool.showcreatedDate);
		showBrowser = getResources().getBoolean(R.bool.showBrowser);
		String currentTitle = getIntent().getStringExtra("Title");
		// Uses the default multimedia heading when the intent carries no title.
		String title = currentTitle!=null?currentTitle:getResources().getString(R.string.multimediaheading);
		setText(title);		
		medias = getIntent().getParcelableArrayListExtra("medias");		
		// setList builds the adapter from medias, so medias is loaded first; the audio player is
		// created afterwards and receives the handler.
		setList();
		audioPlayer = new AudioPlayer(context, handler);		
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pauses rather than stops, so the isPaused branch of playAudio can resume the track
		// later.
		if(audioPlayer!=null)
			audioPlayer.pause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(audioPlayer!=null) {
			audioPlayer.stop();
			audioPlayer.cleanUp();
		}
		// Pending state messages are dropped so that nothing redraws the list after destruction.
		handler.removeCallbacksAndMessages(null);
		handler = null;
	}
	private boolean showBrowser = false;
	
	@Override
	protected void setList() {		
    	customAdapter = new CustomAdapter(this, R.layout.common_imgnormal_row, medias);
    	listView.setAdapter(customAdapter);
    	listView.setVisibility(View.VISIBLE);
    	progressBar.setVisibility(View.GONE);
    	setListPositon();
    } 
	@Override
	protected void retreiveFeed() {}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {		
		String link = medias.get(position).getLink();
		String extension = Utils.getFileExtension(link);
		// The PDF check is an exact, case-insensitive match, unlike the audio substring test
		// below.
		if(extension.equalsIgnoreCase("pdf")) {
			String fileName = link;
			try {
				URL url = new URL(link);
				fileName = new File(url.getPath()).getName();
			} catch (MalformedURLException e) {		
				e.printStackTrace();
			}
			final String pdfPath = ApplicationController.ImageCacheDir + File.separator + getPackageName() + File.separator + fileName;
			Utils.downloadPdf(context, link);
		} else if(extension.contains("mp3") || extension.contains("m4a")|| extension.contains(".mp3")|| extension.contains(".MP3")) {
			// A tap on an audio row plays it only when accessibility is enabled; otherwise the
			// row's play button starts playback.
			if(ApplicationController.isAccessibilityEnabled())
				playAudio(position);
		} else {
			// The detail screen gets the link, title and creation date; useBrowser is added only
			// when showBrowser is set.
			Intent intent = new Intent(this, ItemDisplayerDetails.class);		
			intent.putExtra("Link", link);
			if(showBrowser) {
				intent.putExtra("useBrowser", true);
			}
			intent.putExtra("Callingfrom", "Multimedia");
			intent.putExtra("PubDate", medias.get(position).getCreatedOn());
			intent.putExtra("Title", medias.get(position).getTitle());			
			startActivityForResult(intent, 0);
		}
	}
	private View.OnClickListener playButtonListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			selItemPos = Integer.parseInt(v.getTag().toString());
			playAudio(selItemPos);
		}
	};
	 String FEED_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	 
	 /**
	  * With the player's current URL, a playing track is paused and a paused one resumed, while a
	  * different URL is prepared as a new track; a current URL that is neither playing nor paused
	  * does nothing.
	  */
	 public void playAudio(int pos) {		 	
			selItemPos = pos;
			customAdapter.setCurrentPlayingPos(pos);
			String mp3Link = null;
			try {				
				// The link is decoded and only spaces are escaped again: "a%20b%2Cc" becomes
				// "a%20b,c". If decoding fails, mp3Link stays null and is passed to prepare.
				mp3Link = URLDecoder.decode(medias.get(selItemPos).getLink(), "utf-8") ; 
				mp3Link = mp3Link.replace(" ", "%20");
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			// The check is an exact string match against the player's last URL, so it relies on
			// applying this same decoding every time.
			if(audioPlayer.getUrl()!=null && audioPlayer.getUrl().equals(mp3Link)) {
				if(audioPlayer.isPlaying()) {
					audioPlayer.pause();
					// Messages 1 and 0 switch the row to its paused or playing look through the
					// handler.
					handler.sendEmptyMessage(1);
				} else if(audioPlayer.isPaused()) {
					audioPlayer.play(audioPlayer.getUrl());
					handler.sendEmptyMessage(0);
				} 
			} else {	
				try
				{
					// Argument and state errors are only logged, and the row's displayed mode is
					// left unchanged.
					audioPlayer.prepare(mp3Link);
				}catch(IllegalArgumentException ex)
				{
					ex.printStackTrace();
				} catch (IllegalStateException ex)
				{
					ex.printStackTrace();
				}
			}
	}
	@Override
	public void onFeedRetrevied(int result) {
		
	}
}
