/*
 * Grouped order list kinds with the prefixes HS, HC, S and C, each paired with a state.
 */
package com.galsatec.hub.model;

import java.io.Serializable;

public enum GroupOrderType implements Serializable {
    HS_ALLOCATED,
    HS_DISPATCHED,
    HS_PICKED,
    HC_ALLOCATED,
    HC_PICKED,
    S_ALLOCATED,
    C_ALLOCATED,
}
