// Stand-in for the GrowingIO analytics SDK's GrowingIO: collects nothing; calls do nothing.
package com.growingio.android.sdk.collection;

import android.app.Activity;

public class GrowingIO {
    private static final GrowingIO INSTANCE = new GrowingIO();

    private GrowingIO() {
    }

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    // Custom user variables CS1..CS7: there is nothing to send them to.
    public GrowingIO setCS1(String key, String value) {
        return this;
    }

    public GrowingIO setCS2(String key, String value) {
        return this;
    }

    public GrowingIO setCS3(String key, String value) {
        return this;
    }

    public GrowingIO setCS4(String key, String value) {
        return this;
    }

    public GrowingIO setCS5(String key, String value) {
        return this;
    }

    public GrowingIO setCS6(String key, String value) {
        return this;
    }

    public GrowingIO setCS7(String key, String value) {
        return this;
    }

    /** Would exclude the fragment from page tracking; there is no tracking. */
    public GrowingIO ignoreFragment(Activity activity, Object fragment) {
        return this;
    }
}
