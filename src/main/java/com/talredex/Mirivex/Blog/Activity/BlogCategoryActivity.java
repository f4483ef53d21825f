/*
 * Lets the user tick or untick the categories stored for one module and school, and saves the
 * choices back to the local database. onCreate reads the module and school from the intent and
 * loads the matching district_categories rows into categories. onResume then shows that list as a
 * checklist. A tap flips one category's InActive flag between 0 (ticked) and 1 (unticked). Either
 * back path calls update(), which replaces the stored rows with the current flags, while the Clear
 * button sets every flag to 1.
 */
package com.talredex.Mirivex.Blog.Activity;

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

import androidx.core.content.ContextCompat;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Blog.Model.BlogCategory;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.District.Activity.SchoolDataReader;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.DatabaseHelper;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BlogCategoryActivity extends BaseRetrieveListActivity {
    /**
     * The same list is handed to the adapter, so the click handler, Clear and update() all change
     * the data the rows are drawn from.
     */
    List<BlogCategory> categories;
    private int moduleID;
    private CategoryAdpater adapter;
    /**
     * Checkbox padding on every side, computed once in onCreate by Utils.dipConverter from 2.0.
     */
    int UNIT_2;
    /**
     * Defaults to 0 when the intent has no sid extra; with moduleID it selects which stored rows
     * are read and rewritten.
     */
    int schoolId;
    DatabaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        moduleID = getIntent().getIntExtra("ModuleID", ActivityPicker.BLOG);
        String title = getIntent().getStringExtra("Title");
        schoolId = getIntent().getIntExtra("sid", 0);
        dbHelper = new DatabaseHelper(context);
        UNIT_2 = Utils.dipConverter(context, 2.0F);
        if (title == null) {
            setActivityTitle(getResources().getString(R.string.categories));
        } else {
            setActivityTitle(title);
        }
        // Must run before the check below. It always assigns a new list, so categories is never null
        // afterwards, though it may be empty.
        getSavedCategories();
        // onResume creates the adapter under this same non-empty condition, which
        // onForwardButtonPressed relies on when it calls adapter.notifyDataSetChanged.
        if(!categories.isEmpty()){
            forwardTextView.setVisibility(View.VISIBLE);
            forwardTextView.setText("Clear");
            forwardButton.setVisibility(View.VISIBLE);
        }
    }

    //region OnReseume
    @Override
    protected void onResume() {
        super.onResume();
        // With no categories no adapter is created and the empty view carries the message instead.
        if (categories != null && !categories.isEmpty()) {
            setList();
        } else {
            TextView empty = (TextView) findViewById(R.id.empty);
            empty.setText("No Categories Available");
            listView.setEmptyView(empty);
        }
    }
    //endregion

    //region OnBack Button presed
    @Override
    protected void onBackButtonPressed(View v) {
        super.onBackButtonPressed(v);
        // Flags are saved only here and in onBackPressed; taps change the list in memory alone.
        update();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        update();
    }
    //endregion

    //region OnClick
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The tapped row is redrawn in place rather than through the adapter, repeating the
        // background and padding that getView sets.
        ImageView checkbox = (ImageView) v.findViewById(R.id.ui_curvedlist_icon);
        Drawable blankbox = ContextCompat.getDrawable(context, R.drawable.dis_checkbox);
        checkbox.setBackground(ApplicationController.isXXHighResolution? Utils.resizeToXXhdpi(context, blankbox) : blankbox);
        checkbox.setPadding(UNIT_2, UNIT_2, UNIT_2, UNIT_2);
        BlogCategory item = (BlogCategory) v.getTag();
        checkbox.setImageDrawable(null);
        // Flag 1 means unticked, so a row loaded with 1 shows a checkmark after one tap (flag 0)
        // and none after a second (flag 1, image cleared above).
        if (item.getInActive() == 1) {
            item.setInActive(0);
            categories.get(position).setInActive(0);
            Drawable icon = ContextCompat.getDrawable(context, R.drawable.checkmark);
            checkbox.setImageDrawable(ApplicationController.isXXHighResolution? Utils.resizeToXXhdpi(context, icon) : icon);
        } else {
            categories.get(position).setInActive(1);
            item.setInActive(1);
        }
    }
    //endregion

    //region SetList
    @Override
    protected void setList() {
        // A new adapter is built on every onResume over the same list, so flags changed in memory
        // still show.
        adapter = new CategoryAdpater(this, R.layout.ui_curvedlist_row, categories);
        listView.setAdapter(adapter);
        progressBar.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);
        listView.requestFocus();
        setListPositon();
    }
    //endregion
    @Override
    public void onFeedRetrevied(int errorCode) { }
    @Override
    protected void retreiveFeed() {}

    @Override
    protected void onForwardButtonPressed(View v) {
        super.onForwardButtonPressed(v);
        // clearDB takes the school before the module, while cacheCategoryList takes the module
        // first; every category is then stored with flag "1".
        SchoolDataReader.clearDB(context, String.valueOf(schoolId), String.valueOf(moduleID));
        for(BlogCategory b : categories) {
            SchoolDataReader.cacheCategoryList(context, moduleID+"", schoolId+"", b.getId(), b.getName(), "1");
            // Keeps memory in step with what was just written, so the update() on back does not
            // restore old ticks.
            b.setInActive(1);
        }
        adapter.notifyDataSetChanged();
    }

    //region Adpater for the List
    private class CategoryAdpater extends ArrayAdapter<BlogCategory> {
        private final int textViewResourceId;

        public CategoryAdpater(Context context, int textViewResourceId, List<BlogCategory> objects) {
            super(context, textViewResourceId, objects);
            this.textViewResourceId = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //region Check for view
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(textViewResourceId, null);
            }
            //endregion

            //region Assign CheckBox Icon
            ImageView checkbox = (ImageView) convertView.findViewById(R.id.ui_curvedlist_icon);
            Drawable blankbox = ContextCompat.getDrawable(context, R.drawable.dis_checkbox);
            checkbox.setBackground(ApplicationController.isXXHighResolution? Utils.resizeToXXhdpi(context, blankbox) : blankbox);
            checkbox.setPadding(UNIT_2, UNIT_2, UNIT_2, UNIT_2);
            BlogCategory item = getItem(position);
            // Any flag other than 1 draws the checkmark, matching the click handler where 0 means
            // ticked.
            if (item.getInActive() == 1) {
                checkbox.setImageDrawable(null);
            } else {
                Drawable icon = ContextCompat.getDrawable(context, R.drawable.checkmark);
                checkbox.setImageDrawable(ApplicationController.isXXHighResolution? Utils.resizeToXXhdpi(context, icon) : icon);
            }
            //endregion

            //region Load text
            TextView tv = (TextView) convertView.findViewById(R.id.ui_curvedlist_title);
            tv.setText(getItem(position).getName());
            tv.setTextColor(Color.BLACK);
            tv.setTypeface(null, Typeface.BOLD);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.ui_curvedlist_arrowimage);
            imageView.setVisibility(View.INVISIBLE);
            convertView.setBackground(null);
            // onListItemClick reads this tag to find the tapped category.
            convertView.setTag(getItem(position));
            //endregion
            return convertView;
        }
    }
    //endregion

    //region Save category states
    private void update() {
        // The table ends up mirroring the list; with an empty list the rows are deleted and none
        // are written. For example, category "5", unticked, in module 30 and school 12 is stored
        // as "30", "12", "5", its name, "1".
        SchoolDataReader.clearDB(context, ""+schoolId, ""+moduleID);
        for(BlogCategory b : categories) {
            SchoolDataReader.cacheCategoryList(context, moduleID+"", schoolId+"", b.getId(), b.getName(), b.getInActive()+"");
        }
    }
    //endregion

    //region Saved Categories
    private void getSavedCategories() {
        // Loads the rows of district_categories matching this module and school. For module 30 and
        // school 0 the selection args are {"30", "0"}. If any exception occurs, categories keeps
        // whatever was read before the failure.
        DatabaseHelper db = new DatabaseHelper(context);
        categories = new ArrayList<BlogCategory>();
        SQLiteDatabase dbStore = null;
        try {
            dbStore = db.getWritableDatabase();
            Cursor cur = dbStore.query("district_categories", null, " mid=? and sid=?", new String[]{""+moduleID, ""+schoolId}, null, null, null);
            if(cur.getCount() != 0) {
                while (cur.moveToNext()) {
                    BlogCategory category = new BlogCategory();
                    category.setId(cur.getString(cur.getColumnIndex("catid")));
                    category.setName(cur.getString(cur.getColumnIndex("catname")));
                    category.setSchoolid(cur.getString(cur.getColumnIndex("sid")));
                    // The flag is read as an int; 1 marks an unticked category and any other value
                    // a ticked one.
                    category.setInActive(cur.getInt(cur.getColumnIndex("InActive")));
                    categories.add(category);
                }
            }
            cur.close();
            dbStore.close();
        } catch (Exception e) {
            // dbStore stays null only if getWritableDatabase itself failed.
            if(dbStore != null)
                dbStore.close();
        }
    }
    //endregion
}
