/*
 * Shows one media entry from the Title, PubDate and Link intent extras. The title fills the
 * activity title and a text view, the date is shown reformatted, and the link loads into a
 * WebView. The share button and the button layout are hidden.
 */
package com.talredex.Mirivex.XMultimedia.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ItemDisplayerDetails extends BaseFrameActivity {
	private String strTitle=null;
	private String strPubDate=null;
	private TextView itemTitle;
	private TextView itemDate;
	private WebView itemDescription;
	private String strLink=null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.common_newsdetails_main);	
		Bundle bundle = getIntent().getExtras();	
		// Any extra may be absent; each view below is filled only when its value is non-null.
		strTitle = bundle.getString("Title");
		strPubDate = bundle.getString("PubDate");		
		strLink=bundle.getString("Link");
		shareButton.setVisibility(View.GONE);
		if(strTitle!=null) {
			setActivityTitle(strTitle);			
		}
		itemTitle = (TextView) findViewById(R.id.common_newsdetails_NewsTitle);
		itemDate = (TextView) findViewById(R.id.common_newsdetails_pubdate);		
		itemDescription = (WebView) findViewById(R.id.common_newsdetails_Content);
		findViewById(R.id.common_newsdetails_button_layout).setVisibility(View.GONE);		
		if(strTitle != null )
		{
			itemTitle.setVisibility(View.VISIBLE);
			itemTitle.setText(strTitle);
		}
		if(strPubDate!= null)
		{
			// If reformatting throws, the raw date string is shown instead.
			try {
				itemDate.setText(getNewsTimeZoneDate(strPubDate));
			} catch(Exception e) {
				e.printStackTrace();
				itemDate.setText(strPubDate);
			}
			itemDate.setVisibility(View.VISIBLE);			
			itemDate.setTextColor(Color.GRAY);
		}
		if(strLink != null )
		{
			itemDescription.setVisibility(View.VISIBLE);
			itemDescription.loadUrl(strLink);
		}
	}
	/**
	 * Parses yyyy-MM-dd HH:mm:ss and formats it as weekday, day, month, year and 12-hour time with
	 * AM/PM. If parsing fails, newsDate stays null, so format throws and onCreate shows the raw
	 * text.
	 */
	private String getNewsTimeZoneDate(String strPubDate)
	{
		//yyyy-MM-dd HH:mm:ss
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
		Date newsDate = null;
		try
		{
			newsDate = formatter.parse(strPubDate);
		} catch (ParseException e)
		{
			e.printStackTrace();
		}
		formatter = new SimpleDateFormat("EEE, dd MMM yyyy hh:mm a",Locale.getDefault());
		return formatter.format(newsDate);
	}
}
