package com.galsatec.comm.bean.event;

/**
 * Posted when a handshake of an order has been sent; refreshOrder asks open screens of that
 * order to reload it.
 */
public class HandshakeEvent {

    private String orderId;
    /**
     * False means the handshake was sent but open screens need not reload the order.
     */
    private boolean refreshOrder;

    public HandshakeEvent(String orderId, boolean refreshOrder) {
        this.orderId = orderId;
        this.refreshOrder = refreshOrder;
    }

    public String getOrderId() {
        return orderId;
    }

    public boolean isRefreshOrder() {
        return refreshOrder;
    }
}
