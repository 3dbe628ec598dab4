package com.galsatec.comm.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts by default. A new toast replaces the one still showing, so quick repeats do not
 * queue up; empty text shows nothing.
 */
public class ToastUtils {
    /**
     * Static, so one toast is shared by every screen; it is kept only so the next call can cancel
     * it.
     */
    private static Toast current;

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        // The null check comes before getString, which would otherwise throw.
        show(context, context.getString(resId), duration);
    }

    public static void show(Context context, CharSequence text, int duration) {
        if (context == null || StringUtils.isEmpty(text)) {
            return;
        }
        // Cancelling before making the new toast is what keeps repeats from queueing.
        if (current != null) {
            current.cancel();
        }
        // The application context keeps the static toast from holding on to an activity.
        Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        current = Toast.makeText(appContext, text, duration);
        current.show();
    }
}
