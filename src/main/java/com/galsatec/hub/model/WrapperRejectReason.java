/*
 * Wraps a RejectReason with a mutable selection flag that starts false; the wrapped reason can
 * also be replaced.
 */
package com.galsatec.hub.model;

import com.galsatec.comm.bean.RejectReason;

public class WrapperRejectReason {
    RejectReason reason;
    boolean isSelected = false;

    public WrapperRejectReason(RejectReason reason) {
        this.reason = reason;
    }

    public RejectReason getReason() {
        return reason;
    }

    public void setReason(RejectReason reason) {
        this.reason = reason;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
