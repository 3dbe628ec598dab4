/*
 * Envelope holding a page of OrderDetail items, plus a new-order count, last update date, page
 * size, page number and filter string.
 */
package com.galsatec.hub.model.response;

import com.galsatec.hub.model.OrderDetail;

import java.util.Date;
import java.util.List;

public class ResponseOrderList extends BaseResponse<List<OrderDetail>> {
    public boolean hasMore;//是否还有更多的数目，true=是，false=否
    public int newOrderCount;
    public Date lastUpdateDate;
    public int pageSize;
    public int pageNo;
    public String filter;
}
