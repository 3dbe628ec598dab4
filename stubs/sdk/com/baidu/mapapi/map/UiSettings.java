// Stand-in for the Baidu map SDK's UiSettings: keeps whether panning by touch is allowed.
package com.baidu.mapapi.map;

public final class UiSettings {
    private boolean scrollGesturesEnabled = true;

    UiSettings() {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }
}
