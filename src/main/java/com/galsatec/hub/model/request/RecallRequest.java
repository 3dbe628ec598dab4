/*
 * Holds one order token id behind a getter and setter, and does not extend BaseRequest.
 */
package com.galsatec.hub.model.request;

public class RecallRequest {

    private String orderTokenId;

    public String getOrderTokenId() {
        return orderTokenId;
    }

    public void setOrderTokenId(String orderTokenId) {
        this.orderTokenId = orderTokenId;
    }
}
