/*
 * Builds a month grid for a RecyclerView and draws each day as a button inside its own
 * LinearLayout. The constructor zeroes the time of the given date, fills a 6 by 7 array of
 * CalendarCell from MonthDisplayHelper, and flags in-month days that have event counts. Binding
 * picks a background for event days and for today. A gray parent background marks the single
 * active cell, which binding and click handling share through currentActiveButton. Taps report the
 * cell's date through OnCalendarCellClicked.
 */
package com.talredex.Mirivex.Calendar.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.MonthDisplayHelper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Calendar.Model.DayEventCount;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class CalendarViewAdapter extends RecyclerView.Adapter<CalendarViewAdapter.RecyclerViewHolder> {
    private Date requiredDate;
    private Date today;
    /**
     * Rows are weeks and columns are weekdays; position p maps to cells[p / 7][p % 7].
     */
    private CalendarCell cells[][] = new CalendarCell[6][7];
    private int currentMonth;
    private MonthDisplayHelper helper;
    private OnCalendarCellClicked listener;
    private List<DayEventCount> dayEventCounts;
    private int screenWidth;
    private int screenHeight;
    /**
     * Button whose parent currently has the gray background; both clicks and binding move it.
     */
    private Button currentActiveButton;
    private int grayColor = Color.parseColor("#EBEBF0");
    private int cellWidth;
    /**
     * Shared by the constructor and initCells; it keeps the requested month while initCells
     * changes only its day.
     */
    private Calendar calendar = Calendar.getInstance();

    public CalendarViewAdapter(Context context, Date date, List<DayEventCount> dayEventCounts, OnCalendarCellClicked listener, int currentMonth) {
        this.currentMonth = currentMonth;
        // Read before setTime, while calendar still holds the current time, so today is the moment
        // of construction.
        this.today = calendar.getTime();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        this.requiredDate = calendar.getTime();
        this.dayEventCounts = dayEventCounts;
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = mWindowManager.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        // Integer division, for example a 1080-pixel-wide screen gives 154-pixel cells.
        cellWidth = screenWidth / 7;
        // The 1 is the week start, Calendar.SUNDAY; year and month come from the requested date.
        helper = new MonthDisplayHelper(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        initCells();
        this.listener = listener;
        currentActiveButton = null;
    }

    private void initCells() {
        for (int i = 0; i < this.cells.length; i++) {
            int[] daysAtIndex = helper.getDigitsForRow(i);

            for (int j = 0; j < daysAtIndex.length; j++) {
                // Only in-month cells get a date, and cells from adjacent months keep a null date,
                // so those cells are never clickable and never marked as today or as the selected
                // day.
                if (helper.isWithinCurrentMonth(i, j)) {
                    this.cells[i][j] = new CalendarCell(daysAtIndex[j], true);

                    calendar.set(Calendar.DAY_OF_MONTH, this.cells[i][j].day);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    this.cells[i][j].date = calendar.getTime();
                    boolean showTicker = false;
                    // Matches on day of month alone: a count dated on any 12th flags the 12th of
                    // this grid.
                    for (DayEventCount dayEventCount : this.dayEventCounts) {
                        Calendar eventCalendar = Calendar.getInstance();
                        eventCalendar.setTime(dayEventCount.getDate());
                        if (eventCalendar.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {
                            showTicker = true;
                            break;
                        }
                    }
                    if (showTicker) {
                        this.cells[i][j].isEventsAvaliable = true;
                    }
                } else {
                    this.cells[i][j] = new CalendarCell(daysAtIndex[j]);
                }
            }
        }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The layout's background, not the button's, shows the selection.
        LinearLayout linearLayout = new LinearLayout(parent.getContext());
        Button button = new Button(parent.getContext());
        button.setId(R.id.button);
        linearLayout.addView(button);
        return new RecyclerViewHolder(linearLayout);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

        Button button = holder.button;
        // The holder already keeps the Button reference, so changing the id after creation does
        // not affect rebinding.
        button.setId(R.id.calendar_btn_cell);
        // For example, position 9 gives row 1, column 2.
        CalendarCell cell = this.cells[position / 7][position % 7];
        button.setText(String.valueOf(cell.day));
        button.setTag(cell);
        Timber.d("position: " + position + " cell: " + cell.toString());
        button.setTextColor(cell.isThisMonth ? Color.BLACK : Color.WHITE);
        if (cell.date != null) {
            // The previous active cell's parent is cleared before the listener gets the clicked
            // date, then this cell's parent turns gray.
            button.setOnClickListener((v) -> {
                CalendarCell clickedCell = (CalendarCell) v.getTag();
                if (currentActiveButton != null) {
                    View previousParent = (View) this.currentActiveButton.getParent();
                    previousParent.setBackgroundColor(Color.TRANSPARENT);
                }
                listener.onCalendarCellClicked(clickedCell.date);
                currentActiveButton = button;

                View parent = (View)button.getParent();
                parent.setBackgroundColor(this.grayColor);
            });
        } else {
            button.setOnClickListener(null);
        }

        // Views are recycled, so the parent colour and the button background are reset before this
        // cell's state is applied.
        View parent = (View)button.getParent();
        parent.setBackgroundColor(Color.TRANSPARENT);
        button.setBackgroundResource(R.drawable.cell_bg);

        if (cell.isEventsAvaliable){
            // cell.date is non-null in this branch because only in-month cells get
            // isEventsAvaliable.
            button.setBackgroundResource(R.drawable.cell_bg1);
            // Today is matched by day, month and year.
            if (cell.date.getDate() == this.today.getDate() && cell.date.getMonth() == this.today.getMonth() && cell.date.getYear() == this.today.getYear()){
                button.setBackgroundResource(R.drawable.current_day1);
                // Today becomes the active cell only when no other cell is active yet.
                if (this.currentActiveButton == null){
                    parent = (View)button.getParent();
                    parent.setBackgroundColor(this.grayColor);
                    this.currentActiveButton = button;
                }
            }
        }else if (cell.date != null && cell.date.getDate() == this.today.getDate() && cell.date.getMonth() == this.today.getMonth() && cell.date.getYear() == this.today.getYear()){
            button.setBackgroundResource(R.drawable.current_day);
            if (this.currentActiveButton == null){
                parent = (View)button.getParent();
                parent.setBackgroundColor(this.grayColor);
                this.currentActiveButton = button;
            }
        }

        // Only day of month is compared with requiredDate; since only in-month cells carry a date,
        // this picks the requested day of the shown month and takes the highlight from any earlier
        // active cell.
        if (cell.date != null && cell.date.getDate() == this.requiredDate.getDate()){
            if (this.currentActiveButton != null){
                View previousParent = (View)currentActiveButton.getParent();
                previousParent.setBackgroundColor(Color.TRANSPARENT);
            }

            parent = (View)button.getParent();
            parent.setBackgroundColor(this.grayColor);
            this.currentActiveButton = button;
        }
    }

    @Override
    public int getItemCount() {
        // A sixth row appears only when its first cell is in the month: a 31-day month starting on
        // Saturday puts day 30 there and needs 42 items, while a 30-day month starting on Friday
        // shows 35.
        if (this.cells[5][0].isThisMonth){
            return 42;
        }
        return 35;
    }

    public interface OnCalendarCellClicked {
        void onCalendarCellClicked(Date date);
    }

    private class CalendarCell {
        private boolean isEventsAvaliable;
        public Date date;
        public int day;
        private boolean isThisMonth;

        private CalendarCell(int day, boolean thisMonth) {
            this.day = day;
            this.isThisMonth = thisMonth;
        }

        private CalendarCell(int day) {
            this.day = day;
            this.isThisMonth = false;
        }

        @Override
        public String toString() {
            return "day: " + this.day + " date: " + this.date + " isThisMonth: " + this.isThisMonth + " isEnvetAvailable: " + this.isEventsAvaliable;
        }
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private Button button;

        RecyclerViewHolder(View view) {
            super(view);
            button = view.findViewById(R.id.button);
            button.setPadding(0, 0, 0, Utils.dipConverter(button.getContext(), 2));
            button.setTypeface(Typeface.DEFAULT_BOLD);
            button.measure(screenWidth, screenHeight);
            // 12 scaled pixels, the default unit of setTextSize.
            button.setTextSize(12);

            // Cell height depends on the screen density
            if(ApplicationController.densityDpi > DisplayMetrics.DENSITY_XXHIGH) {
                // Heights are in pixels, checked in this order: 160 above DENSITY_XXHIGH, then
                // 120, 80, 60 for the XX-high, X-high and high flags, and 40 otherwise.
                button.setLayoutParams(new LinearLayout.LayoutParams(cellWidth, 160));
            }else if(ApplicationController.isXXHighResolution) {
               button.setLayoutParams(new LinearLayout.LayoutParams(cellWidth, 120));
            }else if(ApplicationController.isXHighResolution){
                button.setLayoutParams(new LinearLayout.LayoutParams(cellWidth, 80));
            }else if(ApplicationController.isHighResolution){
                button.setLayoutParams(new LinearLayout.LayoutParams(cellWidth, 60));
            }else{
                button.setLayoutParams(new LinearLayout.LayoutParams(cellWidth, 40));
            }
        }
    }
}
