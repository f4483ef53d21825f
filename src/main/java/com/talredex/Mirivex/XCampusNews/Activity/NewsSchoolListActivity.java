/*
 * Shows a school list for a news module. Tapping a school opens CampusNewsCategoryActivity for
 * that school. featchCategory downloads a school's news-category feed into a fresh
 * NewsCategoryFeedParser. onFeedRetrevied then caches each category through SchoolDataReader under
 * the module id and drops the parser. The module id and "Param" come from the launching intent and
 * are passed on to the category screen.
 */
package com.talredex.Mirivex.XCampusNews.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talredex.Mirivex.District.Activity.SchoolDataReader;
import com.talredex.Mirivex.District.Activity.SchoolListActivity;
import com.talredex.Mirivex.District.Model.School;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.NewsFeedParser.Model.NewsCategory;
import com.talredex.Mirivex.NewsFeedParser.Parser.NewsCategoryFeedParser;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;

public class NewsSchoolListActivity extends SchoolListActivity{
	private int moduleId;
	private NewsCategoryFeedParser newscategoryParser=new NewsCategoryFeedParser();
	private String param;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a "ModuleID" extra the module id defaults to 1, which also changes the cache
		// keys built from it.
		this.moduleId=this.getIntent().getIntExtra("ModuleID", 1);
		this.param=this.getIntent().getStringExtra("Param");
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onBackButtonPressed(View v)
	{
		    super.onBackButtonPressed(v);
		   
	}
	void onBackCall()
	{
	}
	
	
	@Override
						public void onFeedRetrevied(int statusCode) {
						super.onFeedRetrevied(statusCode);
						// Categories are cached only on status 200 and only when the feed has
						// entries. The parser is then nulled either way, so a later callback
						// without a new featchCategory caches nothing.
						if(statusCode==200)
						{
							if(newscategoryParser!=null)
							{
								if(newscategoryParser!=null &&newscategoryParser.getFeed()!=null&&(newscategoryParser.getFeed().size()!=0))
								{
								for(NewsCategory category:newscategoryParser.getFeed())
								{	
								// Each category is stored under the module id as a string, with
								// its school id, id and name.
								SchoolDataReader.cacheCategoryList(context, ""+ moduleId, category.getSchoolid(), category.getId(), category.getName());
								}
								}
									newscategoryParser=null;
							}
						}
					}
	
	@Override
	protected void featchCategory(int schoolid) {
	ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("schools", String.valueOf(schoolid)));
	String url = Utils.buildFeedUrl(this, R.string.newsCategoryFeed,params);
	newscategoryParser = new NewsCategoryFeedParser();
	// The cache key includes the module id and the school id, so different news modules and
	// schools keep separate category feeds.
	downloadTask = new DownloadOrRetrieveTask(this,"News_Category_"+moduleId+"_"+schoolid, null, url, newscategoryParser, false, this);
	downloadTask.execute();
	
	}

	@Override
	protected void onListClicked(int position,View v) {
		Intent intentCampusNews = new Intent(context,
				CampusNewsCategoryActivity.class);
		intentCampusNews.putExtra("Title", "Categories");
		// The row's view tag must hold a School, or the cast fails.
		intentCampusNews.putExtra("sid", ((School)(v.getTag())).getSchoolID());
		intentCampusNews.putExtra("ModuleID", moduleId);
		intentCampusNews.putExtra("Param", param);
		startActivityForResult(intentCampusNews, 0);
	}
}
