/*
 * Renders an alumni module's configured submodules as a tappable grid or a vertical list of rows,
 * with an optional row of social icons above them. onCreate reads ModuleID from the launching
 * intent, binds the views, may swap the header and background images, and fills two icon maps
 * keyed by code identifier. The setList override receives the parsed SubModuleData, decides
 * whether the social row shows, builds menu items and the listMap linking each item back to its
 * SubModule, and attaches click handlers. Each handler finds the SubModule, builds or picks an
 * Intent, adds ModuleID and SubModuleID extras, starts it and sends a tracker event.
 */
package com.talredex.Mirivex.Alumni.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Bulletins.Activity.Bulletins;
import com.talredex.Mirivex.Call.ActivityDirectCall;
import com.talredex.Mirivex.HtmlReferences.Activity.HtmlReferencesActivity;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Activity.AbstractFramedSubModule;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData.SubModule;
import com.talredex.Mirivex.ThemeManager.ThemeManager;
import com.talredex.Mirivex.UI.CurvedList.CurvedListAdapter;
import com.talredex.Mirivex.UI.CurvedList.CurvedListItem;
import com.talredex.Mirivex.UI.GridViewAdapter;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.XMultimedia.Activity.Photostream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Alumni's landing page showing menu items as a grid or a list,
 * with an optional row of social media links
 */
public class AlumniLanding extends AbstractFramedSubModule {

    /**
     * Compared with SubModule.getGroup() to sort submodules into menu entries or social icons.
     */
    private static final String LIST_GROUP_ID = "list";
    private static final String SOCIAL_GROUP_ID = "social";

    /**
     * Read from the "ModuleID" extra; it selects per-module header and background drawables and is
     * forwarded to every launched activity.
     */
    private int mID;

    /**
     * Menu icons keyed by code identifier; identifiers not found here fall back to the
     * "alumni_links" entry.
     */
    protected HashMap<String, Drawable> icons = new HashMap<>();
    /**
     * Social icons keyed by code identifier; an identifier missing from this map gives its icon a
     * null image.
     */
    protected HashMap<String, Drawable> socialIcons = new HashMap<>();
    /**
     * Order matches adapter positions and row tags, so a clicked position indexes this list
     * directly.
     */
    private ArrayList<CurvedListItem> curvedListItems;
    /**
     * Maps each built item back to the SubModule it came from, so click handlers can read its feed
     * URL, ids and identifier.
     */
    private final Map<CurvedListItem, SubModule> listMap = new HashMap<>();

    /**
     * Color resource names handed to CurvedListAdapter; onCreate replaces indexes 0 to 4, and
     * index 5 keeps "black".
     */
    protected String[] colorresources = new String[]{"black", "black", "black", "black", "black", "black"};
    private LinearLayout listLayout;
    private LinearLayout menuLayoutContainer;
    /**
     * Filled at most once, because setupSocialElements does nothing while this list is non-empty,
     * which keeps icons from being added twice.
     */
    private final List<SubModule> socialItems = new ArrayList<>();
    private ScrollView scrollView;
    private GridView gridView;
    private LinearLayout socialLayout;
    /**
     * Taken from a boolean resource; true builds list rows inside the scroll view, false fills the
     * grid.
     */
    private boolean showList;
    /**
     * Set when the social row is hidden; every enabled submodule then becomes a menu entry
     * whatever its group.
     */
    private boolean useGridElement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.alumni_alumnilanding_main);

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras; a missing ModuleID key reads as 0.
        mID = extras.getInt("ModuleID");

        socialLayout = (LinearLayout) findViewById(R.id.alumni_landing_main_socialLayout);
        menuLayoutContainer = (LinearLayout) findViewById(R.id.alumni_landing_listlayout);
        scrollView = (ScrollView) findViewById(R.id.alumni_landing_scrollView);
        showList = context.getResources().getBoolean(R.bool.showAlumniList);

        ImageView headerimage = (ImageView) findViewById(R.id.alumni_landing_main_headerimage);
        // On xx-high-resolution screens the default header drawable is resized; elsewhere the
        // layout's own image stays.
        if (ApplicationController.isXXHighResolution) {
            headerimage.setImageDrawable(Utils.resizeToXXhdpi(context, Utils.getCustomDrawable(context, R.drawable.alumniheader)));
        }

        // For other module ids, drawables named with the id as suffix are looked up, e.g. id 42
        // looks for "alumniheader_42" and "alumnibackground_42"; a missing one leaves the current
        // image, while a found header replaces the one set above.
        if (mID != ActivityPicker.ALUMNI) {

            Drawable customDrawable = Utils.getCustomDrawable(context, "alumniheader_" + mID);
            if (customDrawable != null) {
                headerimage.setImageDrawable(Utils.resizeToXXhdpi(context, customDrawable));
            }

            customDrawable = Utils.getCustomDrawable(context, "alumnibackground_" + mID);
            if (customDrawable != null) {
                findViewById(R.id.alumni_landing_main_mainlayout).setBackground(Utils.resizeToXXhdpi(context, customDrawable));
            }
        }

        // The grid gets the focus selector and joins the focus flow so keyboard and accessibility
        // navigation can reach it.
        gridView = (GridView) findViewById(R.id.alumni_landing_main_iconsGrid);
        gridView.setSelector(R.drawable.focus_selector);
        setFocusFlowToBB(gridView, R.id.alumni_landing_main_iconsGrid);
        Utils.enableFocus(this, gridView);

        // Names for title, subtitle, row, arrow and outline colors used by list rows.
        colorresources[0] = "alumnilist_title_color";
        colorresources[1] = "alumnilist_subtitle_color";
        colorresources[2] = "alumnilist_row_color";
        colorresources[3] = "alumnilist_arrow_color";
        colorresources[4] = "alumnilist_outline_color";

        // Both maps are read when menu items and social icons are built, so they are filled here.
        setGridIcons();
        setSocialIcons();
    }

    /**
     * Some keys share a drawable: calendar with events, contactform with contact, and "linked"
     * with linkedin.
     */
    protected void setGridIcons() {
        icons.put("alumni_news", Utils.getDrawable(context, null, R.drawable.alumnews));
        icons.put("alumni_events", Utils.getDrawable(context, null, R.drawable.alumevents));
        icons.put("alumni_calendar", Utils.getDrawable(context, null, R.drawable.alumevents));
        icons.put("subfeature_reunion", Utils.getDrawable(context, null, R.drawable.alumreunion));
        icons.put("alumni_involved", Utils.getDrawable(context, null, R.drawable.alumgetinvolved));
        icons.put("alumni_members", Utils.getDrawable(context, null, R.drawable.alummembers));
        icons.put("alumni_links", Utils.getDrawable(context, null, R.drawable.alumlinks));
        icons.put("alumni_connect", Utils.getDrawable(context, null, R.drawable.alumconnect));
        icons.put("alumni_contact", Utils.getDrawable(context, null, R.drawable.alumcontact_icon));
        icons.put("alumni_contactform", Utils.getDrawable(context, null, R.drawable.alumcontact_icon));
        icons.put("alumni_main_facebook", Utils.getDrawable(context, null, R.drawable.alumfacebook));
        icons.put("alumni_main_linkedin", Utils.getDrawable(context, null, R.drawable.alumlinkedin));
        icons.put("alumni_main_linked", Utils.getDrawable(context, null, R.drawable.alumlinkedin));
        icons.put("alumni_main_twitter", Utils.getDrawable(context, null, R.drawable.alumtwitter));
        icons.put("alumni_main_flickr", Utils.getDrawable(context, null, R.drawable.alumflickr));
        icons.put("alumni_main_youtube", Utils.getDrawable(context, null, R.drawable.alumyoutube));
        icons.put("alumni_main_pinterest", Utils.getDrawable(context, null, R.drawable.alumpinterest));
    }

    /**
     * Each entry uses the resized drawable on xx-high-resolution screens; several identifier
     * spellings map to the same image.
     */
    protected void setSocialIcons() {
        socialIcons.put("alumni_main_facebook", ApplicationController.isXXHighResolution ? Utils.resizeToXXhdpi(context, R.drawable.facebook) : Utils.getDrawable(context, null, R.drawable.facebook));
        socialIcons.put("alumni_main_linkedin", ApplicationController.isXXHighResolution ? Utils.resizeToXXhdpi(context, R.drawable.linkedin) : Utils.getDrawable(context, null, R.drawable.linkedin));
        socialIcons.put("alumni_linkedin", ApplicationController.isXXHighResolution ? Utils.resizeToXXhdpi(context, R.drawable.linkedin) : Utils.getDrawable(context, null, R.drawable.linkedin));
        socialIcons.put("alumni_main_linked", ApplicationController.isXXHighResolution ? Utils.resizeToXXhdpi(context, R.drawable.linkedin) : Utils.getDrawable(context, null, R.drawable.linkedin));
        socialIcons.put("alumni_main_twitter", ApplicationController.isXXHighResolution ? Utils.resizeToXXhdpi(context, R.drawable.twitter) : Utils.getDrawable(context, null, R.drawable.twitter));
        socialIcons.put("alumni_main_flickr", ApplicationController.isXXHighResolution ? Utils.resizeToXXhdpi(context, R.drawable.flickr) : Utils.getDrawable(context, null, R.drawable.flickr));
        socialIcons.put("alumni_main_youtube", ApplicationController.isXXHighResolution ? Utils.resizeToXXhdpi(context, R.drawable.youtube) : Utils.getDrawable(context, null, R.drawable.youtube));
        socialIcons.put("alumni_youtube", ApplicationController.isXXHighResolution ? Utils.resizeToXXhdpi(context, R.drawable.youtube) : Utils.getDrawable(context, null, R.drawable.youtube));
        socialIcons.put("alumni_main_pinterest", ApplicationController.isXXHighResolution ? Utils.resizeToXXhdpi(context, R.drawable.pinterest) : Utils.getDrawable(context, null, R.drawable.pinterest));
        socialIcons.put("alumini_instagram", ApplicationController.isXXHighResolution ? Utils.resizeToXXhdpi(context, R.drawable.aluminiinstagram) : Utils.getDrawable(context, null, R.drawable.aluminiinstagram));
    }

    /**
     * Set up the grid or list of menu items
     *
     * @param submoduleData parsed submodule configuration
     */
    @Override
    protected void setList(SubModuleData submoduleData) {

        // show the social row only when enough social and list modules are returned
        if (submoduleData.getSocialModuleSize() >= 3 && submoduleData.getListModuleSize() >= 3) {
            // Example: 3 social and 4 list modules show the row; 2 social modules hide it and
            // switch to using all submodules as menu entries.
            socialLayout.setVisibility(View.VISIBLE);
            setupSocialElements(submoduleData);
        } else {
            // From here setupListElements also turns social-group submodules into menu entries.
            useGridElement = true;
            socialLayout.setVisibility(View.GONE);
        }

        if (showList) {
            // Clearing first keeps a repeated call from stacking a second list under the first.
            menuLayoutContainer.removeAllViews();

            // 10 dp side padding and 20 dp top padding converted to pixels; at density 2.0 they
            // become 20 px and 40 px.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            int topPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());

            listLayout = new LinearLayout(context);
            listLayout.setOrientation(LinearLayout.VERTICAL);
            listLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            listLayout.setPadding(padding, topPadding, padding, 0);
        }

        // When showList is true listLayout must already exist, since this call adds each row to
        // it.
        setupListElements(submoduleData, useGridElement);

        if (showList) {
            scrollView.setVisibility(View.VISIBLE);
            // The list is attached only after all rows are added to it.
            menuLayoutContainer.addView(listLayout);
        }

        // if social elements are loaded, set up focus
        if (ApplicationController.isAccessibilityEnabled() && !socialItems.isEmpty() && !useGridElement) {
            // Focus order runs from the last social child to the grid. Child ids equal their
            // index, so with 3 icons and 2 separators there are 5 children and the last has id 4.
            Utils.enableFocusToLayoutItems(socialLayout);
            final int indexOfLastSocialItem = socialLayout.getChildCount() - 1;
            int lastCustomFocusView;

            int[] focusIds = new int[2];

            if (!socialItems.isEmpty()) {
                lastCustomFocusView = socialLayout.getChildAt(indexOfLastSocialItem).getId();
            } else {
                lastCustomFocusView = R.id.common_topbar_leftarrow;
            }
            focusIds[0] = lastCustomFocusView;
            focusIds[1] = R.id.alumni_landing_main_iconsGrid;

            setFocusFlowToContent(focusIds);
        }

        // progressBar comes from the base class; it is hidden once the menu is built.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected String getDefaultParam() {
        return "20";
    }

    @Override
    protected String getDefaultTitle() {
        return "Alumni";
    }

    /**
     * Keeps enabled submodules of the list group, or every enabled one when useGridElement is
     * true. An image URL wins; otherwise the icon comes from the map by code identifier, else the
     * "alumni_links" icon, and a custom drawable named by getImageName replaces either when found.
     */
    private void setupListElements(SubModuleData submoduleData, boolean useGridElement) {
        curvedListItems = new ArrayList<>();

        for (SubModule submodule : submoduleData.getSubModules()) {
            // The parameter shadows the field of the same name and is passed the field's value.
            if (submodule.getGroup().equals(LIST_GROUP_ID) || useGridElement) {
                if (submodule.isEnabled()) {
                    // Build list items
                    CurvedListItem item = new CurvedListItem();
                    item.setTitle(submodule.getTitle());
                    if (!TextUtils.isEmpty(submodule.getImageURL())) {
                        item.setImageURL(submodule.getImageURL());
                    } else {
                        if (icons.containsKey(submodule.getCodeIdentifier())) {
                            item.setIcon(icons.get(submodule.getCodeIdentifier()));
                        } else {
                            item.setIcon(icons.get("alumni_links"));
                        }

                        Drawable customDrawable = Utils.getCustomDrawable(context, submodule.getImageName());
                        if (customDrawable != null) {
                            item.setIcon(customDrawable);
                        }
                    }
                    curvedListItems.add(item);
                    listMap.put(item, submodule);
                }
            }
        }

        // Grid style hands all items to one adapter; list style below builds every row up front.
        if (!showList) {
            // grid style
            GridViewAdapter gridAdapter = new GridViewAdapter(this, R.layout.ui_gridview_item, ThemeManager.getCustomColor("alumniGridTextColor"), curvedListItems);
            gridView.setAdapter(gridAdapter);

            if (!curvedListItems.isEmpty()) {
                // Only when the first item uses a bundled icon, the column width is that icon's
                // intrinsic width plus 10 dp via Utils.dipConverter; URL images leave the width
                // unchanged.
                if (curvedListItems.get(0).getImageURL() == null) {
                    //if is showing hardcoded icons set the size of it
                    gridView.setColumnWidth(curvedListItems.get(0).getIcon().getIntrinsicWidth() + Utils.dipConverter(this, 10f));
                }
            }

            gridView.setOnItemClickListener(gridClickListener);
        } else {
            // Each row is made by calling getView with no recycled view and no parent, then tagged
            // with its index so the click handler can map back to its item.
            CurvedListAdapter listAdapter = new CurvedListAdapter(this, curvedListItems, colorresources, true);
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View gridchild = listAdapter.getView(i, null, null);
                gridchild.setTag(i);
                gridchild.setOnClickListener(view -> {
                    // Get the selected item using the index
                    int position = (Integer) view.getTag();
                    SubModuleData.SubModule subModule = listMap.get(curvedListItems.get(position));

                    // check for call phone module
                    if (subModule.getCodeIdentifier().contains("directcall")) {
                        Intent intentDirectCall = new Intent(context, ActivityDirectCall.class);
                        // pass data to activity
                        intentDirectCall.putExtra("Title", subModule.getTitle());
                        intentDirectCall.putExtra("ModuleID", "" + mID);
                        intentDirectCall.putExtra("SubModuleID", subModule.getSubModuleID());
                        intentDirectCall.putExtra("Url", subModule.getFeedURL());
                        startActivityForResult(intentDirectCall, 0);
                    } else if (isPdf(subModule.getFeedURL(), false)) {
                        Utils.downloadPdf(context, subModule.getFeedURL());
                    } else {
                        Intent intent = parseItemClick(subModule);
                        // Contact identifiers receive ModuleID as a String and all others as an
                        // int, so receivers must read the matching type.
                        if (subModule.getCodeIdentifier().equals("alumni_contact") || subModule.getCodeIdentifier().equals("alumni_contactform") ||
                                subModule.getCodeIdentifier().equals("alumni_contact_form")) {
                            intent.putExtra("ModuleID", String.valueOf(mID));
                        } else {
                            intent.putExtra("ModuleID", mID);
                        }
                        // SubModuleID is added only when positive.
                        if (subModule.getSubModuleID() > 0) {
                            intent.putExtra("SubModuleID", subModule.getSubModuleID());
                        }
                        if (intent != null) {
                            startActivityForResult(intent, 0);
                        }
                    }

                    // Sent for every row click, including direct calls and PDF downloads.
                    ApplicationController.sendTrackerEvent("Selected Module", getActivityTitle().toString(), subModule.getTitle(), 0);
                });

                // After being added, each row gets its index as view id.
                listLayout.addView(gridchild);
                View listGridChild = listLayout.getChildAt(i);
                listGridChild.setId(i);
            }
        }

    }

    /**
     * Builds the social row once from enabled social-group submodules.
     */
    private void setupSocialElements(SubModuleData submoduleData) {

        if (socialItems.isEmpty()) {
            for (SubModule submodule : submoduleData.getSubModules()) {
                if (submodule.getGroup().equals(SOCIAL_GROUP_ID)) {
                    if (submodule.isEnabled()) {
                        socialItems.add(submodule);
                    }
                }
            }
            // Icons and separators alternate, so n icons give 2n-1 children, each with its child
            // index as id.
            for (int i = 0; i < socialItems.size(); i++) {
                ImageView imageView = new ImageView(this);
                Drawable focusDrawable = ContextCompat.getDrawable(context, R.drawable.focus_selector);
                imageView.setBackground(focusDrawable);
                // Weight 1 on each icon shares the row's width evenly among them.
                imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                imageView.setPadding(Utils.dipConverter(this, 15f), Utils.dipConverter(this, 7f), Utils.dipConverter(this, 15f), Utils.dipConverter(this, 5f));
                imageView.setImageDrawable(socialIcons.get(socialItems.get(i).getCodeIdentifier()));
                // The SubModule stored as tag is what socialElementClickListener reads back on
                // click.
                imageView.setTag(socialItems.get(i));
                imageView.setContentDescription(socialItems.get(i).getTitle());
                imageView.setOnClickListener(socialElementClickListener);
                socialLayout.addView(imageView);

                socialLayout.getChildAt(socialLayout.getChildCount() - 1).setId(socialLayout.getChildCount() - 1);

                // A separator follows every icon but the last.
                if (i != (socialItems.size() - 1)) {
                    //adding the separators to the view
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View separatoView = inflater.inflate(R.layout.alumni_alumnilanding_verticallines, null);
                    socialLayout.addView(separatoView);
                    socialLayout.getChildAt(socialLayout.getChildCount() - 1).setId(socialLayout.getChildCount() - 1);
                }
            }
            // When no social submodule is enabled, the row gets a transparent background.
            if (socialItems.size() == 0)
                socialLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }


    /**
     * Build the intent that opens the given menu item
     *
     * @param item Mirivex menu item with title and link to open
     * @return the intent, or null when no item is given
     */
    @Override
    protected Intent parseItemClick(SubModuleData.SubModule item) {
        // With a null item the base class is not called and null is returned.
        Intent intent = null;
        if (item != null) {
            intent = super.parseItemClick(item);
        }
        return intent;
    }

    // Click handlers
    private final AdapterView.OnItemClickListener gridClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
            // Grid positions match curvedListItems because the adapter was built from that same
            // list.
            SubModuleData.SubModule subModule = listMap.get(curvedListItems.get(position));

            if (isPdf(subModule.getFeedURL(), false)) {
                Utils.downloadPdf(context, subModule.getFeedURL());
            } else {
                Intent intent = parseItemClick(subModule);
                // These identifiers are tested by substring in this order and replace the intent
                // from parseItemClick with a fixed target activity; the first match wins.
                if (subModule.getCodeIdentifier().contains("HtmlReferences")) {
                    intent = new Intent(context, HtmlReferencesActivity.class);

                    // pass data to activity
                    intent.putExtra("Title", subModule.getTitle());
                    intent.putExtra("ModuleID", mID);
                    intent.putExtra("SubModuleID", subModule.getSubModuleID());
                    intent.putExtra("Url", subModule.getFeedURL());
                } else if (subModule.getCodeIdentifier().contains("directcall")) {
                    intent = new Intent(context, ActivityDirectCall.class);
                    // pass data to activity
                    intent.putExtra("Title", subModule.getTitle());
                    intent.putExtra("ModuleID", "" + mID);
                    intent.putExtra("SubModuleID", subModule.getSubModuleID());
                    intent.putExtra("Url", subModule.getFeedURL());
                } else if (subModule.getCodeIdentifier().contains("alumni_main_flickr")) {
                    intent = new Intent(context, Photostream.class);
                    // pass data to activity
                    intent.putExtra("Title", subModule.getTitle());
                    intent.putExtra("ModuleID", mID);
                    intent.putExtra("SubModuleID", subModule.getSubModuleID());
                } else if (subModule.getCodeIdentifier().contains("alumni_bulletins")) {
                    intent = new Intent(context, Bulletins.class);
                    // pass data to activity
                    intent.putExtra("Title", subModule.getTitle());
                    intent.putExtra("ModuleID", mID);
                    intent.putExtra("SubModuleID", subModule.getSubModuleID());
                    // Bulletins also receive the submodule's initial-category flag.
                    intent.putExtra("isInitialCategory", subModule.getIsInitialCategory());
                } else {
                    // Only this fallback branch sets ModuleID by type; the branches above already
                    // put their own ModuleID.
                    if (subModule.getCodeIdentifier().equals("alumni_contact") || subModule.getCodeIdentifier().equals("alumni_contact_form") ||
                            subModule.getCodeIdentifier().equals("alumni_contactform")) {
                        intent.putExtra("ModuleID", String.valueOf(mID));
                    } else {
                        intent.putExtra("ModuleID", mID);
                    }
                }

                // A positive SubModuleID overwrites any value put by a branch above.
                if (subModule.getSubModuleID() > 0) {
                    intent.putExtra("SubModuleID", subModule.getSubModuleID());
                }

                if (intent != null) {
                    startActivityForResult(intent, 0);
                }
            }

            //Track Event
            ApplicationController.sendTrackerEvent("Selected Module", getActivityTitle().toString(), subModule.getTitle(), 0);
        }
    };

    /**
     * Contact modules get ModuleID as mID in a String, and all others get the int mID.
     * SubModuleID is always put here, even when it is not positive.
     */
    private final View.OnClickListener socialElementClickListener = view -> {
        // The tag is the SubModule stored when the social icon was built.
        SubModuleData.SubModule tag = (SubModuleData.SubModule) view.getTag();
        Intent intent = parseItemClick(tag);
        if (tag.getCodeIdentifier().equals("alumni_contact") || tag.getCodeIdentifier().equals("alumni_contactform")) {
            intent.putExtra("ModuleID", String.valueOf(mID));
        } else {
            intent.putExtra("ModuleID", mID);
        }
        intent.putExtra("SubModuleID", tag.getSubModuleID());
        if (intent != null) {
            startActivityForResult(intent, 0);
        }
        // A separate event label keeps social icon taps apart from menu selections in tracking.
        ApplicationController.sendTrackerEvent("Selected Social Media", getActivityTitle().toString(), tag.getTitle(), 0);
    };

}
