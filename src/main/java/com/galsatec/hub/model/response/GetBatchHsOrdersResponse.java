/*
 * Envelope whose data field holds a list of OrderDetail; it adds no fields of its own.
 */
package com.galsatec.hub.model.response;

import com.galsatec.hub.model.OrderDetail;

import java.util.List;

public class GetBatchHsOrdersResponse extends BaseResponse<List<OrderDetail>> {
}
