package com.mirivex.groupchat.ui.activities.photo;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mirivex.groupchat.mvp.data.Photos;
import com.mirivex.groupchat.ui.activities.video.VideoViewActivity;
import com.mirivex.groupchat.ui.custom.TouchImageView;
import com.mirivex.groupchat.utilities.FileUtils;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * Swipes through "key_photo_list" starting at "position", with the owner's name and an "n/total"
 * counter on top. Photos can be saved to the gallery. When "download_url" is given the page stands
 * for a file attachment: its thumbnail (if any) is shown, and the bottom button plays a video or
 * downloads the file.
 */
public class PhotoViewPagerActivity extends BaseFrameActivity {

    private ArrayList<Photos> photoList;
    private String downloadUrl;
    private TextView tvPhotoCount;
    private TextView tvPhotoOwner;
    private int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_photo_pager);
        progressBar.setVisibility(View.GONE);
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }
        photoList = extras.getParcelableArrayList("key_photo_list");
        currentPosition = extras.getInt("position", 0);
        downloadUrl = extras.getString("download_url");
        if (photoList == null || photoList.isEmpty()) {
            finish();
            return;
        }
        if (currentPosition < 0 || currentPosition >= photoList.size()) {
            currentPosition = 0;
        }
        setActivityTitle(TextUtils.isEmpty(downloadUrl) ? "Photos" : getFileName(downloadUrl));

        tvPhotoCount = (TextView) findViewById(R.id.tv_photo_count);
        tvPhotoOwner = (TextView) findViewById(R.id.tv_photo_owner);
        TextView tvAction = (TextView) findViewById(R.id.tv_photo_action);
        findViewById(R.id.layout_topbar).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_bottombar).setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(downloadUrl)) {
            tvAction.setText("Save to Gallery");
            tvAction.setOnClickListener(v -> {
                String url = getImageUrl(photoList.get(currentPosition));
                if (!TextUtils.isEmpty(url))
                    ImageUtils.saveImageToStorage(url);
            });
        } else if (isVideo(downloadUrl)) {
            tvAction.setText("Play Video");
            tvAction.setOnClickListener(v -> {
                Intent intent = new Intent(this, VideoViewActivity.class);
                intent.putExtra("videourl", downloadUrl);
                startActivity(intent);
            });
        } else {
            tvAction.setText("Download");
            tvAction.setOnClickListener(v -> downloadFile());
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new PhotoPagerAdapter());
        viewPager.setCurrentItem(currentPosition);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateInfo();
            }
        });
        updateInfo();
    }

    private void updateInfo() {
        tvPhotoCount.setText((currentPosition + 1) + "/" + photoList.size());
        Photos photo = photoList.get(currentPosition);
        String owner = ((photo.getFirstName() == null ? "" : photo.getFirstName()) + " "
                + (photo.getLastName() == null ? "" : photo.getLastName())).trim();
        tvPhotoOwner.setText(owner);
    }

    private static String getImageUrl(Photos photo) {
        return !TextUtils.isEmpty(photo.getImage2x()) ? photo.getImage2x() : photo.getImage();
    }

    private static boolean isVideo(String url) {
        String extension = FileUtils.getFileExtension(url);
        return "mp4".equalsIgnoreCase(extension) || "mov".equalsIgnoreCase(extension) || "3gp".equalsIgnoreCase(extension);
    }

    /**
     * Attachment URLs end in "&lt;id&gt;_____&lt;file name&gt;"; the part after the separator is
     * the name the user gave the file.
     */
    private static String getFileName(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (name.contains("_____")) {
            name = name.substring(name.lastIndexOf("_____") + "_____".length());
        }
        try {
            name = URLDecoder.decode(name, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    private void downloadFile() {
        try {
            String fileName = getFileName(downloadUrl);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
            request.setTitle(fileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            if (manager != null) {
                manager.enqueue(request);
                Toast.makeText(this, "Downloading " + fileName, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to download the file.", Toast.LENGTH_SHORT).show();
        }
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photoList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(container.getContext())
                    .inflate(R.layout.groupchat_photo_viewpager_item, container, false);
            TouchImageView imageView = itemView.findViewById(R.id.iv_photo);
            String url = getImageUrl(photoList.get(position));
            if (!TextUtils.isEmpty(url)) {
                ImageUtils.displayImage(imageView, url, (int) ApplicationController.screenWidth,
                        (int) ApplicationController.screenHeight, R.drawable.ic_cirlce_placeholder);
            } else if (!TextUtils.isEmpty(downloadUrl)) {
                // A file without a preview shows the icon of its type.
                imageView.setImageDrawable(ImageUtils.getFileAttachmentDrawable(container.getContext(),
                        FileUtils.getFileExtension(downloadUrl)));
            }
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
