package com.galsatec.comm.bean;

import java.util.List;

/**
 * An earlier discrepancy report of an order: its type code and the line quantities it carried.
 */
public class HistoryDiscrepancyInfo {

    /**
     * A server code such as "C&D"; ExceptionType.fromValue turns it into a constant.
     */
    public String type;

    public List<OrderLineDiscrepancyDetail> orderLineExceptionHistoryInfos;
}
