/*
 * The three order list tabs: inbound, outbound and history.
 */
package com.galsatec.hub.model;

public enum OrderTabType {
    INBOUND, OUTBOUND, HISTORY
}
