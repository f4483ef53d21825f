/*
 * Binds each submodule of a SubModuleData to a row showing its icon and title, with an
 * unread-message count next to the groups row. OrientationActivity builds it over the list it
 * receives, so the positions here match the ones its tap handler looks up.
 */
package com.talredex.Mirivex.orientation.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.mvp.DataManager;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.UI.UIActivity;
import com.talredex.Mirivex.Utils.Utils;

public class OrientationAdapter extends RecyclerView.Adapter<OrientationAdapter.MyViewHolder> {

    /**
     * The title view also carries the icon as a left compound drawable, and the second view holds
     * the badge text.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvRowView;
        private TextView tvForwardArrow;

        private MyViewHolder(View view) {
            super(view);

            tvRowView = (TextView) view.findViewById(R.id.text_title);
            tvForwardArrow = (TextView) view.findViewById(R.id.tv_forward_arrow);
        }
    }


    private SubModuleData subModuleData;

    public OrientationAdapter(SubModuleData subModuleData) {
        this.subModuleData = subModuleData;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_orientation_item, parent, false);

        return new OrientationAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final SubModuleData.SubModule moduleData = subModuleData.getSubModules().get(position);
        Drawable drawable = Utils.getCustomDrawable((holder.tvRowView.getContext()), moduleData.getImageName());
        holder.tvRowView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // The badge text is cleared on every bind because holders are recycled; without this a
        // count could reappear on a row that is not the groups row.
        holder.tvForwardArrow.setText("");
        holder.tvRowView.setText(moduleData.getTitle());

        // The count shows only when the global badge flag is on, the code is orientation_groups in
        // any letter case, and the stored count is above zero; a count of 3 shows as "(3)".
        if(UIActivity.isBadgeIndicatorOn && moduleData.getCodeIdentifier().equalsIgnoreCase("orientation_groups") ) {
            int unreadMessageCount = DataManager.getInstance().getInt("badge_unread_messages", 0);
            if (unreadMessageCount > 0) {
                holder.tvForwardArrow.setText("(" + unreadMessageCount + ")");
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null data set counts as zero rows; a non-null one reads the size of its submodule list
        // directly.
        return subModuleData == null ? 0 : subModuleData.getSubModules().size();
    }
}
