package com.galsatec.hub.model;

import java.util.Date;

/**
 * Answer to "did the authorizations change since a given time", with the time of the latest
 * change.
 */
public class AuthorizationChange {
    private boolean changed;
    private Date lastUpdatedTime;

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public Date getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    /**
     * The Date is stored as given, not copied, so a caller that changes it afterwards changes this
     * object too.
     */
    public void setLastUpdatedTime(Date lastUpdatedTime) {
        this.lastUpdatedTime = lastUpdatedTime;
    }
}
