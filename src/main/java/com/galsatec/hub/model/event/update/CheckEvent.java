package com.galsatec.hub.model.event.update;

import com.galsatec.hub.model.UpdateInfo;

/**
 * The version check finished; updateInfo is what the server offers, or null when it sent none.
 */
public class CheckEvent extends UpdateEvent {

    private UpdateInfo updateInfo;

    /**
     * Null means the server offered no update; check before reading it.
     */
    public CheckEvent(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }
}
