package com.galsatec.hub.model;

import android.content.Context;

/**
 * Picks what an order row of the grouped list shows on its company line. The line names the
 * other party of the order; when the list is already grouped by that party's company, the group
 * header shows the company, so the row shows the party's address instead.
 */
public class ItemPatternFactory {

    private ItemPatternFactory() {
    }

    /**
     * Consignee side: the other party is the shipper, i.e. the pickup location.
     */
    public static BaseItemPattern getHubConsigneePattern(Context context, OrderDetail order, GroupingType groupingType) {
        // The address is shown only when grouping by SHIP_FROM. Every other grouping shows the
        // pickup company name.
        return new ShipFromPattern(context, order, groupingType == GroupingType.SHIP_FROM);
    }

    /**
     * Shipper side: the other party is the consignee, i.e. the delivery location.
     */
    public static BaseItemPattern getHubShipperPattern(Context context, OrderDetail order, GroupingType groupingType) {
        // The address is shown only when grouping by SHIP_TO. Every other grouping shows the
        // delivery company name.
        return new ShipToPattern(context, order, groupingType == GroupingType.SHIP_TO);
    }

    private static class ShipFromPattern extends BaseItemPattern {
        private final boolean showAddress;

        ShipFromPattern(Context context, OrderDetail order, boolean showAddress) {
            super(context, order);
            this.showAddress = showAddress;
        }

        @Override
        public String getCompany() {
            OrderDetail order = getOrderDetail();
            // A missing pickup detail gives an empty line rather than an exception.
            if (order.pickupDetail == null) {
                return "";
            }
            // The chosen field may itself be null.
            return showAddress ? order.pickupDetail.address : order.pickupDetail.companyName;
        }

        @Override
        public String getCargo() {
            // Cargo text does not depend on the grouping; both patterns return the same text.
            return getCargoInfo(getOrderDetail());
        }
    }

    private static class ShipToPattern extends BaseItemPattern {
        private final boolean showAddress;

        ShipToPattern(Context context, OrderDetail order, boolean showAddress) {
            super(context, order);
            this.showAddress = showAddress;
        }

        @Override
        public String getCompany() {
            OrderDetail order = getOrderDetail();
            // A missing delivery detail gives an empty line rather than an exception.
            if (order.deliveryDetail == null) {
                return "";
            }
            return showAddress ? order.deliveryDetail.address : order.deliveryDetail.companyName;
        }

        @Override
        public String getCargo() {
            return getCargoInfo(getOrderDetail());
        }
    }
}
