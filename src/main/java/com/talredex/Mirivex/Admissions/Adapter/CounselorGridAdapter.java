/*
 * Binds a list of Counselor objects to rows that each hold a name label and a thumbnail image. The
 * thumbnail size depends on the screen-resolution flags and the density from
 * ApplicationController. The label color comes from a theme key prefixed with the module id,
 * except in the default admissions module, which uses a color resource. Helper methods return a
 * counselor or its GUID by position.
 */
package com.talredex.Mirivex.Admissions.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.Admissions.Counselor.Model.Counselor;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.ThemeManager.ThemeManager;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;

public class CounselorGridAdapter extends RecyclerView.Adapter<CounselorGridAdapter.CounselorViewHolder> {

    private final ArrayList<Counselor> counselorsList;
    private final Context context;
    private final int moduleId;


    // thumbnail size per screen resolution
    private final Utils.ImageConfig counselorSize = new Utils.ImageConfig() {

        @Override
        public int getWidth() {
            // High resolution is checked before low: 75 px, or 38 px at low resolution; otherwise
            // 50 dp at the current density, so a density of 1.5 gives 75.
            if (ApplicationController.isHighResolution)
                return 75;
            if (ApplicationController.isLowResolution)
                return 38;
            return (int) (50 * ApplicationController.density);
        }

        @Override
        public int getHeight() {
            // At a density of 1.5 the height is 65 × 1.5 = 97.5, which the int cast truncates to
            // 97.
            if (ApplicationController.isHighResolution)
                return 98;
            if (ApplicationController.isLowResolution)
                return 49;
            return (int) (65 * ApplicationController.density);
        }

        @Override
        public boolean isFixAspect() {
            // Both width and height are passed to Utils as given, without keeping the aspect
            // ratio.
            return false;
        }
    };

    public CounselorGridAdapter(Context context, ArrayList<Counselor> counselorsList, int moduleId) {
        this.context = context;
        this.counselorsList = counselorsList;
        this.moduleId= moduleId;
        ApplicationController.getBottomBarLayout(Utils.getUIChoice(context));
    }

    @Override
    public CounselorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.admissions_counselor_counselorlistadapter_row, parent, false);
        return new CounselorViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final CounselorViewHolder holder, int position) {

        // module specific themed color, default module uses the resource color
        if (moduleId != ActivityPicker.ADMISSIONS) {
            // For moduleId 7 the key is "7counselorgrid".
            holder.label.setTextColor(ThemeManager.getCustomColor(moduleId + "counselorgrid"));
        } else {
            holder.label.setTextColor(ContextCompat.getColor(context, R.color.counselorgrid));
        }

        holder.label.setText(counselorsList.get(position).getFullName());

        // Loads the counselor's thumbnail URL into the image view using the resolution-based size
        // above.
        Utils.displayImage(counselorsList.get(position).getImgThumbnail(), context, holder.thumbnail, counselorSize);
    }

    @Override
    public int getItemCount() {
        return counselorsList.size();
    }

    public Object getItem(int position) {
        return counselorsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * position must be a valid index; returns that counselor's GUID.
     */
    public String getItemGuid(int position) {
        return counselorsList.get(position).getIServGUID();
    }

    public static class CounselorViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        ImageView thumbnail;

        public CounselorViewHolder(View view) {
            super(view);
            label = (TextView) view.findViewById(R.id.admissions_counselorlistadapter_row_counselorname);
            thumbnail = (ImageView) view.findViewById(R.id.admissions_counselorlistadapter_row_thumbnail);
        }
    }
}
