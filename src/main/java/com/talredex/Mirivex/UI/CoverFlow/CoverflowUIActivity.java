package com.talredex.Mirivex.UI.CoverFlow;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Config.Model.Module;
import com.talredex.Mirivex.UI.BottomBar;
import com.talredex.Mirivex.UI.CoverFlowGallery;
import com.talredex.Mirivex.UI.CurvedList.CurvedListAdapter;
import com.talredex.Mirivex.UI.CurvedList.CurvedListItem;
import com.talredex.Mirivex.UI.UIActivity;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the coverflow and curve main screens: the modules (FLOWSORT) as a gallery of icons with
 * the selected module's name above it; a tap opens the module. Subclasses give the gallery
 * (CoverFlowGallery, or its WheelUI variant for the curve). The "slide" screens add the module
 * list (LISTSORT), which slides in over the gallery; whether it is out is kept in
 * ApplicationController.isInSlideUI.
 */
public abstract class CoverflowUIActivity extends UIActivity {

    protected CoverFlowGallery gallery;
    protected FrameLayout stage;
    private TextView title;
    private ListView slideList;
    private BottomBar bb;
    private List<Module> modules;
    private List<Module> listModules;

    public CoverflowUIActivity() {
        super(REGULAR_MODE);
    }

    /** The gallery of this screen; its children are built from R.layout.ui_coverflow_item. */
    protected abstract CoverFlowGallery createGallery();

    /** True for the screens whose module list slides in beside the gallery. */
    protected boolean hasSlide() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ui_coverflow_main, null);
        stage = root.findViewById(R.id.ui_coverflow_stage);
        title = root.findViewById(R.id.ui_coverflow_title);
        slideList = root.findViewById(R.id.ui_coverflow_slidelist);

        gallery = createGallery();
        gallery.setId(R.id.ui_coverflow_gallery);
        // Added under the slide list, so the list covers the gallery when it is out.
        stage.addView(gallery, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                title.setText(modules.get(position).getDisplayName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                title.setText("");
            }
        });
        gallery.setOnItemClickListener((parent, view, position, id) -> onItemClick(modules.get(position)));

        root.findViewById(R.id.ui_coverflow_info).setOnClickListener(v -> switchToInfo());
        root.findViewById(R.id.ui_coverflow_toggle).setOnClickListener(v -> toggleUI());
        if (hasSlide()) {
            View slideButton = root.findViewById(R.id.ui_coverflow_slide);
            slideButton.setVisibility(View.VISIBLE);
            slideButton.setOnClickListener(v -> showSlide(slideList.getVisibility() != View.VISIBLE));
            slideList.setOnItemClickListener((parent, view, position, id) -> onItemClick(listModules.get(position)));
        }

        bb = new BottomBar(this, true);
        root.addView(bb);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared listener is pointed at this screen and its bottom bar on every resume.
        if (ApplicationController.customListener != null) {
            ApplicationController.customListener.setBB(bb);
            ApplicationController.customListener.setContext(this);
        }
    }

    @Override
    public void setView() {
        modules = getSortedModules();
        if (modules == null || modules.isEmpty()) {
            return;
        }
        bb.setupBottomBarResources();
        bb.setBottomBarListener(ApplicationController.customListener);
        // A new adapter redraws the icons (badges); the gallery goes back to the default module,
        // or to the one just opened.
        gallery.setAdapter(new ModuleAdapter());
        gallery.setSelection(getDefaultPos());

        if (hasSlide()) {
            listModules = getSortedListModules();
            List<CurvedListItem> items = new ArrayList<CurvedListItem>();
            for (Module module : listModules) {
                CurvedListItem item = new CurvedListItem();
                item.setTitle(module.getDisplayName());
                Drawable icon = getModuleIcon(module);
                // CurvedListAdapter casts the icon to BitmapDrawable; other icons are left out.
                if (icon instanceof BitmapDrawable) {
                    item.setIcon(icon);
                }
                items.add(item);
            }
            // Zeros pick the adapter's default row drawables and colours.
            slideList.setAdapter(new CurvedListAdapter(this, items, new int[]{0, 0, 0, 0, 0}));
            showSlide(ApplicationController.isInSlideUI());
        }
    }

    private void showSlide(boolean show) {
        ApplicationController.setInSlideUI(show);
        if (show == (slideList.getVisibility() == View.VISIBLE)) {
            return;
        }
        slideList.startAnimation(AnimationUtils.loadAnimation(this, show ? R.anim.slide_right_in : R.anim.slide_left_out));
        slideList.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The module's own image (primary icon in the primary UI, else secondary), else the built-in
     * icon for its id; modules 82 and 86 get their count badge.
     */
    protected Drawable getModuleIcon(Module module) {
        Drawable icon = Utils.getCustomDrawable(this, ApplicationController.isInPrimaryUI()
                ? module.getPrimaryicon() : module.getSecondaryicon());
        if (icon == null) {
            icon = ContextCompat.getDrawable(this, getMenuIconDrawable(module.getId()));
        }
        if (module.getId() == ActivityPicker.GROUP_CHAT && isBadgeIndicatorOn) {
            icon = Utils.addBadgeCountInBitmap(this, icon, 10, R.color.badge_color);
        }
        if (module.getId() == ActivityPicker.NOTIFICATIONS) {
            icon = Utils.addBadgeCountInBitmap(this, icon, 10, R.color.badge_color, true);
        }
        return icon;
    }

    class ModuleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return modules.size();
        }

        @Override
        public Object getItem(int position) {
            return modules.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(CoverflowUIActivity.this).inflate(R.layout.ui_coverflow_item, parent, false);
            }
            // The galleries transform the child's ImageView tagged "img".
            ImageView icon = convertView.findViewWithTag("img");
            icon.setImageDrawable(getModuleIcon(modules.get(position)));
            icon.setContentDescription(modules.get(position).getDisplayName());
            return convertView;
        }
    }

    @Override
    public boolean isCoverflowSort() {
        return true;
    }

    /**
     * Fallback icons by module id, used when a module has no image of its own.
     */
    @Override
    public void insertMenuIcon() {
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
        putMenuIconDrawable(35, R.drawable.faithservice_tile);
        putMenuIconDrawable(36, R.drawable.customlogo);
        putMenuIconDrawable(39, R.drawable.customlogo);
        putMenuIconDrawable(54, R.drawable.d2l_tile);
        putMenuIconDrawable(55, R.drawable.handbook_tile);
        putMenuIconDrawable(57, R.drawable.facebook_tile);
        putMenuIconDrawable(58, R.drawable.linkedin_tile);
        putMenuIconDrawable(59, R.drawable.campusaccess_tile);
        putMenuIconDrawable(6222, R.drawable.songwheel);
    }
}
