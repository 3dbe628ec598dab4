/*
 * Builds a "Handover Success" dialog whose body is an inflated rating row holding a name, a plate
 * and a RatingView, wrapped in a CustomDialog with a submit button. The constructor inflates the
 * content first, because setCustomDialog hands that inflated view to the CustomDialog. show and
 * dismiss delegate to the CustomDialog, and show also reports the dialog to the GrowingIO
 * VdsAgent.
 */
package com.galsatec.hub.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.view.RatingView;
import com.galsatec.comm.view.dialog.CustomDialog;
import com.galsatec.hub.R;

public final class HandoverDialog {


    private LinearLayout view;
    private CustomDialog<LinearLayout> customDialog;
    private RatingView ratingView;


    /**
     * Order matters: setCustomDialog reads the view field, which setContentView assigns, so
     * swapping the calls would pass null.
     */
    public HandoverDialog(Context context) {
        setContentView(context);
        setCustomDialog(context);
    }

    private void setCustomDialog(Context context) {
        customDialog = new CustomDialog<>(context);
        customDialog.setCustomView(view);
        customDialog.setTitleText("Handover Success");
        customDialog.setBtnOk(context.getString(R.string.submit));
        customDialog.getBtnOk().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A submit click is only reported to VdsAgent here; the dialog stays open until
                // dismiss is called.
                VdsAgent.onClick(this, view);
            }
        });
    }



    private void setContentView(Context context) {
        // Inflated with a null parent, so the layout root's own layout_ attributes are not applied
        // at inflation time.
        view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.rating_driver_item, null);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvPlate = (TextView) view.findViewById(R.id.tv_plate);
        ratingView = (RatingView) view.findViewById(R.id.rating_view);
        tvName.setText("test");
        tvPlate.setText("test");
        ratingView.setOnClickListener(new RatingView.OnClickListener() {
            @Override
            public void onRatePicked(int rate) {

            }
        });
    }

    public void show() {
        customDialog.show();
        // The cast requires CustomDialog to be a Dialog subclass; otherwise it throws
        // ClassCastException.
        VdsAgent.showDialog((Dialog) customDialog);
    }

    public void dismiss() {
        customDialog.dismiss();
    }
}
