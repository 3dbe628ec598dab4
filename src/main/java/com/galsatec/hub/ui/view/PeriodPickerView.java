/*
 * Lets the user pick a start and end time of day on four wheels, hours and minutes for each end,
 * with labels taken from string-array resources. Tapping confirm parses both wheels' text as
 * hour:minute dates. It rejects a period whose end is not after its start with a toast; otherwise
 * it hands both dates to the listener and dismisses. initTime preselects wheels by matching the
 * given numbers against those labels.
 */
package com.galsatec.hub.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.util.DateFormats;

import java.text.ParseException;
import java.util.Date;

public class PeriodPickerView extends ButtomPickerView {

    NumberPickerView hourFromView;
    NumberPickerView minFromView;

    NumberPickerView hourToView;
    NumberPickerView minToView;

    Button button;

    private OnPeriodSelectedListener onPeriodSelectedListener;


    /**
     * Wheel labels loaded in the constructor; initTime looks values up in them, and the getters
     * parse whichever label is picked.
     */
    String[] hours;
    String[] minutes;



    public PeriodPickerView(Context context) {
        super(context);
        hours = context.getResources().getStringArray(R.array.hour_display);
        minutes = context.getResources().getStringArray(R.array.minute_display);
    }


    @Override
    View getContentView() {
        // Inflated without a parent; the wheels and button found here are kept in fields so
        // initTime and the time getters can read them afterwards.
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_period_picker, null, false);
        hourFromView = (NumberPickerView) view.findViewById(R.id.picker_hour_from);
        minFromView = (NumberPickerView) view.findViewById(R.id.picker_minute_from);
        hourToView = (NumberPickerView) view.findViewById(R.id.picker_hour_to);
        minToView = (NumberPickerView) view.findViewById(R.id.picker_minute_to);
        button = (Button) view.findViewById(R.id.btn_confirm);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // validate runs first, so the listener never gets a period whose end is at or
                // before its start, and the picker stays open on failure.
                if (!validate()) {
                    return;
                }
                if (onPeriodSelectedListener != null) {
                    onPeriodSelectedListener.onSelected(getStartTime(), getEndTime());
                }
                // Dismissal happens whether or not a listener is set.
                PeriodPickerView.this.dismiss();
            }
        });

        return view;
    }


    /**
     * Needs getContentView to have run, since it writes to the wheel fields assigned there. Each
     * number becomes its plain decimal text, e.g. 9 becomes "9", and must match a label exactly.
     */
    public void initTime(int hourFrom, int minFrom, int hourTo, int minTo) {
        hourFromView.setDisplayedValuesAndPickedIndex(hours, getIndex(hours, String.valueOf(hourFrom)), true);
        minFromView.setDisplayedValuesAndPickedIndex(minutes, getIndex(minutes, String.valueOf(minFrom)), true);
        hourToView.setDisplayedValuesAndPickedIndex(hours, getIndex(hours, String.valueOf(hourTo)), true);
        minToView.setDisplayedValuesAndPickedIndex(minutes, getIndex(minutes, String.valueOf(minTo)), true);
    }


    private int getIndex(String[] strings, String key) {
        for (int i = 0; i < strings.length; i++) {
            if (StringUtils.equals(strings[i], key)) {
                return i;
            }
        }
        // No match falls back to index 0, so an unmatched value silently selects the first label.
        return 0;
    }


    public Date getStartTime() {
        try {
            // Joins the picked hour and minute labels with a colon, e.g. "8" and "30" give "8:30",
            // and parses that with the shared hour-minute format; unparsable text yields null.
            String fromString = hourFromView.getContentByCurrValue() + ":" + minFromView.getContentByCurrValue();
            return DateFormats.hourMinuteFormat.parse(fromString);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

    }

    public Date getEndTime() {
        try {
            String toString = hourToView.getContentByCurrValue() + ":" + minToView.getContentByCurrValue();
            return DateFormats.hourMinuteFormat.parse(toString);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    boolean validate() {
        // Only hour and minute feed each parse, so a period crossing midnight such as 22:00 to
        // 02:00 is rejected in the same way as equal times.
        if (getStartTime().getTime() >= getEndTime().getTime()) {
            ToastUtils.show(context, R.string.suborder_warning_time);
            return false;
        }
        return true;
    }

    /**
     * 确认
     * @param onPeriodSelectedListener
     */
    public void setOnPeriodSelectedListener(OnPeriodSelectedListener onPeriodSelectedListener) {
        this.onPeriodSelectedListener = onPeriodSelectedListener;
    }


    /**
     * Package-private, so only code in this package can implement it.
     */
    interface OnPeriodSelectedListener{
        void  onSelected(Date start, Date end);

    }
}
