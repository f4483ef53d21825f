/*
 * Adapter that fills grid cells from CurvedListItem entries. It reuses or inflates the row and
 * pads the last cell unless the wheel bottom bar is in use. It loads the image from its URL with
 * Glide or shows the item's local icon, then sets and colors the title. It then passes the row
 * through the hosting BaseActivity's getCustomRow. The context must be an Activity that is also a
 * BaseActivity, and its intent must carry extras.
 */
package com.talredex.Mirivex.UI;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseActivity;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.ThemeManager.ThemeManager;
import com.talredex.Mirivex.UI.CurvedList.CurvedListItem;
import com.talredex.Mirivex.Utils.Utils;

import java.util.List;

public class GridViewAdapter extends ArrayAdapter<CurvedListItem> {
	
	private final Activity context;
	private final List<CurvedListItem> items;
	private final int bottomBarType;
	private final int rowResourceId,textColor;

	
	public GridViewAdapter(final Context context,final int textViewResourceId,final int textColor,final List<CurvedListItem> objects) {
		super(context, textViewResourceId,objects);
		this.textColor=textColor;
		this.context = (Activity) context;
		rowResourceId =textViewResourceId;
		items = objects;
		// Resolved once at construction, so later changes to the UI choice are not picked up by
		// this adapter.
		bottomBarType= ApplicationController.getBottomBarLayout(Utils.getUIChoice(context));
	}
	
	@Override
	public int getCount() {
	    return items.size();
	}

	@Override
	public View getView(final int position,final View convertView,final ViewGroup parent) {
		View rowView = convertView;
		if(rowView == null) {
			final LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(
			      Context.LAYOUT_INFLATER_SERVICE);
			rowView= inflater.inflate(rowResourceId, null);
		}
		
		if(bottomBarType!=R.layout.ui_bottombar_wheel){
			// The last cell alone gets 40 dp of bottom room, e.g. 80 px at density 2; other rows
			// are reset to 0 because a recycled last row would otherwise keep that padding.
			if(position==getCount()-1) {
				rowView.setPadding(0, 0, 0, (int)(40*ApplicationController.density));
			}else {
				rowView.setPadding(0, 0, 0, 0);
			}
		}
		
		final ImageView imageView = (ImageView) rowView.findViewById(R.id.ui_gridview_icon);
        
        if(!TextUtils.isEmpty(items.get(position).getImageURL())){
        	 Glide.with(this.context).load(items.get(position).getImageURL()).diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageView);
        }else{
            // Cancels any Glide load still bound to this recycled view so it cannot overwrite the
            // local icon.
            Glide.clear(imageView);
            imageView.setImageDrawable(Utils.resizeToXXhdpi(context, items.get(position).getIcon()));
       	    imageView.setBackground(ContextCompat.getDrawable(context, R.drawable.alumiconbg));    		
        }
        	
		final TextView titleTextview = (TextView)rowView.findViewById(R.id.ui_gridview_title);
        titleTextview.setText(items.get(position).getTitle());
        
        // getExtras returns null when the intent has no extras, and getInt yields 0 when the key
        // is missing.
        final int moduleId=context.getIntent().getExtras().getInt("ModuleID");
        if(moduleId!=ActivityPicker.ALUMNI){
        	  
        	// Theme keys are prefixed with the module id, e.g. module 7 reads
        	// "7alumni_gridview_iconbg"; SRC_IN tints the background drawable with that color
        	// while keeping its shape.
        	imageView.getBackground().setColorFilter(ThemeManager.getCustomColor( moduleId + "alumni_gridview_iconbg"), PorterDuff.Mode.SRC_IN);
        	  titleTextview.setTextColor(ThemeManager.getCustomColor( moduleId + "alumniGridTextColor"));
        }else{
        	
        	 // The alumni module uses the unprefixed key and the text color passed to the
        	 // constructor.
        	 imageView.getBackground().setColorFilter(ThemeManager.getCustomColor( "alumni_gridview_iconbg"), PorterDuff.Mode.SRC_IN);
        	titleTextview.setTextColor(textColor);
        }
        
		return ((BaseActivity) context).getCustomRow(context,rowView);
       
	}

	
}
