/*
 * Wraps one OrderDetail as an IHandshakeItem so that it can sit in the handshake list.
 */
package com.galsatec.hub.model.handshake;

import com.galsatec.hub.model.OrderDetail;

/**
 * Order card row of the handshake list.
 */
public class OrderItem implements IHandshakeItem {

    private OrderDetail orderDetail;

    public OrderItem(OrderDetail orderDetail) {
        this.orderDetail = orderDetail;
    }

    public OrderDetail getOrderDetail() {
        return orderDetail;
    }
}
