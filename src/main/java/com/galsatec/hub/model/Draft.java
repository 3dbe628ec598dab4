/*
 * Pairs an upload record with the picture upload requests that belong to it, so the two can be
 * kept and resent together.
 */
package com.galsatec.hub.model;

import com.galsatec.hub.model.request.UploadPicRequest;

import java.util.List;

public class Draft {
    private UploadRecord record;
    private List<UploadPicRequest> requestList;

    public Draft() {

    }

    /**
     * Stores the list reference it is given as is.
     */
    public Draft(UploadRecord record, List<UploadPicRequest> requestList) {
        this.record = record;
        this.requestList = requestList;
    }

    public UploadRecord getRecord() {
        return record;
    }

    public void setRecord(UploadRecord record) {
        this.record = record;
    }

    public List<UploadPicRequest> getRequestList() {
        return requestList;
    }

    public void setRequestList(List<UploadPicRequest> requestList) {
        this.requestList = requestList;
    }
}
