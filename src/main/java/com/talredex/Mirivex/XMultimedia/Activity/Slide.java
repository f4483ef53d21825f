/*
 * Provides a full-screen, swipeable photo viewer for a list of image URLs passed in the intent,
 * with a share button that opens a popup for set-as-wallpaper, save, share and cancel. onCreate
 * reads "url" (the list) and "position" (the start page), binds MyPagerAdapter to the ViewPager,
 * and keeps currentPhoto and the "n/total" counter in step with the selected page. currentPhoto is
 * the state the rest of the class shares: getData builds the share text from it, and the save and
 * wallpaper actions load it again as a bitmap through Glide. When the intent has no extras, the
 * activity finishes right away.
 */
package com.talredex.Mirivex.XMultimedia.Activity;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mirivex.groupchat.ui.custom.TouchImageView;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.GlobalShare.Model.ShareData;
import com.talredex.Mirivex.GlobalShare.ShareDataProvider;
import com.talredex.Mirivex.GlobalShare.ShareDialog;
import com.talredex.Mirivex.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class Slide extends BaseFrameActivity implements ShareDataProvider, View.OnClickListener {

    private TextView tvPhotoCount;
    private ArrayList<String> photoList;
    /**
     * Holds the URL of the page on screen. It is set from photoList in onCreate and on each page
     * change, and it is read by getData and by the save and wallpaper actions.
     */
    private String currentPhoto = null;
    private ShareDialog shareArticleDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_photo_pager);
        String title = getIntent().getStringExtra("Title");
        if (title != null)
            setActivityTitle(title);
        else
            setActivityTitle(R.string.images);


        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        RelativeLayout topbar = (RelativeLayout) findViewById(R.id.layout_topbar);
        RelativeLayout bottombar = (RelativeLayout) findViewById(R.id.layout_bottombar);
        // The layout's own top and bottom bars are hidden. Sharing goes through the base
        // activity's shareButton, whose clicks land in onClick.
        bottombar.setVisibility(View.GONE);
        topbar.setVisibility(View.GONE);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(this);

        // This activity is passed in as the ShareDataProvider, and its getData and is...Enabled
        // methods below supply the share content and the per-channel switches.
        shareArticleDialog = new ShareDialog(this, this);

        tvPhotoCount = (TextView) findViewById(R.id.tv_photo_count);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 when "position" is absent, so the viewer then opens on the first
            // photo. pos must be a valid index into the "url" list, or photoList.get throws.
            int pos = bundle.getInt("position");
            photoList = bundle.getStringArrayList("url");
            // The adapter is set before setCurrentItem so that the requested page exists when the
            // pager moves to it.
            viewPager.setAdapter(new MyPagerAdapter());
            currentPhoto = photoList.get(pos);
            viewPager.setCurrentItem(pos);
            // The listener is added after setCurrentItem, so the first page does not trigger
            // onPageSelected. That is why currentPhoto and the counter are set directly for pos.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {
                }

                @Override
                public void onPageSelected(int i) {
                    currentPhoto = photoList.get(i);
                    // Pages are zero-based, so the counter shows i + 1; for example, page index 2
                    // of a 5-photo list reads "3/5".
                    tvPhotoCount.setText(i + 1 + "/" + photoList.size());
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
            tvPhotoCount.setText(pos + 1 + "/" + photoList.size());
        } else
            finish();

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.common_topbar_sharebutton) {
            showPopUpWindow();
        }
    }

    @Override
    public ShareData getData() {
        ShareData shareData = new ShareData();
        // The app_name string is inserted into the share name, description and Twitter text, and
        // the photo URL itself serves as both the resource and the thumbnail.
        shareData.setName("I've shared a photo with you from the " + getResources().getString(R.string.app_name) + " Mobile App");
        shareData.setDescription("Check out this photo from " + getResources().getString(R.string.app_name));
        shareData.setUrlResource(currentPhoto);
        shareData.setUrlImgThumbnail(currentPhoto);
        shareData.setTwitterMessage("Check out this photo from " + getResources().getString(R.string.app_name) + " " + currentPhoto);
        // The email body is the description, a newline and the photo URL, and the subject reuses
        // the name set above.
        shareData.setEmailBody(shareData.getDescription() + "\n" + shareData.getUrlResource());
        shareData.setEmailSubject(shareData.getName());
        return shareData;
    }

    @Override
    public boolean isEmailEnabled() {
        // Each share channel is on only when its string resource is exactly "true"; any other text
        // turns it off.
        return getResources().getString(R.string.shareEmailEnabled).equals("true");
    }

    @Override
    public boolean isFacebookEnabled() {
        return getResources().getString(R.string.shareFacebookEnabled).equals("true");
    }

    @Override
    public boolean isSMSEnabled() {
        return getResources().getString(R.string.shareSMSEnabled).equals("true");
    }

    @Override
    public boolean isTwitterEnabled() {
        return getResources().getString(R.string.shareTwitterEnabled).equals("true");
    }

    private void showPopUpWindow() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View alertView = inflater.inflate(R.layout.activity_savewallpaper_popupwindow, null);
        // The dialog is created before the listener below so the listener can dismiss it from any
        // of the four choices.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(alertView)
                .create();
        TextView set_as_wallpaper = (TextView) alertView.findViewById(R.id.set_as_wallpaper);
        TextView save_photos = (TextView) alertView.findViewById(R.id.save_photos);
        TextView share_wallpaper = (TextView) alertView.findViewById(R.id.share_wallpaper);
        TextView cancel = (TextView) alertView.findViewById(R.id.cancel);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Wallpaper and save share one path: the popup closes, the progress bar shows, and
                // Glide fetches currentPhoto again as a Bitmap. Everything in onResourceReady runs
                // only once that bitmap is ready.
                if (v.getId() == R.id.set_as_wallpaper || v.getId() == R.id.save_photos) {
                    progressBar.setVisibility(View.VISIBLE);
                    alertDialog.dismiss();
                    Glide.with(context)
                            .load(currentPhoto)
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                    try {
                                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                        // The bitmap is compressed into memory first, and the
                                        // Pictures folder on external storage is created next if
                                        // it does not already exist.
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                                        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures");
                                        file.mkdirs();
                                        // Both actions write a JPEG (quality 90) named after
                                        // app_label with a System.currentTimeMillis()
                                        // suffix. Setting a wallpaper therefore also saves a copy
                                        // under Pictures.
                                        file = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator
                                                + context.getResources().getString(R.string.app_label) + "_" + System.currentTimeMillis()
                                                + ".jpg");
                                        // The compressed bytes are written to the new file.
                                        // Closing the stream in finally releases it even when
                                        // write throws.
                                        file.createNewFile();
                                        FileOutputStream fo = new FileOutputStream(file);
                                        try {
                                            fo.write(bytes.toByteArray());
                                        } finally {
                                            fo.close();
                                        }
                                        // Only set_as_wallpaper applies the bitmap, and it does so
                                        // after the file is written. It also sends a tracker event
                                        // carrying the screen title and the photo URL.
                                        if (v.getId() == R.id.set_as_wallpaper) {
                                            context.setWallpaper(bitmap);
                                            Toast.makeText(getApplicationContext(), "Photo set in your Wallpaper", Toast.LENGTH_SHORT).show();
                                            ApplicationController.sendTrackerEvent("Set As Wallpaper", getActivityTitle().toString(), currentPhoto, 0);
                                        } else if (v.getId() == R.id.save_photos)
                                            Toast.makeText(getApplicationContext(), "This Photo has been saved in your photo gallery", Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        // A failure in compressing, writing or setting the
                                        // wallpaper ends here with a "could not be saved" toast,
                                        // and the finally block hides the progress bar in every
                                        // outcome.
                                        e.printStackTrace();
                                        Toast.makeText(getApplicationContext(), "Photo could not be saved", Toast.LENGTH_SHORT).show();
                                    } finally {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    // A failed image load only hides the progress bar and shows no
                                    // message.
                                    progressBar.setVisibility(View.GONE);
                                }
                            });
                } else if (v.getId() == R.id.share_wallpaper) {
                    // The share dialog takes its content from getData, and so uses whichever photo
                    // is on screen.
                    shareArticleDialog.showDialog(context);
                    alertDialog.dismiss();
                } else if (v.getId() == R.id.cancel) {
                    alertDialog.dismiss();
                }
            }
        };
        set_as_wallpaper.setOnClickListener(onClickListener);
        save_photos.setOnClickListener(onClickListener);
        share_wallpaper.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
        alertDialog.show();
    }

    /**
     * Pages are inflated on demand for each position and removed in destroyItem. The inflated
     * RelativeLayout is itself the key object, which is why isViewFromObject compares by identity.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A null or empty photo list gives zero pages.
            return (photoList != null && !photoList.isEmpty()) ? photoList.size() : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RelativeLayout itemView = (RelativeLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.groupchat_photo_viewpager_item, null, false);
            TouchImageView imageView = itemView.findViewById(R.id.iv_photo);
            // The page is added to the container before its image is requested. A null URL leaves
            // the page without an image load. The screen size from ApplicationController sets the
            // image's target size, and a placeholder shows while it loads.
            container.addView(itemView);
            if (photoList.get(position) != null) {
                ImageUtils.displayImage(imageView, photoList.get(position), (int) ApplicationController.screenWidth, (int) ApplicationController.screenHeight, R.drawable.ic_cirlce_placeholder);
            }
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((RelativeLayout) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    @Override
    public String getDialogTitle() {
        return "Share this picture";
    }
}
