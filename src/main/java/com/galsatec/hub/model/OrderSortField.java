/*
 * Sort options for order lists. Each option maps to a database column name, a short label resource
 * and a full label resource.
 */
package com.galsatec.hub.model;

import com.galsatec.hub.R;

public enum OrderSortField {
    CREATE_TIME, SLA_DELIVERY_TIME, SLA_PICKUP_TIME;

    /**
     * SLA_DELIVERY_TIME shares the default branch, so it and any later constant without its own
     * case map to delivery_sla. The two methods below use the same fallback.
     */
    public String getMappingOrderTableFieldName() {
        switch (this) {
            case CREATE_TIME:
                return "create_date";
            case SLA_PICKUP_TIME:
                return "pick_sla";
            case SLA_DELIVERY_TIME:
            default:
                return "delivery_sla";
        }
    }

    public int getShortName() {
        switch (this) {
            case CREATE_TIME:
                return R.string.short_create_time;
            case SLA_PICKUP_TIME:
                return R.string.short_sla_pickup_time;
            case SLA_DELIVERY_TIME:
            default:
                return R.string.short_sla_delivery_time;
        }
    }

    public int getName() {
        switch (this) {
            case CREATE_TIME:
                return R.string.create_time;
            case SLA_PICKUP_TIME:
                return R.string.sla_pickup_time;
            case SLA_DELIVERY_TIME:
            default:
                return R.string.sla_delivery_time;
        }
    }
}
