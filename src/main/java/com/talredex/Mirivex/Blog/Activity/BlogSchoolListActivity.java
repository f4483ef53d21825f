/*
 * Adds blog behaviour to the school list. When the base class asks for a school's categories, it
 * downloads the blog category feed and copies the parsed categories into the local category cache.
 * Tapping a school opens BlogCategoryActivity for that school. featchCategory creates
 * blogCategoryParser and onFeedRetrevied consumes it, so this field carries state between the two
 * calls.
 */
package com.talredex.Mirivex.Blog.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.Blog.Model.BlogCategory;
import com.talredex.Mirivex.Blog.Parser.BlogCategoryFeedParser;
import com.talredex.Mirivex.District.Activity.SchoolDataReader;
import com.talredex.Mirivex.District.Activity.SchoolListActivity;
import com.talredex.Mirivex.District.Model.School;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;

public class BlogSchoolListActivity extends SchoolListActivity {

    private int moduleId;
    private String param;
    /**
     * Set by featchCategory and cleared after a callback with status 200.
     */
    private BlogCategoryFeedParser blogCategoryParser = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        moduleId = getIntent().getIntExtra("ModuleID", ActivityPicker.BLOG);
        // Only forwarded to BlogCategoryActivity on a school click.
        param = getIntent().getStringExtra("Param");
    }

    /**
     * @see com.talredex.Mirivex.District.Activity.SchoolListActivity#onBackButtonPressed(android.view.View)
     */
    @Override
    protected void onBackButtonPressed(View v) {
        super.onBackButtonPressed(v);
    }

    /**
     * @see com.talredex.Mirivex.District.Activity.SchoolListActivity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    void onBackCall() {
    }

    /**
     * @see com.talredex.Mirivex.District.Activity.SchoolListActivity#onFeedRetrevied(int)
     */
    public void onFeedRetrevied(int statusCode) {
        super.onFeedRetrevied(statusCode);
        // This check governs the whole block below, so on any other status nothing is cached and
        // the parser is kept.
        if (statusCode == 200)
        if (blogCategoryParser != null) {
            if (blogCategoryParser != null &&
                    blogCategoryParser.getFeed() != null &&
                    blogCategoryParser.getFeed().size() != 0) {
                for (BlogCategory category : blogCategoryParser.getFeed()) {
                    // Each category is stored under the school id carried in the feed, not the id
                    // given to featchCategory, using the overload without the flag argument.
                    SchoolDataReader.cacheCategoryList(context, "" + moduleId, category.getSchoolid(), category.getId(), category.getName());
                }
            }
            // After this, a later callback with no new featchCategory call caches nothing.
            blogCategoryParser = null;
        }
    }

    /**
     * @see com.talredex.Mirivex.District.Activity.SchoolListActivity#featchCategory(int)
     */
    @Override
    protected void featchCategory(int id) {
        ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
        // The school id travels as the schools parameter of the URL built from
        // R.string.blogCategoryFeed.
        parameters.add(new BasicNameValuePair("schools", String.valueOf(id)));
        String url = Utils.buildFeedUrl(this, R.string.blogCategoryFeed, parameters);
        blogCategoryParser = new BlogCategoryFeedParser();
        // The cache key depends on the module and the school, for example "Blog_Category_30_12" for module 30, school 12.
        downloadTask = new DownloadOrRetrieveTask(this, "Blog_Category_" + moduleId + "_" + id, null, url, blogCategoryParser, false, this);
        downloadTask.execute();
    }

    /**
     * @see com.talredex.Mirivex.District.Activity.SchoolListActivity#onListClicked(int, android.view.View)
     */
    @Override
    protected void onListClicked(int acIndex, View row) {
        Intent intent = new Intent(context, BlogCategoryActivity.class);
        intent.putExtra("Title", "Categories");
        // The row's tag must hold a School; the category screen reads its id as "sid" and, with
        // ModuleID, uses it to select its stored categories.
        intent.putExtra("sid", ((School) row.getTag()).getSchoolID());
        intent.putExtra("ModuleID", moduleId);
        intent.putExtra("Param", param);

        startActivityForResult(intent, 0);
    }
}
