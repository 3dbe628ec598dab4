package com.galsatec.hub.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Screen unit conversions.
 */
public class DisplayUtil {

    /**
     * Density-independent pixels to pixels on this screen, rounded.
     */
    public static int dpToPx(float dp, Context context) {
        // Rounds to the nearest pixel: 10dp at density 1.5 gives 15px, and 0.3dp at density 1
        // gives 0.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
