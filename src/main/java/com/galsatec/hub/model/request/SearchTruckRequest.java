/*
 * Query for one page of the hub's trucks that can take a set of orders. pageSize and pageNo select
 * the page, and filter narrows it by text.
 */
package com.galsatec.hub.model.request;

import com.galsatec.comm.bean.BaseRequest;

/**
 * One page of the hub's trucks that can take the given orders (comma-joined ids), optionally
 * filtered by text; sent as query parameters.
 */
public class SearchTruckRequest extends BaseRequest {
    private int pageSize;
    private int pageNo;
    private String hubId;
    /**
     * Boxed, so an unset company id stays null rather than 0.
     */
    private Long hubCompanyId;
    private String filter;
    /**
     * Order ids joined with commas into one string. For example, ids 12 and 34 become "12,34",
     * because the value goes out as a single query parameter.
     */
    private String orders;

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

    public Long getHubCompanyId() {
        return hubCompanyId;
    }

    public void setHubCompanyId(Long hubCompanyId) {
        this.hubCompanyId = hubCompanyId;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getOrders() {
        return orders;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }
}
