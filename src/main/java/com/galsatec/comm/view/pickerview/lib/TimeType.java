package com.galsatec.comm.view.pickerview.lib;

/**
 * Which wheels a TimePickerView shows.
 */
public enum TimeType {
    /** Year, month and day wheels. */
    YEAR_MONTH_DAY
}
