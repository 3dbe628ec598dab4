package com.galsatec.comm.bean;

/**
 * Damaged and lost transport units reported for one order line.
 */
public class OrderLineExceptionDetails {

    /**
     * Primitive, so a count missing from the data is 0, never null.
     */
    public int tuDamaged;

    public int tuLost;
}
