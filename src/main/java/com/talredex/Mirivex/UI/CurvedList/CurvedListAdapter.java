/*
 * Supplies rows for an Android list drawn as one rounded, grouped block, where each row's
 * background depends on whether it is first, last, in between, or alone. Either constructor fixes
 * the row backgrounds and text colours up front: the first builds gradient rounded rectangles from
 * theme colour strings, and the second loads drawable and colour resources by ID. The setters can
 * swap backgrounds later. getView then binds each CurvedListItem's icon, title, subtitle and arrow
 * into a recycled row view. The static gradient pair is rewritten by each themed construction, so
 * it holds whatever the latest one wrote.
 */
package com.talredex.Mirivex.UI.CurvedList;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.ThemeManager.ThemeManager;
import com.talredex.Mirivex.Utils.Utils;

import java.util.List;

public class CurvedListAdapter extends BaseAdapter {

    protected Context context;
    protected List<CurvedListItem> items;
    /**
     * Backgrounds by row position; getView picks among them, and the top and middle intrinsic
     * heights also decide the first row's padding.
     */
    protected Drawable topRow;
    protected Drawable middleRow;
    protected Drawable bottomRow;
    protected Drawable singleRow;
    protected int titleSize;
    protected int titleColor;
    protected int subtitleColor;
    protected int rowLayout;
    private static final String TAG = "CurvedListAdapter";
    protected Utils.ImageConfig imageConfig;
    /**
     * Only the themed constructor sets this; while false, the arrow keeps whatever visibility and
     * tint the row layout gives it.
     */
    protected boolean isThemesEnabled = false;
    protected int rowColor;
    protected int arrowColor;
    protected int outlineColor;
    private String gradientRow;
    /**
     * Static, so one array is shared by every adapter, and each themed constructor overwrites both
     * slots before building its shapes.
     */
    private static final int[] gradientColors={Color.WHITE,0xFFF5F5F5};



    /**
     * colorString needs at least five entries: title, subtitle, row, arrow and outline colour
     * names. A zero-length entry falls back to the curvedlist title colour resource, and that same
     * fallback is used for all five.
     */
    public CurvedListAdapter(Context context, List<CurvedListItem> items, String[] colorString , boolean isThemesEnabled) {
        this.items = items;
        this.context = context;
        this.isThemesEnabled=isThemesEnabled;
        titleColor = colorString[0].length() > 0 ? ThemeManager.getCustomColor(colorString[0]) : ContextCompat.getColor(context, R.color.curvedlist_row_title_color);
        subtitleColor =colorString[1].length() > 0 ? ThemeManager.getCustomColor(colorString[1]) : ContextCompat.getColor(context, R.color.curvedlist_row_title_color);;
        rowColor=colorString[2].length() > 0 ? ThemeManager.getCustomColor(colorString[2]) : ContextCompat.getColor(context, R.color.curvedlist_row_title_color);;
        arrowColor = colorString[3].length() > 0 ? ThemeManager.getCustomColor(colorString[3]) : ContextCompat.getColor(context, R.color.curvedlist_row_title_color);;
        outlineColor=colorString[4].length() > 0 ? ThemeManager.getCustomColor(colorString[4]) : ContextCompat.getColor(context, R.color.curvedlist_row_title_color);;
        // The gradient lookup receives the raw row string, not the resolved rowColor.
        gradientRow = colorString[2];
        gradientColors[0] = rowColor;
        gradientColors[1] = ThemeManager.getCustomGradient(gradientRow);
        // Orders the pair so the larger signed int comes first. For opaque colours the alpha bytes
        // match, so 0xFF000000 (-16777216) against 0xFFFFFFFF (-1) swaps, putting white first.
        if (gradientColors[0] < gradientColors [1]) {
            int temp = gradientColors[0];
            gradientColors [0] = gradientColors [1];
            gradientColors [1] = temp;
        }

        // The four shapes share the outline colour and gradient pair and differ only in RowType.
        topRow = Utils.getGradientRoundRect(Utils.RowType.TOPROW,outlineColor,25, gradientColors,1);
        bottomRow = Utils.getGradientRoundRect(Utils.RowType.BOTTOMROW,outlineColor,25, gradientColors, 1);
        middleRow = Utils.getGradientRoundRect(Utils.RowType.MIDDLEROW,outlineColor,25, gradientColors, 1);
        singleRow = Utils.getGradientRoundRect(Utils.RowType.SINGLEROW,outlineColor,25, gradientColors,1);



        titleSize = context.getResources().getInteger(
                R.integer.int_ui_curvedlist_title_tsize);
        rowLayout = R.layout.ui_curvedlist_row;
    }

    /**
     * background holds resource IDs: 0 top, 1 middle, 2 bottom, 3 title colour, 4 subtitle colour,
     * then optional 5 single row and 6 title size in sp. Any value of zero or below picks the
     * default. Indices 0 to 4 are read unconditionally, so at least five entries are required. The
     * theme flag stays false here, so the arrow is never tinted.
     */
    public CurvedListAdapter(Context context, List<CurvedListItem> items,
                             int[] background) {
        this.items = items;
        this.context = context;
        topRow = ContextCompat.getDrawable(context,background[0] > 0 ? background[0] : R.drawable.toprow);
        middleRow = ContextCompat.getDrawable(context,
                background[1] > 0 ? background[1] : R.drawable.middlerow);
        bottomRow = ContextCompat.getDrawable(context,background[2] > 0 ? background[2] : R.drawable.bottomrow);
        titleColor = ContextCompat.getColor(context, background[3] > 0 ? background[3]
                : R.color.curvedlist_row_title_color);
        subtitleColor = ContextCompat.getColor(context, background[4] > 0 ? background[4] : R.color.black);
        // Without a sixth entry, the single row reuses the top row resource, or its default.
        if (background.length > 5) {
            singleRow = ContextCompat.getDrawable(context,background[5] > 0 ? background[5] : R.drawable.toprow);
        } else {
            singleRow = ContextCompat.getDrawable(context,background[0] > 0 ? background[0] : R.drawable.toprow);
        }

        if (background.length > 6) {
            titleSize = background[6] > 0 ? background[6] : context
                    .getResources().getInteger(
                            R.integer.int_ui_curvedlist_title_tsize);
        } else {
            titleSize = context.getResources().getInteger(
                    R.integer.int_ui_curvedlist_title_tsize);
        }
        // resize rows when on a xxhdpi device for scaling
        if (ApplicationController.isXXHighResolution) {
            // make sure we aren't dealing with a gradient row
            if (!(topRow instanceof GradientDrawable)
                    && !(topRow instanceof LayerDrawable)) {
                topRow = Utils.resizeToXXhdpi(context, topRow);
            }
            if (!(middleRow instanceof GradientDrawable)
                    && !(middleRow instanceof LayerDrawable)) {
                middleRow = Utils.resizeToXXhdpi(context, middleRow);
            }
            if (!(bottomRow instanceof GradientDrawable)
                    && !(bottomRow instanceof LayerDrawable)) {
                bottomRow = Utils.resizeToXXhdpi(context, bottomRow);
            }
            if (!(singleRow instanceof GradientDrawable)
                    && !(singleRow instanceof LayerDrawable)) {
                singleRow = Utils.resizeToXXhdpi(context, singleRow);
            }
        }
        rowLayout = R.layout.ui_curvedlist_row;
    }

    /**
     * Background setters take effect only for rows bound afterwards; the int forms resolve the ID
     * against the stored context. singleRow has no setter.
     */
    public void setTopRow(int resourceID) {
        topRow = ContextCompat.getDrawable(context, resourceID);
    }

    public void setTopRow(Drawable drawable) {
        topRow = drawable;
    }

    public void setMiddleRow(int resourceID) {
        middleRow = ContextCompat.getDrawable(context, resourceID);
    }

    public void setMiddleRow(Drawable drawable) {
        middleRow = drawable;
    }

    public void setBottomRow(int resourceID) {
        bottomRow = ContextCompat.getDrawable(context, resourceID);
    }

    public void setBottomRow(Drawable drawable) {
        bottomRow = drawable;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Delegates to the item, so ListView treats disabled entries as not selectable; position
        // must lie within items.
        return items.get(position).isEnabled();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    // **********************************************************************
    // setRowLayout() changes the layout for each row
    // - this layout should be similar to ui_curvedlist_row.xml style
    // ********************************************************************
    public void setRowLayout(int resourceID) {
        rowLayout = resourceID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates only when no recycled view is passed in, which is why every step below resets
        // state a recycled row might still carry.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(rowLayout, null);
        }

        // Set background for row
        RelativeLayout wrapper = convertView
                .findViewById(R.id.ui_curvedlist_wrapper);

        // A single item takes the single-row shape before position is checked. With three items,
        // positions 0, 1 and 2 get top, middle and bottom.
        if (getCount() == 1) {
            wrapper.setBackground(singleRow);
        } else if (position == 0) {
            wrapper.setBackground(topRow);
        } else if (position == getCount() - 1) {
            wrapper.setBackground(bottomRow);
        } else {
            wrapper.setBackground(middleRow);
        }

        // Display Icon or hide if none is available
        ImageView image = convertView.findViewById(R.id.ui_curvedlist_icon);
        // Reset to visible first, because a recycled row may have been hidden for an earlier item
        // that had no image.
        image.setVisibility(View.VISIBLE);
        // A URL takes priority over a local icon. The cast means the icon must be a
        // BitmapDrawable, and it is scaled on xxhdpi devices.
        if (items.get(position).getImageURL() != null) {
            Glide.with(context).load(items.get(position).getImageURL()).into(image);
        } else if (items.get(position).getIcon() != null) {
            BitmapDrawable icon = (BitmapDrawable) items.get(position).getIcon();
            image.setImageDrawable(ApplicationController.isXXHighResolution ? Utils.resizeToXXhdpi(context, icon) : icon);
        } else {
            image.setVisibility(View.GONE);
        }

        // Display Text (Title)
        TextView text = convertView.findViewById(R.id.ui_curvedlist_title);
        text.setText(items.get(position).getTitle());
        text.setTextColor(titleColor);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);

        // Push the first row's content down when the top row is taller than the middle rows
        if (position == 0 && (topRow.getIntrinsicHeight() > middleRow.getIntrinsicHeight())) {
            // For example, a 60px top shape over a 40px middle shape gives a shift of 20px for
            // both title and icon. Other rows clear the padding so a recycled first row doesn't
            // keep it.
            int shiftY = topRow.getIntrinsicHeight() - middleRow.getIntrinsicHeight();
            text.setPadding(0, shiftY, 0, 0);
            image.setPadding(0, shiftY, 0, 0);
        } else {
            text.setPadding(0, 0, 0, 0);
            image.setPadding(0, 0, 0, 0);
        }

        // Display Subtext (Subtitle)
        TextView subtext = convertView
                .findViewById(R.id.ui_curvedlist_subTitle);
        // Custom row layouts set through setRowLayout may omit the subtitle view, hence the null
        // check.
        if (subtext != null) {
            // SubTitle is gone by default, show it when the item has one
            subtext.setVisibility(items.get(position).getSubTitle() != null ? View.VISIBLE : View.GONE);
            subtext.setText(items.get(position).getSubTitle());
            subtext.setTextColor(subtitleColor);
        }    //display arrow image

        ImageView arrowImage = convertView.findViewById(R.id.ui_curvedlist_arrowimage);
        // Only tinted and shown when themes are on; nothing here hides it again, so with themes
        // off the layout alone decides its visibility.
        if(isThemesEnabled)
        {
            arrowImage.setColorFilter(arrowColor);
            arrowImage.setVisibility(View.VISIBLE);
        }

        // A new listener replaces the previous one on each bind, so focus changes always restyle
        // this row's current title view.
        wrapper.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                text.setBackground(ContextCompat.getDrawable(context, R.drawable.focus_text));
            } else {
                text.setBackground(ContextCompat.getDrawable(context, R.drawable.transparent_background));
            }
        });

        return convertView;
    }

    /**
     * Default icon box: 40 density-scaled pixels on each side, without keeping the aspect ratio.
     */
    private final Utils.ImageConfig imageConfigDefault = new Utils.ImageConfig() {

        @Override
        public boolean isFixAspect() {
            return false;
        }

        @Override
        public int getWidth() {
            // The cast applies after multiplying, so at density 2.625 the size is 105.
            return (int) (ApplicationController.density * 40);
        }

        @Override
        public int getHeight() {
            return (int) (ApplicationController.density * 40);
        }
    };

    /**
     * Returns the configured size, or the default box when imageConfig is null.
     */
    public Utils.ImageConfig getImageSize() {
        return imageConfig == null ? imageConfigDefault : imageConfig;
    }
}
