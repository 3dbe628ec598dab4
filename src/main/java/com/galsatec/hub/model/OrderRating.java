/*
 * Extends DriverInfo with an order's token id, a star count and a comment.
 */
package com.galsatec.hub.model;

public class OrderRating extends com.galsatec.comm.bean.DriverInfo {

    public String orderTokenId;
    public int stars;
    public String comment;
}
