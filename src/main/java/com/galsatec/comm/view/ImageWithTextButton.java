/*
 * Builds a horizontal, centred, clickable row from an inflated layout holding an icon and a label,
 * filled from the XML attributes at construction. Later calls can change the label or hide the
 * icon. setEnabled passes the state down to both children and fades the whole row.
 */
package com.galsatec.comm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsatec.comm.R;

/**
 * A button made of an icon followed by a label. The icon and label come from android:src and
 * android:text; enabling or disabling the button applies to both children.
 */
public class ImageWithTextButton extends LinearLayout {

    private ImageView iconView;
    private TextView textView;

    public ImageWithTextButton(Context context) {
        this(context, null);
    }

    public ImageWithTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        // Attaches the layout to this view, so the child ids looked up below must exist in it.
        LayoutInflater.from(context).inflate(R.layout.view_image_with_text_button, this, true);
        iconView = (ImageView) findViewById(R.id.iv_itb_icon);
        textView = (TextView) findViewById(R.id.tv_itb_text);

        // With null attrs, as from the one-argument constructor, both reads below give null, so
        // the icon is hidden and the label is empty.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ImageWithTextButton);
        Drawable icon = ta.getDrawable(R.styleable.ImageWithTextButton_android_src);
        CharSequence text = ta.getText(R.styleable.ImageWithTextButton_android_text);
        // The array is recycled right after the two reads and must not be used past this point.
        ta.recycle();
        if (icon != null) {
            iconView.setImageDrawable(icon);
        } else {
            // GONE rather than INVISIBLE, so the icon takes no space and the label alone is
            // centred.
            iconView.setVisibility(GONE);
        }
        textView.setText(text);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public void setImageVisibility(boolean visible) {
        iconView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        iconView.setEnabled(enabled);
        textView.setEnabled(enabled);
        // A disabled button is drawn faded.
        setAlpha(enabled ? 1f : 0.5f);
    }
}
