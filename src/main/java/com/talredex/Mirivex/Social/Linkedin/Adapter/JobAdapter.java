/*
 * Shows jobs in a list that can be narrowed by a title search. filteredJobs is what the list
 * displays: getCount, getItem and getItemId all read it, while jobList keeps the full set.
 * JobFilter builds a new list from jobList on each filter request, and publishResults swaps it in
 * and redraws. Each row shows a title chosen from several fallbacks, the company, the location,
 * the posting's age from getDiffTime and a company logo looked up by company id.
 */
package com.talredex.Mirivex.Social.Linkedin.Adapter;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.code.linkedinapi.schema.Job;
import com.google.code.linkedinapi.schema.Position;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class JobAdapter extends ArrayAdapter<Job> implements Filterable {
    private Context context;
    private int resource;
    private int textViewResourceId1;
    private int textViewResourceId2;
    private int textViewResourceId3;
    private int textViewResourceId4;    
    private int imgViewResourceId1;
    /**
     * The full, unfiltered source; every filter pass starts from it.
     */
    private List<Job> jobList;
    private static final String TAG = "JobAdapter";
    private SimpleDateFormat sdf;
    /**
     * Maps company id to logo URL. It may be null, and setCompanyLogoSet swaps it for rows drawn
     * afterwards.
     */
    private HashMap <String, String> companyLogoUrls;
	private int bottomBarType;
    
    /*
     * constructor to initialize all the fields
     */
    
    public JobAdapter(Context context, int resource, int textViewResourceId1, int textViewResourceId2,
    		int textViewResourceId3, int textViewResourceId4, int imgViewResourceId1, List<Job> objects, HashMap <String, String> companyLogoSet) {
        super(context, resource, textViewResourceId1, objects);
        this.context = context;
        this.resource = resource;
        this.textViewResourceId1 = textViewResourceId1;
        this.textViewResourceId2 = textViewResourceId2;
        this.textViewResourceId3 = textViewResourceId3;
        this.textViewResourceId4 = textViewResourceId4;        
        this.imgViewResourceId1 = imgViewResourceId1;
        this.jobList = objects;
        this.companyLogoUrls = companyLogoSet;
        // A copy, so the list starts with every job, and later changes to objects appear only
        // after the filter runs again.
        this.filteredJobs = new ArrayList<Job>(objects);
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
		if(bottomBarType != R.layout.ui_bottombar_wheel) {
			// getCount is the filtered size, so the padded last row is the last visible one.
			if(position == getCount() - 1) {
				v.setPadding(0, 0, 0,(int)( 40 * ApplicationController.density));
			} else {
				v.setPadding(0, 0, 0,0);
			}
		}        
        TextView tv = (TextView) v.findViewById(textViewResourceId1);
        String jobStr = "";
        // position indexes the filtered list, not jobList.
        Job job = getItem(position);
        Position jobPosition = job.getPosition();
        // The title falls back from the position title to the description snippet, then to the
        // full description, then to "x" when all are null.
        if (jobPosition!=null)
            jobStr = jobPosition.getTitle();
        else if (job.getDescriptionSnippet()!=null)
            jobStr = job.getDescriptionSnippet();
        else if (job.getDescription()!=null)
            jobStr = job.getDescription();
        else
            jobStr = "x";
        
        if(tv!=null)
        	tv.setText(jobStr);
        else
        	Log.d(TAG, "missing job title field");   

        tv = (TextView) v.findViewById(textViewResourceId2);
        // Every job must carry a company; it is read here and again for the logo lookup without a
        // null check.
        if(tv!=null)
        	tv.setText(job.getCompany().getName());
        else
        	Log.d(TAG, "missing company field");        
       
        tv = (TextView) v.findViewById(textViewResourceId3);
        if(tv!=null)
        	tv.setText(job.getLocationDescription());
        else
        	Log.d(TAG, "missing location field");

        tv = (TextView) v.findViewById(textViewResourceId4);
        if(tv!=null) {
            // The timestamp must be non-null, since it is unboxed to long for getDiffTime before
            // that method's try block.
            Long dateLong = job.getPostingTimestamp();
        	tv.setText(getDiffTime(dateLong, sdf));
        }        	     
        
        
        ImageView imgView = (ImageView) v.findViewById(imgViewResourceId1);
        String imgUrl = null;
        // With no map, or no entry for this company id, imgUrl stays null and the default face is
        // shown.
        if(companyLogoUrls != null) {
        	String id = job.getCompany().getId();
        	imgUrl = companyLogoUrls.get(id);
        }
        if(imgView != null && imgUrl != null) {
        	imgView.setTag(imgUrl);
        	Utils.displayImage(imgUrl, getContext(), imgView, new Utils.ImageConfig() {
				@Override
				public int getWidth() {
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
        	imgView.setTag(null);
        	imgView.setImageDrawable(null);
        	imgView.setBackgroundResource(R.drawable.defaultface);
        }
        // Here the row's tag is the whole Job object rather than an id.
        v.setTag(getItem(position));

        return v;
    }
    
    private class JobFilter extends Filter {

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// performFiltering always stores an ArrayList, so the cast holds; notifyDataSetChanged
			// redraws the list with the new count.
			filteredJobs = (ArrayList<Job>) results.values;
			notifyDataSetChanged();
		}

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
		    FilterResults results = new FilterResults();
		    ArrayList<Job> filteredList = new ArrayList<Job>();
		    // A null or empty search restores every job.
		    if (prefix == null || prefix.length() == 0) {
		    synchronized(mLock){
		            filteredList.addAll(jobList);
		    }
		    } else {
		            // Case-insensitive substring match on the position title: "dev" matches
		            // "Android Developer". Jobs without a position never match.
		            String filterString = prefix.toString().toLowerCase();
		            for(Job job: jobList){
	            	if (job.getPosition() != null && job.getPosition().getTitle().toLowerCase().contains(filterString)) {
	   			 		filteredList.add(job);
	            	}
		            }
		    }
		    results.values = filteredList;
		    results.count = filteredList.size();
		    return results;
		}

	}
    
    /**
     * Created on the first getFilter call and reused afterwards.
     */
    private JobFilter filter;
    private ArrayList<Job> filteredJobs;
    private final Object mLock = new Object();
    
    
    public int getFilteredItemsCount(){
    	return filteredJobs.size();
    }
    
    /**
     * Returns false because ids are positions in filteredJobs, which shift whenever a filter is
     * applied.
     */
    public boolean hasStableIds() {
            super.hasStableIds();
            return false;
    }
    
    
    public int getCount(){
    	return filteredJobs.size();
    }
    
    public Job getItem(int pos){
    	return filteredJobs.get(pos);
    }
    
    public long getItemId(int pos){
    	return pos;
    }
    
    public Filter getFilter(){
    	// The superclass filter is discarded; callers always get the JobFilter.
    	super.getFilter();
    	if(filter == null)
    		filter = new JobFilter();
    	return filter;
    }
    
    /**
     * Turns the milliseconds between dateLong and now into a single unit: seconds under a minute,
     * then minutes, hours, days under 30, and otherwise 30-day months. Each uses truncating
     * division and adds an s when above 1. For 7,500 s, 7,500/60 = 125 is not under 60, but
     * 7,500/3,600 = 2 is under 24, so the result is "2 hrs". 90 s gives "1 min". A future
     * timestamp gives a negative count of seconds, such as "-5 sec".
     */
    public String getDiffTime(long dateLong, SimpleDateFormat sdf) {
    	StringBuilder text = new StringBuilder();
    	try {
    		long diff = (Calendar.getInstance().getTimeInMillis() - dateLong)/1000;
    		if(diff < 60){
        		text.append(diff);
        		text.append(" sec");
        		if(diff > 1) 
        			text.append('s');
        	}else if(diff/60 < 60){
        		diff = diff/60;
        		text.append(diff);
        		text.append(" min");
        		if(diff > 1)
        			text.append('s');
        	}else if(diff/(60 * 60) < 24){
        		diff = diff/(60 * 60);
        		text.append(diff);
        		text.append(" hr");
        		if(diff > 1)
        			text.append('s');
        	}else if(diff/(60 * 60 * 24) < 30){
        		diff = diff/(60 * 60 * 24);
        		text.append(diff);
        		text.append(" day");
        		if(diff > 1)
        			text.append('s');
        	}else {
        		// For 45 days, 3,888,000/2,592,000 truncates to 1, giving "1 mon".
        		diff = diff/(60 * 60 * 24 * 30);
        		text.append(diff);
        		text.append(" mon");
        		if(diff > 1)
        			text.append('s');
        	}
		} catch (Exception e) {
			// Any exception in the computation yields "--" instead of a partial string.
			return "--";
		}
        return text.toString();
    }

	public void setCompanyLogoSet(HashMap<String, String> imgUrls) {
		this.companyLogoUrls = imgUrls;
	}
}
