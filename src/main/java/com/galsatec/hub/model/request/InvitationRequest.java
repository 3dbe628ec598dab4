package com.galsatec.hub.model.request;

import com.galsatec.comm.bean.BaseRequest;

/**
 * Creates a hub invitation (hub and company only) or accepts a driver's invitation (with the
 * driver and truck).
 */
public class InvitationRequest extends BaseRequest {
    /**
     * All Longs, so fields that do not apply stay null: a new hub invitation sets only hubId and
     * companyId.
     */
    private Long hubId;
    private Long driverId;
    private Long truckId;
    private Long companyId;

    public Long getHubId() {
        return hubId;
    }

    public void setHubId(Long hubId) {
        this.hubId = hubId;
    }

    public Long getDriverId() {
        return driverId;
    }

    public void setDriverId(Long driverId) {
        this.driverId = driverId;
    }

    public Long getTruckId() {
        return truckId;
    }

    public void setTruckId(Long truckId) {
        this.truckId = truckId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }
}
