/*
 * Query for one page of a hub's drivers. The hub is given by both hubId and hubCompanyId. When
 * truckId is set, it narrows the page to that truck's drivers.
 */
package com.galsatec.hub.model.request;

import com.galsatec.comm.bean.BaseRequest;

/**
 * One page of the hub's drivers, optionally only those of a truck; sent as query parameters.
 */
public class DriverListRequest extends BaseRequest {
    private int pageSize;
    private int pageNo;
    private String hubId;
    /**
     * When left null, the drivers are not limited to one truck.
     */
    private String truckId;
    /**
     * Boxed, so an unset company id stays null instead of 0.
     */
    private Long hubCompanyId;

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public String getHubId() {
        return hubId;
    }

    public void setHubId(String hubId) {
        this.hubId = hubId;
    }

    public String getTruckId() {
        return truckId;
    }

    public void setTruckId(String truckId) {
        this.truckId = truckId;
    }

    public Long getHubCompanyId() {
        return hubCompanyId;
    }

    public void setHubCompanyId(Long hubCompanyId) {
        this.hubCompanyId = hubCompanyId;
    }
}
