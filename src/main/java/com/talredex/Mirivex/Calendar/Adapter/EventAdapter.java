/*
 * Shows calendar events in a list with a date header row before each run of events, and can merge
 * later pages of events into the same list. The constructor sets a starting day and, when asked,
 * runs findSectionCount, which records the list position and date of every header in
 * insertionPoints. getCount, getItem, getItemViewType and isEnabled all read that map to turn a
 * list position into either a header date or an event. add merges new events into the shared items
 * list, then clears and rebuilds the map under the same lock before notifying the list.
 */
package com.talredex.Mirivex.Calendar.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Calendar.Model.CalendarEvent;
import com.talredex.Mirivex.Common.Activity.BaseActivity;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Rows come in two kinds: header rows carrying a Date and event rows carrying a CalendarEvent.
 */
public class EventAdapter extends BaseAdapter {
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_TEXT = 1;

    private static final String TAG = "EventAdapter";
    /**
     * Cast to Activity because getView needs an inflater from it and wraps each row through
     * BaseActivity.
     */
    private Activity context;
    /**
     * Held by reference, so add appends to the caller's own list.
     */
    private List<CalendarEvent> items;
    private boolean isShowTime;
    private Date startDate;
    /**
     * Working calendar reused by the constructor to clear the time of day and to step back one
     * day.
     */
    private Calendar calendar;
    /**
     * Guards insertionPoints and requiredDate while findSectionCount or add changes them.
     */
    private final Object lock = new Object();
    /**
     * Date of the most recent header; an event opens a new header only when its date is later than
     * this.
     */
    private Date requiredDate;
    /**
     * The day before startDate, kept so add can reset requiredDate before headers are recounted.
     */
    private Date initializedDate;
    private int bottomBarType;

    /**
     * Keys are list positions of header rows and values are the dates they show; keys go in
     * ascending order because findSectionCount walks the events in list order.
     */
    private LinkedHashMap<Integer, Date> insertionPoints = new LinkedHashMap<Integer, Date>();

    public EventAdapter(Context context, List<CalendarEvent> items, Date startDate, boolean isShowTime,
                        boolean isSectionCountRequired) {
        super();
        try {
            this.context = (Activity) context;
            this.items = items;
            this.isShowTime = isShowTime;
            calendar = GregorianCalendar.getInstance();
            // HOUR, MINUTE, SECOND and AM_PM are set to zero so startDate becomes midnight of the
            // given day.
            calendar.setTime(startDate);
            calendar.set(Calendar.HOUR, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.AM_PM, 0);
            this.startDate = calendar.getTime();
            calendar.setTime(this.startDate);
            // requiredDate starts one day earlier so the first dated event on or after startDate
            // is later than it and always gets a header.
            calendar.add(Calendar.DATE, -1);
            this.initializedDate = calendar.getTime();
            this.requiredDate = calendar.getTime();
            if (isSectionCountRequired) {
                findSectionCount(items, this.startDate);
            }
            bottomBarType = ApplicationController.getBottomBarLayout(Utils.getUIChoice(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (insertionPoints != null && insertionPoints.containsKey(position))
            return TYPE_SECTION;
        else
            return TYPE_TEXT;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows are disabled so they cannot be clicked.
        return (insertionPoints == null || !(insertionPoints.containsKey(position)));
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        // Headers and events share one position range, so the total is both counts added.
        return insertionPoints.size() + items.size();
    }

    @Override
    public Object getItem(int position) {

        if (insertionPoints != null && insertionPoints.containsKey(position)) {
            return insertionPoints.get(position);
        } else {
            int sections = 0;
            // Counts headers above this position so they can be removed to find the event index.
            // For example, with headers at 0 and 3, position 4 counts two headers and returns
            // items.get(2).
            for (int index = 0; index < position; index++) {
                if (insertionPoints != null && insertionPoints.containsKey(index)) {
                    sections++;
                }
            }
            int subtractedPosition = position - sections;
            // A position beyond the last event returns null, which getView handles as an empty
            // row.
            if (subtractedPosition < items.size())
                return items.get(subtractedPosition);
            else
                return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        int type = getItemViewType(position);

        switch (type) {

            case TYPE_SECTION:
                // Only header rows reuse convertView; event rows are inflated fresh every time.
                if (rowView == null) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    rowView = inflater.inflate(R.layout.calendar_common_header, null);
                }

                RelativeLayout headerbackground = (RelativeLayout) rowView.findViewById(R.id.calendar_common_headers);
                headerbackground.setBackgroundColor(Color.parseColor("#EBEBF0"));

                TextView dayName = (TextView) rowView.findViewById(R.id.common_calendar_DayName);
                TextView dateNum = (TextView) rowView.findViewById(R.id.common_calendar_EventDate);

                Date d = (Date) getItem(position);

                SimpleDateFormat sdf = new SimpleDateFormat("EEE");

                if (dayName != null)
                    dayName.setText(sdf.format(d));
                SimpleDateFormat formatter = new SimpleDateFormat("MMM d yyyy");

                if (dateNum != null)
                    dateNum.setText(formatter.format(d));

                break;
            case TYPE_TEXT:
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = layoutInflater.inflate(R.layout.lazyevents_common_row, null);

                TextView calanderTitle = (TextView) rowView.findViewById(R.id.lazyevents_commonrow_CalendarEventTitle);
                TextView location = (TextView) rowView.findViewById(R.id.lazyevents_commonrow_CalendarLocation);
                TextView time = (TextView) rowView.findViewById(R.id.lazyevents_commonrow_CalendarEventTime);

                CalendarEvent e = (CalendarEvent) getItem(position);
                if (getItem(position) != null) {
                    if (calanderTitle != null) {
                        if (!TextUtils.isEmpty(e.getTitle())) {
                            calanderTitle.setVisibility(View.VISIBLE);

                            // Titles over 24 characters are cut to 24 and end in "...", so "Annual
                            // Spring Concert Night!" shows its first 24 characters plus the dots.
                            if (e.getTitle().length() > 24) {
                                calanderTitle.setText(e.getTitle().substring(0, 24) + "...");
                            } else {
                                calanderTitle.setText(e.getTitle());
                            }
                        } else {
                            calanderTitle.setVisibility(View.GONE);
                        }
                    }

                    if (location != null) {
                        if (!TextUtils.isEmpty(e.getLocation())) {
                            location.setVisibility(View.VISIBLE);
                            // Locations are cut the same way at 28 characters.
                            if (e.getLocation().length() > 28) {
                                location.setText(e.getLocation().substring(0, 28) + "...");
                            } else {
                                location.setText(e.getLocation());
                            }
                            location.setTextColor(Color.parseColor("#AEB0B3"));
                        } else {
                            location.setVisibility(View.GONE);
                        }
                    }

                    if (isShowTime) {
                        if (time != null) {
                            time.setVisibility(View.VISIBLE);
                            String times = e.getEventTime();
                            SimpleDateFormat time12 = new SimpleDateFormat("h:mm aa", Locale.US);
                            try {
                                // Parsing comes first; an unparseable time still applies the
                                // override or all-day flag in the catch below. Hours
                                // come back as 0 to 23 and are folded to 12-hour form. For
                                // example, "9:05 PM" gives 21, which becomes 9 and "PM".
                                Date date = time12.parse(times);
                                int hours = date.getHours();
                                int min = date.getMinutes();
                                String sfx = null;
                                if (hours > 12) {
                                    hours = hours - 12;
                                    sfx = "PM";
                                } else if (hours == 12) {
                                    sfx = "PM";
                                } else if (hours == 0) {
                                    hours = 12;
                                    sfx = "AM";
                                } else if (hours < 12) {
                                    sfx = "AM";
                                }

                                // An override longer than two characters replaces the computed
                                // time, ahead of the all-day flag.
                                if (e.getEventTimeOverride().length() > 2) {
                                    time.setText(e.getEventTimeOverride());

                                } else {
                                    // An all-day value of "3" shows no time and "1" shows the
                                    // all-day text; any other value shows the clock time.
                                    if ((e.getAllday()).equalsIgnoreCase("3")) {
                                        time.setText("");

                                    } else if ((e.getAllday()).equalsIgnoreCase("1")) {
                                        time.setText(context.getResources().getString(R.string.all_day));

                                    } else {
                                        // Only one-digit hours are rebuilt here; ten o'clock and
                                        // later show the original string as it came in.
                                        if (hours < 10) {
                                            if (date.getMinutes() == 0) {
                                                // With zero minutes, min is 0, so "9:" + 0 + "0 AM"
                                                // yields "9:00 AM".
                                                String h1 = hours + ":" + min + "0 " + sfx;
                                                time.setText(h1);
                                            } else {
                                                String h1 = hours + ":" + (min < 10 ? "0" + min : String.valueOf(min)) + " " + sfx;
                                                time.setText(h1);
                                            }
                                        } else {
                                            time.setText(times);
                                        }
                                    }
                                }
                            } catch (ParseException e1) {
                                e1.printStackTrace();
                                if (e.getEventTimeOverride().length() > 2) {
                                    time.setText(e.getEventTimeOverride());
                                } else if ((e.getAllday()).equalsIgnoreCase("3")) {
                                    time.setText("");
                                } else if ((e.getAllday()).equalsIgnoreCase("1")) {
                                    time.setText(context.getResources().getString(R.string.all_day));
                                }
                            }
                        }
                    }
                } else {
                    location.setText("");
                    calanderTitle.setText("");
                    time.setText("");
                }
                if (ApplicationController.isDistrictApp) {
                    TextView schoolName = (TextView) rowView.findViewById(R.id.lazyevents_commonrow_CalendarEventSchool);
                    schoolName.setText(e.getSchoolName());
                }
                break;
        }
        return ((BaseActivity) context).getCustomRow(context, rowView);
    }

    /**
     * The header date is compared with the full Date value, so events that share a day open only
     * one header when their Date values are equal. For Mon, Mon, Tue: the first Mon puts a header
     * at 0 (sections 1, elements 1), the second Mon only raises elements to 2, and Tue puts a
     * header at 2 + 1 = 3. Events whose date text is empty are skipped and not counted. Any
     * exception gives 0, and headers already recorded stay in the map.
     */
    private int findSectionCount(List<CalendarEvent> events, Date startDate) {

        int sections = 0;
        try {
            synchronized (lock) {
                int elements = 0;
                for (CalendarEvent event : events) {
                    if (event.getDate().toString().isEmpty()) {
                    } else {
                        if (event.getDate().after(requiredDate)) {
                            // Each header placed earlier pushes every later row down by one, which
                            // is why sections is added to the event count.
                            int position = elements + sections;

                            insertionPoints.put(position, event.getDate());
                            sections++;
                            requiredDate = event.getDate();
                        }
                        elements++;
                    }
                } // end of for loop
            } // end of synchronised block
        } catch (Exception e) {
            return 0;
        }
        return sections;
    }

    /**
     * Locks on both the adapter and the shared lock object, so calls from different threads go
     * through one at a time.
     */
    public synchronized void add(List<CalendarEvent> data) {
        try {
            synchronized (lock) {
                if (data != null && !data.isEmpty()) {
                    Iterator<CalendarEvent> it = data.iterator();
                    while (it.hasNext()) {
                        CalendarEvent currentEvent = it.next();
                        // requiredDate here is the date of the last header, so new events dated
                        // before it are dropped and only events on or after it are kept.
                        if (currentEvent.getDate().compareTo(requiredDate) == 0 || currentEvent.getDate().after(requiredDate)) {
                            // Events already in the list, judged by contains, are not added a
                            // second time.
                            if (!items.contains(currentEvent)) { // If event is not already in list
                                Timber.d("Added " + currentEvent.getGuid());
                                items.add(currentEvent);
                            }
                        }
                    }
                    // Headers are rebuilt from scratch over the whole list, starting one day
                    // before startDate, the same way the constructor builds them.
                    requiredDate = initializedDate;
                    insertionPoints.clear();
                    findSectionCount(items, startDate);
                    // notifyDataSetChanged follows the invalidate notice, so the list fully
                    // rebuilds its rows with the new count.
                    notifyDataSetInvalidated();
                    notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
        }
    }
}
