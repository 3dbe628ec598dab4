package com.galsatec.comm.bean;

/**
 * Truck load type of an order: full truck load or less than truck load. Stored by ordinal.
 */
public enum TruckType {
    /**
     * Stored by ordinal: FTL is 0 here, while TransportType has LTL as 0.
     */
    FTL,
    LTL
}
