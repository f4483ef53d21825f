/*
 * RecyclerView adapter that shows one common_normal_row per sub-module in the given SubModuleData.
 * onCreateViewHolder inflates the row, and MyViewHolder looks up its views once and makes the
 * module icon visible. onBindViewHolder then applies the same styling to every row, whatever the
 * position: an 18sp title, the call icon, a hidden arrow and 8dp margins around the module icon.
 */
package com.talredex.Mirivex.Emergency.Activity;

import android.content.Context;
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
import com.talredex.Mirivex.Utils.Utils;

public class EmergencyHeaderAdapter extends RecyclerView.Adapter<EmergencyHeaderAdapter.MyViewHolder>
        {
    Context context;
    private SubModuleData subModuleData;

    public EmergencyHeaderAdapter(SubModuleData data) {
        this.subModuleData = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_normal_row, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        holder.call_icon.setImageResource(R.drawable.call_icon);
        holder.iv_arrow.setVisibility(View.GONE);
        // Converts 8dp to pixels with the adapter's context field; the icon's existing layout
        // params are changed in place and set back so the new margins take effect.
        int margin = Utils.dipConverter(context, 8);
        RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) holder.iv_mod_icon.getLayoutParams();
        iconParams.leftMargin = margin;
        iconParams.topMargin = margin;
        iconParams.rightMargin = margin;
        iconParams.bottomMargin = margin;
        holder.iv_mod_icon.setLayoutParams(iconParams);
    }


    @Override
    public int getItemCount() {
        // With no data there are zero rows; otherwise the row count equals the number of
        // sub-modules.
        return subModuleData == null ? 0 : subModuleData.getSubModules().size();
    }


    //ViewHolder
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iv_mod_icon;
        private final TextView tv_title;
        private final ImageView iv_arrow;
        private final View divider;
        private ImageView call_icon;

        public MyViewHolder(View view) {
            super(view);
            iv_arrow = (ImageView) view.findViewById(R.id.common_normalrow_arrow);
            iv_mod_icon = (ImageView) view.findViewById(R.id.common_normalrow_icon);
            tv_title = (TextView) view.findViewById(R.id.common_normalrow_Entry);
            divider = view.findViewById(R.id.divider);
            call_icon = (ImageView) view.findViewById(R.id.emergency_call_icon);
            // The icon is made visible once per holder, so it stays visible every time the holder
            // is rebound.
            iv_mod_icon.setVisibility(View.VISIBLE);
        }
    }
}
