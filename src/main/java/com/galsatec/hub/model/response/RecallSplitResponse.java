/*
 * Holds a list of sub-order token ids together with an OrderDetail, exposed through getters and
 * setters and not wrapped in BaseResponse.
 */
package com.galsatec.hub.model.response;

import com.galsatec.hub.model.OrderDetail;

import java.util.List;

public class RecallSplitResponse {
    private List<String> subOrderTokenIds;
    private OrderDetail order;

    public List<String> getSubOrderTokenIds() {
        return subOrderTokenIds;
    }

    public void setSubOrderTokenIds(List<String> subOrderTokenIds) {
        this.subOrderTokenIds = subOrderTokenIds;
    }

    public OrderDetail getOrder() {
        return order;
    }

    public void setOrder(OrderDetail order) {
        this.order = order;
    }
}
