/*
 * Lets the user tick or untick event categories for one school and module, then writes the choices
 * back and, when needed, reopens the Calendar activity. onCreate reads the intent extras and loads
 * the saved rows from the district_categories table into the shared categories list, and onResume
 * binds that list through CategoryAdpater. Each tap flips a category's InActive flag in memory: 0
 * shows a checkmark and 1 leaves the box empty. Going back writes every flag through
 * SchoolDataReader, and the Clear button marks every category inactive.
 */
package com.talredex.Mirivex.Calendar.Activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.talredex.Mirivex.Calendar.Model.Category;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.District.Activity.SchoolDataReader;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.DatabaseHelper;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class EventCategoryActivity extends BaseRetrieveListActivity {

    /**
     * Shared by the adapter, the click handler and both write-back methods; getSavedCategories
     * assigns it before its try block, so it is non-null once onCreate has run.
     */
    List<Category> categories;
    DatabaseHelper dbHelper;
    int paddingPx;
    int schoolId;
    private int incomingActivity;
    private int moduleID;
    private String param;
    private String title;
    private CategoryAdpater adapter;
    /**
     * When true, leaving this screen also starts the Calendar activity through onBackCall.
     */
    private boolean isOneschoolpresent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        incomingActivity = getIntent().getIntExtra("incomingActivity", 0);
        param = getIntent().getStringExtra("Param");
        moduleID = getIntent().getIntExtra("ModuleID", ActivityPicker.CALENDAR);
        title = getIntent().getStringExtra("Title");
        // Together with moduleID this selects which saved category rows are loaded and which are
        // rewritten on exit.
        schoolId = getIntent().getIntExtra("sid", 0);
        isOneschoolpresent = getIntent().getBooleanExtra("isOneSchoolPresent", false);
        dbHelper = new DatabaseHelper(context);
        // Two density-independent pixels converted to pixels, used as padding around the checkbox
        // icon in both the adapter and the click handler.
        paddingPx = Utils.dipConverter(context, 2);
        if (title == null) {
            setActivityTitle(getResources().getString(R.string.categories));
        } else {
            setActivityTitle(title);
        }

        // Get Saved categories, for preselecting the checkboxes
        getSavedCategories();

        // Make forwardbutton visible for clearing categories only when saved categories available
        if (!categories.isEmpty()) {
            // getSavedCategories has to run first because it fills categories; the Clear action is
            // offered only when at least one category was loaded.
            forwardTextView.setVisibility(View.VISIBLE);
            forwardTextView.setText(getResources().getString(R.string.clear));
        }
    }

    /**
     * Reads rows whose mid equals moduleID and sid equals schoolId, mapping catid, sid, catname
     * and InActive onto Category objects in query order. On any exception the database is closed
     * and categories keeps whatever rows were added before the failure, possibly none.
     */
    private void getSavedCategories() {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        categories = new ArrayList<Category>();
        SQLiteDatabase mDb = null;
        try {
            mDb = dbHelper.getWritableDatabase();
            Cursor curReadEventListC = mDb.query("district_categories", null, " mid=? and sid=?",
                    new String[]{moduleID + "", schoolId + ""}, null, null, null);
            if (curReadEventListC.getCount() != 0) {
                while (curReadEventListC.moveToNext()) {
                    Category category = new Category();
                    category.setId(curReadEventListC.getString(curReadEventListC.getColumnIndex("catid")));
                    category.setSchoolid(curReadEventListC.getString(curReadEventListC.getColumnIndex("sid")));
                    category.setName(curReadEventListC.getString(curReadEventListC.getColumnIndex("catname")));
                    category.setInActive(curReadEventListC.getInt(curReadEventListC.getColumnIndex("InActive")));
                    categories.add(category);
                }
            }
            curReadEventListC.close();
            mDb.close();

        } catch (Exception exDist) {
            if (mDb != null) {
                mDb.close();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no saved categories setList is skipped, so no adapter is created.
        if (categories != null && !categories.isEmpty()) {
            setList();
        }
    }

    @Override
    protected void onBackButtonPressed(View view) {
        super.onBackButtonPressed(view);
        // update runs on every back press whatever isOneschoolpresent holds, so the toggles are
        // written even when no Calendar activity is started.
        update();
        if(isOneschoolpresent)
            onBackCall();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        update();
        if(isOneschoolpresent)
            onBackCall();
    }

    /**
     * The tapped row's tag is the Category set in getView. The icon is first reset to the empty
     * checkbox, then the flag flips: InActive 1 becomes 0 and the checkmark is drawn, while 0
     * becomes 1 and the icon stays empty. Both the tag object and categories.get(position) receive
     * the new value.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        ImageView iView = (ImageView) v.findViewById(R.id.ui_curvedlist_icon);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.dis_checkbox);
        // On extra-extra-high-resolution devices the drawable goes through Utils.resizeToXXhdpi;
        // getView makes the same choice, so tapped and freshly drawn rows match.
        drawable = ApplicationController.isXXHighResolution ? Utils.resizeToXXhdpi(context, drawable) : drawable;
        iView.setBackground(drawable);
        iView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        iView.setImageDrawable(null);

        Category category = (Category) v.getTag();
        iView.setImageDrawable(null);
        boolean isInactive = (category.getInActive() == 1);
        if (isInactive) {
            category.setInActive(0);
            categories.get(position).setInActive(0);
            Drawable drawableChk = ContextCompat.getDrawable(context, R.drawable.checkmark);
            drawableChk = ApplicationController.isXXHighResolution ? Utils.resizeToXXhdpi(context, drawableChk) : drawableChk;
            iView.setImageDrawable(drawableChk);
        } else {
            categories.get(position).setInActive(1);
            category.setInActive(1);
        }
    }

    @Override
    protected void setList() {
        // The adapter is built on the shared categories list, so flag changes made elsewhere
        // appear after notifyDataSetChanged.
        adapter = new CategoryAdpater(this, R.layout.ui_curvedlist_row, categories);
        listView.setAdapter(adapter);
        progressBar.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);
        listView.requestFocus();
        setListPositon();
    }

    /**
     * Calls clearDB for this school and module, then cacheCategoryList once per category with its
     * current InActive flag as a string, for example "0" for a ticked row. Each row keeps the
     * school id it was loaded with.
     */
    private void update() {
        SchoolDataReader.clearDB(context, "" + schoolId, "" + moduleID);
        for (Category category : categories) {
            SchoolDataReader.cacheCategoryList(context, "" + moduleID, category.getSchoolid(), category.getId(), category.getName(), "" + category.getInActive());
        }
    }

    //To set all categories inactive on clear click
    @Override
    protected void onForwardButtonPressed(View view) {
        super.onForwardButtonPressed(view);
        // Unlike update, this passes the activity's own schoolId and a fixed "1" for every
        // category, then sets the same flag in memory.
        SchoolDataReader.clearDB(context, String.valueOf(schoolId), String.valueOf(moduleID));
        for (Category category : categories) {
            SchoolDataReader.cacheCategoryList(context, "" + moduleID, schoolId + "", category.getId(), category.getName(), "" + 1);
            category.setInActive(1);
        }
        // adapter is non-null here because the Clear button is only made visible when categories
        // is non-empty, the same condition under which onResume calls setList.
        adapter.notifyDataSetChanged();
    }

    /**
     * Calls the class based on the module
     */
    void onBackCall() {
        Intent act = null;
        // incomingActivity 0, 1 and 2 select tabs 0, 1 and 2; any other value falls back to tab 0.
        if (incomingActivity == 0) {
            //Request for Today's event
            act = new Intent(this, Calendar.class);
            act.putExtra("selTab", 0);
        } else if (incomingActivity == 1) {
            //Request for Upcoming event
            act = new Intent(this, Calendar.class);
            act.putExtra("selTab", 1);
        } else if (incomingActivity == 2) {
            //Request for Month view event
            act = new Intent(this, Calendar.class);
            act.putExtra("selTab", 2);
        } else {
            //Default call for Events
            act = new Intent(this, Calendar.class);
            act.putExtra("selTab", 0);
        }
        act.putExtra("ModuleID", moduleID);
        act.putExtra("Title", "Events");
        act.putExtra("Param", param);
        SchoolDataReader schoolDataReader = new SchoolDataReader(context);
        // clearEventsDB runs before the launch whether or not this is a district app.
        schoolDataReader.clearEventsDB(moduleID + "");
        if (ApplicationController.isDistrictApp) {
            List<String> selectedSchoolList = schoolDataReader.getSchoolIds();
            if (selectedSchoolList != null && !selectedSchoolList.isEmpty()) {
                // Reads the cached categories stored with flag "0", that is the ticked ones; ids
                // "4" and "9" would be sent as categoryId "4,9".
                List<String> selectedCategories = SchoolDataReader.readCategoryfromCache(context, moduleID + "", null, "0");
                if (!selectedCategories.isEmpty()) {
                    act.putExtra("categoryId", TextUtils.join(",", selectedCategories));
                } else {
                   // With schools selected but no ticked category, noCategory is sent instead of
                   // categoryId.
                   act.putExtra("noCategory", true);
                }
            }
        }
        startActivityForResult(act, 0);
    }

    @Override
    protected void retreiveFeed() {
        // Intentionally empty: this screen loads no feed
    }

    @Override
    public void onFeedRetrevied(int statusCode) {
        // Intentionally empty: this screen loads no feed
    }

    /**
     * Renders each Category as a checkbox row and stores the Category as the row's tag, which
     * onListItemClick reads back.
     */
    private class CategoryAdpater extends ArrayAdapter<Category> {

        private int textViewResourceId;

        public CategoryAdpater(Context context, int textViewResourceId, List<Category> objects) {
            super(context, textViewResourceId, objects);
            this.textViewResourceId = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every property below is set again on each call rather than
            // only after inflation.
            if (convertView == null) {
                LayoutInflater vi;
                vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(textViewResourceId, null);
            }
            ImageView cImage = (ImageView) convertView.findViewById(R.id.ui_curvedlist_icon);
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.dis_checkbox);
            drawable = ApplicationController.isXXHighResolution ? Utils.resizeToXXhdpi(context, drawable) : drawable;
            cImage.setBackground(drawable);
            //Add Padding to the Image
            cImage.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
            Category category = getItem(position);
            // InActive 1 shows an empty box; any other value shows the checkmark.
            if (category.getInActive() == 1) {
                cImage.setImageDrawable(null);
            } else {
                Drawable drawableChkmrk = ContextCompat.getDrawable(context, R.drawable.checkmark);
                drawableChkmrk = ApplicationController.isXXHighResolution ? Utils.resizeToXXhdpi(context, drawableChkmrk) : drawableChkmrk;
                cImage.setImageDrawable(drawableChkmrk);
            }
            TextView cText = (TextView) convertView.findViewById(R.id.ui_curvedlist_title);
            cText.setText(getItem(position).getName());
            cText.setTextColor(Color.BLACK);
            cText.setTypeface(null, Typeface.BOLD);
            ImageView aImage = (ImageView) convertView.findViewById(R.id.ui_curvedlist_arrowimage);
            // The arrow is hidden because a tap here only toggles the row.
            aImage.setVisibility(View.INVISIBLE);
            convertView.setBackground(null);
            convertView.setTag(getItem(position));
            return convertView;
        }
    }
}
