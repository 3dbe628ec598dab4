/*
 * Report request with comments, order line exception details and a type string.
 */
package com.galsatec.hub.model.request;

import com.galsatec.comm.bean.BaseRequest;
import com.galsatec.comm.bean.OrderLineExceptionDetails;

import java.util.List;

public class ReportRequest extends BaseRequest{
    /**
     * Constants for the type field; the field itself is a plain String, so nothing limits it to
     * these two.
     */
    public final static String TYPE_CD = "C&D";
    public final static String TYPE_H = "H";

    public String comments;
    public List<OrderLineExceptionDetails> orderLineExceptions;
    public String type;
}
