/*
 * Wraps a plain Dialog around a container inflated from a layout. Subclasses build their body
 * inside contentContainer and find views through this class's findViewById. The window sits at the
 * bottom of the screen with a transparent background, and show() stretches it to full width each
 * time. Closing goes through dismiss(), which does nothing when the dialog is already hidden.
 */
package com.galsatec.comm.view.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.galsatec.comm.R;

/**
 * Base of the pickers: a dialog across the bottom of the screen whose body subclasses inflate
 * into contentContainer.
 */
public class BasePickerView {

    protected Context context;
    protected ViewGroup contentContainer;
    private Dialog dialog;

    public BasePickerView(Context context) {
        this.context = context;
        contentContainer = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.pickerview_base, null, false);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentContainer);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
        }
    }

    public View findViewById(int id) {
        // Searches only the picker's own container, not the whole dialog window.
        return contentContainer.findViewById(id);
    }

    /**
     * Whether a tap outside or the back key closes the picker.
     */
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void show() {
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            // Applied on every show, so the picker spans the screen width and is as tall as its
            // content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        // Guarded so that a call on a picker that is already closed, e.g. after a back-key close,
        // does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
