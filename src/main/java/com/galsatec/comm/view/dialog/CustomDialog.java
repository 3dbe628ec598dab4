package com.galsatec.comm.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galsatec.comm.R;

/**
 * Dialog with a title, a caller-supplied content view of type T and an OK button. The OK button
 * does nothing until the caller gives it a listener through getBtnOk().
 */
public class CustomDialog<T extends View> extends Dialog {

    private TextView titleView;
    private FrameLayout contentLayout;
    private Button btnOk;

    public CustomDialog(Context context) {
        super(context);
        // Must come before setContentView; Android refuses window features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null, false);
        titleView = (TextView) root.findViewById(R.id.tv_custom_dialog_title);
        contentLayout = (FrameLayout) root.findViewById(R.id.fl_custom_dialog_content);
        btnOk = (Button) root.findViewById(R.id.btn_custom_dialog_ok);
        setContentView(root);
    }

    /**
     * Replaces the content; the view is detached from any earlier parent first.
     */
    public void setCustomView(T view) {
        // Emptied first, so passing null leaves the dialog with no content.
        contentLayout.removeAllViews();
        if (view == null) {
            return;
        }
        // A view can have only one parent, and addView throws if it still has one.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Content takes the full width and its own height.
        contentLayout.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setBtnOk(String text) {
        btnOk.setText(text);
    }

    /**
     * The caller attaches the click listener here. OK does not close the dialog unless that
     * listener does.
     */
    public Button getBtnOk() {
        return btnOk;
    }
}
