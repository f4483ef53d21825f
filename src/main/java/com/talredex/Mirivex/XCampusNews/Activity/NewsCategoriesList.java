/*
 * Lists the news items of one category and opens a tapped item in a detail screen, a web view, a
 * PDF download or an outside media player. onCreate chooses the feed parser and reads the category
 * name from the intent. setList filters the parser's news into newsItems, and the adapter and
 * onListItemClick both read that list, so a row position indexes the same item in each. Rows are
 * built by the inner CustomAdapter, which reuses recycled views and resets image and date
 * visibility on every bind.
 */
package com.talredex.Mirivex.XCampusNews.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseActivity;
import com.talredex.Mirivex.Common.Activity.NewsDetails;
import com.talredex.Mirivex.NewsFeedParser.Model.NewsItem;
import com.talredex.Mirivex.NewsFeedParser.Parser.NewsFeedParser;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import java.util.ArrayList;

public class NewsCategoriesList extends BaseNews {
    private String category = null;
    private ArrayList<NewsItem> newsItems = new ArrayList<NewsItem>();
    private boolean hideNewsDetails = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared Campusnews.parser is reused only when it exists and the intent carries no
        // "ModuleID" extra; a module-specific launch or a missing shared parser gets a fresh
        // NewsFeedParser.
        if(Campusnews.parser!=null)
        {	if(!getIntent().hasExtra("ModuleID"))
        		feedParser=Campusnews.parser;
        	else
        		feedParser=new NewsFeedParser();
        }
        else
        {	feedParser=new NewsFeedParser();
        
        	}
        // When this resource flag is true, any item with a non-empty link skips the in-app detail
        // screen.
        hideNewsDetails = getResources().getBoolean(R.bool.hideNewsDetails);
        this.category = getIntent().getStringExtra("category");
        this.setText(category);
    }

    protected void onListItemClick(ListView l, View v, int position, long id) {
    	// The position is valid for newsItems because setList hands this same list to the adapter.
    	NewsItem nI = newsItems.get(position);

        Intent i = null;

        // An item opens as a link when details are hidden and the link is non-empty, or when both
        // description and content are empty or shorter than 5 characters and the link is
        // non-empty. For example, description "abc", content "" and a non-empty link take the link
        // path. An empty link always leads to NewsDetails.
        if ((hideNewsDetails && !nI.getLink().isEmpty()) || ((nI.getDescription().isEmpty() || nI.getDescription().length()<5) && (nI.getContent().isEmpty() || nI.getContent().length()<5) && !nI.getLink().isEmpty())) {
        	// The link's extension picks the handler: "pdf" is downloaded, "mp4", "mp3" and "m4a"
        	// go to an ACTION_VIEW intent, and anything else opens in URLWebView. All matches
        	// ignore case.
        	String extension = Utils.getFileExtension(nI.getLink());
        	if (extension.equalsIgnoreCase("pdf"))
        	{
        		Utils.downloadPdf(context,nI.getLink());
        		
        	}
        	else if (extension.equalsIgnoreCase("mp4")||extension.equalsIgnoreCase("mp3")||extension.equalsIgnoreCase("m4a"))
        	{
        		
        		Intent in = new Intent(Intent.ACTION_VIEW); 
        		in.setData(Uri.parse(nI.getLink()));
        		
        		startActivity(in);
        	}
        	else
        	{
            i = new Intent(this, URLWebView.class);
            i.putExtra("Link", nI.getLink());
            i.putExtra("Callingfrom", "Campusnews");
            // isExternal decides whether URLWebView hands the link to a browser.
            i.putExtra("useBrowser",nI.isExternal());
            i.putExtra("Title",nI.getTitle());
            startActivityForResult(i, 0);
        	}
        } else {
            // The detail screen gets every field it shows through extras, so it needs no access to
            // the parser.
            i = new Intent(this, NewsDetails.class);
            i.putExtra("Link", nI.getLink());
            i.putExtra("Des", nI.getDescription());
            i.putExtra("PubDate", nI.getPubDate());
            i.putExtra("isHideDate", nI.isHideDate());
            i.putExtra("Title", nI.getTitle());
           i.putExtra("Content", nI.getContent());
            i.putExtra("imageThumbnailUrl", nI.getImageURL());
            i.putExtra("TitleBarName", nI.getTitle());
            i.putExtra("Callingfrom", "Catagories");
            startActivityForResult(i, 0);    
        }
        // The tracker event is sent after every branch, including the PDF download and the media
        // player.
        ApplicationController.sendTrackerEvent("Article Selected", this.getActivityTitle().toString(), nI.getTitle(), 0);
    }

    protected void setList() {
        // Clearing first keeps repeated calls from adding the same items twice.
        newsItems.clear();
        for(NewsItem item : feedParser.getNews()) {
            // The match ignores case. If category is null, equalsIgnoreCase returns false for
            // every item and the list stays empty.
            if(item.getCategory().equalsIgnoreCase(this.category))
                newsItems.add(item);
        }
        CustomAdapter customAdapter = new CustomAdapter(this, newsItems, R.layout.xcampusnews_common_row);
        listView.setAdapter(customAdapter);
        listView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        this.setListPositon();
    }

    class CustomAdapter extends ArrayAdapter<NewsItem> {

        Activity context;
        int resourceID;

        CustomAdapter(Context context, ArrayList<NewsItem> arrayList, int resource) {
            super(context, resource, arrayList);
            this.context = (Activity)context;
            resourceID = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View aRow = convertView;

            // A recycled row is reused as it is. A layout is inflated only when no view is
            // offered.
            if(aRow == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                aRow = inflater.inflate(resourceID, null);
            }

            // The image is shown only when the item allows it and has a URL. Otherwise it is
            // hidden, so a recycled row does not keep the previous item's picture.
            if(getItem(position).isShowImage() && (getItem(position).getImageURL()!=null)) {

                ImageView img = (ImageView) aRow.findViewById(R.id.xcampusnews_common_imgNews);

                Glide.with(context)
                	.load(getItem(position).getImageURL())
                	.placeholder(R.drawable.news_row_thumb)
                	.into(img);

                img.setVisibility(View.VISIBLE);

            } else {
                aRow.findViewById(R.id.xcampusnews_common_imgNews).setVisibility(View.GONE);
            }
            TextView lbl = (TextView) aRow.findViewById(R.id.xcampusnews_common_label);
            // Changes made for displaying description whenever title tag is missing.
            String newsHeading=getItem(position).getTitle();
            
            // A null or blank title falls back to the description text, cut to 50 characters plus
            // "...". An 80-character description shows as 53 characters.
            if (null==newsHeading || newsHeading.trim().equals("") ) {
            	newsHeading = getDesString(getItem(position).getDescription());
               if(newsHeading.length()>50)
            	   newsHeading = newsHeading.substring(0, 50).concat("...");
            }
            lbl.setText(newsHeading);

            TextView date = (TextView) aRow.findViewById(R.id.xcampusnews_common_date);
            date.setText(getDateString(getItem(position).getPubDate()));
            date.setTextColor(context.getResources().getColor(R.color.address_text_blue));
            // INVISIBLE rather than GONE keeps the date's space, so row layouts stay aligned.
            date.setVisibility((getItem(position).isHideDate()) ? View.INVISIBLE : View.VISIBLE);

            ImageView arrow = (ImageView) aRow.findViewById(R.id.xcampusnews_common_arrow);
            arrow.setVisibility(View.VISIBLE);
            // Each row passes through the base activity's getCustomRow before the list gets it.
            return ((BaseActivity) context).getCustomRow(context, aRow);
        }
    }
}
