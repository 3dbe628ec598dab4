package com.galsatec.hub.model.request;

/**
 * A hub milestone update that dispatches the orders to a truck and driver. It posts to the same
 * endpoint as a plain milestone update and adds the truck and driver.
 */
public class DispatchOrderRequest extends UpdateMilestoneRequest {
    /**
     * These two fields are all that sets a dispatch apart from a plain milestone update.
     */
    public String truckId;
    public String driverId;
}
