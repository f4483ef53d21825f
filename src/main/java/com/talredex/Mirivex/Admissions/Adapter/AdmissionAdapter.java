/*
 * Renders sub-modules as a list of rounded rows with gradient backgrounds. The constructor turns
 * five color key names into colors, builds a two-stop gradient from the row color and its custom
 * gradient, and creates the top, middle, bottom and single-row backgrounds once. onBindViewHolder
 * picks one of those backgrounds by position, then fills in the icon, title color and size, arrow
 * tint and focus highlight. An icon comes from the sub-module's image URL through Glide, otherwise
 * from a custom drawable named by the sub-module, otherwise from a default chosen by code
 * identifier.
 */
package com.talredex.Mirivex.Admissions.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.ThemeManager.ThemeManager;
import com.talredex.Mirivex.Utils.Utils;

public class AdmissionAdapter extends RecyclerView.Adapter<AdmissionAdapter.AdmissionViewHolder> {



    /**
     * resources needs at least five entries, indexes 0–4 being the title, subtitle, row, arrow and
     * outline keys; isThemesEnabled decides whether the arrow is tinted and shown.
     */
    public AdmissionAdapter(Context context, SubModuleData subModuleData, String[] resources, boolean isThemesEnabled) {
        this.subModuleData = subModuleData;
        this.context = context;
        this.isThemesEnabled = isThemesEnabled;

        rowLayout = R.layout.ui_curvedlist_row;

        // A non-empty key is resolved through ThemeManager; an empty key falls back to
        // curvedlist_row_title_color, and all five colors use that same fallback.
        titleColor = (resources[0].length() > 0) ? ThemeManager.getCustomColor(resources[0]) :
                ContextCompat.getColor(context, R.color.curvedlist_row_title_color);
        subtitleColor = (resources[1].length() > 0) ? ThemeManager.getCustomColor(resources[1]) :
                ContextCompat.getColor(context, R.color.curvedlist_row_title_color);
        rowColor = (resources[2].length() > 0) ? ThemeManager.getCustomColor(resources[2]) :
                ContextCompat.getColor(context, R.color.curvedlist_row_title_color);
        arrowColor = (resources[3].length() > 0) ? ThemeManager.getCustomColor(resources[3]) :
                ContextCompat.getColor(context, R.color.curvedlist_row_title_color);
        outlineColor = (resources[4].length() > 0) ? ThemeManager.getCustomColor(resources[4]) :
                ContextCompat.getColor(context, R.color.curvedlist_row_title_color);

		/*
		 * row gradient built from the row color and its custom gradient
		 */

        gradientRow = resources[2];

        // The first stop is the resolved row color and the second is the custom gradient stored
        // under the same row key.
        gradientColors[0] = rowColor;
        gradientColors[1] = ThemeManager.getCustomGradient(gradientRow);

		/* larger color value first */
        if(gradientColors[0] < gradientColors[1]) {
            // The colors are compared as signed ints. For rowColor 0xff000000 (-16777216) against
            // 0xffffffff (-1), the first is smaller, so white ends up first.
            int ts = gradientColors[0];
            gradientColors[0] = gradientColors[1];
            gradientColors[1] = ts;
        }


        // The four backgrounds are built once here, and the same Drawable objects are set on every
        // row of the matching kind.
        topRow = Utils.getGradientRoundRect(Utils.RowType.TOPROW, outlineColor, 25, gradientColors, 1);
        bottomRow = Utils.getGradientRoundRect(Utils.RowType.BOTTOMROW, outlineColor, 25, gradientColors, 1);
        middleRow = Utils.getGradientRoundRect(Utils.RowType.MIDDLEROW, outlineColor, 25, gradientColors, 1);
        singleRow = Utils.getGradientRoundRect(Utils.RowType.SINGLEROW, outlineColor, 25, gradientColors, 1);

        // Applied as an sp text size in onBindViewHolder.
        titleSize = context.getResources().getInteger(R.integer.int_ui_curvedlist_title_tsize);

    }

    @Override
    public AdmissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(rowLayout, parent, false);
        return new AdmissionViewHolder(v);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final AdmissionViewHolder holder, int position) {
        SubModuleData.SubModule subModule = subModuleData.getSubModules().get(position);

        // A one-item list gets the fully rounded single row. Otherwise, with three items for
        // example, position 0 gets top, position 1 middle and position 2 bottom.
        if(getItemCount() == 1)
        {
            holder.wrapper.setBackground(singleRow);
        }
        else if(position == 0) holder.wrapper.setBackground(topRow);
        else if(position == getItemCount() - 1) holder.wrapper.setBackground(bottomRow);
        else holder.wrapper.setBackground(middleRow);

		/**
		 * hide the list icon, show the icons view
		 */
        holder.icon.setVisibility(View.GONE);
        // The icons view shows every row's image, while the icon view stays hidden.
        holder.icons.setVisibility(View.VISIBLE);

        // The custom drawable is looked up on every bind but used only when the image URL is
        // empty.
        Drawable customIcon = Utils.getCustomDrawable(holder.icon.getContext(), subModule.getImageName());

        if (!TextUtils.isEmpty(subModule.getImageURL()))
        {
            // The image URL takes priority; RESULT caches the transformed image on disk.
            Glide.with((context))
                    .load(subModule.getImageURL())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(holder.icons);
        }
        else {
            // Clearing cancels any Glide load still pending on this recycled view, so an older URL
            // image cannot overwrite the local icon.
            Glide.clear(holder.icons);
            if (customIcon != null)
                holder.icons.setImageDrawable(customIcon);
            else
                holder.icons.setImageDrawable(getListIcons(subModule.getCodeIdentifier()));
        }


        holder.title.setText(subModule.getTitle());

        holder.title.setTextColor(titleColor);
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);

        // With themes disabled, the arrow keeps whatever tint and visibility the layout or the
        // recycled view already had.
        if(isThemesEnabled)
        {
            holder.arrow.setColorFilter(arrowColor);
            holder.arrow.setVisibility(View.VISIBLE);
        }


        // row state when focused
        holder.wrapper.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The title's background marks which row has focus and is reset to transparent
                // when focus leaves.
                if(hasFocus) {
                    holder.title.setBackground(ContextCompat.getDrawable(context, R.drawable.focus_text));
                }else {
                    holder.title.setBackground(ContextCompat.getDrawable(context, R.drawable.transparent_background));
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // Returns 0 when there is no data; otherwise the sub-module list must be non-null.
        return subModuleData == null ? 0 : subModuleData.getSubModules().size();
    }

    public int getViewTypeCount() {
        return 2;
    }



    protected Drawable getListIcons(String code) {
        // Codes match case-insensitively, and code must be non-null; several codes share
        // linksicon, which is also used for any unknown code.
        if(code.equalsIgnoreCase("admissions_find"))
            return Utils.getDrawable(context, null, R.drawable.findicon);
        if(code.equalsIgnoreCase("admissions_apply"))
            return Utils.getDrawable(context, null, R.drawable.admis_apply);
        if(code.equalsIgnoreCase("admissions_visit"))
            return Utils.getDrawable(context, null, R.drawable.admis_visit);
        if(code.equalsIgnoreCase("admissions_events"))
            return Utils.getDrawable(context, null, R.drawable.eventicon);
        if(code.equalsIgnoreCase("admissions_blog"))
            return Utils.getDrawable(context, null, R.drawable.athletics_blog);
        if(code.equalsIgnoreCase("admissions_news"))
            return Utils.getDrawable(context, null, R.drawable.news_row_thumb);
        if(code.equalsIgnoreCase("admissions_contact"))
            return Utils.getDrawable(context, null, R.drawable.contacticon);
        if(code.equalsIgnoreCase("admissions_contact_form"))
            return Utils.getDrawable(context, null, R.drawable.contacticon);
        if(code.equalsIgnoreCase("admissions_link"))
            return Utils.getDrawable(context, null, R.drawable.linksicon);
        if(code.equalsIgnoreCase("admissions_list"))
            return Utils.getDrawable(context, null, R.drawable.linksicon);
        if(code.equalsIgnoreCase("admissions_facebook"))
            return Utils.getDrawable(context, null, R.drawable.fbicon);
        if(code.equalsIgnoreCase("admissions_twitter"))
            return Utils.getDrawable(context, null, R.drawable.librarytwitter);
        if(code.equalsIgnoreCase("admissions_default"))
            return Utils.getDrawable(context, null, R.drawable.linksicon);


        return Utils.getDrawable(context, null, R.drawable.linksicon);
    }

    /*
     * Defines view Holder
     */

    public static class AdmissionViewHolder extends RecyclerView.ViewHolder {

        /**
         * wrapper takes the row background, icons shows the image, title takes the text, and arrow
         * is tinted when themes are on.
         */
        RelativeLayout wrapper;
        ImageView icon;
        ImageView icons;
        TextView title;
        TextView subTitle;
        ImageView arrow;


        public AdmissionViewHolder(View itemView) {
            super(itemView);
            wrapper = (RelativeLayout)itemView.findViewById(R.id.ui_curvedlist_wrapper);
            icon = (ImageView) itemView.findViewById(R.id.ui_curvedlist_icon);
            icons = (ImageView) itemView.findViewById(R.id.ui_curvedlist_icons);
            title = (TextView) itemView.findViewById(R.id.ui_curvedlist_title);
            subTitle = (TextView)itemView.findViewById(R.id.ui_curvedlist_subTitle);
            arrow = (ImageView)itemView.findViewById(R.id.ui_curvedlist_arrowimage);

        }
    }

    private final SubModuleData subModuleData;
    protected Context context;

    protected int titleColor;
    protected int subtitleColor;
    protected int rowColor;
    protected int arrowColor;
    protected int outlineColor;
    protected boolean isThemesEnabled;
    private String gradientRow;
    /**
     * The constructor replaces both stops before any row background is built.
     */
    private int[] gradientColors = {0xffffffff, 0xfff5f5f5}; // default row gradient

    protected Drawable topRow;
    protected Drawable bottomRow;
    protected Drawable middleRow;
    protected Drawable singleRow;

    protected int rowLayout;
    protected int titleSize;
}
