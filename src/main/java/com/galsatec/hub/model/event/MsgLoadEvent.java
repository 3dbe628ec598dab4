package com.galsatec.hub.model.event;

/**
 * Posted when a notification fetch ends; success is false when it failed.
 */
public class MsgLoadEvent {

    private boolean success;

    /**
     * Only the outcome is carried, never the reason for a failure.
     */
    public MsgLoadEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
