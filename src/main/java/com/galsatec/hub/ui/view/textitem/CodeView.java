/*
 * Shows a discrepancy line's cargo code as a titled text item, checks that the entered code is not
 * blank, and reports failures as a toast.
 */
package com.galsatec.hub.ui.view.textitem;

import android.content.Context;
import android.util.AttributeSet;

import com.galsatec.comm.bean.OrderLineDiscrepancyDetail;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.hub.R;

/**
 * CodeView
 */
public class CodeView extends SkuTextItem {
    public CodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns null when the text is not blank; blank text gets an EmptyError carrying the code
     * warning string, whose message showErrorMassage then shows.
     */
    public Error validate() {
        if (StringUtils.isNotBlank(getContentView().getText().toString())) {
            return null;
        } else {
            return new SkuTextItem.EmptyError(getContext().getString(R.string.sku_warning_code));
        }

    }

    @Override
    String getContent(OrderLineDiscrepancyDetail orderLineDiscrepancyDetail) {
        return orderLineDiscrepancyDetail.getCargoCode();
    }

    @Override
    public void showErrorMassage(Error validateResult) {
        ToastUtils.show(getContext(), validateResult.getErrorMsg());
    }

    @Override
    int getTitle() {
        return R.string.sku_code;
    }
}
