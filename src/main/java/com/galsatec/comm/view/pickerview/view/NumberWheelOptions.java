package com.galsatec.comm.view.pickerview.view;

import android.view.View;

import com.galsatec.comm.R;
import com.galsatec.comm.view.pickerview.lib.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the three number wheels (ids options1, options2, options3) inside a picker view. A wheel
 * given a count n offers the numbers 0 to n-1, so the selected index is the number itself.
 */
public class NumberWheelOptions {

    /**
     * Indexes 0..2 match ids options1..options3.
     */
    private final WheelView[] wheels = new WheelView[3];
    private final String[] labels = new String[3];
    /**
     * Kept so a later setLabels formats the labels the same way as the last setPicker.
     */
    private boolean hasChinese;

    public NumberWheelOptions(View view) {
        wheels[0] = (WheelView) view.findViewById(R.id.options1);
        wheels[1] = (WheelView) view.findViewById(R.id.options2);
        wheels[2] = (WheelView) view.findViewById(R.id.options3);
    }

    /**
     * hasChinese marks the labels as Chinese units, written right after the number; other labels
     * are set off by a space.
     */
    public void setPicker(int count1, int count2, int count3, boolean hasChinese) {
        this.hasChinese = hasChinese;
        int[] counts = {count1, count2, count3};
        for (int i = 0; i < wheels.length; i++) {
            List<String> numbers = new ArrayList<>();
            // A count of 0 or less gives an empty wheel, whose current item reads 0.
            for (int n = 0; n < counts[i]; n++) {
                numbers.add(String.valueOf(n));
            }
            wheels[i].setItems(numbers);
            // Re-applied because hasChinese may have changed since setLabels.
            applyLabel(i);
        }
    }

    /**
     * Pass the numbers themselves; values beyond a wheel's count are clamped to its last item.
     */
    public void setCurrentItems(int option1, int option2, int option3) {
        wheels[0].setCurrentItem(option1);
        wheels[1].setCurrentItem(option2);
        wheels[2].setCurrentItem(option3);
    }

    public int[] getCurrentItems() {
        return new int[]{wheels[0].getCurrentItem(), wheels[1].getCurrentItem(), wheels[2].getCurrentItem()};
    }

    /**
     * A null label shows the bare number.
     */
    public void setLabels(String label1, String label2, String label3) {
        labels[0] = label1;
        labels[1] = label2;
        labels[2] = label3;
        for (int i = 0; i < wheels.length; i++) {
            applyLabel(i);
        }
    }

    public void setCyclic(boolean cyclic) {
        setCyclic(cyclic, cyclic, cyclic);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wheels[0].setCyclic(cyclic1);
        wheels[1].setCyclic(cyclic2);
        wheels[2].setCyclic(cyclic3);
    }

    private void applyLabel(int i) {
        String label = labels[i];
        if (label == null) {
            wheels[i].setLabel(null);
        } else {
            // "min" shows as "5 min"; with hasChinese the label follows the number with no space.
            wheels[i].setLabel(hasChinese ? label : " " + label);
        }
    }
}
