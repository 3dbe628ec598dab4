/*
 * Shows and checks a line's damage quantity: the constructor reveals the tag view labelled C, init
 * fills the text from getDamageQuantity(0), and validate accepts only positive integers, reporting
 * failures as a toast.
 */
package com.galsatec.hub.ui.view.textitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.bean.OrderLineDiscrepancyDetail;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.hub.R;

/**
 * DamageView
 */
public class DamageView extends SkuTextItem {

    public DamageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView tagView = getTagView();
        tagView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tagView, View.VISIBLE);
        getTagView().setText("C");
    }

    /**
     * Returns null only for a positive integer. Blank text is caught before parsing; "5" passes,
     * "0" and "-2" fail the comparison, and "abc" or "3000000000" (beyond int range) throw
     * NumberFormatException, which also yields the damage warning.
     */
    public Error validate() {
        String s = getContentView().getText().toString();

        try {
            if (StringUtils.isBlank(s) || Integer.valueOf(s) <= 0) {
                return new SkuTextItem.EmptyError(getContext().getString(R.string.sku_warning_damage));
            }
        } catch (NumberFormatException e) {
            return new SkuTextItem.EmptyError(getContext().getString(R.string.sku_warning_damage));
        }
        return null;
    }

    @Override
    String getContent(OrderLineDiscrepancyDetail orderLineDiscrepancyDetail) {
        return String.valueOf(orderLineDiscrepancyDetail.getDamageQuantity(0));
    }

    @Override
    public void showErrorMassage(Error validateResult) {
        ToastUtils.show(getContext(), validateResult.getErrorMsg());
    }

    @Override
    int getTitle() {
        return R.string.sku_damage;
    }
}
