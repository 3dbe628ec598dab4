package com.galsatec.hub.model;

import com.galsatec.comm.bean.OrderBatchOperationResult;

import java.util.List;

/**
 * Outcome of a batch handshake confirmation: the order tokens that went through and one result per
 * order.
 */
public class ConfirmBatchResult {
    /**
     * Only the tokens that went through; orderBatchOperationResults also covers the orders that
     * did not. Either list is null when not set.
     */
    private List<String> successOrderTokens;
    private List<OrderBatchOperationResult> orderBatchOperationResults;

    public List<String> getSuccessOrderTokens() {
        return successOrderTokens;
    }

    public void setSuccessOrderTokens(List<String> successOrderTokens) {
        this.successOrderTokens = successOrderTokens;
    }

    public List<OrderBatchOperationResult> getOrderBatchOperationResults() {
        return orderBatchOperationResults;
    }

    public void setOrderBatchOperationResults(List<OrderBatchOperationResult> orderBatchOperationResults) {
        this.orderBatchOperationResults = orderBatchOperationResults;
    }
}
