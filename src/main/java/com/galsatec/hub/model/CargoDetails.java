/*
 * Holds the damaged, lost and rejected counts recorded against one order line, together with that
 * line's details and its position in the order.
 */
package com.galsatec.hub.model;

import com.galsatec.comm.bean.OrderLineDetails;

public class CargoDetails {
    /**
     * -1 means no order line has been chosen yet; every valid position is 0 or more.
     */
    int orderLineIndex = -1;
    OrderLineDetails orderLineDetails;
    /**
     * The damaged, lost and rejected counts start at 0 until a setter changes them.
     */
    int tuDamaged;
    int tuLost;
    int rejected;

    public OrderLineDetails getOrderLineDetails() {
        return orderLineDetails;
    }

    public void setOrderLineDetails(OrderLineDetails orderLineDetails) {
        this.orderLineDetails = orderLineDetails;
    }

    public int getOrderLineIndex() {
        return orderLineIndex;
    }

    public void setOrderLineIndex(int orderLineIndex) {
        this.orderLineIndex = orderLineIndex;
    }

    public int getTuDamaged() {
        return tuDamaged;
    }

    public void setTuDamaged(int tuDamaged) {
        this.tuDamaged = tuDamaged;
    }

    public int getTuLost() {
        return tuLost;
    }

    public void setTuLost(int tuLost) {
        this.tuLost = tuLost;
    }

    public int getRejected() {
        return rejected;
    }

    public void setRejected(int rejected) {
        this.rejected = rejected;
    }
}
