/*
 * Maps each notification message kind to the string resource shown for it. getRes returns that
 * resource id, which is looked up through a Context.
 */
package com.galsatec.hub.model;

import com.galsatec.hub.R;

public enum MessageType {
    ORDER_DISPATCH(R.string.msg_order_dispatched),
    ORDER_PICKUP(R.string.msg_order_picked),
    ORDER_DELIVER(R.string.msg_order_delivered),
    ORDER_ALLOCATE(R.string.msg_order_allocated),
    ORDER_RECALL(R.string.msg_order_recalled),
    DRIVER_IN_PICKUP_AREA(R.string.msg_order_area_pick),
    DRIVER_IN_DELIVER_AREA(R.string.msg_order_area_deliver),
    ORDER_EPOD_REJECTED(R.string.msg_order_rejected),
    ORDER_HAS_IN_TRANSIT_EVENT(R.string.msg_order_in_transit),
    /**
     * The comma before the semicolon is legal Java, so a new constant can be added after the last
     * one without touching it.
     */
    ORDER_SPLIT_QUANTITY(R.string.msg_order_split_quantity),;

    int res;

    MessageType(int res) {
        this.res = res;
    }

    public int getRes() {
        return res;
    }
}
