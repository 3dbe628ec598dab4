/*
 * Message query for one order token id and a since value, both set by the constructor.
 */
package com.galsatec.hub.model.request;

import com.galsatec.comm.bean.BaseRequest;

public class GetMessageRequest extends BaseRequest{
    /**
     * Not set by the constructor; it stays null until setPath is called.
     */
    private String path;
    private String orderTokenId;
    private String since;

    public GetMessageRequest(String orderTokenId, String since) {
        this.orderTokenId = orderTokenId;
        this.since = since;
    }

    public String getOrderTokenId() {
        return orderTokenId;
    }

    public void setOrderTokenId(String orderTokenId) {
        this.orderTokenId = orderTokenId;
    }

    public String getSince() {
        return since;
    }

    public void setSince(String since) {
        this.since = since;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
