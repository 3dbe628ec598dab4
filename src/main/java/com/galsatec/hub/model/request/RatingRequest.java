/*
 * Carries comment text, an order id and an int star count in public fields.
 */
package com.galsatec.hub.model.request;

import com.galsatec.comm.bean.BaseRequest;

/**
 * 订单评价
 */
public class RatingRequest extends BaseRequest {

    public String comments;
    public String orderId;
    public int stars;

}
