package com.galsatec.comm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsatec.comm.R;

/**
 * A settings row: a title on the left, a content text on the right and an arrow. The title comes
 * from android:title and the first content from android:summary.
 */
public class SettingItemView extends LinearLayout {

    private TextView titleView;
    private TextView contentView;

    public SettingItemView(Context context) {
        // Null attrs leave both texts empty.
        this(context, null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Clickable, so the whole row takes taps and shows its pressed state.
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.view_setting_item, this, true);
        titleView = (TextView) findViewById(R.id.tv_setting_title);
        contentView = (TextView) findViewById(R.id.tv_setting_content);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
        // A missing attribute gives null, which leaves that text empty.
        titleView.setText(ta.getText(R.styleable.SettingItemView_android_title));
        contentView.setText(ta.getText(R.styleable.SettingItemView_android_summary));
        ta.recycle();
    }

    /**
     * Replaces the content set from android:summary.
     */
    public void setContent(String content) {
        contentView.setText(content);
    }
}
