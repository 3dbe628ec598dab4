/*
 * List item wrapping one OrderLineDiscrepancyDetail, which ExceptionItemDelegate reads when
 * binding. The no-argument constructor leaves the detail null until setExceptionDetails is called.
 */
package com.galsatec.hub.model.handshake;

import com.galsatec.comm.bean.OrderLineDiscrepancyDetail;

public class ExceptionItem implements IHandshakeItem {

  private OrderLineDiscrepancyDetail exceptionDetails;

  public ExceptionItem() {
  }

  public ExceptionItem(OrderLineDiscrepancyDetail od) {
    this.exceptionDetails = od;
  }

  public OrderLineDiscrepancyDetail getExceptionDetails() {
    return exceptionDetails;
  }

  public void setExceptionDetails(
      OrderLineDiscrepancyDetail exceptionDetails) {
    this.exceptionDetails = exceptionDetails;
  }

}
