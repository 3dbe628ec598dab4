package com.galsatec.hub.model;

/**
 * Selects which fields RelationDetails uses; ordinals are written to parcels, so keep the order.
 */
public enum RelationType {
    /**
     * Relation to hub/location
     */
    LOCATION,
    XTTEMAIL;
}
