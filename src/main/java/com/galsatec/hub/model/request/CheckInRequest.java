/*
 * Request that checks a driver and a truck in. The phone, name and plate fields say who is
 * arriving. The nested OrderInfo list pairs each order id with the id of the company that owns it.
 */
package com.galsatec.hub.model.request;

import com.galsatec.comm.bean.BaseRequest;

import java.util.List;

/**
 * Checks a driver and truck in for the listed orders.
 */
public class CheckInRequest extends BaseRequest {
    private String driverPhone;
    private String driverName;
    private String truckPlate;
    /**
     * One entry per order. setOrders stores the caller's list itself, so later changes to that
     * list show up in this request.
     */
    private List<OrderInfo> orders;

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getTruckPlate() {
        return truckPlate;
    }

    public void setTruckPlate(String truckPlate) {
        this.truckPlate = truckPlate;
    }

    public List<OrderInfo> getOrders() {
        return orders;
    }

    public void setOrders(List<OrderInfo> orders) {
        this.orders = orders;
    }

    /**
     * An order to check in, with the id of the company that owns it.
     */
    public static class OrderInfo {
        private String orderId;
        private String ownerId;

        /**
         * Both values are fixed at construction. With no setters, an OrderInfo cannot be changed
         * after it is built.
         */
        public OrderInfo(String orderId, String ownerId) {
            this.orderId = orderId;
            this.ownerId = ownerId;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getOwnerId() {
            return ownerId;
        }
    }
}
