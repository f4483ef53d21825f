package com.mirivex.groupchat.ui.activities.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Photos;
import com.mirivex.groupchat.mvp.data.PhotosResponse;
import com.mirivex.groupchat.ui.activities.FeedPostTask;
import com.mirivex.groupchat.ui.custom.DividerItemDecoration;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lets a leader approve or decline the photos members added while photo auto-approval is off. Like
 * the member approval screen, one feed does both: act 0 lists the pending photos, 1 approves and 2
 * declines the photo "pid"; every reply carries the remaining list. The screen closes when none
 * are left.
 */
public class PendingPhotosActivity extends BaseFrameActivity {

    private static final int ACT_LIST = 0;
    private static final int ACT_APPROVE = 1;
    private static final int ACT_DECLINE = 2;

    private GroupMember groupMember;
    private final List<Photos> photos = new ArrayList<>();
    private PendingPhotosAdapter adapter;
    private View tvNoPhotos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_pending_photos);
        setActivityTitle("Photos Approval");
        groupMember = getIntent().getParcelableExtra("key_group_members");
        if (groupMember == null) {
            finish();
            return;
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_pending_photos);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        adapter = new PendingPhotosAdapter();
        recyclerView.setAdapter(adapter);
        tvNoPhotos = findViewById(R.id.tv_no_pending_photos);
        tvNoPhotos.setVisibility(View.GONE);
        requestPhotoApproval(ACT_LIST, "0");
    }

    private void requestPhotoApproval(int action, String photoId) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", Constants.GroupUID);
        params.put("gid", groupMember.getGroupId());
        params.put("pid", photoId);
        params.put("act", String.valueOf(action));
        new FeedPostTask<>(this, progressBar, R.string.group_pending_photos_feed, params, PhotosResponse.class, response -> {
            if (response == null || response.getRc() != 0) {
                Toast.makeText(this, response != null && response.getRm() != null
                        ? response.getRm() : "Oops! something went wrong.", Toast.LENGTH_SHORT).show();
                return;
            }
            if (action == ACT_APPROVE) {
                Constants.isPhotoUpdate = true;
                Toast.makeText(this, "Photo approved.", Toast.LENGTH_SHORT).show();
            } else if (action == ACT_DECLINE) {
                Toast.makeText(this, "Photo declined.", Toast.LENGTH_SHORT).show();
            }
            photos.clear();
            if (response.getPhotos() != null) {
                photos.addAll(response.getPhotos());
            }
            adapter.notifyDataSetChanged();
            if (photos.isEmpty()) {
                if (action == ACT_LIST) {
                    tvNoPhotos.setVisibility(View.VISIBLE);
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }).execute();
    }

    private class PendingPhotosAdapter extends RecyclerView.Adapter<PendingPhotosAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.groupchat_pending_photo_row, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final Photos photo = photos.get(position);
            holder.tvOwner.setText(photo.getFirstName() + " " + photo.getLastName());
            ImageUtils.loadGridImage(holder.ivPhoto, photo.getImage(), true);
            holder.ivPhoto.setOnClickListener(v -> {
                Intent intent = new Intent(v.getContext(), ImagePreviewActivity.class);
                intent.putExtra("image", photo.getImage2x());
                intent.putExtra("imageThumb", photo.getImage());
                startActivity(intent);
            });
            holder.ivApprove.setOnClickListener(v -> requestPhotoApproval(ACT_APPROVE, photo.getPhotoId()));
            holder.ivDecline.setOnClickListener(v -> requestPhotoApproval(ACT_DECLINE, photo.getPhotoId()));
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView ivPhoto;
            TextView tvOwner;
            ImageView ivApprove;
            ImageView ivDecline;

            ViewHolder(View itemView) {
                super(itemView);
                ivPhoto = itemView.findViewById(R.id.iv_pending_photo);
                tvOwner = itemView.findViewById(R.id.tv_photo_owner);
                ivApprove = itemView.findViewById(R.id.iv_photo_approve);
                ivDecline = itemView.findViewById(R.id.iv_photo_decline);
            }
        }
    }
}
