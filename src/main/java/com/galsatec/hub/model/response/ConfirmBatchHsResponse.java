/*
 * Envelope whose data field holds a ConfirmBatchResult; it adds no fields of its own.
 */
package com.galsatec.hub.model.response;

import com.galsatec.hub.model.ConfirmBatchResult;

public class ConfirmBatchHsResponse extends BaseResponse<ConfirmBatchResult> {
}
