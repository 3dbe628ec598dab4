package com.galsatec.hub.model;

/**
 * How many orders a driver check-in accepted and how many it refused.
 */
public class CheckInCount {
    private int successCount;
    /**
     * Refused orders only; both counts stay 0 until set.
     */
    private int failCount;

    public int getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }
}
