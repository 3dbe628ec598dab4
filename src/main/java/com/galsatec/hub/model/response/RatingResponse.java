/*
 * Envelope whose data field holds an OrderDetail; it adds no fields of its own.
 */
package com.galsatec.hub.model.response;

import com.galsatec.hub.model.OrderDetail;

public class RatingResponse extends BaseResponse<OrderDetail> {
}
