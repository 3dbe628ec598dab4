package com.galsatec.hub.model;

import com.galsatec.comm.bean.OrderBatchOperationResult;

/**
 * Per-order outcome of a batch delivery confirmation. It is the same server object as
 * OrderBatchOperationResult, which the milestone updates use; this name is kept for the
 * confirmation response.
 */
public class BatchOperationResult extends OrderBatchOperationResult {
}
