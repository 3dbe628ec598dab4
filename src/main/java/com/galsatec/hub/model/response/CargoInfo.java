/*
 * Holds one page of an order's cargo lines. pageNo tells which page this is.
 */
package com.galsatec.hub.model.response;

import com.galsatec.comm.bean.OrderLineDetails;

import java.util.List;

/**
 * One page of an order's cargo lines; hasMore tells whether another page follows.
 */
public class CargoInfo {
    private int pageNo;
    private boolean hasMore;
    /**
     * Holds the lines of this page only, in the order the response lists them.
     */
    private List<OrderLineDetails> orderLines;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<OrderLineDetails> getOrderLines() {
        return orderLines;
    }

    public void setOrderLines(List<OrderLineDetails> orderLines) {
        this.orderLines = orderLines;
    }
}
