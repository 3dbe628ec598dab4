/*
 * Batch milestone update outcome: token ids split by success and failure, their counts, and one
 * OrderBatchOperationResult entry per order.
 */
package com.galsatec.hub.model.response;

import com.galsatec.comm.bean.OrderBatchOperationResult;

import java.util.List;

public class UpdateMilestone {
    public List<String> successTokenIds;
    public List<String> failedTokenIds;
    public int totalCount;
    public int successCount;
    public int failedCount;
    public List<OrderBatchOperationResult> orderBatchOperationResults;
}
