/*
 * Shows a line's unit price with an optional-price hint set at construction; loading the content
 * can also hide the whole view, and validate requires non-blank text.
 */
package com.galsatec.hub.ui.view.textitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.bean.OrderLineDiscrepancyDetail;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.hub.R;

/**
 * PriceView
 */
public class PriceView extends SkuTextItem {
    public PriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHintContent(context.getString(R.string.price_optional));
    }

    public Error validate() {
        if (StringUtils.isNotBlank(getContentView().getText().toString())) {
            return null;
        } else {
            return new SkuTextItem.EmptyError(getContext().getString(R.string.sku_warning_code));
        }
    }

    @Override
    String getContent(OrderLineDiscrepancyDetail orderLineDiscrepancyDetail) {
        int visibility = View.VISIBLE;
        // The view is hidden only when the damage, shortage and rejection quantities are all
        // non-zero and the unit price is zero. Example: quantities 1, 2 and 3 with price 0 hide
        // it, while a zero quantity or any non-zero price keeps it visible.
        if(orderLineDiscrepancyDetail.getDamageQuantity(0) != 0 &&
                orderLineDiscrepancyDetail.getShortageQuantity(0) != 0 &&
                orderLineDiscrepancyDetail.getRejectionQuantity(0) != 0 &&
                orderLineDiscrepancyDetail.getUnitPrice().floatValue() == 0f){
            visibility = View.GONE;
        }
        setVisibility(visibility);
        VdsAgent.onSetViewVisibility(this, visibility);

        // The price text is returned whether or not the view was hidden.
        return String.valueOf(orderLineDiscrepancyDetail.getUnitPrice());

    }

    @Override
    public void showErrorMassage(Error validateResult) {
        ToastUtils.show(getContext(), validateResult.getErrorMsg());
    }

    @Override
    int getTitle() {
        return R.string.sku_price;
    }
}
