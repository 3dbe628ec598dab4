/*
 * Splits a batch result into OrderRating lists for orders that succeeded and orders that failed.
 */
package com.galsatec.hub.model.response;

import com.galsatec.hub.model.OrderRating;

import java.util.List;

public class BatchEpodResponse {
    public List<OrderRating> successOrderList;
    public List<OrderRating> failOrderList;
}
