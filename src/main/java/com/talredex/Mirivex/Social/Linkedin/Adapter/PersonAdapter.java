/*
 * Backs a people search result list with a filterable adapter. The constructor keeps the caller's
 * list as the unfiltered source and copies it into filteredPersons, which getCount, getItem and
 * getView all read. PersonFilter matches the source list by lowercase "first last" substring in
 * performFiltering, which Android runs off the UI thread; publishResults then swaps in the new
 * list and calls notifyDataSetChanged. getView inflates or reuses a row, pads the last row when
 * the bottom bar is not the wheel layout, and fills the name, headline, connection-degree badge
 * and picture.
 */
package com.talredex.Mirivex.Social.Linkedin.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.code.linkedinapi.schema.Person;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PersonAdapter extends ArrayAdapter<Person> implements Filterable {

    private Context context;
    /**
     * The list actually shown. It starts as a copy of personList and is replaced wholesale on each
     * filter run, so adapter positions index this list, not personList.
     */
    private ArrayList<Person> filteredPersons;
    private PersonFilter filter;
    /**
     * Source list, held by reference and also handed to the superclass. Filtering reads it but
     * never changes it.
     */
    private List<Person> personList;
    /**
     * Bottom bar layout id chosen from the UI choice. getView compares it to ui_bottombar_wheel to
     * decide the bottom padding of rows.
     */
    private int bottomBarType;
    /**
     * Held only while performFiltering copies the whole source list for an empty constraint.
     */
    private final Object mLock = new Object();



    public PersonAdapter( Context context, List<Person> personList) {
        super(context, R.layout.linkedin_search_row, personList);
        this.context = context;
        this.personList = personList;
        // A copy, so that later filter results can replace the shown list without touching the
        // source. At first every person is shown.
        this.filteredPersons = new ArrayList<Person>(this.personList);
        this.bottomBarType = ApplicationController.getBottomBarLayout(Utils.getUIChoice(context));

    }
    /**
     * Overrides the ArrayAdapter count so the list sees the filtered size rather than the source
     * size.
     */
    public int getCount() {
        return filteredPersons.size();
    }

    public Person getItem(int position) {
        return filteredPersons.get(position);
    }

    public int getFilteredItemsCount() {

        return filteredPersons.size();
    }

    /**
     * The position serves as the id. hasStableIds returns false because a filter run can move a
     * person to another position.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	
        // On first inflation, the badge's styled background is saved as a ConstantState in a tag
        // keyed by its own view id. The branches below may replace that background with a
        // transparent color, and a recycled row rebuilds the original drawable from this state.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.linkedin_search_row, null);
            View label = convertView.findViewById(R.id.linkedin_search_distance);
            Drawable styled = label.getBackground();
            label.setTag(R.id.linkedin_search_distance, styled == null ? null : styled.getConstantState());
        }
        
        // Under the wheel bottom bar, padding is left alone. Otherwise the last row gets 40 dp of
        // bottom padding (density 2.0 gives 80 px), and every other row is reset to 0 because a
        // recycled view may still carry that padding.
        if( bottomBarType != R.layout.ui_bottombar_wheel ) {
            if ( position == getCount() - 1 ) {
                convertView.setPadding(0, 0, 0, (int) (ApplicationController.density * 40));
            } else {
                convertView.setPadding(0, 0, 0, 0);
            }
        }

        TextView nameTextView = (TextView) convertView.findViewById(R.id.linkedin_search_name);
        TextView headhlineTextView = (TextView) convertView.findViewById(R.id.linkedin_search_headline);
        TextView distanceTextView = (TextView) convertView.findViewById(R.id.linkedin_search_distance);
        ImageView userProfileImage = (ImageView) convertView.findViewById(R.id.linkedin_search_image);

        Person personFromList = getItem(position);

        String fullName = personFromList.getFirstName() + " " + personFromList.getLastName();
        String headline = personFromList.getHeadline();
        // A missing headline becomes empty text, so a recycled row does not keep the previous
        // person's headline.
        if (headline == null)
        	headline = "";
        String pictureUrl = personFromList.getPictureUrl();
        Long proximity = personFromList.getDistance();

        nameTextView.setText(fullName);
        headhlineTextView.setText(headline);


        if (proximity != null)
        {
            // Restores a fresh copy of the saved styled background, since an earlier binding of
            // this recycled view may have made it transparent.
            Drawable.ConstantState styledState = (Drawable.ConstantState) distanceTextView.getTag(R.id.linkedin_search_distance);
            distanceTextView.setBackgroundDrawable(styledState == null ? null : styledState.newDrawable(context.getResources()));
            // Maps distance to a badge: 0 is "You", 1 to 3 are ordinals, and 100 is "Group". Any
            // other value, for example 4, gets a transparent background and empty text.
            if(proximity == 1)
            	distanceTextView.setText("1st");
            else if(proximity == 2)
            	distanceTextView.setText("2nd");
            else if(proximity == 3)
            	distanceTextView.setText("3rd");
            else if(proximity == 0)
            	distanceTextView.setText("You");
            else if(proximity == 100)
            	distanceTextView.setText("Group");
            else
            {
            	distanceTextView
				.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            	distanceTextView.setText("");
            }
        }
        else
        {
        	// A null distance is treated like an unmapped one: no badge is shown.
        	distanceTextView
			.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        	distanceTextView.setText("");
        }
        // With both a view and a URL, the URL is stored as the image's tag and passed to
        // Utils.displayImage with a 60 dp square, non-fixed-aspect config. Otherwise the tag and
        // image are cleared and the default face is set as the background.
        if (userProfileImage != null && pictureUrl != null)
        {
        	userProfileImage.setTag(pictureUrl);

        	Utils.displayImage(pictureUrl,getContext(),userProfileImage,new Utils.ImageConfig() {
        		@Override
        		public int getWidth() {
        			// Converts 60 dp to pixels with the current display metrics, so density 1.5
        			// gives 90 px.
        			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context.getResources().getDisplayMetrics());
        		}

        		@Override
        		public int getHeight() {
        			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context.getResources().getDisplayMetrics());
        		}

        		@Override
        		public boolean isFixAspect() {
        			return false;
        		}
        	});
        }
        else {
        	userProfileImage.setTag(null);
        	userProfileImage.setImageDrawable(null);
        	userProfileImage.setBackgroundResource(R.drawable.defaultface);
        }


        // Tags the whole row with its bound Person so it can be read back from the view.
        convertView.setTag(getItem(position));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public Filter getFilter() {

        // The superclass filter result is discarded. One PersonFilter is created lazily and reused
        // on every later call.
        super.getFilter();
        if (filter == null) {
            filter = new PersonFilter();
        }
        return filter;
    }

    private class PersonFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            ArrayList<Person> searchedPersonList = new ArrayList<Person>();

            // A non-empty constraint keeps people whose lowercase "first last" contains it, so "n
            // s" matches "John Smith". A null or empty constraint returns every person.
            if (constraint != null && constraint.length() != 0) {
                
                String filterString = constraint.toString().toLowerCase();

                for (Person person : personList) {

                    String searchName = (person.getFirstName()
                            .toLowerCase() + " " + person
                            .getLastName().toLowerCase());

                    if (searchName.contains(filterString))
                    {
                        searchedPersonList.add(person);
                    }

                }
            } else {
                synchronized (mLock) {
                	searchedPersonList.addAll(personList);
                }
            }

            results.values = searchedPersonList;
            results.count = searchedPersonList.size();

            return results;
        }

        @SuppressWarnings("unchecked")
		@Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {

            // Replaces the shown list with the list built by performFiltering, then redraws.
            filteredPersons = (ArrayList<Person>) results.values;

            notifyDataSetChanged();

        }

    }
}
