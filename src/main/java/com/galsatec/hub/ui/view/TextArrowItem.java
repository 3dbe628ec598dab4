/*
 * A horizontal row holding a label, a value, an arrow icon and a warning icon, inflated from
 * text_arrow_item. The shorter constructors chain to the three-argument one. It inflates the
 * views, sets the orientation and then applies the XML attributes through the public setters,
 * which callers can also use later.
 */
package com.galsatec.hub.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsatec.hub.R;

public class TextArrowItem extends LinearLayout {

    TextView tvLabel;
    TextView tvValue;
    ImageView ivArrow;
    ImageView ivWarning;

    private Context context;

    public TextArrowItem(Context context) {
        this(context, null);
    }

    public TextArrowItem(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TextArrowItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
        setupView();

        // Reads the attributes by index: 0 sets arrow visibility and hides it when absent, 1 is
        // the label and 2 is the value. Absent text gives null, which clears the TextView. The
        // TypedArray must be recycled after use.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextArrowItem);
        setArrowVisibility(ta.getBoolean(0, false));
        setLabel(ta.getText(1));
        setValue(ta.getText(2));
        ta.recycle();
    }

    private void setupView() {
        setOrientation(LinearLayout.HORIZONTAL);
    }

    private void initView() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.text_arrow_item, this);
        tvLabel = (TextView) root.findViewById(R.id.tv_label);
        tvValue = (TextView) root.findViewById(R.id.tv_value);
        ivArrow = (ImageView) root.findViewById(R.id.iv_arrow);
        ivWarning = (ImageView) root.findViewById(R.id.iv_warning);
    }

    public void setArrowVisibility(boolean visibile) {
        // GONE removes the arrow from layout, so the value can use its space.
        ivArrow.setVisibility(visibile ? VISIBLE : GONE);
    }

    public void setLabel(CharSequence chars) {
        tvLabel.setText(chars);
    }

    public void setValue(CharSequence chars) {
        tvValue.setText(chars);
    }

    public void setLabel(String res) {
        tvLabel.setText(res);
    }

    public void setValue(String res) {
        tvValue.setText(res);
    }

    public TextView getValueTextView() {
        return tvValue;
    }

    /**
     * Exposed so callers can show the warning icon; its starting visibility comes from the layout.
     */
    public ImageView getIvWarningView() {
        return ivWarning;
    }
}
