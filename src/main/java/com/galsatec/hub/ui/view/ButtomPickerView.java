/*
 * Wraps a subclass-supplied content view in a Material bottom sheet dialog that is built once in
 * the constructor and reused by show and dismiss. The peek height is the view's unconstrained
 * measured height, so the sheet opens showing all its content.
 */
package com.galsatec.hub.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.growingio.android.sdk.autoburry.VdsAgent;

public abstract class ButtomPickerView {

    Context context;

    BottomSheetDialog mBottomSheet;

    /**
     * Calls the subclass's getContentView before any subclass constructor body runs, so that
     * method must not rely on fields set there.
     */
    public ButtomPickerView(Context context) {
        this.context = context;
        initButtomView(context);
    }

    /**
     * 获取contentView
     *
     * @return contentView
     */
    abstract View getContentView();

    /**
     * 数据校验
     *
     * @return 是否通过校验
     */
    abstract boolean validate();


    private void initButtomView(Context context) {
        mBottomSheet = new BottomSheetDialog(context);
        View view = getContentView();
        mBottomSheet.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // After setContentView the view sits inside the dialog's sheet container, whose behavior
        // controls peeking.
        View parent = (View) view.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        // Zero specs mean UNSPECIFIED, giving the content's full natural height.
        view.measure(0, 0);
        behavior.setPeekHeight(view.getMeasuredHeight());
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        parent.setLayoutParams(params);
    }


    public void show() {
        mBottomSheet.show();
        VdsAgent.showDialog((Dialog) mBottomSheet);

    }

    public void dismiss() {
        // Guarded so dismissing a hidden sheet does nothing.
        if (mBottomSheet.isShowing()) {
            mBottomSheet.dismiss();
        }

    }
}
