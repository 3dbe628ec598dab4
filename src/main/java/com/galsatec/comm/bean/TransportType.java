package com.galsatec.comm.bean;

/**
 * Transport mode of an order. The order table stores the ordinal and reads a missing value as 0,
 * so ROAD, the ordinary case, stays first.
 */
public enum TransportType {
    ROAD,
    WATER,
    AIR
}
