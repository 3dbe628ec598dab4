/*
 * Counts an order as new in fetchOrders when its milestone ordinal is at least MILESTONE_2's and
 * below MILESTONE_3's, so the result follows enum declaration order; loader.super() is needed
 * because DeletedOrderFilter is inner.
 */
package com.galsatec.hub.data.repository;

import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.hub.model.OrderDetail;

class Milestone2To3Filter extends OrderListLoader.DeletedOrderFilter {
    private final OrderListLoader loader;

    Milestone2To3Filter(OrderListLoader loader) {
        loader.super();
        this.loader = loader;
    }

    @Override
    public boolean shouldInclude(OrderDetail orderDetail) {
        if (orderDetail.currentMilestone.ordinal() >= MilestoneNumber.MILESTONE_2.ordinal()
                && orderDetail.currentMilestone.ordinal() < MilestoneNumber.MILESTONE_3.ordinal()) {
            return true;
        }
        return false;
    }
}
