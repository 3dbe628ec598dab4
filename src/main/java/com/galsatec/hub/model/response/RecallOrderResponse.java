/*
 * Envelope holding a page of RecallOrder items, plus a total count, page size, page number,
 * next-page flag and last update date.
 */
package com.galsatec.hub.model.response;

import com.galsatec.hub.model.RecallOrder;

import java.util.Date;
import java.util.List;

public class RecallOrderResponse extends BaseResponse<List<RecallOrder>> {
    public int totalCount;
    public Date lastUpdateDate;
    public int pageSize;
    public int pageNo;
    public boolean hasNextPage;
}
