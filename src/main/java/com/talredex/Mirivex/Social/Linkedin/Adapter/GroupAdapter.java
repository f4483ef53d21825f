/*
 * Fills one list row per group with its name, its site group URL and its large logo, or a default
 * face image when the group has no logo URL. Rows are recycled through convertView, so each row
 * resets its padding, image and tag rather than relying on the inflated defaults. Unless the
 * bottom bar layout is the wheel layout, the last row gets extra bottom padding.
 */
package com.talredex.Mirivex.Social.Linkedin.Adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.code.linkedinapi.schema.Group;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class GroupAdapter extends ArrayAdapter<Group> {
    private Context context;
    private int resource;
    private int textViewResourceId1;
    private int textViewResourceId2;
    private int imgViewResourceId1;
    private List<Group> grpList;
    private static final String TAG = "JobAdapter";
    private SimpleDateFormat sdf;
	private int bottomBarType;
    
    private static Calendar dateCalendar, currentCalendar;
    
    static {
    	dateCalendar = Calendar.getInstance();
    }
	    
    /*
     * constructor to initialize all the fields
     */
    public GroupAdapter(Context context, int resource, int textViewResourceId1, int textViewResourceId2,
    		int imgViewResourceId1, List<Group> objects) {
        // ArrayAdapter keeps this same list, so getCount and grpList refer to the same items.
        super(context, resource, textViewResourceId1, objects);
        this.context = context;
        this.resource = resource;
        this.textViewResourceId1 = textViewResourceId1;
        this.textViewResourceId2 = textViewResourceId2;
        this.imgViewResourceId1 = imgViewResourceId1;
        this.grpList = objects;
        
        // Looked up once here; a later change of UI choice needs a new adapter to take effect.
        bottomBarType = ApplicationController.getBottomBarLayout(Utils.getUIChoice(context));
        sdf = new SimpleDateFormat("yyyy-MM-dd");
    }
	    
    
    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     * This method displays each row in the list by inflating the "resource" view
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(resource, null);
        }
		// Skipped for the wheel bar. Otherwise the last row gets 40 dp of bottom padding (60 px at
		// density 1.5), and every other row is reset to 0, since a recycled row may have been the
		// last one before.
		if(bottomBarType != R.layout.ui_bottombar_wheel) {
			if(position == getCount() - 1) {
				v.setPadding(0, 0, 0,(int)( 40 * ApplicationController.density));
			} else {
				v.setPadding(0, 0, 0,0);
			}
		}    
        // Unlike the image view, both text views must exist in the layout, or setText throws.
        TextView tv = (TextView) v.findViewById(textViewResourceId1);
        String grpStr = "";
        Group grp = grpList.get(position);
        grpStr = grp.getName();               
        tv.setText(grpStr);

        tv = (TextView) v.findViewById(textViewResourceId2);
        String grpUrl = grp.getSiteGroupUrl();
        tv.setText(grpUrl);
         
        ImageView imgView = (ImageView) v.findViewById(imgViewResourceId1);
        if(imgView != null && grp.getLargeLogoUrl() != null){
        	// The URL goes into the tag before loading starts, tying the request to this row.
        	imgView.setTag(grp.getLargeLogoUrl());
        	Utils.displayImage(grp.getLargeLogoUrl(), getContext(), imgView, new Utils.ImageConfig() {
				@Override
				public int getWidth() {
					// 60 dip in pixels, for example 120 at density 2.0; the height uses the same
					// size.
					return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, (context.getResources().getDisplayMetrics()));
				}
				@Override
				public int getHeight() {
					return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, (context.getResources().getDisplayMetrics()));
				}
				@Override
				public boolean isFixAspect() {
					return false;
				}
    	    });
        }else if(imgView != null){
        	// Both the tag and the drawable are cleared, so a recycled row drops the previous
        	// group's logo before the default face shows.
        	imgView.setTag(null);
        	imgView.setImageDrawable(null);
        	imgView.setBackgroundResource(R.drawable.defaultface);
        }

        // The row's tag becomes the group id, replacing any tag left from its last use.
        v.setTag(grp.getId());

        return v;
    }
}
