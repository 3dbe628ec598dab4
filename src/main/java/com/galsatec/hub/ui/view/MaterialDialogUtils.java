/*
 * Supplies a MaterialDialog builder preset with the light theme and black positive and negative
 * button text, for callers to finish and build.
 */
package com.galsatec.hub.ui.view;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.galsatec.hub.R;

public class MaterialDialogUtils {

    public static MaterialDialog.Builder createBaseBuilder(Context context) {
        return new MaterialDialog.Builder(context)
                .theme(Theme.LIGHT)
                .positiveColorRes(R.color.black)
                .negativeColorRes(R.color.black);
    }
}
