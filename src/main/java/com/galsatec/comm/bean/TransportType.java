package com.galsatec.comm.bean;

/**
 * Transport mode of an order: the modes TransMode shows (a split hands the name to
 * TransMode.valueOf), and WATER and AIR, which need no driver. The order table stores the ordinal
 * and reads a missing value as 0, LTL.
 */
public enum TransportType {
    /**
     * Ordinals are stored, so append new modes and never reorder these.
     */
    LTL,
    FTL,
    EXPRESS,
    WATER,
    AIR
}
