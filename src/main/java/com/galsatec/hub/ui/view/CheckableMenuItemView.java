/*
 * Extends a menu item view so that it is checkable and reacts to clicks by asking its controller
 * to check it, then reporting the resulting checked state to an optional listener.
 */
package com.galsatec.hub.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * MenuItemView可选状态扩展，　支持checkbox
 */
public class CheckableMenuItemView extends MenuItemView {
    public CheckableMenuItemView(Context context) {
        super(context);
        doOnCreate();
    }

    public CheckableMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        doOnCreate();
    }

    private void doOnCreate() {
        isCheckable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The controller is asked only when one exists and this item is not already
                // checked, so clicking a checked item never unchecks it here.
                if (getController() != null && !isChecked()) {
                    getController().checkItem((MenuItemView) v);
                }
                if (onCheckedListener != null) {
                    onCheckedListener.onChecked(isChecked());
                }
            }
        });
    }

    public void setOnCheckedListener(OnCheckedListener onCheckedListener) {
        this.onCheckedListener = onCheckedListener;
    }

    private OnCheckedListener onCheckedListener;

    public interface OnCheckedListener {
        void onChecked(boolean checked);
    }
}
