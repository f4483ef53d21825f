/*
 * Shows one Vimeo video's details from intent extras: title, cleaned description, thumbnail, likes
 * and views. Tapping the thumbnail or the play button builds a Vimeo player address from the
 * "urlID" extra and hands it to ACTION_VIEW, so "contenturl" is used only for sharing. As a
 * ShareDataProvider it builds share text from the title, description and content URL, and each
 * channel is enabled only when its string resource reads "true".
 */
package com.talredex.Mirivex.XMultimedia.Activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.GlobalShare.Model.ShareData;
import com.talredex.Mirivex.GlobalShare.ShareDataProvider;
import com.talredex.Mirivex.GlobalShare.ShareDialog;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

public class DetailVimeo extends BaseFrameActivity implements ShareDataProvider{
   private Bitmap mIcon_val;
   private ImageView thumbnail;
   private ImageView playButton;
   private String strID;
   private TextView title;
   private TextView description;
   private TextView views;
   private TextView likes;
   private String strLikes;
   private String strViews;
   private String strTitle;
   private String strUrl;
   private String strContent;
   private String urlVimeo;
   private boolean flashInstalled = false;
   private String thumb_url;
   private ShareDialog shareArticleDialog;
   private static final int MAX_NAME_LENGTH = 40;
   private String header;
   
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentPane(R.layout.xmultimedia_detailvimeo_main);
      
      this.header=this.getIntent().getStringExtra("Title");
  	// Without a "Title" extra the header falls back to the vimeolist string.
  	if(this.header!=null)
  	this.setActivityTitle(this.header);
  	else	
  		this.setActivityTitle(R.string.vimeolist);
  	
      //share menu
		this.shareButton.setVisibility(View.VISIBLE);
		// The activity is both context and data provider, so getData is called when the dialog is
		// shown.
		shareArticleDialog = new ShareDialog(this, this);
		shareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				shareArticleDialog.showDialog(context);
				
			}
		});
		
      Bundle b=this.getIntent().getExtras();

      // Every extra here is trimmed without a null check, so each one must be present. Only the
      // exact "<br />" tag is removed from the content.
      strContent=b.getString("content").trim().replace("<br />", "");
      strTitle=b.getString("title").trim();
      strUrl=b.getString("contenturl").trim();
      strID=b.getString("urlID").trim();
      strViews=b.getString("viewcount").trim();
      strLikes=b.getString("likecount").trim();
      thumb_url=b.getString("thumbnail").trim();   
      
      playButton=(ImageView) findViewById(R.id.xmultimedia_detailvimeo_playButton);      
      thumbnail=(ImageView) findViewById(R.id.xmultimedia_detailvimeo_icon);
      title=(TextView) findViewById(R.id.xmultimedia_detailvimeo_name);
      likes=(TextView) findViewById(R.id.xmultimedia_detailvimeo_likes);
      views=(TextView) findViewById(R.id.xmultimedia_detailvimeo_views);
      description=(TextView) findViewById(R.id.xmultimedia_detailvimeo_description);
      
      title.setText(strTitle);
      description.setText(strContent);
      
      // The likes label is hidden (INVISIBLE) only when the count is the string "0". "12" shows as
      // "12 Likes".
      if(!strLikes.equalsIgnoreCase("0")){
         likes.setText(strLikes+" Likes");
         likes.setVisibility(View.VISIBLE);
      }        
      else
    	  likes.setVisibility(View.INVISIBLE);
         
      // The views label is shown always, even for "0".
      views.setText(strViews+" Views");
      
      try{
         // flashInstalled is true when the package manager finds that package, and false when it
         // throws NameNotFoundException.
         ApplicationInfo appStatus=getPackageManager().getApplicationInfo("com.adobe.flashplayer", 0);
         if(appStatus!=null)
            flashInstalled=true;
      }catch(PackageManager.NameNotFoundException e){
         flashInstalled=false;
      }
      // The thumbnail is scaled to screen width by 150 dp, loads without the fade animation and
      // sits on a black background.
      Glide.with(this)
      	.load(thumb_url)
      	.override((int)ApplicationController.screenWidth,Utils.dipConverter(this, 150))
      	.dontAnimate()
      	.into(thumbnail);
      
      thumbnail.setBackgroundColor(Color.BLACK);     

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
      
      if(ApplicationController.isAccessibilityEnabled())
   	{
      	// With accessibility on, every item in the layout becomes focusable, and the thumbnail and
      	// share button are linked so focus moves between them. The description passes focus right
      	// to the bottom bar.
      	ViewGroup screen = (ViewGroup)findViewById(R.id.xmultimedia_detailvimeo_vimeolayout);

      	Utils.enableFocusToItems(screen);

      	thumbnail.setNextFocusLeftId(R.id.common_topbar_sharebutton);

      	thumbnail.setNextFocusUpId(R.id.common_topbar_sharebutton);

      	View shareButton = findViewById(R.id.common_topbar_sharebutton);

      	shareButton.setNextFocusRightId(R.id.xmultimedia_detailvimeo_icon);

      	setFocusFlowRightToBB(description, R.id.xmultimedia_detailvimeo_description);
   	}
   }
   private void playContent() {

		// The player address is the Vimeo player base path plus strID and an autoplay=1 query.
		// Each tap rebuilds it into urlVimeo.
		urlVimeo = "https://player.vimeo.com/video/"+strID+"?autoplay=1";
		
		Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(urlVimeo));
		startActivity(intent);
	}
@Override
public ShareData getData() {
	// The Twitter message is "Watch this, " plus the title shortened by getShortenedName to
	// MAX_NAME_LENGTH (40). The email body joins message, title, description and content URL with
	// spaces, and the subject is just the message.
	ShareData data = new ShareData();
	data.setMessage("Watch this, ");
	data.setName(strTitle);
	data.setDescription(strContent);		
	data.setUrlResource(strUrl);
	data.setUrlImgThumbnail(thumb_url);
	data.setCaption(strUrl);
	data.setTwitterMessage(data.getMessage() + " " + data.getShortenedName(MAX_NAME_LENGTH) + " ");
	data.setEmailBody(data.getMessage() + " " +data.getName() + " " + data.getDescription() + " "+ data.getCaption());
	data.setEmailSubject(data.getMessage());		
	
	return data;
}
@Override
public boolean isEmailEnabled() {
	String checkValue = getResources().getString(R.string.shareEmailEnabled);
	// Only the exact string "true" enables the channel.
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
