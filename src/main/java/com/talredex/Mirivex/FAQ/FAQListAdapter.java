/*
 * Binds FAQ questions and answers to an ExpandableListView: each group is one question and its
 * single child is that question's answer. Items come from a map keyed by group position, which
 * FAQActivity fills with keys 0 to n-1. Group rows use the FAQ background and heading colours and
 * show an up or down arrow for the expanded state. Child rows hide the arrow and render the answer
 * as HTML with tappable links.
 */
package com.talredex.Mirivex.FAQ;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talredex.Mirivex.FAQ.Model.FAQItem;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.LinkedHashMap;

public class FAQListAdapter extends BaseExpandableListAdapter {

    private final Context _context;
    /**
     * Keys must be contiguous from 0, because getGroup and getChild use the group position
     * directly as the key.
     */
    private final LinkedHashMap<Integer, FAQItem> _listDataChild;

    public FAQListAdapter(Context context, LinkedHashMap<Integer, FAQItem> listChildData) {
        this._context = context;
        this._listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // childPosition is ignored because every group has exactly one child, the answer.
        return this._listDataChild.get(groupPosition).getAnswer();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // The cast expects getAnswer to return a String holding HTML.
        final String answerHtml = (String) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.common_normal_row, null);
        }

        TextView answerTextView = (TextView) convertView.findViewById(R.id.common_normalrow_Entry);

        View arrowImageView = convertView.findViewById(R.id.common_normalrow_arrow);
        // Answer rows do not expand, so the row layout's arrow is hidden.
        arrowImageView.setVisibility(View.GONE);

        answerTextView.setSingleLine(false);
        answerTextView.setTypeface(Typeface.DEFAULT);
        // Flag 0 is the legacy HTML mode; the LinkMovementMethod set next makes links in the
        // answer respond to taps.
        answerTextView.setText(Html.fromHtml(answerHtml, 0));
        answerTextView.setMovementMethod(LinkMovementMethod.getInstance());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Fixed at one because each question has exactly one answer, and this keeps getChild from
        // being asked for other child positions.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataChild.get(groupPosition).getQuestion();
    }

    @Override
    public int getGroupCount() {
        return this._listDataChild.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.common_normal_row, null);

        }
        // Colours and text settings are applied on every bind rather than only at inflation, so a
        // recycled row always gets the group styling.
        convertView.setBackgroundColor(ContextCompat.getColor(_context, R.color.faq_row_bg_color));
        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.common_normalrow_Entry);
        lblListHeader.setSingleLine(false);
        lblListHeader.setTypeface(Typeface.DEFAULT);
        lblListHeader.setTextColor(ContextCompat.getColor(_context, R.color.faq_row_heading_color));
        lblListHeader.setText(headerTitle);

        Drawable arrowImage;
        // The arrow points up while the question is expanded and down while it is collapsed.
        if (isExpanded) {
             arrowImage = Utils.resizeToXXhdpi(_context, R.drawable.arrow2_up);
        } else {
             arrowImage = Utils.resizeToXXhdpi(_context, R.drawable.arrow2_down);
        }

        ImageView arrowImageView = (ImageView) convertView.findViewById(R.id.common_normalrow_arrow);
        arrowImageView.setImageDrawable(arrowImage);
        // SRC_ATOP tints only the arrow's drawn pixels dark gray and leaves its transparent areas
        // as they are.
        arrowImage.setColorFilter(ContextCompat.getColor(_context, R.color.darkgray), PorterDuff.Mode.SRC_ATOP);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions rather than values tied to a question, so stable ids are not
        // claimed.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
