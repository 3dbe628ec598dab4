/*
 * Inflates a layout showing one custom field's ID, names and values, and fills every text view
 * from the supplied details. The flag given at construction shows only the Chinese block or only
 * the English block. The flag and the details are read once, during construction, and nothing
 * updates the view later.
 */
package com.galsatec.hub.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.hub.R;
import com.galsatec.hub.model.CustomFieldDetails;

/**
 * Custom Field view 显示Custom Field
 *
 */
public class CustomFieldView extends LinearLayout {

    boolean isCn;
    private CustomFieldDetails detail;
    /**
     * 显示Custom Field ID的TextView
     */
    TextView cid;
    /**
     * 显示Custom Field 中文名的TextView
     */
    TextView cnName;
    /**
     * 显示Custom Field 英文名的TextView
     */
    TextView enName;
    /**
     * 显示Custom Field 中文内容的TextView
     */
    TextView cnValue;
    /**
     * 显示Custom Field 英文内容的TextView
     */
    TextView enValue;

    public CustomFieldView(Context context, CustomFieldDetails detail, boolean isCn) {
        super(context);
        this.isCn = isCn;
        this.detail = detail;
        setupViews(context);
    }

    private void setupViews(Context context) {
        // With attachToRoot true, the layout is added to this view and the returned root is this
        // view itself, so the lookups below search its children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_custom_field, this, true);
        View cnView = rootView.findViewById(R.id.cnView);
        int cnVisibility = isCn ? View.VISIBLE : View.GONE;
        cnView.setVisibility(cnVisibility);
        VdsAgent.onSetViewVisibility(cnView, cnVisibility);
        View enView = rootView.findViewById(R.id.enView);
        int enVisibility = isCn ? View.GONE : View.VISIBLE;
        enView.setVisibility(enVisibility);
        VdsAgent.onSetViewVisibility(enView, enVisibility);
        enName = (TextView) rootView.findViewById(R.id.tv_name_en);
        cnName = (TextView) rootView.findViewById(R.id.tv_name_cn);
        enValue = (TextView) rootView.findViewById(R.id.tv_value_en);
        cnValue = (TextView) rootView.findViewById(R.id.tv_value_cn);
        cid = (TextView) rootView.findViewById(R.id.tv_id);
        // Both language blocks are filled even though one is hidden. detail must be non-null here,
        // or fillup fails on its first field access.
        fillup();
        setOrientation(VERTICAL);
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(p);
    }

    private void fillup() {
        cnName.setText(detail.chineseName);
        enName.setText(detail.englishName);
        cnValue.setText(detail.getChineseValue());
        enValue.setText(detail.getEnglishValue());
        cid.setText(detail.id);
    }

}
