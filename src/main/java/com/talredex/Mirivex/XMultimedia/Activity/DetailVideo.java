/*
 * Shows one video's details from intent extras: title, description, thumbnail, view count, like
 * and dislike counts, and a five-star rating. Tapping the thumbnail or the play button hands the
 * content URL to any app that handles ACTION_VIEW. As a ShareDataProvider it supplies the share
 * dialog's text and links, and each share channel is on only when its string resource reads
 * "true".
 */
package com.talredex.Mirivex.XMultimedia.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.GlobalShare.Model.ShareData;
import com.talredex.Mirivex.GlobalShare.ShareDataProvider;
import com.talredex.Mirivex.GlobalShare.ShareDialog;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

public class DetailVideo extends BaseFrameActivity implements ShareDataProvider{
	private static final String TAG = "DetailVideo";
	private static final int MAX_NAME_LENGTH = 40;
	private Bitmap mIcon_val;
	private ImageView thumbnail;
	private ImageView playButton;
	private TextView title;
	private TextView detail;
	private TextView viewCount;
	private TextView likecount;
	private TextView dislikecount;
	private String header;
	private String strThumb;
	private String strAverage;
	private String strContentURL;
	private String strContent= "";
	private String strViewCount;
	private String strTitle;
	private String likeCount;
	private String dislikeCount;
	private ImageView star_1;
	private ImageView star_2;
	private ImageView star_3;
	private ImageView star_4;
	private ImageView star_5;
	private String thumb_url;
	private ShareDialog shareArticleDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		// The layout must be set before the findViewById calls below, or they return null.
		setContentPane(R.layout.xmultimedia_detailvideo_main);
		
		//share menu
		this.shareButton.setVisibility(View.VISIBLE);
		// The activity is passed both as the context and as the data provider, so the dialog pulls
		// its text from getData when shown.
		shareArticleDialog = new ShareDialog(this, this);
		shareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				shareArticleDialog.showDialog(context);
				
			}
		});
		
		this.header=this.getIntent().getStringExtra("Title");
		// Without a "Title" extra the header falls back to the videoheading string.
		if(this.header!=null)
			this.setActivityTitle(this.header);
		else	
			this.setActivityTitle(R.string.videoheading);
		title=(TextView) findViewById(R.id.xmultimedia_detailvideo_name);
		thumbnail=(ImageView) findViewById(R.id.xmultimedia_detailvideo_icon);
		playButton=(ImageView) findViewById(R.id.xmultimedia_detailvideo_playButton);
		detail=(TextView) findViewById(R.id.xmultimedia_detailvideo_description);
		star_1=(ImageView) findViewById(R.id.xmultimedia_detailvideo_star1);
		star_2=(ImageView) findViewById(R.id.xmultimedia_detailvideo_star2);
		star_3=(ImageView) findViewById(R.id.xmultimedia_detailvideo_star3);
		star_4=(ImageView) findViewById(R.id.xmultimedia_detailvideo_star4);
		star_5=(ImageView) findViewById(R.id.xmultimedia_detailvideo_star5);
		likecount = (TextView) findViewById(R.id.xmultimedia_videolist_likes);
		dislikecount = (TextView) findViewById(R.id.xmultimedia_videolist_dislikes);
		Bundle b=this.getIntent().getExtras();
		// Only "content" and "largethumb" are null-checked. The title, average, contenturl,
		// viewcount, likes and disLikes extras are trimmed directly, so the screen needs all of
		// them.
		if(b.getString("content")!=null){
		   strContent=b.getString("content").trim();
		}
		
		strTitle=b.getString("title").trim();
		if(b.getString("largethumb")!=null)
			strThumb=b.getString("largethumb").trim();
		strAverage=b.getString("average").trim();
		strContentURL=b.getString("contenturl").trim();
		strViewCount=b.getString("viewcount").trim();
		likeCount=b.getString("likes").trim();
		dislikeCount=b.getString("disLikes").trim();
		
		Log.e(TAG,strContentURL);
		
		detail.setText(strContent);
		title.setText(strTitle);
		if(likeCount !=null){
		likecount.setVisibility(View.VISIBLE);
		likecount.setText(likeCount);
		}
		if(likeCount !=null){
		dislikecount.setVisibility(View.VISIBLE);
		dislikecount.setText(dislikeCount);
		}
		thumb_url =strThumb;
        thumbnail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				playContent();
			}
		});
        playButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				playContent();
				
			}
		});
       // The thumbnail loads only for a non-empty URL, scaled to screen width by 150 dp. It skips
       // the fade animation and sits on a black background.
       if(thumb_url!=null && !thumb_url.isEmpty())
       {Log.e(TAG,thumb_url);
    	   Glide.with(this)
       		.load(thumb_url)
       		.override((int)ApplicationController.screenWidth,Utils.dipConverter(this, 150))
       		.dontAnimate()
       		.into(thumbnail);
    	   thumbnail.setBackgroundColor(Color.BLACK);
       }
        
        ImageView starArray[]={star_1,star_2,star_3,star_4,star_5};
        int ratingValue;
        // The literal "NotThere" means no rating (0). Otherwise the average is parsed and
        // truncated, so "3.7" becomes 3.
        if (strAverage.equalsIgnoreCase("NotThere"))
			ratingValue =0;
		else
			ratingValue=(int)Double.parseDouble(strAverage);
        
        for(int index=0;index<5;index++){
        	
        	// A star is full when the rating is above its index. A rating of 3 fills stars 0 to 2
        	// and leaves stars 3 and 4 empty.
        	starArray[index].setBackgroundResource(ratingValue>index?R.drawable.full_star:R.drawable.empty_star);
        	}
        
        viewCount = (TextView)findViewById(R.id.xmultimedia_detailvideo_views);
        // The view count is shown as the raw extra followed by the localized "views" word.
        viewCount.setText(strViewCount+" "+getString(R.string.views));
        
        // With accessibility on, focus moves from the share button through thumbnail, play button,
        // name, description and view count, and the view count passes focus right to the bottom
        // bar.
        if(ApplicationController.isAccessibilityEnabled())
     	{
	     	int resourceIds[] = {R.id.common_topbar_sharebutton,R.id.xmultimedia_detailvideo_icon,R.id.xmultimedia_detailvideo_playButton,R.id.xmultimedia_detailvideo_name, R.id.xmultimedia_detailvideo_description, R.id.xmultimedia_detailvideo_views};
	    	
	    	setFocusFlowToContent(resourceIds);
	    	setFocusFlowRightToBB(viewCount, R.id.xmultimedia_detailvideo_views);
     	}
	}

	private void playContent() {
		// An empty content URL starts no intent and only shows a long toast.
		if(!strContentURL.equalsIgnoreCase("")){
			Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(strContentURL));
			startActivity(intent);
		}else{
			
			Toast.makeText(this,"no url posted to play!",Toast.LENGTH_LONG).show();
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Views are dropped when the activity is destroyed. mIcon_val is recycled only if it was
		// ever set.
		thumbnail = null;
		star_1 = null;
		star_2 = null;
		star_3 = null;
		star_4 = null;
		star_5 = null;
		
		if(mIcon_val != null)
			mIcon_val.recycle();
	}

	@Override
	public ShareData getData() {
		
		// The share name and description use the app name. The Twitter message and email body are
		// the description, a blank line, then the content URL, and the email subject reuses the
		// name.
		ShareData data = new ShareData();
		data.setName("I've shared a video with you from the "+ getResources().getString(R.string.app_name) + " Mobile App");
		data.setDescription("Check out the video from "+ getResources().getString(R.string.app_name));			
		data.setUrlResource(strContentURL);
		data.setUrlImgThumbnail(thumb_url);
		data.setTwitterMessage(data.getDescription() + "\n\n" + data.getUrlResource());
		data.setEmailBody(data.getDescription() + "\n\n" + data.getUrlResource());
		data.setEmailSubject(data.getName());
		return data;
	}

	@Override
	public boolean isEmailEnabled() {
		String checkValue = getResources().getString(R.string.shareEmailEnabled);
		// Only the exact string "true" enables the channel. "True" or "yes" disable it.
		return checkValue.equals("true") ? true : false;
	}
	

	@Override
	public boolean isFacebookEnabled() {
		String checkValue = getResources().getString(R.string.shareFacebookEnabled);
		return checkValue.equals("true") ? true : false;
	}

	@Override
	public boolean isSMSEnabled() {
		String checkValue = getResources().getString(R.string.shareSMSEnabled);
		return checkValue.equals("true") ? true : false;
	}

	@Override
	public boolean isTwitterEnabled() {
		String checkValue = getResources().getString(R.string.shareTwitterEnabled);
		return checkValue.equals("true") ? true : false;
	}

	@Override
	public String getDialogTitle() {
		return "Share this video";
	}
	
}
