/*
 * Shows the app's modules as a four-column tile grid with a bottom bar, an info button and a logo.
 * insertMenuIcon fills the inherited icon map with bordered tiles or round icons depending on the
 * config, and sets showIconBorder. setView builds a GridAdapter from menuIcons and the sorted
 * module list on its first successful call and only refreshes it on later calls. setupRecyclerView
 * and ItemDecorationAlbumColumns size the spacing, and tile taps go back to
 * UIActivity.onItemClick. createAnimations builds a slide-in sequence that trims and then restores
 * the grid height through updateViewHeight.
 */
package com.talredex.Mirivex.UI.grid2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.ui.activities.group.GroupWelcome;
import com.talredex.Mirivex.Config.Model.Config;
import com.talredex.Mirivex.Config.Model.Module;
import com.talredex.Mirivex.ThemeManager.ThemeManager;
import com.talredex.Mirivex.UI.BottomBar;
import com.talredex.Mirivex.UI.UIActivity;
import com.talredex.Mirivex.UI.grid2.adapter.GridAdapter;
import com.talredex.Mirivex.UI.grid2.adapter.base.ClickableItemTarget;
import com.talredex.Mirivex.UI.grid2.adapter.base.ItemClickListener;
import com.talredex.Mirivex.UI.grid2.adapter.delegate.base.DelegatingAdapter;
import com.talredex.ui.R;

import java.util.List;

import timber.log.Timber;

public class GridUIActivity extends UIActivity implements ItemClickListener<Module> {


    private RelativeLayout gridLayout;
    private static final boolean animate = true;
    /**
     * Set to true only by insertMenuIcon's grid branch. When false, setupRecyclerView doubles the
     * spacing, and the flag is passed into the GridAdapter when setView first builds it.
     */
    private boolean showIconBorder;
    private BottomBar bb;
    private boolean showLogoLine;
    private ImageView infoView;
    private TranslateAnimation aniMoveDownwardsGridView;
    protected Animation aniMoveUpwardBottomBar;
    private RecyclerView recyclerView;
    private GridAdapter adapter;
    /**
     * Layout params of the recycler view, captured once in setView. updateViewHeight writes
     * heights into this object, so it must not run before setView has built the adapter.
     */
    private RelativeLayout.LayoutParams params;
    /**
     * Recycler view height measured when the slide-in starts. It is restored once the bottom bar
     * animation ends.
     */
    private int gridHeight;
    private float density = 1F;

    @Override
    public void insertMenuIcon() {

        // Grid counts as the active layout if it is either the primary or the secondary UI. Both
        // tests tolerate a null value: the first calls equalsIgnoreCase on the literal, and the
        // second checks for empty before comparing.
        Config config = configFeedParser.getParsedData();

        if ("grid".equalsIgnoreCase(config.getPrimaryUI())
                || (!TextUtils.isEmpty(config.getSecondaryUI()) && config.getSecondaryUI().equalsIgnoreCase("grid"))) {
            showIconBorder = true;

            //Use Custom Tiles
            putMenuIconDrawable(1, R.drawable.campusnews_tile);
            putMenuIconDrawable(2, R.drawable.athletics_tile);
            putMenuIconDrawable(3, R.drawable.events_tile);
            putMenuIconDrawable(4, R.drawable.admissions_tile);
            putMenuIconDrawable(5, R.drawable.admissions_tile);
            putMenuIconDrawable(6, R.drawable.checklist_tile);
            putMenuIconDrawable(7, R.drawable.maps_tile);
            putMenuIconDrawable(8, R.drawable.twitter_tile);
            putMenuIconDrawable(9, R.drawable.polls_tile);
            putMenuIconDrawable(10, R.drawable.multimedia_tile);
            putMenuIconDrawable(11, R.drawable.courses_tile);
            putMenuIconDrawable(12, R.drawable.bulletins_tile);
            putMenuIconDrawable(13, R.drawable.chat_tile);
            putMenuIconDrawable(14, R.drawable.weather_tile);
            putMenuIconDrawable(15, R.drawable.directory_tile);
            putMenuIconDrawable(16, R.drawable.links_tile);
            putMenuIconDrawable(17, R.drawable.references_tile);
            putMenuIconDrawable(18, R.drawable.admissions_tile);
            putMenuIconDrawable(19, R.drawable.campustour_tile);
            putMenuIconDrawable(20, R.drawable.alumni_tile);
            putMenuIconDrawable(21, R.drawable.radio_tile);
            putMenuIconDrawable(22, R.drawable.admissions_tile);
            putMenuIconDrawable(23, R.drawable.library_tile);
            putMenuIconDrawable(24, R.drawable.customlogo);
            putMenuIconDrawable(26, R.drawable.emergency_tile);
            putMenuIconDrawable(30, R.drawable.blog_tile);
            putMenuIconDrawable(55, R.drawable.handbook_tile);
            putMenuIconDrawable(35, R.drawable.faithservice_tile);
            putMenuIconDrawable(57, R.drawable.facebook_tile);
            putMenuIconDrawable(58, R.drawable.linkedin_tile);
            putMenuIconDrawable(59, R.drawable.campusaccess_tile);
            putMenuIconDrawable(39, R.drawable.customlogo);
            putMenuIconDrawable(36, R.drawable.customlogo);
            putMenuIconDrawable(54, R.drawable.d2l_tile);
        } else {
            // The round-icon set registers fewer keys than the tile set; for example, 9 and 12 get
            // no icon in this branch.
            putMenuIconDrawable(86, R.drawable.ic_round_notifications_icon);
            putMenuIconDrawable(1, R.drawable.ic_round_news_icon);
            putMenuIconDrawable(2, R.drawable.ic_round_athletics_icon);
            putMenuIconDrawable(3, R.drawable.ic_round_events_icon);
            putMenuIconDrawable(4, R.drawable.ic_round_admissions_icon);
            putMenuIconDrawable(5, R.drawable.ic_round_admissions_icon);
            putMenuIconDrawable(6, R.drawable.checklist_tile);
            putMenuIconDrawable(7, R.drawable.ic_round_map_icon);
            putMenuIconDrawable(8, R.drawable.ic_round_twitter_icon);
            putMenuIconDrawable(10, R.drawable.ic_round_multimedia_icon);
            putMenuIconDrawable(11, R.drawable.ic_round_academics_icon);
            putMenuIconDrawable(16, R.drawable.ic_round_links_icon);
            putMenuIconDrawable(17, R.drawable.ic_round_handbook_icon);
            putMenuIconDrawable(22, R.drawable.ic_round_admissions_icon);
            putMenuIconDrawable(23, R.drawable.library_tile);
            putMenuIconDrawable(26, R.drawable.ic_round_emergency_icon);
            putMenuIconDrawable(30, R.drawable.blog_tile);
            putMenuIconDrawable(55, R.drawable.ic_round_handbook_icon);
            putMenuIconDrawable(35, R.drawable.faithservice_tile);
            putMenuIconDrawable(57, R.drawable.ic_round_facebook_icon);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid2ui);

        // Resource flag that shows the separator line under the logo here and again after the grid
        // slide-in.
        showLogoLine = getResources().getBoolean(R.bool.showgridLogoLine);
        density = getResources().getDisplayMetrics().density;
        gridLayout = (RelativeLayout) findViewById(R.id.grid_relative_layout);//To change Theme color
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        bb = new BottomBar(this, true);
        // The bottom bar is added in code, full width and pinned to the parent's bottom edge.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        gridLayout.addView(bb, lp);

        if (showLogoLine) {
            findViewById(R.id.grid_ui_lineView).setVisibility(View.VISIBLE);
        }

        infoView = (ImageView) findViewById(R.id.grid_ui_infoView);
        //Intent that will pass this activity to Info Page
        infoView.setOnClickListener((view)->{switchToInfo();});

        ImageView logoView = (ImageView) findViewById(R.id.grid_ui_logoView);
        //Seven taps on the logo within three seconds open group chat
        logoView.setOnClickListener(new View.OnClickListener() {
            // The tap counter and its timer live inside this listener, so each logo view keeps its
            // own count.
            private int tapCount = 0;
            private final Handler handler = new Handler();
            @Override
            public void onClick(View v) {
                tapCount++;
                // Only the first tap schedules the reset, so the three-second window starts at
                // that tap. Further taps below seven just increase the count.
                if(tapCount==1){
                    handler.postDelayed(()->{
                        tapCount=0;
                        handler.removeCallbacks(null);
                    }, 3000);
                }else if(tapCount>=7){
                    // Cancels the pending reset so it cannot clear the count after the new screen
                    // is opened.
                    handler.removeCallbacksAndMessages(null);
                    String uid = DataManager.getInstance().getString("key_uid", null);
                    // A stored non-empty "key_uid" goes to the group list; a missing or empty one
                    // goes to the welcome screen.
                    Intent intent = !TextUtils.isEmpty(uid) ? new Intent(context, GroupListActivity.class) : new Intent(context, GroupWelcome.class);
                    startActivity(intent);
                    tapCount=0;
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Redraws the tiles when the bulletins store reports everything read, so any unread
            // marker can change. Before setView creates the adapter nothing happens, and any
            // exception is printed and swallowed.
            SharedPreferences sp = getSharedPreferences("BulletinsPrefs", Context.MODE_PRIVATE);
            boolean isallred = sp.getBoolean("bulletins_all_read", false);
            if (isallred && adapter != null) {//if all alerts has been read, this variable is true.
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void setView() {
        List<Module> moduleList = getSortedListModules();
        bb.setNotificationVisibility();
        if (menuIcons != null && moduleList != null && !moduleList.isEmpty()) {
            if(adapter!=null){
                adapter.notifyDataSetChanged();
            } else {
                adapter = new GridAdapter(menuIcons, showIconBorder);
                // The params are captured before setupRecyclerView changes their margins. The
                // adapter is attached before setItems, and the theme and bottom bar resources are
                // applied only on this first build.
                params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                setupRecyclerView(recyclerView);
                setupAdapter(recyclerView);

                adapter.setItems(moduleList);
                ThemeManager.changeTheme(this, gridLayout);
                bb.setupBottomBarResources();
            }
        }
    }

    /*
     * Four-column grid with spacing decoration and matching side margins
     */
    protected void setupRecyclerView(RecyclerView recyclerView)
    {
        if(recyclerView!=null){
            recyclerView.setLayoutManager(new GridLayoutManager(this,4));
            int dimen = getResources().getDimensionPixelSize(R.dimen.grid_item_spacing);
            // With spacing 8 px and no icon border, both the decoration gap and the side margins
            // become 16 px.
            if(!showIconBorder)dimen*=2;
            recyclerView.addItemDecoration(new ItemDecorationAlbumColumns(dimen,4));

            // The side margins equal the inter-item gap, so the outer edges match the spacing
            // between columns.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            params.rightMargin=dimen;
            params.leftMargin=dimen;
            recyclerView.setLayoutParams(params);
        }

    }
    protected void setupAdapter(RecyclerView recyclerView)
    {
        // Returns early when this adapter is already attached, so the click listener and setup are
        // not applied twice.
        if(recyclerView.getAdapter() != adapter) {

            recyclerView.setAdapter(adapter);

            // These instanceof checks run on the GridAdapter field, so they depend on which base
            // types GridAdapter implements.
            if(adapter instanceof ClickableItemTarget){
                adapter.setItemClickListener(this);
            }

            if(adapter instanceof DelegatingAdapter){
                adapter.setup();
            }

        }
    }

    @Override
    public void onClick(Module module, int index, View view) {
        super.onItemClick(module);
    }

    protected void createAnimations() {
        // The grid starts one full parent height above its place and slides down over 2 s after a
        // 100 ms delay. FillAfter keeps it at its final position.
        aniMoveDownwardsGridView = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0F, // fromXDelta
                TranslateAnimation.RELATIVE_TO_SELF, 0F, // toXDelta
                TranslateAnimation.RELATIVE_TO_PARENT, -1F, // fromYDelta
                TranslateAnimation.RELATIVE_TO_SELF, 0F); // toYDelta

        aniMoveDownwardsGridView.setDuration(2000);
        aniMoveDownwardsGridView.setStartOffset(100);
        aniMoveDownwardsGridView.setFillAfter(true);


        aniMoveDownwardsGridView.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                // The height is read here, so the view must already be laid out. A zero height
                // would make updateViewHeight cut the grid down to zero rows.
                gridHeight = recyclerView.getHeight();
                updateViewHeight(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bb.setVisibility(View.VISIBLE);
                infoView.setVisibility(View.VISIBLE);
                if (showLogoLine) {
                    findViewById(R.id.grid_ui_lineView).setVisibility(View.VISIBLE);
                }

                // The bottom bar, info button and logo line appear only after the grid has landed.
                // The bar then rises from half its own height over 350 ms.
                bb.startAnimation(aniMoveUpwardBottomBar);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        aniMoveUpwardBottomBar = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f, // fromXDelta
                Animation.RELATIVE_TO_SELF, 0f, // toXDelta
                Animation.RELATIVE_TO_SELF, 0.5f, // fromYDelta
                Animation.RELATIVE_TO_SELF, 0f); // toYDelta

        aniMoveUpwardBottomBar.setDuration(350);


        aniMoveUpwardBottomBar.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                updateViewHeight(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void updateViewHeight(boolean value) {
        if(value) {
            //Adjust the list height to fit the content of the list
            float _rows = adapter.getItemCount()/4f;
            int rows = (int) Math.ceil(_rows);
            Timber.d("total rows: " + rows);
            Timber.d("Grid Height: " + gridHeight);

            int paddingTop = recyclerView.getPaddingTop();
            int height = (int) (106 * density * rows);

            // Drops one row at a time until the height fits. With gridHeight 500, 636 px becomes
            // 424 px at 2 rows. The loop stops by 0 rows at the latest.
            while(height > gridHeight){
                height = (int) (106 * density * --rows);
                Timber.d("item Height: " + height);
            }
            Timber.d("final Height: " + height + " rows: " + rows);
            params.height = height + paddingTop;

            // Keeps only the top padding, so the trimmed height holds full rows with no bottom
            // gap.
            recyclerView.setPadding(0,paddingTop,0,0);

        } else {
            // Restores the measured height and adds 120 dp of bottom padding, so the last row can
            // scroll clear of the bottom bar.
            params.height = gridHeight;
            int paddingBottom = (int) (120 * density);
            recyclerView.setPadding(recyclerView.getPaddingLeft(),recyclerView.getPaddingTop(),recyclerView.getPaddingRight(),paddingBottom);
        }

        recyclerView.setLayoutParams(params);
    }

    @Override
    public boolean isCoverflowSort() {
        return false;
    }


    public static class ItemDecorationAlbumColumns extends RecyclerView.ItemDecoration {


        private final int mSizeGridSpacingPx;
        private final int mGridSize;

        public ItemDecorationAlbumColumns(int gridSpacingPx, int gridSize) {
            mSizeGridSpacingPx = gridSpacingPx;
            mGridSize = gridSize;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Spreads the gaps so every column ends up the same width. Example with width 400,
            // four columns and 16 px spacing: colSpan is 100, frameWidth is (400 − 48) / 4 = 88,
            // and padding is 12, the total each item must give up.
            final int colSpan = parent.getWidth() / mGridSize;
            final int frameWidth = (int) ((parent.getWidth() - (float) mSizeGridSpacingPx * (mGridSize - 1)) / mGridSize);
            final int padding = colSpan - frameWidth;

            int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();

            // Items in the first row get no top gap; every later row is pushed down by the full
            // spacing.
            if (itemPosition < mGridSize) {
                outRect.top = 0;
            } else {
                outRect.top = mSizeGridSpacingPx;
            }

            // Continuing the example, the first column gets left 0 and right 12, and the last
            // column gets left 12 and right 0. Each total equals padding.
            if (itemPosition % mGridSize == 0) {
                outRect.left = 0;
                outRect.right = padding;

            }else if ((itemPosition + 1) % mGridSize == 0){
                outRect.right = 0;
                outRect.left = padding;

            } else if (itemPosition % mGridSize == 1) {

                // Second column: left is 16 − 12 = 4. In a four-column grid the inner test is
                // false, so right is 8, giving a total of 12. The inner test holds only when the
                // grid has three columns, in which case the middle column takes 4 on both sides.
                outRect.left = mSizeGridSpacingPx - padding;
                if ((itemPosition + 2) % mGridSize == 0) {
                    outRect.right = mSizeGridSpacingPx - padding;
                } else {
                    outRect.right = mSizeGridSpacingPx / 2;
                }
            } else {
                // Third column of four: (2 + 2) % 4 is 0, so left is 8 and right is 4, again a
                // total of 12. Any further inner columns of a wider grid take half the spacing on
                // each side.
                if ((itemPosition + 2) % mGridSize == 0) {
                    outRect.left = mSizeGridSpacingPx / 2;
                    outRect.right = mSizeGridSpacingPx - padding;
                } else {
                    outRect.left = mSizeGridSpacingPx / 2;
                    outRect.right = mSizeGridSpacingPx / 2;
                }
            }
            outRect.bottom = 0;
        }
    }

}
