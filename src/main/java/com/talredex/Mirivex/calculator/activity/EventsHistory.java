/*
 * Shows saved score records as a history list and opens a chosen record in the calculator screen.
 * onCreate builds the list with the header and checkbox holder hidden. onResume reloads the
 * records from CalculatorDB each time the screen returns and binds them through the inner adapter.
 * Tapping a row's date starts PFT_Calculator for a result and stores that record's age and gender
 * in fields. When the calculator returns RESULT_OK, onActivityResult hands those two values to
 * this screen's caller and closes it.
 */
package com.talredex.Mirivex.calculator.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.calculator.CalculatorDB;
import com.talredex.Mirivex.calculator.model.MyScore;

import java.util.List;

public class EventsHistory extends BaseFrameActivity {
    RecyclerView recyclerView = null;
    List<MyScore> listData = null;
    /**
     * Filled by the row click listener and sent back as extras from onActivityResult; both stay
     * empty strings until a row is tapped.
     */
    String age = "", gender = "";
    CalculatorAdapter adapter = null;
    CalculatorDB db = null;
    private Drawable rowArrowIcon;
    /**
     * Set to the activity itself so the row click listener can build its intent.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.calculator_event_list_activity);
        findViewById(R.id.calc_list_header).setVisibility(View.GONE);
        setActivityTitle("History");
        findViewById(R.id.checkbox_holder).setVisibility(View.GONE);
        context = this;
        recyclerView = (RecyclerView) findViewById(R.id.calc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Loaded once and shared by every row as the trailing icon of the points text.
        rowArrowIcon = getResources().getDrawable(R.drawable.arrow_forward);

        // Records are not read here; onResume reads them, so the list also refreshes after
        // returning from the calculator.
        db = new CalculatorDB(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new adapter is built on every resume. When the query returns null, no adapter is set,
        // so getItemCount never reads a null list.
        listData = db.getSavedRecords();
        if (listData != null) {
            adapter = new CalculatorAdapter();
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        else {
            recyclerView.setAdapter(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not compared, so any child returning RESULT_OK finishes this screen
        // with the age and gender captured by the last row click.
        if (resultCode == Activity.RESULT_OK) {
            Intent i = new Intent();
            i.putExtra("age", age);
            i.putExtra("gender", gender);
            setResult(Activity.RESULT_OK, i);
            finish();
        }
    }

    class CalculatorAdapter extends RecyclerView.Adapter<CalculatorAdapter.ViewHolder> {

        @Override
        public EventsHistory.CalculatorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.calc_list_item_row, parent, false);
            return new EventsHistory.CalculatorAdapter.ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(EventsHistory.CalculatorAdapter.ViewHolder holder, final int position) {
            // The click listener below captures position and reads the record again when the tap
            // happens.
            String dated = listData.get(position).getDated();
            double score = listData.get(position).getTotalScore();
            holder.tvComposition.setText(dated);
            // The double uses Java's default formatting, so a score of 80 reads "80.0" and 72.5
            // reads "72.5".
            holder.tvPoints.setText(score + "");
            // The divider must be set both ways because holders are reused; only the first row
            // hides it.
            if (position == 0) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            // The arrow goes only in the right-hand slot. The points text gets no click action and
            // only the date text opens the record, which clears any listener left on a reused
            // holder.
            holder.tvPoints.setCompoundDrawablesWithIntrinsicBounds(null, null, rowArrowIcon, null);
            holder.tvPoints.setOnClickListener(null);
            holder.tvComposition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PFT_Calculator.class);
                    intent.putExtra("score", listData.get(position));
                    intent.putExtra("history", true);
                    startActivityForResult(intent, 108);
                    // These are set after the calculator is started, but still before
                    // onActivityResult, which runs only once the user comes back.
                    age = listData.get(position).getAge() + "";
                    gender = listData.get(position).getGender();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Called only while an adapter is attached, and onResume attaches one only for a
            // non-null list.
            return listData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            View row;
            TextView tvComposition, tvPoints;
            View divider;

            public ViewHolder(View itemView) {
                super(itemView);
                this.row = itemView;
                divider = itemView.findViewById(R.id.last_row_divider);
                tvComposition = (TextView) itemView.findViewById(R.id.tv_calc_item_composition);
                tvPoints = (TextView) itemView.findViewById(R.id.tv_calc_item_points);
            }
        }
    }

}
