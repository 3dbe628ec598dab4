package com.galsatec.hub.model.response;

import com.galsatec.hub.model.Truck;

import java.util.List;

/**
 * Response whose data holds one page of trucks; pageNo is the page returned.
 */
public class SearchTruckResponse extends BaseResponse<List<Truck>> {
    /**
     * The page the server returned, read from the response itself rather than from the data list.
     */
    private int pageNo;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
