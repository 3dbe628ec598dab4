package com.galsatec.hub.model;

import com.galsatec.hub.R;

/**
 * Transport mode with its display string resource.
 */
public enum TransMode {

    /**
     * Less Than Truckload (LTL)
     */
    LTL(R.string.mode_ltl),
    // Full Truck Load
    FTL(R.string.mode_ftl),
    // express
    EXPRESS(R.string.mode_express);

    private int res;

    private TransMode(int res) {
        this.res = res;
    }

    public int getRes() {
        return res;
    }
}
