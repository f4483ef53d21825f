/*
 * Shows the app's modules as a vertical arc in a RecyclerView, with a swipeable background image
 * flipper behind it, a bottom bar, a logo with a hidden multi-tap shortcut to group chat and, in
 * one mode, a current-temperature label. onCreate inflates the layout and wires the views, but the
 * arc stays empty until setView receives a non-empty module list. setView copies that list once,
 * pads it with blank modules, installs ArcUIAdapter and scrolls to the module flagged as default
 * in flow. Every touch goes through dispatchTouchEvent to a gesture detector that turns horizontal
 * flings into background flips. The adapter reads bulletin read-state from the "BulletinsPrefs"
 * preferences on each bind, and onResume rebinds when the all-read flag is set.
 */
package com.talredex.Mirivex.UI.VerticalCurve.VerticalCurve;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.ui.activities.group.GroupWelcome;
import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Config.Model.Module;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.UI.BottomBar;
import com.talredex.Mirivex.UI.UIActivity;
import com.talredex.Mirivex.UI.grid2.AutoResizeTextView;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.Weather.Model.Station;
import com.talredex.Mirivex.Weather.Parser.CurrentWeatherParser;
import com.talredex.ui.R;

import java.util.Calendar;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class VerticalCurveActivity extends UIActivity implements View.OnClickListener {
    private ArcUIAdapter arcUIAdapter;
    private RecyclerView recyclerView;
    private ArcLayoutManager manager;
    /**
     * Copy of the sorted modules with five blank Module entries added at each end; null until
     * setView first builds the arc, and getItemCount reports 0 in that case.
     */
    private List<Module> sortedItems = null;
    private BottomBar bb;
    private ProgressBar progressBar;
    private ViewFlipper backgroundViewFlipper;
    private TextView temperatureTextView;
    private Animation rightin, rightout, leftin, leftout;
    /**
     * Index of the first module whose isDefaultInFlow is true, counted in the list before the
     * blanks are added; stays -1 when no module is flagged.
     */
    private int defaultPos = -1;
    /**
     * Set by the first setView call that finds modules, so the arc is built only once per activity
     * instance.
     */
    private boolean isArcBuilt;
    /**
     * Read from R.bool.showOnlyCurveUi in onCreate: true keeps the left info button and loads the
     * weather label, false shows the toggle button and right info button and hides the label.
     */
    boolean showOnlyCurveUi = false;

    private CurrentWeatherParser currentWeatherParser = new CurrentWeatherParser();
    private ImageView toggleUiButton;

    public VerticalCurveActivity() {
        super(REGULAR_MODE);
    }

    /**
     * Limits each fling to one item from the item currently chosen as the snap view, in the
     * direction of the velocity's sign. A zero velocity counts as forward. When both axes can
     * scroll, the vertical check runs second and wins. Example: centered item 7 with velocityY
     * -300 gives 6, and velocityY 0 gives 8.
     */
    private final LinearSnapHelper snapHelper = new LinearSnapHelper() {
        @Override
        public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
            View centerView = findSnapView(layoutManager);
            if (centerView == null) {
                Timber.d("scrolling to no position ...");
                return RecyclerView.NO_POSITION;
            }

            int position = layoutManager.getPosition(centerView);
            // Stays -1 if the layout manager scrolls on neither axis; the clamp below then turns
            // it into 0.
            int targetPosition = -1;
            if (layoutManager.canScrollHorizontally()) {
                if (velocityX < 0) {
                    targetPosition = position - 1;
                } else {
                    targetPosition = position + 1;
                }
            }

            if (layoutManager.canScrollVertically()) {
                if (velocityY < 0) {
                    targetPosition = position - 1;
                } else {
                    targetPosition = position + 1;
                }
            }

            final int firstItem = 0;
            final int lastItem = layoutManager.getItemCount() - 1;
            // Keeps the target inside the adapter: with 20 items and item 19 centered, a forward
            // fling gives 20, which clamps to 19.
            targetPosition = Math.min(lastItem, Math.max(targetPosition, firstItem));
            return targetPosition;
        }
    };


    /**
     * Receives every touch from dispatchTouchEvent; only onFling is overridden, and its result
     * becomes the result of dispatchTouchEvent.
     */
    private final GestureDetector gesturesDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

        // Distances are in pixels and the velocity threshold in pixels per second, as
        // GestureDetector reports them.
        private final int SWIPE_MIN_DISTANCE = 5;
        private final int SWIPE_MAX_OFF_PATH = 50;
        private final int SWIPE_THRESHOLD_VELOCITY = 5;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // A fling that travels more than half the screen width and more than half its height
            // at once counts as diagonal and flips nothing; with a 1080-pixel width, the shift
            // gives a horizontal limit of 540.
            if ((Math.abs(e1.getX() - e2.getX()) > ((int) ApplicationController.screenWidth >> 1))
                    && (Math.abs(e1.getY() - e2.getY()) > ((int) ApplicationController.screenHeight >> 1))) {
                return super.onFling(e1, e2, velocityX, velocityY);
            } else if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH
                    && !(Math.abs(e1.getX() - e2.getX()) > (int) ApplicationController.screenWidth - 10)) {
                return super.onFling(e1, e2, velocityX, velocityY);
            }

            // A leftward fling of over 5 pixels shows the next background and a rightward one
            // shows the previous. The animations are set before each flip because both directions
            // share the one flipper. No flip happens with one or no background.
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                backgroundViewFlipper.setInAnimation(leftin);
                backgroundViewFlipper.setOutAnimation(leftout);
                if (backgroundViewFlipper.getChildCount() > 1) {
                    backgroundViewFlipper.showNext();
                }
            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                backgroundViewFlipper.setInAnimation(rightin);
                backgroundViewFlipper.setOutAnimation(rightout);
                if (backgroundViewFlipper.getChildCount() > 1) {
                    backgroundViewFlipper.showPrevious();
                }
            }
            // The default SimpleOnGestureListener.onFling returns false, so every branch here ends
            // with false.
            return super.onFling(e1, e2, velocityX, velocityY);
        }

    });


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showOnlyCurveUi = getResources().getBoolean(R.bool.showOnlyCurveUi);
        // Inflated without a parent, so the root's XML layout params are not applied; it becomes
        // the content view only after the listeners are wired.
        ConstraintLayout rl = (ConstraintLayout) LayoutInflater.from(context)
                .inflate(R.layout.verticalcurve_verticalcurveactivity_main, null);

        recyclerView = rl.findViewById(R.id.rv_arc);
        // The full display height in pixels is passed to ArcLayoutManager along with end gravity
        // and vertical orientation.
        int height = getResources().getDisplayMetrics().heightPixels;
        manager = new ArcLayoutManager(this, Gravity.END, RecyclerView.VERTICAL, height, 0, true);
        recyclerView.setLayoutManager(manager);
        // With the snap helper attached, each fling ends on the single item chosen by
        // findTargetSnapPosition above.
        snapHelper.attachToRecyclerView(recyclerView);

        progressBar = rl.findViewById(R.id.vertical_curve_Progress);
        backgroundViewFlipper = rl.findViewById(R.id.vertical_curve_viewFlipper);

        temperatureTextView = rl.findViewById(R.id.vertical_curve_temperature);
        temperatureTextView.setOnClickListener(this);
        View infoButtonLeft = rl.findViewById(R.id.vertical_curve_infoButton_left);
        View infoButtonRight = rl.findViewById(R.id.vertical_curve_infoButton_right);
        // Weather is fetched only in curve-only mode; in the other mode the temperature label is
        // hidden and never loaded.
        if (showOnlyCurveUi) {
            infoButtonLeft.setOnClickListener(this);

            retrieveWeatherFeed();
        } else {
            toggleUiButton = rl.findViewById(R.id.vertical_toggle_Button);
            toggleUiButton.setVisibility(View.VISIBLE);

            toggleUiButton.setOnClickListener(this);
            infoButtonRight.setVisibility(View.VISIBLE);
            infoButtonRight.setOnClickListener(this);
            infoButtonLeft.setVisibility(View.GONE);
            temperatureTextView.setVisibility(View.GONE);

        }

        ImageView logoImageView = rl.findViewById(R.id.vertical_curve_logo);
        Drawable logo = Utils.getCustomDrawable(context, R.drawable.logographic);
        logoImageView.setImageDrawable(logo);
        logoImageView.setOnClickListener(new View.OnClickListener() {
            // The tap counter lives in this anonymous listener, so it survives between taps but
            // belongs to this activity instance.
            int count = 0;

            Handler _handler = new Handler();

            @Override
            public void onClick(View v) {
                count++;
                // The first tap schedules a reset 3000 ms later and taps two to six only count. If
                // seven taps do not land within those 3 seconds, the reset clears the count and
                // the next tap starts a new window.
                if (count == 1) {
                    _handler.postDelayed(() -> {
                        // Reset the count no matter what
                        count = 0;
                        _handler.removeCallbacks(null);
                    }, 3000);
                } else if (count >= 7) {
                    // Clears the pending reset before the chat screen opens; the count is then
                    // zeroed, so reopening needs seven new taps.
                    _handler.removeCallbacksAndMessages(null);
                    // Seven quick taps open group chat; the welcome screen if no user id is stored yet
                    Intent intent = !TextUtils.isEmpty(DataManager.getInstance().getString("key_uid", null))
                            ? new Intent(context, GroupListActivity.class)
                            : new Intent(context, GroupWelcome.class);
                    startActivity(intent);
                    count = 0;
                }
            }
        });

        VerticalCurveActivity.this.setContentView(rl);

        View topLayout = rl.findViewById(R.id.vertical_curve_topHeader);
        topLayout.setBackground(Utils.getCustomDrawable(this, R.drawable.topbarheader));

        rl.setBackground(ContextCompat.getDrawable(this, R.drawable.curvebg));
        // The bottom bar is added in code as the last child. The ConstraintSet is cloned after
        // addView so that it includes the bar, then pins the bar's bottom to the parent's bottom
        // with no margin.
        bb = new BottomBar(this);
        rl.addView(bb);

        ConstraintSet set = new ConstraintSet();
        set.clone(rl);
        set.connect(bb.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        set.applyTo(rl);
        // The four slide animations are loaded once and reused by every fling; each is set to 500
        // ms whatever duration its XML gives.
        rightin = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
        rightout = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
        leftin = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        leftout = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
        rightin.setDuration(500);
        leftin.setDuration(500);
        rightout.setDuration(500);
        leftout.setDuration(500);

    }

    @Override
    public void setView() {
        // Returns without marking the arc built, so a later call with a filled list can still
        // build it.
        if (getSortedModules() == null || getSortedModules().isEmpty()) {
            return;
        }
        // Once the arc is built, later calls stop here without padding the list or resetting the
        // adapter again. The padding goes on a copy, so the shared module list stays as it is.
        if (isArcBuilt) {
            return;
        }
        isArcBuilt = true;
        sortedItems = new ArrayList<>(getSortedModules());
        // Bottom bar resources are set up here only on the first build, once modules exist.
        bb.setupBottomBarResources();
        // Searches the list before padding: if the third module is the first flagged default,
        // defaultPos becomes 2.
        int i = 0;
        for (Module m : sortedItems) {
            if (m.isDefaultInFlow()) {
                defaultPos = i;
                break;
            }
            i++;
        }

        // Five empty items at each end, so that the first and the last modules
        // can still reach the selected position on the arc.
        sortedItems.add(0, new Module());
        sortedItems.add(0, new Module());
        sortedItems.add(0, new Module());
        sortedItems.add(0, new Module());
        sortedItems.add(0, new Module());

        sortedItems.add(new Module());
        sortedItems.add(new Module());
        sortedItems.add(new Module());
        sortedItems.add(new Module());
        sortedItems.add(new Module());

        // A new adapter is created only on this first build; later changes to the shared module
        // list do not reach sortedItems.
        arcUIAdapter = new ArcUIAdapter();
        recyclerView.setAdapter(arcUIAdapter);
        // Scrolls using defaultPos as counted before the five leading blanks were inserted; when
        // no module is flagged the value passed is -1.
        manager.scrollToPosition(defaultPos);
        // Backgrounds are loaded after the arc, once per build.
        addBackgroundImages();
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id, since this activity is the listener for the toggle
        // button, both info buttons and the temperature label.
        if (v.getId() == R.id.vertical_toggle_Button) {
            toggleUI();
        } else if (v.getId() == R.id.vertical_curve_infoButton_right || v.getId() == R.id.vertical_curve_infoButton_left) {
            switchToInfo();//Go to info activity
        } else if (v.getId() == R.id.vertical_curve_temperature) {
            startActivity(ActivityPicker.pickActivity(context, ActivityPicker.WEATHER, ActivityPicker.NOT_VALID, null, null, null));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Items are rebound only when the all-read flag is set, so their badges can hide. Any
        // exception while reading preferences is printed and not rethrown.
        try {
            SharedPreferences prefs2 = getSharedPreferences("BulletinsPrefs", MODE_PRIVATE);
            boolean allRead = prefs2.getBoolean("bulletins_all_read", false);
            if (allRead && arcUIAdapter != null) {
                arcUIAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds numbered drawables bg1, bg2 and so on to the flipper until the first name that has no
     * drawable. With bg1 to bg3 present it adds three and stops at i = 4. With bg1, bg3 and no bg2
     * it stops after bg1. With no bg1 the flipper stays empty and flings flip nothing.
     */
    private void addBackgroundImages() {
        if (backgroundViewFlipper == null) {
            return;
        }
        // Clearing first keeps a repeated call from adding the same backgrounds twice.
        backgroundViewFlipper.removeAllViews();
        int i = 1;
        while (true) {
            // You can have upto as much backgrounds that you would like to.
            // All you have to do is to name them in sequence starting from "bg1".
            // e.g. for next bgs, add: bg2, bg3 and so on.
            ImageView imgView = new ImageView(this.context);
            String imgName = "bg" + i;
            Drawable d = Utils.getCustomDrawable(this.context, imgName);
            if (d == null) {
                break;
            }
            // If adding one background fails, the error is printed and the loop moves on to the
            // next number.
            try {
                imgView.setBackground(d);
                backgroundViewFlipper.addView(imgView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            } catch (Exception e) {
                e.printStackTrace();
            }
            i++;
        }
    }

    private void retrieveWeatherFeed() {
        // The R.bool.show_weather switch can turn weather off even in curve-only mode.
        if (!getResources().getBoolean(R.bool.show_weather)) {
            temperatureTextView.setVisibility(View.GONE);
            return;
        }
        String url = Utils.buildFeedUrl(VerticalCurveActivity.this, R.string.weatherCurrentFeed);
        // Stations already parsed by this parser are reused instead of downloading again.
        if (currentWeatherParser.getParsedData() == null || currentWeatherParser.getParsedData().size() == 0) {
            // When the task completes, the callback hides the progress bar. Temperature is shown
            // only on HTTP 200 with parsed data; otherwise the label turns INVISIBLE, which keeps
            // its space in the layout.
            DownloadOrRetrieveTask downloadTask = new DownloadOrRetrieveTask(VerticalCurveActivity.this, "WeatherCurrent", null, url, currentWeatherParser, true, httpStatusCode -> {
                progressBar.setVisibility(View.INVISIBLE);
                if (httpStatusCode == 200 && currentWeatherParser.getParsedData() != null) {
                    setWeatherData(currentWeatherParser.getParsedData());
                } else {
                    temperatureTextView.setVisibility(View.INVISIBLE);
                }
            });

            downloadTask.execute();
        } else {
            setWeatherData(currentWeatherParser.getParsedData());
        }
    }

    /**
     * Shows the first station's temperature with a degree sign, so 21 becomes "21°". With an empty
     * list the text is left as it was, but the label is still coloured and made visible.
     */
    private void setWeatherData(List<Station> list) {
        if (!currentWeatherParser.getParsedData().isEmpty()) {
            temperatureTextView.setText(list.get(0).getTemperature() + "°");
        }
        temperatureTextView.setTextColor(context.getResources().getColor(R.color.arc_temp_color));
        temperatureTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Binds sortedItems to arc items; holders are recycled, so each bind resets visibility, badge
     * and click listener.
     */
    class ArcUIAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        private ArcUIAdapter() {
            Calendar.getInstance().add(Calendar.DAY_OF_MONTH, -7);
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_arc_view_item, parent, false);
            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, int position) {
            Module module = sortedItems.get(position);

            // Items whose id is 0 stay in the layout as invisible spacers. Their click listener is
            // cleared because a recycled holder may still carry one from a real module.
            if (module.getId() == 0) {
                holder.itemView.setVisibility(View.INVISIBLE);
                holder.itemView.setOnClickListener(null);
                return;
            }
            holder.itemView.setVisibility(View.VISIBLE);
            // The icon is looked up in order: a custom drawable named by the module's primary
            // icon, then the fallback registered by insertMenuIcon for its id, then the links
            // drawable.
            Drawable img = Utils.getCustomDrawable(context, module.getPrimaryicon());
            if (img == null) {
                img = ContextCompat.getDrawable(context, getMenuIconDrawable(module.getId()));
            }

            if (img == null) {// Use links drawable to prevent null.
                img = ContextCompat.getDrawable(context, R.drawable.links_vertical);
            }

            // The badge starts hidden on each bind. For a module with a positive lastUpdated, when
            // badges are enabled, the badge shows if lastUpdated is newer than the stored
            // "mid_<id>" value. Otherwise it shows unless the all-read flag is set. Example:
            // lastUpdated 500 against a stored 400 shows it; against a stored 500 the all-read
            // flag decides.
            SharedPreferences prefs = context.getSharedPreferences("BulletinsPrefs", Context.MODE_PRIVATE);

            holder.ivNotification.setVisibility(View.GONE);
            if (module.getLastUpdated() > 0 && getResources().getBoolean(R.bool.showBulletinBadge)) {
                if ((module.getLastUpdated() - prefs.getLong("mid_" + module.getId(), 0)) > 0) {
                    holder.ivNotification.setVisibility(View.VISIBLE);
                } else {
                    boolean allRead = prefs.getBoolean("bulletins_all_read", false);
                    if (allRead) {
                        holder.ivNotification.setVisibility(View.GONE);
                    } else {
                        holder.ivNotification.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Modules without a positive lastUpdated, or with the bulletin badge turned off,
                // may get a count drawn into the icon. Group chat gets it when
                // UIActivity.isBadgeIndicatorOn is set; notifications always get it, in the
                // flexible style.
                if (module.getId() == ActivityPicker.GROUP_CHAT && UIActivity.isBadgeIndicatorOn) {
                    img = Utils.addBadgeCountInBitmap(context, img, 10, R.color.badge_color);
                }
                if (module.getId() == ActivityPicker.NOTIFICATIONS) {
                    boolean isFlex = true;
                    img = Utils.addBadgeCountInBitmap(context, img, 10, R.color.badge_color, isFlex);
                }
            }

            holder.tvModuleName.setText(module.getDisplayName());
            holder.ivModIcon.setImageDrawable(img);
            // The position is read at click time through getAdapterPosition, so the click follows
            // the holder's current item after rebinds.
            holder.itemView.setOnClickListener((View view) -> onItemClick(sortedItems.get(holder.getAdapterPosition())));

        }

        @Override
        public int getItemCount() {
            return sortedItems == null ? 0 : sortedItems.size();
        }
    }

    /**
     * Every holder computes the same square size from the display height, so all arc icons match.
     * The icon's parent must be a RelativeLayout, or the cast of its layout params throws.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivModIcon;
        private final AutoResizeTextView tvModuleName;
        private final ImageView ivNotification;

        ItemViewHolder(View v) {
            super(v);
            ivModIcon = v.findViewById(R.id.arc_image);
            tvModuleName = v.findViewById(R.id.arc_text);
            ivNotification = v.findViewById(R.id.iv_notification);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivModIcon.getLayoutParams();
            int height = getResources().getDisplayMetrics().heightPixels;
            int size = Utils.pixConverter(context, height) / 10;
            params.width = size;
            params.height = size;
            ivModIcon.setLayoutParams(params);

        }
    }

    /**
     * Registers fallback icons by module id, which onBindViewHolder uses when a module has no
     * custom primary icon; several ids share one drawable.
     */
    @Override
    public void insertMenuIcon() {
        putMenuIconDrawable(1, R.drawable.campusnews_vertical);
        putMenuIconDrawable(2, R.drawable.athletics_vertical);
        putMenuIconDrawable(3, R.drawable.events_vertical);
        putMenuIconDrawable(4, R.drawable.campusnews_vertical);
        putMenuIconDrawable(5, R.drawable.groups_vertical);
        putMenuIconDrawable(6, R.drawable.checklist_vertical);
        putMenuIconDrawable(7, R.drawable.campusmap_vertical);
        putMenuIconDrawable(8, R.drawable.twitter_vertical);
        putMenuIconDrawable(9, R.drawable.polls_vertical);
        putMenuIconDrawable(10, R.drawable.multimedia_vertical);
        putMenuIconDrawable(11, R.drawable.courses_vertical);
        putMenuIconDrawable(12, R.drawable.bulletins_vertical);
        putMenuIconDrawable(13, R.drawable.campusnews_vertical);
        putMenuIconDrawable(14, R.drawable.weather_vertical);
        putMenuIconDrawable(15, R.drawable.directory_vertical);
        putMenuIconDrawable(16, R.drawable.links_vertical);
        putMenuIconDrawable(17, R.drawable.references_vertical);
        putMenuIconDrawable(18, R.drawable.settings_vertical);
        putMenuIconDrawable(19, R.drawable.campustour_vertical);
        putMenuIconDrawable(20, R.drawable.alumni_vertical);
        putMenuIconDrawable(21, R.drawable.radio_vertical);
        putMenuIconDrawable(22, R.drawable.admissions_vertical);
        putMenuIconDrawable(23, R.drawable.library_vertical);
        putMenuIconDrawable(24, R.drawable.customlogo);
        putMenuIconDrawable(39, R.drawable.customlogo);
        putMenuIconDrawable(36, R.drawable.customlogo);
        putMenuIconDrawable(6222, R.drawable.songwheel);
        putMenuIconDrawable(26, R.drawable.emergency_vertical);
        putMenuIconDrawable(30, R.drawable.blog_vertical);
        putMenuIconDrawable(55, R.drawable.handbook_vertical);
        putMenuIconDrawable(54, R.drawable.d2l_vertical);
        putMenuIconDrawable(35, R.drawable.faithservice_vertical);
        putMenuIconDrawable(57, R.drawable.facebook_vertical);
        putMenuIconDrawable(59, R.drawable.campusaccess_vertical);
    }

    /**
     * Calls super first so child views still get every touch normally, then discards its result;
     * the gesture detector's answer is returned instead.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);//Required
        return gesturesDetector.onTouchEvent(ev);
    }

    @Override
    public boolean isCoverflowSort() {
        return true;
    }
}
