/*
 * Looks up scores for a calculator whose events include run time, walk time, push-ups and sit-ups,
 * and stores the user's saved results, all in one local SQLite database. Each public method builds
 * its own DatabaseHelper, opens the database, runs one query or write, maps rows into ScoreData or
 * MyScore, and closes the database again. The inner helper creates three tables the first time the
 * database opens and fills calculator and altitude_correction from bundled JSON raw resources.
 * Times travel as "mm:ss" text in the UI but as mm.ss decimals in the tables, so several methods
 * convert between the two. Most lookups catch exceptions and return null, 0, false or "" instead.
 */
package com.talredex.Mirivex.calculator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.calculator.model.MyScore;
import com.talredex.Mirivex.calculator.model.ScoreData;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds no connection between calls, because every method opens and closes its own database. Calls
 * are therefore independent and need no set order.
 */
public class CalculatorDB {
    private final String TAG = getClass().getSimpleName();
    /**
     * Kept for the life of this object; DatabaseHelper instances use it to open the database and
     * to read the raw JSON resources while seeding.
     */
    private final Context context;

    public CalculatorDB(Context context) {
        this.context = context;
    }

    /**
     * For each Event, returns the scoring row (Score > 0) with the largest _id for this gender and
     * age. The join keeps one full row per event, the row whose _id the grouped subquery picked.
     * Returns null, not an empty list, when nothing matches or the query fails.
     */
    public List<ScoreData> getEventsMinMax(String gender, String age) {
        List<ScoreData> mylist = null;
        try (SQLiteDatabase db = new DatabaseHelper(this.context).getWritableDatabase()) {
            ScoreData scoreData = null;
            // Age is bound as text. Because AgeLow and AgeHigh are REAL columns, SQLite applies
            // numeric affinity to the bound value, so "25" compares as the number 25 against each
            // age band.
            try (Cursor cursor = db.rawQuery("Select * from calculator C  JOIN (Select Max(_id) as _id from calculator WHERE Gender=? and Score>0 and (AgeLow <=? and AgeHigh>=?) GROUP BY Event ) as t ON C._id=t._id", new String[]{gender, age, age})) {
                if (cursor.getCount() > 0) {
                    mylist = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        scoreData = new ScoreData();
                        scoreData.setGender(cursor.getString(cursor.getColumnIndex("Gender")));
                        scoreData.setAgeLow(cursor.getDouble(cursor.getColumnIndex("AgeLow")));
                        scoreData.setAgeHigh(cursor.getDouble(cursor.getColumnIndex("AgeHigh")));
                        scoreData.setEvent(cursor.getString(cursor.getColumnIndex("Event")));
                        scoreData.setLow(cursor.getDouble(cursor.getColumnIndex("low")));
                        scoreData.setHigh(cursor.getDouble(cursor.getColumnIndex("high")));
                        scoreData.setScore(cursor.getDouble(cursor.getColumnIndex("Score")));
                        scoreData.setRisk(cursor.getString(cursor.getColumnIndex("Risk")));
                        scoreData.setIsPassed(cursor.getInt(cursor.getColumnIndex("isPassed")));
                        scoreData.setIsMinimum(cursor.getString(cursor.getColumnIndex("isMinimum")));
                        mylist.add(scoreData);
                    }
                }
            }
            // Closing the database in try-with-resources still runs before this value reaches the
            // caller.
            return mylist;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mylist;
    }
    /**
     * Returns true when at least one walk row for this event, gender, age and altitude group has a
     * WalkTime at or above the entered time. Only the existence of the row matters; the fields
     * copied into model are not used for the result.
     */
    public boolean isWalkTimePassed(String gender, String age, String event, String minutesDecimal,int altitudeGroup) {
        boolean isHas = false;
        // A gender of "Select", an empty age or an empty time ends the check at once with false,
        // without opening the database.
        if (gender.equalsIgnoreCase("Select") || age.isEmpty() || minutesDecimal.isEmpty()) {
            return false;
        }
        // Turns "14:30" into "14.30" so the time can be compared with the mm.ss decimals in
        // WalkTime. For example, 14.30 >= 14.25 counts as a pass when the row's limit is 14.30.
        if (minutesDecimal != null)
            minutesDecimal = minutesDecimal.replace(":", ".");

        ScoreData model = null;
        SQLiteOpenHelper dbHelper = new DatabaseHelper(this.context);
        try {
            try (SQLiteDatabase db = dbHelper.getWritableDatabase()) {
                // The GroupId column is matched here as lowercase groupId; SQLite column names are
                // case-insensitive, so both spellings refer to the same column.
                String where = "Event=? and Gender=? and (AgeLow <=? and AgeHigh>=?) and WalkTime>=? and groupId=?";
                String[] whereArgs = new String[]{event, gender, age, age, minutesDecimal, String.valueOf(altitudeGroup)};
                try (Cursor cursor = db.query("calculator", null, where, whereArgs, null, null, null)) {
                    // Only the first matching row is read, because a single match is enough to
                    // decide the result.
                    if (cursor.getCount() > 0 && cursor.moveToNext()) {
                        model = new ScoreData();
                        model.setGender(cursor.getString(cursor.getColumnIndex("Gender")));
                        model.setAgeLow(cursor.getDouble(cursor.getColumnIndex("AgeLow")));
                        model.setAgeHigh(cursor.getDouble(cursor.getColumnIndex("AgeHigh")));
                        model.setEvent(cursor.getString(cursor.getColumnIndex("Event")));
                        model.setLow(cursor.getDouble(cursor.getColumnIndex("low")));
                        model.setHigh(cursor.getDouble(cursor.getColumnIndex("high")));
                        model.setScore(cursor.getDouble(cursor.getColumnIndex("Score")));
                        model.setRisk(cursor.getString(cursor.getColumnIndex("Risk")));
                        model.setIsPassed(cursor.getInt(cursor.getColumnIndex("isPassed")));
                        model.setWalkTime(cursor.getDouble(cursor.getColumnIndex("WalkTime")));
                        model.setIsMinimum(cursor.getString(cursor.getColumnIndex("isMinimum")));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed query also leaves model null, so errors end up as false.
        if (model != null)
            isHas = true;
        return isHas;
    }

    /**
     * Finds the run score after taking off the altitude correction for the given group. The
     * entered time is first matched against an altitude_correction band. When a correction above
     * zero is found, the corrected time is looked up through getEventScore. Returns 0 for empty
     * input, when no score band matches, or when anything throws.
     */
    public double getRunTimeScoreWithAltitude(String gender, String age, String event, String minutesDecimal,int altitudeGroup) {
        double score = 0;
        if (gender.equalsIgnoreCase("Select") || age.isEmpty() || TextUtils.isEmpty(minutesDecimal)) {
            return score;
        }
        // Stays 0 when no correction band contains the time, and the entered time is then scored
        // unchanged.
        double correction = 0;
        String countingScore = minutesDecimal;
        countingScore = countingScore.replace(":", ".");
        minutesDecimal = countingScore;

        SQLiteOpenHelper dbHelper = new DatabaseHelper(this.context);
        try {
            try (SQLiteDatabase db = dbHelper.getWritableDatabase()) {
                String where = "(low <=? and high >=?) and GroupId=?";
                String[] whereArgs = new String[]{minutesDecimal, minutesDecimal, String.valueOf(altitudeGroup)};
                try (Cursor cursor = db.query("altitude_correction", null, where, whereArgs, null, null, null)) {
                    // When several correction bands overlap the time, only the first row returned
                    // is used.
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        correction = cursor.getDouble(cursor.getColumnIndex("correction"));
                    }

                }
                // subtract the altitude correction from the entered run time
                if (correction > 0) {
                    // Both times are parsed as minutes and seconds on the same base date, so
                    // subtracting their epoch milliseconds gives the plain difference. For
                    // example, "12:30" minus "0:15" is 750 - 15 = 735 seconds, which becomes
                    // "12:15".
                    SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
                    Date date1 = sdf.parse(String.valueOf(minutesDecimal).replace(".", ":"));
                    // The correction is stored as mm.ss, so 0.15 is formatted as "0.15", turned
                    // into "0:15" and read as 15 seconds. Locale.US keeps the decimal separator a
                    // dot, so the replace always finds it.
                    Date date2 = sdf.parse(String.format(Locale.US, "%.2f", correction).replace(".", ":"));
                    long differenceMilliseconds = date1.getTime() - date2.getTime();
                    long differenceSeconds = differenceMilliseconds / 1000;
                    long minutes = differenceSeconds / 60;
                    long seconds = differenceSeconds % 60;
                    // The seconds are padded to two digits, so 65 seconds remaining gives "1:05";
                    // getEventScore then turns this into 1.05.
                    countingScore = minutes + ":" + String.format("%02d", seconds);
                }
                List<ScoreData> list = getEventScore(gender, age, event, countingScore);
                // getEventScore only builds a list once it has at least one row, so get(0) is safe
                // whenever the list is not null. When several bands match, the first one decides
                // the score.
                if (list != null) {
                    score = list.get(0).getScore();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return score;
    }

    /**
     * Returns the score table for one event. Walk Time rows are chosen by altitude group and
     * ignore age; every other event is chosen by age band and ignores the altitude group. Returns
     * null when there are no rows or the query fails.
     */
    public List<ScoreData> getEventsList(String event, String gender, String age, int altitudeGroup) {
        List<ScoreData> mylist = null;
        SQLiteOpenHelper dbHelper = new DatabaseHelper(this.context);
        try {
            try (SQLiteDatabase db = dbHelper.getWritableDatabase()) {
                Cursor cursor;
                // This comparison ignores case, but the SQL Event=? match does not, so the event
                // text must match the stored value exactly.
                if (event.equalsIgnoreCase("Walk Time")) {
                    cursor = db.rawQuery("SELECT * FROM calculator where Event=? and Gender=? and GroupId=?", new String[]{event, gender, String.valueOf(altitudeGroup)});
                } else {
                    cursor = db.rawQuery("SELECT * FROM calculator where Event=? and Gender=? and (AgeLow <=? and AgeHigh>=?)", new String[]{event, gender, age, age});
                }
                // The cursor here is not in try-with-resources; it is closed at the end of this
                // block, and an exception before that skips the close.
                if (cursor.getCount() > 0) {
                    mylist = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        ScoreData scoreData = new ScoreData();
                        scoreData.setGender(cursor.getString(cursor.getColumnIndex("Gender")));
                        scoreData.setAgeLow(cursor.getDouble(cursor.getColumnIndex("AgeLow")));
                        scoreData.setAgeHigh(cursor.getDouble(cursor.getColumnIndex("AgeHigh")));
                        scoreData.setEvent(cursor.getString(cursor.getColumnIndex("Event")));
                        scoreData.setLow(cursor.getDouble(cursor.getColumnIndex("low")));
                        scoreData.setHigh(cursor.getDouble(cursor.getColumnIndex("high")));
                        scoreData.setScore(cursor.getDouble(cursor.getColumnIndex("Score")));
                        scoreData.setRisk(cursor.getString(cursor.getColumnIndex("Risk")));
                        scoreData.setIsPassed(cursor.getInt(cursor.getColumnIndex("isPassed")));
                        scoreData.setWalkTime(cursor.getDouble(cursor.getColumnIndex("WalkTime")));
                        scoreData.setIsMinimum(cursor.getString(cursor.getColumnIndex("isMinimum")));
                        mylist.add(scoreData);
                        // stop after the first zero-score row, except for walk times
                        if (!scoreData.getEvent().equalsIgnoreCase("Walk Time") && scoreData.getScore() == 0) {
                            break;
                        }
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mylist;
    }

    /**
     * Returns the walk-time limit for this event, gender, age and altitude group as "mm:ss" text.
     * The result is an empty string for a "Select" gender, an empty age, no matching row, or a
     * failed query.
     */
    public String getMaxWalkTime(String event, String gender, String age, int altitudeGroup) {
        String maxTime = "";
        if (gender.equalsIgnoreCase("Select") || age.isEmpty()) {
            return maxTime;
        }
        ScoreData model = null;
        SQLiteOpenHelper dbHelper = new DatabaseHelper(this.context);
        try {
            try (SQLiteDatabase db = dbHelper.getWritableDatabase()) {
                String where = "Event=? and Gender=? and (AgeLow <=? and AgeHigh>=?) and groupId=?";
                String[] whereArgs = new String[]{event, gender, age, age, String.valueOf(altitudeGroup)};
                try (Cursor cursor = db.query("calculator", null, where, whereArgs, null, null, null)) {
                    // When several rows match, only the first one returned supplies the WalkTime.
                    if (cursor.getCount() > 0 && cursor.moveToNext()) {
                        model = new ScoreData();
                        model.setGender(cursor.getString(cursor.getColumnIndex("Gender")));
                        model.setAgeLow(cursor.getDouble(cursor.getColumnIndex("AgeLow")));
                        model.setAgeHigh(cursor.getDouble(cursor.getColumnIndex("AgeHigh")));
                        model.setEvent(cursor.getString(cursor.getColumnIndex("Event")));
                        model.setLow(cursor.getDouble(cursor.getColumnIndex("low")));
                        model.setHigh(cursor.getDouble(cursor.getColumnIndex("high")));
                        model.setScore(cursor.getDouble(cursor.getColumnIndex("Score")));
                        model.setRisk(cursor.getString(cursor.getColumnIndex("Risk")));
                        model.setIsPassed(cursor.getInt(cursor.getColumnIndex("isPassed")));
                        model.setWalkTime(cursor.getDouble(cursor.getColumnIndex("WalkTime")));
                        model.setIsMinimum(cursor.getString(cursor.getColumnIndex("isMinimum")));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (model != null) {
            // WalkTime 14.3 becomes "14.30" and then "14:30". Formatting to two decimals keeps a
            // trailing zero of the seconds that the double alone would lose.
            String time = String.format(Locale.US, "%.2f", model.getWalkTime());
            maxTime = time.replace(".", ":");
        }
        return maxTime;
    }

    /**
     * Returns every row of the event whose low..high band contains the time or count, for the
     * gender and age. Push-ups and Sit-ups fall back to a first scoring row when no band matches.
     * Returns null for "Select" gender, empty age or value, no rows, or failure.
     */
    public List<ScoreData> getEventScore(String gender, String age, String event, String minutesDecimal) {
        List<ScoreData> mylist = null;
        if (gender.equalsIgnoreCase("Select") || age.isEmpty() || minutesDecimal.isEmpty()) {
            return mylist;
        }
        // Turns "mm:ss" into mm.ss so that run times compare with the low and high columns; counts
        // without a colon pass through unchanged.
        if (minutesDecimal != null)
            minutesDecimal = minutesDecimal.replace(":", ".");
        try {
            try (SQLiteDatabase db = new DatabaseHelper(this.context).getWritableDatabase()) {
                // The band test includes both ends, so a value equal to both one row's high and
                // the next row's low matches both rows. The caller in this class then takes the
                // first.
                String where = "Event=? and Gender=? and (AgeLow <=? and AgeHigh>=?) and (low <=? and high >=?)";
                String[] whereArgs = new String[]{event, gender, age, age, minutesDecimal, minutesDecimal};
                Cursor cursor = db.query("calculator", null, where, whereArgs, null, null, null);
                // A count outside every band returns no rows. Only these two events get a
                // substitute row; any other event keeps the empty cursor and the method returns
                // null.
                if(cursor.getCount()==0 && (event.equalsIgnoreCase("Push-ups") || event.equalsIgnoreCase("Sit-ups"))){
                    // fall back to the first scoring row of the event for this age group
                    cursor.close();
                    // The substitute is the row with the smallest _id among rows with Score > 0
                    // for this event, gender and age. In SQLite "==" is the same as "=".
                    cursor = db.rawQuery("SELECT * FROM calculator T JOIN (SELECT min(_id) as _id FROM calculator WHERE Event=? and Gender=? and (AgeLow <=? and AgeHigh>=?) and Score>0) A ON T._id==A._id", new String[]{event, gender, age, age});
                }
                // This runs for whichever cursor is current, either the first query or the
                // fallback that replaced it after the close.
                if (cursor.getCount() > 0) {
                    mylist = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        ScoreData fitModels = new ScoreData();
                        fitModels.setGender(cursor.getString(cursor.getColumnIndex("Gender")));
                        fitModels.setAgeLow(cursor.getDouble(cursor.getColumnIndex("AgeLow")));
                        fitModels.setAgeHigh(cursor.getDouble(cursor.getColumnIndex("AgeHigh")));
                        fitModels.setEvent(cursor.getString(cursor.getColumnIndex("Event")));
                        fitModels.setLow(cursor.getDouble(cursor.getColumnIndex("low")));
                        fitModels.setHigh(cursor.getDouble(cursor.getColumnIndex("high")));
                        fitModels.setScore(cursor.getDouble(cursor.getColumnIndex("Score")));
                        fitModels.setRisk(cursor.getString(cursor.getColumnIndex("Risk")));
                        fitModels.setIsPassed(cursor.getInt(cursor.getColumnIndex("isPassed")));
                        fitModels.setIsMinimum(cursor.getString(cursor.getColumnIndex("isMinimum")));
                        mylist.add(fitModels);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mylist;
    }

    /**
     * Returns the event's score bands for this gender and age, each shifted later by the altitude
     * correction whose high matches the band's high in the given group. Bands without a matching
     * correction row are left out by the inner join. Returns null on no rows or on failure.
     */
    public List<ScoreData> getEventsWithAltitudeCorrection(String event, String gender, String age, int altitudeGroup) {
        List<ScoreData> mylist = null;
        try (SQLiteDatabase db = new DatabaseHelper(this.context).getWritableDatabase()) {
            // Columns are read by position below, so the order of this select list (Gender,
            // AgeLow, AgeHigh, Event, low, high, score, correction) must stay in step with indices
            // 0 to 7.
            Cursor cursor = db.rawQuery("SELECT t.Gender,t.AgeLow,t.AgeHigh,t.Event,t.low,t.high,t.score,t1.correction FROM " +
                            "(SELECT * FROM calculator where Event=? and Gender=? and (AgeLow <=? and AgeHigh>=?)) t inner join " +
                            "altitude_correction t1 ON t.high=t1.high AND t1.GroupId=?"
                    , new String[]{event, gender, age, age, String.valueOf(altitudeGroup)});
            if (cursor.getCount() > 0) {
                mylist = new ArrayList<>();
                while (cursor.moveToNext()) {
                    ScoreData scoreData = new ScoreData();
                    scoreData.setGender(cursor.getString(0));
                    scoreData.setAgeLow(cursor.getDouble(1));
                    scoreData.setAgeHigh(cursor.getDouble(2));
                    scoreData.setEvent(cursor.getString(3));
                    scoreData.setLow(cursor.getDouble(4));
                    scoreData.setHigh(cursor.getDouble(5));
                    scoreData.setScore(cursor.getDouble(6));
                    scoreData.setCorrection(cursor.getDouble(7));
                    double low = scoreData.getLow();
                    double high = scoreData.getHigh();
                    // With a correction of 0 the band keeps its stored low and high.
                    if(scoreData.getCorrection()>0){
                        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
                        String correctionString = String.format(Locale.US, "%.2f", scoreData.getCorrection());
                        // Only the digits after the decimal point are used, as seconds. For
                        // example, a correction of 0.15 becomes "0.15", which gives 15.
                        int correctionSeconds = Integer.parseInt(correctionString.substring(correctionString.indexOf('.') + 1));
                        String lowString = String.format(Locale.US, "%.2f", low);
                        lowString = lowString.replace(".", ":");
                        Date date1 = format.parse(String.valueOf(lowString));
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date1);
                        calendar.add(Calendar.SECOND, correctionSeconds);
                        // The band is moved by the correction and written back in mm.ss form. For
                        // example, low 12.3 becomes "12:30", then 12:45 after adding 15 seconds,
                        // then 12.45. The "mm" pattern pads minutes, so 9:30 formats as "09:30"
                        // and parses back to 9.3.
                        double modifiedLow = Double.parseDouble(format.format(calendar.getTime()).replace(":", "."));
                        scoreData.setLow(modifiedLow);
                        String highString =  String.format(Locale.US, "%.2f", high);
                        highString = highString.replace(".", ":");
                        Date date2 = format.parse(String.valueOf(highString));
                        Calendar calendar1 = Calendar.getInstance();
                        calendar1.setTime(date2);
                        calendar1.add(Calendar.SECOND, correctionSeconds);
                        double modifiedHigh = Double.parseDouble(format.format(calendar1.getTime()).replace(":", "."));
                        scoreData.setHigh(modifiedHigh);
                    }
                    mylist.add(scoreData);
                }
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mylist;
    }

    /**
     * Works like getEventsList, except that Walk Time rows always come from GroupId '0' and not
     * from the group passed in. Age is ignored for walk rows. Other events stop after their first
     * zero-score row, in the order SQLite returns them.
     */
    public List<ScoreData> getAlternativeWalkList(String event, String gender, String age,int altitudeGroup) {
        List<ScoreData> mylist = null;
        SQLiteOpenHelper dbHelper = new DatabaseHelper(this.context);
        try {
            try (SQLiteDatabase db = dbHelper.getWritableDatabase()) {
                Cursor cursor;
                // Walk rows match only on event and gender here, so each group-0 walk row for that
                // gender is returned whatever the age.
                if (event.equalsIgnoreCase("Walk Time")) {
                    cursor = db.rawQuery("SELECT * FROM calculator where Event=? and Gender=? and GroupId='0'", new String[]{event, gender});
                } else {
                    cursor = db.rawQuery("SELECT * FROM calculator where Event=? and Gender=? and (AgeLow <=? and AgeHigh>=?)", new String[]{event, gender, age, age});
                }
                if (cursor.getCount() > 0) {
                    mylist = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        ScoreData scoreData = new ScoreData();
                        scoreData.setGender(cursor.getString(cursor.getColumnIndex("Gender")));
                        scoreData.setAgeLow(cursor.getDouble(cursor.getColumnIndex("AgeLow")));
                        scoreData.setAgeHigh(cursor.getDouble(cursor.getColumnIndex("AgeHigh")));
                        scoreData.setEvent(cursor.getString(cursor.getColumnIndex("Event")));
                        scoreData.setLow(cursor.getDouble(cursor.getColumnIndex("low")));
                        scoreData.setHigh(cursor.getDouble(cursor.getColumnIndex("high")));
                        scoreData.setScore(cursor.getDouble(cursor.getColumnIndex("Score")));
                        scoreData.setRisk(cursor.getString(cursor.getColumnIndex("Risk")));
                        scoreData.setIsPassed(cursor.getInt(cursor.getColumnIndex("isPassed")));
                        scoreData.setWalkTime(cursor.getDouble(cursor.getColumnIndex("WalkTime")));
                        scoreData.setIsMinimum(cursor.getString(cursor.getColumnIndex("isMinimum")));
                        mylist.add(scoreData);
                        if (!scoreData.getEvent().equalsIgnoreCase("Walk Time") && scoreData.getScore() == 0) {
                            break;
                        }
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mylist;
    }

    /**
     * Inserts one saved result into scores, stamped with the current local date and time. Unlike
     * the lookups, this has no catch, so database errors reach the caller.
     */
    public void saveRecord(String age, String gender, String bodyComposition, String runTime,
                           String pushUps, String sitUps,String WalkEnabled,int altitudeGroupId,
                           String totalScore) {
        // The pattern ends with a space, so every stored dated value carries a trailing space.
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm ");
        String currentDateandTime = sdf.format(new Date());
        // The colon is replaced before the "EX" check; "EX" has no colon, so the order does not
        // change that test.
        runTime = runTime.replace(":", ".");
        // "EX", in any case, is stored as "-1" for body composition, run time, push-ups and
        // sit-ups. getSavedRecords later reads these back as -1.0.
        bodyComposition = bodyComposition.equalsIgnoreCase("EX") ? "-1" : bodyComposition;
        runTime = runTime.equalsIgnoreCase("EX") ? "-1" : runTime;
        pushUps = pushUps.equalsIgnoreCase("EX") ? "-1" : pushUps;
        sitUps = sitUps.equalsIgnoreCase("EX") ? "-1" : sitUps;
        SQLiteOpenHelper dbHelper = new DatabaseHelper(this.context);
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        sqLiteDatabase.execSQL("INSERT INTO scores (Gender, age, body_comp, run_time , push_ups, sit_ups, score, WalkEnabled, GroupId, dated) VALUES(?,?,?,?,?,?,?,?,?,?)",
                new Object[]{gender, age, bodyComposition, runTime, pushUps, sitUps, totalScore, WalkEnabled, String.valueOf(altitudeGroupId), currentDateandTime});
        sqLiteDatabase.close();
    }

    /**
     * Removes the saved record with this _id. An id that matches no row deletes nothing and does
     * not throw.
     */
    public void deleteScore(String id) {
        SQLiteOpenHelper dbHelper = new DatabaseHelper(this.context);
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        sqLiteDatabase.delete(DatabaseHelper.TABLE_SCORES, "_id=?", new String[]{id});
        sqLiteDatabase.close();

    }

    /**
     * Returns all saved records, newest first by descending _id, or null when the table is empty
     * or the read fails.
     */
    public List<MyScore> getSavedRecords() {
        List<MyScore> mylist = null;
        SQLiteOpenHelper dbHelper = new DatabaseHelper(this.context);
        try {
            try (SQLiteDatabase db = dbHelper.getWritableDatabase();
                 Cursor cursor = db.query(DatabaseHelper.TABLE_SCORES, null, null, null, null, null, "_id desc")) {
                if (cursor.getCount() > 0) {
                    mylist = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        MyScore fitModels = new MyScore();
                        fitModels.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                        fitModels.setGender(cursor.getString(cursor.getColumnIndex("Gender")));
                        fitModels.setAge(cursor.getDouble(cursor.getColumnIndex("age")));
                        fitModels.setBodyComp(cursor.getDouble(cursor.getColumnIndex("body_comp")));
                        fitModels.setRunTime(cursor.getDouble(cursor.getColumnIndex("run_time")));
                        fitModels.setPushUps(cursor.getDouble(cursor.getColumnIndex("push_ups")));
                        fitModels.setSitUps(cursor.getDouble(cursor.getColumnIndex("sit_ups")));
                        fitModels.setTotalScore(cursor.getDouble(cursor.getColumnIndex("score")));
                        // Only a stored WalkEnabled of exactly 1 reads as true; any other value,
                        // including the text saveRecord wrote when it was not "1", reads as false.
                        fitModels.setWalkEnabled(cursor.getInt(cursor.getColumnIndex("WalkEnabled"))==1);
                        fitModels.setGroupId(cursor.getInt(cursor.getColumnIndex("GroupId")));
                        fitModels.setDated(cursor.getString(cursor.getColumnIndex("dated")));
                        mylist.add(fitModels);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mylist;
    }




    /**
     * An inner (non-static) class, so it can reach the outer context to open raw resources while
     * seeding. SQLiteOpenHelper runs onCreate on the first open and onUpgrade when DB_VERSION is
     * above the stored version.
     */
    public class DatabaseHelper extends SQLiteOpenHelper {
        public static final String TABLE_CALCULATOR = "calculator";
        public static final String TABLE_SCORES = "scores";
        public static final String TABLE_ALTITUDE_CORRECTION = "altitude_correction";
        /**
         * Raising this value makes the next open call onUpgrade, which rebuilds every table.
         */
        private static final int DB_VERSION = 4;
        private static final String DATABASE_NAME = "u360mobile.sqlite.calculator.db";

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DB_VERSION);
        }

        /**
         * Creates the lookup tables calculator and altitude_correction and the user table scores,
         * then seeds the two lookup tables. The scores table starts empty.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_CALCULATOR + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,Gender VARCHAR,AgeLow REAL,AgeHigh REAL,Event VARCHAR,low REAL,high REAL,Score REAL,Risk VARCHAR,WalkTime REAL,GroupId INTEGER,isPassed REAL, isMinimum VARCHAR)");
            db.execSQL("CREATE TABLE " + TABLE_SCORES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,Gender VARCHAR,age REAL,body_comp REAL,run_time REAL,push_ups REAL,sit_ups REAL,score REAL,WalkEnabled INTEGER,GroupId INTEGER,dated VARCHAR)");

            db.execSQL("CREATE TABLE " + TABLE_ALTITUDE_CORRECTION + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,Event VARCHAR,low REAL,high REAL,correction REAL,GroupId INTEGER)");

            // Seeding runs inside onCreate, so the lookup tables are filled before any query
            // method can read them.
            loadScores(db);

            loadAltitudeCorrection(db);
        }

        /**
         * Whatever the old and new versions, all three tables are dropped and rebuilt from the raw
         * resources. Records saved in scores are lost on every upgrade.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CALCULATOR);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SCORES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALTITUDE_CORRECTION);
            onCreate(db);
        }

        /**
         * Reads the whole scores raw resource as UTF-8 text, parses it with Gson as an array of
         * ScoreData, and inserts one calculator row per element. An exception is printed and ends
         * the load at that point; rows inserted before it stay in the table.
         */
        private void loadScores(SQLiteDatabase sqLiteDatabase) {
            InputStream inputStream = context.getResources().openRawResource(R.raw.scores);
            Writer writer = new StringWriter();
            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(
                        new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                int n;
                // Copies the resource in 1024-character chunks until read returns -1, so files of
                // any length end up whole in the writer.
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }

                inputStream.close();

                String jsonString = writer.toString();
                Gson gson = new Gson();
                // Gson returns null for empty input, so the null check leaves the table empty
                // instead of throwing.
                ScoreData[] scoresData = gson.fromJson(jsonString, ScoreData[].class);
                if (scoresData != null) {
                    for (ScoreData scoreData : scoresData) {
                        // Values are written as quoted text literals. The REAL columns' numeric
                        // affinity converts them back into numbers as they are stored.
                        sqLiteDatabase.execSQL("INSERT INTO calculator  (Gender,AgeLow,AgeHigh,Event,low,high,Score,Risk,isPassed,WalkTime,GroupId,isMinimum) VALUES('" + scoreData.getGender() + "','" + scoreData.getAgeLow() + "','" + scoreData.getAgeHigh() + "','" + scoreData.getEvent() + "','" + scoreData.getLow() + "','" + scoreData.getHigh() + "','" + scoreData.getScore() + "','" + scoreData.getRisk() + "','" + scoreData.getIsPassed() + "','" + scoreData.getWalkTime() + "','" + scoreData.getGroupId() + "','" + scoreData.getIsMinimum() + "')");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Same reading steps as loadScores, applied to the altitude_correction resource; each
         * element is again parsed as ScoreData, and only its event, band, correction and group are
         * stored.
         */
        private void loadAltitudeCorrection(SQLiteDatabase sqLiteDatabase) {
            InputStream inputStream = context.getResources().openRawResource(R.raw.altitude_correction);
            Writer writer = new StringWriter();
            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(
                        new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }

                inputStream.close();

                String jsonString = writer.toString();
                Gson gson = new Gson();
                // Reuses ScoreData as the JSON shape; fields the file does not contain are left at
                // Gson's defaults and are not inserted here.
                ScoreData[] scoresData = gson.fromJson(jsonString, ScoreData[].class);
                if (scoresData != null) {
                    for (ScoreData scoreData : scoresData) {
                        // Each inserted row supplies the band that getRunTimeScoreWithAltitude
                        // matches by low and high, and that getEventsWithAltitudeCorrection joins
                        // on high and GroupId.
                        sqLiteDatabase.execSQL("INSERT INTO altitude_correction  (Event,low,high,correction,GroupId) VALUES('" + scoreData.getEvent() + "','" + scoreData.getLow() + "','" + scoreData.getHigh() + "','" + scoreData.getCorrection() + "','" + scoreData.getGroupId() + "')");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
