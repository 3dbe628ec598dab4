package com.galsatec.comm.bean.timeline;

import com.galsatec.comm.bean.ExceptionDetails;

/**
 * Timeline entry for one exception or event recorded on a milestone.
 */
public class EventNode implements INodeItem {

    /**
     * Held as given; the node only marks it as an event entry.
     */
    private ExceptionDetails exception;

    public EventNode(ExceptionDetails exception) {
        this.exception = exception;
    }

    public ExceptionDetails getException() {
        return exception;
    }
}
