/*
 * Extends BaseMsg with a message type plus discrepancy and rejection state fields. All three are
 * plain strings, so the values they can hold are not checked here.
 */
package com.galsatec.hub.model;

public class ExMsg extends BaseMsg {
    private String type;
    private String orderDiscrepancyState;
    private String orderRejectionState;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrderDiscrepancyState() {
        return orderDiscrepancyState;
    }

    public void setOrderDiscrepancyState(String orderDiscrepancyState) {
        this.orderDiscrepancyState = orderDiscrepancyState;
    }

    public String getOrderRejectionState() {
        return orderRejectionState;
    }

    public void setOrderRejectionState(String orderRejectionState) {
        this.orderRejectionState = orderRejectionState;
    }
}
