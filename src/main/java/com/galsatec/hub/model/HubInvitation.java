package com.galsatec.hub.model;

/**
 * An invitation the hub created for drivers to scan: its id goes into the QR code, which stays
 * valid for lifeTime seconds.
 */
public class HubInvitation {
    private String invitationId;
    /**
     * In seconds. For example, 300 means the code expires 300000 ms after it is issued.
     */
    private long lifeTime;

    public String getInvitationId() {
        return invitationId;
    }

    public void setInvitationId(String invitationId) {
        this.invitationId = invitationId;
    }

    public long getLifeTime() {
        return lifeTime;
    }

    public void setLifeTime(long lifeTime) {
        this.lifeTime = lifeTime;
    }
}
