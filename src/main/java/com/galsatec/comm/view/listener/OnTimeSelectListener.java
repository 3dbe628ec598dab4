package com.galsatec.comm.view.listener;

import java.util.Date;

/**
 * Told the date picked in a TimePickerView when its confirm button is pressed.
 */
public interface OnTimeSelectListener {
    /**
     * Called only on confirm. The date is the picked day at midnight, local time.
     */
    void onTimeSelect(Date date);
}
