/*
 * Shows a long-duration Snackbar on the given view, restyled with the primary colour as background
 * and a centred, normal-weight message whose size comes from the font_small dimension in pixels.
 */
package com.galsatec.hub.util;

import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.galsatec.hub.R;

public class SnackbarHelper {

  public static void showSnackbar(View containerView, String msg) {
    Snackbar snackbar = Snackbar.make(containerView, msg, Snackbar.LENGTH_LONG);


    // Style the snackbar background and center the message text
    ViewGroup group = (ViewGroup) snackbar.getView();
    group.setBackgroundResource(R.color.colorPrimary);
    TextView tv = (TextView) group.findViewById(R.id.snackbar_text);
    // setTextAlignment exists only from API 17, so older devices rely on the gravity set below for
    // centring.
    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1)
      tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
    tv.setTypeface(null, Typeface.NORMAL);
    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            group.getResources().getDimensionPixelSize(R.dimen.font_small));
    tv.setGravity(Gravity.CENTER);



    snackbar.show();
  }

}
