package com.galsatec.hub.model.event;

import com.galsatec.comm.bean.UploadFileEvent;

/***
 * A wrapped object class for UploadDraftEvent and UploadFileEvent.
 * To avoid the EventBus POST as a replace event to clean
 * {@link com.galsatec.hub.ui.view.EventAdapter.EventHolder}'s ImageLoader instance because of
 * it`s listener is an instance of this wrapped type.
 *
 */
public class WrapUploadEvent {

    /**
     * Either wrapped event may be null; a fresh wrapper holds neither, and only the draft event
     * can be set by constructor.
     */
    UploadDraftEvent mUploadDraftEvent;
    UploadFileEvent mUploadFileEvent;

    public WrapUploadEvent() {
    }

    public WrapUploadEvent(UploadDraftEvent mUploadDraftEvent) {
        this.mUploadDraftEvent = mUploadDraftEvent;
    }

    public UploadDraftEvent getUploadDraftEvent() {
        return mUploadDraftEvent;
    }

    public void setUploadDraftEvent(UploadDraftEvent mUploadDraftEvent) {
        this.mUploadDraftEvent = mUploadDraftEvent;
    }

    public UploadFileEvent getUploadFileEvent() {
        return mUploadFileEvent;
    }

    public void setUploadFileEvent(UploadFileEvent mUploadFileEvent) {
        this.mUploadFileEvent = mUploadFileEvent;
    }
}
