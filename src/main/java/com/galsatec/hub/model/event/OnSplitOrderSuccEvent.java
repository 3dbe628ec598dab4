/*
 * Event carrying a list of OrderDetail objects; the list reference given to the constructor or
 * setter is stored and returned as is, not copied.
 */
package com.galsatec.hub.model.event;

import com.galsatec.hub.model.OrderDetail;

import java.util.List;

/**
 * If split order success
 *
 */

public class OnSplitOrderSuccEvent {
    private List<OrderDetail> splittedOrders;

    public OnSplitOrderSuccEvent(List<OrderDetail> splittedOrders) {
        this.splittedOrders = splittedOrders;
    }

    public List<OrderDetail> getSplittedOrders() {
        return splittedOrders;
    }

    public void setSplittedOrders(List<OrderDetail> splittedOrders) {
        this.splittedOrders = splittedOrders;
    }
}
