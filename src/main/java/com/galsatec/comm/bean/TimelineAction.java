package com.galsatec.comm.bean;

/**
 * Auto operation that scrolls the timeline to the item of one exception.
 */
public class TimelineAction implements AutoOperation {

    /**
     * Id of the exception whose timeline item is scrolled to.
     */
    private String exceptionId;

    public TimelineAction(String exceptionId) {
        this.exceptionId = exceptionId;
    }

    public String getExceptionId() {
        return exceptionId;
    }
}
