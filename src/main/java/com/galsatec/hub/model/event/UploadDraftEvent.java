package com.galsatec.hub.model.event;

import com.galsatec.hub.model.Draft;

/**
 * Asks the upload service to upload a saved draft now.
 */
public class UploadDraftEvent {

    private Draft draft;

    /**
     * Holds the given draft itself, so later changes to it are seen by the receiver.
     */
    public UploadDraftEvent(Draft draft) {
        this.draft = draft;
    }

    public Draft getDraft() {
        return draft;
    }
}
