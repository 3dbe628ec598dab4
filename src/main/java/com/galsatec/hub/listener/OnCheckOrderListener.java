package com.galsatec.hub.listener;

/**
 * Told by an order list when its checked orders change.
 */
public interface OnCheckOrderListener {
    /** A check was refused because the most orders that may be checked are checked. */
    void notifyCheckedCountMTLimit();

    /** The set of checked orders changed. */
    void notifyChangeCheckedStatus();
}
