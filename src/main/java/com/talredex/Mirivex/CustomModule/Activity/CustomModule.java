/*
 * Builds a landing screen for a configurable module whose rows come from SubModuleData. onCreate
 * reads the ModuleID extra, loads header and background images named after that id, and picks row
 * drawables and color resource names; it then fills the icon and activity lookup maps. setList, an
 * override of AbstractFramedSubModule, turns each enabled submodule into a CurvedListItem and
 * inflates the adapter's views directly into a vertical LinearLayout. Each row's click goes down
 * one of four launch paths. curvedListItems and listMap tie a clicked view's index tag back to its
 * SubModule, so both are rebuilt together on every list build.
 */
package com.talredex.Mirivex.CustomModule.Activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.Admissions.Counselor.Activity.FindCounselor;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Contact.Activity.ContactFormActivity;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Activity.AbstractFramedSubModule;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.UI.CurvedList.CurvedListAdapter;
import com.talredex.Mirivex.UI.CurvedList.CurvedListItem;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CustomModule extends AbstractFramedSubModule {

    /**
     * Kept in the same order as the rows added to listLayout, so a row's integer tag indexes
     * straight into this list.
     */
    private ArrayList<CurvedListItem> curvedListItems;
    private LinearLayout listLayout;
    /**
     * Indexes 0 to 2 are the top, middle and bottom row backgrounds and indexes 3 and 4 are
     * colors; onCreate overwrites all five.
     */
    protected int[] resources = new int[]{R.drawable.toprow, R.drawable.middlerow,
            R.drawable.bottomrow, R.color.admissionslist, R.color.black};
    /**
     * Color resource names handed to CurvedListAdapter; onCreate replaces the first five slots,
     * and the sixth keeps "black".
     */
    protected String[] colorresources = new String[]{"black", "black", "black",
            "black", "black", "black"};
    /**
     * Row icons keyed by submodule code identifier; "submodule_default" is the fallback for codes
     * with no entry.
     */
    protected Map<String, Drawable> icons = new HashMap<>();

    /**
     * Activity classes keyed by code identifier; a match here takes priority over every other
     * click path.
     */
    protected Map<String, Class> activities = new HashMap<>();
    /**
     * Links each row item to the submodule it was built from; cleared and refilled on each list
     * build.
     */
    private Map<CurvedListItem, SubModuleData.SubModule> listMap = new HashMap<>();
    protected int mID;
    private LinearLayout menuLayoutContainer;
    private RelativeLayout menuLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.custom_landing_main);

        // The launching intent must carry extras, or getExtras returns null and the next line
        // throws; a missing ModuleID key reads as 0.
        final Bundle bun = this.getIntent().getExtras();
        mID = bun.getInt("ModuleID");

        menuLayout = (RelativeLayout) this.findViewById(R.id.custom_landing_layout);
        // The file name embeds the module id, so for mID 7 it loads
        // "CustommoduleBackgroundImage_7.png".
        Drawable background = Utils.getCustomDrawable(this.context, "CustommoduleBackgroundImage_" + Integer.toString(mID) + ".png");
        menuLayout.setBackgroundDrawable(background);

        menuLayoutContainer = (LinearLayout) this.findViewById(R.id.custom_landing_listlayout);
        ImageView topIcon = (ImageView) this.findViewById(R.id.custom_landing_logo);
        topIcon.setImageDrawable(Utils.getCustomDrawable(this.context, "custommoduleheader_" + Integer.toString(mID) + ".png"));
        // On XX-high-resolution devices the header set above is replaced with a resized copy, so
        // the image is loaded twice.
        if (ApplicationController.isXXHighResolution)
            topIcon.setImageDrawable(Utils.resizeToXXhdpi(this.context, Utils.getCustomDrawable(this.context, "custommoduleheader_" + Integer.toString(mID) + ".png")));

        // The default rows are replaced only when the string is exactly "false"; any other value
        // keeps them.
        final boolean replaceDefaultRows = getResources().getString(R.string.useDefaultRows_Admissions).equals("false");
        final boolean useAthleticsRows = getResources().getString(R.string.useAthleticsRows_Admissions).equals("true");
        final boolean useLibraryRows = getResources().getString(R.string.useLibraryRows_Admissions).equals("true");

        boolean useAthleticsRowsFinal = useAthleticsRows;
        boolean useLibraryRowsFinal = useLibraryRows;

        // Setting both flags cancels both, so the ternaries below fall back to the admissions row
        // drawables.
        if (useAthleticsRows && useLibraryRows) {
            useAthleticsRowsFinal = false;
            useLibraryRowsFinal = false;
        }

        if (replaceDefaultRows) {
            resources[0] = useAthleticsRowsFinal ? R.drawable.athleticstoprow
                    : useLibraryRowsFinal ? R.drawable.librarytoprow
                    : R.drawable.admistoprow;
            resources[1] = useAthleticsRowsFinal ? R.drawable.athleticsmiddlerow
                    : useLibraryRowsFinal ? R.drawable.librarymiddlerow
                    : R.drawable.admismiddlerow;
            resources[2] = useAthleticsRowsFinal ? R.drawable.athleticsbottomrow
                    : useLibraryRowsFinal ? R.drawable.librarybottomrow
                    : R.drawable.admisbottomrow;
        }

        resources[3] = R.color.custommodule_title_color;
        resources[4] = R.color.custommodule_subtitle_color;
        // Per-module names get the id as a prefix, e.g. mID 7 gives "7Custommodule_title_color",
        // while indexes 1 and 4 are shared by all modules.
        colorresources[0] = Integer.toString(mID) + "Custommodule_title_color";
        colorresources[1] = "custommodule_subtitle_color";
        colorresources[2] = Integer.toString(mID) + "Custommodule_row_color";
        colorresources[3] = Integer.toString(mID) + "Custommodule_arrow_color";
        colorresources[4] = "custommodule_outline_color";

        // Copies the id into the inherited moduleID field for the superclass to use.
        moduleID = mID;

        // Both maps are filled here, and setupListElements and the click handler read them when
        // the list is built.
        setListIcons();
        setActivities();
    }

    /**
     * Several codes share one drawable, e.g. links, list and default all use linksicon; subclasses
     * can override this to add or replace entries.
     */
    protected void setListIcons() {

        icons.put("submodule_apply", Utils.getDrawable(context, null,
                R.drawable.admis_apply));

        icons.put("submodule_visit", Utils.getDrawable(context, null,
                R.drawable.admis_visit));

        icons.put("submodule_events", Utils.getDrawable(context, null,
                R.drawable.eventicon));

        icons.put("submodule_blog", Utils.getDrawable(context, null,
                R.drawable.athletics_blog));

        icons.put("submodule_news", Utils.getDrawable(context, null,
                R.drawable.news_row_thumb));

        icons.put("admissions_contact", Utils.getDrawable(context, null,
                R.drawable.contacticon));

        icons.put("submodule_contact_form", Utils.getDrawable(context, null,
                R.drawable.contacticon));

        icons.put("submodule_links", Utils.getDrawable(context, null,
                R.drawable.linksicon));

        icons.put("submodule_list", Utils.getDrawable(context, null,
                R.drawable.linksicon));

        icons.put("submodule_facebook", Utils.getDrawable(context, null,
                R.drawable.fbicon));

        icons.put("submodule_twitter", Utils.getDrawable(context, null,
                R.drawable.librarytwitter));

        icons.put("submodule_flickr", Utils.getDrawable(context, null,
                R.drawable.flickricon));

        icons.put("submodule_youtube", Utils.getDrawable(context, null,
                R.drawable.youtubeicon));

        icons.put("submodule_pinterest", Utils.getDrawable(context, null,
                R.drawable.pinteresticon));

        icons.put("submodule_instagram", Utils.getDrawable(context, null, R.drawable.instagram_icon));

        icons.put("submodule_default", Utils.getDrawable(context, null,
                R.drawable.linksicon));

    }

    /**
     * Each class is resolved through ApplicationController.getCustomClasses, with the given class
     * passed as its fallback argument. "submodule_contact_form" also maps to CONTACT in
     * getModuleId, but this map is checked first, so this entry decides how it opens.
     */
    protected void setActivities() {
        ApplicationController app = (ApplicationController) this.getApplication();

        activities.put("admissions_find", app.getCustomClasses("admissions_find", FindCounselor.class));
        activities.put("submodule_contact", app.getCustomClasses("submodule_contact", ContactFormActivity.class));
        activities.put("submodule_contact_form", app.getCustomClasses("submodule_contact_form", ContactFormActivity.class));

    }

    @Override
    protected String getDefaultTitle() {
        return this.getResources().getString(R.string.customModuleHeading);
    }


    @Override
    protected void setList(SubModuleData data) {

        // Clears earlier content so repeated setList calls do not stack lists.
        menuLayoutContainer.removeAllViews();
        // Converts 10dp and 20dp to pixels; at a density of 2.0 these are 20px and 40px.
        final int sidePadding =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        10, getResources().getDisplayMetrics());
        final int topPadding =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        20, getResources().getDisplayMetrics());
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        listLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listLayout.setPadding(sidePadding, topPadding, sidePadding, 0);

        setupListElements(data);

        menuLayoutContainer.addView(listLayout);
        progressBar.setVisibility(View.GONE);
    }


    private void setupListElements(SubModuleData data) {
        // A fresh list and a cleared map keep row indexes and item lookups in step with this build
        // only.
        curvedListItems = new ArrayList<>();
        listMap.clear();
        for (SubModuleData.SubModule subModule : data.getSubModules()) {
            if (subModule.isEnabled()) {
                CurvedListItem item = new CurvedListItem();
                item.setTitle(subModule.getTitle());
                if (icons.containsKey(subModule.getCodeIdentifier()))
                    item.setIcon(icons.get(subModule.getCodeIdentifier()));
                else
                    item.setIcon(icons.get("submodule_default"));
                // A custom image named by the submodule, when found, wins over the icon chosen
                // from its code.
                Drawable imageOverride = Utils.getCustomDrawable(context, subModule.getImageName());
                if(imageOverride != null)
                    item.setIcon(imageOverride);

                curvedListItems.add(item);
                listMap.put(item, subModule);
            }
        }
        CurvedListAdapter curvedAdapter = new CurvedListAdapter(
                CustomModule.this, curvedListItems, colorresources, true);

        // Rows are built eagerly with no convertView or parent and added to a plain LinearLayout,
        // not to a recycling ListView.
        for (int i = 0; i < curvedAdapter.getCount(); i++) {
            View view = curvedAdapter.getView(i, null, null);
            // Only enabled submodules became items, so index i here counts shown rows, not entries
            // in data.
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    SubModuleData.SubModule subModule = listMap.get(curvedListItems.get((Integer) v.getTag()));
                    // First path: a class from the activities map, opened with title and ids and a
                    // result request code of 0.
                    if (activities.containsKey(subModule.getCodeIdentifier())) {
                        Intent mIntent = new Intent(CustomModule.this,
                                activities.get(subModule.getCodeIdentifier()));
                        mIntent.putExtra("Title", subModule.getTitle());
                        mIntent.putExtra("ModuleID", mID);
                        mIntent.putExtra("SubModuleID", subModule.getSubModuleID());
                        startActivityForResult(mIntent, 0);

                    }
                    // Simple check to see if it's a submodule.
                    else if (getModuleId(subModule.getCodeIdentifier()) != -1) {
                        int moduleID = mID; // Defaults as the custom module id
                        if (subModule.getParam() != null && subModule.getParam().length() > 0)
                            moduleID = Integer.parseInt(subModule.getParam());

                        Intent mIntent = new Intent();
                        mIntent.putExtra("Title", subModule.getTitle());
                        mIntent.putExtra("ModuleID", moduleID);
                        mIntent.putExtra("SubModuleID", subModule.getSubModuleID());

                        if (subModule.getParam() != null && !subModule.getParam().isEmpty()) {
                            // A non-empty param replaces the intent built above with the one
                            // parseItemClick returns.
                            mIntent = parseItemClick(subModule);
                        } else if (subModule.getFeedURL() != null && subModule.getFeedURL().length() > 0) {
                            // With no param but a feed URL, the URL opens in URLWebView.
                            mIntent.setClass(context, URLWebView.class);
                            mIntent.putExtra("Url", subModule.getFeedURL());
                        } else {
                            // With neither, ActivityPicker picks the activity class from the
                            // module constant, and the intent is passed to it as well.
                            Class<?> c = ActivityPicker.getModuleClass(context, getModuleId(subModule.getCodeIdentifier()), mIntent);
                            mIntent.setClass(context, c);
                        }
                        startActivity(mIntent);
                    } else if (isPdf(subModule.getFeedURL(), false)) {
                        Utils.downloadPdf(context, subModule.getFeedURL());
                    } else {

                        // Last path: parseItemClick builds the intent, and the module ids and the
                        // external-browser flag are added to it.
                        Intent mIntent = parseItemClick(subModule);
                        mIntent.putExtra("ModuleID", mID);
                        mIntent.putExtra("SubModuleID", subModule.getSubModuleID());
                        mIntent.putExtra("useBrowser", subModule.isExternal());
                        startActivityForResult(mIntent, 0);
                    }
                    // Logged after any path that returns normally, using the row title and the
                    // activity title.
                    ApplicationController.sendTrackerEvent("Selected " + subModule.getTitle(), getActivityTitle().toString());

                }
            });
            listLayout.addView(view);
            // Child ids 0 to n-1 match the tags, so the last row's id is count - 1.
            listLayout.getChildAt(i).setId(i);

        }

        Utils.enableFocusToLayoutItems(listLayout);
        // The emptiness check avoids calling getChildAt(-1) when no submodule is enabled.
        if (!curvedAdapter.isEmpty()) {
            setFocusFlowRightToBB(listLayout.getChildAt(curvedAdapter.getCount() - 1), listLayout.getChildAt(curvedAdapter.getCount() - 1)
                    .getId());
        }
    }

    /**
     * Matching ignores case and falls through to -1 for unknown codes; "Directory" has no
     * "submodule_" prefix, and a null code throws.
     */
    public static int getModuleId(String code) {
        if (code.equalsIgnoreCase("submodule_references"))
            return ActivityPicker.REFERENCES;
        else if (code.equalsIgnoreCase("submodule_links"))
            return ActivityPicker.LINKS;
            //Special case for the contact form so we know how to handle it
        else if (code.equalsIgnoreCase("submodule_contact_form"))
            return ActivityPicker.CONTACT;
        else if (code.equalsIgnoreCase("submodule_news"))
            return ActivityPicker.CAMPUS_NEWS;
        else if (code.equalsIgnoreCase("submodule_facebook"))
            return ActivityPicker.FACEBOOK;
        else if (code.equalsIgnoreCase("submodule_images"))
            return ActivityPicker.IMAGE_GRID;
        else if (code.equalsIgnoreCase("submodule_flickr"))
            return ActivityPicker.FLICKR;
        else if (code.equalsIgnoreCase("submodule_youtube"))
            return ActivityPicker.YOUTUBE;
        else if (code.equalsIgnoreCase("submodule_twitter"))
            return ActivityPicker.TWITTER;
        else if (code.equalsIgnoreCase("Directory"))
            return ActivityPicker.DIRECTORY;
        else if (code.equalsIgnoreCase("submodule_linkedin"))
            return ActivityPicker.LINKEDIN;
        else return -1;
    }
    @Override
    protected String getDefaultParam() {
        // A fixed string is returned, whatever mID is.
        return "101";
    }
}
