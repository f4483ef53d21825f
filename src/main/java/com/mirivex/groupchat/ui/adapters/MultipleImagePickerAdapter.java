/*
 * Shows gallery images as a grid of thumbnails loaded from local file paths and lets the user tick
 * up to five of them. Selection lives in each item's isSeleted flag, and count tracks how many
 * flags are set. The constructor seeds count from preselected items, and clicks raise or lower it
 * together with the flag. getSelectedImages reads the flags back in list order. In single-select
 * mode no click listener is attached, so the preselected state cannot be changed by tapping.
 */
package com.mirivex.groupchat.ui.adapters;

import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mirivex.groupchat.mvp.data.MultipleImagePickerData;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.List;

public class MultipleImagePickerAdapter extends RecyclerView.Adapter<MultipleImagePickerAdapter.ViewHolder> {

    /**
     * The adapter's own list. The constructor copies the caller's items into it, but the item
     * objects are shared, so flag changes are visible to the caller.
     */
    private List<MultipleImagePickerData> data = new ArrayList<>();
    /**
     * Counts selected items in this adapter. It starts from the items whose isSeleted flag is
     * already set.
     */
    private int count = 0;
    /**
     * When false, rows still show their checkmark state but ignore taps.
     */
    private boolean isMultiSelect = true;

    public MultipleImagePickerAdapter(List<MultipleImagePickerData> data, boolean isMultiSelect) {
        this.data.addAll(data);
        for (MultipleImagePickerData item : this.data) {
            if (item.isSeleted) {
                count++;
            }
        }
        this.isMultiSelect = isMultiSelect;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            Log.d("LoadImage", data.get(position).sdcardPath);
            // Clears the previous bitmap and sets a fixed background, so a recycled cell does not
            // show an old photo while Glide loads.
            holder.imgQueue.setImageBitmap(null);
            holder.imgQueue.setBackgroundColor(0xffdcdcdc);
            // Each file is decoded at a square a quarter of the screen width, such as 270 by 270
            // px on a 1080 px screen. Both Glide caches are bypassed, so every bind reads the file
            // again.
            Glide.with(holder.imgQueue.getContext())
                    .load("file://" + data.get(position).sdcardPath)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .override((int) ApplicationController.screenWidth / 4, (int) ApplicationController.screenWidth / 4)
                    .into(holder.imgQueue);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The checkmark is drawn from the item's flag on each bind, since holders are reused.
        if (!data.get(position).isSeleted) {
            holder.imgQueueMultiSelected.setVisibility(View.GONE);
            holder.imgQueueMultiSelected.setSelected(data.get(position).isSeleted);
            holder.imgQueueMultiSelected.setImageDrawable(null);
        } else {
            holder.imgQueueMultiSelected.setSelected(data.get(position).isSeleted);
            holder.imgQueueMultiSelected.setVisibility(View.VISIBLE);
            holder.imgQueueMultiSelected.setImageDrawable(ContextCompat.getDrawable(holder.imgQueueMultiSelected.getContext(), R.drawable.ic_groupchat_photos_checked));
        }
        if (isMultiSelect) {
            holder.layoutImageItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unticking always succeeds and lowers count by one.
                    if (data.get(position).isSeleted) {
                        data.get(position).isSeleted = false;
                        count--;
                        holder.imgQueueMultiSelected.setVisibility(View.GONE);
                        holder.imgQueueMultiSelected.setSelected(data.get(position).isSeleted);
                        holder.imgQueueMultiSelected.setImageDrawable(null);
                    } else {
                        if (!data.get(position).isSeleted) {
                            // A new tick is allowed only while count is between 0 and 4. With 5
                            // already ticked, the tap leaves the item unticked and shows a dialog
                            // instead.
                            if (count >= 0 && count < 5) {
                                count++;
                                data.get(position).isSeleted = true;
                                holder.imgQueueMultiSelected.setSelected(data.get(position).isSeleted);
                                holder.imgQueueMultiSelected.setVisibility(View.VISIBLE);
                                holder.imgQueueMultiSelected.setImageDrawable(ContextCompat.getDrawable(holder.imgQueueMultiSelected.getContext(), R.drawable.ic_groupchat_photos_checked));
                            } else {
                                try {
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(v.getContext());
                                    alertDialog.setTitle("Only 5 photos please!");
                                    alertDialog.setMessage("You can only send 5 photos at a time.");
                                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });

                                    alertDialog.create().show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            });
        }

    }


    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_gallery_item, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layoutImageItem;
        private ImageView imgQueue;
        private ImageView imgQueueMultiSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            this.layoutImageItem = itemView.findViewById(R.id.layout_image_item);
            this.imgQueue = itemView.findViewById(R.id.imgQueue);
            this.imgQueueMultiSelected = itemView.findViewById(R.id.imgQueueMultiSelected);
        }
    }

    /**
     * Returns a new list of the ticked items in adapter order, or an empty list when none is
     * ticked.
     */
    public List<MultipleImagePickerData> getSelectedImages() {
        List<MultipleImagePickerData> selectedImages = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSeleted) {
                selectedImages.add(data.get(i));
            }
        }
        return selectedImages;
    }
}
