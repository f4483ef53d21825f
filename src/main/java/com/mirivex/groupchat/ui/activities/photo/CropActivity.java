package com.mirivex.groupchat.ui.activities.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.FileUtils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * Crops a picture to the screen's portrait proportions for use as a group wallpaper. The picture
 * comes from "image_uri", from the camera ("camera" true) or from the gallery. The kept centre
 * part is shown; Done returns it as JPEG bytes in "image", together with the caller's "position".
 */
public class CropActivity extends BaseFrameActivity {

    private static final int REQUEST_GALLERY = 1;
    private static final int REQUEST_CAMERA = 2;
    /**
     * Wallpapers are scaled down to this width, which keeps the JPEG well inside an Intent's limit.
     */
    private static final int MAX_WIDTH = 720;

    private ImageView ivPreview;
    private Bitmap croppedBitmap;
    private String cameraPath;
    private boolean requestPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_crop);
        setActivityTitle("Wallpaper");
        ivPreview = (ImageView) findViewById(R.id.iv_crop_preview);
        forwardTextView.setText("Done");
        forwardTextView.setVisibility(View.GONE);
        forwardTextView.setOnClickListener(v -> onForwardButtonPressed(v));
        progressBar.setVisibility(View.GONE);
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString("camera_path");
            requestPending = savedInstanceState.getBoolean("request_pending", false);
        }

        String imageUri = getIntent().getStringExtra("image_uri");
        if (!TextUtils.isEmpty(imageUri)) {
            loadRemoteImage(imageUri);
        } else if (requestPending) {
            // The picture arrives in onActivityResult.
        } else if (getIntent().getBooleanExtra("camera", false)) {
            openCamera();
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_GALLERY);
            requestPending = true;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("camera_path", cameraPath);
        outState.putBoolean("request_pending", requestPending);
    }

    private void openCamera() {
        try {
            File photoFile = Constants.createImageFile(this);
            cameraPath = photoFile.getAbsolutePath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getFileUri(this, photoFile));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
            requestPending = true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to open the camera.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void loadRemoteImage(String url) {
        progressBar.setVisibility(View.VISIBLE);
        Glide.with(this).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                progressBar.setVisibility(View.GONE);
                showCropped(resource);
            }

            @Override
            public void onLoadFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(CropActivity.this, "Unable to load the image.", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        requestPending = false;
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        Bitmap bitmap = null;
        try {
            if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
                bitmap = decode(data.getData());
            } else if (requestCode == REQUEST_CAMERA && cameraPath != null) {
                bitmap = decode(Uri.fromFile(new File(cameraPath)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            Toast.makeText(this, "Unable to load the image.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        showCropped(bitmap);
    }

    /**
     * Decodes with a sample size that keeps the bitmap near the screen size.
     */
    private Bitmap decode(Uri uri) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, bounds);
        if (in != null)
            in.close();
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= MAX_WIDTH && bounds.outHeight / (sample * 2) >= MAX_WIDTH) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        if (in != null)
            in.close();
        return bitmap;
    }

    private void showCropped(Bitmap source) {
        float screenWidth = ApplicationController.screenWidth > 0 ? ApplicationController.screenWidth : 9;
        float screenHeight = ApplicationController.screenHeight > 0 ? ApplicationController.screenHeight : 16;
        float ratio = Math.min(screenWidth, screenHeight) / Math.max(screenWidth, screenHeight);

        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        int cropHeight = Math.round(width / ratio);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.round(height * ratio);
        }
        int x = (width - cropWidth) / 2;
        int y = (height - cropHeight) / 2;
        Bitmap cropped = Bitmap.createBitmap(source, x, y, cropWidth, cropHeight);
        if (cropWidth > MAX_WIDTH) {
            cropped = Bitmap.createScaledBitmap(cropped, MAX_WIDTH, Math.round(MAX_WIDTH / ratio), true);
        }
        croppedBitmap = cropped;
        ivPreview.setImageBitmap(croppedBitmap);
        forwardTextView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onForwardButtonPressed(View v) {
        super.onForwardButtonPressed(v);
        if (croppedBitmap == null) {
            return;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
        Intent result = new Intent();
        result.putExtra("image", stream.toByteArray());
        if (getIntent().hasExtra("position")) {
            result.putExtra("position", getIntent().getIntExtra("position", -1));
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
