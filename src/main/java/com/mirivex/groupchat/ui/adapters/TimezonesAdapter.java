/*
 * Shows a filterable list of timezone names, ticks the one that matches the current selection and
 * reports taps to an OnTimezoneClickListener. listItems holds the rows shown and allItems holds
 * the full list, and both start as the same list. The filter searches allItems and replaces only
 * listItems, either with a new list of matches or with allItems again when the query is empty.
 */
package com.mirivex.groupchat.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.mirivex.groupchat.listeners.OnTimezoneClickListener;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TimezonesAdapter extends BaseAdapter implements Filterable {
    /**
     * Rows shown now; each filter result replaces this list.
     */
    private List<String> listItems;
    /**
     * Full list that every query searches, so typing more text never narrows an already shrunk
     * list.
     */
    private List<String> allItems;
    private String selectedItem;
    private Activity context;
    private ValueFilter valueFilter;

    private OnTimezoneClickListener timezoneClickListener;

    public TimezonesAdapter(Activity context, List<String> ListItems, String selectedItem, OnTimezoneClickListener timezoneClickListener) {
        this.listItems = ListItems;
        this.allItems = ListItems;
        this.selectedItem = selectedItem;
        this.context = context;
        this.timezoneClickListener = timezoneClickListener;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int pos, View inView, ViewGroup parent) {
        View v = inView;

        // A recycled row is reused; every field below is set on each call, so nothing from its
        // earlier item remains.
        if (v == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            v = inflater.inflate(R.layout.groupchat_common_list_row, null);
        }

        // The tick shows for the name equal to selectedItem, ignoring case; a null selectedItem
        // matches no row.
        if (listItems.get(pos).equalsIgnoreCase(selectedItem))
            v.findViewById(R.id.iv_selection).setVisibility(View.VISIBLE);
        else
            v.findViewById(R.id.iv_selection).setVisibility(View.GONE);
        v.setBackgroundColor(context.getResources().getColor(R.color.white));
        TextView tvTimezone = v.findViewById(R.id.tv_title);
        tvTimezone.setText(listItems.get(pos));
        tvTimezone.setTextColor(context.getResources().getColor(R.color.black));

        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The tapped name is read from listItems at click time using the bound position.
                if (timezoneClickListener != null)
                    timezoneClickListener.onItemSelected(listItems.get(pos));
            }
        });
        return v;
    }

    @Override
    public Filter getFilter() {
        // Created once and reused, so repeated getFilter calls share one filter.
        if (valueFilter == null)
            valueFilter = new ValueFilter();
        return valueFilter;
    }

    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // Matching is a case-insensitive substring test under US locale rules, so "york"
            // matches "America/New_York"; a null or empty query returns the full list.
            if (constraint != null && constraint.length() > 0) {
                List<String> filterList = new ArrayList<>();
                for (int i = 0; i < allItems.size(); i++) {
                    if ((allItems.get(i)).toLowerCase(Locale.US).contains(constraint.toString()
                            .toLowerCase(Locale.US))) {
                        filterList.add(allItems.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = allItems.size();
                results.values = allItems;
            }
            return results;

        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Runs on the UI thread after performFiltering and swaps the shown list before the
            // refresh.
            listItems = (List<String>) results.values;
            notifyDataSetChanged();
        }

    }
}
