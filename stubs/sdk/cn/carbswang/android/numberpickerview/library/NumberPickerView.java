// Stand-in for NumberPickerView: a plain view keeping the displayed values and the picked value
// (min 0, max values-1); nothing is drawn.
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NumberPickerView extends View {
    private String[] displayedValues;
    private int minValue;
    private int maxValue;
    private int value;

    public NumberPickerView(Context context) {
        super(context);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayedValuesAndPickedIndex(String[] values, int pickedIndex,
            boolean needRefresh) {
        displayedValues = values;
        minValue = 0;
        maxValue = values == null ? 0 : Math.max(0, values.length - 1);
        value = Math.max(minValue, Math.min(maxValue, pickedIndex));
        if (needRefresh) {
            invalidate();
        }
    }

    /** The displayed text of the picked value; null before any values are set. */
    public String getContentByCurrValue() {
        if (displayedValues == null || displayedValues.length == 0) {
            return null;
        }
        return displayedValues[value - minValue];
    }
}
