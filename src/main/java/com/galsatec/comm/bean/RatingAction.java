package com.galsatec.comm.bean;

/**
 * Auto operation that asks for the rating of an order, started from a rating notification.
 */
public class RatingAction implements AutoOperation {

    /**
     * Serializable through AutoOperation, so this field travels inside the extra.
     */
    private String orderId;

    public RatingAction(String orderId) {
        this.orderId = orderId;
    }
}
