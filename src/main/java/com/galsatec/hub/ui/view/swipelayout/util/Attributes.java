package com.galsatec.hub.ui.view.swipelayout.util;

/**
 * Attributes class for SwipeLayout, adapters.
 */
public class Attributes {
    /**
     * Defines the opened status of SwipeLayouts of the adapter.
     * <p>
     * {@link #Single} shows only one SwipeLayout at a time. Once a SwipeLayout is opened, any other
     * opened one(s) will be closed.
     * <p>
     * {@link #Multiple} allows mutiple SwipeLayout opened.
     */
    public enum Mode {
        /**
         * Single keeps at most one layout open at a time, Multiple lets several stay open
         * together.
         */
        Single, Multiple
    }
}
