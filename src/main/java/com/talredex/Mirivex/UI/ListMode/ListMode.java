package com.talredex.Mirivex.UI.ListMode;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Config.Model.Module;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.ThemeManager.ThemeManager;
import com.talredex.Mirivex.UI.BottomBar;
import com.talredex.Mirivex.UI.UIActivity;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.Weather.Model.Station;
import com.talredex.Mirivex.Weather.Parser.CurrentWeatherParser;
import com.talredex.ui.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ListMode extends UIActivity {

    private ArrayList<Module> moduleItems;
    private final CurrentWeatherParser currentWeatherParser = new CurrentWeatherParser();
    private DownloadOrRetrieveTask downloadTask;
    private ImageView imgWeather;
    private TextView temperatureTextView;
    private ProgressBar progressBar;
    public BottomBar bb;
    private CustomAdapter customAdapter;
    private RelativeLayout ll;
    private static final String TAG = "ListMode";
    private boolean isAcessibilityEnabled = false;

    public ListMode() {
        super(LIST_MODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The shared listener is pointed at this activity and its bottom bar on every resume.
        if (ApplicationController.customListener != null) {
            ApplicationController.customListener.setBB(bb);
            ApplicationController.customListener.setContext(this);
        }
        try {
            SharedPreferences prefs = getSharedPreferences("BulletinsPrefs", MODE_PRIVATE);
            // Redraws rows once everything is marked read, so badges clear on return. Any failure
            // is only logged.
            if (prefs.getBoolean("bulletins_all_read", false) && customAdapter != null)
                customAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getActivityName() {
        return getResources().getString(R.string.app_name) + " - ListMode UI";
    }

    @Override
    public boolean isCoverflowSort() {
        return false;

    }

    private void retreiveFeed() {
        String requestURL = Utils.buildFeedUrl(this, R.string.weatherCurrentFeed);
        // Cached parsed data is routed through the same handler with status 200, so no download is
        // started.
        if (currentWeatherParser.getParsedData() != null
                && currentWeatherParser.getParsedData().size() != 0) {
            onWeatherDataRetreived(200);
        } else {
            downloadTask = new DownloadOrRetrieveTask(this,
                    "WeatherCurrent", null, requestURL, currentWeatherParser,
                    true, new OnFeedRetreivedListener() {

                @Override
                public void onFeedRetrevied(int httpStatus) {
                    onWeatherDataRetreived(httpStatus);
                }
            });
            downloadTask.execute();
        }

    }

    private void onWeatherDataRetreived(int httpStatus) {
        // With accessibility on, the weather views stay hidden even after a successful fetch.
        if (httpStatus == 200 && !isAcessibilityEnabled) {
            if (currentWeatherParser.getParsedData() != null) {
                setWeatherData();
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
                imgWeather.setVisibility(View.INVISIBLE);
                temperatureTextView.setVisibility(View.INVISIBLE);
            }
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            imgWeather.setVisibility(View.INVISIBLE);
            temperatureTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Module id 6222 plays the chant through the bottom bar instead of opening a module.
        if (moduleItems.get(position).getId() == ActivityPicker.CHANT_ACCESSIBILITY)
            bb.playChant();
        else
            onItemClick(moduleItems.get(position));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopTime runs on both stop and destroy, so it can be called twice in a row.
        stopTime();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopTime();
    }

    class CustomAdapter extends ArrayAdapter<Module> {
        private final Calendar calendar = Calendar.getInstance();

        private CustomAdapter() {
            super(context, R.layout.menurow);
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, -7);
        }

        @Override
        public int getCount() {
            return moduleItems == null ? 0 : moduleItems.size();
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Module module = moduleItems.get(position);
            final View row;
            final TextView label;
            final ImageView icon;
            final ImageView arrow;
            final RelativeLayout rl;
            final RelativeLayout il;
            final ImageView indicator;
            if (convertView == null) {
                // Inflating against the parent without attaching keeps the row's layout params.
                row = LayoutInflater.from(context).inflate(R.layout.menurow, parent, false);
            } else {
                row = convertView;
            }

            label = row.findViewById(R.id.list_menu_row_label);
            icon = row.findViewById(R.id.list_menu_row_icon);
            arrow = row.findViewById(R.id.list_menu_row_arrow);
            rl = row.findViewById(R.id.list_menu_row_listlayout);
            il = row.findViewById(R.id.list_menu_row_iconlayout);
            indicator = row.findViewById(R.id.iv_grid_notification);
            int[] colors = {Color.WHITE, 0xFFF5F5F5};
            colors[0] = ThemeManager.getCustomColor("coverflow_list_row_color");
            colors[1] = ThemeManager.getCustomGradient("coverflow_list_row_color");
            // Same ordering as the curved list: the larger signed int goes first, so opaque white
            // 0xFFFFFFFF (-1) precedes 0xFFF5F5F5.
            if (colors[0] < colors[1]) {
                int temp = colors[0];
                colors[0] = colors[1];
                colors[1] = temp;
            }
            // colors[0] serves both as the outline and as the first gradient stop.
            rl.setBackground(Utils.getGradientRoundRect(Utils.RowType.RIGHTROW, colors[0], 25, colors, 1));
            arrow.setVisibility(View.VISIBLE);
            arrow.setColorFilter(context.getResources().getColor(R.color.list1_text_color));
            // mutate() gives this row its own drawable state, so the filter does not tint other
            // views sharing the same background.
            il.getBackground().mutate().setColorFilter(ThemeManager.getCustomColor("mirivex_blue"), PorterDuff.Mode.SRC_ATOP);
            label.setText(module.getDisplayName());

            // Layout List1 takes the primary icon and any other takes the secondary. A missing
            // custom drawable falls back to the id map filled in insertMenuIcon.
            Drawable iconImage = Utils.getCustomDrawable(context, "List1".equalsIgnoreCase(ApplicationController.primaryUI) ? module.getPrimaryicon() : module.getSecondaryicon());
            if (iconImage == null) {
                iconImage = getResources().getDrawable(getMenuIconDrawable(module.getId()));
            }
            SharedPreferences prefs = getSharedPreferences("BulletinsPrefs", MODE_PRIVATE);
            indicator.setVisibility(View.GONE);
            // A badge shows when the module changed after the last stored view time kept under
            // "mid_<id>". For example lastUpdated 1000 against a stored 800 gives 200, so the
            // badge shows. A missing key reads as 0, so any positive update counts as new.
            if (module.getLastUpdated() > 0 && getResources().getBoolean(R.bool.showBulletinBadge)) {
                // If UI reset time (module.getLastUpdated()) is newer than UI last view time treat like new update
                long diffMid = module.getLastUpdated() - prefs.getLong("mid_" + module.getId(), 0);
                if (diffMid > 0){
                    indicator.setVisibility(View.VISIBLE);
                }else if (prefs.getBoolean("bulletins_all_read", false)) {
                    indicator.setVisibility(View.GONE);
                } else {
                    indicator.setVisibility(View.VISIBLE);
                }
            } else {
                // Count badges are drawn only when the timestamp badge path is skipped. Module 82
                // also needs isBadgeIndicatorOn, while 86 always gets one.
                if (module.getId() == ActivityPicker.GROUP_CHAT) {
                    if (isBadgeIndicatorOn) {
                        iconImage = Utils.addBadgeCountInBitmap(context, iconImage, 15, R.color.badge_color);
                    }
                }
                if (module.getId() == ActivityPicker.NOTIFICATIONS) {
                    iconImage = Utils.addBadgeCountInBitmap(context, iconImage, 15, R.color.badge_color, true);
                }
            }
            icon.setBackground(iconImage);
            return row;
        }
    }

    private void setWeatherData() {
        if (!currentWeatherParser.getParsedData().isEmpty()) {
            // Sky image text is parsed as a decimal, truncated, then offset by 65 to index
            // weatherImageIds. For example "70.0" gives index 5. The value must be numeric and
            // land inside the array.
            int weatherImgIndex = (int)Double.parseDouble(currentWeatherParser.getParsedData().get(0).getSkyImage()) - 65;
             imgWeather.setBackgroundResource(weatherImageIds[weatherImgIndex]);
            temperatureTextView.setText(currentWeatherParser.getParsedData().get(0)
                    .getTemperature() + "\u00b0");
        }
        imgWeather.setVisibility(View.VISIBLE);
        temperatureTextView.setVisibility(View.VISIBLE);
    }


    @Override
    public void setView() {
        isAcessibilityEnabled = ApplicationController.isAccessibilityEnabled();
        ll = new RelativeLayout(this);
        ll.setId(R.id.list_relative_layout);
        ll.setBackgroundColor(Color.BLACK);
        LayoutInflater mInflater = LayoutInflater.from(this);
        final View v = mInflater.inflate(R.layout.menu, null);
        Utils.enableFocus(this, v);
        ListView menuList = v.findViewById(R.id.ui_list);
        RelativeLayout.LayoutParams rl_top = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rl_top.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ll.addView(v, rl_top);


        bb = new BottomBar(this, true, true);
        bb.setupBottomBarResources();
        bb.setBottomBarListener(ApplicationController.customListener);
        Utils.enableFocusToBB(this, bb);
        RelativeLayout.LayoutParams rl_bottom = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rl_bottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ll.addView(bb, rl_bottom);
        // Content must be set before the activity-level findViewById calls below, or they return
        // null.
        this.setContentView(ll);

        // Links D-pad focus between the list and the chant icon in both directions.
        ImageView chantIcon = bb.findViewById(R.id.bottombar_chant_icon);
        chantIcon.setNextFocusUpId(R.id.ui_list);
        chantIcon.setNextFocusLeftId(R.id.ui_list);
        menuList.setNextFocusDownId(R.id.bottombar_chant_icon);

        super.setContextMenuView(ll);


        moduleItems = getSortedModules();
        customAdapter = new CustomAdapter();
        setListAdapter(customAdapter);

        time = findViewById(R.id.list_menu_time);
        final TextView day = findViewById(R.id.list_menu_day);
        ImageView menuToggle = findViewById(R.id.list_menu_menuscreenback);
        menuToggle.setOnClickListener(ButtonListener);
        if (isAcessibilityEnabled) {
            menuToggle.setVisibility(View.INVISIBLE);
        }
        // Locale.US keeps the weekday name in English whatever the device locale.
        SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE", Locale.US);
        day.setText(weekdayFormat.format(new Date()));
        renewTime();
        temperatureTextView = findViewById(R.id.list_menu_temperature);
        imgWeather = v.findViewById(R.id.list_menu_sun_icon);
        imgWeather.setOnClickListener(ButtonListener);
        progressBar = findViewById(R.id.list_menu_Progress);
        renewTime();
        progressBar.setVisibility(View.VISIBLE);
        if (isAcessibilityEnabled) {
            temperatureTextView.setVisibility(View.INVISIBLE);
            imgWeather.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            temperatureTextView.setVisibility(View.VISIBLE);
            imgWeather.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
        // Runs last because the callback touches the progress bar and weather views assigned
        // above.
        retreiveFeed();
    }


    private final View.OnClickListener ButtonListener = view -> {

        if (view.getId() == R.id.list_menu_sun_icon) {

            startActivity(ActivityPicker.pickActivity(ListMode.this, ActivityPicker.WEATHER,
                    ActivityPicker.NOT_VALID, null, null, null));

        } else if (view.getId() == R.id.list_menu_menuscreenback) {

            toggleUI();

        }
    };

    @Override
    public void insertMenuIcon() {
        // Fallback icons by module id, used when a module has no custom drawable. Ids are not
        // contiguous, and 39 and 36 share one logo.
        putMenuIconDrawable(1, R.drawable.news_small);
        putMenuIconDrawable(2, R.drawable.athletics_small);
        putMenuIconDrawable(3, R.drawable.events_small);
        putMenuIconDrawable(4, R.drawable.discuss_small);
        putMenuIconDrawable(5, R.drawable.groups_small);
        putMenuIconDrawable(6, R.drawable.check_small);
        putMenuIconDrawable(7, R.drawable.maps_small);
        putMenuIconDrawable(8, R.drawable.twitter_small);
        putMenuIconDrawable(9, R.drawable.polls_small);
        putMenuIconDrawable(10, R.drawable.multi_small);
        putMenuIconDrawable(11, R.drawable.courses_small);
        putMenuIconDrawable(12, R.drawable.bulletin_small);
        putMenuIconDrawable(13, R.drawable.chat_small);
        putMenuIconDrawable(14, R.drawable.weather_small);
        putMenuIconDrawable(15, R.drawable.directory_small);
        putMenuIconDrawable(16, R.drawable.links_small);
        putMenuIconDrawable(17, R.drawable.reference_small);
        putMenuIconDrawable(18, R.drawable.settings_small);
        putMenuIconDrawable(19, R.drawable.campustour_small);
        putMenuIconDrawable(20, R.drawable.alumni_small);
        putMenuIconDrawable(21, R.drawable.radio_small);
        putMenuIconDrawable(22, R.drawable.admissions_small);
        putMenuIconDrawable(23, R.drawable.library_small);
        putMenuIconDrawable(24, R.drawable.custommodule_small);
        putMenuIconDrawable(26, R.drawable.emergency_small);
        putMenuIconDrawable(30, R.drawable.blog_small);
        putMenuIconDrawable(55, R.drawable.handbook_small);
        putMenuIconDrawable(54, R.drawable.d2l_small);
        //Faith & Service Image
        putMenuIconDrawable(35, R.drawable.faithservice_small);
        //debate
        putMenuIconDrawable(47, R.drawable.debate_small);
        //Facebook Image
        putMenuIconDrawable(57, R.drawable.facebook_small);
        //linkedin Image
        putMenuIconDrawable(58, R.drawable.linkedin_small);
        //Campus Access
        putMenuIconDrawable(59, R.drawable.campusaccess_small);

        //custom icon
        putMenuIconDrawable(39, R.drawable.customlogo);
        putMenuIconDrawable(36, R.drawable.customlogo);
    }
}
