/*
 * Shows the app's modules as a vertical list with a header and a bottom bar. setView builds the
 * screen, loads the sorted modules into items and attaches CustomAdapter, which renders each row
 * from that same list. onListItemClick indexes items by the clicked row, and onResume refreshes
 * the adapter so row badges are recomputed. Bulletin badges come from the "BulletinsPrefs" shared
 * preferences, which both onResume and getView read.
 */
package com.talredex.Mirivex.UI.ListMode2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Config.Model.Module;
import com.talredex.Mirivex.UI.BottomBar;
import com.talredex.Mirivex.UI.UIActivity;
import com.talredex.Mirivex.UI.grid2.AutoResizeTextView;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.ui.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ListMode2 extends UIActivity {

    private static final String TAG = "ListMode2";
    /**
     * Public so onResume can hand it to the shared customListener each time the screen returns to
     * the foreground.
     */
    public BottomBar bb;
    private boolean isAccessibilityEnabled = false;
    private RelativeLayout ll;
    /**
     * Read from a resource boolean in onCreate; when true, setView hides the toggle button, so
     * this screen offers no UI switch.
     */
    public boolean isListtwo = false;
    /**
     * Filled in setView and shared by the adapter and onListItemClick, so row positions and click
     * positions refer to the same module.
     */
    private ArrayList<Module> items;
    /**
     * Kept as a field so onResume can ask it to redraw rows after the preferences change.
     */
    private CustomAdapter customAdapter;


    /**
     * It is a click listener for buttons.
     * Go to Info Page on clicking on InfoButton.
     * The toggle button switches the UI.
     */
    private final View.OnClickListener ButtonListener = view -> {
        // The list header and the vertical_curve header each have their own info and toggle
        // buttons, and both sets map to the same two actions.
        if (view.getId() == R.id.list2_menu_infowheel || view.getId() == R.id.vertical_curve_infoButton) {
            switchToInfo();
        } else if (view.getId() == R.id.list2_menu_toggleui || view.getId() == R.id.vertical_toggle_Button) toggleUI();
    };

    public ListMode2() {
        // Passes the list mode constant to UIActivity, which chooses the base behaviour for this
        // screen.
        super(LIST_MODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isListtwo = getResources().getBoolean(R.bool.isListtwo);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Depends on setView having filled items before the list can be clicked; the position
        // indexes the same list the adapter shows.
        onItemClick(items.get(position));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The clock is stopped on both onStop and onDestroy, so it does not keep running while the
        // screen is hidden.
        stopTime();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopTime();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // customListener is shared app-wide, so the current bottom bar and context are
        // re-registered on every resume.
        if (ApplicationController.customListener != null) {
            ApplicationController.customListener.setBB(bb);
            ApplicationController.customListener.setContext(this);
        }
        try {
            SharedPreferences sp = getSharedPreferences("BulletinsPrefs", MODE_PRIVATE);
            boolean isAllRead = sp.getBoolean("bulletins_all_read", false);
            // The adapter is redrawn only when the all-read flag is set; getView then re-reads the
            // flag and can hide badges on rows that no newer update keeps visible.
            if (isAllRead)
                if (customAdapter != null) {
                    customAdapter.notifyDataSetChanged();
                }
        } catch (Exception e) {
            // Errors from reading preferences or refreshing are printed and ignored, so resume
            // carries on without a refresh.
            e.printStackTrace();
        }
    }

    @Override
    public void insertMenuIcon() {
        // Maps module ids to fallback row icons used by getView when the theme gives no icon; ids
        // 39 and 36 share the same drawable.
        putMenuIconDrawable(1, R.drawable.news_list);
        putMenuIconDrawable(2, R.drawable.athletics_list);
        putMenuIconDrawable(3, R.drawable.events_list);
        putMenuIconDrawable(4, R.drawable.discuss_list);
        putMenuIconDrawable(5, R.drawable.groups_list);
        putMenuIconDrawable(6, R.drawable.check_list);
        putMenuIconDrawable(7, R.drawable.maps_list);
        putMenuIconDrawable(8, R.drawable.twitter_list);
        putMenuIconDrawable(9, R.drawable.polls_list);
        putMenuIconDrawable(10, R.drawable.multi_list);
        putMenuIconDrawable(11, R.drawable.courses_list);
        putMenuIconDrawable(12, R.drawable.bulletin_list);
        putMenuIconDrawable(13, R.drawable.chat_list);
        putMenuIconDrawable(14, R.drawable.weather_list);
        putMenuIconDrawable(15, R.drawable.directory_list);
        putMenuIconDrawable(16, R.drawable.links_list);
        putMenuIconDrawable(17, R.drawable.reference_list);
        putMenuIconDrawable(18, R.drawable.settings_list);
        putMenuIconDrawable(19, R.drawable.campustour_list);
        putMenuIconDrawable(20, R.drawable.alumni_list);
        putMenuIconDrawable(21, R.drawable.radio_list);
        putMenuIconDrawable(22, R.drawable.admissions_list);
        putMenuIconDrawable(23, R.drawable.library_list);
        putMenuIconDrawable(24, R.drawable.custommodule_list);
        putMenuIconDrawable(26, R.drawable.emergency_list);
        putMenuIconDrawable(30, R.drawable.blog_list);
        putMenuIconDrawable(55, R.drawable.handbook_list);
        putMenuIconDrawable(54, R.drawable.d2l_list);
        putMenuIconDrawable(6222, R.drawable.songwheel);
        putMenuIconDrawable(35, R.drawable.faithservice_list);
        putMenuIconDrawable(58, R.drawable.linkedin_list);
        putMenuIconDrawable(57, R.drawable.facebook_list);
        putMenuIconDrawable(59, R.drawable.campusaccess_list);
        putMenuIconDrawable(39, R.drawable.customlogo);
        putMenuIconDrawable(36, R.drawable.customlogo);
    }

    @Override
    public void setView() {
        ll = new RelativeLayout(this);
        ll.setId(R.id.list2_relative_layout);

        isAccessibilityEnabled = ApplicationController.isAccessibilityEnabled();
        View inf = LayoutInflater.from(this).inflate(R.layout.menu2, null);
        Utils.enableFocus(this, inf);

        ImageView menuLogo = inf.findViewById(R.id.list2_menu_logo);
        ImageView menuBack = inf.findViewById(R.id.list2_background);
        menuBack.setBackground(Utils.getCustomDrawable(context, R.drawable.listviewbg));
        ListView lv = inf.findViewById(R.id.ui_list);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The menu fills the parent but stops short of the bottom bar; at density 2.0 the margin
        // is 80 pixels.
        layoutParams.bottomMargin = ((int) (40 * density));
        ll.addView(inf, layoutParams);

        // The bottom bar is aligned to the parent's bottom below the menu and wired to the shared
        // listener.
        bb = new BottomBar(this, true, true);
        bb.setupBottomBarResources();
        bb.setBottomBarListener(ApplicationController.customListener);
        Utils.enableFocusToBB(this, bb);
        RelativeLayout.LayoutParams bbParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bbParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ll.addView(bb, bbParams);

        this.setContentView(ll);

        if (ApplicationController.isXXHighResolution) {
            menuLogo.setImageDrawable(Utils.resizeToXXhdpi(context, menuLogo.getDrawable()));
            menuBack.setImageDrawable(Utils.resizeToXXhdpi(context, menuBack.getDrawable()));
        }

        // Create the modules list
        super.setContextMenuView(ll);
        // Must run before the adapter is created, because getCount and getView read items
        // directly.
        items = getSortedModules();

        if (isAccessibilityEnabled) {
            View infoWheel = inf.findViewById(R.id.list2_menu_infowheel);
            if (infoWheel != null) {
                infoWheel.setVisibility(View.GONE);
            }
        }

        ImageView home = bb.findViewById(R.id.bottombar_mainapp_icon);
        // Sets D-pad and keyboard focus order: moving up or left from the home icon goes to the
        // list, and moving down from the list goes to the home icon.
        home.setNextFocusUpId(R.id.ui_list);
        home.setNextFocusLeftId(R.id.ui_list);
        lv.setNextFocusDownId(R.id.bottombar_mainapp_icon);
        customAdapter = new CustomAdapter(this);
        setListAdapter(customAdapter);
        time = (TextView) findViewById(R.id.list2_menu_timewheel);
        TextView day = (TextView) findViewById(R.id.list2_menu_daywheel);
        ImageView info = inf.findViewById(R.id.list2_menu_infowheel);
        ImageView toogle = findViewById(R.id.list2_menu_toggleui);
        if (isAccessibilityEnabled) {
            toogle.setVisibility(View.GONE);
            info.setVisibility(View.VISIBLE);
        }

        // On this layout the toggle stays hidden whatever the accessibility setting is.
        if (isListtwo)
            toogle.setVisibility(View.GONE);

        info.setOnClickListener(ButtonListener);
        toogle.setOnClickListener(ButtonListener);

        // If either the primary or the secondary UI is vertical_curve, the wheel header is swapped
        // for the vertical_curve header, and that header's buttons use the same listener.
        if ("vertical_curve".equalsIgnoreCase(ApplicationController.primaryUI) ||
                "vertical_curve".equalsIgnoreCase(ApplicationController.secondaryUI)) {
            findViewById(R.id.list2_menu_top_wheel).setVisibility(View.GONE);
            findViewById(R.id.list2_menu_image1).setVisibility(View.GONE);
            findViewById(R.id.vertical_curve_topHeader).setVisibility(View.VISIBLE);

            findViewById(R.id.vertical_toggle_Button).setOnClickListener(ButtonListener);
            findViewById(R.id.vertical_curve_infoButton).setOnClickListener(ButtonListener);
        }

        // "EEEE" gives the full weekday name in the default locale, for example "Monday". It is
        // set once when the view is built and is not refreshed later.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE");
        Date currentLocalTime = new Date();
        String date = simpleDateFormat.format(currentLocalTime);
        day.setText(date);

        if (ApplicationController.isXXHighResolution) {
            info.setBackground(Utils.resizeToXXhdpi(context, Utils.getCustomDrawable(context, R.drawable.info2)));
            toogle.setBackground(Utils.resizeToXXhdpi(context, Utils.getCustomDrawable(context, R.drawable.wheelview)));
        }
        if (ApplicationController.isThemesEnabled)
            if (context.getResources().getBoolean(R.bool.hideTitleShine))
                inf.findViewById(R.id.list2_menu_barimage).setVisibility(View.INVISIBLE);

        // Starts the clock that stopTime later stops.
        renewTime();
    }

    @Override
    protected String getActivityName() {
        return getResources().getString(R.string.app_name) + " - ListMode UI";
    }

    @Override
    public boolean isCoverflowSort() {
        return false;
    }

    class CustomAdapter extends ArrayAdapter<String> {

        /**
         * Captured once when the adapter is built.
         */
        private final Calendar calendar;

        CustomAdapter(Activity context) {
            super(context, R.layout.menurow2);
            calendar = Calendar.getInstance();
            Calendar.getInstance().add(Calendar.DATE, -7);
        }

        @Override
        public int getCount() {
            // The row count always follows the current size of items.
            return Math.max(items.size(), 0);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reused rows keep the state they had for another module, so every view below is set
            // again on each call.
            Module module = items.get(position);
            final AutoResizeTextView name;
            ImageView image, line, bullet, badge;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.menurow2, parent, false);
            }
            name = convertView.findViewById(R.id.list2_menu_row_label);
            image = convertView.findViewById(R.id.list2_menu_row_icon);
            bullet = convertView.findViewById(R.id.list2_menu_row_arrow);
            line = convertView.findViewById(R.id.list2_menu_row_blackbar);
            badge = convertView.findViewById(R.id.iv_grid_notification);
            if (ApplicationController.isXXHighResolution)
                bullet.setBackground(Utils.resizeToXXhdpi(context, bullet.getDrawable()));
            line.getBackground().setColorFilter(context.getResources().getColor(R.color.list2_menu_row_color), PorterDuff.Mode.SRC_IN);
            bullet.setColorFilter(ListMode2.this.getResources().getColor(R.color.list_row_arrowcolor));
            if (context.getResources().getBoolean(R.bool.hideListViewShine)) {
                convertView.findViewById(R.id.list2_menu_row_hilite).setVisibility(View.INVISIBLE);
            }

            // The display name is trimmed so surrounding whitespace does not affect the
            // auto-resized label.
            name.setText(module.getDisplayName().trim());
            name.setTextColor(context.getResources().getColor(R.color.list2_text_color));
            // Check if theme has the module's icon
            Drawable themeDrawable;
            // When List2 is the primary UI the module's primary icon is used; otherwise its
            // secondary icon is used.
            if ("List2".equalsIgnoreCase(ApplicationController.primaryUI)) {
                themeDrawable = Utils.getCustomDrawable(context, module.getPrimaryicon());
            } else {
                themeDrawable = Utils.getCustomDrawable(context, module.getSecondaryicon());
            }
            if (themeDrawable == null) {
                // A theme with no icon for this module falls back to the drawable registered for
                // its id in insertMenuIcon.
                themeDrawable = ContextCompat.getDrawable(context, getMenuIconDrawable(module.getId()));
            }
            SharedPreferences preferences = getSharedPreferences("BulletinsPrefs", MODE_PRIVATE);
            // Reset first, because a recycled row may still show the badge from a previous module.
            badge.setVisibility(View.GONE);
            // Modules with a positive last-updated time get a badge only when the
            // showBulletinBadge resource is on. The time stored under "mid_" plus the module id
            // defaults to 0 when nothing is saved.
            if (module.getLastUpdated() > 0 && getResources().getBoolean(R.bool.showBulletinBadge)) {
                long savedTime = preferences.getLong("mid_" + module.getId(), 0);
                long timeDiff = module.getLastUpdated() - savedTime;
                // With lastUpdated 500 and a saved 300, the difference is 200 and the badge shows.
                // If the saved time equals or exceeds lastUpdated, the all-read flag decides
                // instead.
                if (timeDiff > 0) {
                    badge.setVisibility(View.VISIBLE);
                } else {
                    if (preferences.getBoolean("bulletins_all_read", false)) {
                        badge.setVisibility(View.GONE);
                    } else {
                        badge.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Modules without a last-updated time can instead get a count drawn into the icon
                // bitmap: group chat only when the badge indicator is on, and notifications
                // always.
                if (module.getId() == ActivityPicker.GROUP_CHAT && isBadgeIndicatorOn)
                    themeDrawable = Utils.addBadgeCountInBitmap(context, themeDrawable, 6, R.color.badge_color);
                if (module.getId() == ActivityPicker.NOTIFICATIONS)
                    themeDrawable = Utils.addBadgeCountInBitmap(context, themeDrawable, 6, R.color.badge_color, true);
            }
            // The icon is set as the background, so any badge drawn into the bitmap appears as
            // part of the image.
            image.setBackground(themeDrawable);
            return convertView;
        }
    }
}
