/*
 * Binds feature-link submodules into rounded, gradient-filled list rows. The constructor resolves
 * five theme colors from the names array, orders a two-stop gradient, and builds four row
 * backgrounds once. onBindViewHolder then picks a top, middle, bottom or single background by
 * position, fills the icon and title, and adds a focus highlight. The item count and each row's
 * data both come from the same SubModuleData list.
 */
package com.talredex.Mirivex.Featurelink.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.ThemeManager.ThemeManager;
import com.talredex.Mirivex.Utils.Utils;

public class FeatureLinkAdapter extends RecyclerView.Adapter<FeatureLinkAdapter.FeatureLinkViewHolder> {

    SubModuleData subModuleData;
    protected int titleColor;
    protected int subtitleColor;
    protected int rowColor;
    protected int arrowColor;
    protected int outlineColor;

    protected int rowLayout;
    private String gradientRow;
    protected int titleSize;
    /**
     * Static, so every adapter instance writes the same two slots; the constructor overwrites both
     * before building its drawables.
     */
    private static int[] gradientColors = {0xFFFFFFFF,0xFFF5F5F5};
    protected Context context;

    protected Drawable topRow;
    protected Drawable middleRow;
    protected Drawable bottomRow;
    protected Drawable singleRow;

    protected boolean isThemesEnabled = false;

    public FeatureLinkAdapter(Context context, SubModuleData subModuleData, String[] colorResources, boolean isThemesEnabled) {
        super();
        this.subModuleData = subModuleData;
        this.context = context;
        this.isThemesEnabled = isThemesEnabled;

        // A non-empty name is looked up through ThemeManager; a zero-length name falls back to the
        // curvedlist row title color resource. colorResources needs indexes 0 to 4, or
        // ArrayIndexOutOfBoundsException is thrown.
        titleColor = colorResources[0].length() > 0 ? ThemeManager.getCustomColor(colorResources[0]) : context.getResources().getColor(R.color.curvedlist_row_title_color);
        subtitleColor = colorResources[1].length() > 0 ? ThemeManager.getCustomColor(colorResources[1]) : context.getResources().getColor(R.color.curvedlist_row_title_color);
        rowColor = colorResources[2].length() > 0 ? ThemeManager.getCustomColor(colorResources[2]) : context.getResources().getColor(R.color.curvedlist_row_title_color);
        arrowColor = colorResources[3].length() > 0 ? ThemeManager.getCustomColor(colorResources[3]) : context.getResources().getColor(R.color.curvedlist_row_title_color);
        outlineColor = colorResources[4].length() > 0 ? ThemeManager.getCustomColor(colorResources[4]) : context.getResources().getColor(R.color.curvedlist_row_title_color);

        gradientRow = colorResources[2];


        //Setup gradient color
        gradientColors[0] = rowColor;
        // The second stop is looked up from the same name used for the row color.
        gradientColors[1] = ThemeManager.getCustomGradient(gradientRow);

        //Swap so the larger value comes first in the pair
        if(gradientColors[0] < gradientColors[1]){
            int temp = gradientColors[0];
            gradientColors[0] = gradientColors[1];
            gradientColors[1] = temp;
        }

        // All four shapes are built once here and shared by every bound row.
        topRow = Utils.getGradientRoundRect(Utils.RowType.TOPROW, outlineColor, 25, gradientColors, 1);
        bottomRow = Utils.getGradientRoundRect(Utils.RowType.BOTTOMROW, outlineColor, 25, gradientColors, 1);
        middleRow = Utils.getGradientRoundRect(Utils.RowType.MIDDLEROW, outlineColor, 25, gradientColors, 1);
        singleRow = Utils.getGradientRoundRect(Utils.RowType.SINGLEROW, outlineColor, 25, gradientColors, 1);

        // Read as an integer and applied in sp units in onBindViewHolder.
        titleSize = context.getResources().getInteger(R.integer.int_ui_curvedlist_title_tsize);
        rowLayout = R.layout.ui_curvedlist_row;

    }


    @Override
    public FeatureLinkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(rowLayout, parent, false);
        return new FeatureLinkViewHolder(itemView);
    }

    /**
     * Looks up the row's views once per inflated row, so each bind reuses them.
     */
    public class FeatureLinkViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout wrapper;
        ImageView icon;
        TextView title;
        TextView subTitle;
        ImageView arrow;


        public FeatureLinkViewHolder(View itemView) {
            super(itemView);
            wrapper = (RelativeLayout) itemView.findViewById(R.id.ui_curvedlist_wrapper);
            icon = (ImageView) itemView.findViewById(R.id.ui_curvedlist_icon);
            title = (TextView) itemView.findViewById(R.id.ui_curvedlist_title);
            subTitle = (TextView) itemView.findViewById(R.id.ui_curvedlist_subTitle);
            arrow = (ImageView) itemView.findViewById(R.id.ui_curvedlist_arrowimage);
        }
    }

    @Override
    public void onBindViewHolder(final FeatureLinkViewHolder holder, int position) {
        SubModuleData.SubModule subModule = subModuleData.getSubModules().get(position);

        // A one-item list gets the single shape; otherwise, with three items, position 0 gets top,
        // 1 middle and 2 bottom.
        if (getItemCount() == 1) {
            holder.wrapper.setBackgroundDrawable(singleRow);
        } else if (position == 0) {
            holder.wrapper.setBackgroundDrawable(topRow);
        } else if (position == getItemCount() - 1) {
            holder.wrapper.setBackgroundDrawable(bottomRow);
        } else {
            holder.wrapper.setBackgroundDrawable(middleRow);
        }

        // The icon is resolved by the submodule's image name.
        Drawable drawable = Utils.getCustomDrawable(holder.icon.getContext(), subModule.getImageName());
        holder.icon.setImageDrawable(drawable);

        holder.title.setText(subModule.getTitle());
        holder.title.setTextColor(titleColor);
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);

        // A taller top shape pushes the first row's title and icon down by the height difference,
        // e.g. 60 against 50 gives 10 px; in every other case the top padding is reset to 0, since
        // a recycled view may still carry the first row's offset.
        if (position == 0 && topRow.getIntrinsicHeight() > middleRow.getIntrinsicHeight()) {
            holder.title.setPadding(0, topRow.getIntrinsicHeight() - middleRow.getIntrinsicHeight(), 0, 0);
            holder.icon.setPadding(0, topRow.getIntrinsicHeight() - middleRow.getIntrinsicHeight(), 0, 0);
        } else {
            holder.title.setPadding(holder.title.getPaddingLeft(), 0, holder.title.getPaddingRight(), holder.title.getPaddingBottom());
            holder.icon.setPadding(holder.icon.getPaddingLeft(), 0, holder.icon.getPaddingRight(), holder.icon.getPaddingBottom());
        }

        // The arrow is tinted and shown only with themes on; otherwise it keeps the layout's
        // visibility.
        if(isThemesEnabled) {
            holder.arrow.setColorFilter(arrowColor);
            holder.arrow.setVisibility(View.VISIBLE);
        }

        // Each bind replaces the listener, so a recycled wrapper acts on its current holder; focus
        // swaps the title background between focus_text and transparent_background.
        holder.wrapper.setOnFocusChangeListener(new View.OnFocusChangeListener(){

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    holder.title.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.focus_text));
                }else{
                    holder.title.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent_background));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // No data means zero rows; this count also drives the single, top and bottom choice in
        // onBindViewHolder.
        return subModuleData == null ? 0 : subModuleData.getSubModules().size();
    }

    public int getViewTypeCount() {
        return 2;
    }

}
