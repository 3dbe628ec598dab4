/*
 * Date picker dialog built on BasePickerView with three WheelViews. The year wheel's index is an
 * offset from startYear, the month wheel's index equals the Calendar month (0 to 11), and the day
 * wheel's index is the day minus one. Any year or month change reruns updateDays, so the day wheel
 * has as many rows as that month. The constructor offers a hundred years either side of the
 * current year and turns to today. getTime rebuilds a Date at midnight from the three indices.
 */
package com.galsatec.comm.view.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galsatec.comm.R;
import com.galsatec.comm.view.listener.OnTimeSelectListener;
import com.galsatec.comm.view.pickerview.lib.TimeType;
import com.galsatec.comm.view.pickerview.lib.WheelView;
import com.galsatec.comm.view.pickerview.view.BasePickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Date picker with year, month and day wheels between a start and an end year. Confirm passes
 * the picked date (at midnight) to the OnTimeSelectListener and closes; cancel only closes.
 */
public class TimePickerView extends BasePickerView implements View.OnClickListener {

    private static final int DEFAULT_YEAR_SPAN = 100;

    private final TimeType type;
    private final TextView tvTitle;
    private final WheelView wheelYear;
    private final WheelView wheelMonth;
    private final WheelView wheelDay;
    private final View btnSubmit;

    private int startYear;
    private int endYear;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, TimeType type) {
        super(context);
        this.type = type;
        // Inflated into the base container so that findViewById, which searches contentContainer,
        // finds the wheels and buttons used below.
        LayoutInflater.from(context).inflate(R.layout.pickerview_time, contentContainer);
        tvTitle = (TextView) findViewById(R.id.tv_picker_title);
        btnSubmit = findViewById(R.id.btn_picker_submit);
        btnSubmit.setOnClickListener(this);
        findViewById(R.id.btn_picker_cancel).setOnClickListener(this);
        wheelYear = (WheelView) findViewById(R.id.wheel_year);
        wheelMonth = (WheelView) findViewById(R.id.wheel_month);
        wheelDay = (WheelView) findViewById(R.id.wheel_day);

        // One listener serves both wheels. A year change matters for February in leap years, and a
        // month change matters for month lengths from 28 to 31 days.
        WheelView.OnItemSelectedListener dayUpdater = new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays();
            }
        };
        wheelYear.setOnItemSelectedListener(dayUpdater);
        wheelMonth.setOnItemSelectedListener(dayUpdater);
        // Labels 1 to 12 sit at indices 0 to 11, which match Calendar.MONTH directly.
        wheelMonth.setItems(numbers(1, 12));

        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // setRange must run before setTime, because setTime turns the year wheel to the year minus
        // startYear. endYear is still 0 here, so setRange has no earlier date to keep.
        setRange(thisYear - DEFAULT_YEAR_SPAN, thisYear + DEFAULT_YEAR_SPAN);
        setTime(new Date());
    }

    /**
     * Years offered, both ends included. The picked date is kept when it is still in range.
     */
    public void setRange(int startYear, int endYear) {
        // endYear is 0 only before the first call, when the wheels hold nothing. Otherwise the
        // date is read under the old startYear and restored against the new one, e.g. 2020 with a
        // start of 1925 is index 95, and with a new start of 2000 it becomes index 20.
        Date current = this.endYear == 0 ? null : getTime();
        this.startYear = startYear;
        // An end before the start collapses the range to the start year alone, e.g. setRange(2030,
        // 2010) offers only 2030.
        this.endYear = Math.max(startYear, endYear);
        wheelYear.setItems(numbers(this.startYear, this.endYear));
        if (current != null) {
            setTime(current);
        }
    }

    /**
     * Turns the wheels to the date; a null date means today.
     */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        // A year outside the range gives an index that the year wheel clamps to its first or last
        // row.
        wheelYear.setCurrentItem(calendar.get(Calendar.YEAR) - startYear);
        wheelMonth.setCurrentItem(calendar.get(Calendar.MONTH));
        // The day count is fixed for the new year and month before the day is set. Otherwise day
        // 31 would be clamped to a shorter month left on the wheel from before.
        updateDays();
        wheelDay.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
    }

    /**
     * The date on the wheels, at midnight.
     */
    public Date getTime() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the time of day, so the result is midnight in the default time zone.
        calendar.clear();
        calendar.set(startYear + wheelYear.getCurrentItem(), wheelMonth.getCurrentItem(),
                wheelDay.getCurrentItem() + 1);
        return calendar.getTime();
    }

    /**
     * Text size of the wheels in sp.
     */
    public void setTextSize(float size) {
        wheelYear.setTextSize(size);
        wheelMonth.setTextSize(size);
        wheelDay.setTextSize(size);
    }

    public void setItemsVisible(int count) {
        wheelYear.setItemsVisible(count);
        wheelMonth.setItemsVisible(count);
        wheelDay.setItemsVisible(count);
    }

    public void setCyclic(boolean cyclic) {
        wheelYear.setCyclic(cyclic);
        wheelMonth.setCyclic(cyclic);
        wheelDay.setCyclic(cyclic);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.timeSelectListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Both buttons land here. Only the submit button reports a date, and either button closes
        // the picker.
        if (v == btnSubmit && timeSelectListener != null) {
            timeSelectListener.onTimeSelect(getTime());
        }
        dismiss();
    }

    /**
     * Gives the day wheel as many days as the picked month has, keeping the day where it fits.
     */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Day 1 is used so that setting the month can never roll over. For example, year 2024 with
        // month index 1 gives 29 days, and 2023 gives 28.
        calendar.set(startYear + wheelYear.getCurrentItem(), wheelMonth.getCurrentItem(), 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Rebuilt only when the length changes. The old day index is clamped, so 31 March moved to
        // April becomes 30 April (index 30 to 29).
        if (wheelDay.getItemsCount() != days) {
            int day = wheelDay.getCurrentItem();
            wheelDay.setItems(numbers(1, days));
            wheelDay.setCurrentItem(Math.min(day, days - 1));
        }
    }

    /**
     * Both ends are included; a from greater than to gives an empty list.
     */
    private static List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }
}
