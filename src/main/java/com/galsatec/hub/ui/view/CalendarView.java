/*
 * Builds its whole view tree once: a header with two arrows around the month label, a weekday row,
 * and a fixed grid of 42 day cells. The selection lives in calendarData and the page on show in
 * shownMonth; showMonth repaints the label and every cell from both. Arrows only move shownMonth,
 * while a tap on a numbered cell makes a new selection in the shown month, repaints and notifies
 * the listener. The constructor must call setupViews before init, because init's repaint writes
 * into the cells.
 */
package com.galsatec.hub.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galsatec.hub.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * A month grid for picking a day: the month between arrows to the previous and next month, the
 * weekday names and the days. Tapping a day selects it and tells the listener.
 */
public class CalendarView extends LinearLayout {

    /**
     * Six weeks always fit a month: the first day sits at most six cells in, and 6 + 31 = 37
     * cells, below 42.
     */
    private static final int WEEKS = 6;
    private static final int DAYS_IN_WEEK = 7;

    private final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
    private final TextView[] dayViews = new TextView[WEEKS * DAYS_IN_WEEK];
    private TextView monthView;

    private CalendarData calendarData;
    /**
     * First day of the month on show, which arrows can move away from the selected day's month.
     */
    private Calendar shownMonth;
    private OnDateChangedListener onDateChangedListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setupViews();
        init();
    }

    /**
     * Selects today and shows its month.
     */
    public void init() {
        init(Calendar.getInstance());
    }

    /**
     * Selects the day of the given calendar and shows its month; the listener is not called.
     */
    public void init(Calendar calendar) {
        // Only the date fields are copied; the given calendar is not kept, and its time of day is
        // dropped.
        calendarData = new CalendarData(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // getCalendar returns a fresh instance, so moving shownMonth later never alters the
        // selection.
        shownMonth = calendarData.getCalendar();
        shownMonth.set(Calendar.DAY_OF_MONTH, 1);
        showMonth();
    }

    public CalendarData getCalendarData() {
        return calendarData;
    }

    public void setOnDateChangedListener(OnDateChangedListener onDateChangedListener) {
        this.onDateChangedListener = onDateChangedListener;
    }

    private void setupViews() {
        LinearLayout header = newRow();
        TextView previousView = newCell("<");
        previousView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(-1);
            }
        });
        monthView = newCell("");
        TextView nextView = newCell(">");
        nextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(1);
            }
        });
        header.addView(previousView);
        // The arrows keep newCell's weight 1, so the header splits 1:5:1 between them and the
        // month label.
        header.addView(monthView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));
        header.addView(nextView);
        addView(header);

        // Weekday names start at the locale's first day of the week, e.g. "Sun" or "Mon".
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        int firstDay = Calendar.getInstance().getFirstDayOfWeek();
        LinearLayout weekRow = newRow();
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            // getShortWeekdays is indexed by Calendar's day constants 1 (Sunday) to 7; with a
            // Monday start (2), i = 0 picks index 2 and i = 6 wraps to (1 + 6) % 7 + 1 = 1,
            // Sunday.
            TextView weekdayView = newCell(weekdays[(firstDay - 1 + i) % DAYS_IN_WEEK + 1]);
            weekdayView.setTextColor(ContextCompat.getColor(getContext(), R.color.warm_grey));
            weekRow.addView(weekdayView);
        }
        addView(weekRow);

        OnClickListener dayClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer day = (Integer) v.getTag();
                // Empty cells carry a null tag, so taps on them are ignored.
                if (day != null) {
                    selectDay(day);
                }
            }
        };
        for (int week = 0; week < WEEKS; week++) {
            LinearLayout row = newRow();
            for (int i = 0; i < DAYS_IN_WEEK; i++) {
                TextView dayView = newCell("");
                dayView.setOnClickListener(dayClickListener);
                dayViews[week * DAYS_IN_WEEK + i] = dayView;
                row.addView(dayView);
            }
            addView(row);
        }
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        return row;
    }

    private TextView newCell(String text) {
        TextView cell = new TextView(getContext());
        // 10 dp in pixels, truncated, e.g. 20 px at density 2.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        cell.setPadding(0, padding, 0, padding);
        cell.setGravity(Gravity.CENTER);
        cell.setText(text);
        // Width 0 with weight 1 shares each row equally among its cells, seven per day row.
        cell.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }

    private void moveMonth(int months) {
        // Calendar.add carries into the year, so December plus one gives January of the next year;
        // shownMonth stays on day 1, so no day needs clamping.
        shownMonth.add(Calendar.MONTH, months);
        showMonth();
    }

    private void selectDay(int day) {
        // The year and month come from the month on show, which may differ from the previous
        // selection's after arrow moves.
        calendarData = new CalendarData(shownMonth.get(Calendar.YEAR), shownMonth.get(Calendar.MONTH), day);
        showMonth();
        // Runs after the repaint, so a listener reading the view sees the new highlight.
        if (onDateChangedListener != null) {
            onDateChangedListener.onDateChanged(calendarData);
        }
    }

    /**
     * Fills the grid with the days of shownMonth; the cells before the first and after the last day
     * stay empty, and the selected day is highlighted.
     */
    private void showMonth() {
        monthView.setText(monthFormat.format(shownMonth.getTime()));
        // Cells to skip before day 1; adding 7 keeps the difference non-negative. Example: a month
        // starting on Wednesday (4) with weeks starting Monday (2) gives offset 2, so cells 0 and
        // 1 stay empty; a Sunday (1) start gives (1 - 2 + 7) % 7 = 6. shownMonth comes from
        // Calendar.getInstance, so its first day matches the weekday header's.
        int offset = (shownMonth.get(Calendar.DAY_OF_WEEK) - shownMonth.getFirstDayOfWeek() + DAYS_IN_WEEK)
                % DAYS_IN_WEEK;
        int daysInMonth = shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        int year = shownMonth.get(Calendar.YEAR);
        int month = shownMonth.get(Calendar.MONTH);
        int primaryText = ContextCompat.getColor(getContext(), R.color.primary_text);
        int selectedBackground = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        for (int i = 0; i < dayViews.length; i++) {
            TextView dayView = dayViews[i];
            int day = i - offset + 1;
            boolean inMonth = day >= 1 && day <= daysInMonth;
            // The highlight appears only while the shown month holds the selected day.
            boolean selected = inMonth && calendarData.isDay(year, month, day);
            dayView.setText(inMonth ? String.valueOf(day) : "");
            dayView.setTag(inMonth ? day : null);
            dayView.setTextColor(selected ? Color.WHITE : primaryText);
            dayView.setBackgroundColor(selected ? selectedBackground : Color.TRANSPARENT);
        }
    }

    public interface OnDateChangedListener {
        void onDateChanged(CalendarData calendarData);
    }

    /**
     * The selected day.
     */
    public static class CalendarData {
        private final int year;
        /**
         * Zero-based, as Calendar.MONTH (January is 0).
         */
        private final int month;
        private final int day;

        CalendarData(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        /**
         * A new calendar at the start (00:00) of the selected day, local time.
         */
        public Calendar getCalendar() {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(year, month, day);
            return calendar;
        }

        boolean isDay(int year, int month, int day) {
            return this.year == year && this.month == month && this.day == day;
        }
    }
}
