/*
 * Uploads photos or a file for a group message in the background with a horizontal progress
 * dialog, then reports the server reply to an OnPhotoUploadListener. The constructor chosen sets
 * the upload type, URL and shared parameter map, and either one path, a picker list or a list of
 * paths. doInBackground picks a branch by type and sends one MultiPart request per file. Between
 * requests the same params map is rewritten with "msid" and "islph", and getParams serialises it
 * with a token for each call. Photo uploads bump per-group counters in DataManager, and
 * onPostExecute waits two seconds before dismissing the dialog and reporting.
 */
package com.mirivex.groupchat.fileupload;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mirivex.groupchat.listeners.OnPhotoUploadListener;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.CreateMessageResponse;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.MultipleImagePickerData;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PhotoUploader extends AsyncTask<String , String , String>
{
    final private Activity activity;
    private ProgressDialog progressDialog;
    /**
     * The two-argument constructor keeps this empty map. The others store the caller's map itself,
     * so the "msid" and "islph" entries written later appear in that map too.
     */
    private Map<String, String> params = new HashMap<>();
    private final OnPhotoUploadListener onPhotoUploadListener;
    private List<MultipleImagePickerData> imageList = new ArrayList<>();
    private List<String> images = new ArrayList<>();
    private String baseUrl , messageId , image, mimeType;
    // type 0: multiple photos from imageList
    // type 1, 4 and 7: single photo upload
    // type 3 and 6: multiple images, the message id is taken from the first response when it is "0"
    // type 5: file upload
    private int progressMax = 1, type;
    /**
     * Chooses between the photo and the file wording of the failure toast; it is false only for
     * type 5.
     */
    private boolean isPhoto = true;

	/**
	 * Leaves type 0 with an empty imageList, so doInBackground sends nothing and returns null, and
	 * the failure toast appears.
	 */
	public PhotoUploader( Activity activity, OnPhotoUploadListener onPhotoUploadListener )
    {
		this.activity = activity;
		this.onPhotoUploadListener = onPhotoUploadListener;
    }

    /**
     * Sets no path or list, so types 1, 4, 5 and 7 pass a null path to MultiPart, whose split
     * throws. The exception is caught in doInBackground and the result stays null.
     */
    public PhotoUploader(Activity activity, OnPhotoUploadListener onPhotoUploadListener, int type, String groupImageServerUrl, Map<String, String> params, String messageId) {
    	this.activity = activity;
    	this.onPhotoUploadListener = onPhotoUploadListener;
    	this.type = type;
    	this.baseUrl = groupImageServerUrl;
    	this.params = params;
    	this.messageId = messageId;
    	if(this.type == 5)
    	{
    		isPhoto = false;
    	}
    }
    /**
     * Single-path constructor for types 1, 4, 5 and 7; mimeType is only sent by type 5.
     */
    public PhotoUploader(Activity activity, OnPhotoUploadListener onPhotoUploadListener, int type, String groupImageServerUrl, Map<String, String> params, String image, String mimeType, String messageId) {
		this.activity = activity;
		this.onPhotoUploadListener = onPhotoUploadListener;
		this.type = type;
		this.baseUrl = groupImageServerUrl;
		this.params = params;
		this.image = image;
		this.mimeType = mimeType;
		this.messageId = messageId;
		if(this.type == 5)
		{
			isPhoto = false;
		}
	}
    public PhotoUploader(Activity activity, OnPhotoUploadListener onPhotoUploadListener, int type, String groupImageServerUrl, Map<String, String> params
    		, List<MultipleImagePickerData> imageList, String messageId) {
    	this.activity = activity;
    	this.onPhotoUploadListener = onPhotoUploadListener;
    	this.type = type;
    	this.baseUrl = groupImageServerUrl;
    	this.params = params;
    	this.imageList = imageList;
    	// The dialog maximum is the number of images, so three images show progress 1/3, 2/3, 3/3.
    	this.progressMax = this.imageList.size();
    	this.messageId = messageId;
    	if(this.type == 5)
    	{
    		isPhoto = false;
    	}
    }
    public PhotoUploader(Activity activity, OnPhotoUploadListener onPhotoUploadListener, int type, String groupImageServerUrl, Map<String, String> params
    		, List<String> images, boolean isMessage, String messageId) {
    	this.activity = activity;
    	this.onPhotoUploadListener = onPhotoUploadListener;
    	this.type = type;
    	this.baseUrl = groupImageServerUrl;
    	this.params = params;
    	this.images = images;
    	// Same sizing for the path lists used by types 3 and 6.
    	this.progressMax = this.images.size();
    	this.messageId = messageId;
    	if(this.type == 5)
    	{
    		isPhoto = false;
    	}
    }
    @Override
    protected void onPreExecute(){
        super.onPreExecute();

        try
        {
            // When the activity is finishing, no dialog is made and progressDialog stays null,
            // which the later callbacks check.
            if( !activity.isFinishing())
            {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Uploading in progress...");
                progressDialog.setIndeterminate(false);
                progressDialog.setMax(progressMax);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // A null percent format hides the percentage, leaving only the count.
                progressDialog.setProgressPercentFormat(null);
                // The user cannot dismiss the dialog while uploads run.
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Adds one to "<gid>_msgCount" and "<gid>_pCount", e.g. gid "42" updates "42_msgCount" and
     * "42_pCount". Nothing happens without a gid. Callers run it after each send, whatever the
     * reply was.
     */
    private void IncrementPhotoNdMessageBadgeCountByOne()
    {
    	String gid = params.get("gid");
    	if(!TextUtils.isEmpty(gid))
    	{
    		DataManager dataManager = DataManager.getInstance();
    		dataManager.setInt(gid + "_msgCount", dataManager.getInt(gid + "_msgCount" ) + 1);
    		dataManager.setInt(gid + "_pCount", dataManager.getInt(gid + "_pCount" ) + 1);
    	}
    }
    @Override
    protected String doInBackground(String... args)
    {
    	String result = null;
    	if(type == 0) {
			try {
				int total = imageList.size();
				for (int i = 0; i < imageList.size(); i++) {
					// With three images islph goes "0", "0", "1". With one image both checks hit
					// and it ends as "1", marking the last photo of the message.
					if (i == 0) {
						params.put("msid", messageId);
						params.put("islph", "0");
					}
					if (i == total - 1) {
						params.put("islph", "1");
					}
					result = MultiPart.SendMultipartRequest(baseUrl, getParams(), imageList.get(i).sdcardPath, "Photo");
					Log.e("Result", "" + result);
					// While messageId is "0", the reply is read as a Group and its message id
					// replaces messageId and "msid", so later images join the same message. After
					// that, replies are no longer parsed.
					if (messageId.equalsIgnoreCase("0")) {
						Gson gson = new Gson();
						Group group = gson.fromJson(result, Group.class);
						if (group != null && group.getRc() == 0) {
							if (group.getMessageId() != null && !group.getMessageId().isEmpty()) {
								messageId = group.getMessageId();
								params.put("msid", messageId);
							}
						}
					}
					// Progress counts from 1, so the last image reaches the dialog maximum.
					publishProgress(String.valueOf(i + 1));
					//increment photo count and msgmyphoto count and set it to datamanager
					IncrementPhotoNdMessageBadgeCountByOne();
				}
            }
            catch (Exception e)
            {
				// An exception ends the loop, so the remaining images are skipped and result keeps
				// the last reply.
				e.printStackTrace();
            }
    	}
    	else if(type == 3)
    	{
            try
            {
				int total = images.size();
				for (int i = 0; i < images.size(); i++) {
					if (i == 0) {
						params.put("msid", messageId);
						params.put("islph", "0");
					} else {
						// Only the first image goes to the URL given to the constructor; later
						// ones go to the feed URL built from resources.
						baseUrl = Constants.buildFeedUrl(activity, R.string.group_message_photos_create_feed);
					}
					if (i == total - 1) {
						params.put("islph", "1");
					}
					result = MultiPart.SendMultipartRequest(baseUrl, getParams(), images.get(i), "Photo");
					Log.e("Result", "" + result);
					// The reply is parsed only when it is not empty, not "error" and no message id
					// is known yet. Here the id comes from the msid field of
					// CreateMessageResponse.
					if( result != null && !result.isEmpty() && !result.equalsIgnoreCase("error")
							&& messageId.equalsIgnoreCase("0") ){
						Gson gson = new Gson();
						CreateMessageResponse mCmr = gson.fromJson(result, CreateMessageResponse.class);
						if( mCmr != null && mCmr.getRc() == 0 ) {
							if( mCmr.getMsid() != null && !mCmr.getMsid().isEmpty() ) {
								messageId = mCmr.getMsid();
								params.put("msid", messageId);
							}
						}
					}
					publishProgress(String.valueOf(i + 1));
					//increment photo count and msgmyphoto count and set it to datamanager
					IncrementPhotoNdMessageBadgeCountByOne();
				}
            }
            catch (Exception e)
            {
            	e.printStackTrace();
            }
    	}
    	else if(type == 6)
    	{
			try
			{
				int total = images.size();
				for (int i = 0; i < images.size(); i++) {
					if (i == 0) {
						params.put("msid", messageId);
						params.put("islph", "0");
					}
					else {
						baseUrl = Constants.buildFeedUrl(activity, R.string.group_swnmessage_photos_create_feed);
					}
					if (i == total - 1) {
						params.put("islph", "1");
					}
					// buildUrl appends every param and the token to the current URL. The first
					// pass extends the constructor's URL and later passes extend the freshly built
					// feed URL. With base "u?", params {a=1} and token T, the result is
					// "u?a=1&token=T". The params also go in the body.
					baseUrl = buildUrl(baseUrl);
					result = MultiPart.SendMultipartRequest(baseUrl, getParams(), images.get(i), "Photo");
					Log.e("Result", "" + result);
					if( result != null && !result.isEmpty() && !result.equalsIgnoreCase("error")
							&& messageId.equalsIgnoreCase("0") ){
						Gson gson = new Gson();
						CreateMessageResponse mCmr = gson.fromJson(result, CreateMessageResponse.class);
						if( mCmr != null && mCmr.getRc() == 0 ) {
							if( mCmr.getMsid() != null && !mCmr.getMsid().isEmpty() ) {
								messageId = mCmr.getMsid();
								params.put("msid", messageId);
							}
						}
					}
					publishProgress(String.valueOf(i + 1));
					//increment photo count and msgmyphoto count and set it to datamanager
					IncrementPhotoNdMessageBadgeCountByOne();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
    	else if(type == 1 || type == 4)
    	{
            try
            {
                // A lone upload is both first and last, so islph is "1" at once.
                params.put("msid", messageId);
				params.put("islph", "1");
				result = MultiPart.SendMultipartRequest(baseUrl, getParams(), image, "Photo");
				Log.e("Result", "" + result);
				publishProgress(String.valueOf(1));
				//increment photo count and msgmyphoto count and set it to datamanager
				IncrementPhotoNdMessageBadgeCountByOne();
            }
            catch(Exception e)
            {
            	e.printStackTrace();
            }
    	}
    	else if(type == 7)
    	{
    		try
    		{
                // Sends the same request as types 1 and 4.
                params.put("msid", messageId);
				params.put("islph", "1");
				result = MultiPart.SendMultipartRequest(baseUrl, getParams(), image, "Photo");
				Log.e("Result", "" + result);
				publishProgress(String.valueOf(1));
				//increment photo count and msgmyphoto count and set it to datamanager
				IncrementPhotoNdMessageBadgeCountByOne();
    		}
            catch (Exception e)
            {
            	e.printStackTrace();
            }
    	}
    	else if(type == 5)
    	{
			// Files go in the "att" field with the given MIME type, and the badge counters are not
			// changed.
			isPhoto = false;
			try
			{
				params.put("msid", messageId);
				params.put("islph", "1");
				result = MultiPart.SendMultipartRequest(baseUrl, getParams(), image, "att", mimeType);
				Log.e("Result", "" + result);
				publishProgress(String.valueOf(1));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
    	// Null when the type matches no branch or when an exception came before any reply.
    	return result;
    }
    @Override
    protected void onProgressUpdate(String... progress)
	{
		super.onProgressUpdate(progress);
		
		try
		{
			// The progress value was published as text and is parsed back here.
			int value =Integer.parseInt(progress[0]);
	        if(!activity.isFinishing() && progressDialog != null)
			{
	        	progressDialog.setProgress(value);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
    @Override
    protected void onPostExecute(final String s)
    {
    	super.onPostExecute(s);
    	
    	try
    	{
			// The Handler is made on the main thread, where onPostExecute runs, so the block runs
			// there after 2000 ms. Until then the dialog stays open and the listener is not
			// called.
			new Handler().postDelayed(() -> {

				try {
					// The dialog is touched only while the activity is alive, but the toast and
					// listener still run after this check.
					if (!activity.isDestroyed() && !activity.isFinishing()) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}
					// A null, empty or "error" reply shows the failure toast. Any other text,
					// including a server reply with a non-zero code, goes to the listener as is.
					if (s != null && !s.isEmpty()) {
						if (s.equalsIgnoreCase("error")) {
							if (isPhoto)
								Toast.makeText(activity, "Unable to upload photo, please try later.", Toast.LENGTH_SHORT).show();
							else
								Toast.makeText(activity, "Unable to upload file, please try later.", Toast.LENGTH_SHORT).show();
						} else {
							if (onPhotoUploadListener != null) {
								onPhotoUploadListener.onPhotoUpload(s);
							}
						}
					} else {
						if (isPhoto)
							Toast.makeText(activity, "Unable to upload photo, please try later.", Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(activity, "Unable to upload file, please try later.", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}, 2000);
		}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    /**
     * Joins every entry as "key=value&", adds "token=" from FeedSecurity unless the map has one,
     * then drops the last "&". E.g. {gid=5, msid=0} with token T gives "gid=5&msid=0&token=T", in
     * HashMap order. Values are not encoded, so an "&" in a value becomes an extra part in
     * MultiPart. The builder is never empty at the trim, since either the appended token or the
     * map's own token entry was written.
     */
    private String getParams(){
    	String params_str = "";
    	StringBuilder sb = new StringBuilder();
    	Iterator it = this.params.entrySet().iterator();
    	while(it.hasNext()){
    		Map.Entry pair = (Map.Entry)it.next();
    		sb.append(pair.getKey()).append("=").append(pair.getValue()).append("&");
    	}

    	if(!this.params.containsKey("token")){
            sb.append("token=").append(FeedSecurity.getToken()).append("&");
        }
    	
    	params_str = sb.substring(0, sb.toString().length() - 1);
    	// only the keys are logged so the token stays out of the log
    	Log.e("photo uploader","params: "+this.params.keySet());
    	return params_str;
    }
    /**
     * Uses the same pairs as getParams but keeps whatever separator it ends with: a trailing "&"
     * remains when the map already holds "token".
     */
    private String buildUrl(String baseUrl){
    	StringBuilder sb = new StringBuilder(baseUrl);
    	Iterator it = this.params.entrySet().iterator();
    	while(it.hasNext()){
    		Map.Entry pair = (Map.Entry)it.next();
    		sb.append(pair.getKey()).append("=").append(pair.getValue()).append("&");
    	}
    	if(!this.params.containsKey("token")){
    		sb.append("token=").append(FeedSecurity.getToken());
    	}
    	return sb.toString();
    }
}
