package com.galsatec.hub.model.event;

/**
 * Asks the detail screen of the given order to reload and show its milestones.
 */
public class GotoMilestoneEvent {

    private String orderId;

    /**
     * orderId is passed on unchecked, including null.
     */
    public GotoMilestoneEvent(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
