/*
 * Counts an order as new in fetchOrders when its current milestone is declared at or after
 * MILESTONE_4 in the enum, while the inherited isDeleted still decides which orders are removed.
 */
package com.galsatec.hub.data.repository;

import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.hub.model.OrderDetail;

class Milestone4OnwardFilter extends OrderListLoader.DeletedOrderFilter {
    private final OrderListLoader loader;

    Milestone4OnwardFilter(OrderListLoader loader) {
        loader.super();
        this.loader = loader;
    }

    @Override
    public boolean shouldInclude(OrderDetail orderDetail) {
        if (orderDetail.currentMilestone.ordinal() >= MilestoneNumber.MILESTONE_4.ordinal()) {
            return true;
        }
        return false;
    }
}
