/*
 * Handover confirmation request naming an order id, a hub id and a hub company id, all set by the
 * constructor.
 */
package com.galsatec.hub.model.request;

import com.galsatec.comm.bean.BaseRequest;

public class ConfirmHandoverRequest extends BaseRequest {

    /**
     * Fields are public and are also exposed through getters and setters, which read and write the
     * same values; hubCompanyId is a boxed Long and may be null.
     */
    public String orderId;
    public String hubId;
    public Long   hubCompanyId;

    public ConfirmHandoverRequest(String orderId, String hubId, Long hubCompanyId) {
        this.orderId = orderId;
        this.hubId = hubId;
        this.hubCompanyId = hubCompanyId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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
}
