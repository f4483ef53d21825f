/*
 * Lists bookmarked jobs, one row each, by unwrapping the job from each bookmark. The first text
 * view gets a title with the same fallbacks as the job list, and the second gets the company name
 * and location joined by " - ". The row's tag is the job id. Recycled rows reset their bottom
 * padding, and unless the wheel bottom bar is in use, the last row gets extra room.
 */
package com.talredex.Mirivex.Social.Linkedin.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.code.linkedinapi.schema.Job;
import com.google.code.linkedinapi.schema.JobBookmark;
import com.google.code.linkedinapi.schema.Position;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.List;

public class JobBookmarkAdapter extends ArrayAdapter<JobBookmark> {
    private Context context;
    private int resource;
    private int textViewResourceId1;
    private int textViewResourceId2;
    private List<JobBookmark> bookmarkList;
    private static final String TAG = "JobBookmarkAdapter";
	private int bottomBarType;
    
    /*
     * constructor to initialize all the fields
     */
    
    public JobBookmarkAdapter(Context context, int resource, int textViewResourceId1, int textViewResourceId2, List<JobBookmark> objects) {
        super(context, resource, textViewResourceId1, objects);
        this.context = context;
        this.resource = resource;
        this.textViewResourceId1 = textViewResourceId1;
        this.textViewResourceId2 = textViewResourceId2;        
        // The same list ArrayAdapter holds, so positions below getCount index it directly.
        this.bookmarkList = objects;
        // Read once, so the padding choice follows the UI setting at construction.
        bottomBarType = ApplicationController.getBottomBarLayout(Utils.getUIChoice(context));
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
			// The last row gets 40 dp of bottom padding and the others 0, since a recycled row may
			// carry the old padding.
			if(position == getCount() - 1) {
				v.setPadding(0, 0, 0,(int)( 40 * ApplicationController.density));
			} else {
				v.setPadding(0, 0, 0,0);
			}
		}        
        TextView tv = (TextView) v.findViewById(textViewResourceId1);
        String jobStr = "";
        // Every bookmark must hold a job with a company, since both are dereferenced without a
        // check.
        Job job = bookmarkList.get(position).getJob();
        Position jobPosition = job.getPosition();
        // The title falls back from the position title to the snippet, then to the description,
        // and to "x" if all are null.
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
        if(tv!=null)
        	tv.setText(job.getCompany().getName() + " - " +  job.getLocationDescription());
        else
        	Log.d(TAG, "missing description field");      
        
        
        // The tag is the job's id, not the bookmark.
        v.setTag(job.getId());

        return v;
    }
}
