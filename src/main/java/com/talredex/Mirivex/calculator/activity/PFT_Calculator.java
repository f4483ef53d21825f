/*
 * Computes a fitness test score from age, gender, run time, push-ups and sit-ups, looking up each
 * event's points in CalculatorDB whenever a field's text changes. TextChangeListener stores each
 * event's points as a Double tag on that event's score view. The calculate click sums the tags of
 * the non-exempt events and divides by their weights (60, 20, 20) to give a percentage.
 * Exemptions, the walk option and the altitude group live in currentScore. They are set from a
 * bottom bar above the keyboard or from the EventsList screen through onActivityResult. In history
 * mode the activity replays a saved MyScore read-only and offers deletion; otherwise age and
 * gender are kept in preferences between visits.
 */
package com.talredex.Mirivex.calculator.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Common.Listeners.KeyboardVisibilityEvent;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.calculator.CalculatorDB;
import com.talredex.Mirivex.calculator.model.MyScore;
import com.talredex.Mirivex.calculator.model.ScoreData;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the click listener for the exemption bar, the event labels, the gender picker and the
 * calculate, clear and save buttons; onClick tells them apart by view id.
 */
public class PFT_Calculator extends BaseFrameActivity implements View.OnClickListener {
    CheckBox checkBoxExempt;
    View bottomExemptLayout, ivExemptSettings, tvExemptDoneButton;
    Context context;
    /**
     * Request codes let onActivityResult tell which EventsList page, or the history screen,
     * produced a result.
     */
    final int REQUEST_RUN_TIME = 406;
    final int REQUEST_PUSH_UP = 407;
    final int REQUEST_SIT_UP = 408;
    final int REQUEST_HISTORY = 410;
    /**
     * Marks an event with no value in a saved MyScore; history mode treats this value and zero
     * alike as an exempt event.
     */
    final int NA = -1;
    /**
     * Read from the "history" intent extra; when true the inputs are read-only, the calculate
     * button closes the screen and the top-bar action deletes the shown record.
     */
    boolean historyMode;
    View infoRunTime = null;
    View infoPushUps = null;
    View infoSitUps = null;
    TextView tvClear = null;
    TextView tvSave = null;
    TextView tvCalculate = null;
    TextView tvGender = null;
    /**
     * The run time, push-up and sit-up score views carry their event's points as a Double tag,
     * which the calculate branch of onClick reads back.
     */
    TextView tvTotalScore, tvRunTimeScore, tvPushUpScore,
            tvSitUpScore, tvMaxRunTimeScore, tvMaxPushUpScore,
            tvMaxSitUpScore, tvTotalRunTimeScore, tvtTotalPushUpScore,
            tvTotalSitUpScore, tvTotalBodyComScore;
    EditText etAge = null;
    EditText etRunTime = null;
    EditText etPushUps = null;
    EditText etSitUps = null;
    TextView tvRunTimeExemption = null;
    TextView tvPushUpsExemption = null;
    TextView tvSitUpsExemption = null;
    TextView tvBottomExempt;
    TextView tvRuntimeAltText, tvHistoryText;
    CalculatorDB db = null;
    MyScore myScore = null;
    /**
     * Age and gender returned by the history screen; onActivityResult fills them and onResume
     * applies and then empties them.
     */
    String age = "", gender = "";
    /**
     * Exemption flags, walk option and altitude group for the entry in progress; the clear button
     * replaces it with a fresh instance.
     */
    MyScore currentScore = new MyScore();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.activity_main);
        context = this;
        historyMode = getIntent().getBooleanExtra("history", false);
        myScore = (MyScore) getIntent().getSerializableExtra("score");
        db = new CalculatorDB(this);

        bottomExemptLayout = findViewById(R.id.layout_pft_exempt_bottom_bar);
        ivExemptSettings = findViewById(R.id.iv_pft_exempt_bb_settings);
        tvBottomExempt = findViewById(R.id.tv_pft_bb_exempt);
        checkBoxExempt = findViewById(R.id.checkbox_pft_bb_exception);
        tvExemptDoneButton = findViewById(R.id.tv_pft_exempt_done);

        tvExemptDoneButton.setOnClickListener(this);
        tvBottomExempt.setOnClickListener(this);
        ivExemptSettings.setOnClickListener(this);

        tvHistoryText = findViewById(R.id.common_topbar_righttexts);
        tvRuntimeAltText = findViewById(R.id.tv_run_time_alt);
        infoRunTime = findViewById(R.id.tv_run_time);
        infoPushUps = findViewById(R.id.tv_push_up);
        infoSitUps = findViewById(R.id.tv_sit_ups);
        tvGender = findViewById(R.id.tv_calc_gender);
        tvCalculate = findViewById(R.id.tv_calculate);
        tvSave = findViewById(R.id.tv_save);
        tvClear = findViewById(R.id.tv_clear);
        tvSave.setOnClickListener(this);
        tvClear.setOnClickListener(this);

        tvTotalBodyComScore = findViewById(R.id.tv_total_body_comp);
        tvTotalRunTimeScore = findViewById(R.id.tv_total_run_time);
        tvtTotalPushUpScore = findViewById(R.id.tv_total_push_ups);
        tvTotalSitUpScore = findViewById(R.id.tv_total_sit_ups);
        tvTotalScore = findViewById(R.id.tv_total_score);

        etAge = findViewById(R.id.et_age);
        etRunTime = findViewById(R.id.et_run_time);
        etPushUps = findViewById(R.id.et_push_ups);
        etSitUps = findViewById(R.id.et_sit_ups);
        tvRunTimeExemption = findViewById(R.id.tv_run_time_exemption);
        tvPushUpsExemption = findViewById(R.id.tv_push_ups_exemption);
        tvSitUpsExemption = findViewById(R.id.tv_sit_ups_exemption);

        etAge.addTextChangedListener(new TextChangeListener(etAge));
        etRunTime.addTextChangedListener(new TextChangeListener(etRunTime));
        etPushUps.addTextChangedListener(new TextChangeListener(etPushUps));
        etSitUps.addTextChangedListener(new TextChangeListener(etSitUps));

        // The exemption bar is only wired up when not replaying history and the resource flag
        // enables it; without this, fields never get focus or click handling for exemptions.
        if (!historyMode && getResources().getBoolean(R.bool.showExemptionPFT)) {
            etPushUps.setOnFocusChangeListener(new FocusChangeListener());
            etSitUps.setOnFocusChangeListener(new FocusChangeListener());
            etRunTime.setOnFocusChangeListener(new FocusChangeListener());

            etPushUps.setOnClickListener(new FocusChangeListener());
            etSitUps.setOnClickListener(new FocusChangeListener());
            etRunTime.setOnClickListener(new FocusChangeListener());

            checkBoxExempt.setOnCheckedChangeListener(exemption_check_listener);
            // Closing the keyboard hides the bar, so the bar only shows while a field is being
            // edited.
            KeyboardVisibilityEvent.setEventListener(this, isOpen -> {
                if (!isOpen) bottomExemptLayout.setVisibility(View.GONE);
            });
        }

        // Shapes run time typing into the mm:ss form that the database lookups and the padding in
        // showBottomExemptionView expect.
        etRunTime.setFilters(new InputFilter[]{new InputTimeFilter()});
        tvCalculate.setOnClickListener(this);
        tvRunTimeScore = findViewById(R.id.tv_rum_time_score);
        tvPushUpScore = findViewById(R.id.tv_push_ups_score);
        tvSitUpScore = findViewById(R.id.tv_sit_ups_score);
        tvMaxRunTimeScore = findViewById(R.id.tv_max_run_time);
        tvMaxPushUpScore = findViewById(R.id.tv_min_push_ups);
        tvMaxSitUpScore = findViewById(R.id.tv_min_sit_ups);

        if (historyMode) {
            etAge.setBackground(null);
            tvGender.setBackground(null);
            findViewById(R.id.run_time_layout).setBackground(null);
            findViewById(R.id.push_up_layout).setBackground(null);
            findViewById(R.id.sit_up_layout).setBackground(null);
            tvCalculate.setBackgroundColor(ContextCompat.getColor(context, R.color.blue));
            tvCalculate.setTextColor(ContextCompat.getColor(context, R.color.white));
            tvCalculate.setText("Take Test Again");
            if (myScore != null) {
                currentScore.setWalkEnabled(myScore.isWalkEnabled());
                currentScore.setGroupId(myScore.getGroupId());
                // A walk result never counts toward the total, so it is also flagged as an exempt
                // run for the history view.
                if (myScore.isWalkEnabled()) currentScore.setExRunTime(true);
                // Index into the pft_altitude string array; 0 means no altitude group, so the
                // altitude label stays hidden.
                int altPosition = myScore.getGroupId();
                if (altPosition > 0) {
                    String[] altTitles = getResources().getStringArray(R.array.pft_altitude);
                    tvRuntimeAltText.setText("Alt : " + altTitles[altPosition]);
                    tvRuntimeAltText.setVisibility(View.VISIBLE);
                }
                // Gender and age are set before the event fields so the event watchers see both
                // filled and do not show the "enter age and gender" alert and wipe the value.
                tvGender.setText(myScore.getGender());
                // Setting the age fires its watcher, which loads the max/min labels for this age
                // and gender.
                etAge.setText("" + myScore.getAge());
                if (myScore.getRunTime() != NA && myScore.getRunTime() != 0) {
                    setViewVisibility(etRunTime, tvRunTimeExemption, tvRunTimeScore, false);
                    // Run time is stored as minutes.seconds in a double, so 9.5 formats as "9.50"
                    // and shows as "9:50"; setting it fires the run time watcher, which stores the
                    // points tag.
                    etRunTime.setText(String.format(Locale.US, "%.2f", myScore.getRunTime()).replace(".", ":"));
                } else {
                    // The exempt flag is set before the "Exempt" text so the watcher skips the
                    // database lookup for that non-numeric text; the same order is used for
                    // push-ups and sit-ups below.
                    currentScore.setExRunTime(true);
                    etRunTime.setText("Exempt");
                    setViewVisibility(etRunTime, tvRunTimeExemption, tvRunTimeScore, true);
                }

                if (myScore.getPushUps() != NA && myScore.getPushUps() != 0) {
                    setViewVisibility(etPushUps, tvPushUpsExemption, tvPushUpScore, false);
                    etPushUps.setText("" + myScore.getPushUps());
                } else {
                    currentScore.setExPushUps(true);
                    etPushUps.setText("Exempt");
                    setViewVisibility(etPushUps, tvPushUpsExemption, tvPushUpScore, true);
                }

                if (myScore.getSitUps() != NA && myScore.getSitUps() != 0) {
                    setViewVisibility(etSitUps, tvSitUpsExemption, tvSitUpScore, false);
                    etSitUps.setText("" + myScore.getSitUps());
                } else {
                    currentScore.setExSitups(true);
                    etSitUps.setText("Exempt");
                    setViewVisibility(etSitUps, tvSitUpsExemption, tvSitUpScore, true);
                }
                setActivityTitle(myScore.getDated());
                // Runs the calculate branch of onClick while this activity is still the click
                // listener, using the tags the watchers just set; the listener is replaced right
                // after.
                tvCalculate.performClick();
            }

            // In history mode the button reads "Take Test Again" and just returns RESULT_OK to the
            // caller.
            tvCalculate.setOnClickListener(view -> {
                setResult(RESULT_OK);
                finish();
            });
            etAge.setEnabled(false);
            etRunTime.setEnabled(false);
            etPushUps.setEnabled(false);
            etSitUps.setEnabled(false);
            tvGender.setEnabled(false);
            tvCalculate.setEnabled(true);
            tvCalculate.setTextColor(ContextCompat.getColor(context, R.color.white));
            // The top-bar action turns into a text "Delete" action, handled in
            // onForwardButtonPressed.
            forwardTextView.setText("Delete");
            forwardTextView.setVisibility(View.VISIBLE);
            forwardButton.setVisibility(View.GONE);
            tvHistoryText.setVisibility(View.GONE);
        } else {
            infoRunTime.setOnClickListener(this);
            infoPushUps.setOnClickListener(this);
            infoSitUps.setOnClickListener(this);
            tvGender.setOnClickListener(this);
            tvRunTimeExemption.setOnClickListener(this);
            tvPushUpsExemption.setOnClickListener(this);
            tvSitUpsExemption.setOnClickListener(this);
            // Restores the values onPause saved; "Select" is also the placeholder that the event
            // watchers check for a missing gender.
            tvGender.setText(mPrefs.getString("pft_gender", "Select"));
            etAge.setText(mPrefs.getString("pft_age", ""));
            // The age cursor stays hidden until any watched field receives text.
            etAge.setCursorVisible(false);
            forwardButton.setVisibility(View.VISIBLE);
            tvHistoryText.setVisibility(View.VISIBLE);
            forwardButton.setImageResource(R.drawable.history_icon);
            setActivityTitle(getResources().getString(R.string.pfttitle));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, including in history mode, where it stores the viewed record's age
        // and gender.
        mPrefs.edit().putString("pft_age", etAge.getText().toString()).apply();
        mPrefs.edit().putString("pft_gender", tvGender.getText().toString()).apply();
    }

    @Override
    protected void onForwardButtonPressed(View v) {
        super.onForwardButtonPressed(v);
        // Normal mode opens the history list for a result; history mode asks for confirmation,
        // deletes the record by its id and closes.
        if (!historyMode)
            startActivityForResult(new Intent(context, EventsHistory.class), REQUEST_HISTORY);
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
            builder.setTitle("Delete").setMessage("Are you sure you want to delete this score.")
                    .setPositiveButton("OK", (dialogInterface, i) -> {
                        db.deleteScore("" + myScore.getId());
                        finish();
                    }).setNegativeButton("Cancel", (dialog, i) -> {
            }).create().show();
        }
    }

    @Override
    public void onClick(View view) {
        // The intent is built up front, but only the three event branches fall through to the
        // launch at the end; every other branch returns early.
        Intent intent = new Intent(this, EventsList.class);
        intent.putExtra("gender", tvGender.getText());
        String score = "";
        int requestCode = 0;
        boolean exemption = false;
        // Tapping the bar's text toggles the checkbox, which fires exemption_check_listener for
        // the field named in its tag.
        if (view.getId() == R.id.tv_pft_bb_exempt) {
            checkBoxExempt.setChecked(!checkBoxExempt.isChecked());
            return;
        } else if (view.getId() == R.id.tv_pft_exempt_done) {
            // Clearing the tag makes later checkbox changes do nothing, and hiding the keyboard
            // then hides the bar through the keyboard listener.
            checkBoxExempt.setTag("");
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            return;
        } else if (view.getId() == R.id.iv_pft_exempt_bb_settings || view.getId() == R.id.tv_run_time
                || view.getId() == R.id.tv_run_time_exemption) {
            intent.putExtra("event", "Run Time");
            intent.putExtra("event_description", false);
            // Converts "12:30" to "12.30" so the value can be parsed as a double before launch.
            score = etRunTime.getText().toString().replace(":", ".");
            requestCode = REQUEST_RUN_TIME;
            exemption = currentScore.isExRunTime();
            intent.putExtra("walk_exemption", currentScore.isWalkEnabled());
            intent.putExtra("group", currentScore.getGroupId());
            if (exemption) score = "Exempt";
        } else if (view.getId() == R.id.tv_push_up || view.getId() == R.id.tv_push_ups_exemption) {
            intent.putExtra("event", "Push-ups");
            intent.putExtra("event_description", false);
            score = etPushUps.getText().toString();
            requestCode = REQUEST_PUSH_UP;
            exemption = currentScore.isExPushUps();
            if (exemption) score = "Exempt";
        } else if (view.getId() == R.id.tv_sit_ups || view.getId() == R.id.tv_sit_ups_exemption) {
            intent.putExtra("event", "Sit-ups");
            intent.putExtra("event_description", false);
            score = etSitUps.getText().toString();
            requestCode = REQUEST_SIT_UP;
            exemption = currentScore.isExSitups();
            if (exemption) score = "Exempt";
        } else if (view.getId() == R.id.tv_calc_gender) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Select").setItems(new String[]{"Male",
                    "Female"}, (dialogInterface, i) -> {
                dialogInterface.dismiss();
                switch (i) {
                    case 0:
                        tvGender.setText("Male");
                        // Re-setting the age text fires its watcher, so the limits are reloaded
                        // for the new gender.
                        etAge.setText(etAge.getText());
                        break;
                    case 1:
                        tvGender.setText("Female");
                        etAge.setText(etAge.getText());
                        break;
                }
            }).create().show();
            return;
        } else if (view.getId() == R.id.tv_calculate) {
            // The summary row shows each raw entry, or "Ex" when the entry is hidden because the
            // event is exempt.
            if (etRunTime.getVisibility() == View.GONE) tvTotalRunTimeScore.setText("Ex");
            else tvTotalRunTimeScore.setText(etRunTime.getText());
            if (etPushUps.getVisibility() == View.GONE) tvtTotalPushUpScore.setText("Ex");
            else tvtTotalPushUpScore.setText(etPushUps.getText());
            if (etSitUps.getVisibility() == View.GONE) tvTotalSitUpScore.setText("Ex");
            else tvTotalSitUpScore.setText(etSitUps.getText());
            // total sums the weights of the counted events and totalScore sums their points; for
            // example, with run time exempt, sit-ups at 15 and push-ups at 18, the result is 33 /
            // 40 * 100 = 82.5.
            double totalScore = 0, total = 0;
            // A walk result is pass/fail and carries no points, so the run's 60 are left out of
            // both sums.
            if (!currentScore.isExRunTime() && !currentScore.isWalkEnabled()) {
                total += 60;
                totalScore += (double) tvRunTimeScore.getTag();
            }
            if (!currentScore.isExSitups()) {
                total += 20;
                totalScore += (double) tvSitUpScore.getTag();
            }
            if (!currentScore.isExPushUps()) {
                total += 20;
                totalScore += (double) tvPushUpScore.getTag();
            }
            // A zero point sum shows "Ex", whether every event is exempt or the counted events all
            // scored zero.
            if (totalScore > 0) {
                // Locale.US with at most two fractional digits, so 26 / 30 * 100 shows as "86.67".
                NumberFormat total_score_format = DecimalFormat.getInstance(Locale.US);
                total_score_format.setMaximumFractionDigits(2);
                tvTotalScore.setText(total_score_format.format((totalScore / total) * 100));
            } else tvTotalScore.setText("Ex");

            if (!historyMode) {
                tvClear.setVisibility(View.VISIBLE);
                tvSave.setVisibility(View.VISIBLE);

                tvCalculate.setBackground(ContextCompat.getDrawable(context, R.drawable.calc_rectangle_blue));
                tvCalculate.setTextColor(ContextCompat.getColor(context, R.color.mirivex_blue));
                if (getCurrentFocus() != null)
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            return;
        } else if (view.getId() == R.id.tv_clear) {
            // A fresh MyScore resets every exemption flag, the walk option and the altitude group.
            currentScore = new MyScore();
            setViewVisibility(etRunTime, tvRunTimeExemption, tvRunTimeScore, false);
            setViewVisibility(etPushUps, tvPushUpsExemption, tvPushUpScore, false);
            setViewVisibility(etSitUps, tvSitUpsExemption, tvSitUpScore, false);

            // Clearing each event field fires its watcher; the age and gender are left as they
            // are.
            etPushUps.setText("");
            etSitUps.setText("");
            etRunTime.setText("");
            tvTotalBodyComScore.setText("");
            tvTotalRunTimeScore.setText("");
            tvtTotalPushUpScore.setText("");
            tvTotalSitUpScore.setText("");
            tvTotalScore.setText("   ");
            tvRuntimeAltText.setText("");
            checkBoxExempt.setTag("");
            tvRuntimeAltText.setVisibility(View.GONE);

            etAge.setEnabled(true);
            etRunTime.setEnabled(true);
            etPushUps.setEnabled(true);
            etSitUps.setEnabled(true);
            tvGender.setEnabled(true);

            tvClear.setVisibility(View.INVISIBLE);
            tvSave.setVisibility(View.INVISIBLE);
            return;
        } else if (view.getId() == R.id.tv_save) {
            // Saves the fields' text as shown, so exempt events are saved as "Exempt"; the walk
            // option is saved as "1" or "0".
            db.saveRecord(etAge.getText().toString(), tvGender.getText().toString(), "EX",
                    etRunTime.getText().toString(), etPushUps.getText().toString(), etSitUps.getText().toString(),
                    (currentScore.isWalkEnabled()) ? "1" : "0", currentScore.getGroupId(), tvTotalScore.getText().toString());

            Toast.makeText(context, "Score saved", Toast.LENGTH_SHORT).show();
            // Clearing after a save resets the form for the next entry.
            tvClear.performClick();
            return;
        }
        // The score extra is only added for a numeric entry, so the event page gets none for an
        // empty or exempt field.
        intent.putExtra("age", etAge.getText().toString());
        if (!TextUtils.isEmpty(score) && !score.equalsIgnoreCase("ex") && !score.equalsIgnoreCase("Exempt"))
            intent.putExtra("score", Double.parseDouble(score));
        intent.putExtra("exemption", exemption);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies age and gender picked on the history screen; onActivityResult runs before
        // onResume, so they are already filled here.
        if (age.length() > 0 && gender.length() > 0) {
            tvGender.setText(gender);
            etAge.setText(age);
            age = "";
            gender = "";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that is not OK discards pending history values, so a cancelled history screen
        // does not overwrite the form.
        if (resultCode != RESULT_OK) {
            age = "";
            gender = "";
            return;
        }
        if (requestCode == REQUEST_HISTORY && data != null) {
            age = data.getStringExtra("age");
            gender = data.getStringExtra("gender");
        } else if (data != null) {
            // "enabled" is the exemption chosen on the event page and "walk_enabled" is the walk
            // option.
            final boolean exemption = data.getBooleanExtra("enabled", false);
            boolean walk_exemption = data.getBooleanExtra("walk_enabled", false);
            switch (requestCode) {
                case REQUEST_RUN_TIME:
                    // Resets the label and altitude text first, so a group of 0 from the result
                    // leaves the altitude label hidden.
                    tvRuntimeAltText.setVisibility(View.GONE);
                    ((TextView) infoRunTime).setText("Run Time");
                    currentScore.setWalkEnabled(walk_exemption);
                    currentScore.setGroupId(data.getIntExtra("group", 0));

                    if (currentScore.getGroupId() > 0) {
                        tvRuntimeAltText.setVisibility(View.VISIBLE);
                        String[] altTitles = getResources().getStringArray(R.array.pft_altitude);
                        tvRuntimeAltText.setText("Alt : " + altTitles[currentScore.getGroupId()]);
                    }

                    // Covers a run that is not currently exempt, or one that the page just marked
                    // exempt; the else branch handles a run that was exempt and stays un-exempted.
                    if (!currentScore.isExRunTime() || exemption) {
                        if (exemption) {
                            currentScore.setExRunTime(true);
                            // The exempt flag is already set, so the watcher ignores this text;
                            // the tag gets zero points for the summary.
                            etRunTime.setText("0");
                            tvRunTimeScore.setText("Score: 0/60");
                            tvRunTimeScore.setTag(empty);
                            etRunTime.setEnabled(false);
                            setViewVisibility(etRunTime, tvRunTimeExemption, tvRunTimeScore, true);
                            // Returning here skips the focus and keyboard request below, since the
                            // field is now hidden.
                            return;
                        } else if (walk_exemption) {
                            currentScore.setExRunTime(false);
                            etRunTime.setEnabled(true);
                            etRunTime.setText(etRunTime.getText());
                            ((TextView) infoRunTime).setText("Walk Time");

                            String walkScore = db.getMaxWalkTime("Walk Time", tvGender.getText().toString(),
                                    etAge.getText().toString(), currentScore.getGroupId());
                            tvMaxRunTimeScore.setText("Max: " + walkScore.replace(".", ":"));
                            if (etRunTime.getText().length() > 0) {
                                if (isPassed()) {
                                    tvRunTimeScore.setText("Score:  Pass");
                                    tvRunTimeScore.setTextColor(ContextCompat.getColor(context, R.color.group_textview_gray));
                                } else {
                                    tvRunTimeScore.setText("Score:  Fail");
                                    tvRunTimeScore.setTextColor(ContextCompat.getColor(context, R.color.solid_red));
                                }
                            }
                            setViewVisibility(etRunTime, tvRunTimeExemption, tvRunTimeScore, false);
                            // A walk earns no points, so the tag is zero.
                            tvRunTimeScore.setTag(0d);
                        } else etRunTime.setText(etRunTime.getText());
                    } else {
                        // The run was exempt and now is not, so the field is emptied and shown
                        // again for new input.
                        currentScore.setExRunTime(exemption);
                        etRunTime.setText("");
                        etRunTime.setEnabled(true);
                        setViewVisibility(etRunTime, tvRunTimeExemption, tvRunTimeScore, exemption);
                    }
                    // Posted so the focus request and forced keyboard happen after the visibility
                    // changes take effect.
                    etRunTime.post(() -> {
                        etRunTime.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    });
                    break;
                case REQUEST_PUSH_UP:
                    // Switching from exempt back to counted clears the "Exempt" text and focuses
                    // the field; because the flag is cleared first, the watcher scores the empty
                    // text.
                    if (currentScore.isExPushUps() && !exemption) {
                        currentScore.setExPushUps(exemption);
                        etPushUps.setText("");
                        etPushUps.post(() -> {
                            etPushUps.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        });
                    } else if (exemption) {
                        currentScore.setExPushUps(exemption);
                        etPushUps.setText("Exempt");
                        tvPushUpScore.setText("Score: 0/20");
                        tvPushUpScore.setTag(empty);
                        etPushUps.setEnabled(false);
                    }
                    // Applies to both branches, so the field is editable exactly when the event is
                    // not exempt.
                    etPushUps.setEnabled(!exemption);
                    setViewVisibility(etPushUps, tvPushUpsExemption, tvPushUpScore, exemption);
                    break;
                case REQUEST_SIT_UP:
                    // Mirrors the push-up handling for sit-ups.
                    if (currentScore.isExSitups() && !exemption) {
                        currentScore.setExSitups(exemption);
                        etSitUps.setText("");
                        etSitUps.post(() -> {
                            etSitUps.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        });
                    } else if (exemption) {
                        currentScore.setExSitups(exemption);
                        etSitUps.setText("Exempt");
                        tvSitUpScore.setText("Score: 0/20");
                        tvSitUpScore.setTag(empty);
                    }
                    etSitUps.setEnabled(!exemption);
                    setViewVisibility(etSitUps, tvSitUpsExemption, tvSitUpScore, exemption);
                    break;
            }
        }
    }

    private boolean isPassed() {
        // Asks the database whether the entered walk time passes for the current gender, age and
        // altitude group.
        return db.isWalkTimePassed(tvGender.getText().toString(), etAge.getText().toString(),
                "Walk Time", etRunTime.getText().toString(), currentScore.getGroupId());
    }

    /**
     * When check is true, the entry and its score are hidden and the exemption label shown in
     * their place; when false, the reverse.
     */
    private void setViewVisibility(EditText et, TextView tv, TextView tvScore, boolean check) {
        if (check) {
            et.setVisibility(View.GONE);
            tvScore.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
        } else {
            et.setVisibility(View.VISIBLE);
            tvScore.setVisibility(View.VISIBLE);
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Zero points as a double, so setTag boxes it to Double; an int literal would box to Integer
     * and fail the (double) casts in the calculate branch.
     */
    final double empty = 0;

    /**
     * Sets up the bar for the field that gained or lost focus, records that field in the checkbox
     * tag, and pads the run time when the run time field loses focus.
     */
    private void showBottomExemptionView(View v, boolean hasFocus) {
        tvBottomExempt.setVisibility(View.VISIBLE);
        checkBoxExempt.setVisibility(View.VISIBLE);
        ivExemptSettings.setVisibility(View.GONE);

        // The listener is removed while the box is unchecked, so resetting it does not toggle an
        // exemption.
        checkBoxExempt.setOnCheckedChangeListener(null);
        checkBoxExempt.setChecked(false);
        // The tag tells exemption_check_listener which event the checkbox applies to.
        if (hasFocus && v.getId() == R.id.et_push_ups) {
            checkBoxExempt.setTag("push");
        } else if (hasFocus && v.getId() == R.id.et_sit_ups) {
            checkBoxExempt.setTag("sit");
        } else if (!hasFocus && v.getId() == R.id.et_run_time) {
            // Pad a partially typed run time to the mm:ss form
            String value = etRunTime.getText().toString();
            // For example, "9" becomes "09:00", "12" or "12:" becomes "12:00", and "12:3" becomes
            // "12:30"; a value of five characters or more is left as typed.
            if (!TextUtils.isEmpty(value) && value.length() < 5) {
                String[] strings = value.split(":");
                if (strings.length == 1) {
                    if (strings[0].length() == 1) value = "0" + strings[0] + ":00";
                    else if (strings[0].length() == 2) value = strings[0] + ":00";
                } else if (strings[1].length() == 0) value += ":00";
                else if (strings[1].length() == 1) value += "0";
                etRunTime.setText(value);
            }
        } else if (hasFocus && v.getId() == R.id.et_run_time) {
            // Run time offers the settings icon in place of the checkbox; the icon opens the run
            // time page through onClick.
            checkBoxExempt.setTag("runtime");
            tvBottomExempt.setVisibility(View.GONE);
            checkBoxExempt.setVisibility(View.GONE);
            ivExemptSettings.setVisibility(View.VISIBLE);
        } else {
            // Any other case, such as the age field or push-ups losing focus, hides the bar and
            // returns before the checkbox listener is reattached.
            checkBoxExempt.setTag("");
            bottomExemptLayout.setVisibility(View.GONE);
            return;
        }
        // Only the run time field losing focus reaches the else branch here, after its padding.
        if (hasFocus) {
            bottomExemptLayout.setVisibility(View.VISIBLE);
            Animation animUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_bottom_to_up);
            bottomExemptLayout.startAnimation(animUp);
        } else {
            checkBoxExempt.setTag("");
            bottomExemptLayout.setVisibility(View.GONE);
        }
        checkBoxExempt.setOnCheckedChangeListener(exemption_check_listener);
    }

    class FocusChangeListener implements View.OnFocusChangeListener, View.OnClickListener {
        @Override
        public void onClick(View view) {
            showBottomExemptionView(view, true);
        }

        @Override
        public void onFocusChange(View view, boolean b) {
            showBottomExemptionView(view, b);
        }
    }

    /**
     * One watcher per field; afterTextChanged works out the event's points for the field it was
     * built with and updates the state of the calculate button.
     */
    class TextChangeListener implements TextWatcher {
        EditText editText;

        public TextChangeListener(EditText etFieldName) {
            this.editText = etFieldName;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any text in any watched field makes the age cursor visible.
            boolean edittextFilled = !editText.getText().toString().isEmpty();
            if (edittextFilled) etAge.setCursorVisible(true);
            // Event values need age and gender for their lookups; without them the alert is shown
            // and the typed value is wiped.
            if (editText.getId() != etAge.getId() && (etAge.getText().length() == 0
                    || tvGender.getText().toString().equalsIgnoreCase("Select"))) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Please Enter Your Age and Gender Before Entering Values")
                        .setPositiveButton("OK", null).create().show();
                // Detaching the watcher stops clearing the text from re-entering this method.
                editText.removeTextChangedListener(this);
                editText.setText("");
                editText.addTextChangedListener(this);
                return;
            } else if (editText.getId() == R.id.et_age) {
                // A new age reloads each event's limit for the age and gender; a null list leaves
                // the labels unchanged.
                List<ScoreData> list = db.getEventsMinMax(tvGender.getText().toString(), etAge.getText().toString());
                if (list != null) {
                    for (ScoreData scoreData : list) {
                        if (scoreData.getEvent().equalsIgnoreCase("Run Time")) {
                            // The run time limit is minutes.seconds, so 12.3 shows as "Max:
                            // 12:30".
                            tvMaxRunTimeScore.setText("Max: " + String.format(Locale.US, "%.2f", scoreData.getHigh()).replace(".", ":"));
                        } else if (scoreData.getEvent().equalsIgnoreCase("Push-ups")) {
                            tvMaxPushUpScore.setText("Min: " + (int) scoreData.getHigh());
                        } else if (scoreData.getEvent().equalsIgnoreCase("Sit-ups")) {
                            tvMaxSitUpScore.setText("Min: " + (int) scoreData.getHigh());
                        }
                    }
                    // With the walk option on, the run limit is replaced by the maximum walk time
                    // for the current group.
                    if (currentScore.isWalkEnabled()) {
                        ((TextView) infoRunTime).setText("Walk Time");
                        String walkScore = db.getMaxWalkTime("Walk Time", tvGender.getText().toString(),
                                etAge.getText().toString(), currentScore.getGroupId());
                        tvMaxRunTimeScore.setText("Max: " + walkScore.replace(".", ":"));
                    }
                    // Re-setting each event field fires its watcher, so scores are recomputed for
                    // the new age.
                    etRunTime.setText(etRunTime.getText());
                    etPushUps.setText(etPushUps.getText());
                    etSitUps.setText(etSitUps.getText());
                }
            } else if (editText.getId() == R.id.et_run_time && !currentScore.isExRunTime()) {
                double score = 0;
                // Walk mode only shows pass or fail and leaves the points tag untouched.
                if (currentScore.isWalkEnabled() && editText.getText().length() > 0) {
                    if (isPassed()) {
                        tvRunTimeScore.setText("Score:  Pass");
                        tvRunTimeScore.setTextColor(ContextCompat.getColor(context, R.color.group_textview_gray));
                    } else {
                        tvRunTimeScore.setText("Score:  Fail");
                        tvRunTimeScore.setTextColor(ContextCompat.getColor(context, R.color.solid_red));
                    }
                } else {
                    // A group above 0 uses the altitude-adjusted lookup; otherwise the first row
                    // of the plain event lookup gives the points.
                    if (currentScore.getGroupId() > 0) {
                        score = db.getRunTimeScoreWithAltitude(tvGender.getText().toString(),
                                etAge.getText().toString(), "Run Time", editText.getText().toString(),
                                currentScore.getGroupId());
                    } else {
                        List<ScoreData> list = db.getEventScore(tvGender.getText().toString(),
                                etAge.getText().toString(), "Run Time", editText.getText().toString());
                        if (list != null) score = list.get(0).getScore();
                    }
                    tvRunTimeScore.setTextColor(ContextCompat.getColor(context,
                            (score == 0 && edittextFilled) ? R.color.solid_red : R.color.group_textview_gray));
                    tvRunTimeScore.setText("Score: " + score + "/60");
                    // Stored for the calculate branch, which sums the tags of events that are not
                    // exempt.
                    tvRunTimeScore.setTag(score);
                }

            } else if (editText.getId() == R.id.et_push_ups && !currentScore.isExPushUps()) {
                double score;
                List<ScoreData> list = db.getEventScore(tvGender.getText().toString(),
                        etAge.getText().toString(), "Push-ups", editText.getText().toString());
                // A null result from the lookup scores as zero points.
                if (list != null) score = list.get(0).getScore();
                else score = empty;
                tvPushUpScore.setTextColor(ContextCompat.getColor(context,
                        (score == 0 && edittextFilled) ? R.color.solid_red : R.color.group_textview_gray));
                tvPushUpScore.setText("Score: " + score + "/20");
                tvPushUpScore.setTag(score);
            } else if (editText.getId() == R.id.et_sit_ups && !currentScore.isExSitups()) {
                double score;
                List<ScoreData> list = db.getEventScore(tvGender.getText().toString(),
                        etAge.getText().toString(), "Sit-ups", editText.getText().toString());
                if (list != null) score = list.get(0).getScore();
                else score = empty;
                tvSitUpScore.setTextColor(ContextCompat.getColor(context,
                        (score == 0 && edittextFilled) ? R.color.solid_red : R.color.group_textview_gray));
                tvSitUpScore.setText("Score: " + score + "/20");
                tvSitUpScore.setTag(score);
            }
            // The calculate button is enabled only when all four fields have text; "Exempt" or "0"
            // in an exempt field counts as filled.
            if (!etAge.getText().toString().isEmpty() && !etRunTime.getText().toString().isEmpty()
                    && !etPushUps.getText().toString().isEmpty() && !etSitUps.getText().toString().isEmpty()) {
                tvCalculate.setEnabled(true);
                tvCalculate.setBackground(ContextCompat.getDrawable(context, R.drawable.calc_rectangle_green));
                tvCalculate.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                tvCalculate.setEnabled(false);
                tvCalculate.setBackground(ContextCompat.getDrawable(context, R.drawable.calc_rectangle_blue));
                tvCalculate.setTextColor(ContextCompat.getColor(context, R.color.blue));
            }
        }
    }

    /**
     * Shapes run time typing into m:ss or mm:ss by inserting the colon and a leading zero as
     * digits arrive.
     */
    static class InputTimeFilter implements InputFilter {
        /**
         * Minutes are one digit or two digits from 00 to 59 with an optional extra leading 0;
         * seconds run from 00 to 59.
         */
        private final Pattern mPattern = Pattern.compile("^(([0]?[0-5][0-9]|[0-9]):([0-5][0-9]))$");

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                // An empty source is a deletion, which is kept as is.
                if (source.length() == 0) return ""; // deleting, always allow
                // newVal is the full text the field would hold after this edit.
                String newVal = dest.toString().substring(0, dstart)
                        + source.toString().substring(start, end)
                        + dest.toString().substring(dend, dest.length());
                // A first digit above 5 cannot start two-digit minutes, so typing 7 gives "07:".
                if (newVal.length() == 1) {
                    if (Short.parseShort(source.toString()) > 5)
                        return "0" + source + ":";
                } else if (newVal.length() == 3 && !newVal.contains(":")) {
                    if (Short.parseShort(source.toString()) > 5)
                        return ":0" + source;
                    else
                        return ":" + source;
                }
                Matcher matcher = mPattern.matcher(newVal);
                // hitEnd lets a partial value that could still grow into a match through; anything
                // else is rejected by returning an empty replacement.
                if (!matcher.matches() && !matcher.hitEnd()) return "";
                // The second minutes digit adds the colon, so "1" then "2" gives "12:".
                if (newVal.length() == 2 && !newVal.contains(":")) return source + ":";
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning null keeps the edit unchanged.
            return null;
        }
    }

    /**
     * Toggles the exemption for the event named in the checkbox tag; tags such as "runtime" or ""
     * change nothing except hiding the keyboard.
     */
    private final CompoundButton.OnCheckedChangeListener exemption_check_listener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            String exemptField = compoundButton.getTag().toString();
            if (exemptField.equalsIgnoreCase("push")) {
                // The flag is toggled before the text is set, so the watcher skips scoring
                // "Exempt" but scores the emptied field when an exemption is removed.
                currentScore.setExPushUps(!currentScore.isExPushUps());
                etPushUps.setText(currentScore.isExPushUps() ? "Exempt" : "");
                // The exempt or reset event holds zero points until it is scored again.
                tvPushUpScore.setTag(empty);
                setViewVisibility(etPushUps, tvPushUpsExemption, tvPushUpScore, currentScore.isExPushUps());
            } else if (exemptField.equalsIgnoreCase("sit")) {
                currentScore.setExSitups(!currentScore.isExSitups());
                etSitUps.setText(currentScore.isExSitups() ? "Exempt" : "");
                tvSitUpScore.setTag(empty);
                setViewVisibility(etSitUps, tvSitUpsExemption, tvSitUpScore, currentScore.isExSitups());
            }
            // Clearing the tag stops any further checkbox change from toggling this event again.
            checkBoxExempt.setTag("");
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etAge.getWindowToken(), 0);
        }
    };
}
