/*
 * Batch confirmation outcome: token ids split by success and failure, their counts, and one
 * BatchOperationResult entry per order.
 */
package com.galsatec.hub.model.response;

import com.galsatec.hub.model.BatchOperationResult;

import java.util.List;

public class ConfirmRespone {
    public List<String> successTokenIds;
    public List<String> failedTokenIds;
    public int totalCount;
    public int successCount;
    public int failedCount;
    public List<BatchOperationResult> orderBatchOperationResults;
}
