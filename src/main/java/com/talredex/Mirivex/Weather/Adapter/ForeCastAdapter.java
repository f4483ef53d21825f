package com.talredex.Mirivex.Weather.Adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseActivity;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.Weather.Model.DayForecast;

import java.text.DateFormatSymbols;
import java.util.List;

/**
* This Class is to Load the data for each row in the listview and also to load the data to the UI component
*/
@SuppressWarnings("deprecation")
public class ForeCastAdapter extends ArrayAdapter<DayForecast> {

    private static final String DEGREES = "\u00B0";
    /**
     * The count is fixed when the adapter is built, so later changes to the list do not change the
     * number of rows.
     */
    private final int listSize;
    private final Activity                 context;
    private final int resourceID;
    int[] imageIDs =  new int[]{R.drawable.wx_65,R.drawable.wx_66, R.drawable.wx_67,R.drawable.wx_68,R.drawable.wx_69,
                                R.drawable.wx_70, R.drawable.wx_71,R.drawable.wx_72, R.drawable.wx_73,R.drawable.wx_74,
                                R.drawable.wx_75, R.drawable.wx_76,R.drawable.wx_77, R.drawable.wx_78,R.drawable.wx_79,
                                R.drawable.wx_80, R.drawable.wx_81,R.drawable.wx_82, R.drawable.wx_83,R.drawable.wx_84,
                                R.drawable.wx_85, R.drawable.wx_86,R.drawable.wx_87, R.drawable.wx_88,R.drawable.wx_89,
                                R.drawable.wx_90, R.drawable.wx_91,R.drawable.wx_92, R.drawable.wx_93,R.drawable.wx_98,
                                R.drawable.wx_99, R.drawable.wx_94,R.drawable.wx_95, R.drawable.wx_96,R.drawable.wx_97,
                                R.drawable.wx_100,R.drawable.wx_101, R.drawable.wx_102,R.drawable.wx_103,R.drawable.wx_104,
                                R.drawable.wx_105, R.drawable.wx_106,R.drawable.wx_107,R.drawable.wx_108, R.drawable.wx_109,
                                R.drawable.wx_110, R.drawable.wx_111,R.drawable.wx_112, R.drawable.wx_113,R.drawable.wx_114,
                                R.drawable.wx_115, R.drawable.wx_116

    };


    /**
     * The constructor for this class.
     * 
     * @param context the context that is passed.
     * @param textViewResourceId the TextView resource id
     * @param objects a list of the objects
     */
    public ForeCastAdapter(final Context context, final int textViewResourceId, final List<DayForecast> objects) {
        super(context, textViewResourceId, objects);
        // The context must be an Activity that is both a BaseFrameActivity and a BaseActivity,
        // because getView casts it to each.
        this.context = (Activity) context;
        resourceID = textViewResourceId;
        listSize = objects.size();
    }

    /**
     * Gets the number of items
     * 
     * @return int the size of the list passed to the constructor
     */
    @Override
    public int getCount() {
        return listSize;
    }

    /**
     * Whether the item ids are stable
     * 
     * @return false, the ids are not stable
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Gets the id of the sigle items
     * 
     * i.e the position of the item
     * 
     * @return long the id of the item
     */
    @Override
    public long getItemId(final int position) {
        return position;
    }

    /**
     * Gets the number of view types
     * 
     * @return int the number of view types
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Gets the view that is to be displayed in each row.
     * 
     * @param position the position of the row of the items
     * @param convertView the old view to reuse
     * @param parent the parent that this view will eventually be attached to.
     * 
     * @return View the view to be displayed
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final View rowView;
        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(resourceID, null);
        } else {
            rowView = convertView;
        }
        
        // Only the last row gets 40 density-scaled units of bottom padding, plus focus handling
        // toward the bottom bar. Every other row is reset to zero, because recycled views may
        // carry that padding.
        if(position == getCount()-1){
            final int paddingID = (int) (ApplicationController.density * 40);
            rowView.setPadding(0, 0, 0, paddingID);
            ((BaseFrameActivity) context).setFocusFlowToBB(rowView);
        } else {
            rowView.setPadding(0, 0, 0, 0);
        }

        /* This is for supporting the Accessibility for this Activity */
        final RelativeLayout mainLO = (RelativeLayout) rowView.findViewById(R.id.weather_row_mainlayout);
        Utils.enableFocusToLayout(context, mainLO);// Making the layout focusable
        
        final TextView daysTV = (TextView) rowView.findViewById(R.id.weather_row_days);
        final TextView dateTV = (TextView) rowView.findViewById(R.id.weather_row_date);
        final TextView mintemp = (TextView) rowView.findViewById(R.id.weather_row_mintemp);
        final ImageView weatherIconIV = (ImageView) rowView.findViewById(R.id.weather_row_weather_icon);
        final TextView maxtemp = (TextView) rowView.findViewById(R.id.weather_row_maxtemp);
        final TextView pop = (TextView) rowView.findViewById(R.id.weather_row_pop);

        daysTV.setText(getItem(position).getDayOfWeek());
        // The date string is read as fixed positions. Characters 4 and 5 hold the month number
        // from 1 to 12, and everything from index 6 on is the day. The result reads as the short
        // month name, a space, then the day.
        String date = getItem(position).getDate().substring(6); 
        date = monthNumberToString(Integer.parseInt(getItem(position).getDate().substring(4, 6))) + date;
        dateTV.setText(date);
        
        final String max = String.valueOf(ApplicationController.isCelsius ? getItem(position).getMaxTempC() : getItem(position).getMaxTemp());
        maxtemp.setText(max + DEGREES);
        final String min = String.valueOf(ApplicationController.isCelsius ? getItem(position).getMinTempC() : getItem(position).getMinTemp());
        mintemp.setText(min + DEGREES);

        Glide.with(context).load(getItem(position).getImage1x()).into(weatherIconIV);


        // A precipitation value of "*" is shown as "NA". Any other value gets a percent sign.
        if (!getItem(position).getPrecipitation().equalsIgnoreCase("*")) {
            pop.setText(getItem(position).getPrecipitation() + "%");
        } else {
            pop.setText("NA");// NA as string
        }

        // The final row view comes from the hosting activity's getCustomRow, not from the inflated
        // view directly.
        return ((BaseActivity) context).getCustomRow(context, rowView);
    }

    /*MARK:Custom Methods*/
    /**
     * Converts the month number to string
     * 
     * @param monthNumber the month number
     * 
     * @return String the returned string
     */
    private String monthNumberToString(final int monthNumber) {
        // Month names follow the device's default locale.
        final DateFormatSymbols dateFormat = new DateFormatSymbols();
        final String[] shortmonths = dateFormat.getShortMonths();
        // Month 1 maps to index 0, so monthNumber must be between 1 and 12.
        return shortmonths[monthNumber - 1] + " ";
    }

    /**
     * From the given sky string pick the corresponding image from the drawable to set the image
     * Important to note that we are making the assumption that these skies from the forecaset
     * numbers will always start at 65.
     *
     * @param skyImage sky code from the forecast
     * @return returns the drawable resource id that matches that sky description
     */
    private int calcImageId(final String skyImage) {

        // The index into imageIDs is the sky code minus 65. A code of 65 picks the first entry and
        // 70 picks the sixth. The code must fall within the 52 entries of imageIDs.
        int weatherIndex = -1;
        try {
            int skyID = Integer.parseInt(skyImage);
            weatherIndex = skyID - 65;
            Log.d("Weather", "Index: " + weatherIndex + " (from " + skyID + ")");
        }
        catch (NumberFormatException e){
            // Text that is not a number falls back to the first image.
            weatherIndex = 0; //set this as the default
        }

        return imageIDs[weatherIndex];
    }     
}
