/*
 * A bottom picker whose content is a calendar plus a confirm button. Confirming checks the chosen
 * date against the configured range; if the date passes, it goes to the listener as a yyyy-MM-dd
 * string and the picker is dismissed. Callers set the minimum and maximum dates, and may preset
 * the date with initDate once the content view has been built.
 */
package com.galsatec.hub.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.hub.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerView extends ButtomPickerView {


    private OnDateSelectedListener onDateSelectedListener;
    CalendarView calendarView;
    private Button button;
    public final static String DATE_FOMAT_YMD = "yyyy-MM-dd";
    public final static SimpleDateFormat YMDFormat = new SimpleDateFormat(DATE_FOMAT_YMD);

    public DatePickerView(Context context) {
        super(context);
    }

    @Override
    View getContentView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_date_picker, null, false);
        button = (Button) rootView.findViewById(R.id.btn_confirm);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // An invalid date keeps the picker open; validate has already shown the warning
                // toast.
                if (!validate()) return;
                if (onDateSelectedListener != null) {
                    onDateSelectedListener.onSelected(getFormatedDate());
                }
                dismiss();
            }
        });
        calendarView = (CalendarView) rootView.findViewById(R.id.calendar_view);
        // The date-change callback is empty, so the date is read only when confirm is pressed.
        calendarView.setOnDateChangedListener(new CalendarView.OnDateChangedListener() {
            @Override
            public void onDateChanged(CalendarView.CalendarData calendarData) {
            }
        });
        calendarView.init();
        return rootView;
    }

    @Override
    boolean validate() {
        Date date = getDate();
        // Both bounds are required: while either is null, every date is rejected. The bounds are
        // inclusive; for example, a date equal to maxDate to the millisecond passes, and one
        // millisecond later fails.
        if (minDate == null || maxDate == null || date.getTime() < minDate.getTime() || date.getTime() > maxDate.getTime()) {
            ToastUtils.show(context,context.getString(R.string.suborder_warning_date));
            return false;
        }
        return true;
    }

    /**
     * calendarView is assigned only in getContentView, so this method and getDate need that method
     * to have run first.
     */
    public void initDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendarView.init(calendar);
    }

    private Date minDate;
    private Date maxDate;

    public void setMinDate(Date date) {
        minDate = date;
    }

    public void setMaxDate(Date date) {
        maxDate = date;
    }

    public Date getDate() {
        return calendarView.getCalendarData().getCalendar().getTime();
    }

    public String getFormatedDate() {
        return YMDFormat.format(getDate());
    }

    public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        this.onDateSelectedListener = onDateSelectedListener;
    }

    interface OnDateSelectedListener {
        void onSelected(String s);
    }
}
