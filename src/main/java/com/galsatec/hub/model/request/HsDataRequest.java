/*
 * Bundles HsData with a milestone id and the user's RelationDetails. All three start null and are
 * filled through setters, and the class does not extend BaseRequest.
 */
package com.galsatec.hub.model.request;

import com.galsatec.hub.model.HsData;
import com.galsatec.hub.model.RelationDetails;

public class HsDataRequest {
    private HsData hsData;
    private String milestoneId;
    private RelationDetails user;

    public RelationDetails getUser() {
        return user;
    }

    public void setUser(RelationDetails user) {
        this.user = user;
    }

    public String getMilestoneId() {
        return milestoneId;
    }

    public void setMilestoneId(String milestoneId) {
        this.milestoneId = milestoneId;
    }

    public HsData getHsData() {
        return hsData;
    }

    public void setHsData(HsData hsData) {
        this.hsData = hsData;
    }
}
