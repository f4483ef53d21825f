/*
 * Lays out photos in a staggered grid at half the screen width, sizing each cell from the photo's
 * own width and height so its aspect ratio is kept. Loading and the new-photo marker are then
 * handed to ImageUtils.
 */
package com.mirivex.groupchat.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.mvp.data.Photos;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;

import java.util.List;

public class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.ViewHolder> {

    /**
     * Held by reference; the adapter only reads it.
     */
    private List<Photos> photos;

    public PhotosAdapter(List<Photos> photos) {
        this.photos = photos;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView,ivNew;

        public ViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.imageView1);
            this.ivNew = itemView.findViewById(R.id.iv_new);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        Photos photo = photos.get(i);

        // The cast applies to screenWidth before the division, so a 1080 px screen gives 540.
        int imgWidth = (int) ApplicationController.screenWidth / 2;
        int imgHeight = 0;
        try {
            // Multiplies before dividing to keep integer precision: a 600 by 800 photo at width
            // 540 gives 800 * 540 / 600 = 720. A non-numeric size or a zero width throws, which
            // leaves the height at 0 and the cell's layout params as they were.
            imgHeight = Integer.parseInt(photo.getHeight()) * imgWidth / Integer.parseInt(photo.getWidth());
            viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(imgWidth,imgHeight));
            viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Photos with no image URL are not loaded. Otherwise the computed size, possibly with
        // height 0, is passed on together with the isNewImage flag and the marker view.
        if (photo != null && photo.getImage() != null && !photo.getImage().isEmpty())
            ImageUtils.loadImageUnknownHeight(viewHolder.imageView, photo.getImage(), imgWidth, imgHeight, photo.isNewImage(), viewHolder.ivNew);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.groupchat_staggered_photo_item, parent, false);
        return new ViewHolder(view);
    }
}
