package com.mirivex.groupchat.ui.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivex.groupchat.listeners.IMemberSelectListener;
import com.mirivex.groupchat.mvp.data.Members;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * ListView adapter of members to pick from. The filter matches the typed text against the
 * member's full name, ignoring case. A row tap reports the member to the listener.
 */
public class SelectMembersAdapter extends BaseAdapter implements Filterable {

    private Activity context;
    private List<Members> allMembers;
    private List<Members> shownMembers;
    private IMemberSelectListener listener;
    private MemberFilter filter;

    public SelectMembersAdapter(Activity context, List<Members> members, IMemberSelectListener listener) {
        this.context = context;
        this.allMembers = members;
        this.shownMembers = members;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return shownMembers == null ? 0 : shownMembers.size();
    }

    @Override
    public Members getItem(int position) {
        return shownMembers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.groupchat_select_member_row, parent, false);
        }
        final Members member = shownMembers.get(position);
        ImageView ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_member_name);
        TextView tvRole = (TextView) convertView.findViewById(R.id.tv_member_role);

        tvName.setText(getFullName(member));
        tvRole.setText(member.getRoleLable());
        ImageUtils.loadCircleProfileImage(ivAvatar, member.getmPhoto(), member.getFirstName(),
                member.getLastName(), member.getUserId(), Constants.minProfile);

        convertView.setOnClickListener(v -> {
            if (listener != null)
                listener.itemSelected(member);
        });
        return convertView;
    }

    private static String getFullName(Members member) {
        String first = member.getFirstName() == null ? "" : member.getFirstName();
        String last = member.getLastName() == null ? "" : member.getLastName();
        return (first + " " + last).trim();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new MemberFilter();
        }
        return filter;
    }

    private class MemberFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<Members> filtered;
            if (constraint == null || constraint.toString().trim().isEmpty()) {
                filtered = allMembers;
            } else {
                String query = constraint.toString().trim().toLowerCase(Locale.getDefault());
                filtered = new ArrayList<>();
                for (Members member : allMembers) {
                    if (getFullName(member).toLowerCase(Locale.getDefault()).contains(query)) {
                        filtered.add(member);
                    }
                }
            }
            results.values = filtered;
            results.count = filtered.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            shownMembers = (List<Members>) results.values;
            notifyDataSetChanged();
        }
    }
}
