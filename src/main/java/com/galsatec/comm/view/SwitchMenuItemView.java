/*
 * Inflates a title and a switch into a centred horizontal row, and exposes only the switch's
 * checked state and listener. The title is read once from XML and nothing sets it afterwards.
 */
package com.galsatec.comm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.galsatec.comm.R;

/**
 * A menu row with a title (android:title) and a switch on the right.
 */
public class SwitchMenuItemView extends LinearLayout {

    private TextView titleView;
    private SwitchCompat switchView;

    public SwitchMenuItemView(Context context) {
        this(context, null);
    }

    public SwitchMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The layout must hold both ids looked up below; its views become children of this row.
        LayoutInflater.from(context).inflate(R.layout.view_switch_menu_item, this, true);
        titleView = (TextView) findViewById(R.id.tv_switch_title);
        switchView = (SwitchCompat) findViewById(R.id.switch_menu_item);

        // Only the title attribute is read; with null attrs the title stays empty.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwitchMenuItemView);
        titleView.setText(ta.getText(R.styleable.SwitchMenuItemView_android_title));
        ta.recycle();
    }

    public void setChecked(boolean checked) {
        // This goes through the switch, so a listener that is already set also hears programmatic
        // changes. Set the state before the listener to avoid that.
        switchView.setChecked(checked);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // Passed to the switch, so the listener gets the switch as its button argument, not this
        // row.
        switchView.setOnCheckedChangeListener(listener);
    }
}
