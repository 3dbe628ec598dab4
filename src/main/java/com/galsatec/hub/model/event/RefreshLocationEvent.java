package com.galsatec.hub.model.event;

import com.baidu.location.BDLocation;

/**
 * A new location fix; location may be null.
 */
public class RefreshLocationEvent {

    private BDLocation location;

    /**
     * Null is allowed here; receivers must check before reading coordinates.
     */
    public RefreshLocationEvent(BDLocation location) {
        this.location = location;
    }

    public BDLocation getLocation() {
        return location;
    }
}
