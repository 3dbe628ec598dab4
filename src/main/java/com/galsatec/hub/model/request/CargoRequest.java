package com.galsatec.hub.model.request;

import com.galsatec.comm.bean.BaseRequest;

/**
 * One page of an order's cargo lines. role is the api tag of the current account ("xtt" or
 * "hub"), which also picks the path.
 */
public class CargoRequest extends BaseRequest {
    private int pageNo;
    private String role;
    private String orderId;

    /**
     * role is the api tag and also chooses the request path, so it must be "xtt" or "hub". pageNo
     * is the page to fetch.
     */
    public CargoRequest(int pageNo, String role, String orderId) {
        this.pageNo = pageNo;
        this.role = role;
        this.orderId = orderId;
    }

    public int getPageNo() {
        return pageNo;
    }

    public String getRole() {
        return role;
    }

    public String getOrderId() {
        return orderId;
    }
}
