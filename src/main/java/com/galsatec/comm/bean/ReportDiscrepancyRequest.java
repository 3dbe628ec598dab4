package com.galsatec.comm.bean;

/**
 * Body of a discrepancy report: the discrepancy itself and, when lines were picked short, the
 * picked quantities.
 */
public class ReportDiscrepancyRequest {

    public String type;

    public String relationId;

    public String subOrderId;

    public OrderDiscrepancy exception;

    /**
     * Null when no line was picked short, and then left out of the JSON.
     */
    public OrderPickupQuantityDetail orderPickupQuantityDetail;
}
