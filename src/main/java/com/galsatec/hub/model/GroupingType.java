package com.galsatec.hub.model;

/**
 * How an order list is grouped. Preferences and intents store the ordinal, so the constants must
 * keep this order; new ones go at the end.
 */
public enum GroupingType {
    SHIP_FROM,
    SHIP_TO,
    SLA_PICKUP_TIME,
    SLA_DELIVERY_TIME,
    TRUCK_AND_DRIVER,
    /**
     * The actual-time types have no item on the grouping settings screen.
     */
    ACTUAL_PICKUP_TIME,
    ACTUAL_DELIVERY_TIME
}
