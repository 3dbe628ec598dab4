package com.galsatec.hub.model;

import com.growingio.android.sdk.collection.GrowingIO;

/**
 * Passes the signed-in user's description to the analytics agent as its custom variables CS1 to
 * CS7, and clears the user variable on logout.
 */
public class GrowingIoUtil {

    private GrowingIoUtil() {
    }

    /**
     * All seven slots are set on every call.
     */
    public static void setGrowingIoCS(String phone, String userId, String emails, String locations,
                                      String isTestAccount, String serverHost, String freshness) {
        GrowingIO growingIO = GrowingIO.getInstance();
        // Each value keeps its slot; moving one changes the custom variable it is reported under.
        growingIO.setCS1("phone", phone);
        growingIO.setCS2("userId", userId);
        growingIO.setCS3("emails", emails);
        growingIO.setCS4("locations", locations);
        growingIO.setCS5("isTestAccount", isTestAccount);
        growingIO.setCS6("serverHost", serverHost);
        growingIO.setCS7("freshness", freshness);
    }

    /**
     * Clears CS1, which identifies the user, so events after logout are not tied to them.
     */
    public static void emptySC1() {
        // Only CS1 is cleared; the other six keep their last values.
        GrowingIO.getInstance().setCS1("phone", null);
    }
}
