/*
 * Binds Module items to tiles in a RecyclerView grid. The delegate holds the icon map, tile
 * background color and border flag, and makes a holder for each inflated item view. Each holder
 * styles its view once when built: either a border background and themed title color, or no
 * background and a black title. On each bind it sets the title, picks an icon, and either shows a
 * bulletin dot or draws a count badge onto the icon.
 */
package com.talredex.Mirivex.UI.grid2.adapter.delegate;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.Config.Model.Module;
import com.talredex.Mirivex.UI.UIActivity;
import com.talredex.Mirivex.UI.grid2.adapter.base.ViewAdapterHolder;
import com.talredex.Mirivex.UI.grid2.adapter.delegate.base.ListAdapterDelegate;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.ui.R;

import java.util.Calendar;
import java.util.HashMap;

public class GridDelegate extends ListAdapterDelegate<Module> {
    private int gridBgColor;
    private boolean showBorder;
    private Calendar calendar = Calendar.getInstance();

    public GridDelegate(HashMap<Integer, Integer> menuIcons, int bgcolor, boolean shouldHaveBorder) {
        super(R.layout.item_grid, Module.class);
        this.gridBgColor = bgcolor;
        this.menuIcons = menuIcons;
        this.showBorder = shouldHaveBorder;
        Calendar.getInstance().add(Calendar.DAY_OF_MONTH, -7);
    }

    /**
     * Maps a module id to a drawable resource id; getMenuIconDrawable reads it when a module has
     * no custom icon.
     */
    private HashMap<Integer, Integer> menuIcons;

    @Override
    protected RecyclerView.ViewHolder formViewHolder(View view) {
        return new GridViewHolder(view);
    }

    class GridViewHolder extends AdapterViewHolder implements ViewAdapterHolder<Module> {

        private TextView tvTitle;
        private ImageView ivIcon;
        private ImageView ivNotification;
        private Drawable bg;
        GridViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_grid_icon);
            tvTitle = itemView.findViewById(R.id.tv_grid_text);
            ivNotification = itemView.findViewById(R.id.iv_grid_notification);
            if(showBorder) {
                // bg is a holder field, so it is still null here and each holder builds its own
                // border drawable.
                if(null == bg) {
                    bg = getIconBorder(itemView.getContext());
                }
                itemView.setBackground(bg);
                tvTitle.setTextColor(itemView.getContext().getResources().getColor(R.color.gridui_item_title_color));
            } else {
                itemView.setBackground(null);
                tvTitle.setTextColor(Color.BLACK);
            }
        }

        @Override
        public void setData(Module item, int position) {
            tvTitle.setText(item.getDisplayName());
            Context context = ivIcon.getContext();
            Drawable icon = Utils.getCustomDrawable(context, item.getPrimaryicon());
            if(null == icon) {
                icon = ContextCompat.getDrawable(context,getMenuIconDrawable(item.getId()));
            }

            SharedPreferences preferences = context.getSharedPreferences("BulletinsPrefs", Context.MODE_PRIVATE);
            // Hidden first because holders are recycled, so a dot left visible by an earlier item
            // would otherwise remain.
            ivNotification.setVisibility(View.GONE);
            //Bulletins badge
            if (item.getLastUpdated() > 0L && context.getResources().getBoolean(R.bool.showBulletinBadge)) {
                // The dot shows when the module's update time is newer than the stored "mid_<id>"
                // time, or when nothing is stored (0). For example, 500 against a stored 300 gives
                // 200, which is above 0, so the dot shows.
                if (item.getLastUpdated() - preferences.getLong("mid_" + item.getId(), 0) > 0) {
                    ivNotification.setVisibility(View.VISIBLE);
                } else {
                    // When nothing is newer, the dot still shows unless the "bulletins_all_read"
                    // flag has been set.
                    if (preferences.getBoolean("bulletins_all_read", false)) {
                        ivNotification.setVisibility(View.GONE);
                    } else {
                        ivNotification.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                //Bulletins Count indicator in case of no last updated
                if (item.getId() == ActivityPicker.GROUP_CHAT && UIActivity.isBadgeIndicatorOn) {
                    // Reached only when the module has no positive update time or the badge
                    // resource is off; the returned drawable replaces the icon.
                    icon = Utils.addBadgeCountInBitmap(context, icon,10, R.color.badge_color);
                }
                //dynamic badge
                if (item.getId() == ActivityPicker.NOTIFICATIONS) {
                    icon = Utils.addBadgeCountInBitmap(context, icon,10, R.color.badge_color, true);
                }
            }
            // Set last, because the badge steps above may have replaced the icon.
            ivIcon.setImageDrawable(icon);
        }

        public int getMenuIconDrawable(int id) {
            try {
                // Unboxing a missing entry throws NullPointerException, which falls through to the
                // LINKS entry. If that entry is missing too, the fallback throws.
                return menuIcons.get(id);
            } catch (Exception e) {
                return menuIcons.get(ActivityPicker.LINKS);
            }
        }

        private Drawable getIconBorder(Context context) {
            int width = Utils.dipConverter(context, 1);
            int radius = Utils.dipConverter(context, 9);
            int borderColor = context.getResources().getColor(R.color.tile_icon_border);
            // Both gradient colors are the same, so the fill is solid. Alpha 170 of 255 makes it
            // partly transparent, with a 1dp stroke and 9dp corners.
            GradientDrawable gradientBk = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{gridBgColor, gridBgColor});
            gradientBk.setCornerRadius(radius);
            gradientBk.setAlpha(170);
            gradientBk.setStroke(width, borderColor);
            return gradientBk;
        }
    }
}
