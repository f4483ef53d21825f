/*
 * Downloads the multimedia feed once and saves the low-resolution version of each image in feeds
 * typed "Images" or "Image" directly into the app cache folder. execute checks the "isLowResReady"
 * flag, fetches and parses the feed through the shared parser, then passes each URL to
 * retrieveImages, which writes into the cacheDir that execute sets first. Each image is stored
 * under its URL's hash code plus "_img" and skipped when that file exists. It is deleted again
 * when the download fails or the bytes do not decode, so a later run fetches only what is missing.
 */
package com.talredex.Mirivex.XMultimedia.Tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.talredex.Mirivex.BGService.Tasks.BGServiceTask;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.DownloadTaskItem;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.XMultimedia.Model.MultimediaFeed;
import com.talredex.Mirivex.XMultimedia.Parser.MultimediaFeedParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.InputSource;

public class LowResImageDownladTask extends BGServiceTask {
	private static final String TAG = "LowResImageDownladTask";
	
	/**
	 * getID returns 4 here, while getPriority returns 2, the same value as in the high-resolution
	 * task.
	 */
	private static final int ID = 4;
	private static final int PRIORITY = 2;
	protected String id;
	/**
	 * Copy chunk size, half the high-resolution task's buffer.
	 */
	private final int buffer_size = 16384;
	protected MultimediaFeedParser parser;
	protected File cacheDir;
	
	public LowResImageDownladTask(String id){
		this.id = id;
		this.parser = new MultimediaFeedParser();
	}
	
	@Override
	public void execute(Context context){
		try {
			SharedPreferences settings = context.getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
			boolean isReady = settings.getBoolean("isLowResReady", false);
			
			// The flag is set only after the image loop finishes. A failure in the feed stage
			// or in any image download leaves it unset.
			if(isReady){
				return;
			}
			
			// No subfolder is created; unlike the high-resolution task, images sit in the cache
			// root.
			cacheDir= context.getCacheDir();        
			
			String downloadURL = "";
			if(id!=null){
				BasicNameValuePair param = new BasicNameValuePair("id", id);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(param);
				downloadURL = Utils.buildFeedUrl(context, R.string.multimediaFeed, params );
			}else{
				downloadURL = Utils.buildFeedUrl(context, R.string.multimediaFeed);
			}
			Log.d(TAG,"URL "+downloadURL);
			
			List<DownloadTaskItem> tasks = new ArrayList<DownloadTaskItem>();
			if(id != null){
				// The id is part of the item name, so each id's feed is kept under its own name.
				tasks.add(new DownloadTaskItem(context,"Multimedia_"+ id, null ,  downloadURL, parser, false));
			}else{
				tasks.add(new DownloadTaskItem(context,"Multimedia", null ,  downloadURL, parser, false));
			}
			DownloadOrRetrieveTask loader = new DownloadOrRetrieveTask(context);
			loader.runTask(tasks);
			
			// Valid only after runTask has returned, since the feed comes from the same parser
			// handed to the loader item.
			ArrayList<MultimediaFeed.Feed> feeds = parser.getFeed().getFeeds();
			ArrayList<String> imageURLs = new ArrayList<String>();
			for(MultimediaFeed.Feed feed : feeds){
				// Only these two exact type strings count; a null type throws and ends the run
				// through the catch below.
				if(feed.getType().equals("Images") || feed.getType().equals("Image")){
					for(MultimediaFeed.Feed.Image img : feed.getImages()){
						// Only each image's low-resolution URL is collected; the high-resolution
						// task takes the other URL from the same feed.
						imageURLs.add(img.getLowResURL());
					}
				}
			}
			
			// A thrown exception ends the loop early and skips the flag write; files already saved
			// remain and are skipped next time.
			for(String url : imageURLs){
				retrieveImages(url);
			}
			
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("isLowResReady", true);
			editor.commit();
			
		} catch (Exception e) {
			Log.e(TAG,"Exception at execute",e);
		}
	}
	
	protected void retrieveImages(String urlStr) throws Exception{
		OutputStream output=null;
		InputStream input=null;
		// The hash is joined to the suffix before valueOf, so a hash of 987 yields "987_img", and
		// a negative hash keeps its minus sign, as in "-42_img".
		String fileName = String.valueOf(urlStr.hashCode() + "_img");
		
		File file = new File(cacheDir, fileName);
		Log.d(TAG, "Fetching Image:" + urlStr + " saving to " +file.getAbsolutePath());
		// An existing file is taken as complete, and the method returns without any network call.
		if(!file.exists()){
			URL url = new URL(urlStr);
			try {
				input = new InputSource(url.openStream()).getByteStream();
				output = new FileOutputStream(file);
				
				byte[] buffer = new byte[buffer_size];
				int read = 0;
				// Copies in chunks of up to 16384 bytes, writing only the count each read returns,
				// until read reports -1 at end of stream.
				while( (read = input.read(buffer,0,buffer_size)) != -1){
					output.write(buffer,0,read);
				}
				// This close flushes the file before it is reopened for the decode check below.
				output.close();
				
	            // Test if the file is corrup or is in cmyk form
	            Bitmap testBMP;
	            try (InputStream saved = new FileInputStream(file)) {
	                // decodeStream returns null for bytes it cannot decode; a bitmap that does
	                // decode is recycled right away, since it serves only as a check.
	                testBMP = BitmapFactory.decodeStream(saved);
	            }
	            if (testBMP == null || testBMP.getHeight() == -1) {
	                    // it is prolly corrupt or in cmyk
	                    testBMP = getCMYKRGBBitmap(file, null);
	            }
	            // When the fallback decode also gives null, the file is deleted so a later run can
	            // fetch it again.
	            if (testBMP == null) {
	                file.delete();
	            } else {
	                testBMP.recycle();
	            }
	            
			} catch (Exception e) {
				e.printStackTrace();
				// Deleting before rethrowing keeps a partial download from being taken for a
				// finished file.
				file.delete();
				throw e;
			} finally {
				// Close failures are printed and swallowed, so the exception rethrown above is the
				// one execute logs.
				try {
					if (output != null) {
						output.close();
					}
					if (input != null) {
						input.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public int getID() {
		return ID;
	}
	@Override
	public int getPriority() {
		return PRIORITY;
	}
	public Bitmap getCMYKRGBBitmap(File file, BitmapFactory.Options options) {
        return null;
  }
}
