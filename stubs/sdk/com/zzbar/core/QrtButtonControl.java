// Stand-in for the zzbar scanner's QrtButtonControl: the mode button on the scan screen, a plain
// FrameLayout (selection and clicks are the View's own).
package com.zzbar.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class QrtButtonControl extends FrameLayout {
    public QrtButtonControl(Context context) {
        super(context);
    }

    public QrtButtonControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
