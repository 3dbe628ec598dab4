package com.galsatec.hub.model.event;

/**
 * Asks the detail screen of the given order to reload it; background reloads show no progress.
 */
public class RefreshOrderEvent {

    private String orderId;
    private boolean background;

    /**
     * Both values are fixed at construction. Pass true for reloads the user did not ask for.
     */
    public RefreshOrderEvent(String orderId, boolean background) {
        this.orderId = orderId;
        this.background = background;
    }

    public String getOrderId() {
        return orderId;
    }

    public boolean isBackground() {
        return background;
    }
}
