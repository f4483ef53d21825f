/*
 * Shows a three-column grid of photo thumbnails from the module's photostream feed, either every
 * image or a single category's images, and opens a full-screen slide viewer at the tapped image.
 * onResume calls retreiveFeed, which downloads once per activity instance into photostreamData
 * through PhotoStreamParser; onFeedRetrevied then calls setGridView. setGridView uses categoryType
 * and categoryId from the intent to choose categoryFeed. It then fills highResUrls, and for
 * Instagram also the captions and links, in the same image order the adapter shows, so a grid
 * position indexes those lists. ImageAdapter draws low-resolution thumbnails from categoryFeed, or
 * from all images when categoryFeed is null.
 */
package com.talredex.Mirivex.XMultimedia.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.XMultimedia.Model.PhotoStream;
import com.talredex.Mirivex.XMultimedia.Parser.PhotoStreamParser;

import java.util.ArrayList;

public class Photostream extends BaseFrameActivity implements OnFeedRetreivedListener {

	private PhotoStreamParser photostreamparser;
	private GridView gridView;
	/**
	 * Pixel width of the default display. Both the column width and the cell size are derived from
	 * it.
	 */
	private int width;
	private ImageAdapter imageadapter;
	private int callingFromModule;
	private String calledFrom;
	/**
	 * A null categoryType means "show every image" and enables the Categories button.
	 */
	private String categoryType=null, title, categoryId;
	private boolean isFlickr, isPhotoGrid;
	private PhotoStream.Feed categoryFeed;
	private PhotoStream photostreamData;
	private DownloadOrRetrieveTask downloadTask;
	/**
	 * High-resolution URLs in grid order, rebuilt on every setGridView and handed whole to the
	 * slide viewer.
	 */
	private ArrayList<String> highResUrls=new ArrayList<String>();
	private boolean isInstagram;
	private ArrayList<String> instagramCaptions=new ArrayList<String>();
	private ArrayList<String> instagramLinks=new ArrayList<String>();
	
	/**
	 * A 100dp square that does not fix the aspect ratio. For example, at density 2.0 each side is
	 * 200 pixels.
	 */
	private Utils.ImageConfig normalSize=new Utils.ImageConfig() {
        @Override
        public int getWidth() {
            return (int) (100*ApplicationController.density);
        }
        @Override
        public int getHeight() {
        	return (int) (100*ApplicationController.density);
        }
        @Override
        public boolean isFixAspect() {
            return false;
        }
    };
    
    /**
     * The same 100dp square as normalSize, but with the aspect ratio fixed.
     */
    private Utils.ImageConfig flickr=new Utils.ImageConfig() {
        @Override
        public int getWidth() {
            return (int) (100*ApplicationController.density);
        }
        @Override
        public int getHeight() {
        	return (int) (100*ApplicationController.density);
        }
        @Override
        public boolean isFixAspect() {
            return true;
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.xmultimedia_imagegrid_main);
		callingFromModule=getIntent().getIntExtra("ModuleID", 10);
		gridView=(GridView) findViewById(R.id.xmultimedia_imagegrid_gridview);
        width = getWindowManager().getDefaultDisplay().getWidth();
        DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		categoryType=getIntent().getStringExtra("categoryType");
		categoryId=getIntent().getStringExtra("categoryId");
		// The Flickr type always sets isFlickr. The plain image type sets isPhotoGrid only when no
		// categoryId was given, so an image category with an id is later looked up by that id.
		if(categoryType!=null && categoryType.equalsIgnoreCase(getResources().getString(R.string.flickrtype))){
			isFlickr=true;
		}else if(categoryType!=null && categoryId==null && categoryType.equalsIgnoreCase(getResources().getString(R.string.imagetype))){
			isPhotoGrid=true;
		}else{
			isFlickr=false;
			isPhotoGrid=false;
		}
		setFocusFlowToBB(gridView,R.id.xmultimedia_imagegrid_gridview);
		title=getIntent().getStringExtra("Title");
		if(title==null)
			title=getResources().getString(R.string.photostream);
		
		setActivityTitle(title);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The title is read again on resume because onNewIntent may have replaced the intent.
		title=getIntent().getStringExtra("Title");
		if(title==null)
			title=getResources().getString(R.string.photostream);
		
		setActivityTitle(title);
		calledFrom=getIntent().getStringExtra("calledfrom");
		if(calledFrom!=null){
			if(calledFrom.equals("bottombar")){
				if(title!=null)
					setActivityTitle(title);
				else
					setActivityTitle(R.string.images);
			}
		}
		retreiveFeed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dropping the adapter here makes the next setGridView, reached from onResume, build a
		// fresh ImageAdapter.
		imageadapter = null;
	}
    
	private void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		// The download happens only while photostreamData is null. After that, an empty feed just
		// hides the spinner and a non-empty one rebuilds the grid.
		if(photostreamData==null)
		{
			 ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>(); 
			    postParams.add(new BasicNameValuePair("mid", callingFromModule+""));
			    String url=Utils.buildFeedUrl(getApplicationContext(), R.string.photostreamfeed, postParams);
			    photostreamparser = new PhotoStreamParser();
	       
	            // For module 10 the cache key is "photostream_10". A new parser is created for
	            // each download.
	            downloadTask = new DownloadOrRetrieveTask(this, "photostream_" + callingFromModule, null, url, photostreamparser, false, this);
	            downloadTask.execute();
			
		}
		else{
			if(photostreamData.getFeeds().isEmpty())
			{progressBar.setVisibility(View.GONE);}
			else
				setGridView();
		}
	}
	
	@Override
	public void onFeedRetrevied(int status) {
		if(status==200){
			// On any status other than 200, photostreamData stays null, so the next resume tries
			// the download again.
			photostreamData = photostreamparser.getData();
			if(photostreamData.getFeeds().isEmpty()){
				TextView emptyText=(TextView) findViewById(R.id.empty_text);
				emptyText.setVisibility(View.VISIBLE);
				emptyText.setText("No Data");
			}
			else
				setGridView();
		}
		else{
			showDialog(1);
		}
		// Runs after both the success and the failure branch.
		progressBar.setVisibility(View.GONE);		
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls, including those in onResume, see the new extras.
		// Only categoryType and categoryId are refreshed here.
		setIntent(intent);
		categoryType=getIntent().getStringExtra("categoryType");
		categoryId=getIntent().getStringExtra("categoryId");
		
	}

	private void setGridView() {
		
			// The lists are cleared first because setGridView runs on every resume and would
			// otherwise add duplicate entries.
			highResUrls.clear();
			instagramCaptions.clear();
			instagramLinks.clear();
			isInstagram=false;
			
			// The Categories link appears only when there is more than one feed and no category
			// was requested.
			if(photostreamData.getFeeds().size()>1 && categoryType==null){
				forwardButton.setVisibility(View.VISIBLE);
				forwardTextView.setText(R.string.categories);
				forwardTextView.setVisibility(View.VISIBLE);
				forwardTextView.setOnClickListener(categoriesListener);
			}
			if(categoryType==null){
				categoryFeed=null;
				for(PhotoStream.Image i:photostreamData.getImages()){
					highResUrls.add(i.getHighResURL());
				}
			}
			else{
				// The feed is chosen in this order: by id, then the image feed, then the Flickr
				// feed, then by name, and finally by type. For example, categoryType "smugmug"
				// with categoryId "7" resolves through getFeedById("7").
				if(categoryId!=null){
					categoryFeed=photostreamData.getFeedById(categoryId);
				}else if (isPhotoGrid){
					categoryFeed=photostreamData.getImageFeed();
				}else if(isFlickr){
					categoryFeed=photostreamData.getFlickrFeed();
				}else if(categoryType.equalsIgnoreCase("instagram") && categoryId!=null){
					categoryFeed=photostreamData.getFeedById(categoryId);
				}else{
					categoryFeed=photostreamData.getFeedByName(categoryType);
					if(categoryFeed==null)
						categoryFeed=photostreamData.getFeedByType(categoryType);
				}
				// If no feed matches, categoryFeed stays null and the adapter shows every image.
				if(categoryFeed!=null){
					for(PhotoStream.Image i:categoryFeed.getImages()){
						highResUrls.add(i.getHighResURL());
					}
					if(categoryType.equalsIgnoreCase("instagram")){
						isInstagram=true;
						for(PhotoStream.Image i:categoryFeed.getImages()){
							// Captions can contain HTML. Html.fromHtml turns each caption into
							// plain text, added in the same order as its image.
							instagramCaptions.add(String.valueOf(Html.fromHtml(i.getCaption())));
							instagramLinks.add(i.getImageLink());
						}
					}
				}
			}
			
			
	 		int column = 3;
			// For example, a 1080-pixel screen where dipConverter returns 30 for 10 gives (1080 -
			// 120) / 3 = 320 pixels per column.
			int width1 = ((width - Utils.dipConverter(context,10)*4) / column) ;
	 		gridView.setColumnWidth(width1);
			
			progressBar.setVisibility(View.GONE);
			if(imageadapter == null)
	            imageadapter = new ImageAdapter((Context)context);
			gridView.setAdapter(imageadapter);
			
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
	            @Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            	
	            	// Instagram images open in InstagramSlide. Any other source opens the class
	            	// that getCustomClasses returns for "slide", with Slide.class also passed in.
	            	Class customSlide=isInstagram?InstagramSlide.class:((ApplicationController)getApplication()).getCustomClasses("slide",Slide.class);
	            	Intent intent=new Intent(Photostream.this, customSlide);
	            	
					intent.putExtra("position", position);
					// The whole URL list is passed along with the tapped position, so the viewer
					// can start at that image and page through the rest.
					intent.putExtra("url", highResUrls);
					intent.putExtra("Title", title);
					if(isInstagram){
						intent.putStringArrayListExtra("captions",instagramCaptions);
						intent.putStringArrayListExtra("links",instagramLinks);
					}
					startActivityForResult(intent, 0);
					
	            }
	        });
			gridView.setVisibility(View.VISIBLE);
			
	}


	public class ImageAdapter extends BaseAdapter {
    	private Activity context;
		public ImageAdapter(Context c) {
			context = (Activity) c;
		}

		public int getCount() {
			// The count follows the same null check as getView, so the count and the items always
			// come from the same list.
			if(categoryFeed==null)
				return photostreamData.getImages().size();
			else
				return categoryFeed.getImages().size();
		}

		public Object getItem(int position) {
			// There is no item object; the position itself is both the item and its id.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) { // if it's not recycled, initialize some
				// attributes
				imageView = new ImageView(context);
				imageView.setId(R.id.imagegrid_row_image);
				// The cell size uses a 5dp margin, not the 10dp used for the column width. For
				// example, 1080 pixels with dipConverter returning 15 gives (1080 - 60) / 3 = 340.
				int width = (Photostream.this.width - Utils.dipConverter(context, 5)*4) / 3;
				imageView.setLayoutParams(new GridView.LayoutParams(width,width));
				imageView.setAdjustViewBounds(true);
			} 
			else 
				imageView = (ImageView) convertView;
			
			// Cells load only the low-resolution URL. Glide center-crops it and caches every
			// variant on disk.
			String url =categoryFeed==null?photostreamData.getImages().get(position).getLowResURL():categoryFeed.getImages().get(position).getLowResURL();
			Glide.with(context)
					.load(url)
					.centerCrop()					
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(imageView);
			
			return imageView;
		}
    }
	
	private View.OnClickListener categoriesListener=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			Intent intent=new Intent(Photostream.this,PhotostreamCategories.class);
			intent.putExtra("Title", getResources().getString(R.string.categories));
			intent.putExtra("ModuleID", callingFromModule);
			startActivity(intent);
			// This screen finishes after PhotostreamCategories starts, so the category chosen
			// there is what gets shown next.
			finish();
			
		}
		
	};
	
}
