/*
 * Counts an order as new in fetchOrders when its milestone ordinal is at least MILESTONE_3's and
 * below MILESTONE_4's, so the result follows enum declaration order; loader.super() is needed
 * because DeletedOrderFilter is inner.
 */
package com.galsatec.hub.data.repository;

import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.hub.model.OrderDetail;

class Milestone3To4Filter extends OrderListLoader.DeletedOrderFilter {
    private final OrderListLoader loader;

    Milestone3To4Filter(OrderListLoader loader) {
        loader.super();
        this.loader = loader;
    }

    @Override
    public boolean shouldInclude(OrderDetail orderDetail) {
        if (orderDetail.currentMilestone.ordinal() >= MilestoneNumber.MILESTONE_3.ordinal()
                && orderDetail.currentMilestone.ordinal() < MilestoneNumber.MILESTONE_4.ordinal()) {
            return true;
        }
        return false;
    }
}
