/*
 * List item wrapping an OrderDiscrepancy and exposing its damaged, shortage and rejected flags as
 * Booleans that are never null.
 */
package com.galsatec.hub.model.handshake;

import com.galsatec.comm.bean.OrderDiscrepancy;

public class MarkExceptionItem implements IHandshakeItem {

    OrderDiscrepancy markException;


    public MarkExceptionItem(OrderDiscrepancy mark) {
        this.markException = mark;
    }

    public OrderDiscrepancy getMarkException() {
        return markException;
    }

    public void setMarkException(OrderDiscrepancy mException) {
        this.markException = mException;
    }

    /**
     * A null flag reads as false. markException itself must be set, since it is dereferenced
     * without a check.
     */
    public Boolean getDamaged() {
        return markException.isDamaged != null ? markException.isDamaged : false;
    }
     public Boolean getShoartage() {
      return markException.isShortage != null ? markException.isShortage : false;
     }

     public Boolean getRejected() {
       return markException.isRejected != null ? markException.isRejected : false;

     }
}
