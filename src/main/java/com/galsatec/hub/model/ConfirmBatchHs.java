package com.galsatec.hub.model;

/**
 * Body of a batch handshake confirmation: who confirms and, when known, where. Latitude and
 * longitude stay null, and are left out of the JSON, when no location is set.
 */
public class ConfirmBatchHs {
    /**
     * Boxed so that an unset location stays null instead of 0.0, which would be a real point on
     * the map.
     */
    private Double latitude;
    private Double longitude;
    private String roleId;
    private TokenOwnerRole role;

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public TokenOwnerRole getRole() {
        return role;
    }

    public void setRole(TokenOwnerRole role) {
        this.role = role;
    }
}
