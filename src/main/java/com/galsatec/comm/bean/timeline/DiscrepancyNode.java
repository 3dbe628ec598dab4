/*
 * Wraps one OrderDiscrepancy so the timeline can list it among other INodeItem entries. The
 * wrapped value is set once and never replaced.
 */
package com.galsatec.comm.bean.timeline;

import com.galsatec.comm.bean.OrderDiscrepancy;

/**
 * Timeline entry for a reported cargo discrepancy.
 */
public class DiscrepancyNode implements INodeItem {

    private OrderDiscrepancy discrepancy;

    public DiscrepancyNode(OrderDiscrepancy discrepancy) {
        this.discrepancy = discrepancy;
    }

    public OrderDiscrepancy getDiscrepancy() {
        return discrepancy;
    }
}
