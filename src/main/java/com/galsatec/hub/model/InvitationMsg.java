package com.galsatec.hub.model;

/**
 * A driver's request to join the hub with a truck. The ids arrive as strings of digits; type
 * holds the name of an InvitationType constant.
 */
public class InvitationMsg {
    /**
     * Strings of digits; parse them before comparing numerically.
     */
    private String driverId;
    private String driverName;
    private String truckId;
    private String truckPlate;
    private String type;
    private String hubId;
    private String userId;
    private String date;
    /**
     * Defaults to false, so a message is unread until it is marked.
     */
    private boolean read;

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getTruckId() {
        return truckId;
    }

    public void setTruckId(String truckId) {
        this.truckId = truckId;
    }

    public String getTruckPlate() {
        return truckPlate;
    }

    public void setTruckPlate(String truckPlate) {
        this.truckPlate = truckPlate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The type as an InvitationType; null when the type is missing or names no constant.
     */
    public InvitationType getInvitationType() {
        // A missing type gives null, not an exception.
        if (type == null) {
            return null;
        }
        // Looked up by loop because valueOf would throw IllegalArgumentException for an unknown
        // name. The match is case-sensitive, so "confirm" gives null.
        for (InvitationType invitationType : InvitationType.values()) {
            if (invitationType.name().equals(type)) {
                return invitationType;
            }
        }
        return null;
    }

    public String getHubId() {
        return hubId;
    }

    public void setHubId(String hubId) {
        this.hubId = hubId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
