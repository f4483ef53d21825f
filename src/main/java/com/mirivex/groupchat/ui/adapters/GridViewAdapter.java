/*
 * Supplies one image view per string in a grid and loads each string with Glide as an image
 * source. Cells are either wallpaper tiles or fixed 70 dp icons. Views passed back as convertView
 * are reused, so size and padding are set only when a cell is first made. In icon mode the entry
 * "USER_NAME" instead draws a circular profile image from the stored first and last name.
 */
package com.mirivex.groupchat.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
    private Context context;
    private List<String> icons;
    /**
     * Set only by the three-argument constructor; it fixes both the tile size and how entries are
     * loaded.
     */
    private boolean isWallpaper=false;

    public GridViewAdapter(Context context, List<String> icons) {
        this.context = context;
        this.icons = icons;
    }
    public GridViewAdapter(Context context, List<String> icons, boolean isWallpaper) {
        this.context = context;
        this.icons = icons;
        this.isWallpaper = isWallpaper;
    }

    @Override
    public int getCount() {
        return icons.size();
    }

    @Override
    public Object getItem(int position) {
        return icons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;

        if (convertView == null) {
            convertView = imageView = new ImageView(context);
            if (isWallpaper){
                // Wallpaper tiles are half the screen wide and a fifth of its width tall: on a
                // 1080 pixel screen that is 540 by 216, with 6 dp of padding on top and left only.
                imageView.setLayoutParams(new AbsListView.LayoutParams((int)ApplicationController.screenWidth/2, (int)(ApplicationController.screenWidth/5f)));
                imageView.setPadding((int)(ApplicationController.density * 6), (int)(ApplicationController.density * 6), 0, 0);
            }else {
                // Icons are 70 dp square; at density 3 that is 210 pixels, with 30 pixels of top
                // and left padding.
                imageView.setLayoutParams(new AbsListView.LayoutParams((int)(ApplicationController.density * 70), (int)(ApplicationController.density * 70)));
                imageView.setPadding((int)(ApplicationController.density * 10), (int)(ApplicationController.density * 10), 0, 0);
            }
        } else {
            imageView = (ImageView) convertView;
        }

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        String icon = icons.get(position);

        if (isWallpaper){
            Glide.with(context).load(icon).into(imageView);
        }else {
            // Null-checked first and compared ignoring case; wallpaper mode never makes this check
            // and loads every entry through Glide.
            if (icon != null && icon.equalsIgnoreCase("USER_NAME")){
                ImageUtils.loadCircleProfileImage(imageView, icon, DataManager.getInstance().getString("key_first_name", null), DataManager.getInstance().getString("key_last_name", null), Constants.GroupUID, Constants.bigProfile);
            }else {
                Glide.with(context).load(icon).into(imageView);
            }
        }
        return convertView;
    }
}
