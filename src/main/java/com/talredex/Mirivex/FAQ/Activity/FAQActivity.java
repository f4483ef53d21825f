/*
 * Shows FAQ questions as an expandable list, each question opening to its answer, and picks a
 * header image for the screen. onCreate reads the launching intent's extras: the title, the module
 * and submodule ids, the serialized FAQData under "questions" and an optional category id. When a
 * category is given, only questions with that category id are kept. setView then keys the
 * remaining questions by position and hands them to FAQListAdapter.
 */
package com.talredex.Mirivex.FAQ.Activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FAQ.FAQListAdapter;
import com.talredex.Mirivex.FAQ.Model.FAQData;
import com.talredex.Mirivex.FAQ.Model.FAQItem;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.LinkedHashMap;

public class FAQActivity extends BaseFrameActivity {

    ExpandableListView expListView;
    /**
     * Replaced in onCreate by the FAQData taken from the intent's "questions" extra.
     */
    FAQData data = new FAQData();
    String categoryId;
    protected String mid;
    private int mId;
    private int smid;
    ImageView header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.faq_question_layout);
        // Needs the intent to carry extras; a missing ModuleID reads as 0, which the header choice
        // below handles the same way as id 44.
        mId = getIntent().getExtras().getInt("ModuleID");
        smid = getIntent().getExtras().getInt("SubModuleID", 0);
        //title
        String title = getIntent().getStringExtra("Title");
        if (title == null) {
            setActivityTitle("FAQ");
        } else {
            setActivityTitle(title);
        }
        expListView = (ExpandableListView) findViewById(R.id.faq_questions_listview);
        data = (FAQData) getIntent().getExtras().getSerializable("questions");
        // Null or empty means no filter, which is how FAQCategory opens this screen when it skips
        // the category list.
        categoryId = getIntent().getExtras().getString("category", null);
        // Without a category all questions are shown, otherwise only the matching ones
        if(!TextUtils.isEmpty(categoryId))
        {
            FAQData filtered =new FAQData();

            for(FAQItem item:data.getQuestions())
            {
                // The match ignores case, so a question in "Billing" is kept for category
                // "billing"; the questions keep their original order.
                if(item.getCategoryId().equalsIgnoreCase(categoryId))
                {
                    filtered.getQuestions().add(item);
                }
            }
            data =filtered;
        }

        mid = String.valueOf(mId);
        header = (ImageView) findViewById(R.id.faqheader);
        Drawable d;
        // A positive submodule id takes priority over the module id: mId 12 with smid 3 looks up
        // "faqheader_3", mId 12 with smid 0 looks up "faqheader_12", and mId 44 or 0 falls back to
        // "faqheader".
        if (mId != 44 && mId > 0) {

            if (smid > 0) {

                d = Utils.getCustomDrawable(context, "faqheader_" + smid);

            } else {
                d = Utils.getCustomDrawable(context, "faqheader_" + mid);

            }
        } else {
            d = Utils.getCustomDrawable(context, "faqheader");
        }

        // When no drawable exists for the built name, the header is hidden with GONE so it takes
        // no space.
        if (d != null) {
            header.setVisibility(View.VISIBLE);
            header.setImageDrawable(d);
        } else {
            header.setVisibility(View.GONE);
        }
        setView();
    }

    /**
     * Keys run from 0 to n-1 in question order, because FAQListAdapter looks each question up by
     * its group position.
     */
    private void setView() {
        int count = 0;
        LinkedHashMap<Integer, FAQItem> listDataChild = new LinkedHashMap<Integer, FAQItem>();

        for (FAQItem item : data.getQuestions()) {
            listDataChild.put(count, item);

            count++;
        }
        FAQListAdapter listAdapter = new FAQListAdapter(context, listDataChild);

        expListView.setAdapter(listAdapter);
    }
}
