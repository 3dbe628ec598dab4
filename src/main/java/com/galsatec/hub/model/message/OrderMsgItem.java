/*
 * Wraps one OrderMsg so it can sit in an IMsgItem list; OrderMsgDelegate recognizes its rows by
 * this type and reads the message from it.
 */
package com.galsatec.hub.model.message;

import com.galsatec.hub.model.OrderMsg;

public class OrderMsgItem implements IMsgItem {
    private OrderMsg orderMsg;

    public OrderMsgItem(OrderMsg orderMsg) {
        this.orderMsg = orderMsg;
    }

    public OrderMsg getOrderMsg() {
        return orderMsg;
    }

    public void setOrderMsg(OrderMsg orderMsg) {
        this.orderMsg = orderMsg;
    }
}
