/*
 * Counts an order as new in fetchOrders when its milestone ordinal is at least MILESTONE_4's and
 * below MILESTONE_5's, so the result follows enum declaration order; loader.super() is needed
 * because DeletedOrderFilter is inner.
 */
package com.galsatec.hub.data.repository;

import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.hub.model.OrderDetail;

class Milestone4To5Filter extends OrderListLoader.DeletedOrderFilter {
    private final OrderListLoader loader;

    Milestone4To5Filter(OrderListLoader loader) {
        loader.super();
        this.loader = loader;
    }

    @Override
    public boolean shouldInclude(OrderDetail orderDetail) {
        if (orderDetail.currentMilestone.ordinal() >= MilestoneNumber.MILESTONE_4.ordinal()
                && orderDetail.currentMilestone.ordinal() < MilestoneNumber.MILESTONE_5.ordinal()) {
            return true;
        }
        return false;
    }
}
