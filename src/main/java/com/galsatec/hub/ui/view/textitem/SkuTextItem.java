/*
 * Base for the discrepancy-line text items. init sets the title from the subclass's string
 * resource and then fills the content from the subclass's getContent. validate, showErrorMassage
 * and the small Error types let a form check each entry and report a message, with null from
 * validate meaning the entry is valid.
 */
package com.galsatec.hub.ui.view.textitem;

import android.content.Context;
import android.util.AttributeSet;

import com.galsatec.comm.bean.OrderLineDiscrepancyDetail;
import com.galsatec.hub.ui.view.TextItem;

/**
 * SkuTextItem
 */
public abstract class SkuTextItem extends TextItem {

    public SkuTextItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract Error validate();

    /**
     * The title is set before the null check, so a null detail leaves the title shown while the
     * exception is thrown and the content untouched.
     */
    public void init(OrderLineDiscrepancyDetail orderLineDiscrepancyDetail) throws Exception {
        setTitle(getContext().getString(getTitle()));
        if (orderLineDiscrepancyDetail == null) {
            throw new Exception("No OrderLineDiscrepancyDetail");
        }
        setContent(getContent(orderLineDiscrepancyDetail));
    }

    abstract String getContent(OrderLineDiscrepancyDetail orderLineDiscrepancyDetail);

    public abstract void showErrorMassage(Error validateResult);

    abstract int getTitle();

    /**
     * Carries the message for a failed check; the no-argument constructor leaves errorMsg null
     * until setErrorMsg is called.
     */
    public static class Error {
        private String errorMsg;

        public Error() {}

        public Error(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }
    }

    public static class EmptyError extends Error {
        public EmptyError(String errorMsg) {
            super(errorMsg);
        }
    }
}
