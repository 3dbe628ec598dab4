package com.galsatec.hub.model;

import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.util.AppPreferences;

/**
 * The signed-in user and device, as sent in the userId and deviceId headers of every call: the
 * user id and device token that activation stored in the preferences.
 */
public class UserInfo {
    /**
     * One shared instance with no state of its own: each getter reads the preferences afresh, so a
     * new activation shows at once.
     */
    private static final UserInfo INSTANCE = new UserInfo();

    private UserInfo() {
    }

    public static UserInfo getInstance() {
        return INSTANCE;
    }

    /**
     * "" until activated, because request headers cannot carry null values.
     */
    public String getUserId() {
        return orEmpty(settings().getUserId());
    }

    /**
     * Like getUserId, "" before activation instead of null.
     */
    public String getDeviceId() {
        return orEmpty(settings().getDeviceToken());
    }

    private static AppPreferences settings() {
        return ServiceLocator.getInstance().getSettings();
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
