/*
 * Lets the user choose which news categories of one module and school are active, using the rows
 * saved in the district_categories table. onCreate reads the module and school ids from the intent
 * and loads the matching rows into categories. onResume then shows them through CategoryAdpater,
 * or an empty message if there are none. A tap flips a category's InActive flag in memory and
 * redraws its checkmark. Stored rows are rewritten only by update() on back, or by the Clear
 * action, which stores every category as inactive. The adapter, the click handler and both write
 * paths share the one categories list.
 */
package com.talredex.Mirivex.XCampusNews.Activity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.District.Activity.SchoolDataReader;
import com.talredex.Mirivex.NewsFeedParser.Model.NewsCategory;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.DatabaseHelper;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CampusNewsCategoryActivity extends BaseRetrieveListActivity {
    private String title;
    private int moduleID;
    int schoolId;
    DatabaseHelper dbHelper;
    List<NewsCategory> categories;
    private CategoryAdpater adapter;
    /**
     * Padding for the checkbox icon, 2dp converted to pixels in onCreate and reused for every row
     * and tap.
     */
    int paddingPx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // ModuleID falls back to 1 and sid to 0 when absent. Both become the mid/sid filter for
        // the query and the keys used when rewriting rows.
        moduleID = getIntent().getIntExtra("ModuleID", 1);
        title = getIntent().getStringExtra("Title");
        schoolId = getIntent().getIntExtra("sid", 0);
        dbHelper = new DatabaseHelper(context);
        paddingPx = Utils.dipConverter(context, 2.0f);

        if (title == null)
            setActivityTitle(getResources().getString(R.string.categories));
        else
            setActivityTitle(title);

        // getSavedCategories always assigns a new list, even when the query throws, so categories is
        // never null here. The "Clear" action is only offered when at least one category was
        // loaded.
        getSavedCategories();
        if (!categories.isEmpty()) {
            forwardTextView.setVisibility(View.VISIBLE);
            forwardTextView.setText("Clear");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no rows the empty view is attached and setList is skipped, so no adapter is
        // created. onForwardButtonPressed relies on that adapter, but its Clear label is only
        // shown when rows exist.
        if (categories == null || categories.isEmpty()) {
            TextView emptyView = (TextView) findViewById(R.id.empty);
            emptyView.setText("No Categories Available");
            listView.setEmptyView(emptyView);
        } else {
            setList();
        }

    }

    /**
     * Nothing is fetched remotely; the rows come from the local table in onCreate.
     */
    @Override
    protected void retreiveFeed() {

    }

    @Override
    protected void onBackButtonPressed(View v) {
        super.onBackButtonPressed(v);
        // Saves after the base back handling, writing every category with its current in-memory
        // flag.
        update();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        update();
    }

    // Toggles the category between active (checkmark shown) and inactive
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

        // The checkbox background is reapplied on each tap so the bullet matches what getView
        // draws.
        final ImageView bullet = (ImageView) v.findViewById(R.id.ui_curvedlist_icon);
        Drawable disbullet = context.getResources().getDrawable(R.drawable.dis_checkbox);
        bullet.setBackgroundDrawable(ApplicationController.isXXHighResolution ? Utils.resizeToXXhdpi(context, disbullet) : disbullet);
        bullet.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        // The tag was set in getView from the adapter's item. The adapter was built on categories,
        // so the tag and categories.get(position) refer to the same entry.
        NewsCategory category = (NewsCategory) v.getTag();

        bullet.setImageDrawable(null);
        // InActive 1 means unchecked. Tapping sets 0 and shows the checkmark; otherwise it sets 1
        // and leaves the image cleared, so each tap toggles. Nothing is stored until update()
        // runs.
        if (category.getInActive() == 1) {
            category.setInActive(0);
            categories.get(position).setInActive(0);
            Drawable checkmark = context.getResources().getDrawable(R.drawable.checkmark);
            bullet.setImageDrawable(ApplicationController.isXXHighResolution ? Utils.resizeToXXhdpi(context, checkmark) : checkmark);
        } else {
            categories.get(position).setInActive(1);
            category.setInActive(1);
        }

    }

    @Override
    public void onFeedRetrevied(int flag) {

    }

    @Override
    protected void setList() {

        // A new adapter is built on each call, and onResume calls this each time rows exist.
        adapter = new CategoryAdpater(this, R.layout.ui_curvedlist_row, categories);
        listView.setAdapter(adapter);
        progressBar.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);
        listView.requestFocus();
        setListPositon();
    }

    @Override
    protected void onForwardButtonPressed(View v) {
        super.onForwardButtonPressed(v);

        // Clear deletes the stored rows for this school and module, then writes each category back
        // with InActive "1". The in-memory copies are also set to 1 so notifyDataSetChanged
        // redraws every row without a checkmark.
        SchoolDataReader.clearDB(context, String.valueOf(schoolId), String.valueOf(moduleID));

        for (NewsCategory category : categories) {
            SchoolDataReader.cacheCategoryList(context, moduleID + "", schoolId + "", category.getId(), category.getName(), "1");
            category.setInActive(1);

        }
        adapter.notifyDataSetChanged();


    }

    /**
     * Row adapter that draws each category with a checkbox, showing a checkmark when InActive is
     * 0.
     */
    private class CategoryAdpater extends ArrayAdapter<NewsCategory> {

        private int textViewResourceId;

        public CategoryAdpater(Context context, int textViewResourceId, List<NewsCategory> objects) {
            super(context, textViewResourceId, objects);
            this.textViewResourceId = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows keep their old drawables, so both branches below must set the image;
            // inactive rows clear it so a stale checkmark does not linger.
            View v = convertView;
            if (v == null) {
                LayoutInflater vi;
                vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(textViewResourceId, null);
            }
            ImageView bullet = (ImageView) v.findViewById(R.id.ui_curvedlist_icon);
            Drawable disbullet = context.getResources().getDrawable(R.drawable.dis_checkbox);
            bullet.setBackgroundDrawable(ApplicationController.isXXHighResolution ? Utils.resizeToXXhdpi(context, disbullet) : disbullet);
            bullet.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
            NewsCategory item = getItem(position);

            if (item.getInActive() == 1) {

                bullet.setImageDrawable(null);

            } else {

                Drawable checkmark = context.getResources().getDrawable(R.drawable.checkmark);

                bullet.setImageDrawable(ApplicationController.isXXHighResolution ? Utils.resizeToXXhdpi(context, checkmark) : checkmark);
            }

            TextView text = (TextView) v.findViewById(R.id.ui_curvedlist_title);
            text.setText(getItem(position).getName());
            text.setTextColor(Color.BLACK);
            text.setTypeface(null, Typeface.BOLD);
            ImageView arrow = (ImageView) v.findViewById(R.id.ui_curvedlist_arrowimage);
            arrow.setVisibility(View.INVISIBLE);
            v.setBackgroundDrawable(null);
            // The tag lets onListItemClick get the category back from the tapped view.
            v.setTag(getItem(position));
            return v;
        }
    }

    /**
     * Deletes the stored rows, then inserts one per category with its flag as a string, e.g.
     * InActive 0 is stored as "0". clearDB takes the school before the module, while
     * cacheCategoryList takes the module first.
     */
    private void update() {

        SchoolDataReader.clearDB(context, schoolId + "", moduleID + "");
        for (NewsCategory category : categories) {
            SchoolDataReader.cacheCategoryList(context, moduleID + "", schoolId + "", category.getId(), category.getName(), category.getInActive() + "");

        }


    }

    /**
     * Assigns a fresh list before querying, so a failure leaves categories empty rather than null.
     * An exception ends loading with whatever rows were already added and closes the database.
     */
    private void getSavedCategories() {
        SQLiteDatabase db = null;
        DatabaseHelper helper = new DatabaseHelper(context);
        categories = new ArrayList<>();
        try {
            db = helper.getWritableDatabase();
            String table = "district_categories";
            String where = " mid=? and sid=?";
            String[] params = new String[]{moduleID + "", schoolId + ""};
            // A null projection returns all columns; catid, catname, sid and InActive are read by
            // name.
            Cursor c = db.query(table, null, where, params, null, null, null);
            if (c.getCount() != 0) {

                while (c.moveToNext()) {

                    NewsCategory category = new NewsCategory();
                    category.setId(c.getString(c.getColumnIndex("catid")));
                    category.setName(c.getString(c.getColumnIndex("catname")));
                    category.setSchoolid(c.getString(c.getColumnIndex("sid")));
                    category.setInActive(c.getInt(c.getColumnIndex("InActive")));
                    categories.add(category);
                }

            }
            c.close();
            db.close();
        } catch (Exception e) {
            if (db != null)
                db.close();
        }

    }

}
