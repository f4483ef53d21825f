/*
 * Shows a module's feature links in a vertical RecyclerView and opens AdmissionsLanding for the
 * tapped entry. onCreate reads the ModuleID extra, applies optional per-module logo and background
 * drawables, fills the row and theme color name arrays, and installs a touch listener. setList
 * takes the SubModuleData, keeps it in a field and builds a FeatureLinkAdapter from it, so it
 * needs the recyclerView that onCreate sets up. The click handler reads that same field, so a tap
 * indexes the same list the adapter shows.
 */
package com.talredex.Mirivex.Featurelink.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talredex.Mirivex.Admissions.Activity.AdmissionsLanding;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Featurelink.adapter.FeatureLinkAdapter;
import com.talredex.Mirivex.Notifications.Activity.RecyclerTouchListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Activity.AbstractFramedSubModule;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.Utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class FeatureLinkActivity extends AbstractFramedSubModule {
    private int    mID;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Slots 0 to 2 hold the top, middle and bottom row drawables and slots 3 and 4 the title and
     * subtitle colors; onCreate overwrites them by index, so the order matters.
     */
    protected int[] resources = {R.drawable.toprow,
                                 R.drawable.middlerow,
                                 R.drawable.bottomrow,
                                 R.color.featurelinklist,
                                 R.color.black};
    /**
     * Theme color names handed to FeatureLinkAdapter, which reads slots 0 to 4 as title, subtitle,
     * row, arrow and outline colors.
     */
    protected String[] colorresources = {"black", "black", "black", "black",
            "black", "black"};
    /**
     * Set by setList; the click handler indexes its submodule list by the tapped position.
     */
    SubModuleData subModuleData;
    protected Map<String, Drawable> icons = new HashMap<String, Drawable>();
    protected Map<String, Class>     activities   = new HashMap<String, Class>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentPane(R.layout.activity_featurelink_main);

        // getExtras() must be non-null; a missing ModuleID key yields 0. The ID is appended to
        // drawable names, e.g. ModuleID 7 looks up admislogo_7 and admisbackground_7.
        mID            = getIntent().getExtras().getInt("ModuleID");


        ImageView iv = ((ImageView) findViewById(R.id.featurelink_landing_logo));
        RelativeLayout rl = ((RelativeLayout) findViewById(R.id.featurelink_landing_layout));
        Drawable logo = Utils.getCustomDrawable(context, "admislogo_" + mID);

        if (logo != null) {
            iv.setBackgroundDrawable(logo);
        }

        Drawable background = Utils.getCustomDrawable(context, "admisbackground_" + mID);
        if(background != null){
            rl.setBackgroundDrawable(background);
        }

        // Runs after the optional logo is set, so on high-resolution devices it rescales whichever
        // background the logo view has at this point.
        if (ApplicationController.isXXHighResolution) {
            iv.setBackgroundDrawable(Utils.resizeToXXhdpi(context, iv.getBackground()));
        }

        // The themed row sets replace slots 0 to 2 only when default rows are turned off.
        if(getResources().getString(R.string.useDefaultRows_Admissions).equals("false")){
            boolean useAthleticRows = getResources().getString(R.string.useAthleticsRows_Admissions).equals("true");
            boolean useLibraryRows = getResources().getString(R.string.useLibraryRows_Admissions).equals("true");

            //If both are set, fall back to the admissions rows
            if(useAthleticRows && useLibraryRows){
                useAthleticRows = false;
                useLibraryRows = false;
            }

            // Athletics wins over library, and library over admissions: athletics true and library
            // false picks athleticstoprow, both false picks admistoprow, and both true were
            // already reset to false above.
            resources[0] = useAthleticRows ? R.drawable.athleticstoprow: useLibraryRows ? R.drawable.librarytoprow : R.drawable.admistoprow;
            resources[1] = useAthleticRows ? R.drawable.athleticsmiddlerow: useLibraryRows ? R.drawable.librarymiddlerow : R.drawable.admismiddlerow;
            resources[2] = useAthleticRows ? R.drawable.athleticsbottomrow: useLibraryRows ? R.drawable.librarybottomrow : R.drawable.admisbottomrow;
        }

        resources[3] = R.color.featurelinklist_title_color;
        resources[4] = R.color.featurelinklist_subtitle_color;

        colorresources[0] = "featurelinklist_title_color";
        colorresources[1] = "featurelinklist_subtitle_color";
        colorresources[2] = "featurelinklist_row_color";
        colorresources[3] = "featurelinklist_arrow_color";
        colorresources[4] = "featurelinklist_outline_color";

        recyclerView = (RecyclerView) findViewById(R.id.featurelink_recyclerview);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);


        // Positions follow the adapter order, which comes from subModuleData.getSubModules(), so a
        // tap reads the same entry the row shows.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {

            @Override
            public void onClick(View view, int position) {
                SubModuleData.SubModule currentModule = subModuleData.getSubModules().get(position);
                ApplicationController.sendTrackerEvent("Selected " + currentModule.getTitle(), getActivityTitle().toString(), currentModule.getTitle(), 0);
                Intent intent = new Intent(FeatureLinkActivity.this, AdmissionsLanding.class);

                intent.putExtra("Title", currentModule.getTitle());
                intent.putExtra("param", currentModule.getParam());

                //url to open
                intent.putExtra("Url", currentModule.getFeedURL());

                intent.putExtra("SubModuleID", currentModule.getSubModuleID());

                //a numeric param overrides the referenced module ID
                intent.putExtra("ModuleID", currentModule.getReferenceModuleId());
                // An empty param keeps the reference module ID; otherwise parseInt replaces it,
                // e.g. param 12 sends ModuleID 12, and a non-numeric param throws
                // NumberFormatException.
                if (!TextUtils.isEmpty(currentModule.getParam()))
                    intent.putExtra("ModuleID", Integer.parseInt(currentModule.getParam()));

                intent.putExtra("useBrowser", currentModule.isExternal());


                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {


            }
        }));
    }

    @Override
    protected String getDefaultParam() {
        return "80";
    }

    @Override
    protected String getDefaultTitle() {
        return getResources().getString(R.string.featurelink);
    }

    @Override
    protected void setList(SubModuleData subModuleData) {
        int paddingDp = 10;
        // applyDimension scales dp by display density: at density 2.0 the 10dp side padding
        // becomes 20px and the 20dp top and bottom padding 40px; the int casts below truncate any
        // fraction.
        float densityPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, paddingDp,
                getResources().getDisplayMetrics());
        int paddingTopBottomDp = 20;
        float densityTopBottomPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, paddingTopBottomDp,
                getResources().getDisplayMetrics());

        // Only the first non-null data is kept; later calls return before touching the adapter or
        // padding, while a null argument leaves the field null so a later call can still fill the
        // list.
        if(this.subModuleData != null)
            return;

        this.subModuleData = subModuleData;
        // A null object, a null list or an empty list clears the adapter instead of building one.
        if(subModuleData != null && subModuleData.getSubModules() != null && subModuleData.getSubModules().size() > 0){
            FeatureLinkAdapter adapter = new FeatureLinkAdapter(FeatureLinkActivity.this, subModuleData, colorresources, true);
            recyclerView.setAdapter(adapter);
        }else{
            recyclerView.setAdapter(null);
        }

        // Padding is applied whether or not a list was set.
        recyclerView.setPadding((int) densityPadding, (int) densityTopBottomPadding, (int) densityPadding, (int) densityTopBottomPadding);

    }

    @SuppressWarnings("unused")
    private void setActivities() {
        // Stores the class resolved for the featurelinks key, with AdmissionsLanding passed as the
        // fallback, in the activities map.
        ApplicationController applicationController = ((ApplicationController) getApplication());

        activities.put("featurelinks", applicationController.getCustomClasses("featurelinks", AdmissionsLanding.class));
    }

}
