package com.galsatec.hub.model.event;

/**
 * Send to UI thread to update the uploading status on View.
 * <br> Update immediately after the uploaded bytes changes.
 *
 */
public class UploadedProgressEvent {

    /**
     * Both values are public and set once here; rowid comes first in the constructor but second in
     * assignment order, so mind argument order when calling.
     */
    public long uploadedBytes;
    public long rowid;

    public UploadedProgressEvent(long rowid, long uploadedBytes) {
        this.uploadedBytes = uploadedBytes;
        this.rowid = rowid;
    }

}
