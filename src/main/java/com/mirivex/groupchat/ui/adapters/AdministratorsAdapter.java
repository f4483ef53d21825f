/*
 * Binds a list of Members to administrator rows showing a name, a circular profile image and a
 * status label. Whether an OnAdminAddListener was given selects one of two modes. Without a
 * listener, tapping the avatar opens ImagePreviewActivity with the member's best available photo,
 * and the status label shows only for members whose status is 1. With a listener, the status label
 * always reads "Add" and tapping it passes that member to onAddClick. getMembers returns the same
 * list the adapter binds from.
 */
package com.mirivex.groupchat.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.listeners.OnAdminAddListener;
import com.mirivex.groupchat.mvp.data.Members;
import com.mirivex.groupchat.ui.activities.photo.ImagePreviewActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.R;

import java.util.List;

public class AdministratorsAdapter extends RecyclerView.Adapter<AdministratorsAdapter.ViewHolder> {

    private Context context;
    private List<Members> members;
    /**
     * Left null by the two-argument constructor, which selects the display mode.
     */
    private OnAdminAddListener mAddAdministratorListener;

    public AdministratorsAdapter(Context context, List<Members> members) {

        this.context = context;
        this.members = members;
    }

    public AdministratorsAdapter(Context context,
                                 List<Members> members, OnAdminAddListener addAdministratorListener) {

        this.context = context;
        this.members = members;
        this.mAddAdministratorListener = addAdministratorListener;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list shows no rows.
        return members.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Members member = members.get(position);

        // If either name is non-empty, the non-null names are joined with a space. The role label
        // is shown only when both names are null or empty.
        if ((member.getFirstName() != null && !member.getFirstName().isEmpty())
                || (member.getLastName() != null && !member.getLastName().isEmpty())) {
            String firstName = member.getFirstName() != null ? member.getFirstName() : "";
            String lastName = member.getLastName() != null ? member.getLastName() : "";
            holder.tvMemberName.setText((firstName + " " + lastName).trim());
        } else {
            holder.tvMemberName.setText(member.getRoleLable());
        }

        // Loads the photo at the minProfile size; the names and user id are also passed in, which
        // the loader can use when there is no photo.
        ImageUtils.loadCircleProfileImage(holder.ivProfile, member.getmPhoto(), member.getFirstName(),
                member.getLastName(), member.getUserId(), Constants.minProfile);

        // The preview click is attached only in display mode, so in add mode tapping the avatar
        // does nothing.
        if(mAddAdministratorListener == null) {
            holder.ivProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "";

                    // Prefers the 2x photo and falls back to the normal one; when both are null or
                    // empty no preview opens.
                    if (member.getmPhoto2x() != null && !member.getmPhoto2x().isEmpty()) {
                        url = member.getmPhoto2x();
                    } else if (member.getmPhoto() != null && !member.getmPhoto().isEmpty()) {
                        url = member.getmPhoto();
                    }

                    if (url != null && !url.isEmpty()) {
                        Intent imagePreviewIntent = new Intent(context, ImagePreviewActivity.class);
                        imagePreviewIntent.putExtra("image", url);
                        context.startActivity(imagePreviewIntent);
                    }
                }
            });
        }

        if(mAddAdministratorListener == null) {
            // Text size and visibility are set on every bind because recycled holders may carry
            // settings from the other mode or from another member.
            holder.tvStatus.setTextSize(12);
            // In display mode the label's text is not set here, so it keeps the text from the
            // layout.
            if (member.getMemberStatus() == 1) {
                holder.tvStatus.setVisibility(View.VISIBLE);
            } else {
                holder.tvStatus.setVisibility(View.GONE);
            }
        } else {
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setText("Add");
            holder.tvStatus.setTextSize(14);
        }

        // Attached in both modes, but it only acts when a listener exists, so in display mode
        // tapping the label does nothing.
        holder.tvStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAddAdministratorListener != null) {
                    mAddAdministratorListener.onAddClick(member);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.groupchat_group_settings_adminstrator_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up the row views once per inflated row so that binding does not repeat findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvMemberName;
        private ImageView ivProfile;
        private ImageView ivCheckMark;
        private TextView tvStatus;
        private LinearLayout layoutMembers;
        private ImageView ivReject;

        public ViewHolder(View itemView) {
            super(itemView);

            layoutMembers = (LinearLayout) itemView.findViewById(R.id.layout_admin_item);
            ivProfile = (ImageView) itemView.findViewById(R.id.iv_image);
            ivCheckMark = (ImageView) itemView.findViewById(R.id.iv_checkmark);
            ivReject = (ImageView) itemView.findViewById(R.id.iv_reject);
            tvMemberName = (TextView) itemView.findViewById(R.id.tv_name);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
         }
    }

    /**
     * Returns the member list given to the constructor
     */
    public List<Members> getMembers() {
        return members;
    }
}
