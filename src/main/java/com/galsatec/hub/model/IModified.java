package com.galsatec.hub.model;

/**
 * Implemented by order detail tabs that can hold unsaved changes.
 */
public interface IModified {

    /**
     * True while the tab holds edits that have not been saved.
     */
    boolean isModified();
}
