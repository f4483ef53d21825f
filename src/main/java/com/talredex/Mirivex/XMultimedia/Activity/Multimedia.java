/*
 * Lists the multimedia entries of one module and opens the right screen for the entry the user
 * taps, based on each entry's type. Each onResume runs retreiveFeed. It either downloads the feed
 * into the parser through DownloadOrRetrieveTask or reuses entries the parser already holds, and
 * both paths end in onFeedRetrevied. On status 200, setList binds CustomAdapter to the parser's
 * list, which it also stores in multimediadata. onListClicked and the adapter index that same
 * list, so a row position always names the same entry. When the showSingleCourses flag is set and
 * only one entry exists, that entry opens directly and this screen finishes.
 */
package com.talredex.Mirivex.XMultimedia.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseActivity;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.Course.Activity.CourseList;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.Links.Activity.Links;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Activity.SubModuleGeneric;
import com.talredex.Mirivex.Twitter.Activity.TwitterMain;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;
import com.talredex.Mirivex.XCampusNews.Activity.Campusnews;
import com.talredex.Mirivex.XMultimedia.Model.MultimediaFeed;
import com.talredex.Mirivex.XMultimedia.Parser.MultimediaFeedParser;

import java.util.ArrayList;
import java.util.List;

/**
* Displays menu for Multimedia submodules
*/

public class Multimedia extends BaseRetrieveListActivity {

	private static final String TAG = "Multimedia";
	/**
	 * Module id taken from the "ModuleID" extra, or 10 if the extra is absent. It becomes the
	 * "mid" feed parameter, forms part of the cache key, and is passed on to most child screens.
	 */
	private int callingFromModule;
	/**
	 * The parser lives as long as the activity, and its feed list doubles as an in-memory cache.
	 * Once that list is non-empty, retreiveFeed stops downloading.
	 */
	private final MultimediaFeedParser parser = new MultimediaFeedParser();
	/**
	 * Set in setList to the parser's feed list and read by both the adapter and the click handler.
	 */
	private ArrayList<MultimediaFeed.Feed> multimediadata;
	/**
	 * Read from the showSingleCourses boolean resource. When true, a list with exactly one entry
	 * skips this screen.
	 */
	private boolean showSingleItem=false;
	private int smid; 

	public void onCreate(Bundle savedInstanceState) {
		//Setting ListActivity and setting the Module Name heading in the Bottom Bar
		super.onCreate(savedInstanceState);
		showSingleItem=getResources().getBoolean(R.bool.showSingleCourses);
		callingFromModule=getIntent().getIntExtra("ModuleID", 10);
		// getExtras() is dereferenced directly, so the launching intent must carry extras. A
		// missing "SubModuleID" key yields 0.
		smid = getIntent().getExtras().getInt("SubModuleID");
		String title=getIntent().getStringExtra("Title");
		if(title==null)
			title=getString(R.string.multimediaheading);

		setText(title);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from a child screen, so setList and its
		// single-entry check run again each time.
		retreiveFeed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		multimediadata = null;
	}

	protected void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);

		// An empty list means either that nothing has been loaded yet or that the feed had no
		// entries. Either way the download is attempted again.
		if(parser.getFeed().getFeeds().isEmpty())
		{
			ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>(); 
			postParams.add(new BasicNameValuePair("mid",callingFromModule+""));
			// For module 10 the cache key is "Multimedia_10" and the "mid" parameter is "10".
			// Passing this as the final argument makes onFeedRetrevied the callback.
			downloadTask = new DownloadOrRetrieveTask(this, "Multimedia_"+callingFromModule, null, Utils.buildFeedUrl(getApplicationContext(), R.string.multimediaFeed, postParams), parser, false, this);
			downloadTask.execute();
		}
		else
		{
			// Reports a success status straight away so the cached entries go through the same
			// path as freshly downloaded ones.
			onFeedRetrevied(200);
		}
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		// Only 200 counts as success. Any other status hides the progress bar and shows dialog 0
		// instead of a list.
		if(statusCode==200)
			setList();
		else{
			progressBar.setVisibility(View.GONE);
			showDialog(0);
		}
	}

	@Override
	protected void setList() {
			multimediadata =  parser.getFeed().getFeeds();
			listView.setAdapter(new CustomAdapter(this, R.layout.common_normal_row, multimediadata));
			// An empty feed hides the list and shows a toast. The progress bar is still cleared at
			// the end.
			if(listView.getCount()==0){
				listView.setVisibility(View.GONE);
				Toast.makeText(context, "No Data Found", Toast.LENGTH_SHORT).show();
			}
			else if(showSingleItem && listView.getCount()<2){
				// A single entry opens directly in place of this list
				View view=listView.getAdapter().getView(0, null, null);
				// Because finish() is called before the entry is opened, this list does not stay
				// underneath the opened screen. The row view is built from the adapter at position
				// 0, since an empty list was already handled, so the count here is exactly 1.
				finish();
				overridePendingTransition(0, 0);
				onListClicked(0, view);
			}
			else{
				listView.setVisibility(View.VISIBLE);
				listView.requestFocus();
				setListPositon();
			}
			// Runs after all three branches, so the spinner is cleared whether the list was shown,
			// empty, or skipped.
			progressBar.setVisibility(View.INVISIBLE);
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		onListClicked(position, v);
	}
	private void onListClicked(int position,View view) {
		// The type is compared case-insensitively, branch by branch, and the first match wins.
		// Some types come from string resources and others are literals such as "Media", "News",
		// "References" and "Module". A type that matches none of them opens nothing.
		String type=multimediadata.get(position).getType();
		// The tracker event is sent before any branch runs, so it is recorded for every tap, even
		// ones that open nothing.
		ApplicationController.sendTrackerEvent("Selected "+multimediadata.get(position).getName(),getActivityTitle().toString(), multimediadata.get(position).getName(), 0);
		if (type.equalsIgnoreCase(getResources().getString(R.string.imagetype))){
			Intent intent1 = new Intent(Multimedia.this, ImageGrid.class);
			Log.d(TAG,"image started");
			intent1.putExtra("pos", position);
			intent1.putExtra("calledfrom", "Multimedia");
			intent1.putExtra("ModuleID", callingFromModule);
			intent1.putExtra("Title", multimediadata.get(position).getName());
			startActivityForResult(intent1, 0);
		}
		else if(type.equalsIgnoreCase(getResources().getString(R.string.flickrtype))){
			Intent intent1 = new Intent(Multimedia.this, ImageGrid.class);
			Log.d(TAG,"flickr started");
			intent1.putExtra("pos", position);
			intent1.putExtra("calledfrom", "Multimedia");
			intent1.putExtra("ModuleID", callingFromModule);
			intent1.putExtra("fetchFrom", "flickr");
			intent1.putExtra("Title", multimediadata.get(position).getName());
			startActivityForResult(intent1, 0);
		}
		else if(type.equalsIgnoreCase("Media")){
			Intent intent1 = new Intent(Multimedia.this, ItemDisplayer.class);
			intent1.putExtra("Title", multimediadata.get(position).getName());
			intent1.putExtra("ModuleID", callingFromModule);
			// The entry's own media list travels with the intent as parcelables, so ItemDisplayer
			// needs no further download.
			intent1.putParcelableArrayListExtra("medias", multimediadata.get(position).getMedias());
			startActivityForResult(intent1, 0);
		}else if(type.equalsIgnoreCase("News")){
			Intent intent1 = new Intent(Multimedia.this, Campusnews.class);
			intent1.putExtra("Title", multimediadata.get(position).getName());
			intent1.putExtra("ModuleID", callingFromModule);
			intent1.putParcelableArrayListExtra("news", multimediadata.get(position).getNews());
			startActivityForResult(intent1, 0);
		}else if(type.equalsIgnoreCase(getResources().getString(R.string.utube))){
			String url=multimediadata.get(position).getURL();
			Intent intent1 = new Intent(Multimedia.this, VideoList.class);
			intent1.putExtra("url", url);
			intent1.putExtra("position", position);
			intent1.putExtra("Title", multimediadata.get(position).getName());
			intent1.putExtra("calledfrom", "Multimedia");
			intent1.putExtra("ModuleID", callingFromModule);
			startActivityForResult(intent1, 0);
		}else if(type.equalsIgnoreCase(getResources().getString(R.string.vimeo))){
			String url=multimediadata.get(position).getURL();
			Intent intent1 = new Intent(Multimedia.this, VimeoList.class);
			intent1.putExtra("url", url);
			intent1.putExtra("calledfrom", "Multimedia");
			intent1.putExtra("ModuleID", callingFromModule);
			intent1.putExtra("Title", multimediadata.get(position).getName());
			startActivityForResult(intent1, 0);
		}else if(type.equalsIgnoreCase(getResources().getString(R.string.instagram)) || type.equalsIgnoreCase(getResources().getString(R.string.smugmug))){
			Intent intent1 = new Intent(Multimedia.this, Photostream.class);
			intent1.putExtra("categoryId", multimediadata.get(position).getID());
			intent1.putExtra("categoryType", type);
			intent1.putExtra("ModuleID", callingFromModule);
			intent1.putExtra("Title", multimediadata.get(position).getName());
			intent1.putExtra("calledfrom", "Multimedia");
			startActivityForResult(intent1, 0);
		}
		
		else if(type.equalsIgnoreCase(getResources().getString(R.string.facebook))){
			String url=multimediadata.get(position).getURL();
			Intent intent1= new Intent(Multimedia.this, com.talredex.Mirivex.WebView.Activity.URLWebView.class);
		    intent1.putExtra("url",url);
		    intent1.putExtra("calledfrom", "Multimedia");
		    intent1.putExtra("Title", multimediadata.get(position).getName());
		    startActivityForResult(intent1, 0);
		    
		}else if(type.equalsIgnoreCase(getResources().getString(R.string.twitter))){
			String url=multimediadata.get(position).getURL();
			Intent intent1= new Intent(Multimedia.this, TwitterMain.class);
			
		    intent1.putExtra("calledfrom", "Multimedia");
		    intent1.putExtra("Title", multimediadata.get(position).getName());
		    startActivityForResult(intent1, 0);
		    
		}
		else if(type.equalsIgnoreCase("References")){
			Intent intent1= new Intent(Multimedia.this, CourseList.class);
			intent1.putExtra("Title", multimediadata.get(position).getName());
			intent1.putExtra("feed", R.string.referenceFeed);
			intent1.putExtra("ModuleID", callingFromModule);
			// Integer.parseInt means a non-numeric entry id throws NumberFormatException at this
			// point.
			intent1.putExtra("SubModuleID", Integer.parseInt(multimediadata.get(position).getID()));
			startActivityForResult(intent1, 0);
			
		}else if(type.equalsIgnoreCase("Module")){
			Intent intent1 = new Intent(context, SubModuleGeneric.class);
			// Both the entry's module id and its own id must parse as integers.
			intent1.putExtra("ModuleID", Integer.parseInt(multimediadata.get(position).getMid()));
			intent1.putExtra("Title", multimediadata.get(position).getName());
			intent1.putExtra("SubModuleID", Integer.parseInt(multimediadata.get(position).getID()));
			startActivityForResult(intent1, 0);
			
		}else if(type.equalsIgnoreCase(getResources().getString(R.string.linktype))){
			// PDFs open in the web view, audio/video files in an external player, other links in the web view or the Links list
			String url=multimediadata.get(position).getURL();
			String ext= Utils.getFileExtension(url);
			// A link counts as a PDF if its extension is "pdf" or if Utils.isUrlFile reports it as
			// one.
			if(ext.equalsIgnoreCase("pdf") || Utils.isUrlFile(url, Utils.FileType.PDF, true)){
			Intent intent1= new Intent(Multimedia.this, URLWebView.class);
			intent1.putExtra("Link",url);
			intent1.putExtra("Title", multimediadata.get(position).getName());
			startActivityForResult(intent1, 0);
			}
			else if(ext.equalsIgnoreCase("mp4") || ext.equalsIgnoreCase("mp3") || ext.equalsIgnoreCase("m4a")){
			try{	
				Intent playIntent = new Intent(Intent.ACTION_VIEW);					
				playIntent.setDataAndType(Uri.parse(url),"audio/*");
				startActivity(playIntent); 
			}
			catch(Exception e){
			createAudioPlayerDialog().show();
			}	
		}else {
			// The condition holds only for an empty URL. An empty URL opens the Links list for the
			// entry's id; any other URL, for example a plain web page, opens in the web view.
			if(url.isEmpty() && TextUtils.isEmpty(url)){
			Intent intent1 = new Intent(Multimedia.this, Links.class);
			intent1.putExtra("Callingfrom", "Multimedia");
			intent1.putExtra("Title", multimediadata.get(position).getName());
			intent1.putExtra("SubModuleID", Integer.parseInt(multimediadata.get(position).getID()));
			startActivityForResult(intent1, 0);
			}
			else{
				Intent intent1= new Intent(Multimedia.this, URLWebView.class);
				intent1.putExtra("Link",url);
				intent1.putExtra("Callingfrom", "Multimedia");
				intent1.putExtra("Title", multimediadata.get(position).getName());
				startActivityForResult(intent1,0);
			}
		}
			
		}
	}

	/**
	 * The dialog can be cancelled. Its positive button opens a market search for audio players and
	 * its negative button just dismisses it.
	 */
	protected AlertDialog createAudioPlayerDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Audio Player");
		builder.setMessage(getString(R.string.audio_problem_msg));
		builder.setCancelable(true)
		.setPositiveButton("Goto Market",
				(di, i) -> {
					Uri marketUri = Uri.parse("market://search?q=mp3+player&c=apps");
			        Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
			        startActivity(intent);
			}).setIcon(android.R.drawable.ic_media_play);
		builder.setNegativeButton("Cancel", (di, i) -> {
			di.dismiss();
		});
		return builder.create();
	}
	
	/**
	 * Rows are read from the outer multimediadata rather than from the list handed to super.
	 * setList passes that same list, so the count and the contents agree.
	 */
	class CustomAdapter extends ArrayAdapter<MultimediaFeed.Feed>{
		private final Activity context;
		private final int resourceID;
		
		public CustomAdapter(Context context, int textViewResourceId,
				List<MultimediaFeed.Feed> objects) {
			super(context, textViewResourceId, objects);
			// The cast requires an Activity context. getView later also casts it to BaseActivity.
			this.context= (Activity) context;
			this.resourceID= textViewResourceId;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
				// A new row is inflated only when there is no recycled view to reuse.
				convertView=inflater.inflate(resourceID, null);
			}
			
			TextView text = (TextView) convertView.findViewById(R.id.common_normalrow_Entry);
			ImageView icon = (ImageView) convertView.findViewById(R.id.common_normalrow_icon);
			
			try {
				// An empty icon name hides the icon. Otherwise the drawable comes from
				// Utils.getCustomDrawable, and any exception is printed so that the row's text is
				// still set.
				if(TextUtils.isEmpty(multimediadata.get(position).getIcon())){
					icon.setVisibility(View.GONE);
				}else{
					icon.setVisibility(View.VISIBLE);
					// Clearing the background keeps a recycled row from showing a leftover
					// background.
					icon.setBackground(null);
					icon.setImageDrawable(Utils.getCustomDrawable(context, multimediadata.get(position).getIcon()));
				}					
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			text.setText(multimediadata.get(position).getName());	
			// The finished row is passed through BaseActivity.getCustomRow, which produces the
			// view that is returned.
			return ((BaseActivity)context).getCustomRow(context, convertView);
			
		}	
	}
}
