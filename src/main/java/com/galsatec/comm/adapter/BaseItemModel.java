package com.galsatec.comm.adapter;

/**
 * A row of a GroupRecyclerViewAdapter; its type decides which holder shows it.
 */
public class BaseItemModel {

    /**
     * Must not be null once the row is in an adapter, because its ordinal is used as the view
     * type.
     */
    public ItemType type;
}
