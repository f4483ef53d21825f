/*
 * Shows the scoring table for one fitness event, chosen by the extras "event", "gender", "age" and
 * "score", and lets the user switch between the plain, walk and altitude-adjusted tables. onCreate
 * reads the extras, looks up the user's score band and wires the exemption, walk and altitude
 * controls, whose listeners call toggleRunTimeWalkTime; onResume calls the same method. That
 * method queries CalculatorDB into the shared listData field and installs a new CalculatorAdapter.
 * The adapter reads listData, boundUnitSuffix, currentScore and age to format each row and
 * highlight the user's band. Leaving the screen by either back route returns the chosen exemption,
 * walk and altitude settings as an OK result.
 */
package com.talredex.Mirivex.calculator.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.calculator.CalculatorDB;
import com.talredex.Mirivex.calculator.model.ScoreData;

import java.util.List;
import java.util.Locale;

public class EventsList extends BaseFrameActivity {

    TextView listHeader;
    TextView listHeaderScore;
    CheckBox checkBoxExemption;
    CheckBox checkBoxWalk;
    CheckBox checkBoxAltitude;

    RecyclerView recyclerView = null;
    List<ScoreData> listData = null;
    String gender, age, eventName, descriptionText;
    /**
     * Once onCreate has run with a non-null score lookup, this holds the lower bound of the
     * matching row rather than the raw score from the extras.
     */
    double currentScore; // current user event score

    /**
     * Added after every bound shown in a row; it is a double-quote mark for Body Comp and empty
     * for every other event.
     */
    String boundUnitSuffix = "";

    RadioGroup radioGroup;
    /**
     * Set from the numeric tag of the checked radio button. It is sent back to the caller only
     * while the altitude checkbox is ticked, and 0 is sent otherwise.
     */
    int altitudeGroup = 1;
    RelativeLayout event_list;
    AppCompatTextView tvDescription;
    TextView tvShortDescription;
    /**
     * When true, the long body composition text replaces the event list, though the list is still
     * filled on resume.
     */
    boolean eventdescription = false;
    View layoutWalk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.calculator_event_list_activity);

        event_list = findViewById(R.id.event_list);
        tvDescription = findViewById(R.id.tv_description);
        tvShortDescription = findViewById(R.id.tv_short_description);
        // With no extras, only the view lookups below run, so eventName, gender and age stay null
        // and the refresh in onResume skips every query.
        final Bundle bundle = this.getIntent().getExtras();

        checkBoxExemption = findViewById(R.id.checkbox_pft_exception);
        checkBoxWalk = findViewById(R.id.checkbox_pft_exception_walk);
        checkBoxAltitude = findViewById(R.id.checkbox_tv_altitude);
        radioGroup = findViewById(R.id.radio_group_altitude_adjustment);
        listHeader = findViewById(R.id.tv_header_title);
        listHeaderScore = findViewById(R.id.tv_header_score);
        layoutWalk = findViewById(R.id.layout_walk);

        recyclerView = findViewById(R.id.calc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        if (bundle != null) {
            eventName = bundle.getString("event");
            gender = bundle.getString("gender");
            age = bundle.getString("age");
            currentScore = bundle.getDouble("score", 0);
            eventdescription = bundle.getBoolean("event_description", false);
            setActivityTitle(eventName);

            if (eventdescription) {
                findViewById(R.id.header_divider).setVisibility(View.VISIBLE);
                tvDescription.setVisibility(View.VISIBLE);
                tvDescription.setText(getResources().getString(R.string.bodycompdescription));
                event_list.setVisibility(View.GONE);
            } else {
                findViewById(R.id.header_divider).setVisibility(View.GONE);
                tvDescription.setVisibility(View.GONE);
                event_list.setVisibility(View.VISIBLE);
            }
            tvShortDescription.setVisibility(View.VISIBLE);

            // Defaults to "0" so the queries get a numeric age and Double.parseDouble(age) in the
            // adapter does not fail on an empty value.
            if (age == null || age.isEmpty())
                age = "0";

            CalculatorDB calculatorDB = new CalculatorDB(this);
            // The score travels as text, so 85.0 is passed as "85.0".
            List<ScoreData> data = calculatorDB.getEventScore(gender, age, eventName, currentScore + "");

            if (eventName.equalsIgnoreCase("Body Comp")) {
                descriptionText = getResources().getString(R.string.body_comp_short_description);
            } else if (eventName.equalsIgnoreCase("Run Time") || eventName.equalsIgnoreCase("Walk Time")) {
                // The checkbox is hidden, but its listener still runs when the code ticks it below
                // for a restored altitude group. A tick clears the exemption and rebuilds the
                // table.
                checkBoxAltitude.setVisibility(View.GONE);
                checkBoxAltitude.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        checkBoxExemption.setChecked(false);
                    }
                    findViewById(R.id.layout_pft_altitude_options).setVisibility(View.GONE);
                    toggleRunTimeWalkTime();
                });
                descriptionText = getResources().getString(R.string.run_time_short_description);

                if (getResources().getBoolean(R.bool.showExemptionPFT)) {

                    layoutWalk.setVisibility(View.GONE);
                    checkBoxWalk.setVisibility(View.VISIBLE);

                    // Ticking walk clears the exemption. Unticking walk only rebuilds the table
                    // and leaves the exemption alone.
                    checkBoxWalk.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        if (isChecked) {
                            checkBoxExemption.setChecked(false);
                        }
                        toggleRunTimeWalkTime();
                    });

                    // setChecked fires the listener only when the state changes, so restoring true
                    // rebuilds the table here, before onResume runs.
                    checkBoxWalk.setChecked(bundle.getBoolean("walk_exemption", false));

                    findViewById(R.id.layout_pft_altitude).setVisibility(View.GONE);

                    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            RadioButton radioButton = radioGroup
                                    .findViewById(group.getCheckedRadioButtonId());
                            if (null != radioButton) {
                                // Each radio button's tag must parse as an int, or parseInt
                                // throws.
                                altitudeGroup = Integer.parseInt(radioButton.getTag().toString());
                                toggleRunTimeWalkTime();
                            }
                        }
                    });

                    // Values 1 to 4 select the matching option, and checking it fires the radio
                    // listener that sets altitudeGroup. Any other positive value still ticks the
                    // altitude box and keeps altitudeGroup at 1.
                    int group = getIntent().getIntExtra("group", 0);

                    if (group > 0) {
                        switch (group) {
                            case 1:
                                radioGroup.check(R.id.option1);
                                break;
                            case 2:
                                radioGroup.check(R.id.option2);
                                break;
                            case 3:
                                radioGroup.check(R.id.option3);
                                break;
                            case 4:
                                radioGroup.check(R.id.option4);
                                break;
                        }
                        checkBoxAltitude.setChecked(true);
                    }
                }

                // Makes the exemption exclusive with walk and altitude. Clearing those boxes fires
                // their listeners, which rebuild the table but do not clear the exemption again
                // because isChecked is false.
                checkBoxExemption.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        checkBoxWalk.setChecked(false);
                        checkBoxAltitude.setChecked(false);
                    }
                });

            } else if (eventName.equalsIgnoreCase("Push-ups")) {
                descriptionText = getResources().getString(R.string.push_up_short_description);
            } else if (eventName.equalsIgnoreCase("Sit-ups")) {
                descriptionText = getResources().getString(R.string.sit_up_short_description);
            }

            // The first returned row is taken as the user's band, and its low end is what the
            // adapter compares against each row's low..high range.
            if (data != null) {
                currentScore = data.get(0).getLow();
            }

            if (eventName.equalsIgnoreCase("Body Comp")) {
                boundUnitSuffix = "\"";
            }

            // Restored last, after the walk and altitude states, so if the extras set all three,
            // the exemption listener clears the other two and the exemption wins.
            checkBoxExemption.setChecked(bundle.getBoolean("exemption", false));
            listHeader.setText(eventName);
        }
    }

    /**
     * Picks the table in priority order: altitude plus walk, then walk alone, then altitude alone,
     * then the plain event. Only the plain table ignores altitudeGroup and queries with 0.
     * If a query returns null, the previous list and adapter stay on screen.
     */
    private void toggleRunTimeWalkTime() {
        CalculatorDB calculatorDB;

        // Walk tables are keyed by age band, so the right-hand header reads "Age" instead of
        // "Score".
        if (checkBoxAltitude.isChecked() && checkBoxWalk.isChecked()) {
            setActivityTitle("Walk Time");
            listHeader.setText("Walk Time");
            listHeaderScore.setText("Age");
            tvShortDescription.setText(getResources().getString(R.string.run_time_walk_short_description));
            if (eventName != null) {
                calculatorDB = new CalculatorDB(this);
                if ((listData = calculatorDB.getEventsList("Walk Time",
                        gender, age, altitudeGroup)) != null) {
                    recyclerView.setAdapter(new CalculatorAdapter());
                }
            }
        } else if (checkBoxWalk.isChecked()) {
            setActivityTitle("Walk Time");
            listHeader.setText("Walk Time");
            listHeaderScore.setText("Age");
            tvShortDescription.setText(getResources().getString(R.string.run_time_walk_short_description));
            if (eventName != null) {
                calculatorDB = new CalculatorDB(this);
                if ((listData = calculatorDB.getAlternativeWalkList("Walk Time",
                        gender, age, altitudeGroup)) != null) {
                    recyclerView.setAdapter(new CalculatorAdapter());
                }
            }
        } else if (checkBoxAltitude.isChecked()) {
            setActivityTitle("Run Time");
            listHeader.setText("Run Time");
            listHeaderScore.setText("Score");
            tvShortDescription.setText(getResources().getString(R.string.run_time_walk_short_description));
            if (eventName != null) {
                calculatorDB = new CalculatorDB(this);
                if ((listData = calculatorDB.getEventsWithAltitudeCorrection("Run Time",
                        gender, age, altitudeGroup)) != null) {
                    recyclerView.setAdapter(new CalculatorAdapter());
                }
            }
        } else {
            setActivityTitle(eventName);
            listHeader.setText(eventName);
            listHeaderScore.setText("Score");
            tvShortDescription.setText(descriptionText);
            if (eventName != null) {
                calculatorDB = new CalculatorDB(this);
                if ((listData = calculatorDB.getEventsList(eventName,
                        gender, age, 0)) != null) {
                    recyclerView.setAdapter(new CalculatorAdapter());
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate too, so the first table is built here once any restored checkbox
        // state is in place.
        toggleRunTimeWalkTime();
    }

    @Override
    protected void onBackButtonPressed(View sender) {
        sendResult();
    }

    /**
     * The result keys differ from the incoming extras: "exemption" returns as "enabled" and
     * "walk_exemption" as "walk_enabled".
     */
    private void sendResult() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("enabled", checkBoxExemption.isChecked());
        returnIntent.putExtra("walk_enabled", checkBoxWalk.isChecked());
        returnIntent.putExtra("group", (checkBoxAltitude.isChecked() ? altitudeGroup : 0));
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Both back routes go through sendResult, so the caller gets RESULT_OK with the current
        // selections every time.
        sendResult();
    }

    /**
     * A fresh adapter is created on every refresh. It always reads the activity's current listData
     * rather than keeping its own copy.
     */
    class CalculatorAdapter extends RecyclerView.Adapter<CalculatorAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.calc_list_item_row, parent, false);
            return new ViewHolder(v);
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

            // For Walk Time rows the columns swap meaning: the bounds are an age range and the
            // points value is the walk time.
            double points = listData.get(position).getScore();
            double low = listData.get(position).getLow();
            double high = listData.get(position).getHigh();
            String event = listData.get(position).getEvent();

            if (event.equalsIgnoreCase("Walk Time")) {
                low = listData.get(position).getAgeLow();
                high = listData.get(position).getAgeHigh();
                points = listData.get(position).getWalkTime();
            }

            // Event composition
            String composition = low + boundUnitSuffix + ((low == high) ? "" : " - " + high + boundUnitSuffix);
            // With low 10.0, high 12.0 and the Body Comp suffix, composition is 10.0" - 12.0".
            // When low equals high, only 10.0" is shown.
            holder.tvPoints.setText("" + points);

            if (event.equalsIgnoreCase("Walk Time")) {
                composition.replace(".", ":");
                // Age bounds are cut to whole numbers, so 30.0 to 34.0 shows as "30 - 34" in the
                // points column, and the time goes to the composition column.
                composition = ((int) low) + boundUnitSuffix + ((low == high) ? "" : " - " + ((int) high) + boundUnitSuffix);
                holder.tvPoints.setText(composition);
                // Times are stored as minutes.seconds and shown with a colon, e.g. 14.5 becomes "14:50".
                holder.tvComposition.setText(String.format(Locale.US, "%.2f", points).replace(".", ":"));

                // The last row is open-ended and shows only its lower bound with a ≥ sign. This
                // bound is not cut to an int, so 60.0 shows as "≥60.0".
                if (position == listData.size() - 1)
                    holder.tvPoints.setText("\u2265" + low);
            } else if (event.equalsIgnoreCase("Run Time")) {
                // Each dot in the range becomes a colon so the bounds read as times.
                composition = composition.replace(".", ":");
                holder.tvPoints.setText(points + "");
                holder.tvComposition.setText(composition);

                // The last run row is open-ended: its lower bound with a ≥ sign, dot turned to
                // colon.
                if (position == listData.size() - 1)
                    holder.tvComposition.setText(("\u2265" + low).replace(".", ":"));

            } else {
                holder.tvPoints.setText(points + "");
                holder.tvComposition.setText(composition);
                // On the last row of other events only the lower bound and unit are shown, after a
                // ≥ sign.
                if (position == listData.size() - 1)
                    holder.tvComposition.setText("\u2265" + low + boundUnitSuffix);
            }

            // Row views are recycled, so drawables, divider and background are reset on every
            // bind. Without this, a highlight from an earlier position would stay on a reused row.
            holder.tvPoints.setCompoundDrawables(null, null, null, null);
            ((RelativeLayout.LayoutParams) holder.divider.getLayoutParams()).setMargins(10, 0, 10, 0);
            holder.divider.setVisibility(View.VISIBLE);
            holder.divider.setBackgroundColor(ContextCompat.getColor(context, R.color.pft_text_gray));

            holder.row.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            if (event.equalsIgnoreCase("Walk Time")) {
                // Walk rows are highlighted by the user's age, inclusive at both ends, so age "32"
                // marks the 30 to 34 row. Other events compare currentScore against the low..high
                // range.
                if (Double.parseDouble(age) >= low && Double.parseDouble(age) <= high)
                    holder.row.setBackgroundColor(ContextCompat.getColor(context, R.color.pft_selected_row));
            } else {
                if (currentScore >= low && currentScore <= high) {
                    holder.row.setBackgroundColor(ContextCompat.getColor(context, R.color.pft_selected_row));
                }
            }

            // The top row has no divider above it.
            if (position == 0) {
                holder.divider.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return listData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            /**
             * Lookups are done once per holder, so binding only sets text and colours.
             */
            TextView tvComposition, tvPoints;
            View row, divider;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                row = itemView;
                divider = itemView.findViewById(R.id.last_row_divider);
                tvComposition = itemView.findViewById(R.id.tv_calc_item_composition);
                tvPoints = itemView.findViewById(R.id.tv_calc_item_points);
            }
        }
    }
}
