/*
 * Shows blog category names, each row with an optional image, and opens the Blog screen for the
 * tapped category. onCreate takes both the names and a list of BlogItem entries from static Blog
 * methods. The adapter pairs the two lists by position, so they must share an order and items must
 * be at least as long as categories. Nothing is downloaded here: the feed callbacks are empty and
 * onResume just rebuilds the list.
 */
package com.talredex.Mirivex.Blog.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Blog.Model.BlogItem;
import com.talredex.Mirivex.Common.Activity.BaseActivity;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;

public class BlogCategoryList extends BaseRetrieveListActivity {
    /**
     * Names shown as row text and passed on as the "category" extra.
     */
    private ArrayList<String> categories;
    /**
     * The entry at index i supplies the image for category i.
     */
    private ArrayList<BlogItem> items;

    /**
     * @see com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity * BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("Title");
        if (title == null) {
            title = getResources().getString(R.string.categories);
        }
        items= Blog.getCategoryItems();
        categories = Blog.getCategoryList();
        setActivityTitle(title);
    }

    /**
     * @see com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity * BaseActivity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        setList();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(this, Blog.class);
        // The category is passed by name, taken from the same position as the tapped row.
        intent.putExtra("category", categories.get(position));
        startActivityForResult(intent, 0);
        // The selection is recorded with this screen's title and the category name.
        ApplicationController.sendTrackerEvent("Category Selected", getActivityTitle().toString(), categories.get(position), 0);
    }

    /**
     * @see com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity * BaseRetrieveListActivity#setList()
     */
    @Override
    protected void setList() {
        listView.setAdapter(new CustomAdapter(this, categories, R.layout.blog_blog_categoryrow));
        listView.setVisibility(View.VISIBLE);
        // The drawable goes on the main layout and the list's own background is removed, so the
        // image shows behind the rows.
        findViewById(R.id.common_baseretreivelistactivity_mainlayout).setBackground(ContextCompat.getDrawable(context, R.drawable.blogbackground));
        listView.setBackground(null);
        progressBar.setVisibility(View.GONE);
        setListPositon();
    }

    class CustomAdapter extends ArrayAdapter<String> {
        /**
         * Stored as Activity because getView casts it to BaseActivity; the constructor's cast
         * fails for a context that is not an Activity.
         */
        Activity context;
        int resourceID;

        CustomAdapter(Context context, ArrayList<String> categories,
                      int resourceID) {
            super(context, resourceID, categories);
            this.context = (Activity) context;
            this.resourceID = resourceID;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(resourceID, null);
            }

            // Category name
            TextView tv = (TextView) convertView.findViewById(R.id.blog_categories_label);
            tv.setText(getItem(position));

            // Category image
            ImageView imageView = (ImageView) convertView.findViewById(R.id.blog_categories_news_image);
            BlogItem item= items.get(position);
            // A recycled row that showed an image is hidden with GONE when the new item has no
            // image or an empty URL.
            if (item.isShowImage()&& item.getImageURL().length()!= 0) {
                imageView.setVisibility(View.VISIBLE);
                // The tag records the URL this view was asked to show before Utils.displayImage
                // starts loading it.
                imageView.setTag(item.getImageURL());
                Utils.displayImage(item.getImageURL(), getContext(), imageView, null);
            } else {
                imageView.setVisibility(View.GONE);
            }

            // The row returned to the list is whatever BaseActivity.getCustomRow makes of the
            // filled view.
            return ((BaseActivity) context).getCustomRow(context, convertView);
        }
    }

    /**
     * @see com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity * BaseRetrieveListActivity#onFeedRetrevied(int)
     */
    public void onFeedRetrevied(int errorCode) {

    }

    /**
     * @see com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity * BaseRetrieveListActivity#retreiveFeed()
     */
    @Override
    protected void retreiveFeed() {
    }
}
