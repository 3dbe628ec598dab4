/*
 * Pairs a Draft with an UploadManager.UploadOutcome. Both are set by the constructor and can be
 * replaced later through the setters.
 */
package com.galsatec.hub.model;

import com.galsatec.hub.data.repository.UploadManager;

public class UploadResult {

    private Draft draft;
    private UploadManager.UploadOutcome response;

    public UploadResult(Draft draft, UploadManager.UploadOutcome response) {
        this.draft = draft;
        this.response = response;
    }

    public Draft getDraft() {
        return draft;
    }

    public void setDraft(Draft draft) {
        this.draft = draft;
    }

    public UploadManager.UploadOutcome getResponse() {
        return response;
    }

    public void setResponse(UploadManager.UploadOutcome response) {
        this.response = response;
    }
}
