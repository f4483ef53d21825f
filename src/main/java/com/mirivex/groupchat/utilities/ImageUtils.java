/*
 * Static helpers that put images into Android views and build small bitmaps for a group chat UI.
 * Profile pictures load through Picasso as a chain: first from cache only, then over the network,
 * and finally a generated avatar, a circle with initials whose color comes from the user id.
 * Message images, grids and files load through Glide. Most string-URL loaders append an a=1 query
 * parameter before loading. The file also maps file extensions to icons, builds rounded
 * backgrounds, pads and scales bitmaps, and saves a downloaded bitmap as a JPEG to shared Pictures
 * storage, then asks the media scanner to index it.
 */
package com.mirivex.groupchat.utilities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Photos;
import com.mirivex.groupchat.ui.activities.photo.ImagePreviewActivity;
import com.mirivex.groupchat.ui.activities.photo.PhotoViewPagerActivity;
import com.mirivex.groupchat.ui.custom.CircleTransform;
import com.mirivex.groupchat.ui.custom.CustomDrawable;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageUtils {

    /**
     * Palette of twelve packed ARGB color ints for generated avatars. getAvatarBitmap picks an
     * entry by the numeric user id modulo the array length, so the same user always gets the same
     * color.
     */
    public static final int[] IconColors = new int[] {
            -5842050,
            -883066,
            -1934912,
            -6256431,
            -4160305,
            -10892048,
            -10365226,
            -679565,
            -10302560,
            -10243621,
            -9138200,
            -748097
    };

    /**
     * Loads the URL unchanged, with no a=1 parameter, into a circular, profileSize-square Picasso
     * image. The initials avatar is drawn first, so the view is never blank while the request
     * runs.
     */
    public static void loadSwnCircleProfileImage(final ImageView imageView, String url,
                                            final String firstName, final String lastName, final String userId, final int profileSize) {
        imageView.setImageBitmap(getAvatarBitmap(firstName, lastName, userId, profileSize));
        // A null or empty URL keeps the initials avatar and starts no Picasso request.
        if (url == null || url.isEmpty()) {
            imageView.setImageBitmap(getAvatarBitmap(firstName, lastName, userId, profileSize));
            return;
        }

        try {
            // First attempt is offline-only, so it succeeds only if Picasso already holds the
            // image in its cache. A miss goes to onError, which retries over the network.
            Picasso.with(imageView.getContext())
                    .load(url)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .resize(profileSize, profileSize)
                    .transform(new CircleTransform())
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() { /*Already In Cache*/
                        }

                        @Override
                        public void onError() {
                            // The retry drops the offline policy, so Picasso may fetch from the
                            // network. Resize and circle transform match the first attempt so the
                            // result looks the same either way.
                            Picasso.with(imageView.getContext())
                                    .load(url)
                                    .resize(profileSize, profileSize)
                                    .transform(new CircleTransform())
                                    .into(imageView, new Callback() {
                                        @Override
                                        public void onSuccess() {
                                        }

                                        @Override
                                        public void onError() {
                                            // Both attempts failed, so the initials avatar set at
                                            // the start is drawn again. That avatar was hidden if
                                            // Picasso had put anything into the view in the
                                            // meantime.
                                            imageView.setImageBitmap(getAvatarBitmap(firstName, lastName, userId, profileSize));
                                        }
                                    });
                        }
                    });
        } catch (Exception ex) {
            // An exception while building the request is only logged, and the avatar drawn at the
            // start stays in the view.
            ex.printStackTrace();
        }
    }

    /**
     * Same cache-then-network-then-avatar chain as loadSwnCircleProfileImage, but the URL gets an
     * a=1 query parameter first. The cache key therefore differs from the one for the bare URL.
     */
    public static void loadCircleProfileImage(final ImageView imageView, String imageUrl,
                                              final String firstName, final String lastName, final String userId, final int profileSize) {
        imageView.setImageBitmap(getAvatarBitmap(firstName, lastName, userId, profileSize));
        if (imageUrl == null || imageUrl.isEmpty()) {
            imageView.setImageBitmap(getAvatarBitmap(firstName, lastName, userId, profileSize));
            return;
        }

        final String url = (imageUrl.contains("?") ?  imageUrl + "&a=1" : imageUrl + "?a=1");
        try {
            // Offline-only first, so a cached copy shows without network. On a miss, onError
            // starts the network attempt with the same URL, size and transform.
            Picasso.with(imageView.getContext())
                    .load(url)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .resize(profileSize, profileSize)
                    .transform(new CircleTransform())
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() { /*Already In Cache*/
                        }

                        @Override
                        public void onError() {
                            Picasso.with(imageView.getContext())
                                    .load(url)
                                    .resize(profileSize, profileSize)
                                    .transform(new CircleTransform())
                                    .into(imageView, new Callback() {
                                        @Override
                                        public void onSuccess() {
                                        }

                                        @Override
                                        public void onError() {
                                            // Reached only after the network attempt also fails.
                                            // It restores the initials avatar computed from the
                                            // same name and id arguments.
                                            imageView.setImageBitmap(getAvatarBitmap(firstName, lastName, userId, profileSize));
                                        }
                                    });
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uri overload for local content such as a freshly picked photo. Unlike the String versions,
     * it draws no avatar before loading, so the view keeps its old content until Picasso replaces
     * it.
     */
    public static void loadCircleProfileImage(final ImageView imageView, final Uri uri,
                                              final String firstName, final String lastName, final String userId, final int profileSize) {
        if(uri != null) {
            try {
                // NO_CACHE and NO_STORE make Picasso skip reading and writing its memory cache. A
                // changed file behind the same Uri is then decoded again instead of shown stale.
                Picasso.with(imageView.getContext())
                        .load(uri)
                        .resize(profileSize, profileSize)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .transform(new CircleTransform())
                        .into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                // The retry omits the memory policy, so this attempt may read from
                                // or write to Picasso's memory cache.
                                Picasso.with(imageView.getContext())
                                        .load(uri)
                                        .resize(profileSize, profileSize)
                                        .transform(new CircleTransform())
                                        .into(imageView, new Callback() {
                                            @Override
                                            public void onSuccess() {
                                            }

                                            @Override
                                            public void onError() {
                                                // The fallback bitmap comes from
                                                // Constants.getAvatarBitmap, not from this class's
                                                // getAvatarBitmap.
                                                imageView.setImageBitmap(Constants.getAvatarBitmap(firstName, lastName,
                                                                                                   userId, profileSize));
                                        }
                                    });
                        }
                    });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // A null Uri goes straight to the Constants avatar without any Picasso request.
            imageView.setImageBitmap(Constants.getAvatarBitmap(firstName, lastName, userId, profileSize));
        }
    }

    /**
     * Builds the initials label and color, then delegates drawing to getAvatarBitmap(int, int,
     * String). With no first name the label is empty and the color is IconColors[0], whatever the
     * last name or id.
     */
    public static Bitmap getAvatarBitmap(String firstName, String lastName, String userId, int width) {
        int color = IconColors[0];
        String displayLabel = "";
        if(firstName != null && !firstName.isEmpty()) {
            // The label takes the first character of the first name, then the first character of
            // the last name if one is present. For example, Ana Lee gives "AL", and Ana with an
            // empty last name gives "A".
            displayLabel = firstName.substring(0, 1);
            if (lastName != null && !lastName.isEmpty()) {
                displayLabel += lastName.substring(0, 1);
            }
            // userId must parse as a decimal int, or parseInt throws NumberFormatException. A
            // negative id gives a negative remainder and an invalid index. Example: id 25 maps to
            // 25 % 12 = 1, so IconColors[1]. An empty id uses index 0.
            color = IconColors[(!TextUtils.isEmpty(userId)) ? (Integer.parseInt(userId) % IconColors.length) : 0];
        }
        return getAvatarBitmap(width, color, displayLabel);
    }

    /**
     * Same label rule as getAvatarBitmap, but the circle always takes the deleted_message color
     * resource, and userId is not read.
     */
    public static Bitmap getDeletedAvatarBitmap(Context context, String firstName, String lastName, String userId, int width) {
        int color = ContextCompat.getColor(context, R.color.deleted_message);
        String displayLabel = "";
        if(firstName != null && !firstName.isEmpty()) {
            displayLabel = firstName.substring(0, 1);
            if (lastName != null && !lastName.isEmpty()) {
                displayLabel += lastName.substring(0, 1);
            }
        }
        return getAvatarBitmap(width, color, displayLabel);
    }

    /**
     * size is the side length of the square bitmap. The circle's radius is
     * half of it, so the circle touches all four edges.
     */
    public static Bitmap getAvatarBitmap(int size, int color, String label) {
        // ARGB_8888 keeps an alpha channel, so the corners outside the circle stay transparent.
        // size must be positive, or createBitmap throws.
        Bitmap circleBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        int radius = size / 2;
        
        Canvas canvas = new Canvas(circleBitmap);

        Paint paintCircle = new Paint();
        paintCircle.setColor(color);
        paintCircle.setAntiAlias(false);
        // setFlags replaces every flag on the Paint, so the circle ends up anti-aliased despite
        // the setAntiAlias(false) call before it.
        paintCircle.setFlags(Paint.ANTI_ALIAS_FLAG);

        canvas.drawCircle(radius, radius, radius, paintCircle);

        //textSize 12
        Paint paintText = new Paint();
        paintText.setColor(Color.WHITE);
        // The label is measured at a fixed size of 12 only to get its width at a known size. The
        // real size is derived from that width next.
        paintText.setTextSize(12);

        Rect textBounds = new Rect();
        paintText.getTextBounds(label, 0, label.length(), textBounds);

        // The new size scales 12 by size / (measured width + 10), so wider labels get smaller
        // text. Example: size 100 and a width of 14 at size 12 give 1200 / 24 = 50. An empty label
        // measures 0, which gives 1200 / 10 = 120, but no glyphs are drawn.
        float targetTextSize = size * 12;
        float newTextSize = targetTextSize / (textBounds.width() + 10);
        paintText.setTextSize(newTextSize);
        paintText.setAntiAlias(false);
        // The bounds are measured again at the new size, because the centering below needs the
        // final pixel width and height.
        paintText.getTextBounds(label, 0, label.length(), textBounds);
        // x is half the text width left of center, and the baseline is half the text height below
        // center, which centers the glyph box roughly. The divisions are integer divisions, so odd
        // sizes shift by up to one pixel.
        canvas.drawText(label, (radius - (textBounds.width() / 2)), (radius + (textBounds.height() / 2)), paintText);

        return circleBitmap;
    }

    /**
     * Inverse of getAvatarBitmap(int, int, String): a white circle with the label drawn in the
     * given color. Sizing and centering of the text follow the same steps.
     */
    public static Bitmap getDeletedAvatarBitmap(int size, int color, String label) {
        Bitmap circleBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        int radius = size / 2;

        Canvas canvas = new Canvas(circleBitmap);

        Paint paintCircle = new Paint();
        paintCircle.setColor(Color.WHITE);
        paintCircle.setAntiAlias(false);
        // As in getAvatarBitmap, setFlags overrides the preceding setAntiAlias(false), so the
        // circle is anti-aliased.
        paintCircle.setFlags(Paint.ANTI_ALIAS_FLAG);

        canvas.drawCircle(radius, radius, radius, paintCircle);

        //textSize 12
        Paint paintText = new Paint();
        paintText.setColor(color);
        paintText.setTextSize(12);

        Rect textBounds = new Rect();
        paintText.getTextBounds(label, 0, label.length(), textBounds);

        float targetTextSize = size * 12;
        // Same text scaling as getAvatarBitmap: 12 × size divided by the width measured at size 12
        // plus 10.
        float newTextSize = targetTextSize / (textBounds.width() + 10);
        paintText.setTextSize(newTextSize);
        paintText.setAntiAlias(false);
        paintText.getTextBounds(label, 0, label.length(), textBounds);
        canvas.drawText(label, (radius - (textBounds.width() / 2)), (radius + (textBounds.height() / 2)), paintText);

        return circleBitmap;
    }

    /**
     * Convenience overload with no map Uri. It suits URLs that are not static map images, since
     * map images open the map Uri on click.
     */
    public static View getImageGrid(Context ctx, String dfImageUrl, boolean isMessageList) {
        return getImageGrid(ctx, dfImageUrl, isMessageList, null);
    }

    /**
     * Builds a one-image grid from the shared stagged_grid_image_layout. It always uses the
     * two-image container, replacing its children with one new ImageView sized to the grid height
     * dimension.
     */
    public static View getImageGrid(Context ctx, final String dfImageUrl, boolean isMessageList, final String mapUri) {
        View staggeredView = LayoutInflater.from(ctx).inflate(R.layout.stagged_grid_image_layout, null);
        View layout = staggeredView.findViewById(R.id.layout_two_images);
        layout.setVisibility(View.VISIBLE);

        ((LinearLayout) layout).removeAllViews();

        final ImageView imageView = new ImageView(ctx);
        ((LinearLayout) layout).addView(imageView);
        int height = (int) ctx.getResources().getDimension(R.dimen.grid_layout_height);

        //In case of static image from google map, on touch image it will open that image in google map
        if (TextUtils.isEmpty(dfImageUrl) || !dfImageUrl.contains("https://maps.googleapis.com/")) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ImagePreviewActivity.class);
                    intent.putExtra("image", dfImageUrl);
                    v.getContext().startActivity(intent);
                }
            });

        } else {//Static map image opens the map uri
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For a static map image the click views mapUri with ACTION_VIEW instead, so
                    // the caller must pass a parseable mapUri whenever the URL is a maps URL.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mapUri));
                    v.getContext().startActivity(intent);
                }
            });
            // Map images get a shorter row: half the grid height plus a third of that half.
            // Example: a grid height of 300 gives 150 + 50 = 200, used both for the container and
            // for the image below.
            int mapHeight = height / 2;
            int layoutHeight = mapHeight + (mapHeight / 3);
            layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, layoutHeight));
            height = layoutHeight;
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        layoutParams.gravity = Gravity.LEFT;
        imageView.setLayoutParams(layoutParams);
        imageView.setAdjustViewBounds(true);
        // Message lists crop to fill the row, and other screens fit the whole image.
        imageView.setScaleType(isMessageList ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);

        // isMessageList is passed as isCenter, so in message lists loadGridImage also switches to
        // CENTER_CROP when the image arrives. The three-argument call appends a=1. A null URL
        // makes the contains call throw inside loadGridImage's try, so no request starts.
        loadGridImage(imageView, dfImageUrl, isMessageList);

        return staggeredView;
    }

    /**
     * Overload that passes 1 as appendParameter, so every photo URL gets the a=1 parameter.
     */
    public static View getImageGrid(Context ctx, final List<Photos> photoList, final GroupMember groupMember, String msageId) {
        return getImageGrid(ctx, photoList, groupMember, 1, msageId);
    }

    /**
     * Builds a grid for up to five photos of a message, picking the container by photo count and
     * wiring each image to open the photo pager at its index.
     */
    public static View getImageGrid(Context ctx, final List<Photos> photoList, final GroupMember groupMember, int appendParameter, String msageId) {
        //If photoList is null or empty then show empty grid.
        if(photoList == null || photoList.size() == 0) {
            // An empty or null list falls back to the single-URL grid with a null URL. That grid
            // shows an image view with no request started, and its click opens the preview with a
            // null image.
            return getImageGrid(ctx, null, false);
        }

        View staggeredView = LayoutInflater.from(ctx).inflate(R.layout.stagged_grid_image_layout, null);
        int layoutId = R.id.layout_two_images;
        // One and two photos share the two-image container, three and four have their own, and
        // five or more use the five-image container. Photos past the fifth are not shown in the
        // grid but still go to the pager.
        switch (photoList.size()) {
            case 1:
                layoutId = R.id.layout_two_images;
                break;
            case 2:
                layoutId = R.id.layout_two_images;
                break;
            case 3:
                layoutId = R.id.layout_three_images;
                break;
            case 4:
                layoutId = R.id.layout_four_images;
                break;
            default:
                layoutId = R.id.layout_five_images;
                break;
        }

        ImageView imageViewSingleImage = null;
        View layout = staggeredView.findViewById(layoutId);
        // A single photo replaces the container's children with one FIT_CENTER view at grid
        // height, matching the single-URL grid instead of a half-width slot.
        if (photoList.size() == 1) {
            ((LinearLayout) layout).removeAllViews();
            int height = (int) ctx.getResources().getDimension(R.dimen.grid_layout_height);
            imageViewSingleImage = new ImageView(ctx);
            ((LinearLayout) layout).addView(imageViewSingleImage);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            layoutParams.gravity = Gravity.LEFT;
            imageViewSingleImage.setLayoutParams(layoutParams);
            imageViewSingleImage.setAdjustViewBounds(true);
            imageViewSingleImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        layout.setVisibility(View.VISIBLE);

        // The i < 5 bound matches the largest container, which is assumed to hold views with ids
        // image_1 to image_5.
        for (int i = 0; i < photoList.size() && i < 5; i++) {
            final Photos photo = photoList.get(i);
            final String dfImageUrl = photo.getImage();
            final int position = i;

            boolean isCenter = false;
            ImageView imageView = null;
            if (photoList.size() == 1) {
                imageView = imageViewSingleImage;
            } else {
                // Child views are found by building the resource name image_1, image_2 and so on
                // at run time. The container chosen for the count must contain an id for each
                // index used, or findViewById returns null.
                int imageViewId = ctx.getResources().getIdentifier("image_" + (i + 1), "id", ctx.getPackageName());
                imageView = (ImageView) layout.findViewById(imageViewId);
                // Only two-photo grids set isCenter, so those two side-by-side images switch to
                // CENTER_CROP once loaded.
                if (photoList.size() == 2)
                    isCenter = true;
            }

            loadGridImage(imageView, dfImageUrl, isCenter, appendParameter);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click opens the pager with the whole list, the member and the message
                    // id. The tapped index goes in "position" so the pager starts on that photo,
                    // and deleting is switched off there.
                    Intent intent = new Intent(v.getContext(), PhotoViewPagerActivity.class);
                    intent.putExtra("key_group_members", groupMember);
                    intent.putExtra("isDeleteEnabled", false);
                    intent.putExtra("position", position);
                    intent.putExtra("message_id", msageId);
                    // The list is cast to ArrayList when the click happens, so callers must pass
                    // an actual ArrayList of Parcelable Photos or the click throws
                    // ClassCastException.
                    intent.putParcelableArrayListExtra("key_photo_list", (ArrayList<? extends Parcelable>) photoList);
                    v.getContext().startActivity(intent);
                }
            });
        }

        return staggeredView;
    }

    /**
     * Overload that always appends the a=1 parameter.
     */
    public static void loadGridImage(final ImageView imageView, final String dfImageUrl, final boolean isCenter) {
        loadGridImage(imageView, dfImageUrl, isCenter, 1);
    }

    /**
     * Loads a URL into a grid cell with Glide. It shows a landscape placeholder, gives the view a
     * gray border background once the load ends either way, and caches the decoded, resized result
     * on disk.
     */
    public static void loadGridImage(final ImageView imageView, final String dfImageUrl, final boolean isCenter, int appendParameter) {
        try {
            String url = dfImageUrl;
            // Only the value 1 appends a=1, and any other value loads the URL unchanged. A null
            // URL throws on contains here, which the catch below only logs.
            if (appendParameter == 1) {
                url = (dfImageUrl.contains("?") ?  dfImageUrl + "&a=1" : dfImageUrl + "?a=1");
            }

            DrawableTypeRequest<String> drawableTypeRequest = Glide.with(imageView.getContext()).load(url);
            drawableTypeRequest.placeholder(R.drawable.default_image_landscape)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        // Returning false lets Glide still apply its error drawable. The listener
                        // only adds the gray border.
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            imageView.setBackgroundDrawable(imageView.getContext().getResources().getDrawable(R.drawable.image_border_gray));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // For two-photo grids and message lists the scale type changes only
                            // after the image arrives, so the placeholder keeps the scale type set
                            // by the caller.
                            if (isCenter) {
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }

                            imageView.setBackgroundDrawable(imageView.getContext().getResources().getDrawable(R.drawable.image_border_gray));
                            // Returning false lets Glide set the loaded drawable into the view as
                            // usual.
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.RESULT);

            // The error drawable is set only for a non-empty URL. An empty URL keeps the
            // placeholder after the failure.
            if (!TextUtils.isEmpty(dfImageUrl)) {
                drawableTypeRequest.error(R.drawable.error);
            }

            drawableTypeRequest.into(imageView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads a URL as a Bitmap through a SimpleTarget and sets it on the view by hand, so the scale
     * type set on the view is kept. The original download is cached on disk with
     * DiskCacheStrategy.SOURCE.
     */
    public static void loadImageAsBitmap(final ImageView imageView, final String dfImageUrl, final int width,
                                         int height, int default_image_height) {
        try {
            String url = (dfImageUrl.contains("?") ?  dfImageUrl + "&a=1" : dfImageUrl + "?a=1");
            DrawableTypeRequest<String> drawableTypeRequest = Glide.with(imageView.getContext()).load(url);
            drawableTypeRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);

            // default_image_height only switches the landscape placeholder and error image on when
            // positive. Its value is not otherwise used.
            if(default_image_height > 0) {
                drawableTypeRequest.placeholder(R.drawable.default_image_landscape)
                        .error(R.drawable.default_image_landscape);
            }

            // The decode size is overridden only when both sides are non-zero. Otherwise Glide
            // picks the size itself.
            if (height != 0 && width != 0) {
                drawableTypeRequest.override(width, height);
            }

            drawableTypeRequest.asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            imageView.setImageBitmap(resource);
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads a URL with a grid-frame background color behind the placeholder. When the image
     * arrives, it stretches to FIT_XY, clears the background, and shows or hides the ivNew badge,
     * so ivNew must not be null.
     */
    public static void loadImageUnknownHeight(final ImageView imageView, final String dfImageUrl, final int width,
                                              int height, final boolean isNew, final ImageView ivNew) {
        try {
            String url = (dfImageUrl.contains("?") ?  dfImageUrl + "&a=1" : dfImageUrl + "?a=1");
            imageView.setBackgroundColor(ContextCompat.getColor(imageView.getContext(), R.color.grid_frame_background));
            DrawableTypeRequest<String> drawableTypeRequest = Glide.with(imageView.getContext()).load(url);
            drawableTypeRequest.listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            imageView.setBackgroundDrawable(null);
                            // The badge is set only on success. On failure it keeps whatever
                            // visibility it had.
                            ivNew.setVisibility(isNew ? View.VISIBLE : View.GONE);
                            return false;
                        }
                    })
                    .placeholder(R.drawable.default_image_landscape)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE);

            // A missing or non-positive height falls back to a square based on width.
            if (height <= 0) {
                height = width;
            }

            // The image is requested at twice the given size. Example: width 150 with height 0
            // becomes 150 × 150 and is decoded at 300 × 300.
            drawableTypeRequest.override(width * 2, height * 2);
            drawableTypeRequest.into(imageView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same request as loadImageAsBitmap, appending a=1 with optional placeholder and override, but
     * Glide puts the drawable into the view directly.
     */
    public static void displayImage(final ImageView imageView, final String dfImageUrl, final int width, int height, int default_image_height) {
        try {
            String url = dfImageUrl.contains("?") ?  dfImageUrl + "&a=1" : dfImageUrl + "?a=1";
            DrawableTypeRequest<String> drawableTypeRequest = Glide.with(imageView.getContext()).load(url);
            drawableTypeRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);

            if(default_image_height > 0) {
                drawableTypeRequest.placeholder(R.drawable.default_image_landscape)
                        .error(R.drawable.default_image_landscape);
            }

            if (height != 0 && width != 0) {
                drawableTypeRequest.override(width, height);
            }
            drawableTypeRequest.into(imageView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads a URL at a fixed square size, Constants.verySmallProfile, with wx_65 as both
     * placeholder and error image. A value of zero there skips the override.
     */
    public static void displayWhetherImage(final ImageView imageView, final String dfImageUrl) {
        try {
            String url = dfImageUrl.contains("?") ?  dfImageUrl + "&a=1" : dfImageUrl + "?a=1";
            DrawableTypeRequest<String> drawableTypeRequest = Glide.with(imageView.getContext()).load(url);
            drawableTypeRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);

            drawableTypeRequest.placeholder(R.drawable.wx_65)
                    .error(R.drawable.wx_65);

            int width = Constants.verySmallProfile;
            if (width != 0) {
                drawableTypeRequest.override(width, width);
            }
            drawableTypeRequest.into(imageView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uri overload of displayImage with no query parameter. The landscape placeholder and error
     * image are always set, the size override applies only when both sides are non-zero, and
     * isLoging is not read.
     */
    public static void displayImage(final ImageView imageView, final Uri dfImageUrl, final int width, int height, boolean isLoging) {
        try {
            DrawableTypeRequest<Uri> drawableTypeRequest = Glide.with(imageView.getContext()).load(dfImageUrl);
            drawableTypeRequest.placeholder(R.drawable.default_image_landscape)
                    .error(R.drawable.default_image_landscape)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE);

            if (height != 0 && width != 0) {
                drawableTypeRequest.override(width, height);
            }
            drawableTypeRequest.into(imageView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //Set Drawable according to the File Type
    public static Drawable getFileAttachmentDrawable(final Context context, final String extension) {
        // Returns null for a null or empty extension, so callers must handle a missing icon. Any
        // other unlisted extension gets ic_default.
        Drawable drawable = null;
        if (!TextUtils.isEmpty(extension)) {
            // All matches ignore case, so PDF and pdf both give the PDF icon. The first matching
            // branch wins.
            if (extension.equalsIgnoreCase("pdf")) {
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_pdf);
            } else if (extension.equalsIgnoreCase("zip")) {
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_zip);
            } else if (extension.equalsIgnoreCase("txt")) {
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_text);
            } else if (extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("docx") ||
                    extension.equalsIgnoreCase("docm") || extension.equalsIgnoreCase("dotx") || extension.equalsIgnoreCase("dotm")) {
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_doc);
            } else if (extension.equalsIgnoreCase("xls") || extension.equalsIgnoreCase("xlsx") || extension.equalsIgnoreCase("xlsm")) {
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_xls);
            } else if (extension.equalsIgnoreCase("ppt") || extension.equalsIgnoreCase("pptx") || extension.equalsIgnoreCase("pptm") ||
                    extension.equalsIgnoreCase("ppsx") || extension.equalsIgnoreCase("xlsx")) {
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_ppt);
            } else if(extension.equalsIgnoreCase("csv")) {
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_csv);
            } else if(extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("gif") ||
                    extension.equalsIgnoreCase("jfif") || extension.equalsIgnoreCase("exif") || extension.equalsIgnoreCase("bmp")) {
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_photo);
            } else {
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_default);
            }
        }
        return drawable;
    }

    /**
     * strokeColorId and fillColor are color resource ids, resolved through the context. The fill
     * color goes in twice as the gradient's color array for a SINGLEROW rounded rectangle.
     */
    public static void setBackGround(final Context context, final View view, final int strokeColorId, final int fillColor, final int radius){
        view.setBackgroundDrawable(CustomDrawable.getGradientRoundRect(CustomDrawable.RowType.SINGLEROW, ContextCompat.getColor(context, strokeColorId), radius,
                new int[]{ContextCompat.getColor(context, fillColor), ContextCompat.getColor(context, fillColor)}));
    }


    /**
     * Same as the overload above, plus a border width passed on to CustomDrawable.
     */
    public static void setBackGround(final Context context, final View view, final int strokeColorId, final int fillColor, final int radius, final int borderWidth){
        view.setBackgroundDrawable(CustomDrawable.getGradientRoundRect(CustomDrawable.RowType.SINGLEROW, ContextCompat.getColor(context, strokeColorId), radius,
                new int[]{ContextCompat.getColor(context, fillColor), ContextCompat.getColor(context, fillColor)}, borderWidth));
    }

    /**
     * Returns a new, larger bitmap with the source drawn at its left and top padding and the
     * caller's bitmap left untouched. Example: 100 × 50 with 10 on every side gives 120 × 70, with
     * the image at (10, 10).
     */
    public static Bitmap addPadadingToBitmap(Bitmap bmp, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        Bitmap bmpWithBorder = Bitmap.createBitmap(bmp.getWidth() + paddingLeft + paddingRight, bmp.getHeight() + paddingTop + paddingBottom, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpWithBorder);
        // The whole new canvas is filled before the source is drawn, so the padding area takes
        // this fill and not uninitialized pixels.
        canvas.drawARGB(0x0FFF,0x0FFF,0x0FFF,0x0FFF);
        canvas.drawBitmap(bmp, paddingLeft, paddingTop, null);
        return bmpWithBorder;
    }

    /**
     * Downloads or decodes imagePath with the application context, so the request does not follow
     * any activity lifecycle. The save and the toast run in the listener once the bitmap is ready.
     */
    public static void saveImageToStorage(final String imagePath) {
        final Context context = ApplicationController.getContext();
        Glide.with(context).load(imagePath).asBitmap().listener(new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                // On failure nothing is saved and no toast is shown. Returning false lets Glide
                // pass the failure on to the target.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                try {
                    if (saveImage(context, resource)) {
                        Toast.makeText(context, "Image Saved to Gallery", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, "Unable to save Image to Gallery", Toast.LENGTH_LONG).show();
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                return false;
            }
        }).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            }
        });
    }

    /**
     * The folder is Pictures/<app_name> on shared external storage. The method returns false when
     * that folder cannot be created or when writing the file throws.
     */
    private static boolean saveImage(Context context, Bitmap bitmap) throws Exception {
        // The folder is created on first use. When it already exists, success stays true and
        // mkdirs is skipped.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + context.getResources().getString(R.string.app_name));
        boolean success = true;
        if (!file.exists()) {
            success = file.mkdirs();
        }

        if(success) {
            // The file name uses whole seconds since the epoch, so two saves in the same second
            // get the same name, and the later write replaces the earlier file.
            File f = new File(file, "Image_" + (System.currentTimeMillis() / 1000) + ".jpg");
            String filepath = f.getAbsolutePath();

            try (OutputStream fOutputStream = new FileOutputStream(f)) {
                // The try-with-resources block closes the stream even if compress throws. Quality
                // 100 keeps the most JPEG detail.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }

            // The scan request is sent only after the file is fully written, so the gallery does
            // not index a partial file.
            galleryAddPic(context, filepath);
            return true;
        }
        return false;
    }

    private static void galleryAddPic(Context context, String filepath) {
        // Broadcasts the media scanner action with a file Uri, so the new JPEG shows up in gallery
        // apps without waiting for a full rescan.
        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        File f = new File(filepath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Scales the bitmap to exactly boundaryX wide, keeping the aspect ratio. It can then crop the
     * top-left boundaryX × boundaryY region when the scaled result is taller than boundaryY.
     */
    public static Bitmap scaleBitmapWithAspectRatio(Bitmap currentBitmap, int boundaryX, int boundaryY, boolean isCropRequired) {
        Bitmap img = currentBitmap;

        try {
            int iWidth = currentBitmap.getWidth();
            int iHeight = currentBitmap.getHeight();

            int rWidth = boundaryX;
            // The height keeps the ratio using integer math. Example: 400 × 300 with boundaryX 200
            // gives 300 × 200 / 400 = 150. A zero source width throws here, and the method then
            // returns the original bitmap.
            int rHeight = iHeight * rWidth / iWidth;

            img = Bitmap.createScaledBitmap(currentBitmap, rWidth, rHeight, true);
            // The crop runs only when it was asked for, boundaryY is positive and the scaled
            // height exceeds it. It keeps the top rows and drops the rest.
            if (isCropRequired && boundaryY > 0 && rHeight > boundaryY) {
                img = Bitmap.createBitmap(img, 0, 0, boundaryX, boundaryY, null, true);
            }
        } catch (Error ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return img;
    }
}
