/*
 * Builds a horizontal strip of image tabs (JOIN, optionally JOBS, and CLASSMATES), and keeps
 * exactly one tab expanded at a time. onCreateView sizes the strip, collects the tab names and
 * calls initTabs, which creates each UITab through setTab and then expands the default one. Each
 * tab reports clicks to the shared tabSelectionListener. That listener runs the click action for
 * the tab's tag and then calls setSelection, which collapses the previously selected tab and
 * expands the new one. onResume replays a click on the current tab.
 */
package com.talredex.Mirivex.Social.Linkedin.Fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Social.Linkedin.Activity.UITab;
import com.talredex.Mirivex.Social.Linkedin.SocialRequests;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;

public class UIFragment extends BaseFragment {

    // declare fields
    private LinearLayout    linearLayout;
    private Context         context;
    /**
     * Pixel sizes set in onCreateView before initTabs runs: minWidth is the width given to each
     * tab, maxWidth is what remains of the screen, and layoutHeight is used for both the strip and
     * each tab.
     */
    private int             layoutHeight,maxWidth,screenWidth,minWidth;
    private UITab           selectedTab;
    private SparseArray<String> tabNames = new SparseArray<String>();
    private ArrayList<UITab>    tabs = new ArrayList<UITab>();
    /**
     * Index into both tabNames and tabs, so it must be below the number of tabs created.
     */
    private int defaultSelection = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View Main_Root = null;

        // Getting root layout
        Main_Root   = inflater.inflate(R.layout.linkedin_main_ui, container, false);
        context     = getActivity();

        // Setting up layout height, screen width and min width
        layoutHeight    = getResources().getDrawable(R.drawable.joinbg).getIntrinsicHeight();
        screenWidth     = (int) ApplicationController.screenWidth;
        // 40dp converted to pixels, so a density of 2 gives 80.
        minWidth        = (int) (40f * ApplicationController.density);

        //Setting up linear layout
        linearLayout=(LinearLayout)Main_Root.findViewById(R.id.linkedin_main_ui);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,layoutHeight));
        linearLayout.removeAllViews();

        // Adding tab names
        int pos=0;
        tabNames.append(pos++, "JOIN");
        // JOBS is added only when a company id exists, so there are two or three names. Their keys
        // run from 0 upward with no gaps, which keeps a key equal to its tab's index in tabs.
        if (SocialRequests.linkedindata.getLinkedInCmpId()!=null)
            tabNames.append(pos++, "JOBS");
        tabNames.append(pos++, "CLASSMATES");

        // Get max width for tabs
        maxWidth= screenWidth-(tabNames.size()-1)*minWidth;
        Log.d("UIFragment","width "+minWidth + " maxWidth "+maxWidth);
        Log.d("UIFragment","Layout height "+layoutHeight);

        // Add tabs to ui
        initTabs(tabNames);

        return Main_Root;
    }


    private void initTabs(SparseArray<String> names){

        tabs.clear();
        int tabsCount   = names.size();
        int minIndex    = 0;
        int maxIndex    = tabsCount -1;
        // Tabs below halfIndex are left-aligned. With both two and three tabs halfIndex is 1, so
        // only the first tab is.
        int halfIndex   = tabsCount>>1;

        for (int i=0; i<tabsCount ; i++){

            // Only tabs that are neither first nor last count as middle. That is index 1 when
            // there are three tabs, and none when there are two.
            boolean isMiddleTab = ! (i==minIndex || i==maxIndex);
            setTab(context, names.get(i), minWidth, maxWidth, i<halfIndex, isMiddleTab);

        }

        // Default selected tab
        selectedTab = tabs.get(defaultSelection);
        setSelection(defaultSelection);
        selectedTab.setExpanded(true);

    }

    private void setSelection(int pos){

        String tabTitle=tabNames.get(pos);
        // If already selected dont select it again
        if (selectedTab.getTitle().equalsIgnoreCase(tabTitle)) return;
        for (UITab tab: tabs){

            if (tab.getTitle().equalsIgnoreCase(tabTitle)){
                // The old tab is collapsed before the reference moves, so only one tab is ever
                // left expanded.
                selectedTab.setCollapsed(true);
                tab.setExpanded(true);
                selectedTab = tab;
                break;
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Replays a click on the current tab so its action runs again each time the fragment
        // resumes.
        tabSelectionListener.onTabItemClicked(selectedTab.getView());

    }

    public interface OnTabItemSelectionListener{
        void onTabItemClicked(View v);
    }

    private OnTabItemSelectionListener tabSelectionListener=new OnTabItemSelectionListener() {
        @Override
        public void onTabItemClicked(View v) {

            // The tag is compared three times against fixed names. A tag matching none of them
            // runs no action but still goes through setSelection.
            if(v.getTag().toString().equalsIgnoreCase("Join"))
                joinClick();

            else
            if(v.getTag().toString().equalsIgnoreCase("Jobs"))
                jobsClick();

            else
            if(v.getTag().toString().equalsIgnoreCase("Classmates"))
                classmatesClick();

            // SET SELECTED TAB
            setSelection(tabNames.indexOfValue(v.getTag().toString()));

        }
    };

    public void setTab(Context ctx,String title,int min_width,int max_width,boolean aligment,boolean isMiddleTab) {

        UITab tab = new UITab(ctx,title,min_width,max_width);
        tab.setAligmentLeft(aligment);
        tab.setHeight(layoutHeight);

        // Width is left to the tab itself, which is built with minWidth and maxWidth, while the
        // height matches the strip.
        tab.getView().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,layoutHeight));

        if(title.equals("JOIN")) {

            Drawable icon   = Utils.getCustomDrawable(ctx,"join.jpg");
            // Falls back to the bundled resource when no custom image is found. The same drawable
            // is passed for both states.
            icon            = (icon==null)? getResources().getDrawable(R.drawable.joinbg): icon;
            if(ApplicationController.isXXHighResolution) icon=Utils.resizeToXXhdpi(ctx, icon);
            tab.setBgImage(icon, icon);

        }
        else if(title.equals("JOBS")) {

            Drawable icon   = Utils.getCustomDrawable(ctx,"jobs.jpg");
            icon            = (icon==null)? getResources().getDrawable(R.drawable.jobsbg): icon;
            if(ApplicationController.isXXHighResolution) icon=Utils.resizeToXXhdpi(ctx, icon);
            tab.setBgImage(icon, icon);

        }
        else if(title.equals("CLASSMATES")) {

            Drawable icon   = Utils.getCustomDrawable(ctx,"classmates.jpg");
            icon            = (icon==null)? getResources().getDrawable(R.drawable.classmatesbg): icon;
            if(ApplicationController.isXXHighResolution) icon=Utils.resizeToXXhdpi(ctx, icon);
            tab.setBgImage(icon, icon);

        }

        // Set tab selection listener
        tab.setOnTabItemListener(tabSelectionListener);

        // Add tab to linear layout
        linearLayout.addView(tab.getView());
        // The cast works only after addView, because LinearLayout swaps the plain
        // ViewGroup.LayoutParams for its own LinearLayout.LayoutParams when the child is added.
        if (isMiddleTab){
            (  (LinearLayout.LayoutParams)tab.getView().getLayoutParams()).leftMargin=1;
            (  (LinearLayout.LayoutParams)tab.getView().getLayoutParams()).rightMargin=1;
        }

        // Every tab starts collapsed; initTabs then expands just the default one.
        tab.setCollapsed(true);
        tabs.add(tab);

    }
}
