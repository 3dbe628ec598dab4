package com.galsatec.hub.model.event;

import com.galsatec.hub.model.OrderDetail;

/**
 * To update orderdetailActivity
 *
 */
public class UpdateOrderDetailsEvent {

    /**
     * the orderDetail,  not empty
     */
    public OrderDetail orderDetail;

    /**
     * if operational, e.g: handshake, startjob, terminate, etc
     */
    public boolean isOperational;

    /***
     * if the orderDetail is from server
     */
    private boolean isFromServer;

    public boolean isFromServer() {
        return isFromServer;
    }

    public void setFromServer(boolean fromServer) {
        isFromServer = fromServer;
    }

    public UpdateOrderDetailsEvent(OrderDetail orderDetail, boolean isOperational) {
        this.orderDetail = orderDetail;
        this.isOperational = isOperational;
    }


}
