/*
 * Shows and checks a line's rejection quantity: the constructor reveals the tag view labelled R,
 * init fills the text from getRejectionQuantity(0), and validate accepts only positive integers,
 * reporting failures as a toast.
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
 * RejectionView
 */
public class RejectionView extends SkuTextItem {
    /**
     * The tag is made visible before its text is set, and the visibility change is also passed to
     * VdsAgent along with the view call.
     */
    public RejectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView tagView = getTagView();
        tagView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tagView, View.VISIBLE);
        getTagView().setText("R");
    }

    /**
     * Blank, zero and negative rejection counts all fail, as does text that is not an integer.
     */
    public Error validate() {
        String s = getContentView().getText().toString();

        try {
            // isBlank is checked first, so empty text returns the warning without reaching
            // Integer.valueOf; for example "7" passes, "0" fails the comparison, and "3000000000"
            // overflows int and lands in the catch below.
            if (StringUtils.isBlank(s) || Integer.valueOf(s) <= 0) {
                return new SkuTextItem.EmptyError(getContext().getString(R.string.sku_warning_rejection));
            }
        } catch (NumberFormatException e) {
            return new SkuTextItem.EmptyError(getContext().getString(R.string.sku_warning_rejection));
        }
        return null;
    }

    @Override
    String getContent(OrderLineDiscrepancyDetail orderLineDiscrepancyDetail) {
        return String.valueOf(orderLineDiscrepancyDetail.getRejectionQuantity(0));
    }

    @Override
    public void showErrorMassage(Error validateResult) {
        ToastUtils.show(getContext(), validateResult.getErrorMsg());
    }

    @Override
    int getTitle() {
        return R.string.sku_rejection;
    }
}
