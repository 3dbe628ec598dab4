package com.galsatec.hub.model;

import com.galsatec.hub.R;

/**
 * Discrepancy states, each tied to a string resource used as its label.
 */
public enum DiscrepancyType {

    REPORTED(R.string.action_discrepancy_reported),
    REGISTERED(R.string.action_discrepancy_registered),
    /**
     * Several states share the unknown label, so that label cannot tell them apart.
     */
    PENDING(R.string.unknown),
    RESOLVED(R.string.unknown),
    COMPENSATION_NEGOTIATE(R.string.unknown),
    COMPENSATION_RESOLVED(R.string.unknown),
    NO_COMPENSATION(R.string.unknown),
    REJECTED(R.string.action_discrepancy_rejected),
    RECALLED(R.string.action_discrepancy_recalled),
    /**
     * ACCEPTED uses the same label as REGISTERED.
     */
    ACCEPTED( R.string.action_discrepancy_registered),
    REASSIGNED(R.string.unknown),
    ;

    private DiscrepancyType(int res) {
        this.res = res;
    }

    int res;

    public int getRes() {
        return res;
    }
}
