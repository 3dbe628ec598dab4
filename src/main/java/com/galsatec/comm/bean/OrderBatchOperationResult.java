package com.galsatec.comm.bean;

/**
 * Outcome of one order in a batch operation; errorCode is the server status code, "0" for
 * success.
 */
public class OrderBatchOperationResult {

    public String tokenId;

    /**
     * A String, so test for success with "0".equals(errorCode), not by parsing a number.
     */
    public String errorCode;
}
