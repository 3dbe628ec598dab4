package com.galsatec.hub.ui.chat;

/**
 * Represents an object to which a {@link T} can be attached to.
 *
 */
public interface Attachable<T> {

    /**
     * Attach a {@link T} to this object.
     *
     */
    void attach(T attached);
}
