package com.galsatec.hub.model.event.update;

/**
 * Download progress in percent (0 to 100), and whether the update being downloaded is forced.
 */
public class ProgressEvent extends UpdateEvent {

    private int progress;
    private boolean forceUpdate;

    /**
     * progress is not range-checked here; senders must keep it within 0 to 100.
     */
    public ProgressEvent(int progress, boolean forceUpdate) {
        this.progress = progress;
        this.forceUpdate = forceUpdate;
    }

    public int getProgress() {
        return progress;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
