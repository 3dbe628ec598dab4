/*
 * A vertically stacked label, value and tag, inflated from text_item. Constructors chain to the
 * three-argument one. It inflates the views, sets the orientation and fills the label and value
 * from XML. setTitle and setContent are aliases for the String setters, and the tag is reached
 * only through getTagView.
 */
package com.galsatec.hub.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsatec.hub.R;

public class TextItem extends LinearLayout {

    TextView tvLabel;
    TextView tvValue;
    TextView tvTag;

    private Context context;

    public TextItem(Context context) {
        this(context, null);
    }

    public TextItem(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TextItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
        setupView();

        // Reuses the TextArrowItem attribute set and reads only index 1 for the label and index 2
        // for the value. Index 0, the arrow flag, is ignored here.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextArrowItem);
        setLabel(ta.getText(1));
        setValue(ta.getText(2));
        ta.recycle();
    }

    private void setupView() {
        setOrientation(VERTICAL);
    }

    private void initView() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.text_item, this);
        tvLabel = (TextView) root.findViewById(R.id.tv_label);
        tvValue = (TextView) root.findViewById(R.id.tv_value);
        tvTag = (TextView) root.findViewById(R.id.tv_tag);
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

    /**
     * Delegates to the String overload of setLabel.
     */
    public void setTitle(String title) {
        setLabel(title);
    }

    public void setContent(String content) {
        setValue(content);
    }

    public String getContent() {
        // Returns the current text of the value view as a String.
        return tvValue.getText().toString();
    }

    public void setHintContent(String hint) {
        // TextView shows the hint only while the value is empty.
        tvValue.setHint(hint);
    }

    /**
     * The value field, an EditText that is read-only until made focusable.
     */
    public TextView getContentView() {
        return tvValue;
    }

    /**
     * A short tag before the value, hidden until shown.
     */
    public TextView getTagView() {
        return tvTag;
    }
}
