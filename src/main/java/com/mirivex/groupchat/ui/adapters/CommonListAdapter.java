package com.mirivex.groupchat.ui.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talredex.Mirivex.R;

import java.util.List;

/**
 * ListView adapter of strings. The entry matching selectedItem, ignoring case, shows a check
 * image.
 */
public class CommonListAdapter extends BaseAdapter {

    Activity context;
    List<String> listItems;
    String selectedItem;

    /**
     * Constructor that initializes the instance variables {@code listItems} & {@code context}.
     *
     * @param values  List of values to populate the ListView
     * @param context instance of {@code Activity}
     */
    public CommonListAdapter(List<String> values, Activity context) {
        // selectedItem stays null here, and equalsIgnoreCase(null) is false, so no row shows the
        // check.
        this.listItems = values;
        this.context = context;
    }

    /**
     * Constructor that initializes the instance variables {@code listItems}, {@code selectedItem} & {@code context}.
     *
     * @param values       List of values to populate the ListView
     * @param context      instance of {@code Activity}
     * @param selectedItem item shown as selected
     */
    public CommonListAdapter(List<String> values, Activity context, String selectedItem) {
        this.listItems = values;
        this.selectedItem = selectedItem;
        this.context = context;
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
        // The position doubles as the id, so ids follow list order rather than content.
        return position;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {

        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.groupchat_common_list_row, null);
        }

        // Visibility is set in both branches because a recycled convertView keeps its previous
        // state.
        if(listItems.get(position).equalsIgnoreCase(selectedItem)) {
            convertView.findViewById(R.id.iv_selection).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.iv_selection).setVisibility(View.GONE);
        }

        // Background and text colour are reset on every call for the same reason.
        convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        tvTitle.setText(listItems.get(position));
        tvTitle.setTextColor(context.getResources().getColor(R.color.black));

        return convertView;
    }
}
