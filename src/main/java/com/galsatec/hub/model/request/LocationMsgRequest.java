/*
 * Location message query for the one order token id given to the constructor.
 */
package com.galsatec.hub.model.request;

import com.galsatec.comm.bean.BaseRequest;

public class LocationMsgRequest extends BaseRequest {
    /**
     * Left null by the constructor until setPath assigns it.
     */
    private String path;
    private String orderTokenId;

    public LocationMsgRequest(String orderTokenId) {
        this.orderTokenId = orderTokenId;
    }

    public String getOrderTokenId() {
        return orderTokenId;
    }

    public void setOrderTokenId(String orderTokenId) {
        this.orderTokenId = orderTokenId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
