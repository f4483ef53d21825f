package com.mirivex.groupchat.ui.activities.photo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mirivex.groupchat.ui.custom.TouchImageView;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

/**
 * Full-screen, zoomable view of one image ("image", falling back to the thumbnail "imageThumb"),
 * with a button that saves it to the gallery.
 */
public class ImagePreviewActivity extends BaseFrameActivity {

    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_image_preview);
        setActivityTitle("Photo");
        progressBar.setVisibility(View.GONE);

        imageUrl = getIntent().getStringExtra("image");
        String thumbUrl = getIntent().getStringExtra("imageThumb");
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = thumbUrl;
        }
        TouchImageView ivPreview = (TouchImageView) findViewById(R.id.iv_preview);
        View tvSave = findViewById(R.id.tv_save_image);
        if (TextUtils.isEmpty(imageUrl)) {
            Toast.makeText(this, "Image not available.", Toast.LENGTH_SHORT).show();
            tvSave.setVisibility(View.GONE);
            return;
        }
        ImageUtils.displayImage(ivPreview, imageUrl, (int) ApplicationController.screenWidth,
                (int) ApplicationController.screenHeight, R.drawable.ic_cirlce_placeholder);
        tvSave.setOnClickListener(v -> ImageUtils.saveImageToStorage(imageUrl));
    }
}
