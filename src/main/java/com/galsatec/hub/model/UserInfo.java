package com.galsatec.hub.model;

/**
 * The signed-in user and device, as sent in the userId and deviceId headers of every call. One
 * instance per process; it lives in memory only, so it has to be filled again (from the stored
 * user id and device token) when the app starts.
 */
public class UserInfo {
    private static final UserInfo INSTANCE = new UserInfo();

    private String userId;
    private String deviceId;

    private UserInfo() {
    }

    public static UserInfo getInstance() {
        return INSTANCE;
    }

    /**
     * "" until set, because request headers cannot carry null values.
     */
    public String getUserId() {
        return userId == null ? "" : userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * "" until set, because request headers cannot carry null values.
     */
    public String getDeviceId() {
        return deviceId == null ? "" : deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
