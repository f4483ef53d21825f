/*
 * Shows the orientation section as a vertical list of submodules and opens the screen each row
 * stands for. setList, an override of the superclass hook, keeps the first data set it gets and
 * builds an OrientationAdapter over it. onCreate fills the activities map through setActivities. A
 * tap looks up the row's codeIdentifier in that map. Without a match it falls back to the weather
 * screen, then to a web view for rows with a feed URL, then to parseItemClick. The resulting
 * Intent carries the row's title, param, URL and IDs as extras.
 */
package com.talredex.Mirivex.orientation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.ui.activities.group.GroupWelcome;
import com.talredex.Mirivex.Admissions.Counselor.Activity.FindCounselor;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Bulletins.Activity.Bulletins;
import com.talredex.Mirivex.Calendar.Activity.Calendar;
import com.talredex.Mirivex.Contact.Activity.ContactFormActivity;
import com.talredex.Mirivex.Course.Activity.CourseList;
import com.talredex.Mirivex.Directory.Activity.Directory;
import com.talredex.Mirivex.FAQ.Activity.FAQCategory;
import com.talredex.Mirivex.HtmlReferences.Activity.HtmlReferencesActivity;
import com.talredex.Mirivex.Library.Activity.LibraryHours;
import com.talredex.Mirivex.Notifications.Activity.RecyclerTouchListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Social.fb.FacebookWallActivity;
import com.talredex.Mirivex.SubModuleConfig.Activity.AbstractFramedSubModule;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.Twitter.Activity.TwitterMain;
import com.talredex.Mirivex.Weather.Activity.Weather;
import com.talredex.Mirivex.WebView.Activity.URLWebViewAPI;
import com.talredex.Mirivex.XCampusMap.Activity.CampusMap;
import com.talredex.Mirivex.XCampusNews.Activity.Campusnews;
import com.talredex.Mirivex.XMultimedia.Activity.ImageGrid;
import com.talredex.Mirivex.XMultimedia.Activity.VimeoList;
import com.talredex.Mirivex.orientation.adapter.OrientationAdapter;

import java.util.HashMap;
import java.util.Map;

public class OrientationActivity extends AbstractFramedSubModule {

    private RecyclerView recyclerView;
    /**
     * Set by the first setList call that passes a non-null argument, and read by the tap handler
     * to map a tapped position back to its submodule; the same object backs the adapter, so
     * positions line up.
     */
    SubModuleData subModuleData;
    /**
     * creating classes for the corresponding submodule
     */
    protected Map<String, Class> activities = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentPane(R.layout.layout_header_and_list);

        findViewById(R.id.header_view_line).setVisibility(View.GONE);

        recyclerView = findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Taps are caught by one RecyclerTouchListener on the whole list rather than by per-row
        // listeners, so the handler only gets the adapter position and looks the submodule up
        // itself.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {


                final SubModuleData.SubModule moduleData = subModuleData.getSubModules().get(position);

                ApplicationController.sendTrackerEvent("Selected " + moduleData.getTitle(),
                        OrientationActivity.this.getActivityTitle().toString(), moduleData.getTitle(), 0);

                Intent intent = new Intent();
                intent.putExtra("Title", moduleData.getTitle());
                intent.putExtra("param", moduleData.getParam());
                intent.putExtra("Url",moduleData.getFeedURL());
                intent.putExtra("SubModuleID",moduleData.getSubModuleID());

                // Routing order matters: a class registered in activities wins, then the weather
                // code, then any non-empty feed URL, and only otherwise parseItemClick. The map
                // lookup is case-sensitive, unlike the equalsIgnoreCase checks below.
                Class c = activities.get(moduleData.getCodeIdentifier());
                if (c != null) {
                    intent.setClass(OrientationActivity.this.context, c);
                    // ModuleID first gets this section's own moduleID, and a non-empty param then
                    // overrides it; for example a param of "12" sends ModuleID 12. A non-empty
                    // param must be a plain integer string, as Integer.parseInt throws
                    // NumberFormatException otherwise.
                    intent.putExtra("ModuleID", moduleID);

                    if (!TextUtils.isEmpty(moduleData.getParam())) {
                        intent.putExtra("ModuleID", Integer.parseInt(moduleData.getParam()));
                    }
                    // Only the events entry gets noPopUp, and only when it was routed through the
                    // map.
                    if (moduleData.getCodeIdentifier().equalsIgnoreCase("orientation_events")) {
                        intent.putExtra("noPopUp", true);
                    }
                } else if (moduleData.getCodeIdentifier().equalsIgnoreCase("orientation_weather")) {
                    // Weather is reached only when no class is registered for the code, and it
                    // gets just the four common extras set above.
                    intent.setClass(OrientationActivity.this.context, Weather.class);
                } else if (!TextUtils.isEmpty(moduleData.getFeedURL())) {
                    // Rows with a feed URL open it in URLWebViewAPI through the Url extra; no
                    // ModuleID extra is added on this path.
                    intent.setClass(OrientationActivity.this.context, URLWebViewAPI.class);
                } else {
                    // The Intent built above is replaced here, so its extras are not carried over
                    // unless parseItemClick sets them itself; only ModuleID, SubModuleID and
                    // useBrowser are added back.
                    intent = parseItemClick(moduleData);
                    intent.putExtra("ModuleID", moduleID);
                    intent.putExtra("SubModuleID", moduleData.getSubModuleID());
                    intent.putExtra("useBrowser", moduleData.isExternal());
                }
                OrientationActivity.this.startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // The map is filled within onCreate, so it is ready before any tap is handled.
        setActivities();
    }

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.orientation);
    }

    @Override
    protected void setList(SubModuleData submoduleListData) {

        // Once subModuleData holds data, later calls return early, so newer data passed in
        // afterwards is ignored and the adapter keeps its first list.
        if(subModuleData != null)
            return;

        this.subModuleData = submoduleListData;

        // A null argument leaves subModuleData null, so a later call can still fill the list. An
        // empty but non-null list is stored, clears the adapter and blocks later calls.
        if(submoduleListData != null && submoduleListData.getSubModules() != null && submoduleListData.getSubModules().size() > 0){

            OrientationAdapter adapter = new OrientationAdapter(submoduleListData);
            recyclerView.setAdapter(adapter);

        }else{

            recyclerView.setAdapter(null);
        }
    }

    /**
     * Each entry maps a codeIdentifier to whatever app.getCustomClasses returns for that code and
     * the default class passed beside it. orientation_images and orientation_flickr share
     * ImageGrid as their default. orientation_youtube defaults to URLWebViewAPI, the same screen
     * as the feed URL fallback.
     */
    protected void setActivities() {

        ApplicationController app = (ApplicationController) getApplication();

        activities.put("orientation_Hours", app.getCustomClasses("orientation_Hours", LibraryHours.class));
        activities.put("orientation_vimeo", app.getCustomClasses("orientation_vimeo", VimeoList.class));
        activities.put("orientation_htmlreferences", app.getCustomClasses("orientation_htmlreferences", HtmlReferencesActivity.class));
        activities.put("orientation_map", app.getCustomClasses("orientation_map", CampusMap.class));
        activities.put("orientation_faq", app.getCustomClasses("orientation_faq", FAQCategory.class));
        activities.put("orientation_events", app.getCustomClasses("orientation_events", Calendar.class));
        activities.put("orientation_bulletins", app.getCustomClasses("orientation_bulletins", Bulletins.class));

        // The groups target is chosen once, from whether a key_uid string is stored: non-empty
        // picks GroupListActivity, while null or empty picks GroupWelcome. It is not re-evaluated
        // on later taps, so a change in that value only shows after the activity is created again.
        if (!TextUtils.isEmpty(DataManager.getInstance().getString("key_uid", null)))
            activities.put("orientation_groups", app.getCustomClasses("orientation_groups", GroupListActivity.class));
        else
            activities.put("orientation_groups", app.getCustomClasses("orientation_groups", GroupWelcome.class));

        activities.put("submodule_directory", app.getCustomClasses("submodule_directory", Directory.class));
        activities.put("orientation_references", app.getCustomClasses("orientation_references", CourseList.class));
        activities.put("orientation_news", app.getCustomClasses("orientation_news", Campusnews.class));
        activities.put("orientation_contact_form", app.getCustomClasses("orientation_contact_form", ContactFormActivity.class));
        activities.put("orientation_facebook", app.getCustomClasses("orientation_facebook", FacebookWallActivity.class));
        activities.put("orientation_images", app.getCustomClasses("orientation_images", ImageGrid.class));
        activities.put("orientation_flickr", app.getCustomClasses("orientation_flickr", ImageGrid.class));
        activities.put("orientation_youtube", app.getCustomClasses("orientation_youtube", URLWebViewAPI.class));
        activities.put("orientation_twitter", app.getCustomClasses("orientation_twitter", TwitterMain.class));
        activities.put("orientation_counselor", app.getCustomClasses("orientation_counselor", FindCounselor.class));
    }

    @Override
    protected String getDefaultParam() {
        return "79";
    }
}
