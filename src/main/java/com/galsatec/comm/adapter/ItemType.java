package com.galsatec.comm.adapter;

/**
 * Row kinds of a grouped list. The ordinal is the view type and is also written into parcels, so
 * the order must stay as it is.
 */
public enum ItemType {
    /**
     * CHILD is the holder kind for every view type that is not HEADER or FOOTER.
     */
    HEADER, CHILD, FOOTER
}
